/*
 * Decides which screen the app opens first. It reads the launching intent, which can be a view
 * link, a text share or an "android_dl" extra, or it waits for the Branch referral callback. Any
 * link is turned into type, subtype, value and extra fields, which navigateNext saves through the
 * presenter before starting onboarding or MainActivity. One link kind, for a user who is not
 * logged in, goes straight to SignUpActivity. setupScreen must run before the intent checks,
 * because it injects the presenter that they read. Every path that leaves sets navigated, so the
 * immediate call, the Branch callback and the 3-second fallback runnable start the next screen at
 * most once between them. Notification channels, push registration and topic subscriptions run in
 * GlobalScope coroutines alongside.
 */
package com.torreren.android.ui.splash.view

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.torreren.android.App
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.ui.base.MvpView
import com.torreren.android.splash.di.DaggerSplashComponent
import com.torreren.android.splash.di.SplashModule
import com.torreren.android.splash.presenter.SplashPresenter
import com.torreren.android.ui.authentication.signup.view.SignUpActivity
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.onboarding.view.OnBoardActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.messaging.FirebaseMessaging
import io.branch.referral.Branch
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity(), MvpView {

    @Inject
    lateinit var splashActivityPresenter: SplashPresenter

    /**
     * Set to true whenever a link or share is recognised, and passed to saveUserDetails so the
     * presenter knows the link fields carry data.
     */
    private var deepLinkHandled = false
    /**
     * Set before any activity is started, and checked by the runnable, the Branch callback and
     * onCreate so that at most one of them navigates.
     */
    var navigated = false
    /**
     * When true, onCreate does not navigate directly; it leaves that to the Branch callback, with
     * the 3-second runnable as a fallback.
     */
    private var delayNavigation = false
    /**
     * Parsed link state. An empty string means nothing was set. handleDeepLink only overwrites the
     * fields its matching branch assigns, so a value from an earlier call can remain.
     */
    private var linkType = ""
    private var linkSubtype = ""
    private var articleLink: String = ""
    private var linkValue = ""
    private var linkExtra = ""
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the activity.
     */
    private val navigationHandler = Handler()
    /**
     * If the Branch callback or a sign-up redirect has already navigated, the delayed run does
     * nothing.
     */
    private val navigationRunnable = Runnable {
        if (!navigated) {
            navigateNext()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startGlobalScope()
        setupScreen()

        // Any exception from the presenter or from link parsing is ignored here; execution
        // continues to the navigation step with whatever fields were set.
        try {
            // Before onboarding is complete, the intent is not parsed at all. The delay gives
            // Branch time to deliver referral parameters, and navigateNext then opens
            // OnBoardActivity.
            if (!splashActivityPresenter.isOnboardingComplete) {
                delayNavigation = true
            } else {
                if (intent != null && intent.data != null) {
                    // App-scheme and Branch links are resolved by the Branch session callback instead
                    if (!"${intent.data}".contains("torreren://") && !"${intent.data}".contains(
                            "torreren.app.link"
                        )
                    ) {
                        // For example, a view link on another host such as ".../question/abc" is
                        // parsed right away, so navigation below is immediate.
                        handleDeepLink(intent.data)
                    } else {
                        delayNavigation = true
                    }
                } else if (intent != null && intent.action.equals("android.intent.action.SEND")) {
                    // A plain text share keeps the shared text as the value; navigateNext forwards
                    // it to MainActivity as the "url" extra.
                    linkType = "share"
                    linkValue = intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""
                    deepLinkHandled = true
                } else {
                    // An intent extra named "android_dl" that carries a link string is parsed the
                    // same way as a view URI.
                    if (intent.extras?.containsKey("android_dl") == true) {
                        handleDeepLink(Uri.parse(intent.getStringExtra("android_dl")))
                    }
                }
            }
        } catch (ex: Exception) {

        }
        // 3000 ms is the longest wait for the Branch callback. Whichever of the two runs first
        // sets navigated and the other skips.
        if (delayNavigation) {
            navigationHandler.postDelayed(navigationRunnable, 3000)
        } else if (!navigated) {
            navigateNext()
        }
    }

    private fun initPreferences() {
        val sharedPref = this.getSharedPreferences("torreren_pref", Context.MODE_PRIVATE)
        val storedLayoutMode = sharedPref.getInt(AppConfig.currentVersionPrefKey, 0)
        // Stored preferences are wiped once until the marker value is written
        if (storedLayoutMode != 1) {
            // The clear and the marker write use separate editors applied in order, so the marker
            // written next is not removed by the clear.
            sharedPref.edit().clear().apply()
            sharedPref.edit().putInt(AppConfig.currentVersionPrefKey, 1).apply()
        }
    }

    /**
     * Registers push only when the manufacturer string matches, ignoring case, and only in the
     * main process. The two credentials passed are concatenations of TorrerenUtils values. Any
     * exception is swallowed.
     */
    private fun initXiaomiPush() {
        try {
            if ("xiaomi".equals(Build.MANUFACTURER, ignoreCase = true) && isMainProcess) {
                com.xiaomi.mipush.sdk.MiPushClient.registerPush(
                    this,
                    TorrerenUtils.getNumericCodeOneValue() + TorrerenUtils.getNumericCodeTwoValue() + TorrerenUtils.getNumericCodeThreeValue(),
                    TorrerenUtils.getNumericCodeFourValue() + TorrerenUtils.getNumericCodeFiveValue() + TorrerenUtils.getNumericCodeSixValue()
                )
                // The registration id is read right after registering and handed to the App's
                // clevertap instance; if the application is not an App, nothing is sent.
                val regId = com.xiaomi.mipush.sdk.MiPushClient.getRegId(this)
                (application as? App)?.clevertap
                    ?.pushXiaomiRegistrationId(regId, true)
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * Creates six channels through CleverTap, all with maximum importance and the final flag set
     * to true. Each channel's id and name are the same string, and its description appends "
     * Channel".
     */
    private fun createNotificationChannels() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                CleverTapAPI.createNotificationChannel(
                    applicationContext,
                    "Recommendations",
                    "Recommendations",
                    "Recommendations Channel",
                    NotificationManager.IMPORTANCE_MAX,
                    true
                )
                CleverTapAPI.createNotificationChannel(
                    applicationContext,
                    "Offers and discounts",
                    "Offers and discounts",
                    "Offers and discounts Channel",
                    NotificationManager.IMPORTANCE_MAX,
                    true
                )
                CleverTapAPI.createNotificationChannel(
                    applicationContext,
                    "News",
                    "News",
                    "News Channel",
                    NotificationManager.IMPORTANCE_MAX,
                    true
                )
                CleverTapAPI.createNotificationChannel(
                    applicationContext,
                    "Activity",
                    "Activity",
                    "Activity Channel",
                    NotificationManager.IMPORTANCE_MAX,
                    true
                )
                CleverTapAPI.createNotificationChannel(
                    applicationContext,
                    "mobile_logout_channel",
                    "mobile_logout_channel",
                    "mobile_logout_channel Channel",
                    NotificationManager.IMPORTANCE_MAX,
                    true
                )
                CleverTapAPI.createNotificationChannel(
                    applicationContext,
                    "Account",
                    "Account",
                    "Account Channel",
                    NotificationManager.IMPORTANCE_MAX,
                    true
                )
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * Order matters here. The preference wipe runs first, then Dagger injection, then presenter
     * use. onCreate reads isOnboardingComplete right after this returns, and subscribeToTopics
     * reads userId.
     */
    private fun setupScreen() {
        initPreferences()

        DaggerSplashComponent.builder()
            .appModule(AppModule(this))
            .splashModule(SplashModule())
            .build()
            .inject(this)
        attachPresenter(splashActivityPresenter)
        // The view is also re-attached in onResume and detached in onDestroy.
        splashActivityPresenter.attachView(this)

        // Logs a "Screen_Loaded" event for this screen, using the presenter's user id and token.
        AnalyticsTracker
            .trackScreenEvent(
                application as App,
                splashActivityPresenter.userId,
                "SplashActivity",
                "Screen_Loaded",
                splashActivityPresenter.token
            )
        subscribeToTopics()
    }

    /**
     * True only if one running process has this process's pid and a name equal to the package
     * name, which is the default name of the main process. runningAppProcesses can return null;
     * assigning it to a non-null List type then throws, and the catch turns that into false.
     */
    private val isMainProcess: Boolean
        get() {
            return try {
                val am: ActivityManager =
                    getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val processInfos: List<ActivityManager.RunningAppProcessInfo> =
                    am.runningAppProcesses
                val mainProcess: String = packageName
                val pid: Int = android.os.Process.myPid()
                var i = 0
                val size: Int = processInfos.size
                while (i < size) {
                    val info: ActivityManager.RunningAppProcessInfo = processInfos[i]
                    if (info.pid == pid && mainProcess == info.processName) {
                        return true
                    }
                    i++
                }
                false
            } catch (ex: Exception) {
                false
            }
        }

    /**
     * navigated is set first so that no other trigger can re-enter. Routing: an incomplete
     * onboarding opens OnBoardActivity whatever the link; "share" opens MainActivity with "url"
     * and start="true"; any other type opens MainActivity, with a "link" extra only for "article"
     * and not for "article_trending". finish() keeps the splash off the back stack.
     */
    private fun navigateNext() {
        navigated = true
        splashActivityPresenter.saveUserDetails(deepLinkHandled, linkType, linkSubtype, linkValue, linkExtra)

        if (!splashActivityPresenter.isOnboardingComplete) {
            startActivity(Intent(this, OnBoardActivity::class.java))
        } else {
            if (linkType.equals("share")) {
                val shareIntent = Intent(this, MainActivity::class.java)
                shareIntent.putExtra("url", linkValue)
                shareIntent.putExtra("start", "true")
                startActivity(shareIntent)
            } else {
                val mainIntent = Intent(this, MainActivity::class.java)
                if (linkType.equals("article")) {
                    mainIntent.putExtra("link", articleLink)
                }
                startActivity(mainIntent)
            }
        }
        finish()
    }

    /**
     * Branch calls this with the session's referral parameters. On a first session, any
     * "referredBy" value is saved as a referral code. If a Branch link was clicked, its
     * "$canonical_url" (escaped with \$ in Kotlin) is parsed like any other link. On an error or
     * null parameters, nothing happens and the fallback runnable navigates. If onCreate already
     * navigated, parsing still updates the fields but no second screen starts.
     */
    val branchCallback = Branch.BranchReferralInitListener { referringParams, error ->
        if (error == null && referringParams != null) {
            if (referringParams.has("+is_first_session") && referringParams.getBoolean("+is_first_session")) {
                if (referringParams.has("referredBy")) {
                    splashActivityPresenter.saveReferralCode(referringParams.getString("referredBy"))
                }
            }
            if (referringParams.has("+clicked_branch_link") && referringParams.getBoolean("+clicked_branch_link")) {
                handleDeepLink(
                    Uri.parse(
                        referringParams.getString(
                            "\$canonical_url"
                        )
                    )
                )
            }
            if (!navigated) {
                navigateNext()
            }
        }
    }

    private fun startGlobalScope() {
        // Runs on the default dispatcher and is not tied to the activity's lifetime, so it can
        // finish after the activity is gone.
        GlobalScope.launch {
            createNotificationChannels()
            initXiaomiPush()
        }
    }

    /**
     * Subscribes to fixed topics. With a null or empty userId, for example "", the device joins
     * "anonymous"; otherwise it leaves "anonymous" and joins a topic named after the user id. It
     * also leaves the topic named by AppConfig.appVersion and joins a fixed literal topic.
     */
    private fun subscribeToTopics() {
        GlobalScope.launch {
            try {
                FirebaseMessaging.getInstance().subscribeToTopic("news")
                FirebaseMessaging.getInstance().subscribeToTopic("androidnews")
                FirebaseMessaging.getInstance().subscribeToTopic("androidactivity")
                if (splashActivityPresenter.userId == null || splashActivityPresenter.userId?.isEmpty() == true) {
                    FirebaseMessaging.getInstance().subscribeToTopic("anonymous")
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("anonymous")
                    FirebaseMessaging.getInstance().subscribeToTopic(splashActivityPresenter.userId)
                }
                FirebaseMessaging.getInstance().unsubscribeFromTopic(AppConfig.appVersion)
                FirebaseMessaging.getInstance().subscribeToTopic("1.1.25")
            } catch (ex: Exception) {

            }
        }
    }

    /**
     * Everything from "?utm_source" onward is removed first. The branches are tested in order and
     * the first match wins, so "/search" is checked before the others, "/boards/" before
     * "/boards", and "/videos/" inside a board link is a board link, not a video. If nothing
     * matches, no field changes.
     */
    fun handleDeepLink(data: Uri?) {
        try {
            var uri = data.toString().substringBefore("?utm_source")
            if (uri.contains("/search")) {
                linkType = "search"
                if (uri.contains("/search/")) {
                    // For "/search/people?q=abc" the subtype is "people" and the value is "abc".
                    // Without "?q=", substringAfter returns the whole string, so the value becomes
                    // the full URI.
                    linkSubtype = uri.substringAfter("/search/").substringBefore("?q=")
                } else {
                    linkSubtype = uri.substringAfter("/search").substringBefore("?q=")
                }
                linkValue = uri.substringAfter("?q=")
                deepLinkHandled = true
            } else if (uri.contains("/boards/")) {
                if (uri.contains("/charms/")) {
                    linkType = "board"
                    linkSubtype = "charms"
                    // For ".../boards/x/charms/123/edit" the value is "123": the text after the
                    // last "/charms/", cut at the next slash.
                    linkValue = uri.substringAfterLast("/charms/").substringBefore("/")
                    deepLinkHandled = true
                } else if (uri.contains("/cards/")) {
                    linkType = "board"
                    linkSubtype = "cards"
                    linkValue = uri.substringAfterLast("/cards/").substringBefore("/")
                    deepLinkHandled = true
                } else if (uri.contains("/videos/")) {
                    linkType = "board"
                    linkSubtype = "videos"
                    linkValue = uri.substringAfterLast("/videos/").substringBefore("/")
                    deepLinkHandled = true
                }
            } else if (uri.contains("/chat/")) {
                linkType = "chat"
                val link = uri.substringAfter("/chat/")
                // "/chat/42/9" gives value "42" and extra "9"; "/chat/42" gives value "42" with
                // the extra cleared.
                if (link.contains("/")) {
                    linkValue = link.substringBefore("/")
                    linkExtra = link.substringAfter("/")
                } else {
                    linkValue = link
                    linkExtra = ""
                }
                deepLinkHandled = true
            } else if (uri.contains("/all-boards/")) {
                linkType = "boards_trending"
                linkSubtype = ""
                linkValue = uri.substringAfterLast("/")
                deepLinkHandled = true
            } else if (uri.contains("/boards")) {
                linkType = "user"
                linkSubtype = ""
                // The user name is the path segment after "/en/"; for ".../en/alice/boards" it is
                // "alice".
                linkValue = uri.substringAfter("/en/").substringBefore("/")
                deepLinkHandled = true
            } else if (uri.contains("/collection/")) {
                linkType = "user"
                linkSubtype = "collection"
                linkValue = uri.substringAfter("/collection/")
                deepLinkHandled = true
            } else if (uri.contains("/post/")) {
                linkType = "user"
                linkSubtype = "post"
                val link = uri.substringAfter("/post/")
                if (link.contains("/")) {
                    linkValue = link.substringBefore("/")
                    linkExtra = link.substringAfter("/")
                } else {
                    linkValue = link
                    linkExtra = ""
                }
                deepLinkHandled = true
            } else if (uri.contains("/question/")) {
                linkType = "question"
                linkSubtype = ""
                linkValue = uri.substringAfterLast("/")
                deepLinkHandled = true
            } else if (uri.contains("/answer/")) {
                linkType = "answer"
                linkSubtype = ""
                linkValue = uri.substringAfterLast("/")
                deepLinkHandled = true
            } else if (uri.contains("/videos/")) {
                linkType = "video"
                linkSubtype = ""
                linkValue = uri.substringAfterLast("/")
                deepLinkHandled = true
            } else if (uri.contains("/popular-videos")) {
                linkType = "video_trending"
                linkSubtype = ""
                linkValue = uri.substringAfterLast("/")
                deepLinkHandled = true
            } else if (TorrerenUtils.getCharmPath(uri).isNotEmpty()) {
                linkType = "charm"
                linkSubtype = ""
                val charmLink = uri.substringAfter(TorrerenUtils.getCharmPath(uri))
                linkValue =
                    if (charmLink.contains("#")) charmLink.substringBeforeLast("#") else charmLink
                // The charm id is the last dash-separated part of the final path segment
                linkValue =
                    (if (linkValue.contains("?")) linkValue.substringBeforeLast("?") else linkValue)
                        .substringAfterLast("/").substringAfterLast("-")
                // The subtype comes from a keyword anywhere in the URI. "-locations-" maps to
                // "travel", and a URI with none of the keywords keeps an empty subtype. Worked
                // example: "red-lipstick-makeup-987?x=1#top" loses "#top" and then "?x=1", which
                // leaves "987" with subtype "makeup".
                if (uri.contains("-makeup-")) {
                    linkSubtype = "makeup"
                } else if (uri.contains("-accessories-")) {
                    linkSubtype = "accessories"
                } else if (uri.contains("-footwear-")) {
                    linkSubtype = "footwear"
                } else if (uri.contains("-locations-")) {
                    linkSubtype = "travel"
                }
                deepLinkHandled = true
            } else if (uri.contains("/entertainment/") || uri.contains("/theedit/")) {
                linkType = "article"
                linkSubtype = ""
                // articleLink comes from the data argument and keeps its query string.
                articleLink = "$data"
                linkValue = uri
                deepLinkHandled = true
            } else if (uri.contains("/entertainment")) {
                linkType = "article_trending"
                linkSubtype = ""
                // Unlike the "article" branch, this reads the activity's current intent rather
                // than the argument. navigateNext does not forward articleLink for this type.
                articleLink = "${intent.data}"
                linkValue = uri
                deepLinkHandled = true
            } else if (uri.contains("/collab/")) {
                linkType = "collab"
                linkSubtype = ""
                linkValue = uri.substringAfterLast("/")
                deepLinkHandled = true
            } else if (uri.contains("/" + AppConfig.uploadVideoType + "/")) {
                linkType = "share"
                linkSubtype = ""
                // The value is the text after the last "?", which is the query string; with no "?"
                // it is the whole URI.
                linkValue = uri.substringAfterLast("?")
                deepLinkHandled = true
            } else if (uri.contains("androidType")) {
                if (uri.contains("emailVerified")) {
                    // Acts only when the presenter's versionCode is 0; otherwise the link is left
                    // unparsed.
                    if (splashActivityPresenter.versionCode == 0) {
                        linkType = "signup"
                        linkSubtype = ""
                        linkValue = uri
                        deepLinkHandled = true
                        // A user who is not logged in is sent straight to SignUpActivity with
                        // isOnboarding. Setting navigated first makes onCreate, the runnable and
                        // the Branch callback skip their own navigation.
                        if (!splashActivityPresenter.isLoggedIn) {
                            splashActivityPresenter.saveUserDetails(
                                deepLinkHandled,
                                linkType,
                                linkSubtype,
                                linkValue,
                                linkExtra
                            )
                            val intentSignup = Intent(this, SignUpActivity::class.java)
                            intentSignup.putExtra("isOnboarding", true)
                            navigated = true
                            startActivity(intentSignup)
                            finish()
                        } else {
                            // A logged-in user keeps the normal flow, with tab 1 selected for the
                            // next screen.
                            splashActivityPresenter.setSelectedTab(1)
                        }
                    }
                }
            } else if (uri.toString().contains("forceUpdate")) {
                linkType = "forceUpdate"
                linkSubtype = ""
                linkValue = uri.toString()
                deepLinkHandled = true
            }
        } catch (ex: Exception) {
        }
    }

    override fun onDestroy() {
        // Removing the pending runnable stops navigateNext from starting an activity after this
        // one is destroyed.
        navigationHandler.removeCallbacks(navigationRunnable)
        splashActivityPresenter.detachView()
        super.onDestroy()
    }

    /**
     * The "branch_force_new_session" extra is added before setIntent, so that reInit starts a
     * fresh Branch session for the new intent. The same callback then parses the new link; if the
     * activity has already navigated, it does not navigate again.
     */
    override fun onNewIntent(intent: Intent) {

        intent.putExtra("branch_force_new_session", true)

        super.onNewIntent(intent)

        setIntent(intent)

        try {
            GlobalScope.launch {
                Branch.sessionBuilder(this@SplashActivity).apply {
                    withCallback(branchCallback)
                    reInit()
                }
            }
        } catch (ex: NullPointerException) {

        }
    }

    override fun onResume() {
        super.onResume()
        splashActivityPresenter.attachView(this)
    }

    /**
     * Starts a Branch session with the current intent's data on every start; the result arrives in
     * branchCallback.
     */
    override fun onStart() {
        super.onStart()
        try {
            GlobalScope.launch {
                Branch.sessionBuilder(this@SplashActivity).apply {
                    withCallback(branchCallback)
                    withData(intent.data)
                    init()
                }
            }
        } catch (ex: NullPointerException) {

        }
    }

    /**
     * The splash screen shows no progress, errors or messages, so these MvpView callbacks have
     * empty bodies.
     */
    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun showErrorMessage(message: String?) {

    }

    override fun showErrorResource(resId: Int) {

    }

    override fun showErrorDetail(errorDetail: String) {

    }

    override fun showParseError(resId: Int) {

    }

    fun attachPresenter(presenter: BasePresenter<*>) {

    }

    override fun showToast(message: String?) {

    }

    override fun showInfo(info: String) {

    }

    override fun showNoInternet() {

    }

    override fun showSessionExpired() {

    }
}
