/*
 * Handles push callbacks from the MiPush SDK by extending its PushMessageReceiver. When a
 * notification arrives, the message content is parsed as JSON into a Bundle and handed to
 * CleverTapAPI.createNotification. The other message callbacks read the content and pick the first
 * non-empty field among title, description and alias into a local. The command callbacks pull up
 * to two arguments and branch on the command name and result code. Every callback writes the
 * latest content into the shared regId field.
 */
package com.torreren.android.ui.notification;

import android.content.Context;
import android.text.TextUtils;

import com.clevertap.android.sdk.Utils;
import com.clevertap.android.sdk.CleverTapAPI;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;

public class XioamiBroadcastReceiver extends PushMessageReceiver {
    /**
     * Overwritten by each message callback with that message's content, so it always holds the
     * most recent payload.
     */
    private String regId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        regId = message.getContent();
        // Checks title, then description, then alias, keeping only the first that is non-empty;
        // e.g. an empty title and a set description takes the description.
        if (!TextUtils.isEmpty(message.getTitle())) {
            String messageTitle = message.getTitle();
        } else if (!TextUtils.isEmpty(message.getDescription())) {
            String messageContent = message.getDescription();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            String command = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        regId = message.getContent();
        if (!TextUtils.isEmpty(message.getTitle())) {
            String messageTitle = message.getTitle();
        } else if (!TextUtils.isEmpty(message.getDescription())) {
            String messageContent = message.getDescription();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            String command = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        regId = message.getContent();

        try {
            // The content string must be JSON for Utils.stringToBundle; on a JSONException no
            // notification is created and the method carries on to the title checks.
            CleverTapAPI.createNotification(context, Utils.stringToBundle(regId));
        } catch (JSONException e) {
        }

        if (!TextUtils.isEmpty(message.getTitle())) {
            String messageTitle = message.getTitle();
        } else if (!TextUtils.isEmpty(message.getDescription())) {
            String messageContent = message.getDescription();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            String command = message.getAlias();
        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Guards both a null list and a short one, e.g. a one-element list gives cmdArg1 that
        // element and cmdArg2 null, and an empty list gives null for both.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Calling equals on the constant means a null command simply fails the test instead of
        // throwing.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Command names are matched as exact strings, so a name that differs in any character
        // falls through every branch.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
            }
        }
    }
}
