// Stand-in for CleverTap (not served): Utils under its obfuscated name h2; t = stringToBundle.
package com.clevertap.android.sdk;

import android.os.Bundle;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public final class h2 {
    private h2() {}

    /** Turns a flat JSON object string into a Bundle of strings. */
    public static Bundle t(String json) throws JSONException {
        Bundle bundle = new Bundle();
        if (json == null || json.isEmpty()) return bundle;
        JSONObject obj = new JSONObject(json);
        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
            String key = keys.next();
            bundle.putString(key, obj.optString(key));
        }
        return bundle;
    }
}
