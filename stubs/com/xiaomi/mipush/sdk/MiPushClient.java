// Stand-in for Xiaomi push's MiPushClient (not served): registering records the app and hands out a registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class MiPushClient {
    private static String regId;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (regId == null) regId = "standin-mi-" + UUID.randomUUID();
        Log.d("MiPushClient", "registerPush " + context.getPackageName());
    }

    /** null until registered */
    public static synchronized String getRegId(Context context) { return regId; }
}
