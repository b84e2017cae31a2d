// Stand-in for Branch's LinkProperties (not served): control parameters, channel, feature and campaign of a link.
package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkProperties {
    public final Map<String, String> controlParams = new LinkedHashMap<>();
    public String channel;
    public String feature;
    public String campaign;

    public LinkProperties addControlParameter(String key, String value) { controlParams.put(key, value); return this; }
    public LinkProperties setFeature(String feature) { this.feature = feature; return this; }
    public LinkProperties setChannel(String channel) { this.channel = channel; return this; }
    public LinkProperties setCampaign(String campaign) { this.campaign = campaign; return this; }
}
