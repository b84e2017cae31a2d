// Stand-in for CleverTap (not served): Utils.stringToBundle.
package com.clevertap.android.sdk;

import android.os.Bundle;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public final class Utils {
    private Utils() {}

    /** Turns a flat JSON object string into a Bundle of strings. */
    public static Bundle stringToBundle(String json) throws JSONException {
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
