// Stand-in for CleverTap (not served): CleverTapAPI under its obfuscated name x0 (CleverTapAPI is a typealias of it).
// Records events, profile pushes and tokens; notification channels are real NotificationChannels.
package com.clevertap.android.sdk

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import java.util.Collections

typealias CleverTapAPI = x0

class x0 private constructor(val context: Context) {
    /** Recorded calls, oldest first: event name with its properties. */
    val events: MutableList<Pair<String?, Map<String, Any?>>> = Collections.synchronizedList(ArrayList())
    val profiles: MutableList<Map<String, Any?>> = Collections.synchronizedList(ArrayList())
    val pushTokens: MutableMap<String, String?> = Collections.synchronizedMap(LinkedHashMap())
    var syncListener: e2? = null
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

    fun p4(name: String?, props: Map<String, *>?) = pushEvent(name, props)
    fun o4(name: String?) = pushEvent(name)
    fun y4(profile: Map<String, *>?) = onUserLogin(profile)
    /** setSyncListener */
    fun t5(listener: e2?) { syncListener = listener }
    fun z4(token: String?, register: Boolean) = pushXiaomiRegistrationId(token, register)
    /** getCleverTapID */
    fun c2(): String? = cleverTapID
    fun enablePersonalization() { personalization = true }
    fun N1() = enablePersonalization()

    class NotificationInfo(@JvmField val fromCleverTap: Boolean, @JvmField val shouldRender: Boolean)

    companion object {
        private var instance: x0? = null
        @JvmStatic var level = 0
        /** Bundles handed to createNotification, oldest first. */
        @JvmStatic val notifications: MutableList<Bundle> = Collections.synchronizedList(ArrayList())

        @JvmStatic @Synchronized fun getDefaultInstance(context: Context): x0? =
            instance ?: x0(context.applicationContext ?: context).also { instance = it }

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

        @JvmStatic fun l2(context: Context): x0? = getDefaultInstance(context)
        @JvmStatic fun F1(context: Context, id: String, name: CharSequence, description: String, importance: Int, showBadge: Boolean) =
            createNotificationChannel(context, id, name, description, importance, showBadge)
        @JvmStatic fun c5(level: Int) = setDebugLevel(level)
        @JvmStatic fun D1(context: Context, extras: Bundle?) = createNotification(context, extras)
    }
}
