package com.torreren.android.ui.notification;

import android.content.Context;
import android.text.TextUtils;

import com.clevertap.android.sdk.Utils;
import com.clevertap.android.sdk.CleverTapAPI;
import com.xiaomi.mipush.sdk.o;
import com.xiaomi.mipush.sdk.p;
import com.xiaomi.mipush.sdk.t;

import java.util.List;

import org.json.JSONException;

/**
 * Every message callback overwrites regId with the latest message's value, so it holds only the
 * most recent one.
 */
public class XioamiBroadcastReceiver extends t {
    private String regId;

    @Override
    public void e(Context context, p message) {
        regId = message.c();
        if (!TextUtils.isEmpty(message.g())) {
            String messageTitle = message.g();
        } else if (!TextUtils.isEmpty(message.a())) {
            String messageContent = message.a();
        } else if (!TextUtils.isEmpty(message.h())) {
            String command = message.h();
        }
    }

    @Override
    public void c(Context context, p message) {
        regId = message.c();
        if (!TextUtils.isEmpty(message.g())) {
            String messageTitle = message.g();
        } else if (!TextUtils.isEmpty(message.a())) {
            String messageContent = message.a();
        } else if (!TextUtils.isEmpty(message.h())) {
            String command = message.h();
        }
    }

    @Override
    public void b(Context context, p message) {
        regId = message.c();

        try {
            // If this throws a JSONException, it is ignored, and the rest of the method still
            // runs.
            CleverTapAPI.createNotification(context, Utils.stringToBundle(regId));
        } catch (JSONException e) {
        }

        if (!TextUtils.isEmpty(message.g())) {
            String messageTitle = message.g();
        } else if (!TextUtils.isEmpty(message.a())) {
            String messageContent = message.a();
        } else if (!TextUtils.isEmpty(message.h())) {
            String command = message.h();
        }

    }

    @Override
    public void f(Context context, o message) {
        String command = message.b();
        List<String> arguments = message.c();
        // Each argument is null when the list is null or too short, so indexing never goes out of
        // bounds.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // The literal is on the left, so a null command just fails the match instead of throwing.
        if ("register".equals(command)) {
            if (message.e() == 0) {
            }
        }
    }

    @Override
    public void a(Context context, o message) {
        String command = message.b();
        List<String> arguments = message.c();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.e() == 0) {
            }
        } else if ("set-alias".equals(command)) {
            if (message.e() == 0) {
            }
        } else if ("unset-alias".equals(command)) {
            if (message.e() == 0) {
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.e() == 0) {
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.e() == 0) {
            }
        } else if ("accept-time".equals(command)) {
            if (message.e() == 0) {
            }
        }
    }
}
