/*
 * Receives Firebase Cloud Messaging pushes and turns them into analytics events, logouts,
 * CleverTap notifications, EventBus feed refreshes, topic unsubscribes or system notifications.
 * onMessageReceived first loads preferences and logs the receipt, then takes the first branch
 * whose data keys match. Messages with a "feed" key, or with a "wzrk_pivot" key that CleverTap
 * does not claim, reach routeMessage, which dispatches on the custom type value to the text,
 * picture or grouped builders. The builders share the notification manager, the "Account" channel
 * and the id counters, and recordGroup must run before a grouped notify so the id it picks is the
 * one posted. Anything thrown inside onMessageReceived is caught and ends handling silently.
 */
package com.torreren.android.ui.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.util.ArrayMap

import androidx.core.app.NotificationCompat

import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.push.keys.PushKeys
import com.torreren.android.ui.authentication.login.view.LoginActivity
import com.torreren.android.ui.splash.view.SplashActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfUrlConnection

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet

/**
 * Routes each push by its data payload to a notification, a feed update, a topic unsubscribe or a
 * logout. Posted ids and group ids live in this instance and in "torreren_pref".
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Fetched from the context passed to the first show method and then reused; setupChannel
     * relies on the caller having set it.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Counts ungrouped posts and first-seen groups; the value at a group's first sighting is
     * stored in groupCounts.
     */
    private var notificationCount: Int = 0
    /**
     * Assigned "torreren_pref" at the start of every onMessageReceived; until then the null-safe
     * calls skip all reads and writes.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Id passed to notify; posting under an id already in use replaces that notification.
     */
    private var notificationId:Int = 1
    // Highest id handed out so far, kept while notificationId points at a known group's id.
    private var highestNotificationId:Int = 1
    /**
     * Maps a group id to notificationCount at its first sighting; held only in memory, so after
     * the service is recreated a group counts as new, gets a fresh id, and its stored id is
     * overwritten.
     */
    private var groupCounts:ArrayMap<String,Int> = ArrayMap<String,Int>()

    /**
     * Dispatches on the value of the AppConfig.customType entry: rich and simple text go to
     * handleDataMessage, remove-subscription unsubscribes, the upload type is filtered by video
     * id, and any other value or a missing key falls through to routeFeedMessage.
     */
    private fun routeMessage(remoteMessage: RemoteMessage) {
        var handled:Boolean = false
        if(remoteMessage.data!= null && remoteMessage.data.size>0){
            for(item in remoteMessage.data.entries){
                if(item.key==(AppConfig.customType) && item.value==AppConfig.richNotificationType){
                    handleDataMessage(remoteMessage)
                    handled = true
                    break
                }else if(item.key==(AppConfig.customType) && item.value==AppConfig.uploadVideoType){
                    // The video id that the upload flow keeps (AddVideoPresenter.startUpload) is
                    // compared with the message's "vid". A missing or empty
                    // value shows the feed notification, a different one shows it too, and an
                    // equal one drops the message.
                    val parameter = getBaseContext().getSharedPreferences("sampleapp_pref",Context.MODE_PRIVATE).getString("referral_code", "")
                    if(parameter==null || parameter == ""){
                        handled = true
                    }
                    if(handled){
                        routeFeedMessage(remoteMessage)
                        break
                    }else if(parameter!=remoteMessage.data.get("vid")){
                        routeFeedMessage(remoteMessage)
                        handled = true
                        break
                    }else handled = true
                    break
                }else if (item.key==(AppConfig.customType) && item.value==AppConfig.simpleTextNotificationType){
                    handleDataMessage(remoteMessage)
                    handled = true
                    break
                }else if (item.key==(AppConfig.customType) && item.value==AppConfig.removeSubscriptionType){
                    unsubscribeFromTopic(remoteMessage)
                    handled = true
                    break
                }
            }
        }
        // Also reached when the data has a custom type value not listed above.
        if(!handled){
            routeFeedMessage(remoteMessage)
        }
    }

    /**
     * Collects title, message, deep link and poster URL from the data, keeping "" for any missing
     * key; any exception drops the message without posting.
     */
    private fun handleDataMessage(remoteMessage: RemoteMessage) {
        try{
            var title = ""
            var message = ""
            var deepLInk = ""
            var posterImage = ""
            for(item in remoteMessage.data.entries){
                when{
                    item.key == PushKeys.title -> title = item.value
                    item.key == PushKeys.message -> message = item.value
                    item.key == PushKeys.deepLink -> deepLInk = item.value
                    item.key == PushKeys.posterImageUrl -> posterImage = item.value
                }
            }
            // A poster image switches to the big picture layout
            if(posterImage!=""){
                showPictureNotification(this, title!!, message!!, deepLInk!!, "$posterImage")
            }else{
                showTextNotification(this, title!!, message!!, deepLInk!!)
            }
        }catch (e:Exception){

        }
    }

    /**
     * On API 26 and up registers the high-importance "Account" channel and binds the builder to
     * it; Android allows re-creating a channel with an existing id, so this runs on every post.
     * Below API 26 there are no channels and nothing happens.
     */
    private fun setupChannel(builder: NotificationCompat.Builder) {
        var channel: NotificationChannel? = null
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channelId = "Account"
        val channelName = "Account"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = NotificationChannel(channelId, channelName, importance)
        }
        if (channel != null) {
            // Null-safe: nothing is registered unless the caller has set notificationManager; each
            // of the three show methods sets it before calling here.
            notificationManager?.createNotificationChannel(channel)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId)
        }
    }


    // Keeps one notification id per group so later messages of the same group replace it
    private fun recordGroup(toString: String) {
        // Empty, or the literal "null" that string templates make of a null value, means no group,
        // so a fresh id is taken.
        if (toString == "" || toString == "null") {
            notificationId = maxOf(notificationId, highestNotificationId) + 1
            notificationCount += 1
        } else {
            // First sighting in this instance: take a fresh id, persist it under the group id so
            // later messages reuse it, and add the group to the AppConfig.messageUsersPrefKey set.
            if (groupCounts[toString] == null) {
                notificationCount += 1
                notificationId = maxOf(notificationId, highestNotificationId) + 1
                preferences?.edit()?.putInt(toString, notificationId)?.apply()
                groupCounts[toString] = notificationCount
                val tempUsers = preferences?.getStringSet(
                    AppConfig.messageUsersPrefKey,
                    HashSet<String>()
                )
                // Copied because a set returned by SharedPreferences.getStringSet must not be
                // modified in place.
                val tempUserSet = HashSet<String>(tempUsers ?: emptySet())
                tempUserSet.add(toString)
                preferences?.edit()
                    ?.putStringSet(AppConfig.messageUsersPrefKey, tempUserSet)
                    ?.apply()
            } else {
                // Known group: reuse its stored id, first saving the current id into
                // highestNotificationId so the next fresh id still goes above it. Example: groups
                // "a" and "b" got 4 and 5; "a" again sets highest to 5 and id to 4; an ungrouped
                // post then gets max(4, 5) + 1 = 6.
                val tempId = preferences?.getInt(toString, notificationId)
                if (tempId != null) {
                    highestNotificationId = maxOf(highestNotificationId, notificationId)
                    notificationId = tempId
                }
            }
        }
    }

    /**
     * Fetches and decodes an image over a blocking HTTP connection traced by Firebase Performance;
     * returns null for an empty or malformed URL (MalformedURLException is an IOException), on
     * network errors, or when the data doesn't decode. onMessageReceived runs off the main thread,
     * so blocking is allowed there.
     */
    fun downloadBitmap(url: String?): Bitmap? {
        var bitmap : Bitmap? = null
        var connection: HttpURLConnection? = null
        try {
            connection = FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            val inputStream = connection.getInputStream()
            bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            connection?.disconnect()
        }

        return bitmap
    }

    /**
     * Picture layout: downloads the poster synchronously before building and posts under a fresh
     * id rather than the current one.
     */
    fun showPictureNotification(context: Context, title: String, message: String, deepLink: String,userPic:String) {
        if (notificationManager == null) {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        var icon: Bitmap? = null
        try {
            icon = BitmapFactory.decodeResource(context.resources, R.drawable.applogo)
        } catch (e: Exception) {
        }

        // Builder bound to channel id "Account", the channel setupChannel registers.
        val builder = NotificationCompat.Builder(this, "Account")
            .setAutoCancel(true)
            .setSound(soundUri)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setLargeIcon(icon)
            .setDefaults(Notification.DEFAULT_ALL)
        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.data = Uri.parse(deepLink)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 is shared by all notifications here, so their PendingIntents differ only
        // by intent contents such as the deep-link data; FLAG_ONE_SHOT lets each fire once.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        var bitmap:Bitmap? = null
        lateinit var messagei:SpannableString
        // Html.fromHtml with a mode argument exists only from API 24; older releases use the
        // one-argument form.
        if (Build.VERSION.SDK_INT < 24) {
            messagei = SpannableString(Html.fromHtml(message))
        } else {
            messagei = SpannableString(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
        }
        // Null when the download fails, leaving BigPictureStyle no picture to show.
        bitmap = downloadBitmap(userPic)
        builder.setContentTitle(title)
            .setContentText(messagei)
            .setTicker(title)
            .setSmallIcon(R.drawable.ic_notification)
            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
            .setContentIntent(pendingIntent)
        setupChannel(builder)
        val notification = builder.build()
        notification.flags = Notification.FLAG_AUTO_CANCEL
        // Fresh id above both counters, e.g. after group "a" reused 4 with highest at 5 this posts
        // as 6.
        notificationId = maxOf(notificationId, highestNotificationId) + 1
        notificationManager?.notify(notificationId, notification)
    }

    /**
     * Text layout with the full message in BigTextStyle; unlike the picture variant it keeps the
     * current notificationId, so it replaces whichever notification last used that id, e.g. a
     * picture just posted as 6.
     */
    fun showTextNotification(context: Context, title: String, message: String, deepLink: String) {
        if (notificationManager == null) {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        var icon: Bitmap? = null
        try {
            icon = BitmapFactory.decodeResource(context.resources, R.drawable.applogo)
        } catch (e: Exception) {
        }

        val builder = NotificationCompat.Builder(this, "Account")
            .setAutoCancel(true)
            .setSound(soundUri)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setLargeIcon(icon)
            .setDefaults(Notification.DEFAULT_ALL)
        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.data = Uri.parse(deepLink)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        var messagei:SpannableString
        if (Build.VERSION.SDK_INT < 24) {
            messagei = SpannableString(Html.fromHtml(message))
        } else {
            messagei = SpannableString(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
        }
        builder.setContentTitle(title)
            .setContentText(messagei)
            .setTicker(title)
            .setSmallIcon(R.drawable.ic_notification)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messagei))
            .setContentIntent(pendingIntent)
        setupChannel(builder)
        val notification = builder.build()
        notification.flags = Notification.FLAG_AUTO_CANCEL
        notificationManager?.notify(notificationId, notification)
    }

    /**
     * Posts one notification per group id: repeats are dropped, recordGroup picks the id (the
     * group's stored id, or a fresh one when groupId is empty), and the last message and group are
     * saved for the repeat check.
     */
    fun showGroupedNotification(context: Context, title:String, message:String, deepLink:String,groupId:String,userPic:String) {
        var icon: Bitmap? =null
        var lastMessage = preferences?.getString("LastMessage", "")
        var lastUser = preferences?.getString("LastUser", "")
        // Skip a repeat of the last message from the same group
        if (lastMessage == message && lastUser == groupId && groupId != "") {
            return
        }
        // Must run before notify so that notificationId holds this group's id when posted.
        recordGroup(groupId)
        if (notificationManager == null) {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        try {
            icon = BitmapFactory.decodeResource(context.resources, R.drawable.applogo)
        } catch (e: Exception) {
        }
        val builder = NotificationCompat.Builder(this, "Account")
            .setAutoCancel(true)
            .setSound(soundUri)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setLargeIcon(icon)
            .setDefaults(Notification.DEFAULT_ALL)
        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.data = Uri.parse(deepLink)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        lateinit var messagei:SpannableString
        messagei = if (Build.VERSION.SDK_INT < 24) {
            SpannableString(Html.fromHtml(message))
        } else {
            SpannableString(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
        }
        builder.setContentTitle(title)
            .setContentText(messagei)
            .setTicker(title)
            .setSmallIcon(R.drawable.ic_notification)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messagei))
            .setContentIntent(pendingIntent)
        setupChannel(builder)
        val userPicBitmap = downloadBitmap(userPic)
        // Empty or "null" ids get no group key, so the system doesn't bundle them.
        if (groupId.toString() != "" && groupId != "null") {
            builder.setGroup(groupId)
        }
        // Replaces the app logo set above; when the picture can't be fetched, including the empty
        // URL passed for non-chat messages, the null bitmap leaves no large icon.
        builder.setLargeIcon(userPicBitmap)
        val notification = builder.build()
        notification.flags = Notification.FLAG_AUTO_CANCEL
        notificationManager?.notify(notificationId, notification)
        // Written only after posting, so the repeat check compares against the last message
        // actually shown.
        preferences?.edit()?.putString("LastMessage", message)?.apply()
        preferences?.edit()?.putString("LastUser", groupId)?.apply()
    }


    /**
     * Entry point for each push; the first matching branch wins, in the order logout, upload flag,
     * data without "wzrk_pivot", data with it, then notification-only.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val appInstance = try {
            application as App
        } catch (ex: ClassCastException) {
            null
        }
        // Set here because recordGroup and showGroupedNotification read and write it later in this
        // call.
        preferences = baseContext.getSharedPreferences("torreren_pref", Context.MODE_PRIVATE)
        // With default "" a missing key yields "", which falls back to the anonymous id from
        // torreren_pref; the template would turn a stored null into the text "null".
        var userId:String? = "${baseContext.getSharedPreferences("sampleapp_pref", Context.MODE_PRIVATE).getString("user_id", "")}"
        if(userId == ""){
            userId = "${preferences?.getString("PREF_KEY_ANONYMOUS_ID", "")}"
        }
        // Title recorded for analytics when the data has no "title" key.
        var title  = "NOTDEFINED"

        for(element in remoteMessage.data.entries) {
            if(element.key.equals("title")){
                title = element.value
            }
        }
        // Receive time in the device's default time zone, formatted for the analytics event.
        var dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        var date = Date()
        AnalyticsTracker.trackNotificationReceived(appInstance, false, "$userId", "${remoteMessage.messageId}", "${remoteMessage.from}",
            "${dateFormat.format(date)}", title)
        try{
            // Server-forced logout: signs out of Firebase, leaves the per-user topic and restarts
            // at LoginActivity with the task cleared.
            if(remoteMessage.data != null && remoteMessage.data.get("nm") != null && remoteMessage.data.get("nm").equals("logout")){
                FirebaseAuth.getInstance().signOut()
                try {
                    // "Anonymous" and empty ids have no user topic to leave.
                    if (userId != "Anonymous" && !userId.isNullOrEmpty())
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("$userId")
                } catch (e: Exception) {
                }
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("isOnboarding", true)
                // NEW_TASK is required to start an activity from a service context; CLEAR_TASK
                // drops the existing back stack.
                intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                startActivity(intent)
            }
            else if(remoteMessage.data != null && remoteMessage.data.get(AppConfig.uploadVideoType) != null && remoteMessage.data.get(AppConfig.uploadVideoType).equals("true")){
                    val parameter = getBaseContext().getSharedPreferences("sampleapp_pref",Context.MODE_PRIVATE).getString("referral_code", "")
                    var handled = false
                    if(parameter==null || parameter == ""){
                        handled = true
                    }
                    if(handled){
                        routeFeedMessage(remoteMessage)
                    }else if(parameter!=remoteMessage.data.get("vid")){
                        routeFeedMessage(remoteMessage)
                    }
            }
            else if(remoteMessage.data != null && remoteMessage.data.get("nm") != null && remoteMessage.data.get("nm").equals("logout")){
                FirebaseAuth.getInstance().signOut()
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("isOnboarding", true)
                intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                startActivity(intent)
            }else if(remoteMessage.data != null && remoteMessage.data.get("wzrk_pivot") == null && remoteMessage.data.isNotEmpty()){
                val extras = Bundle()
                for (key in remoteMessage.data.keys) {
                    extras.putString(key, remoteMessage.data.get(key))
                }
                if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
                    CleverTapAPI.createNotification(applicationContext, extras)
                }
                if(remoteMessage.data.get("feed")==null){
                    // Posts "feed_updated" from the main thread, since this callback runs on a
                    // worker thread.
                    runOnUiThread {
                        EventBus.getDefault().post("feed_updated")
                    }
                }else
                    routeMessage(remoteMessage)
            }else if(remoteMessage.data.isNotEmpty()){
                val extras = Bundle()
                for (key in remoteMessage.data.keys) {
                    extras.putString(key, remoteMessage.data.get(key))
                }
                if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
                    CleverTapAPI.createNotification(applicationContext, extras)
                } else {
                    routeMessage(remoteMessage)
                }
            }else{
                // Notification-only message without a data payload
                val notificationTitle = remoteMessage.notification?.title ?: ""
                val deepLink = remoteMessage.notification?.link?.toString() ?: ""
                // The empty group id skips the repeat check and takes a fresh id.
                showGroupedNotification(this, notificationTitle, "", deepLink, "", "")
            }
        }catch (e: Throwable){
        }
    }

    /**
     * Registers each new FCM token with CleverTap; the !! throws, uncaught here, if no default
     * CleverTap instance exists.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        CleverTapAPI.getDefaultInstance(applicationContext)!!.pushFcmRegistrationId(token,true)
    }

    /**
     * Leaves the topic named by the AppConfig.subscriptionIdKey entry; data keys are unique, so at
     * most one topic is left per message.
     */
    private fun unsubscribeFromTopic(remoteMessage: RemoteMessage) {
        for(item in remoteMessage.data.entries){
            if(item.key == AppConfig.subscriptionIdKey){
                try{
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(item.value)
                }catch (e:Exception){
                    continue
                }
                break
            }
        }
    }

    /**
     * Parses the feed fields, taking the PushKeys.alert value as the sender name; non-chat deep
     * links post ungrouped and without a picture, while chat links post grouped by sender with the
     * sender's picture.
     */
    private fun routeFeedMessage(remoteMessage: RemoteMessage) {
        try{
            var title = ""
            var message = ""
            var deepLInk = ""
            var userName = ""
            var userPic = ""
            for(item in remoteMessage.data.entries){
                when {
                    item.key == PushKeys.title -> title = item.value
                    item.key == PushKeys.message -> message = item.value
                    item.key == PushKeys.deepLink -> deepLInk = item.value
                    item.key == PushKeys.userPic -> userPic = item.value
                    item.key == PushKeys.alert -> userName = item.value
                }
            }
            // A deep link containing "/chat/" marks a chat message; anything else is posted as an
            // ungrouped notification.
            if (deepLInk != null && !deepLInk.contains("/chat/")) {
                showGroupedNotification(this, title!!, message!!, deepLInk, "", "")
            } else {
                // Chat messages from the currently open conversation are not shown
                if (applicationContext.getSharedPreferences("sampleapp_pref", 0).getBoolean("isActive", false)) {
                    // activeUser names the sender of the open chat; only that sender is
                    // suppressed, and other senders still notify.
                    if ("$userName" != applicationContext.getSharedPreferences("sampleapp_pref", 0).getString("activeUser", "")) {
                        showGroupedNotification(this, title!!, message!!, deepLInk!!, "$userName", "$userPic")
                    }
                } else {
                    showGroupedNotification(this, title!!, message!!, deepLInk!!, "$userName", "$userPic")
                }
            }
        }catch (e:Exception){

        }
    }

}
