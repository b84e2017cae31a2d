/*
 * Utility functions for the app's screens: building image and web links, sharing, routing incoming
 * links, formatting text and times, and drawing watermarked share images. Most helpers sit on the
 * companion object and keep no state between calls; the exceptions are the permission array and
 * the synchronized property map in AnalyticsHelper. The image-link builders are steered by two
 * strings, a network speed label compared with the 2G/3G/4G constants and a type such as "lazy" or
 * "original", which together pick the quality value put in place of a "q_auto:good" placeholder.
 * The share helpers build ACTION_SEND intents and, below Android N, hand them to shareWithChooser.
 * openDeepLink parses the same link shapes that the build*Url methods produce and starts the
 * matching screen.
 */
package com.torreren.android.utils

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.Settings
import android.text.Html
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torreren.android.R
import com.torreren.android.utils.AppConfig.AppConfigCompanionInstance
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.card.model.BoundingBox
import com.torreren.android.model.charm.AuxFlag
import com.torreren.android.model.charm.Charm
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.data.model.chat.ChatUser
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.splash.view.SplashActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.database.FirebaseDatabase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import org.json.JSONObject
import org.jetbrains.anko.windowManager

// Helpers for image URLs, sharing, deep links and text formatting used throughout the app.
class TorrerenUtils {
    /**
     * Everything here is called statically through TorrerenUtils; no method keeps state between
     * calls except through requiredPermissions.
     */
    companion object {
        private val fixedId = 123456L

        fun getFixedIdValue(): Long {
            return fixedId
        }

        /**
         * The speed labels are compared by plain string equality with the speed argument of the
         * URL builders. Most builders treat the label "Unknown" like 4G; buildCharmImageUrl and
         * buildCharmCropUrl instead let it fall through to q-80 while 4G gets q-70.
         */
        private val speed2G = "2G"
        private val speed3G = "3G"
        private val speed4G = "4G"

        // Returns a calendar set to the given timestamp in milliseconds, or to now when it is null.
        fun getCalendarFor(timestamp: Long?): Calendar {
            // Locale.ENGLISH only fixes the calendar's locale; the time zone is still the device
            // default. The timestamp must be in milliseconds, so getAgeAndDate multiplies its
            // seconds value by 1000 before passing it in.
            val calendar = Calendar.getInstance(Locale.ENGLISH)
            if (timestamp != null) {
                calendar.timeInMillis = timestamp
            }
            return calendar
        }

        /**
         * These six strings are returned unchanged by the getters below, which are the only way
         * other classes reach them.
         */
        private val numericCodeOne = "APP_ID_PART_1"
        private val numericCodeTwo = "APP_ID_PART_2"
        private val numericCodeThree = "APP_ID_PART_3"
        private val numericCodeFour = "APP_KEY_PART_1"
        private val numericCodeFive = "APP_KEY_PART_2"
        private val numericCodeSix = "APP_KEY_PART_3"

        fun getNumericCodeOneValue(): String {
            return numericCodeOne
        }

        fun getNumericCodeTwoValue(): String {
            return numericCodeTwo
        }

        fun getNumericCodeThreeValue(): String {
            return numericCodeThree
        }

        fun getNumericCodeFourValue(): String {
            return numericCodeFour
        }

        fun getNumericCodeFiveValue(): String {
            return numericCodeFive
        }

        fun getNumericCodeSixValue(): String {
            return numericCodeSix
        }

        fun getSpeed2GValue(): String {
            return speed2G
        }

        fun getSpeed3GValue(): String {
            return speed3G
        }

        fun getSpeed4GValue(): String {
            return speed4G
        }

        @Suppress("DEPRECATION")
        private fun isChromeInstalled(context: Context): Boolean {
            // The outer catch turns any failure of the package manager itself into false, and the
            // inner catch covers the normal "package not installed" case. getBrowserPackage relies
            // on this never throwing.
            return try {
                val manager = context.packageManager
                try {
                    manager.getPackageInfo("com.android.chrome", 1)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
            } catch (e: Exception) {
                false
            }
        }

        // Shares a text message with the given link.
        fun shareText(mContext: Context, type: String, title: String?) {
            // formattedType is overwritten in both branches, so the subject line is always the
            // full sentence. For example, type "Video" and title "x" give the subject "Here is a
            // Video for you" and the text "Here is a Video for you x".
            var formattedType = type
            val sharingIntent = Intent(Intent.ACTION_SEND)
            var shareBody = "Here is a $formattedType for you"
            // Only the exact type "User" switches to the "is on" sentence; a null title is still
            // printed as "null" by the template on the next assignment.
            if (type == "User") {
                shareBody = "$type is on Stylenest"
                formattedType = shareBody
            } else {
                formattedType = shareBody
            }
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, formattedType)
            shareBody = "$formattedType $title"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            // From Android N the system chooser can drop components itself, so SplashActivity is
            // excluded here. The cast needs an Activity context, and this method has no try, so a
            // ClassCastException reaches the caller.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                sharingIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                    arrayOf(ComponentName(mContext, SplashActivity::class.java)))
                (mContext as Activity).startActivity(Intent.createChooser(sharingIntent, "Share via"))
            } else {
                // Below N the chooser cannot exclude components, so shareWithChooser builds the
                // target list by hand instead.
                TorrerenUtils.shareWithChooser(mContext, sharingIntent)
            }
        }

