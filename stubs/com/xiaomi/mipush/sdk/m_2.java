// Stand-in for Xiaomi push's MiPushClient (not served), under the obfuscated name the code uses: registering records the app and hands out a registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class m_2 {
    private static String regId;

    /** registerPush(context, appId, appKey) */
    public static synchronized void J(Context context, String appId, String appKey) {
        if (regId == null) regId = "standin-mi-" + UUID.randomUUID();
        Log.d("MiPushClient", "registerPush " + context.getPackageName());
    }

    /** getRegId(context): null until registered */
    public static synchronized String D(Context context) { return regId; }
}
