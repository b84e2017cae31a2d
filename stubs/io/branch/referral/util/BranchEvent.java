// Stand-in for Branch (not served): BranchEvent that records logged events in LOGGED.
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
    /**
     * Unlike Branch, which sends the event to its servers, this only appends it to LOGGED.
     */
    public boolean logEvent(Context context) { LOGGED.add(this); return true; }
}