        // Shares an image file together with a text message and link.
        fun shareImageFile(mContext: Context?, type: String, url: String, imgFile: File) {
            try {
                val context: Context = mContext!!.getApplicationContext()
                // The authority is the application's package name plus ".provider", and it must
                // match a FileProvider declared for that authority. getUriForFile throws for a
                // file outside the provider's configured paths, and the outer catch turns that
                // into the error toast.
                val contentUri: Uri? = FileProvider.getUriForFile(
                    mContext, context.packageName + ".provider", imgFile)
                if (contentUri != null) {
                    var shareBody: String = "Here is a " + type + " for you"
                    if (type == "User") {
                        shareBody = type + " is on Stylenest"
                    }
                    val sharingIntent: Intent = Intent(Intent.ACTION_SEND)
                    sharingIntent.setType("text/plain")
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody)
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + " " + url)
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
                    sharingIntent.setType("image/*")
                    // The grant flags let the receiving app open the content URI without holding
                    // storage permission itself.
                    sharingIntent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        sharingIntent.putExtra(
                            Intent.EXTRA_EXCLUDE_COMPONENTS,
                            arrayOf<ComponentName>(
                                ComponentName(
                                    mContext, SplashActivity::class.java
                                ))
                        )
                        // Unlike shareText, this path starts the chooser through the plain
                        // Context, so no Activity cast is needed. Note that the NEW_TASK flag is
                        // not added here.
                        mContext.startActivity(
                            Intent.createChooser(
                                sharingIntent, "Share via"
                            ))
                    } else {
                        TorrerenUtils.shareWithChooser(mContext, sharingIntent)
                    }
                } else {
                    Toast.makeText(mContext, R.string.some_error, Toast.LENGTH_SHORT)
                        .show()
                }
            } catch (e: Exception) {
                Toast.makeText(mContext, R.string.some_error, Toast.LENGTH_SHORT).show()
            }
        }

        // Shares a profile link with the user's title-cased name.
        fun shareProfile(context: Context?, name: String, userId: String?, imageUrl: String) {
            try {
                // titleCaseEachWord capitalises each word of the name before the fixed "is on"
                // sentence is appended.
                var shareBody = titleCaseEachWord(name) + " is on Stylenest"
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody)
                // The profile identifier is appended as the link part of the text; a null userId
                // becomes the text "null".
                shareBody = "$shareBody $userId"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    sharingIntent.putExtra(
                        Intent.EXTRA_EXCLUDE_COMPONENTS,
                        arrayOf(ComponentName(context!!, SplashActivity::class.java))
                    )
                    (context as Activity).startActivity(Intent.createChooser(sharingIntent, "Share via"))
                } else {
                    shareWithChooser(context!!, sharingIntent)
                }
            } catch (e: Exception) {
                // Every failure, including a null context from the !! above or a non-Activity
                // context in the cast, ends here as a short error toast.
                Toast.makeText(context, R.string.some_error, Toast.LENGTH_SHORT).show()
            }
        }

        // The required permissions to be requested in this app.
        private var requiredPermissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // Returns the array of required permissions.
        fun getPermissionList(): Array<String> {
            return requiredPermissions
        }

        // Checks if the app has the required permissions; returns true if all permissions are granted.
        fun hasPermissions(activity: Activity?, permissions: Array<String>): Boolean {
            // Below Android M, or with a null activity, nothing is checked and the result is true;
            // an empty permissions array also gives true. The loop returns at the first permission
            // that is not granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
                for (permission in permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
            }
            return true
        }

        @Suppress("DEPRECATION")
        fun getDeviceInfoJson(context: Context): JSONObject {
            val osVersion = System.getProperty("os.version")
            // Build.VERSION.SDK is the deprecated string form of the API level, which is why the
            // method suppresses deprecation warnings.
            val apiLevel = Build.VERSION.SDK // API Level
            val deviceName = Build.DEVICE
            val model = Build.MODEL
            val display = Build.DISPLAY
            val appVersion = getAppVersionName(context)

            val displayMetrics = DisplayMetrics()
            // windowManager is Anko's extension on Context. defaultDisplay.getMetrics fills in the
            // pixel size of the default display.
            val wm = context.windowManager
            wm.defaultDisplay.getMetrics(displayMetrics)
            val displayWidth = displayMetrics.widthPixels
            val displayHeight = displayMetrics.heightPixels

            // The key names form the payload that the receiving side reads; renaming one changes
            // the report format.
            val jsonRequestCrash = JSONObject()
            jsonRequestCrash.put("os_version", osVersion)
            jsonRequestCrash.put("api_level", apiLevel)
            jsonRequestCrash.put("device", deviceName)
            jsonRequestCrash.put("device_model", model)
            jsonRequestCrash.put("device_display", display)
            jsonRequestCrash.put("display_width", displayWidth)
            jsonRequestCrash.put("display_height", displayHeight)
            jsonRequestCrash.put("app_version", appVersion)
            return jsonRequestCrash
        }

        fun getAndroidId(context: Context?): String {
            // A missing value from Settings.Secure is turned into an empty string, so callers
            // never get null.
            return Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        }

        fun getAgeAndDate(castData: String): Pair<Int, String>? {
            // The literal "[]" marks missing data and gives null. Any other text that is not a
            // whole number makes toLong throw a NumberFormatException to the caller.
            if (castData == "[]") return null
            val cal = getCalendarFor(castData.toLong() * 1000)
            val today = Calendar.getInstance()

            val currentYear = today.get(Calendar.YEAR)
            val currentMonth = today.get(Calendar.MONTH)
            val currentDay = today.get(Calendar.DAY_OF_MONTH)

            val birthYear = cal.get(Calendar.YEAR)
            val birthMonth = cal.get(Calendar.MONTH)
            val birthDay = cal.get(Calendar.DAY_OF_MONTH)

            // The age is first the difference in years, then lowered by one if this year's
            // birthday is still ahead. For example, a birthday on day 15 of the current month with
            // today on day 10 removes one year. Calendar.MONTH is zero-based for both dates, so
            // the comparison holds.
            var age = currentYear - birthYear
            if (currentMonth < birthMonth || (currentMonth == birthMonth && currentDay < birthDay)) {
                age--
            }

            // The pattern "MMMM dd, yyyy" prints the full month name in the device locale,
            // followed by a two-digit day.
            val formattedDate = DateFormat.format("MMMM dd, yyyy", cal).toString()
            return Pair(age, formattedDate)
        }

        /**
         * The checks run in a fixed order and the first match wins, so a link holding both
         * "/style/" and "/recipe/" reports "/style/". The empty string means "no known category",
         * and openDeepLink and getCharmPath both test for it.
         */
        fun getUrlCategory(url: String): String {
            if (url.contains("/style/"))
                return "/style/"
            else if (url.contains("/scene/"))
                return "/scene/"
            else if (url.contains("/home-and-kitchen/"))
                return "/home-and-kitchen/"
            else if (url.contains("/recipe/"))
                return "/recipe/"
            else if (url.contains("/wall/"))
                return "/wall/"
            else if (url.contains("/location/"))
                return "/location/"
            else
                return ""
        }

        /**
         * The link is matched against its shapes in order. "/boards/" must be tested before
         * "/boards", because the shorter form also matches board links. Any exception, such as a
         * non-numeric charm id, is swallowed, so a link that fails to parse simply opens nothing.
         */
        fun openDeepLink(url: String, context: Context) {
            try {
                var productUserId = ""
                var productBoardType = ""
                // Only the tracking query that starts with "?utm_source" is cut off; any other
                // query or fragment stays in the link.
                var link = url.substringBefore("?utm_source")
                if (link.contains("/boards/")) {
                    // User Board
                    if (link.contains("/charms/")) {
                        // For a board link in buildBoardUrl's shape,
                        // ".../boards/<title>/<desc>/charms/<boardId>/<userId>", this takes the
                        // segment right after "/charms/", the board id. With neither marker
                        // present, an empty id is sent.
                        productUserId = link.substringAfter("/charms/").substringBefore("/")
                    } else if (link.contains("/cards/")) {
                        productUserId = link.substringAfter("/cards/").substringBefore("/")
                    }
                    val boardDetailIntent = Intent(context, BoardDetailActivity::class.java)
                    boardDetailIntent.putExtra("boardId", productUserId)
                    boardDetailIntent.putExtra("selectedType", "user")
                    boardDetailIntent.putExtra("isAnotherUser", "search")
                    context.startActivity(boardDetailIntent)
                }
                else if (link.contains("/boards")) {
                    // User Profile
                    val tempUserId = link.substringAfter("/en/").substringBefore("/")
                    val userProfileIntent = Intent(context, UserProfileActivity::class.java)
                    userProfileIntent.putExtra("userId", tempUserId)
                    context.startActivity(userProfileIntent)
                } else if (link.contains("/videos/")) {
                    // User video
                    val tempVideoId = link.substringAfterLast("/")
                    if (tempVideoId.isNotEmpty()) {
                        val videoDetailsIntent = Intent(context, VideoDetailsActivity::class.java)
                        videoDetailsIntent.putExtra("videoId", tempVideoId)
                        videoDetailsIntent.putExtra("videoUrl", "")
                        videoDetailsIntent.putExtra("videoName", "")
                        context.startActivity(videoDetailsIntent)
                    }
                } else if (TorrerenUtils.getUrlCategory(link).isNotEmpty()) {
                    // getUrlCategory returns the same category again here, so the path is cut
                    // right after that category marker.
                    val cat = TorrerenUtils.getUrlCategory(link)
                    var path = link.substringAfter(cat)
                    if (path.contains("#")) {
                        path = path.substringBeforeLast("#")
                    }
                    // Worked case: "/style/a-b-mobile/p/12-345?cid=9" leaves
                    // "a-b-mobile/p/12-345?cid=9", then "12-345" after the query and the
                    // directories are dropped, and "345" after the last hyphen. That is the charm
                    // id part of buildCharmShareUrl's "<videoId>-<charmId>" tail.
                    val productCharmIdArray = (if (path.contains("?")) path.substringBeforeLast("?") else path)
                        .substringAfterLast("/").substringAfterLast("-")
                    // The board category is looked up in the whole link, not just the path, and
                    // the first marker found wins.
                    if (link.contains("-makeup-")) {
                        productBoardType = "makeup"
                    } else if (link.contains("-accessories-")) {
                        productBoardType = "accessories"
                    } else if (link.contains("-footwear-")) {
                        productBoardType = "footwear"
                    } else if (link.contains("-locations-")) {
                        productBoardType = "travel"
                    }

                    val deepIntent = Intent(context, DorroNiaFragment::class.java)
                    // parseInt throws for an id that is not numeric, and the outer catch then
                    // stops the navigation silently.
                    deepIntent.putExtra("CHARMID", Integer.parseInt(productCharmIdArray))
                    if (productBoardType.isNotEmpty()) {
                        deepIntent.putExtra("boardCategory", productBoardType)
                    }
                    context.startActivity(deepIntent)
                } else if (link.contains("/entertainment/") || link.contains("/theedit/")) {
                    // A single trailing slash is removed, and the whole link, not an extracted id,
                    // is sent on as the blog id.
                    if (link.endsWith("/")) {
                        link = link.substring(0, link.length - 1)
                    }

                    val deepIntent = Intent(context, BlogDetailActivity::class.java)
                    deepIntent.putExtra("type", "single")
                    deepIntent.putExtra("blogId", link)
                    context.startActivity(deepIntent)
                }
                else if (link.contains("/post/")) {
                    // User Post
                    var tempUserId = link.substringAfter("/post/")
                    var postId = ""
                    if (tempUserId.contains("/")) {
                        postId = tempUserId.substringAfter("/")
                        tempUserId = tempUserId.substringBefore("/")
                    }

                    val userProfileIntent = Intent(
                        context,
                        UserProfileActivity::class.java
                    )
                    userProfileIntent.putExtra("userId", tempUserId)
                    userProfileIntent.putExtra("openWith", "POSTS")
                    userProfileIntent.putExtra("itemId", postId)
                    context.startActivity(userProfileIntent)
                }
                else {
                    // Any other link opens in a Custom Tab pinned to the package chosen by
                    // getBrowserPackage, with "?mobileview=true" added to the trimmed link. A
                    // missing browser activity is swallowed.
                    try {
                        val customTabsIntent = CustomTabsIntent.Builder()
                            .build()
                        customTabsIntent.intent
                            .setPackage(getBrowserPackage(context))
                        customTabsIntent.launchUrl(
                            context,
                            Uri.parse(link.trim() + "?mobileview=true")
                        )
                    } catch (ex: ActivityNotFoundException) {

                    }
                }
            }
            catch (e: Exception) {

            }
        }

        /**
         * Each run of characters other than a–z and 0–9 becomes a single hyphen, and then one
         * trailing hyphen is removed. For example, "Red Dress!" gives "red-dress-" and then
         * "red-dress". Lowercasing uses the default locale.
         */
        private fun slugify(string: String): String {
            var temp = string.toLowerCase()
            temp = temp.replace(Regex("([^a-z0-9]+)"), "-")
            temp = temp.replace(Regex("-$"), "")
            return temp
        }

        fun buildCharmUrl(ctitle: String, song_name: String, movie_name: String, videoId: String, charmId: String, cardId: String): String {
            // The title, song and movie parts only have spaces turned into hyphens; case and other
            // characters pass through as they are. For example, "Red Dress" becomes "Red-Dress".
            var charmUrl =  "https://www.stylenest.example/en/style/" + ctitle.split(" ").joinToString("-")+"-all-in-" + song_name.split(" ").joinToString("-") + "-" + movie_name.split(" ").joinToString("-")+ "/p/"
            charmUrl += videoId + "-" + charmId + "?cid=" + cardId

            return charmUrl
        }

        // Builds the web link of a charm, preferring the SEO url when one is given.
        fun buildCharmShareUrl(ctitle: String, song_name: String, movie_name: String, videoId: String, charmid: String, category: String?, seoUrl: String?): String {
            // Without an SEO path the link is rebuilt from the parts with a
            // "-mobile/p/<videoId>-<charmid>" tail, which is the shape openDeepLink's category
            // branch parses. A null or empty category falls back to "style".
            if (seoUrl.isNullOrEmpty()) {
                return "https://www.stylenest.example/en/" + (if (!category.isNullOrEmpty()) category else "style") + "/" +
                        ctitle.split(" ").joinToString("-") + "-all-in-" + song_name.split(" ").joinToString("-") + "-" +
                        movie_name.split(" ").joinToString("-") + "-mobile/p/" + videoId + "-" + charmid
            }
            // Removing "/en" leaves the site root, so seoUrl is expected to bring its own leading
            // path, such as "/en/style/...".
            return "https://www.stylenest.example/en".replace("/en", "") + seoUrl
        }

        fun buildBoardUrl(boardId: String, userId: String, userName: String, boardTitle: String, boardDescription: String): String {
            // Empty user names and descriptions are replaced with the placeholder words "name" and
            // "description" before slugify, so the link always has the same number of segments for
            // openDeepLink to count. For example, user "Ann B", title "My Looks" and an empty
            // description give "ann-b/boards/my-looks/description/charms/<boardId>/<userId>".
            var boardUrl =  "https://www.stylenest.example/en/" + slugify(if (userName == "") "name" else userName) + "/boards/" +
                    slugify(boardTitle) + "/" + slugify(if (boardDescription == "") "description" else boardDescription) + "/charms/" + boardId + "/" + userId

            return boardUrl
        }

        fun buildPostUrl(type: String, userId: String?, itemId: String?): String {
            // websiteUrl is joined directly to "post/", so it must end with a slash. A null userId
            // or itemId is printed as "null".
            var postUrl =  AppConfigCompanionInstance.websiteUrl + "post/" + userId + "/" + itemId

            return postUrl
        }

        fun buildUserBoardsUrl(userId: String): String {
            var boardsUrl =  "https://www.stylenest.example/en/" + userId + "/" + "boards"

            return boardsUrl
        }

        fun isOlderThanHours(lastActiveTime: Long, hour: Int): Boolean {
            // Integer division truncates: 5 hours 59 minutes counts as 5, so with hour = 5 the
            // result is false. A lastActiveTime in the future gives a negative difference and
            // false.
            val diff = Date().time - lastActiveTime
            val hours = diff / (60 * 60 * 1000)
            return hours > hour
        }

        // Hours left in the day, stretched more the earlier in the day it is.
        fun getAdjustedHoursLeft(): Int {
            // If reading the calendar throws, the catch below leaves the value at 24.
            var hours = 24
            try {
                hours = 24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                // The hours left are bumped by band. With 9–12 left (current hour 12–15) one is
                // added, with 13–15 left two, with 16–17 left three, and with 18 or more four. For
                // example, at 10:xx there are 14 left, which gives 16; at 16:xx there are 8 left,
                // which stays 8.
                if (hours >= 9) {
                    if (hours < 13) {
                        hours++
                    } else if (hours < 16) {
                        hours += 2
                    } else if (hours < 18) {
                        hours += 3
                    } else {
                        hours += 4
                    }
                }
            } catch (e: Exception) {
            }
            return hours
        }

        // Replaces the quality placeholder of the transformation based on the network speed.
        fun buildCardItemUrl(baseUrl: String, cardItem: Product, type: String, displayWidth: Int,
                             speed: String, dpr: String, imageExtension: String?): String {

            // baseUrl is the transformation query with a "q_auto:good" placeholder, and it is
            // appended after the asset path below. The placeholder becomes q-10 for "lazy" or q-80
            // otherwise on 4G or "Unknown", and q-10 or q-50 on 2G. Any other label, such as 3G,
            // leaves it untouched.
            var imageUrl = baseUrl
            if (speed != TorrerenUtils.getSpeed4GValue() && speed != "Unknown") {
                if (speed == TorrerenUtils.getSpeed2GValue()) {
                    if (type == "lazy") {
                        imageUrl = imageUrl.replace("q_auto:good", "q-10")
                    } else {
                        imageUrl = imageUrl.replace("q_auto:good", "q-50")
                    }
                }
            } else if (type == "lazy") {
                imageUrl = imageUrl.replace("q_auto:good", "q-10")
            } else {
                imageUrl = imageUrl.replace("q_auto:good", "q-80")
            }
            if (type == "original") {
                val dprUrl = "$imageUrl,dpr-$dpr"
            }

            // A missing extension defaults to ".jpg"; a given one is added with a leading dot, for
            // example "webp" becomes ".webp".
            val format = if (!imageExtension.isNullOrEmpty()) {
                ".$imageExtension"
            }
            else {
                ".jpg"
            }

            // The asset path is built from the product's gender, category and hash key, followed
            // by the extension and the quality-adjusted query.
            return "https://assets2.stylenest.example/im/csi/" + cardItem.getSolrGender() + "_" + cardItem.getSolrCategory() + "/" + cardItem.getHashKey() + format + imageUrl
        }

        // Builds a misc asset url; the quality placeholder depends on the network speed.
        fun buildMiscImageUrl(name: String, type: String, speed: String, dpr: String, displayWidth: Int): String {

            // A "lazy" image always gets q-10, whatever the speed. Otherwise only 2G gets q-50,
            // and every other label, 3G included, gets q-80, with the dpr written next to the
            // quality. For example, speed "2G" and dpr "2.0" give ",q-50,dpr-2.0,".
            val imageUrl = "https://assets2.stylenest.example/misc/" + name + ".jpg"
            val transformation = "?tr=w-" + displayWidth + ",cm-resize,q_auto:good,e-sharpen,pr-true"
            if (type == "lazy") {
                return imageUrl + transformation.replace("q_auto:good", "q-10")
            }
            val qValue = if (speed != TorrerenUtils.getSpeed4GValue() && speed != "Unknown" && speed == TorrerenUtils.getSpeed2GValue()) "q-50" else "q-80"
            return imageUrl + transformation.replace("q_auto:good", "$qValue,dpr-$dpr")
        }

        // Builds a cropped recipe image url from the bounding box.
        fun buildRcImageUrl(location: String, baseUrl: String, version: Int, type: String, chosenDeviceWidth: Int, speed: String, dpr: String, boundingBox: BoundingBox?): String {
            // The crop box fields are printed directly, so a null boundingBox puts the text "null"
            // in each field. The extract width is half the device width, for example 1080 gives
            // cm-extract:w-540.
            var imageUrl = "?tr=x-" + boundingBox?.posX + ",y-" + boundingBox?.posY + ",w-" + boundingBox?.width + ",h-" + boundingBox?.height + ",cm-extract:w-" +
                (chosenDeviceWidth / 2) + ",q_auto:good,e-sharpen,pr-true"

            // This is the same quality table as buildCardItemUrl: lazy or full quality on 4G or
            // "Unknown", reduced quality on 2G, and the placeholder left as is for other labels.
            if (speed != TorrerenUtils.getSpeed4GValue() && speed != "Unknown") {
                if (speed == TorrerenUtils.getSpeed2GValue()) {
                    if (type == "lazy") {
                        imageUrl = imageUrl.replace("q_auto:good", "q-10")
                    } else {
                        imageUrl = imageUrl.replace("q_auto:good", "q-50")
                    }
                }
            } else if (type == "lazy") {
                imageUrl = imageUrl.replace("q_auto:good", "q-10")
            } else {
                imageUrl = imageUrl.replace("q_auto:good", "q-80")
            }

            if (type == "original" && location != "ln") {
                val dprUrl = "$imageUrl,dpr-$dpr"
            }
            // The image path is "<version>_0/<version>.jpg" under the rc folder, with the adjusted
            // transformation appended.
            return "https://assets2.stylenest.example/ik-seo/im/rc/"+ version + "_0/" + version + ".jpg" + imageUrl
        }

        fun buildCollageUrl(cardIds: List<String>, chosenDeviceWidth: Int, charmType: String, dpr: String): String {
            // Recipes take their tiles from the "rc" folder and all other charm types from "lk".
            val folder = if (charmType == "recipe") "rc" else "lk"

            // At most five ids are used. The first id is the base image named at the end of the
            // link. Ids 1 to 4 are laid over it as 100×100 tiles at x offsets 120, 240, 360 and
            // 480 on a 580-wide padded canvas. Three ids give two overlays, and an empty list
            // gives "".
            return if (cardIds.size >= 5) {
                "https://assets2.stylenest.example/tr:w-100,h-100:w-580,h-100,cm-pad_resize,fo-left:oi-@@im@@" + folder + "@@" +
                    cardIds[1] + ".jpg,ow-100,oh-100,ox-120,oy-0,oit-false:oi-@@im@@" + folder + "@@" +
                    cardIds[2] + ".jpg,ow-100,oh-100,ox-240,oy-0,oit-false:oi-@@im@@" + folder + "@@" +
                    cardIds[3] + ".jpg,ow-100,oh-100,ox-360,oy-0,oit-false:oi-@@im@@" + folder + "@@" +
                    cardIds[4] + ".jpg,ow-100,oh-100,ox-480,oy-0,oit-false:b-5_FFFFFF:w-" + chosenDeviceWidth + ",q-80,e-sharpen-1,pr-true/im/" + folder + "/" + cardIds[0] + ".jpg"

            } else if (cardIds.size >= 4) {
                "https://assets2.stylenest.example/tr:w-100,h-100:w-580,h-100,cm-pad_resize,fo-left:oi-@@im@@" + folder + "@@" +
                    cardIds[1] + ".jpg,ow-100,oh-100,ox-120,oy-0,oit-false:oi-@@im@@" + folder + "@@" +
                    cardIds[2] + ".jpg,ow-100,oh-100,ox-240,oy-0,oit-false:oi-@@im@@" + folder + "@@" +
                    cardIds[3] + ".jpg,ow-100,oh-100,ox-360,oy-0,oit-false:b-5_FFFFFF:w-" + chosenDeviceWidth + ",q-80,e-sharpen-1,pr-true/im/" + folder + "/" + cardIds[0] + ".jpg"

            } else if (cardIds.size >= 3) {
                "https://assets2.stylenest.example/tr:w-100,h-100:w-580,h-100,cm-pad_resize,fo-left:oi-@@im@@" + folder + "@@" +
                    cardIds[1] + ".jpg,ow-100,oh-100,ox-120,oy-0,oit-false:oi-@@im@@" + folder + "@@" +
                    cardIds[2] + ".jpg,ow-100,oh-100,ox-240,oy-0,oit-false:b-5_FFFFFF:w-" + chosenDeviceWidth + ",q-80,e-sharpen-1,pr-true/im/" + folder + "/" + cardIds[0] + ".jpg"

            } else if (cardIds.size == 2) {
                "https://assets2.stylenest.example/tr:w-100,h-100:w-580,h-100,cm-pad_resize,fo-left:oi-@@im@@" + folder + "@@" +
                    cardIds[1] + ".jpg,ow-100,oh-100,ox-120,oy-0,oit-false:b-5_FFFFFF:w-" + chosenDeviceWidth + ",q-80,e-sharpen-1,pr-true/im/" + folder + "/" + cardIds[0] + ".jpg"

            } else if (cardIds.size == 1) {
                "https://assets2.stylenest.example/tr:w-100,h-100:w-580,h-100,cm-pad_resize,fo-left:b-5_FFFFFF:w-" + chosenDeviceWidth + ",q-80,e-sharpen-1,pr-true/im/" + folder + "/" + cardIds[0] + ".jpg"

            } else {
                ""
            }
        }

        fun buildBoardCollageUrl(cardIds: List<String>, chosenDeviceWidth: Int, charmType: String, gridWidth: Int, dpr: String): String {
            // The board collage is the same as buildCollageUrl; gridWidth does not take part.
            return buildCollageUrl(cardIds, chosenDeviceWidth, charmType, dpr)
        }

        fun buildCharmImageUrl(shuffleImages: AuxFlag?, id: String, type: String, modified_on: String, speed: String, chosenDeviceWidth: Int, dpr: String): String {
            try {
                // A null flag or an empty code list returns the fixed fallback image link.
                if (shuffleImages == null || shuffleImages.labelCodes.isNullOrEmpty()) {
                    return "http://res.cloudinary.com/stylenest/image/fetch/x_0,y_0,w_633,h_406,c_crop,q_30/w_700/http://static.legacy-cdn.example/im/lc/74897.webp"
                }

                // The codes are read as numbers at indexes 0–3 before the size check, so at least
                // four numeric entries are needed. Only a NullPointerException is caught below, so
                // other parse failures reach the caller.
                val labelCodes = shuffleImages.labelCodes!!
                val lp = labelCodes[2].toInt()
                val tp = labelCodes[3].toInt()
                val lx = labelCodes[0].toInt()
                val ly = labelCodes[1].toInt()

                // With more than five codes, entries 4 and 5 become the outer width and height,
                // and entries 0–3 the crop origin and size. With four or five codes the link falls
                // to a plain resize at the device width.
                if (labelCodes.size > 5) {
                    if (type == "lazy") {
                        return "https://assets2.stylenest.example/ik-seo/v" + modified_on + "/im/lc/" + id + "/" + id + ".jpg?tr=w-" + labelCodes[4].toInt() + ",q-10,fo-face,c-thumb,pr-true,cm-extract:w-" + chosenDeviceWidth
                    }
                    // 2G and 3G get q-50 and 4G q-70; "Unknown" and any other label get the
                    // highest, q-80.
                    val qValue = if (speed == TorrerenUtils.getSpeed2GValue() || speed == TorrerenUtils.getSpeed3GValue()) {
                        "q-50"
                    } else if (speed == TorrerenUtils.getSpeed4GValue()) {
                        "q-70"
                    } else {
                        "q-80"
                    }
                    return "https://assets2.stylenest.example/ik-seo/v" + modified_on + "/im/lc/" + id + "/" + id + ".jpg?tr=w-" + labelCodes[4].toInt() + ",h-" + labelCodes[5].toInt() + ":x-" + lx + ",y-" + ly + ",w-" + lp + ",h-" + tp + "," + qValue + ",cm-extract:w-200,dpr-1.0,fo-face,pr-true"
                }
                return "https://assets2.stylenest.example/ik-seo/v" + modified_on + "/im/lc/" + id + "/" + id + ".jpg?tr=q-80,w-" + chosenDeviceWidth + ",e-sharpen,fo-face,pr-true,cm-extract:w-200"
            } catch (e: NullPointerException) {
                return "http://res.cloudinary.com/stylenest/image/fetch/x_0,y_0,w_633,h_406,c_crop,q_30/w_700/http://static.legacy-cdn.example/im/lc/74897.jpg"
            }
        }

        fun buildCharmCropUrl(shuffleImages: AuxFlag?, id: String, type: String, modified_on: String, speed: String, chosenDeviceWidth: Int, dpr: String, charmType: String, imageSource: String?): String {
            try {
                if (shuffleImages == null || shuffleImages.labelCodes.isNullOrEmpty()) {
                    // Without crop codes the full image is resized to the device width at q-80.
                    return "https://assets2.stylenest.example/ik-seo/v" + modified_on + "/im/lc/" + id + "/" + id + ".jpg?tr=w-" + chosenDeviceWidth + ",q-80,e-sharpen,cm-resize,pr-true"
                }
                val labelCodes = shuffleImages.labelCodes!!
                // Here the codes are read as corners, so the width and height are differences. For
                // example, [10, 20, 110, 220] gives w-100 and h-200. For the source "instagram"
                // the height is entry 3 itself, 220 in this example.
                val lp = labelCodes[2].toInt() - labelCodes[0].toInt()
                val tn = labelCodes[3].toInt() - labelCodes[1].toInt()
                val tp = if (imageSource == "instagram") labelCodes[3].toInt() else tn
                val lx = labelCodes[0].toInt()
                val ly = labelCodes[1].toInt()

                val imageUrl = "https://assets2.stylenest.example/ik-seo/v" + modified_on + "/im/lc/" + id + "/" + id + ".jpg?"
                if (labelCodes.size > 5) {
                    if (type == "lazy") {
                        return imageUrl + "tr=w-" + labelCodes[4].toInt() + ",h-" + labelCodes[5].toInt() + ":x-" + lx + ",y-" + ly + ",w-" + lp + ",h-" + tp + ",q-10,cm-extract:w-" + chosenDeviceWidth + ",dpr-0.5,pr-true"
                    }
                    val qValue: String
                    val dpi: String
                    // Below 3G speeds the quality drops to q-50 and the dpr is pinned to 1.0;
                    // faster or unknown labels keep the caller's dpr, with q-70 on 4G and q-80
                    // otherwise.
                    if (speed != TorrerenUtils.getSpeed2GValue() && speed != TorrerenUtils.getSpeed3GValue()) {
                        qValue = if (speed == TorrerenUtils.getSpeed4GValue()) "q-70" else "q-80"
                        dpi = dpr
                    } else {
                        qValue = "q-50"
                        dpi = "1.0"
                    }

                    // Recipe crops are padded on a black background, while other charm types keep
                    // their aspect ratio.
                    if (charmType == "recipe") {
                        return imageUrl + "tr=w-" + labelCodes[4].toInt() + ",h-" + labelCodes[5].toInt() + ":x-" + lx + ",y-" + ly + ",w-" + lp + ",h-" + tp + "," + qValue + ",cm-extract:w-" + chosenDeviceWidth + ",dpr-" + dpi + ",bg-000000,pr-true"
                    }
                    return imageUrl + "tr=w-" + labelCodes[4].toInt() + ",h-" + labelCodes[5].toInt() + ":x-" + lx + ",y-" + ly + ",w-" + lp + ",h-" + tp + ",c-maintain_ratio," + qValue + ",cm-extract:w-" + chosenDeviceWidth + ",dpr-" + dpi + ",pr-true"
                }
                // With four or five codes the crop is placed in a fixed 633×406 frame and
                // extracted at a height of 400.
                return imageUrl + "tr=w-633,h-406:x-" + lx + ",y-" + ly + ",w-" + lp + ",h-" + tp + ",q-80,e-sharpen,cm-extract:h-400,pr-true"
            } catch (e: NullPointerException) {
                return "http://res.cloudinary.com/stylenest/image/fetch/x_0,y_0,w_633,h_406,c_crop,q_30/w_700/http://static.legacy-cdn.example/im/lc/74897.jpg"
            }
        }

        fun formatTitle(title: String): String {
            var formattedName = title
            // The literal span markup is replaced before any casing, so it is never partly
            // lowercased.
            formattedName = formattedName.replace("<span Class=xcardtitle>go For </span>", "Go For")
            return if (formattedName.isNotEmpty()) {
                formattedName = formattedName.trim()
                // The emptiness check runs before trim, so an all-space title trims to "" and
                // comes back from the single-character branch as "". Otherwise only the first
                // character stays upper case: "  RED dress" gives "Red dress".
                if (formattedName.length > 1) {
                    val first = formattedName.substring(0, 1).toUpperCase()
                    val rest = formattedName.substring(1).toLowerCase()
                    "$first$rest"
                } else {
                    formattedName.toUpperCase()
                }
            } else {
                ""
            }
        }

        fun titleCaseEachWord(capitalise_title: String): String {
            var formattedTitle = capitalise_title
            // The span markup is replaced and the title trimmed first; then it is split on single
            // spaces, so a double space yields an empty piece that is dropped.
            formattedTitle = formattedTitle.replace("<span Class=xcardtitle>go For </span>", "Go For").trim()
            var finalTitle = ""

            val strings = formattedTitle.split(" ".toRegex())
            for (obj in strings) {
                // Every word is lowercased after its first letter, except the exact word "at",
                // which stays lowercase. Each word is followed by a space, so "anna at home" gives
                // "Anna at Home " with a trailing space; formatName trims it.
                if (obj.isNotEmpty() && obj != "at") {
                    val first = obj.substring(0, 1).toUpperCase()
                    val rest = obj.substring(1).toLowerCase()
                    finalTitle += "$first$rest "
                    continue
                }
                if (obj == "at") {
                    finalTitle += "at "
                }
            }
            return finalTitle
        }

        @Suppress("DEPRECATION")
        fun setTitleCaseHtml(textView: TextView, string: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The title casing runs on the raw string before HTML parsing, so markup letters
                // after a tag's first character are lowercased too. Mode 0 is the legacy parsing
                // mode.
                textView.text = Html.fromHtml(titleCaseEachWord(string), 0)
            } else {
                textView.text = Html.fromHtml(titleCaseEachWord(titleCaseEachWord(string)))
            }
        }

        fun toTitleCase(title: String): String {
            var formattedName = title
            formattedName = formattedName.replace("<span Class=xcardtitle>go For </span>", "Go For")
            // Unlike formatTitle, there is no branch for a single character; the first character
            // goes to upper case and the rest to lower case.
            return if (formattedName.isNotEmpty()) {
                formattedName = formattedName.trim()
                val first = formattedName.substring(0, 1).toUpperCase()
                val rest = formattedName.substring(1).toLowerCase()
                "$first$rest"
            } else {
                ""
            }
        }

        fun capitalizeTitle(title: String): String {
            var formattedName = title
            formattedName = formattedName.replace("<span Class=xcardtitle>go For </span>", "Go For")
            return if (formattedName.isNotEmpty()) {
                formattedName = formattedName.trim()
                if (formattedName.length > 1) {
                    val first = formattedName.substring(0, 1).toUpperCase()
                    // The rest keeps its case, so "iPhone case" gives "IPhone case", while
                    // formatTitle would give "Iphone case".
                    val rest = formattedName.substring(1)
                    "$first$rest"
                } else {
                    formattedName.toUpperCase()
                }
            } else {
                ""
            }
        }

        fun buildHrImageUrl(name: String?, type: String, speed: String, dpr: String, timeStamp: Long?, displayWidth: Int, category: String): String {
            // 4G or "Unknown" gives q-80; 2G and every other label give q-50.
            val qValue = if (speed == TorrerenUtils.getSpeed4GValue() || speed == "Unknown") {
                "q-80"
            } else if (speed == TorrerenUtils.getSpeed2GValue()) {
                "q-50"
            } else {
                "q-50"
            }

            val imageUrl = "https://assets2.stylenest.example/ik-seo/v" + timeStamp + "/im/hr/" + category + "/mobile/" + name + "/" + name + ".jpg"
            // The chosen quality comes before the placeholder "q_auto:good", which stays in the
            // transformation as well. A null name or timeStamp is printed as "null" in the path.
            val transformation = "?tr=w-" + displayWidth + "," + qValue + ",cm-pad_resize,q_auto:good,e-sharpen,pr-true,dpr-" + dpr
            return imageUrl + transformation
        }

        // Switches to the assets host and sizes the image to a quarter of the given width.
        fun buildQuarterImageUrl(imageUrl: String, type: String, speed: String, displayWidth: Int, dpi: String): String {
            // The width is a quarter of the display, with integer division: 1080 gives 270. The
            // static host is swapped for the assets host before any transformation is added.
            val quarterWidth = displayWidth / 4
            val assetsUrl = imageUrl.replace("static.stylenest.example", "assets2.stylenest.example")
            if (type == "lazy") {
                return assetsUrl + "?tr=w-" + quarterWidth + ",cm-pad_resize,q-10,e-sharpen,pr-true"
            }
            var qValue = "q-80"
            if (speed != TorrerenUtils.getSpeed4GValue() && speed != "Unknown" && speed == TorrerenUtils.getSpeed2GValue()) {
                qValue = "q-50"
            }
            // "original_small" uses a fixed width of 100; every other non-lazy type uses the
            // quarter width. Both take the dpr and a quality of q-50 on 2G, q-80 otherwise.
            return if (type == "original_small") {
                assetsUrl + "?tr=w-100,dpr-" + dpi + "," + qValue + ",cm-pad_resize,e-sharpen,pr-true"
            } else {
                assetsUrl + "?tr=w-" + quarterWidth + ",dpr-" + dpi + "," + qValue + ",cm-pad_resize,e-sharpen,pr-true"
            }
        }

        fun buildAvatarUrl(avatarUrlPath: String?, displayWidth: Int, dpr: String): String {
            // The storage path in the link is swapped for a resizing path at the display width. A
            // null path, or any link containing the text "null", falls back to the default avatar,
            // and the transformation query is then added in every case.
            var avatarUrl = avatarUrlPath?.replace("stylenest.s3.ap-southeast-1.amazonaws.com/randomtest", "assets.stylenest.example/d_avatar/w_" + displayWidth + ",h_" + displayWidth +",z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/pro/images")
            if (avatarUrl.isNullOrEmpty() || avatarUrl.contains("null")) {
                avatarUrl = "https://assets.stylenest.example/image/fetch/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/https://lh3.googleusercontent.com/-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.jpg"
            }
            return avatarUrl + "?tr=w-" + displayWidth + ",dpr-" + dpr + ",cm-pad_resize,q-80,e-sharpen,pr-true,fo-face"
        }

        fun buildArticleImageUrl(articleImage: String, type: String, speed: String, dpr: String, displayWidth: Int): String {
            var imageUrl = articleImage
            // A lazy article image gets the display width at q-10 and skips the sharpen and dpr
            // settings used for full images.
            if (type == "lazy") {
                if (type == "original_small") {
                    imageUrl += "?tr=w-160,q-10"
                } else {
                    imageUrl += "?tr=w-" + displayWidth + ",q-10"
                }
                return imageUrl
            }
            var qValue = "q-80"
            if (speed != TorrerenUtils.getSpeed4GValue() && speed != "Unknown" && speed == TorrerenUtils.getSpeed2GValue()) {
                qValue = "q-50"
            }
            // "original_small" uses a fixed width of 160; other types use the display width. Both
            // get q-50 on 2G and q-80 otherwise, followed by the dpr.
            if (type == "original_small") {
                imageUrl += "?tr=w-160,"+qValue+",cm-pad_resize,e-sharpen,pr-true,dpr-$dpr"
            } else {
                imageUrl += "?tr=w-"+displayWidth+"," + qValue +",cm-pad_resize,e-sharpen,pr-true,dpr-$dpr"
            }
            return imageUrl
        }

        fun buildUserVideoThumbUrl(path: String, type: String, speed: String, dpr: String, displayWidth: Int): String {
            // Thumbnails live under a fixed user-video folder on the assets host, with path
            // appended as given.
            val videoThumbUrlPath = "https://assets2.stylenest.example/im/user_video/thumbnail/" + path
            val transformation = "?tr=w-" + displayWidth + ",cm-pad_resize,q_auto:good,e-sharpen,pr-true"

            if (type == "lazy") {
                return videoThumbUrlPath + transformation.replace("q_auto:good", "q-10")
            }
            val qValue = if (speed != TorrerenUtils.getSpeed4GValue() && speed != "Unknown" && speed == TorrerenUtils.getSpeed2GValue()) "q-50" else "q-80"
            // The placeholder becomes the dpr followed by the quality, for example "dpr-2.0,q-80".
            return videoThumbUrlPath + transformation.replace("q_auto:good", "dpr-$dpr,$qValue")
        }

        fun buildVideoThumbUrl(videoId: String, type: String, speed: String, dpr: String, timeStamp: Long?, displayWidth: Int): String {
            // Lazy thumbnails get q-10 without a dpr; all others get q-80 plus the dpr, whatever
            // the speed.
            if (type == "lazy") {
                return "https://assets2.stylenest.example/ik-seo/v" + timeStamp + "/im/cb/vb/" + videoId + "/" + videoId + ".jpg?tr=w-" + displayWidth + ",q-10,pr-true"
            }
            return "https://assets2.stylenest.example/ik-seo/v" + timeStamp + "/im/cb/vb/" + videoId + "/" + videoId + ".jpg?tr=w-" + displayWidth + ",q-80,pr-true,dpr-" + dpr
        }

        fun buildBoardImageUrl(boardImageUrl: String, quarterGridWidth: Int?, type: String, timeStamp: Long?, speed: String, dpr: String, displayWidth: Int): String {
            if (type == "lazy") {
                // Board images use underscore placeholders. A lazy image only gets its width and
                // q_10; dpr_auto is left for the server to resolve.
                return boardImageUrl.replace("w_auto", "w_" + displayWidth)
                    .replace("q_auto", "q_10")
                    .replace(".jpg", ".jpg")
            }
            // 4G or "Unknown" gives "q_auto:best", 2G gives "q_auto:eco", and other labels keep
            // "q_auto".
            val qValue = if (speed == TorrerenUtils.getSpeed4GValue() || speed == "Unknown") {
                "q_auto:best"
            } else if (speed == TorrerenUtils.getSpeed2GValue()) {
                "q_auto:eco"
            } else {
                "q_auto"
            }
            // The width is replaced before quality; "q_auto" is replaced wherever it appears, and
            // then dpr_auto becomes the given dpr.
            return boardImageUrl.replace("w_auto", "w_" + displayWidth)
                .replace("q_auto", qValue)
                .replace("dpr_auto", "dpr_$dpr")
        }

        fun buildSimpleImageUrl(baseUrl: String, type: String, speed: String, dpr: String, displayWidth: Int): String {
            // baseUrl must not have a query yet, since "?tr=" is appended directly. For example,
            // width 720, 4G and dpr 2.0 give
            // "?tr=w-720,cm-pad_resize,dpr-2.0,q-80,e-sharpen,pr-true".
            var imageUrl = baseUrl
            if (type == "lazy") {
                imageUrl += "?tr=w-" + displayWidth + ",q-10"
            } else {
                var qValue = "q-80"
                if (speed != TorrerenUtils.getSpeed4GValue() && speed != "Unknown" && speed == TorrerenUtils.getSpeed2GValue()) {
                    qValue = "q-50"
                }
                imageUrl += "?tr=w-" + displayWidth + ",cm-pad_resize,dpr-$dpr"+"," + qValue + ",e-sharpen,pr-true"
            }
            return imageUrl
        }

        fun buildPlainImageUrl(baseUrl: String, type: String, speed: String, dpr: String, displayWidth: Int): String {
            // This produces the same string as buildSimpleImageUrl for the same arguments.
            var imageUrl = baseUrl
            if (type == "lazy") {
                imageUrl += "?tr=w-" + displayWidth + ",q-10"
            } else {
                var qValue = "q-80"
                if (speed != TorrerenUtils.getSpeed4GValue() && speed != "Unknown" && speed == TorrerenUtils.getSpeed2GValue()) {
                    qValue = "q-50"
                }
                imageUrl += "?tr=w-" + displayWidth + ",cm-pad_resize,dpr-$dpr"+"," + qValue + ",e-sharpen,pr-true"
            }
            return imageUrl
        }

        fun buildImageUrlFromPath(path: String, type: String, speed: String, dpr: String, displayWidth: Int): String {
            // The path is appended to the assets host root. The quality is computed before the
            // type check, but lazy images still get q-10 without a dpr.
            val photoUrl = "https://assets2.stylenest.example/" + path
            val transformation = "?tr=w-" + displayWidth + ",cm-pad_resize,q_auto:good,e-sharpen,pr-true"
            val qValue = if (speed != TorrerenUtils.getSpeed4GValue() && speed != "Unknown" && speed == TorrerenUtils.getSpeed2GValue()) "q-50" else "q-80"
            return photoUrl + if (type == "lazy") {
                transformation.replace("q_auto:good", "q-10")
            } else {
                transformation.replace("q_auto:good", "dpr-$dpr,$qValue")
            }
        }

        // Builds an image url for the given storage location; "ln" and "ln_jp" urls are used as given.
        fun buildImageUrlForLocation(location: String, baseUrl: String, version: Int?, type: String, campaignId: String, speed: String, dpr: String, displayWidth: Int = 0, displayHeight: Int = 0): String {
            // For "ln" and "ln_jp", baseUrl is a full link; for the other locations it is a
            // transformation query added after the built path. On 2G a lazy image gets "q_10" with
            // an underscore, while the 4G and "Unknown" case writes "q-10".
            var photoUrl = baseUrl
            if (speed != TorrerenUtils.getSpeed4GValue() && speed != "Unknown") {
                if (speed == TorrerenUtils.getSpeed2GValue()) {
                    if (type == "lazy") {
                        photoUrl = baseUrl.replace("q_auto:good", "q_10")
                    } else {
                        photoUrl = baseUrl.replace("q_auto:good", "q-50")
                    }
                }
            } else if (type == "lazy") {
                photoUrl = baseUrl.replace("q_auto:good", "q-10")
            } else {
                photoUrl = baseUrl.replace("q_auto:good", "q-80")
            }

            // The dpr is added only to "original" images outside the two "ln" locations, whose
            // links are already complete.
            if (type == "original" && location != "ln" && location != "ln_jp") {
                photoUrl += ",dpr-$dpr"
            }
            if (location == "ln") {
                if (photoUrl.contains("https://assets2.stylenest.example/")){
                    return photoUrl
                }else{
                    return "https://assets2.stylenest.example/ik-seo" + photoUrl
                }

            } else if (location == "ln_jp") {
                // Fixed heights of 350 in either syntax are rewritten to displayHeight, which
                // defaults to 0 when the caller leaves it out.
                photoUrl = photoUrl.replace("h_350","h_"+displayHeight)
                photoUrl = photoUrl.replace("h-350","h-"+displayHeight)
                // An "ln_jp" link on the first assets host is used as is; anything else is treated
                // as a path and put under the ik-seo prefix of the second host.
                if (photoUrl.contains("https://assets.stylenest.example/")){
                    return photoUrl
                }else{
                    return "https://assets2.stylenest.example/ik-seo" + photoUrl
                }
            } else if (location == "lk") {
                return "https://assets2.stylenest.example/ik-seo/im/lk/" + version + "/" + version + ".jpg" + photoUrl
            } else if (location == "be") {
                // An empty campaignId gives "be/<version>/"; otherwise the folder becomes
                // "<version>_<campaignId>". A null version is printed as "null".
                return if (campaignId.isEmpty()) {
                    "https://assets2.stylenest.example/ik-seo/im/be/" + version + "/" + version + ".jpg" + photoUrl
                } else {
                    "https://assets2.stylenest.example/ik-seo/im/be/" + version + "_" + campaignId + "/" + version + ".jpg" + photoUrl
                }
            } else if (location == "rc") {
                return "https://assets2.stylenest.example/ik-seo/im/rc/" + version + "/" + version + ".jpg" + photoUrl
            } else if (location == "rc_0") {
                return "https://assets2.stylenest.example/ik-seo/im/rc/" + version + "_0/" + version + "_0.jpg" + photoUrl
            } else {
                // Any unrecognised location falls back to the "lk" path.
                return "https://assets2.stylenest.example/ik-seo/im/lk/" + version + "/" + version + ".jpg" + photoUrl
            }
        }

        fun containsLinkOrHashtag(str: String): Boolean {
            if (!TextUtils.isEmpty(str)) {
                // A "#" followed by one or more word characters anywhere counts, for example
                // "#sale". The URL check uses find, so a link inside a longer sentence also
                // counts.
                val pattern = Pattern.compile("(#\\w+)")
                val matcher = pattern.matcher(str)
                if (matcher.find()) {
                    return true
                }

                if (Patterns.WEB_URL.matcher(str).find()) {
                    return true
                }
            }

            return false
        }

        fun buildVideoUrl(videoId: String, movieName: String, songName: String): String {
            // This is the shape openDeepLink's video branch expects, with the video id as the last
            // segment. Movie and song names only have their spaces turned into hyphens.
            var charmUrl =  "https://www.stylenest.example/en/videos/" + movieName.split(" ").joinToString("-") + "/" + songName.split(" ").joinToString("-") + "/"+videoId

            return charmUrl
        }

        fun isTorrerenLink(url: String): Boolean {
            // The whole string must match the web-link pattern, not just contain a link, and one
            // of the two markers must appear with exact case.
            if (!TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches() &&
                (url.contains("charmd") || url.contains("torreren"))
            )
                return true

            return false
        }

        // Shows a chooser that leaves out this app's own share targets.
        fun shareWithChooser(mContext: Context?, sharingIntent: Intent) {
            try {
                val targetedShareIntents = ArrayList<Intent>()

                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.type = "image/*"

                val resInfo = mContext!!.packageManager.queryIntentActivities(shareIntent, 0)
                for (info in resInfo) {
                    val packageName = info.activityInfo.packageName
                    // Any package whose lowercased name contains "torreren" is left out; each
                    // other target gets an explicit copy of the caller's intent, so its extras and
                    // flags carry over.
                    if (!packageName.toLowerCase(Locale.ROOT).contains("torreren")) {
                        val targetedIntent = Intent(sharingIntent)
                        targetedIntent.component = ComponentName(packageName, info.activityInfo.name)
                        targetedIntent.setPackage(packageName)
                        targetedShareIntents.add(targetedIntent)
                    }
                }
                if (targetedShareIntents.isNotEmpty()) {
                    // The first target becomes the chooser's main intent and is removed from the
                    // list, so it is not shown twice among EXTRA_INITIAL_INTENTS.
                    val chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), "Share via")
                    chooserIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toTypedArray<Parcelable>()
                    )
                    (mContext as Activity).startActivity(chooserIntent)
                } else {
                    // If no outside targets were found, the plain chooser with the original intent
                    // is shown instead.
                    mContext.startActivity(
                        Intent.createChooser(
                            sharingIntent,
                            "Share via"
                        )
                    )
                }
            } catch (e: Exception) {
                Toast.makeText(mContext, R.string.some_error, Toast.LENGTH_SHORT).show()
            }
        }

        // Checks if an email address is valid.
        fun isValidEmail(email: String): Boolean {
            return if (TextUtils.isEmpty(email)) false else Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        // Checks if a phone number is valid (10 digits and a valid pattern).
        fun isValidPhone(phoneNumber: String): Boolean {
            // Exactly ten characters are required, so "+911234567890" or "12345 67890" fails even
            // though the phone pattern alone accepts them.
            return phoneNumber.length == 10 && Patterns.PHONE.matcher(phoneNumber).matches()
        }

        // Checks if a name contains only letters, digits, dots, question marks and spaces.
        fun isAlphanumericName(name: String): Boolean {
            return if (TextUtils.isEmpty(name)) false else {
                // The pattern allows an empty match, but emptiness is ruled out above. A name with
                // a hyphen or an apostrophe, such as "Anna-Maria", returns false.
                Regex("[a-zA-Z0-9.? ]*").matches(name)
            }
        }

        fun extractKeywordBrand(productUrl: String): String {
            var brandName: String
            try {
                // The text before the first "keyword" is parsed as a URI. Any failure, whether a
                // bad URI or an empty host name left after stripping, gives "".
                brandName = getBrandFromUrl(Regex("keyword").split(productUrl, 0)[0])
            } catch (e: Exception) {
                brandName = ""
            }

            return brandName
        }

        @Throws(URISyntaxException::class)
        fun getBrandFromUrl(url: String): String {
            val uri = URI(url)
            var name: String? = uri.host
            if (name == null) name = "jabong"
            // The first five replacements are regexes, in which "." matches any character; the
            // last two are literal replacements.
            name = name.replace("http://".toRegex(), "")
            name = name.replace("www1.".toRegex(), "")
            name = name.replace("http:// www.".toRegex(), "")
            name = name.replace("www.".toRegex(), "")
            name = name.replace(".com".toRegex(), "")
            name = name.replace(".in", "")
            name = name.replace(".net", "")

            // An empty name makes substring throw here; extractKeywordBrand catches that.
            return name.substring(0, 1).toUpperCase() + name.substring(1)
        }

        fun getAvatarUrl(detail: UserProfile): String {
            var userName = detail.name
            // The first name stands in for an empty full name; it is used only by the provider
            // branch that builds its link from the name.
            if (userName.isNullOrEmpty()) {
                userName = detail.firstName
            }
            var userImageUrl = "https://assets.stylenest.example/image/fetch/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/https://lh3.googleusercontent.com/-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.webp"
            if (!detail.profilePic.isNullOrEmpty()) {
                val searchKeyToReplace = "randomtest"
                // A picture stored under the "randomtest" key is rewritten to the resizing path.
                // Any other picture is chosen by the provider text, which must then be non-null
                // because of the !! checks. A provider that matches none of the three keeps the
                // default avatar.
                if (detail.profilePic!!.contains(searchKeyToReplace)) {
                    userImageUrl = detail.profilePic!!.replace("https://stylenest.s3.ap-southeast-1.amazonaws.com/randomtest/", "https://assets.stylenest.example/d_avatar/w_200,ar_0.75,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/pro/images/")
                } else if (detail.provider!!.contains("facebook")) {
                    userImageUrl = "https://assets.stylenest.example/image/facebook/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_.png/" +
                            detail.userId
                } else if (detail.provider!!.contains("google")) {
                    // Spaces in the name become underscores to form the file name of the static
                    // profile picture.
                    userImageUrl = "https://assets.stylenest.example/image/fetch/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/https://static.legacy-cdn.example/pp/" +
                            userName!!.replace(" ", "_") + ".webp"
                } else if (detail.provider!!.contains("twitter")) {
                    userImageUrl = ("https://assets.stylenest.example/image/facebook/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_.png/" +
                            detail.profilePic)
                }
            }
            return userImageUrl
        }

        fun pickCharmId(charm: Charm): Int {
            // A charmId of 0 counts as unset, and the plain id is used instead.
            return if (charm.charmId != 0) charm.charmId else charm.id
        }

        fun showLoadingDialog(context: Context): ProgressDialog {
            val progressDialog = ProgressDialog(context)

            // The context must be an Activity. While it is finishing, the dialog is created but
            // not shown, and it is still returned, so callers can dismiss it either way.
            if (!(context as Activity).isFinishing) {
                progressDialog.show()
                progressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The custom layout is set after show, so it replaces the default layout that
                // ProgressDialog installs when first shown.
                progressDialog.setContentView(R.layout.loading_dialog)
                progressDialog.isIndeterminate = true
                progressDialog.setCancelable(false)
                progressDialog.setCanceledOnTouchOutside(false)
            }

            return progressDialog
        }

        fun saveUserToFirebase(
            userId: String?,
            firstName: String,
            lastName: String,
            mobile: String,
            profilePic: String,
            provider: String,
            displayWidth: Int,
            email: String,
            userToken: String
        ) {
            try {
                var name = firstName
                if (lastName.isNotEmpty()) {
                    name += " $lastName"
                }

                // Users are stored under chats/users/<userId>. A null userId throws at the !!
                // below, the catch swallows it, and nothing is written.
                val ref = FirebaseDatabase.getInstance().reference.child("chats").child("users")

                val userRef = ref.child(userId!!)
                // The stored id field is the sanitized form of the key, and the lowercased name is
                // stored beside the display name. The timestamp is the time of this call.
                userRef.setValue(ChatUser(sanitizeUserId(userId), name, name.toLowerCase(), mobile, email, System.currentTimeMillis(), "Hi, I'm new Stylenest user", profilePic, userToken, "android", 0L))
                // A new ActiveNowListener is added to this node on every call, and this method
                // never removes it.
                userRef.addValueEventListener(ActiveNowListener(userRef))
            } catch (ex: NullPointerException) {

            }
        }

        // Strips everything except letters, digits and spaces.
        fun sanitizeUserId(userId: String): String {
            // Everything but letters, digits and spaces is removed, so "ab_12-c" becomes "ab12c".
            val pattern = "[^A-Za-z0-9 ]"

            val regex = Regex(pattern)
            return userId.replace(regex, "")
        }

        // Gets the application's version name.
        fun getAppVersionName(context: Context): String {
            val pm = context.packageManager
            var packageInfo: PackageInfo? = null
            // Lookup errors are swallowed here, leaving packageInfo null for the !! on the return
            // line.
            try {
                packageInfo = pm.getPackageInfo(context.packageName, 0)
            } catch (e: Exception) {
            }

            return packageInfo!!.versionName
        }

        @Suppress("DEPRECATION")
        fun getAppVersionCode(context: Context): Int {
            var versionCode = 0
            val packageManager = context.packageManager
            try {
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                // From Android P the long version code is used; toInt keeps its low 32 bits, which
                // hold the ordinary version code. A failed lookup leaves 0.
                versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode.toInt()
                } else {
                    packageInfo.versionCode
                }
            } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
            }
            return versionCode
        }

        fun roundCorners(srcBitmap: Bitmap, lastAvtarWidth: Int): Bitmap {

            return try {
                // The result has the source's size and always uses ARGB_8888, so the corners
                // outside the rounded shape are transparent.
                val resultBitmap = Bitmap.createBitmap(
                    srcBitmap.width,
                    srcBitmap.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(resultBitmap)
                val paint = Paint()
                paint.isAntiAlias = true
                val rect = Rect(0, 0, srcBitmap.width, srcBitmap.height)
                val rectF = RectF(rect)

                // The rounded rectangle is drawn first as a mask, with lastAvtarWidth as the
                // radius on both axes; SRC_IN then keeps the source's pixels only where the mask
                // is opaque.
                canvas.drawRoundRect(rectF, lastAvtarWidth.toFloat(), lastAvtarWidth.toFloat(), paint)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

                canvas.drawBitmap(srcBitmap, 0f, 0f, paint)
                // On success the source is recycled, so callers must not draw it again. On failure
                // it is returned as is and not recycled.
                srcBitmap.recycle()
                resultBitmap!!
            } catch (ex: java.lang.Exception) {

                srcBitmap
            }
        }

        fun formatDuration(millis: Long): String {
            // Milliseconds are truncated to whole seconds. For example, 3725000 ms is 3725 s,
            // which is 1 h, 2 min and 5 s, giving "01:02:05"; 65000 ms gives "01:05".
            val seconds = TimeUnit.SECONDS.convert(millis, TimeUnit.MILLISECONDS).toInt()
            val hours = seconds / 3600
            val minutes = (seconds - hours * 3600) / 60
            val remainingSeconds = seconds - hours * 3600 - minutes * 60

            return if (hours > 0) {
                String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
            } else {
                String.format("%02d:%02d", minutes, remainingSeconds)
            }
        }

        fun loadUserImage(url: String?, imageView: SimpleDraweeView) {
            val imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build()
            val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest).setAutoPlayAnimations(true).build()
            imageView.hierarchy?.setFadeDuration(0)
            // The default user image is shown centre-cropped until the request completes, and with
            // zero fade the switch is immediate.
            imageView.hierarchy?.setPlaceholderImage(R.drawable.user_image_default, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP)
            imageView.controller = controller
        }

        fun loadPostImage(postImageUrl: String?, postImage: SimpleDraweeView) {
            // A null or empty link returns at once, so the view keeps whatever it showed before.
            if (postImageUrl.isNullOrEmpty()) {
                return
            }

            val imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(postImageUrl)).setProgressiveRenderingEnabled(true).build()
            // With tap-to-retry, a failed load shows the refresh icon, and tapping the view starts
            // the request again.
            val controller = Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true).setImageRequest(imageRequest).setAutoPlayAnimations(true).build()
            postImage.hierarchy?.setFadeDuration(0)
            postImage.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
            postImage.controller = controller
        }

        // Loads an image and hands the controller events to the shimmer layout when one is given.
        fun loadImageWithShimmer(url: String, imageView: SimpleDraweeView, layout: ShimmerFrameLayout?) {
            val imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build()
            val controller = Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true).setImageRequest(imageRequest).setAutoPlayAnimations(true).build()
            if (layout != null) {
                // When a layout is passed, the listener receives the load events on this
                // controller.
                controller.addControllerListener(ShimmerControllerListener(layout))
            }
            imageView.hierarchy?.setFadeDuration(0)
            imageView.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
            imageView.controller = controller
        }

        fun addFragmentSafely(fragmentManager: FragmentManager?, fragment: Fragment, tag: String) {
            try {
                if (fragmentManager != null) {
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    // commitAllowingStateLoss lets the add happen after the activity saved its
                    // state; the add is then not restored with that state. The fragment is added
                    // without a container view, and any failure is swallowed.
                    fragmentTransaction?.add(fragment, tag)?.commitAllowingStateLoss()
                }
            } catch (ex:Exception) {

            }
        }

        fun getActiveStatus(activeStatus: Long): String {
            var active = "Active just now"
            var activeTime = activeStatus
            // Values below this threshold are taken as seconds and scaled to milliseconds, so both
            // units are accepted.
            if(activeTime<1000000000000L) activeTime *= 1000
            val currentTime = System.currentTimeMillis()
            // A time in the future, or one that is zero or less, leaves "Active just now".
            if (activeTime <= currentTime && activeTime > 0) {
                val timeAgo = currentTime - activeTime

                // Seconds
                if (timeAgo < 1 * 60 * 1000) {
                    active = "Active few seconds ago"
                }
                // Minutes
                else if (timeAgo < 2 * 60 * 1000) {
                    active = "Active a minute ago"
                } else if (timeAgo < 50 * 60 * 1000) {
                    active = "Active " + timeAgo / (60 * 1000) + " minutes ago"
                } else if (timeAgo < 90 * 60 * 1000) {
                    active = "Active an hour ago"
                } else if (timeAgo < 24 * 60 * 60 * 1000) { // Hours
                    active = "Active " + timeAgo / (60 * 60 * 1000) + " hours ago"
                } else if (timeAgo < 48 * 60 * 60 * 1000) {
                    active = "Active on yesterday"
                } else {
                    active = "Active " + timeAgo / (24 * 60 * 60 * 1000) + " days ago"
                }
            }

            return active
        }

        fun clearImageMemory(context: Context) {
            // Glide's clearMemory has to run on the main thread.
            com.bumptech.glide.Glide.get(context.applicationContext).clearMemory()
        }

        fun hideKeyboard(activity: Activity) {
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Without a focused view there is no window token to pass, so the keyboard is left as
            // it is.
            if (manager.isActive && activity.currentFocus != null) {
                manager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            }
        }

        fun pxToDp(px: Float, context: Context): Float {
            val resources: Resources = context.getResources()
            val metrics: DisplayMetrics = resources.getDisplayMetrics()
            // The factor is densityDpi divided by 160. For example, at 480 dpi the factor is 3, so
            // 300 px is 100 dp.
            return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        fun dpToPx(context: Context, dp: Float): Float {
            val resources: Resources = context.getResources()
            val metrics: DisplayMetrics = resources.getDisplayMetrics()
            // This is the inverse of pxToDp: at 480 dpi, 100 dp is 300 px.
            return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

        fun formatTimestamp(msTimestamp: Long): String {
            var msTimestamp = msTimestamp
            // As in getActiveStatus, values below this threshold are treated as seconds.
            if(msTimestamp<1000000000000L) msTimestamp *= 1000

            // Calculate the difference between the current time and the given timestamp
            val delta = System.currentTimeMillis() - msTimestamp

            val secondsInASecond = 1
            val secondsInAMinute = 60 * secondsInASecond
            val secondsInAnHour = 60 * secondsInAMinute
            val secondsInADay = 24 * secondsInAnHour

            // Determine the format based on the time difference
            return when {
                // The cut-offs are elapsed time, not calendar days. Something 20 hours old shows a
                // clock time even if it fell on the previous date, and a future timestamp also
                // shows a clock time.
                delta < secondsInADay * 1000 -> {
                    // Less than a day, format as time
                    val date = Date(msTimestamp)
                    val sdf = SimpleDateFormat("h:mm a", Locale.getDefault())
                    sdf.format(date)
                }
                delta < 2 * secondsInADay * 1000 -> {
                    // Less than two days, return "Yesterday"
                    "Yesterday"
                }
                else -> {
                    // More than two days, format as day/month/year
                    val date = Date(msTimestamp)
                    val sdf = SimpleDateFormat("d/MM/yy", Locale.getDefault())
                    sdf.format(date)
                }
            }
        }

        // Draws the watermark on a cached image, optionally adding a product strip, and writes it to the file.
        @Suppress("DEPRECATION")
        fun createWatermarkedImage(imageUrl: String, file: File?, waterMark: Bitmap, rightImageUrl: String?, rightImageDescription: String?, thumbSize: Float?, textSize: Float?, type: String): File? {
            try {
                val downloadRequest = ImageRequest.fromUri(Uri.parse(imageUrl))
                val cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(downloadRequest, this)

                if (!ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                    return null
                }
                val resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey)
                var readResult: ByteArray? = null
                try {
                    readResult = resource.read()
                } catch (ioe: IOException) {
                    // ignore
                }

                if (readResult == null) {
                    return null
                }

                // Bytes that do not decode into a bitmap also give null.
                val bitmap = BitmapFactory.decodeByteArray(readResult, 0, readResult.size) ?: return null

                val destWidth: Int = bitmap.getWidth()
                val destHeight: Int = bitmap.getHeight()
                var destination: Bitmap? = null

                // Images under 250 px tall get a smaller watermark inset.
                var watermarkPadding = 10.0f
                if(destHeight < 250){
                    watermarkPadding = 7.0f
                }
                // Set watermark to top left with padding
                if (!rightImageUrl.isNullOrEmpty()) {
                    val watermarkRight = ImageRequest.fromUri(Uri.parse(rightImageUrl))
                    val watermarkRightCacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(watermarkRight, this)
                    // A right image missing from the cache falls back to a plain watermarked copy,
                    // but one that is cached and cannot be read makes the whole call return null.
                    if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(watermarkRightCacheKey)) {
                        val rightResource =
                            ImagePipelineFactory.getInstance().getMainFileCache().getResource(watermarkRightCacheKey)
                        var rightReadResult: ByteArray? = null
                        try {
                            rightReadResult = rightResource.read()
                        } catch (ioe: IOException) {
                            // ignore
                        }
                        if (rightReadResult == null) {
                            return null
                        }
                        val rightImage = BitmapFactory.decodeByteArray(rightReadResult, 0, rightReadResult.size)
                        if (rightImage != null) {
                            if(type == "Charm"){

                                // The "Charm" layout adds a white strip below the image, as tall
                                // as the right image scaled by the app's scale factor.
                                val descriptionHeight = destHeight + (rightImage.height * AppConfigCompanionInstance.scaleFactor).toInt()
                                destination = Bitmap.createBitmap(destWidth, descriptionHeight, bitmap.getConfig())

                                val c = Canvas(destination)
                                c.drawBitmap(bitmap, 0.toFloat(), 0.toFloat(), null) //bitmap
                                c.drawBitmap(waterMark, watermarkPadding, watermarkPadding, null) //watermark

                                // white strip below the image
                                val backgroundPaint = Paint()
                                backgroundPaint.setStyle(Paint.Style.FILL)
                                backgroundPaint.color = Color.WHITE
                                val separatorY = bitmap.height.toFloat()
                                val bottom = descriptionHeight.toFloat()
                                c.drawRect(0f, separatorY, bitmap.width.toFloat(), bottom, backgroundPaint)

                                // Integer arithmetic applies here: thumbSize is truncated first,
                                // so a width of 1000 with a thumbSize of 2.5 gives 1000 / 5 * 2 =
                                // 400. The thumbnail spans from the padding to 385 and sits 10 px
                                // inside the strip at the top and bottom.
                                val calculatedRightWidth = destWidth / 5 * thumbSize!!.toInt()

                                c.drawBitmap(rightImage, null, RectF(watermarkPadding, separatorY + 10.0f, calculatedRightWidth - 15.0f, bottom - 10.0f), null)

                            }else
                            {
                                destination = Bitmap.createBitmap(destWidth, destHeight, bitmap.getConfig())

                                val c = Canvas(destination)
                                c.drawBitmap(bitmap, 0.toFloat(), 0.toFloat(), null) //bitmap

                                c.drawBitmap(waterMark, watermarkPadding, watermarkPadding, null) //watermark

                                // With a thumbSize of 100 and an image height H, the inset is 10.
                                // The square thumbnail fills x 10–110 and y H−110 to H−10, and the
                                // tinted strip starts 20 px above it, at H−120.
                                val waterMarkHeight = thumbSize!! / 10

                                val rightImageTopPad = bitmap.height - thumbSize - waterMarkHeight
                                val rightImageBottomPad = thumbSize + waterMarkHeight
                                val detailsTopPad = thumbSize + rightImageTopPad

                                //paint rectangle
                                val paint = Paint()
                                paint.setStyle(Paint.Style.FILL)
                                paint.color = Color.BLACK
                                // Black at an alpha of 15 out of 255 darkens the strip only
                                // slightly, so the photo still shows through.
                                paint.alpha = 15
                                val stripGap = 2 * waterMarkHeight
                                c.drawRect(0f, (bitmap.height - thumbSize) - stripGap, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)

                                // The right image is centre-cropped to a square and given 7 px
                                // rounded corners before it is scaled into the thumbnail box.
                                c.drawBitmap(TorrerenUtils.roundCorners(TorrerenUtils.cropToSquare(rightImage),7), null, RectF(waterMarkHeight, rightImageTopPad, rightImageBottomPad, detailsTopPad), null)

                                val textPaint = TextPaint()
                                textPaint.setColor(Color.WHITE)
                                textPaint.textSize = textSize!!
                                textPaint.setTextAlign(Paint.Align.LEFT)
                                textPaint.setAntiAlias(true)

                                // The text width is what is left after the thumbnail box and one
                                // more thumbnail width: 1000 − 110 − 100 = 790 in the example
                                // above.
                                val textWidth = bitmap.width - rightImageBottomPad - thumbSize
                                val mTextLayout = StaticLayout(Html.fromHtml(rightImageDescription), textPaint, textWidth.toInt(), Layout.Alignment.ALIGN_NORMAL, 1.toFloat(), 0.toFloat(), false)
                                // The text starts at the thumbnail's top plus half the height of
                                // its own layout, and 20 px to the right of the thumbnail.
                                val textPaintHeight = rightImageTopPad + mTextLayout.height / 2

                                // save and restore undo the translate, so later drawing on this
                                // canvas is not shifted.
                                c.save()
                                c.translate(rightImageBottomPad + stripGap, textPaintHeight)
                                mTextLayout.draw(c)
                                c.restore()
                            }

                        } else {
                            destination = Bitmap.createBitmap(destWidth, destHeight, bitmap.getConfig())
                            val c = Canvas(destination)
                            c.drawBitmap(bitmap, 0.toFloat(), 0.toFloat(), null) //bitmap

                            c.drawBitmap(waterMark, watermarkPadding, watermarkPadding, null) //watermark
                        }

                    } else {
                        destination = Bitmap.createBitmap(destWidth, destHeight, bitmap.getConfig())

                        val c = Canvas(destination)
                        c.drawBitmap(bitmap, 0.toFloat(), 0.toFloat(), null) //bitmap

                        c.drawBitmap(waterMark, watermarkPadding, watermarkPadding, null) //watermark
                    }
                } else {
                    destination = Bitmap.createBitmap(destWidth, destHeight, bitmap.getConfig())

                    val c = Canvas(destination)
                    c.drawBitmap(bitmap, 0.toFloat(), 0.toFloat(), null) //bitmap

                    c.drawBitmap(waterMark, watermarkPadding, watermarkPadding, null) //watermark
                }
                // Without a target file the image is drawn and then discarded, and the method
                // returns null.
                if(file != null)
                {
                    val fos = FileOutputStream(file)
                    try {
                        // WebP at quality 100 is written to the given file; the stream is closed
                        // even when compress or flush throws, and the catch then returns null.
                        destination?.compress(Bitmap.CompressFormat.WEBP, 100, fos)
                        fos.flush()
                    } finally {
                        fos.close()
                    }
                    return file
                }
            } catch (ioe: Exception) {
                return null
            }

            return null
        }

        fun cropToSquare(srcBitmap: Bitmap): Bitmap {
            // The centre square is cut along the longer side. For example, 400×300 starts at x =
            // 200 − 150 = 50 and gives 300×300.
            return if (srcBitmap.width >= srcBitmap.height) {
                Bitmap.createBitmap(
                    srcBitmap,
                    srcBitmap.width / 2 - srcBitmap.height / 2,
                    0,
                    srcBitmap.height,
                    srcBitmap.height
                )
            } else {
                Bitmap.createBitmap(
                    srcBitmap,
                    0,
                    srcBitmap.height / 2 - srcBitmap.width / 2,
                    srcBitmap.width,
                    srcBitmap.width
                )
            }
        }

        fun getBrowserPackage(context: Context): String {
            try {
                // The browser package checked by isChromeInstalled wins when it is installed;
                // otherwise the default handler of a bare http view intent is used.
                if (isChromeInstalled((context))) {
                    return "com.android.chrome"
                } else {
                    val browserIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://")
                    )
                    val resolveInfo =
                        context.packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
                    // With no default handler the result is an empty string, while an exception
                    // gives the literal "com.null"; both are passed to setPackage as they are.
                    return resolveInfo?.activityInfo?.packageName ?: ""
                }
            } catch (e: java.lang.Exception) {
                return "com.null"
            }
        }

        fun openCustomTab(mContext: Context, content: String) {
            try {
                val customTabsIntent = CustomTabsIntent.Builder()
                val backArrow = BitmapFactory.decodeResource(mContext.resources, R.drawable.icons8_left_24)
                // The close button shows the left-arrow drawable and the page title is hidden.
                // Only ActivityNotFoundException is caught, so other failures reach the caller.
                customTabsIntent.setCloseButtonIcon(backArrow)
                customTabsIntent.setShowTitle(false)
                val customIntent = customTabsIntent.build()

                customIntent.intent
                    .setPackage(getBrowserPackage(mContext))
                customIntent.launchUrl(mContext, Uri.parse(content))

            } catch (ex: ActivityNotFoundException) {
                // CustomTabs are not supported on this device
            }

        }


        /** A person's name with each word capitalised, e.g. "anna maria" gives "Anna Maria". */
        fun formatName(name: String): String {
            return titleCaseEachWord(name).trim()
        }

        /**
         * The collage of a look with an outfit count: the first outfitCount card ids (at least
         * one) go into the same collage as buildCollageUrl.
         */
        fun buildCollageUrlForList(cardIds: List<String>, chosenDeviceWidth: Int, charmType: String, outfitCount: Number, dpr: String): String {
            // outfitCount is truncated to an int and raised to at least 1, so 0 or a negative
            // count still gives a one-card collage. A count above the list size takes every id,
            // and buildCollageUrl still uses at most five.
            return buildCollageUrl(cardIds.take(maxOf(1, outfitCount.toInt())), chosenDeviceWidth, charmType, dpr)
        }

        @Suppress("DEPRECATION")
        fun setHtmlText(textView: TextView, string: String) {
            // Mode 0 is the legacy HTML parsing mode; older releases use the deprecated
            // single-argument form.
            textView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(string, 0) else Html.fromHtml(string)
        }

        /**
         * The path part that starts the charm id in a charm deep link (".../charm/<slug>-<id>", or
         * a category link as buildCharmShareUrl makes: ".../style/<slug>/p/<video>-<id>"), or ""
         * when the link is no charm link.
         */
        fun getCharmPath(uri: String): String {
            // Board links are excluded first, even though they contain "/charms/".
            if (uri.contains("/boards/")) return ""
            for (path in arrayOf("/charms/", "/charm/")) {
                if (uri.contains(path)) return path
            }
            // A link without either charm marker falls back to its category marker, and to "" for
            // no category.
            return getUrlCategory(uri)
        }

        fun showMessage(message: String, context: Context) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        /** Closes the screen, sliding it out the way it came in. */
        fun applyBackTransition(activity: Activity) {
            activity.finish()
            // Called right after finish, the override sets the animation used for this screen's
            // exit.
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }

        /** Dismisses every dialog fragment the activity shows. */
        fun dismissAll(activity: androidx.fragment.app.FragmentActivity) {
            for (fragment in activity.supportFragmentManager.fragments) {
                // Only fragments held directly by the activity's support manager are checked;
                // dialogs held as child fragments of another fragment stay open.
                // dismissAllowingStateLoss also works after the state was saved.
                if (fragment is androidx.fragment.app.DialogFragment) fragment.dismissAllowingStateLoss()
            }
        }

        /** Page title of a sketch category: "recipe" gives "Recipe", "hair_care" gives "Hair Care". */
        fun getCategoryTitle(category: String): String {
            // Hyphens and underscores both become spaces first, so "home-and-kitchen" gives "Home
            // And Kitchen". Only the word "at" stays lowercase.
            return formatName(category.replace('_', ' ').replace('-', ' '))
        }

        /**
         * Stored lists are refetched when they were saved more than a day ago or when an earlier
         * sync failed (a retry is pending).
         */
        fun shouldSkipCache(savedAt: Long, retryCount: Int): Boolean {
            // A list saved 25 hours ago is past the one-day limit, so this returns true; any
            // retryCount above 0 also returns true, however fresh the list.
            return Date().time - savedAt > TimeUnit.DAYS.toMillis(1) || retryCount > 0
        }

    }

    /**
     * User-profile and click analytics. Profiles are kept for the session; events go through
     * AnalyticsTracker's senders.
     */
    object AnalyticsHelper {

        /**
         * The map is the lock for both its writers and its readers, so a set and a get cannot
         * interleave.
         */
        private val userProperties = HashMap<String, Any?>()

        fun setUserProperties(firstName: String?, lastName: String?, phone: String?, bio: String?, location: String?,
                              website: String?, age: Int?, email: String?, accessToken: String?) {
            // Every call writes all nine keys, so null arguments replace earlier values with null
            // and do not keep them.
            synchronized(userProperties) {
                userProperties["firstName"] = firstName
                userProperties["lastName"] = lastName
                userProperties["phone"] = phone
                userProperties["bio"] = bio
                userProperties["location"] = location
                userProperties["website"] = website
                userProperties["age"] = age
                userProperties["email"] = email
                // The access token is stored under the key "identity".
                userProperties["identity"] = accessToken
            }
        }

        /**
         * Readers get a copy made under the lock, so they can iterate it later without holding the
         * lock.
         */
        fun getUserProperties(): Map<String, Any?> = synchronized(userProperties) { HashMap(userProperties) }

        fun logScreenEvent(app: com.torreren.android.App, userId: String, screen: String, eventName: String, anonymousId: String) {
            AnalyticsTracker.trackScreenEvent(app, userId, screen, eventName, anonymousId)
        }

        /** A click on an item of the screen; the item id is sent as the action key. */
        fun logEvent(app: com.torreren.android.App, userId: String, screen: String, eventName: String, itemId: String, position: Int?, anonymousId: String) {
            // A null position is sent as the text "Click" in place of a number.
            AnalyticsTracker.trackActionClick(app, userId, screen, eventName, itemId, position?.toString() ?: "Click", anonymousId)
        }

        /** A phone number as the contacts list compares it: digits only, a leading "+" kept. */
        fun format(phone: String?): String {
            if (phone.isNullOrEmpty()) return ""
            // Every non-digit is removed; a "+" is restored only when the trimmed input starts
            // with one. For example, " +91 98-76" gives "+919876".
            val digits = phone.filter { it.isDigit() }
            return if (phone.trim().startsWith("+")) "+$digits" else digits
        }

        /** The cached feed is not used while the stored mode differs from the current one. */
        fun checkDemoMode(storedMode: Any?, currentMode: Any?): Boolean {
            // Any difference by equals counts, including null against a value, and then this
            // returns true.
            return storedMode != currentMode
        }
    }
}
