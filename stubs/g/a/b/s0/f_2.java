// Obfuscated name of Branch's LinkProperties (not served): control parameters, channel, feature and campaign of a link.
package g.a.b.s0;

import java.util.LinkedHashMap;
import java.util.Map;

public class f_2 {
    public final Map<String, String> controlParams = new LinkedHashMap<>();
    public String channel;
    public String feature;
    public String campaign;

    /** addControlParameter */
    public f_2 a(String key, String value) { controlParams.put(key, value); return this; }
    /** setFeature */
    public f_2 j(String feature) { this.feature = feature; return this; }
    /** setChannel */
    public f_2 k(String channel) { this.channel = channel; return this; }
    /** setCampaign */
    public f_2 l(String campaign) { this.campaign = campaign; return this; }
}
