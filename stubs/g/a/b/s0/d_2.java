// Obfuscated name of Branch's ContentMetadata (not served): custom metadata carried into generated links.
package g.a.b.s0;

import java.util.LinkedHashMap;
import java.util.Map;

public class d_2 {
    public final Map<String, String> customMetadata = new LinkedHashMap<>();

    /** addCustomMetadata */
    public d_2 a(String key, String value) { customMetadata.put(key, value); return this; }
}
