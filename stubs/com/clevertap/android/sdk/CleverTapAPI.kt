// Stand-in for CleverTap (not served): CleverTapAPI.
// Records events, profile pushes and tokens; notification channels are real NotificationChannels.
package com.clevertap.android.sdk

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import java.util.Collections

class CleverTapAPI private constructor(val context: Context) {
    /** Recorded calls, oldest first: event name with its properties. */
    val events: MutableList<Pair<String?, Map<String, Any?>>> = Collections.synchronizedList(ArrayList())
    val profiles: MutableList<Map<String, Any?>> = Collections.synchronizedList(ArrayList())
    val pushTokens: MutableMap<String, String?> = Collections.synchronizedMap(LinkedHashMap())
    private var listener: SyncListener? = null
    var personalization = false

    /** The CleverTap ID, also used as the attribution id. */
    val cleverTapID: String get() = context.getSharedPreferences("clevertap_stand_in", 0).let { prefs ->
        prefs.getString("ctid", null) ?: java.util.UUID.randomUUID().toString().also { prefs.edit().putString("ctid", it).apply() }
    }

    fun pushEvent(name: String?, props: Map<String, *>?) { events.add(name to HashMap(props ?: emptyMap<String, Any?>())) }
    fun pushEvent(name: String?) = pushEvent(name, null)
    fun onUserLogin(profile: Map<String, *>?) { profiles.add(HashMap(profile ?: emptyMap<String, Any?>())) }
    fun pushFcmRegistrationId(token: String?, register: Boolean) { pushTokens["fcm"] = if (register) token else null }
    fun pushXiaomiRegistrationId(token: String?, register: Boolean) { pushTokens["xiaomi"] = if (register) token else null }
    fun getSyncListener(): SyncListener? = listener
    fun setSyncListener(listener: SyncListener?) { this.listener = listener }
    fun enablePersonalization() { personalization = true }

    class NotificationInfo(@JvmField val fromCleverTap: Boolean, @JvmField val shouldRender: Boolean)

    companion object {
        private var instance: CleverTapAPI? = null
        @JvmStatic var level = 0
        /** Bundles handed to createNotification, oldest first. */
        @JvmStatic val notifications: MutableList<Bundle> = Collections.synchronizedList(ArrayList())

        /**
         * Always gives an instance in this stub, while the SDK's getDefaultInstance can give null
         * when no account is set up.
         */
        @JvmStatic @Synchronized fun getDefaultInstance(context: Context): CleverTapAPI? =
            instance ?: CleverTapAPI(context.applicationContext ?: context).also { instance = it }

        /**
         * Only stored here; in the SDK this also sets how much CleverTap logs.
         */
        @JvmStatic fun setDebugLevel(debugLevel: Int) { level = debugLevel }

        @JvmStatic fun getNotificationInfo(extras: Bundle?): NotificationInfo {
            val fromCleverTap = extras?.keySet()?.any { it.startsWith("wzrk_") } == true
            return NotificationInfo(fromCleverTap, fromCleverTap && extras?.containsKey("nm") == true)
        }

        @JvmStatic fun createNotificationChannel(context: Context, id: String, name: CharSequence, description: String, importance: Int, showBadge: Boolean) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val channel = NotificationChannel(id, name, importance)
            channel.description = description
            channel.setShowBadge(showBadge)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }

        /** Records the payload; rendering is left to nothing here. */
        @JvmStatic fun createNotification(context: Context, extras: Bundle?) { if (extras != null) notifications.add(extras) }
    }
}
