// Stand-in for Xiaomi push's PushMessageReceiver (not served), under the obfuscated name the code uses: no push arrives here, so no callback is made.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class t extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {}

    /** onReceivePassThroughMessage */
    public void e(Context context, p message) {}

    /** onNotificationMessageClicked */
    public void c(Context context, p message) {}

    /** onNotificationMessageArrived */
    public void b(Context context, p message) {}

    /** onReceiveRegisterResult */
    public void f(Context context, o message) {}

    /** onCommandResult */
    public void a(Context context, o message) {}
}
