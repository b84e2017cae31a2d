/*
 * Hosts the main screen: a bottom navigation bar that swaps tab fragments in one container, a
 * header with add, search and help actions, an upload-progress card and a reusable custom
 * snackbar. Startup runs through initializeScreen, which injects the presenter and then either
 * signs in anonymously, fetching tokens before continuing, or goes straight to handleDeepLink.
 * handleDeepLink wires the click listeners, creates the Play in-app update manager and routes the
 * stored link data to a tab or another activity. selectedPosition records the active tab across
 * recreation, and the update-info task created in initAppUpdateManager is read later by
 * setUserVerified and by the check in onResume. An EventBus subscription lets other screens switch
 * tabs or refresh the profile state by posting plain strings.
 */
package com.torreren.android.ui.mainactivity.ui

import android.app.ActivityOptions
import android.app.Dialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.torreren.android.R
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.trending.TrendingBlogsFragment
import com.torreren.android.feed.widgets.HomeFeedFragment
import com.torreren.android.main.contract.HomeModule
import com.torreren.android.main.contract.HomeView
import com.torreren.android.main.contract.DaggerMainComponent
import com.torreren.android.main.presenter.HomePresenter
import com.torreren.android.follow.callbacks.UserProfileFragment
import com.torreren.android.boards.adapter.BoardListFragment
import com.torreren.android.header.ui.CommonVideoFragment
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.services.sync.service.SyncDataWorker
import com.torreren.android.ui.addsection.AddParentActivity
import com.torreren.android.ui.askquestion.answer.view.AnswerActivity
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.chats.messages.view.ChatActivity
import com.torreren.android.ui.help.view.HelpActivity
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.search.fragment.view.SearchParentActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.NetworkUtils
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundColor

