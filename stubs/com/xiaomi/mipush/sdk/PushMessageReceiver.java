// Stand-in for Xiaomi push's PushMessageReceiver (not served): a broadcast with one of the Xiaomi actions (extras as
// read by MiPushMessage and MiPushCommandMessage) is handed to the matching callback; nothing else sends them.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, new MiPushMessage(intent));
        } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            if (intent.getBooleanExtra("notified", false)) onNotificationMessageClicked(context, new MiPushMessage(intent));
            else onReceivePassThroughMessage(context, new MiPushMessage(intent));
        } else if (ACTION_ERROR.equals(action)) {
            MiPushCommandMessage command = new MiPushCommandMessage(intent);
            if ("register".equals(command.getCommand())) onReceiveRegisterResult(context, command);
            onCommandResult(context, command);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {}

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {}

    public void onCommandResult(Context context, MiPushCommandMessage message) {}
}
