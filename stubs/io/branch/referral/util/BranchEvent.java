// Stand-in for Branch (not served): BranchEvent that records logged events in LOGGED; the one-letter members are the obfuscated names the app also calls.
package io.branch.referral.util;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BranchEvent {
    /** Every event passed to logEvent, oldest first. */
    public static final List<BranchEvent> LOGGED = Collections.synchronizedList(new ArrayList<>());

    public final String name;
    public final Map<String, String> customData = new LinkedHashMap<>();
    public String customerEventAlias;
    public String transactionId;
    public String description;

    public BranchEvent(String name) { this.name = name; }

    public BranchEvent(BRANCH_STANDARD_EVENT event) { this(event.getName()); }

    public BranchEvent addCustomDataProperty(String key, String value) { customData.put(key, value); return this; }
    public BranchEvent setCustomerEventAlias(String alias) { customerEventAlias = alias; return this; }
    public BranchEvent setTransactionID(String id) { transactionId = id; return this; }
    public BranchEvent setDescription(String text) { description = text; return this; }
    public boolean logEvent(Context context) { LOGGED.add(this); return true; }

    public BranchEvent f(String key, String value) { return addCustomDataProperty(key, value); }
    public boolean i(Context context) { return logEvent(context); }
    public BranchEvent j(String alias) { return setCustomerEventAlias(alias); }
    public BranchEvent k(String text) { return setDescription(text); }
    public BranchEvent l(String id) { return setTransactionID(id); }
}
