// Stand-in for Xiaomi push's PushMessageReceiver (not served), under the obfuscated name the code uses: a broadcast with
// one of the Xiaomi actions (extras as read by p and o) is handed to the matching callback; nothing else sends them.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class t extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            b(context, new p(intent));
        } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            if (intent.getBooleanExtra("notified", false)) c(context, new p(intent));
            else e(context, new p(intent));
        } else if (ACTION_ERROR.equals(action)) {
            o command = new o(intent);
            if ("register".equals(command.b())) f(context, command);
            a(context, command);
        }
    }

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
