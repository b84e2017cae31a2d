// Stand-in for Branch's ContentMetadata (not served): custom metadata carried into generated links.
package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContentMetadata {
    public final Map<String, String> customMetadata = new LinkedHashMap<>();

    public ContentMetadata addCustomMetadata(String key, String value) { customMetadata.put(key, value); return this; }
}
