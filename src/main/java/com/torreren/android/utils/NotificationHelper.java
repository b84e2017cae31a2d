/*
 * Wraps a Context to post and cancel notifications by id. On Android O and later, the
 * three-argument constructor also registers a low-importance channel with sound and vibration
 * turned off. createNotificationBuilder presets the icon, priority, category, color and timestamp.
 * Notifications go to that channel only when the same channel id is passed there. The
 * NotificationManager is fetched on first use and cached.
 */
package com.torreren.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.torreren.android.R;

public class NotificationHelper extends ContextWrapper {

    private NotificationManager notificationManager;

    /**
     * This constructor registers no channel, so on Android O and later the channel id given to
     * createNotificationBuilder must already exist.
     */
    public NotificationHelper(Context base) {
        super(base);
    }

    public NotificationHelper(Context base, String id, String name) {
        super(base);
        // Notification channels exist only from Android O, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setDescription("no sound");
            // Passing null for the sound and its audio attributes leaves the channel silent.
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(false);
            // Re-creating a channel with an id that already exists does not replace its settings.
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    private int getNotificationIcon() {
        return R.drawable.ic_notification;
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void cancelNotification(int id) {
        getNotificationManager().cancel(id);
    }

    public NotificationCompat.Builder createNotificationBuilder(final Context mContext, final String channelId) {

        // The builder uses the caller's context and channel id, not this wrapper's.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId);

        builder.setSmallIcon(getNotificationIcon());
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setShowWhen(true);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        // The accent color is resolved from the caller's context.
        builder.setColor(ContextCompat.getColor(mContext, R.color.red_chramboard));

        // The builder is returned unbuilt, so callers add a title and text and call build() before
        // showNotification.
        return builder;
    }

    public void showNotification(int id, Notification notification) {
        // Posting again with the same id replaces the notification already shown under it.
        getNotificationManager().notify(id, notification);
    }
}