class MainActivity : BaseActivity(),
    HomeView, BottomNavigationView.OnNavigationItemSelectedListener {
    fun setSnackView(view: View) {
    }

    fun setSbView(view: View) {
    }

    /**
     * Builder for the exit dialog; it is rebuilt on every back press that shows the dialog and set
     * to null in onDestroy.
     */
    private var builder1: AlertDialog.Builder? = null
    /**
     * Index of the active tab, set by onNavigationItemSelected as 0 home, 1 video, 2 board, 3 mag,
     * 4 profile; refreshList also maps 5 to add and 6 to search. It is saved in
     * onSaveInstanceState and read back in onCreate.
     */
    private var selectedPosition = 0
    override fun getLayoutResId(): Int = R.layout.activity_main
    /**
     * Built once in setupSnackbar. savedMessageText and snackbarActionText belong to the inflated
     * custom layout, while snackbarTextView is the snackbar's own text view, which is kept hidden.
     */
    private var customSnackbar: Snackbar? = null
    private var customSnackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbarTextView: TextView? = null
    private var savedMessageText: TextView? = null
    private var snackbarActionText: TextView? = null
    /**
     * Assigned only in initAppUpdateManager, which runs from handleDeepLink; until then these are
     * null, and the update checks that read them with !! fail inside their try blocks.
     */
    private var appUpdateManager: AppUpdateManager? = null
    private var appUpdateInfoTask: com.google.android.play.core.tasks.Task<AppUpdateInfo>? = null
    private var installStateListener: InstallStateUpdatedListener? = null
    private var currentTab = "home"
    /**
     * Request codes that onActivityResult compares against to tell the flexible and immediate
     * update flows apart.
     */
    private val flexibleUpdateRequestCode = 1
    private val immediateUpdateRequestCode = 2
    /**
     * Set when an immediate update is launched. setUserVerifiedFromPrefs relaunches an in-progress
     * developer-triggered update only while this is true, and it is not saved in the instance
     * state.
     */
    private var updateFlowStarted = false
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * Assigned only in signInAnonymously; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAuth: FirebaseAuth
    /**
     * Flexible-update bottom sheet: built on first use, shown again on later calls and dismissed
     * in onDestroy.
     */
    private var updateDialog: Dialog? = null
    private var updateTextView: TextView? = null

    /**
     * Injected by the Dagger component in initializeScreen. Almost every method reads it, so no
     * code may use it before onCreate reaches that call.
     */
    lateinit var mainPresenter: HomePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so it is already set when the base class's onCreate
        // runs.
        extraText = "HomeScreenActivity"
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only obtains the fused location client; the returned client is not kept.
        com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this)
        // Colouring the status bar needs API 21; this flag lets the window draw the bar
        // background, so the statusBarColor set next takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.white)
        }
        // On recreation, brings back the tab index written in onSaveInstanceState under the same
        // key.
        savedInstanceState?.let {
            selectedPosition = savedInstanceState.getInt("selectedPosition")
        }
        // register throws EventBusException when this subscriber is already registered; the catch
        // keeps a second registration from crashing onCreate.
        try { EventBus.getDefault().register(this) } catch (e: EventBusException) { }
        // pad the fragment container by the bottom navigation height
        main_acitivity_navigation.post {
            // post defers this until after layout, when the navigation bar has a measured height;
            // reading it sooner would give 0 and no padding.
            main_acitivity_fragment.setPaddingRelative(0, 0, 0, main_acitivity_navigation.height)
        }
        initializeScreen()
        // Needs main_parent from the content view set above.
        setupSnackbar()
    }

    /**
     * Logged out: the profile item is relabelled as sign-up and disabled so it can't be selected,
     * and tvProfile is shown as the tap target that opens AuthBottomSheet. Logged in: the item
     * becomes the saved tab and is enabled, tvProfile is hidden, and the avatar is reloaded from
     * the stored URL.
     */
    private fun setProfileMenuState(isLogged: Boolean) {
        val menu = main_acitivity_navigation.menu
        if(!isLogged) {
            menu.findItem(R.id.action_profile).title = getString(R.string.sign_up)
            menu.findItem(R.id.action_profile).isEnabled = false
            tvProfile.visibility = View.VISIBLE

        } else {
            setProfileImage("")
            menu.findItem(R.id.action_profile).title = getString(R.string.title_saved)
            menu.findItem(R.id.action_profile).isEnabled = true
            tvProfile.visibility = View.GONE
        }
    }

    /**
     * Forwards errors reported to the view to AnalyticsTracker.trackError with this screen's name
     * and the presenter's user and session; app!! throws if the base activity's app is null.
     */
    override fun trackEvent(
        from: String,
        eventName: String,
        localizedMessage: String
    ) {
      AnalyticsTracker.trackError(
            this.app!!,
            mainPresenter.userId,
            "MainActivity",
            eventName,
            from,
            localizedMessage,
            false,
            mainPresenter.sessionToken
        )
    }

    /**
     * Same as trackEvent but through trackMessage, passing the optional channel count through
     * unchanged.
     */
    override fun trackEventWithValue(
        from: String,
        eventName: String,
        localizedMessage: String,
        channels: Int?
    ) {
        AnalyticsTracker.trackMessage(
            this.app!!,
            mainPresenter.userId,
            "MainActivity",
            eventName,
            from,
            localizedMessage,
            channels,
            false,
            mainPresenter.sessionToken
        )
    }

    /**
     * First schedules or cancels the daily sync, then waits on the update-info task. An update
     * counts only when its version code differs from the installed one and Play reports it
     * available. Immediate allowed: a logged-in flow starts the immediate update, any other flow
     * shows the flexible sheet if flexible is allowed and otherwise the immediate update.
     * Immediate not allowed: the flexible sheet if allowed, else the force-update dialog in the
     * logged-in flow only, and otherwise nothing.
     */
    override fun setUserVerified(isLoggedInFlow: Boolean) {
        scheduleDataSync()
        try {
            val appVersionCode = TorrerenUtils.getAppVersionCode(this)
            appUpdateInfoTask!!.addOnSuccessListener { appUpdateInfo: AppUpdateInfo? ->
                if (appUpdateInfo != null
                    && appUpdateInfo.availableVersionCode() != appVersionCode
                    && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                ) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        if (isLoggedInFlow) {
                            startImmediateUpdate(appUpdateInfo)
                        } else {
                            if(appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)){
                                showUpdateBottomSheet(appUpdateInfo)
                            } else {
                                startImmediateUpdate(appUpdateInfo)
                            }
                        }
                    } else {
                        if(appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)){
                            showUpdateBottomSheet(appUpdateInfo)
                        } else if(isLoggedInFlow){
                            showForceUpdateDialog()
                        }
                    }
                }
            }
        } catch (e: KotlinNullPointerException) {
        }

    }

    /**
     * Creates the Play update manager and its info task and prepares the install listener without
     * registering it; only startFlexibleUpdate registers it. The listener offers the install
     * snackbar at DOWNLOADED and unregisters itself at INSTALLED. Any exception is swallowed,
     * leaving the fields that were not yet set null.
     */
    private fun initAppUpdateManager() {
        try {
            appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
            appUpdateInfoTask = appUpdateManager!!.appUpdateInfo

            // Create a listener to track request state updates.
            installStateListener = InstallStateUpdatedListener { installState: InstallState ->
                if (installState.installStatus() ==
                    InstallStatus.DOWNLOADED
                ) // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                    showUpdateDownloadedSnackbar() else if (installState.installStatus() ==
                    InstallStatus.INSTALLED
                ) // When status updates are no longer needed, unregister the listener.
                    unregisterUpdateListener()
            }

            val versionName = TorrerenUtils.getAppVersionName(this)

            // Hands the version name, not the version code, to the presenter for its own version
            // check.
            mainPresenter.checkAppVersion(versionName)
        } catch (e: Exception) {
        }
    }

    /**
     * Takes the same branch as the end of initializeScreen: with no login and a blank session
     * token it signs in anonymously when online and otherwise shows the connection error again; in
     * every other case it continues to handleDeepLink.
     */
    override fun onRetry() {
        if (!mainPresenter.isLoggedIn) {
            if (mainPresenter.sessionToken.isBlank()) {
                val connected = NetworkUtils.isNetworkConnected(this)
                if (connected)
                signInAnonymously()
                else showErrorDetail("connectionError")
            } else {
                handleDeepLink()
            }
        } else {
            // user logged in, handle deeplink
            handleDeepLink()
        }
    }

    /**
     * Hides the upload card and changes nothing else.
     */
    override fun showUploadError() {
        crd_video_progress?.visibility = View.GONE
    }

    /**
     * progress is a percentage: below 100 the label reads uploading, and at 100 or more it reads
     * uploaded. For example, 42 shows "42%" with the uploading label. Each call also makes the
     * card visible.
     */
    override fun showProgress(progress: Int) {
        progressBar.progress = progress
        tv_progress.text = "$progress%"

        if(progress < 100) {
            tv_uploading.text = getString(R.string.uploading)

        } else {
            tv_uploading.text = getString(R.string.video_uploaded)
        }

        crd_video_progress?.visibility = View.VISIBLE
    }

    /**
     * Reflects connectivity at the moment of each read; this getter never returns null, even
     * though the type allows it.
     */
    override val isPollingEnabled: Boolean? get() {
        return NetworkUtils.isNetworkConnected(this)
    }

    /**
     * Requests a fresh ID token for the current Firebase user. If that succeeds with a non-empty
     * token, it stores the user id and the token, starts an asynchronous instance-ID fetch whose
     * token is saved later, and goes on to handleDeepLink without waiting for that fetch. A failed
     * task hides progress and shows an error toast, and a null current user leaves the method
     * doing nothing.
     */
    private fun fetchAuthToken(userId: String) {
        try {
            val auth = FirebaseAuth.getInstance()
            val user = auth.currentUser
            user?.let {
                // Passing true forces a refresh instead of returning a cached token.
                val task = it.getIdToken(true)
                task?.addOnCompleteListener { task1 ->
                    if (task1.isSuccessful) {
                        val idToken = task1.result?.token
                        if (!idToken.isNullOrEmpty()) {
                            mainPresenter.saveAuid(userId)
                            mainPresenter.saveToken(idToken)
                            val instanceIdTask: Task<InstanceIdResult> =
                                FirebaseInstanceId.getInstance().instanceId
                            instanceIdTask.addOnCompleteListener { task ->
                                if (!task.isSuccessful) {
                                    return@addOnCompleteListener
                                }
                                // Get new Instance ID token
                                val token = task.result?.token!!
                                mainPresenter.saveUserToken(token)
                            }
                            // These run before the instance-ID callback fires, so link handling
                            // does not wait for that token.
                            hideProgress()
                            handleDeepLink()
                        }
                    } else {
                        hideProgress()
                        showToast(resources.getString(R.string.oops_error))
                    }
                }
            }
        } catch (e: IllegalArgumentException) {

            showToast(resources.getString(R.string.some_error))
        } catch (e: Exception) {

            showToast(resources.getString(R.string.some_error))
        }
    }

    /**
     * Collects installed package names for the presenter. Names starting with com.android,
     * com.google, com.oneplus, qualcomm or fingerprint are skipped through the labelled continue,
     * and of the rest only names starting with com are kept. For example, com.foo.bar is kept,
     * while org.foo.bar and com.google.x are not. Any failure drops the whole list without
     * reporting anything.
     */
    private fun sendInstalledPackages() {
        try {
            val pm = packageManager

            //get a list of installed apps.
            val packages = pm.getInstalledApplications(PackageManager.GET_META_DATA)
            val appsList = arrayListOf<String>()
            installedLoop@ for (packageInfo in packages) {
                when {
                    packageInfo.packageName.startsWith("com.android") -> continue@installedLoop
                    packageInfo.packageName.startsWith("com.google") -> continue@installedLoop
                    packageInfo.packageName.startsWith("com.oneplus") -> continue@installedLoop
                    packageInfo.packageName.startsWith("qualcomm") -> continue@installedLoop
                    packageInfo.packageName.startsWith("fingerprint") -> continue@installedLoop
                }
                // The true argument makes this prefix check case-insensitive, so COM.foo also
                // passes, while the skip checks above are case-sensitive.
                if (packageInfo.packageName.startsWith("com", true)) {
                    appsList.add(packageInfo.packageName)
                }
            }
            mainPresenter.fetchAppsList(appsList)
        } catch (e: Exception) {
        }
    }

    /**
     * Builds one reusable LENGTH_LONG snackbar with empty text, hides its default text and adds a
     * custom layout inside it; showSnackbarMessage later only changes the custom text. The
     * snackbar view gets 15px margins on each side, a background colour of 0, which is fully
     * transparent, and an elevation of 6.
     */
    private fun setupSnackbar() {
        customSnackbar = Snackbar.make(
            main_parent,
            "",
            Snackbar.LENGTH_LONG
        )

        // The as cast throws if the snackbar's view is not a SnackbarLayout.
        customSnackbarLayout = customSnackbar?.view as Snackbar.SnackbarLayout
        snackbarTextView = customSnackbarLayout?.findViewById(R.id.snackbar_text)
        // INVISIBLE rather than GONE, so the default text still takes up its layout space under
        // the custom view.
        snackbarTextView?.visibility = View.INVISIBLE
        val snackView = View.inflate(
            applicationContext,
            R.layout.custom_snackbar,
            null
        )
        val snackbarView = customSnackbar?.view
        val params =
            snackbarView?.layoutParams as? ViewGroup.MarginLayoutParams
        // The as? cast above leaves params null for layout params without margins, in which case
        // no margins are set.
        params?.setMargins(15, 15, 15, 15)
        snackbarView?.layoutParams = params
        if (snackbarView != null) {
            snackbarView.backgroundColor = 0
        }
        ViewCompat.setElevation(snackbarView!!, 6F)

        savedMessageText =
            snackView.findViewById(R.id.saved_message_text)
        snackbarActionText = snackView.findViewById(R.id.view)
        savedMessageText?.setTextColor(Color.WHITE)
        customSnackbarLayout?.addView(snackView)
    }

    /**
     * If the launching intent has loadBoard set to true, this opens the profile tab directly.
     * Otherwise it maps selectedPosition to a tag and shows a new HomeFeedFragment under that tag;
     * if a fragment with the tag already exists, showFragment shows that one instead. For example,
     * position 3 with an existing mag fragment shows that fragment, and with no such fragment a
     * home feed is added under the tag mag. The navigation listener and the profile item state are
     * set afterwards on both paths.
     */
    override fun refreshList() {

        val openBoardScreen = intent.getBooleanExtra("loadBoard", false)
        if (openBoardScreen) {
            main_acitivity_navigation.menu.findItem(R.id.action_profile).isChecked = true
            val fragmentCollection = UserProfileFragment()
            showFragment(fragmentCollection, "profile")
        } else {
            // onNavigationItemSelected only sets positions 0 to 4. Positions 5 and 6 map to add
            // and search, and any other value leaves currentTab as it was.
            when (selectedPosition) {
                0 -> currentTab = "home"
                1 -> currentTab = "video"
                2 -> currentTab = "board"
                3 -> currentTab = "mag"
                4 -> currentTab = "profile"
                5 -> currentTab = "add"
                6 -> currentTab = "search"
                else -> {
                }
            }
            // else display the home fragment
            val userFragment =
                HomeFeedFragment()
            intent?.let {
                intent.getBooleanExtra("ANONYMOUSUSER", false)
                userFragment.arguments = Bundle()
            }
            showFragment(userFragment, currentTab)
        }
        // A null tint list keeps the menu icons in their own colours.
        main_acitivity_navigation.itemIconTintList = null
        // attach the navigation listener
        main_acitivity_navigation.setOnNavigationItemSelectedListener(this)

        if(mainPresenter.isLoggedIn) {
            setProfileMenuState(true)
        } else {
            setProfileMenuState(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key must match the one onCreate reads back.
        outState.putInt("selectedPosition", selectedPosition)
        super.onSaveInstanceState(outState)
    }


    /**
     * Switches tabs by hiding rather than removing. The current primary navigation fragment is
     * hidden, and a fragment already added under the tag is shown again with its state kept. The
     * fragment passed in is added only when the tag is new; otherwise it and its arguments go
     * unused. For example, two calls with the tag profile add one UserProfileFragment and then
     * show it again. The shown fragment becomes the primary navigation fragment, which is how the
     * next call finds what to hide.
     */
    private fun showFragment(
        fragment: Fragment,
        tag: String
    ) {
        try {
            val mFragmentManager = supportFragmentManager
            val ft: FragmentTransaction = mFragmentManager.beginTransaction()
            val current = mFragmentManager.primaryNavigationFragment
            if (current != null) {
                ft.hide(current)
            }

            var fragmentTemp = mFragmentManager.findFragmentByTag(tag)
            if (fragmentTemp == null) {
                fragmentTemp = fragment
                ft.add(R.id.main_acitivity_fragment, fragmentTemp, tag)
            } else {
                ft.show(fragmentTemp)
            }
            ft.setPrimaryNavigationFragment(fragmentTemp)
            ft.setReorderingAllowed(true)
            // Allows committing after the state is saved, at the cost of this change being lost if
            // the activity is restored; any failure is swallowed by the catch.
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    /**
     * An immediate update that did not return RESULT_OK shows a message and sends the user to the
     * home screen. A flexible update that did not return RESULT_OK shows the message and
     * unregisters the install listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == immediateUpdateRequestCode) {
            if (resultCode != RESULT_OK) {
                val message = getString(R.string.app_update_failed)
                showInfo(message)
                val startMain = Intent(Intent.ACTION_MAIN)
                startMain.addCategory(Intent.CATEGORY_HOME)
                startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(startMain)
            }
        } else if (requestCode == flexibleUpdateRequestCode) {
            if (resultCode != RESULT_OK) {
                val message = getString(R.string.app_update_failed)
                showInfo(message)

                unregisterUpdateListener()
            }
        }
    }

    /**
     * Writes the last-active timestamp while the presenter is still attached, then unregisters
     * from EventBus and the update listener before detaching the presenter.
     */
    override fun onDestroy() {
        setActiveNowStatus()
        EventBus.getDefault().unregister(this)
        unregisterUpdateListener()
        mainPresenter.detachView()
        if (builder1 != null) {
            builder1 = null
        }
        if (updateDialog != null) {
            updateDialog?.dismiss()
        }
        super.onDestroy()
    }

    /**
     * EventBus delivers every posted String here, including ones this class posts itself such as
     * feed_updated, and unmatched strings are ignored. With the default POSTING mode this runs on
     * the posting thread, so posts that change views must be made on the main thread.
     */
    @Subscribe
    fun onMessageEvent(message: String) {
        when {
            message == "OpenUserFragment" -> {
                main_acitivity_navigation.menu.findItem(R.id.action_profile).isChecked = true
                val fragmentCollection = UserProfileFragment()
                showFragment(fragmentCollection, "profile")
            }
            message.startsWith("RefreshProfileImage") -> {
                // Splits on every dash and uses the second piece, so RefreshProfileImage-abc loads
                // abc and RefreshProfileImage-a-b passes only a.
                val data = message.split("-")
                setProfileImage(data[1])
            }
            message == "OpenFeed" -> {
                // Clicking the item view selects the item through the navigation bar, so
                // onNavigationItemSelected runs as it would for a user tap, analytics included.
                val menuItem = (main_acitivity_navigation.findViewById<View>(R.id.action_home) as View)
                menuItem.performClick()
            }
            message == "LoggedIn" -> {
                setProfileMenuState(true)
                EventBus.getDefault().post("feed_updated")
            }
            message == "openQuestionsList" -> {
                (main_acitivity_navigation.findViewById<View>(R.id.action_mag) as View).performClick()
                EventBus.getDefault().post("openQuestionsListMain")
            }
        }
    }


    /**
     * Each branch posts a navigation event, logs the click, shows the profile header only for the
     * profile tab, shows the tab's fragment under a fixed tag and records selectedPosition.
     * Returning true lets the bar mark the item as selected, and unknown ids also return true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val userProfileFragment =
            supportFragmentManager.findFragmentByTag("profile")

        if (userProfileFragment != null && userProfileFragment.isVisible) {
            val flag =
                userProfileFragment as? FlagProvider
            flag?.isFlagSet()
        }

        when (item.itemId) {

            R.id.action_profile -> {
                EventBus.getDefault().post("NavPrflSelected")
                AnalyticsTracker.trackKeyAction(
                    app!!,
                    mainPresenter.userId, "MainActivity",
                    "Bottom_Navigation_Bar_Click",
                    "Saved",
                    "Click",
                    mainPresenter.sessionToken
                )
                rl_profile_design.visibility = View.VISIBLE
                showFragment(
                    UserProfileFragment(),
                    "profile"
                )
                selectedPosition = 4
                return true
            }

            // This tag is Video with a capital V, while refreshList uses video for position 1;
            // tags are matched exactly, so the two name different fragments.
            R.id.action_videos -> {

                EventBus.getDefault().post("NavSelected")
                AnalyticsTracker.trackKeyAction(
                    app!!,
                    mainPresenter.userId, "MainActivity",
                    "Bottom_Navigation_Bar_Click",
                    "Trending_Videos",
                    "Click",
                    mainPresenter.sessionToken
                )
                rl_profile_design.visibility = View.GONE
                val bundle = Bundle()
                bundle.putString(
                    "selectedType",
                    "home"
                )
                bundle.putBoolean(
                    "heading",
                    true
                )
                val videosFragment =
                    CommonVideoFragment()
                // The arguments take effect only when the Video tag is new; otherwise showFragment
                // reuses the existing fragment.
                videosFragment.arguments = bundle
                showFragment(
                    videosFragment,
                    "Video"
                )
                selectedPosition = 1
                return true
            }

            R.id.action_mag -> {
                EventBus.getDefault().post("NavSelected")
                AnalyticsTracker.trackKeyAction(
                    app!!,
                    mainPresenter.userId, "MainActivity",
                    "Bottom_Navigation_Bar_Click",
                    "Articles",
                    "Click",
                    mainPresenter.sessionToken
                )
                rl_profile_design.visibility = View.GONE
                showFragment(
                    TrendingBlogsFragment(),
                    "mag"
                )
                selectedPosition = 3
                return true
            }

            R.id.action_boards -> {
                EventBus.getDefault().post("NavSelected")
                AnalyticsTracker.trackKeyAction(
                    app!!,
                    mainPresenter.userId, "MainActivity",
                    "Bottom_Navigation_Bar_Click",
                    "Trending_Boards",
                    "Click",
                    mainPresenter.sessionToken
                )
                rl_profile_design.visibility = View.GONE
                val bundle = Bundle()
                bundle.putBoolean(
                    "isAnotherUser",
                    true
                )
                bundle.putBoolean(
                    "heading",
                    true
                )
                bundle.putString(
                    "selectedType",
                    "home"
                )
                val fragmentCollection =
                    BoardListFragment()
                fragmentCollection.arguments = bundle
                showFragment(
                    fragmentCollection,
                    "board"
                )
                selectedPosition = 2
                return true
            }

            R.id.action_home -> {
                EventBus.getDefault().post("NavSelected")
                AnalyticsTracker.trackKeyAction(
                    app!!,
                    mainPresenter.userId, "MainActivity",
                    "Bottom_Navigation_Bar_Click",
                    "Home_Feed",
                    "Click",
                    mainPresenter.sessionToken
                )
                rl_profile_design.visibility = View.GONE
                // else display the home fragment
                val userFragment =
                    HomeFeedFragment()

                intent?.let {
                    intent.getBooleanExtra(
                        "ANONYMOUSUSER",
                        false
                    )
                    userFragment.arguments = Bundle()
                }
                showFragment(
                    userFragment,
                    "home"
                )
                selectedPosition = 0
                return true
            }
        }
        return true
    }

    /**
     * Attaches the presenter again on every resume (onDestroy detaches it) and checks for a
     * pending update. With a stored deviceToken it activates the presenter and tracks upload
     * progress for that token; with no token it hides the progress card.
     */
    override fun onResume() {
        super.onResume()
        mainPresenter.attachView(this)
        setUserVerifiedFromPrefs()
        val deviceToken = mainPresenter.deviceToken
        if (deviceToken.isNotEmpty()) {
            mainPresenter.activate()
            mainPresenter.trackUploadProgress(deviceToken)
        } else {
            crd_video_progress.visibility = View.GONE
        }
    }

    /**
     * Shows the profile image, falling back to the stored avatar when the path is empty.
     */
    private fun setProfileImage(imagePath: String) {
        val userAvatar = mainPresenter.avatarUrl
        main_acitivity_iv_dummy.visibility = View.VISIBLE

        val image = if (imagePath.isEmpty()) userAvatar else imagePath

        // Passes a size of 100 and the app version to build the URL; translationZ of 1 draws the
        // image above views at the same level.
        val imageUrl = TorrerenUtils.buildAvatarUrl(image, 100, this.app!!.appVersion)
        TorrerenUtils.loadUserImage(imageUrl, main_acitivity_iv_dummy)
        main_acitivity_iv_dummy.translationZ = 1F
    }

    /**
     * Dialog whose only button opens this package's Play Store listing. If no activity can handle
     * that intent, the error is ignored and the dialog still closes, leaving the user in the app.
     */
    private fun showForceUpdateDialog() {
        val dialogUpdate = AlertDialog.Builder(this)
        dialogUpdate.setTitle("New version available")
        dialogUpdate.setMessage("This current version is deprecated. Please update to the new version to continue.")
        dialogUpdate.setPositiveButton("UPDATE") { di, i ->
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            } catch (e: Exception) {
                // ignored
            }
            di.dismiss()
        }

        val alert = dialogUpdate.create()
        // With setCancelable(false), back presses and outside taps do not close the dialog, so the
        // button is the only way out.
        alert.setCancelable(false)
        alert.show()
    }

    /**
     * Sets up the click listeners and the update manager, loads session data and saves the
     * instance-ID token asynchronously. When isPremium is true it routes on the stored link:
     * keyType chooses the destination, keyName is the target id, and valueName and valueKey carry
     * extra data such as a post id or the tab to open; an empty keyName routes nothing. At the end
     * it refreshes the Firebase ID token into the presenter.
     */
    private fun handleDeepLink() {
        this.setClickListeners()
        this.initAppUpdateManager()
        initPlaceholder()
        mainPresenter.loadSessionData()

        // Call this method to fetch the latest installation token
        val instanceIdTask: Task<InstanceIdResult> = FirebaseInstanceId.getInstance().instanceId
        instanceIdTask.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            // Get new Instance ID token
            val fcmToken = task.result?.token
            mainPresenter.saveUserToken(fcmToken.toString())
        }

        if (mainPresenter.isPremium) {
            // Local names: keyName comes from deepLinkId, keyType from country, valueName from
            // deviceId and valueKey from adId.
            val keyName = mainPresenter.deepLinkId
            val keyType = mainPresenter.country
            val valueName = mainPresenter.deviceId
            val valueKey = mainPresenter.adId
            when {
                keyName.isNotEmpty() -> when {
                    keyType == "board" -> {
                        if (keyName.isNotEmpty()) {
                            val intent = Intent(this, BoardDetailActivity::class.java)
                            intent.putExtra("boardId", keyName)
                            intent.putExtra(
                                "selectedType",
                                "user"
                            )
                            intent.putExtra(
                                "isAnotherUser",
                                "search"
                            )
                            intent.putExtra("openWith", valueKey)
                            startActivity(intent)
                        } else {
                            val message = getString(R.string.cant_able_board)
                            showToast(message)
                        }
                    }
                    keyType == "boards_trending" -> {
                        // select the boards tab from the navigation
                        main_acitivity_navigation.selectedItemId = R.id.action_boards
                    }
                    // The labelled run lets each matched case return@userLink and skip the
                    // fallback at the end. Cases are checked in this order: the user's own
                    // collection link opens the profile tab with CHARMCOLLECTION; the user's own
                    // post opens the profile with POSTS and POSTID; another user's post opens
                    // their profile activity on that post; any other link opens the other user's
                    // profile activity or the user's own profile tab. For example, keyName equal
                    // to the user id with valueKey post takes the second case.
                    keyType == "user" -> run userLink@{
                        when {
                            valueKey == "collection" -> {
                                if (mainPresenter.userId == keyName) {
                                    main_acitivity_navigation.menu.findItem(R.id.action_profile).isChecked = true
                                    val fragmentProfile = UserProfileFragment()
                                    val bundle = Bundle()
                                    bundle.putString(
                                        "COLLECTION",
                                        "CHARMCOLLECTION"
                                    )
                                    fragmentProfile.arguments = bundle
                                    rl_profile_design.visibility = View.VISIBLE
                                    showFragment(fragmentProfile, "profile")
                                    selectedPosition = 4
                                    return@userLink
                                }
                            }
                        }
                        when {
                            valueKey == "post" -> {
                                if (mainPresenter.userId == keyName) {
                                    main_acitivity_navigation.menu.findItem(R.id.action_profile).isChecked = true
                                    val fragmentProfile = UserProfileFragment()
                                    val bundle = Bundle()
                                    bundle.putString(
                                        "COLLECTION",
                                        "POSTS"
                                    )
                                    bundle.putString("POSTID", valueName)
                                    fragmentProfile.arguments = bundle
                                    rl_profile_design.visibility = View.VISIBLE
                                    showFragment(fragmentProfile, "profile")
                                    selectedPosition = 4
                                    return@userLink
                                }
                            }
                        }
                        when {
                            valueKey == "post" -> {
                                if (mainPresenter.userId != keyName) {
                                    val intent = Intent(this, UserProfileActivity::class.java)
                                    intent.putExtra("userId", keyName)
                                    intent.putExtra("openWith", "POSTS")
                                    intent.putExtra("itemId", valueName)
                                    startActivity(intent)
                                    return@userLink
                                }
                            }
                        }
                        if (keyName != mainPresenter.userId) {
                            val intent = Intent(this, UserProfileActivity::class.java)
                            intent.putExtra("userId", keyName)
                            startActivity(intent)
                        } else {
                            rl_profile_design.visibility = View.VISIBLE
                            showFragment(
                                UserProfileFragment(),
                                "profile"
                            )
                            selectedPosition = 4
                        }
                    }
                    // Only acts when logged in and otherwise does nothing. The posted event is
                    // OpenBoardsFragment followed by keyType, which is OpenBoardsFragmentcollab
                    // here.
                    keyType == "collab" -> {
                        if (mainPresenter.isLoggedIn) {
                            main_acitivity_navigation.menu.findItem(R.id.action_profile).isChecked = true
                            val fragmentCollection = UserProfileFragment()
                            val bundle = Bundle()
                            bundle.putString("COLLECTION", "BOARDSCOLLECTION")
                            fragmentCollection.arguments = bundle
                            rl_profile_design.visibility = View.VISIBLE
                            showFragment(fragmentCollection, "profile")
                            selectedPosition = 4
                            EventBus.getDefault().post("OpenBoardsFragment" + keyType)
                        }
                    }
                    keyType == "video" -> {
                        if (keyName.isEmpty()) {
                            val message = getString(R.string.cant_play)
                            showToast(message)
                        } else {
                            val intent = Intent(this, VideoDetailsActivity::class.java)
                            intent.putExtra("videoId", keyName)
                            intent.putExtra("videoUrl", "")
                            intent.putExtra("videoName", "")
                            startActivity(intent)
                        }
                    }
                    keyType == "charm" -> {
                        try {
                            val intent =
                                Intent(this, DorroNiaFragment::class.java)
                            // keyName must parse as an Int; a non-numeric id throws
                            // NumberFormatException, which the catch swallows, so nothing opens.
                            intent.putExtra("CHARMID", keyName.toInt())
                            if (mainPresenter.adId.isNotEmpty()) {
                                intent.putExtra("boardCategory", mainPresenter.adId)
                            }
                            startActivity(intent)
                        } catch (e: Exception) {

                        }
                    }
                    keyType == "search" -> {
                        try {
                            val intent =
                                Intent(this, SearchActivity::class.java)
                            // Only %20 is turned into a space; other percent escapes are passed
                            // through as they are.
                            intent.putExtra("text", keyName.replace("%20", " "))
                            intent.putExtra("openWithTab", valueKey)
                            startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }
                    keyType == "article" -> {
                        // Switches to the articles tab first, so that tab is active under the
                        // detail activity that opens next.
                        main_acitivity_navigation.selectedItemId = R.id.action_mag
                        val intent =
                            Intent(this, BlogDetailActivity::class.java)
                        intent.putExtra("type", "single")
                        intent.putExtra("blogId", keyName)
                        startActivity(intent)
                    }
                    keyType == "article_trending" -> {
                        // select the articles tab from the navigation
                        main_acitivity_navigation.selectedItemId = R.id.action_mag
                    }
                    keyType == "video_trending" -> {
                        // select the videos tab from the navigation
                        main_acitivity_navigation.selectedItemId = R.id.action_videos
                    }
                    keyType == "share" -> {
                        // Logged out: shows the sign-in sheet and returns from handleDeepLink
                        // altogether, which skips setAnalyticsEnabled(false) and the ID-token
                        // refresh below.
                        if (!mainPresenter.isLoggedIn) {
                            TorrerenUtils.addFragmentSafely(
                                supportFragmentManager,
                                AuthBottomSheet(),
                                "auth"
                            )
                            return
                        } else {
                            val intent =
                                Intent(this, AddParentActivity::class.java)
                            intent.putExtra("url", keyName)
                            startActivity(intent)
                        }
                    }
                    keyType == "signup" -> {
                        mainPresenter.startSignUp()
                    }
                    keyType == "forceUpdate" -> {
                        // open app store for update
                        showForceUpdateDialog()
                    }
                    keyType == "chat" -> {
                        val intent = Intent(this, ChatActivity::class.java)
                        intent.putExtra("visitUserId", keyName)
                        intent.putExtra("userName", valueName)
                        startActivity(intent)

                    }
                    keyType == "question" -> {
                        // Question and answer links open the same screen with the same extras.
                        val intent = Intent(this, AnswerActivity::class.java)
                        intent.putExtra("fromViewAll", true)
                        intent.putExtra("questionId", keyName)
                        intent.putExtra("fromList", false)
                        startActivity(intent)
                    }
                    keyType == "answer" -> {
                        val intent = Intent(this, AnswerActivity::class.java)
                        intent.putExtra("fromViewAll", true)
                        intent.putExtra("questionId", keyName)
                        intent.putExtra("fromList", false)
                        startActivity(intent)
                    }
                }
            }
            // Runs after every route except the logged-out share case, and only inside the
            // isPremium branch.
            mainPresenter.setAnalyticsEnabled(false)
        }
        // Forces a token refresh and stores the result only when it is non-empty; on failure the
        // previously stored token stays.
        try {
            val auth = FirebaseAuth.getInstance()
            val user = auth.currentUser
            user?.let {
                val task = it.getIdToken(true)
                task?.addOnCompleteListener { task1 ->
                    if (task1.isSuccessful) {
                        val idToken = task1.result?.token
                        idToken?.let {
                            if (it.isNotEmpty()) mainPresenter.saveToken(it)
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Returns the single snackbar built in setupSnackbar, or null before that has run.
     */
    override fun getSnackbar(): Snackbar? {
        return customSnackbar
    }

    /**
     * Reuses the single snackbar: sets the custom text, shows it and binds the action so that a
     * tap dismisses it and opens the collection tab for type. The listener is replaced on each
     * call, so the most recent type is the one used.
     */
    fun showSnackbarMessage(msg: String, type: String) {
        savedMessageText?.text = msg
        customSnackbar?.show()
        snackbarActionText?.setOnClickListener {
            getSnackbar()?.dismiss()
            openCollectionTab(type)
        }
    }

    fun openCollection(type: String) {
        openCollectionTab(type)
    }

    /**
     * Registers the install listener before launching the flexible flow, so the DOWNLOADED state
     * reaches showUpdateDownloadedSnackbar; without a manager or a listener nothing starts.
     */
    private fun startFlexibleUpdate(appUpdateInfo: AppUpdateInfo) {
        try {
            if (appUpdateManager != null) {
                installStateListener?.let {
                    appUpdateManager?.registerListener(it)
                    appUpdateManager?.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        this,
                        flexibleUpdateRequestCode
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Marks the flow as started before launching it, so the check in onResume can relaunch it. If
     * launching throws, including from !! on a null manager, the store dialog is shown instead.
     */
    private fun startImmediateUpdate(appUpdateInfo: AppUpdateInfo) {
        try {
            updateFlowStarted = true
            appUpdateManager!!.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                this,
                immediateUpdateRequestCode
            )
        } catch (e: IntentSender.SendIntentException) {
            showForceUpdateDialog()
        } catch (e: Exception) {
            showForceUpdateDialog()
        }
    }

    fun isUpdateFlowStarted(): Boolean {
        // Read by setUserVerifiedFromPrefs to decide whether to relaunch the immediate flow.
        return updateFlowStarted
    }

    // Resumes an update that was downloaded or started while the app was in the background.
    private fun setUserVerifiedFromPrefs() {
        // A downloaded flexible update gets only the install prompt. An immediate update still in
        // progress is relaunched only if this activity instance started it, because
        // updateFlowStarted is not persisted.
        try {
            appUpdateInfoTask!!.addOnSuccessListener { appUpdateInfo: AppUpdateInfo? ->
                if (appUpdateInfo != null && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateDownloadedSnackbar()
                    return@addOnSuccessListener
                }
                if (appUpdateInfo != null
                    && appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                    && isUpdateFlowStarted()
                ) {
                    appUpdateManager!!.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        immediateUpdateRequestCode
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    /*
      Needed only for FLEXIBLE update
     */
    private fun showUpdateDownloadedSnackbar() {
        // INDEFINITE keeps the prompt on screen until the user acts; INSTALL calls completeUpdate,
        // which installs the downloaded update and restarts the app.
        try {
            val snackbar: Snackbar = Snackbar.make(
                findViewById(android.R.id.content),
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction("INSTALL") { appUpdateManager!!.completeUpdate() }
            snackbar.setActionTextColor(resources.getColor(R.color.white))
            snackbar.show()
        } catch (e: Exception) {
        }
    }

    /*
    Needed only for FLEXIBLE update
     */
    private fun unregisterUpdateListener() {
        // Called from several places; with no manager or no listener it does nothing.
        if (appUpdateManager != null && installStateListener != null) {
            appUpdateManager?.unregisterListener(installStateListener!!)
        }
    }

    /**
     * With caching off, cancels every WorkManager request for the app, not just the sync, and
     * turns push off. With caching on and the user not onboarded, enqueues a periodic
     * SyncDataWorker every 24 hours that needs a connection and a battery that is not low, with
     * the first run delayed by getAdjustedHoursLeft hours; for example, 5 gives a first run about
     * 5 hours later and then one roughly daily. Both ifs test the same flag, so only one of them
     * applies.
     */
    private fun scheduleDataSync() {
        if(!AppConfig.isCacheEnabled) {
            WorkManager.getInstance(this).cancelAllWork()
            mainPresenter.setPushEnabled(false)
        }
        if(AppConfig.isCacheEnabled) {
            if (!mainPresenter.isOnboarded) {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .build()
                val hoursNext = TorrerenUtils.getAdjustedHoursLeft()
                val photoCheckBuilder =
                    PeriodicWorkRequest.Builder(
                        SyncDataWorker::class.java,
                        24,
                        TimeUnit.HOURS
                    )
                        .setInitialDelay(hoursNext.toLong(), TimeUnit.HOURS)   // setting an initial delay
                        .setConstraints(constraints)
                        .build()

                WorkManager.getInstance(this).enqueue(photoCheckBuilder)
                // Observes with this activity as lifecycle owner, so updates arrive only while it
                // is started; each RUNNING state logs a timestamped sync-start event.
                WorkManager.getInstance(this).getWorkInfoByIdLiveData(photoCheckBuilder.id)
                    .observe(this) { workInfo: WorkInfo ->
                        if (workInfo.state.name == "RUNNING") {
                            try {
                                // Uses the device's current time and the default locale.
                                val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                                val time = format.format(Date())
                                AnalyticsTracker.trackTimeSpent(
                                    this.app!!, mainPresenter.userId,
                                    "DATA_SYNCING_STARTED",
                                    time, mainPresenter.sessionToken
                                )
                            } catch (e: KotlinNullPointerException) {
                            }
                        }
                    }

                mainPresenter.setPushEnabled(true)
            }
        }
    }

    /**
     * Order matters: injection must come before anything reads mainPresenter, and attachView
     * before any presenter call that reports back to the view. It then picks the startup path:
     * logged out with a blank session token needs anonymous sign-in, or a connection error when
     * offline, and otherwise handleDeepLink runs straight away.
     */
    private fun initializeScreen() {
        // get presenter from builder using the dagger 2
        val mainComponent =
            DaggerMainComponent.builder().appModule(
                AppModule(this)
            ).homeModule(
                HomeModule()
            ).build()
        // make mainActivity an injection target
        mainComponent.inject(this)
        // hand the presenter to the base activity
        setPresenter(mainPresenter)
        // attach this view to the presenter
        mainPresenter.attachView(this)
        // An empty path makes setProfileImage load the stored avatar.
        setProfileImage("")
        if (!mainPresenter.isLoggedIn) {
            if(mainPresenter.sessionToken.isBlank()) {
                val connected = NetworkUtils.isNetworkConnected(this)
                if (connected)
                    signInAnonymously()
                else showErrorDetail("connectionError")
            } else {
                handleDeepLink()
            }
        } else {
            handleDeepLink()
        }
        // Both run on every startup path, even before anonymous sign-in has finished, because
        // sign-in is asynchronous.
        sendInstalledPackages()
        updateLocation()
    }

    /**
     * Sends the latitude and longitude fields to the presenter; any exception is swallowed.
     */
    fun updateLocation() {
        try {
            mainPresenter.fetchLocationFeed(latitude, longitude)
        } catch (e: Exception) {}
    }

    /**
     * Shows progress, then signs in anonymously. On success the new user's creation timestamp, as
     * a string, becomes the id passed to fetchAuthToken and trackAnonymousSignUp. Cancellation or
     * failure only hides progress. The listeners are bound to this activity, so they are removed
     * when it stops.
     */
    private fun signInAnonymously() {
        showProgress()
        mAuth = FirebaseAuth.getInstance()
        try {
            val signIn = mAuth.signInAnonymously()
            signIn.addOnCompleteListener(this) { task: Task<AuthResult> ->
                if (task.isSuccessful) {
                    val user = mAuth.currentUser!!
                    // The creation timestamp, not the Firebase uid, serves as this user's id from
                    // here on.
                    val authUserId = user.metadata!!.creationTimestamp.toString()
                    fetchAuthToken(authUserId)
                    mainPresenter.createCleverTapProfile(
                        app?.clevertap,
                        TorrerenUtils.getAndroidId(this)
                    )
                    // track for campaign
                    trackAnonymousSignUp(authUserId)
                }
            }
                .addOnCanceledListener(this) { hideProgress() }
                .addOnFailureListener(this) { hideProgress() }
        } catch (e: IllegalArgumentException) {
            hideProgress()
            showToast(resources.getString(R.string.some_error))
        } catch (e: Exception) {
            hideProgress()
            showToast(resources.getString(R.string.some_error))
        }
    }

    /**
     * Sets the Branch identity to the id and logs a registration event with the Android id as its
     * transaction id; errors are ignored so that sign-in still goes ahead.
     */
    private fun trackAnonymousSignUp(id: String) {
        try {
            // identify the user
            io.branch.referral.Branch.getInstance().setIdentity(id)
            // track the event
            val event = io.branch.referral.util.BranchEvent(io.branch.referral.util.BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION)
            event.setCustomerEventAlias(id)
            event.setTransactionID(TorrerenUtils.getAndroidId(this))
            event.setDescription("Anonymous account created")
            event.addCustomDataProperty("userId", id)
            event.addCustomDataProperty("userName", "Anonymous")
            event.logEvent(this)
        } catch (e: Exception) {
        }
    }



    /**
     * Called from handleDeepLink, and binding again replaces the earlier listeners. The add button
     * and the progress card send logged-out users to AuthBottomSheet instead of AddParentActivity;
     * the card passes deviceToken as url, while the add button passes an empty url.
     */
    private fun setClickListeners() {
        iv_add.setOnClickListener {
            AnalyticsTracker.trackActionClick(
                app!!,
                mainPresenter.userId, "MainActivity",
                "Add_Button_Click",
                "Add", "Click", mainPresenter.sessionToken
            )
            if (!mainPresenter.isLoggedIn) {
                TorrerenUtils.addFragmentSafely(
                    supportFragmentManager,
                    AuthBottomSheet(),
                    "auth"
                )
            } else {
                startActivity(
                    Intent(
                        this,
                        AddParentActivity::class.java
                    ).putExtra(
                        "url", ""
                    )
                )
            }
        }

        ll_search.setOnClickListener {
            AnalyticsTracker.trackActionClick(
                app!!,
                mainPresenter.userId,"MainActivity",
                "Search_Bar_Click",
                "Search", "Click", mainPresenter.sessionToken
            )
            val pairSearch =
                Pair.create<View, String>(
                    ivSearch,
                    getString(R.string.search_icon_trans)
                )

            val pairSearchView =
                Pair.create<View, String>(
                    ll_search,
                    getString(R.string.search_transition)
                )

            // Each pair links a view to a transition name; the destination screen needs matching
            // names for the shared elements to animate between the two screens.
            val options = ActivityOptions.makeSceneTransitionAnimation(
                this,
                pairSearch,
                pairSearchView
            )
            startActivity(
                Intent(
                    this,
                    SearchParentActivity::class.java
                ),
                options.toBundle()
            )
        }

        iv_help.setOnClickListener { startActivity(Intent(this, HelpActivity::class.java)) }
        iv_progress_close.setOnClickListener {
            crd_video_progress.visibility = View.GONE
            // Hiding the card also calls deactivate, the counterpart of the activate call in
            // onResume.
            mainPresenter.deactivate()
        }
        crd_video_progress.setOnClickListener {
            if (!mainPresenter.isLoggedIn) {
                TorrerenUtils.addFragmentSafely(
                    supportFragmentManager,
                    AuthBottomSheet(),
                    "auth"
                )
            } else {
                startActivity(
                    Intent(
                        this,
                        AddParentActivity::class.java
                    ).putExtra(
                        "url", mainPresenter.deviceToken
                    )
                )
            }
        }

        tvProfile.setOnClickListener {
            if (!mainPresenter.isLoggedIn) {
                TorrerenUtils.addFragmentSafely(
                    supportFragmentManager,
                    AuthBottomSheet(),
                    "auth"
                )
            } else {
                setProfileMenuState(true)
            }
        }

    }

    /**
     * Never calls super, so back never finishes the activity directly. When the profile fragment
     * is visible, the exit dialog shows only if it is a FlagProvider whose flag is not set; a set
     * flag, or a fragment that is not a FlagProvider, uses up the back press with no dialog. On
     * any other tab the exit dialog always shows.
     */
    override fun onBackPressed() {
        val userProfileFragment =
            supportFragmentManager.findFragmentByTag("profile")

        if (userProfileFragment != null && userProfileFragment.isVisible) {
            val flag =
                userProfileFragment as? FlagProvider
            if (flag != null && flag.isFlagSet().not()) {
                showExitDialog()
            }
        } else {
            showExitDialog()
        }
    }

    /**
     * Yes sends the user to the home screen instead of finishing, so the activity stays in its
     * task; No cancels the dialog through the shared CancelClickListener.
     */
    private fun showExitDialog() {
        builder1 = AlertDialog.Builder(this)
        builder1!!.setTitle("Exit")
        builder1!!.setMessage("Are you sure you want to exit?")
        builder1!!.setCancelable(true)
        builder1!!.setPositiveButton("Yes") { dialog, id ->
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(startMain)
        }
        builder1!!.setNegativeButton("No", CancelClickListener)
        val alert11 = builder1!!.create()
        alert11.show()
    }

    /**
     * Maps value to the profile fragment's COLLECTION argument: charm gives CHARMCOLLECTION,
     * look_cards gives ARTICLE and anything else gives VIDEOCOLLECTION. It then posts
     * OpenCollectionFragment followed by value, such as OpenCollectionFragmentcharm, or
     * OpenBlogFragment for look_cards. If a profile fragment already exists, showFragment shows it
     * again and this bundle is not applied.
     */
    private fun openCollectionTab(value: String) {
        try {
            main_acitivity_navigation.menu.findItem(R.id.action_profile).isChecked = true
            val fragmentProfile = UserProfileFragment()
            val bundle = Bundle()
            when (value) {
                "charm" -> {
                    bundle.putString("COLLECTION", "CHARMCOLLECTION")
                }
                "look_cards" -> {
                    bundle.putString("COLLECTION", "ARTICLE")
                }
                else -> {
                    bundle.putString("COLLECTION", "VIDEOCOLLECTION")
                }
            }
            fragmentProfile.arguments = bundle
            rl_profile_design.visibility = View.VISIBLE
            showFragment(fragmentProfile, "profile")
            selectedPosition = 4
            if (value != "look_cards") EventBus.getDefault().post("OpenCollectionFragment" + value) else EventBus.getDefault().post("OpenBlogFragment")
        } catch (e: Exception) {
        }
    }

    /**
     * For logged-in users only, writes the current epoch milliseconds to
     * chats/users/<userId>/activeNow in the Realtime Database; errors are ignored.
     */
    private fun setActiveNowStatus() {
        try {
            if(mainPresenter.isLoggedIn) {
                val database: FirebaseDatabase = FirebaseDatabase.getInstance()
                val reference: DatabaseReference =
                    database.getReference().child("chats").child("users")
                reference.child(mainPresenter.userId).child("activeNow").setValue(System.currentTimeMillis())
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The dialog and its view are built once and reused, so later calls only show it again. Full
     * width, wrapped height and bottom gravity give it a bottom-sheet layout. The click listener
     * is bound again on every call, so tapping uses the latest appUpdateInfo, starts the flexible
     * flow and closes the sheet.
     */
    fun showUpdateBottomSheet(appUpdateInfo: AppUpdateInfo) {
        if(updateDialog == null ) {
         val view = layoutInflater.inflate(R.layout.app_update_bottumsheet, null)
        updateTextView = view.findViewById<View>(R.id.tvUpdate) as TextView
        updateDialog = Dialog(this, R.style.MaterialDialogSheet)
            updateDialog?.setContentView(view)
            updateDialog?.setCancelable(true)
            updateDialog?.setCanceledOnTouchOutside(true)
            updateDialog?.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            updateDialog?.window!!.setGravity(Gravity.BOTTOM)
            updateDialog?.show()
        } else {
        updateDialog?.show()
        }
        updateTextView?.isClickable = true
        updateTextView?.setOnClickListener {
            startFlexibleUpdate(appUpdateInfo)
            updateDialog?.dismiss()
        }
    }

    private fun initPlaceholder() {
    }
}
