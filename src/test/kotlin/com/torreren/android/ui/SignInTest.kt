package com.torreren.android.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torreren.android.BackendRule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.R
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.ViewIds
import com.torreren.android.idleUntil
import com.torreren.android.launchSplash
import com.torreren.android.chats.kept
import com.torreren.android.utils.TorrerenUtils
import com.google.firebase.auth.FirebaseAuth
import com.torreren.android.ui.authentication.forgot.view.ForgotPassActivity
import com.torreren.android.ui.authentication.login.view.LoginActivity
import com.torreren.android.ui.authentication.reset.view.ResetPassActivity
import com.torreren.android.ui.authentication.signup.view.SignUpActivity
import com.torreren.android.ui.authentication.verifyotp.view.VerifyOTPActivity
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.onboarding.view.OnBoardActivity
import com.torreren.android.ui.preference.view.FullConfigActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Every test starts from a fresh BackendRule and a Facebook SDK that has been started.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Runs before each test because screens with a Facebook LoginButton need the SDK started, and
     * Robolectric starts no content providers.
     */
    @Before
    fun startFacebook() = startFacebookSdk()

    /**
     * Returns "" when there is no toast or no tv_toast view, so waiting for a non-empty value
     * waits for the first toast.
     */
    private fun toast(): String =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString() ?: ""

    /** Onboarding signs in anonymously, then "continue" opens the home screen as a guest. */
    @Test
    fun onboardingContinuesAnonymously() {
        val onboard = Robolectric.buildActivity(OnBoardActivity::class.java).setup().get()
        // The anonymous sign-in finishes in the background; the click is made only once Firebase
        // has a current user.
        idleUntil { com.google.firebase.auth.FirebaseAuth.getInstance().currentUser != null }
        onboard.findViewById<TextView>(R.id.tv_signin).performClick()
        val next = shadowOf(onboard).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The extra defaults to false when absent, so only an explicit true passes.
        assertTrue(next.getBooleanExtra("ANONYMOUSUSER", false))
    }

    /** A mobile number goes on to the SMS code, and the right code signs the user in. */
    @Test
    fun mobileLoginWithSmsCode() {
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            Intent().putExtra("isOnboarding", true)).setup().get()
        // A five-digit number leaves the button disabled; the ten-digit numbers below are the ones
        // clicked.
        login.findViewById<EditText>(R.id.et_phone).setText("98765")
        assertFalse(login.findViewById<TextView>(R.id.bt_sign_in).isEnabled)
        login.findViewById<EditText>(R.id.et_phone).setText("9876543210")
        login.findViewById<TextView>(R.id.bt_sign_in).performClick()
        idleUntil { toast().isNotEmpty() }
        assertEquals(login.getString(R.string.number_not_registered), toast())
        login.findViewById<EditText>(R.id.et_phone).setText("9000000001")
        login.findViewById<TextView>(R.id.bt_sign_in).performClick()
        val otp = started(VerifyOTPActivity::class.java)
        assertTrue("toast " + toast(), otp != null)

        // Built from the intent the log-in screen started, so the OTP screen gets the number and
        // flags it was sent.
        val verify = Robolectric.buildActivity(VerifyOTPActivity::class.java, otp).setup().get()
        // Moves the main looper's clock 61 seconds ahead so timed posts run; after that the resend
        // row must be visible.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, verify.findViewById<View>(ViewIds.ll_resend).visibility)
        val boxes = listOf(ViewIds.et1, ViewIds.et2, ViewIds.et3, ViewIds.et4, ViewIds.et5, ViewIds.et6)
        // Every box gets "9", a code of 999999, which is refused with "Invalid Code!!".
        boxes.forEach { verify.findViewById<EditText>(it).setText("9") }
        verify.findViewById<TextView>(R.id.bt_verify).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Invalid Code!!", toast())
        boxes.forEachIndexed { i, id -> verify.findViewById<EditText>(id).setText("${i + 1}") }
        verify.findViewById<TextView>(R.id.bt_verify).performClick()
        // During onboarding a verified number leads to the first preferences screen.
        assertTrue(started(FullConfigActivity::class.java) != null)
    }

    /** Email and password sign in, welcomed by name; a wrong password shows the error. */
    @Test
    fun emailLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            Intent().putExtra("isOnboarding", true)).setup().get()
        // Switches the form from phone to email and password fields.
        login.findViewById<TextView>(R.id.tv_or_signin).performClick()
        login.findViewById<EditText>(R.id.et_email).setText("ann@example.com")
        login.findViewById<EditText>(R.id.et_password).setText("secret1")
        login.findViewById<TextView>(R.id.bt_sign_in).performClick()
        assertTrue(started(FullConfigActivity::class.java) != null)
        val me = AppPreferencesHelper(login, "sampleapp_pref").getUserId()
        val name = backend.kept("users").first { it.get("id").asString == me }.get("name").asString
        // The welcome is built from the name the backend keeps for the signed-in id, passed
        // through TorrerenUtils.formatName.
        assertEquals("Welcome back " + TorrerenUtils.formatName(name) + "!", toast())
        // the screen stays open during onboarding: the same account with a wrong password is refused
        login.findViewById<EditText>(R.id.et_email).setText("ann@example.com")
        login.findViewById<EditText>(R.id.et_password).setText("wrong12")
        login.findViewById<TextView>(R.id.bt_sign_in).performClick()
        // The welcome toast is still the latest here, so the wait names the expected text instead
        // of waiting for any toast.
        idleUntil { toast() == login.getString(R.string.invalid_credentials) }
        assertEquals(login.getString(R.string.invalid_credentials), toast())
    }

    /**
     * Subscribes to String events on the default EventBus and records each one in arrival order in
     * got.
     */
    class Events {
        val got = mutableListOf<String>()
        @Subscribe
        fun on(event: String) { got.add(event) }
    }

    /** "add" on the home screen while logged out opens the auth sheet; its log-in signs in and tells the screen. */
    @Test
    fun authSheetSignsIn() {
        // Registered before the home screen opens, so an event posted during setup is recorded
        // too.
        val events = Events().also { EventBus.getDefault().register(it) }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.iv_add).performClick()
        // Lets the sheet's fragment transaction run, so findFragmentByTag finds the sheet.
        ShadowLooper.idleMainLooper()
        val sheet = home.supportFragmentManager.findFragmentByTag("auth") as AuthBottomSheet
        sheet.requireView().findViewById<View>(R.id.btnLogin).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, started(LoginActivity::class.java)).setup().get()
        login.findViewById<TextView>(R.id.tv_or_signin).performClick()
        login.findViewById<EditText>(R.id.et_email).setText("ann@example.com")
        login.findViewById<EditText>(R.id.et_password).setText("secret1")
        login.findViewById<TextView>(R.id.bt_sign_in).performClick()
        idleUntil { "LoggedIn" in events.got }
        // Unregistered before the assertions, so a failed assertion does not leave the subscriber
        // on the shared bus.
        EventBus.getDefault().unregister(events)
        assertTrue(events.got.contains("LoggedIn"))
        // Opened from the sheet, the log-in screen closes instead of going on to the first
        // preferences.
        assertTrue(login.isFinishing)
        assertTrue(AppPreferencesHelper(home, "sampleapp_pref").isSynced)
    }

    /**
     * Returns null when no intent for the class is queued within the wait.
     */
    private fun started(cls: Class<*>) = nextStarted(cls)

    /** Sign up with a name and a new mobile number goes on to the SMS code; a registered number is refused. */
    @Test
    fun mobileSignUp() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, Intent().putExtra("isOnboarding", true)).setup().get()
        signUp.findViewById<EditText>(R.id.et_fname).setText("Ann Lee")
        signUp.findViewById<EditText>(R.id.et_phone).setText("9000000001")
        signUp.findViewById<TextView>(R.id.bt_sign_up).performClick()
        idleUntil { toast().isNotEmpty() }
        assertEquals(signUp.getString(R.string.oops_already_registered), toast())
        signUp.findViewById<EditText>(R.id.et_phone).setText("9876543210")
        signUp.findViewById<TextView>(R.id.bt_sign_up).performClick()
        // A new number reaches the OTP screen marked with "from" = "sign_up", which separates it
        // from the "forgot" flow.
        assertEquals("sign_up", started(VerifyOTPActivity::class.java)!!.getStringExtra("from"))
    }

    /** Sign up with email and password sends the verification mail and shows its dialog; its "Continue" registers
     *  the user and goes on to the first preferences, which the new user (its session in place) gets past. */
    @Test
    fun emailSignUp() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, Intent().putExtra("isOnboarding", true)).setup().get()
        signUp.findViewById<TextView>(R.id.tv_or_signup).performClick()
        signUp.findViewById<EditText>(R.id.et_fname).setText("Ann Lee")
        signUp.findViewById<EditText>(R.id.et_email).setText("ann.lee@example.com")
        signUp.findViewById<EditText>(R.id.et_password).setText("secret1")
        signUp.findViewById<TextView>(R.id.bt_sign_up).performClick()
        // The verification mail is sent in the background, so the wait holds until the dialog
        // shows; the toast is printed if it never does.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue("toast: " + toast(), ShadowDialog.getLatestDialog()?.isShowing == true)
        // tvSkip is the dialog's Continue, which registers the user.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvSkip).performClick()
        val config = Robolectric.buildActivity(FullConfigActivity::class.java, started(FullConfigActivity::class.java)).setup().get()
        // Lets the preferences screen finish the work it posted while starting.
        ShadowLooper.idleMainLooper()
        // Skip goes home only because the new user's session is in place.
        config.findViewById<View>(R.id.tv_skip).performClick()
        assertTrue(started(MainActivity::class.java) != null)
    }

    /** A name of three words signs up whole: the backend keeps "Ann Marie Lee", not "Ann Marie". */
    @Test
    fun emailSignUpKeepsWholeName() {
        val signUp = signUpByEmail("Ann Marie Lee", "ann.marie@example.com")
        val me = AppPreferencesHelper(signUp, "sampleapp_pref").getUserId()
        // All three words are kept in the backend's name field.
        assertEquals("Ann Marie Lee", backend.kept("users").first { it.get("id").asString == me }.get("name").asString)
    }

    /** A referral from the first session's link (splash) is sent with the sign-up, and is not stored as the access token. */
    @Test
    fun referralReachesSignUp() {
        // Gives the splash's link callback a first-session result carrying referredBy = "ref42";
        // the sign-up that follows must carry it.
        launchSplash().branchCallback.onInitFinished(JSONObject().put("+is_first_session", true).put("referredBy", "ref42"), null)
        val prefs = AppPreferencesHelper(signUpByEmail("Ann Lee", "ann.ref@example.com"), "sampleapp_pref")
        // The referral must not end up stored as the access token.
        assertNotEquals("ref42", prefs.getAccessToken())
        assertEquals("ref42", backend.kept("users").first { it.get("id").asString == prefs.getUserId() }.get("referral_code").asString)
    }

    /** Signs up by email from onboarding and skips the dialog that follows; the config screen is started next. */
    private fun signUpByEmail(name: String, email: String): SignUpActivity {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, Intent().putExtra("isOnboarding", true)).setup().get()
        signUp.findViewById<TextView>(R.id.tv_or_signup).performClick()
        signUp.findViewById<EditText>(R.id.et_fname).setText(name)
        signUp.findViewById<EditText>(R.id.et_email).setText(email)
        signUp.findViewById<EditText>(R.id.et_password).setText("secret1")
        signUp.findViewById<TextView>(R.id.bt_sign_up).performClick()
        // The verification dialog is opened after background work, so the wait holds until it
        // shows.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvSkip).performClick()
        // The returned activity's preferences now hold the new user's id.
        assertTrue(started(FullConfigActivity::class.java) != null)
        return signUp
    }

    /** A signed-in user's device token is saved as not anonymous. */
    @Test
    fun signedInTokenIsNotAnonymous() {
        val me = signInWithEmail()
        assertTrue(idleUntil { backend.kept("tokens").any { it.get("userId")?.asString == me } })
        // The newest token record for the user is checked, and its anonymous field must be the
        // string "false".
        assertEquals("false", backend.kept("tokens").last { it.get("userId")?.asString == me }.get("anonymous").asString)
    }

    /** Forgot password by email sends the reset mail for a known account and refuses an unknown one. */
    @Test
    fun forgotPasswordByEmail() {
        signInWithEmail("ann@example.com", "secret1")
        val forgot = Robolectric.buildActivity(ForgotPassActivity::class.java).setup().get()
        forgot.findViewById<EditText>(R.id.et_contact).setText("nobody@example.com")
        forgot.findViewById<TextView>(R.id.bt_submit).performClick()
        idleUntil { toast().isNotEmpty() }
        // An unknown address gets email_not_registered.
        assertEquals(forgot.getString(R.string.email_not_registered), toast())
        forgot.findViewById<EditText>(R.id.et_contact).setText("ann@example.com")
        forgot.findViewById<TextView>(R.id.bt_submit).performClick()
        // The refusal toast is still the latest, so the wait names the reset_link_sent text.
        idleUntil { toast() == forgot.getString(R.string.reset_link_sent) }
        assertEquals(forgot.getString(R.string.reset_link_sent), toast())
    }

    /** First preferences: Done with nothing picked is refused; Skip saves and goes home.
     *  The user who saved them logs in again and lands on the home screen, not the preferences. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun firstPreferences() {
        // A signed-in session is in place before the preferences screen opens.
        signInWithEmail()
        val config = Robolectric.buildActivity(FullConfigActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Each category row lists its own celebrities (movies, TV, music, sports)
        val rows = config.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_celebs)
        // The adapter may not be set yet, so a missing one counts as 0 until four category rows
        // are bound.
        assertTrue(idleUntil { (rows.adapter?.itemCount ?: 0) == 4 })
        // No cross on the empty search field as the screen opens; typing shows it, tapping it clears the text
        val cross = config.findViewById<View>(R.id.iv_searchcross)
        assertEquals(View.GONE, cross.visibility)
        config.findViewById<EditText>(R.id.et_search).setText("pop")
        assertEquals(View.VISIBLE, cross.visibility)
        cross.performClick()
        // Nothing is laid out on its own in Robolectric. The window is measured at exactly 1080 by
        // 1920, then the rows list up to 20000 tall, so RecyclerView binds all four rows and not
        // only those that fit on screen.
        config.window.decorView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        config.window.decorView.layout(0, 0, 1080, 1920)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        // Collects, depth first in child order, the trimmed text of every visible celeb_name in a
        // row.
        fun names(v: View): List<String> = when {
            v.id == R.id.celeb_name && v.visibility == View.VISIBLE -> listOf((v as TextView).text.toString().trim())
            v is android.view.ViewGroup -> (0 until v.childCount).flatMap { names(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Row order matches the adapter: two movie names, then one each for TV, music and sports.
        assertEquals(listOf(listOf("Lead Actress", "Lead Actor"), listOf("Quiz Host"), listOf("Pop Singer"), listOf("Tennis Champion")),
            (0 until rows.childCount).map { names(rows.getChildAt(it)) })
        // A picked celebrity's mark is drawn over its card, and goes when taken back
        val celebs = rows.getChildAt(0).findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // Lays the rows out again so the last click's change is bound. Then
        // findViewHolderForAdapterPosition finds the item, or !! fails if it is not laid out.
        fun markDrawn(i: Int): Boolean {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
            rows.layout(0, 0, 1080, rows.measuredHeight)
            val item = celebs.findViewHolderForAdapterPosition(i)!!.itemView
            // Drawing fills real pixels only under the test's NATIVE graphics mode.
            val bitmap = Bitmap.createBitmap(item.width, item.height, Bitmap.Config.ARGB_8888)
            item.draw(Canvas(bitmap))
            // The check is the pixel 18dp in from the top and right edges. At density 2.0, centre
            // is 36, so the pixel is (width - 36, 36).
            val centre = (18 * item.resources.displayMetrics.density).toInt() // 6dp margin + half of 24dp
            // Only an exact match with colorAccent counts as the mark.
            return bitmap.getPixel(item.width - centre, centre) == config.getColor(R.color.colorAccent)
        }
        celebs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(markDrawn(0))
        // Picking item 0 leaves item 1 unmarked.
        assertFalse(markDrawn(1))
        celebs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A second click on the same item removes the pick and its mark.
        assertFalse(markDrawn(0))
        config.findViewById<View>(R.id.tv_done).performClick()
        // Done with nothing picked is refused with a toast that starts "You didn't select".
        assertTrue(toast().startsWith("You didn't select"))
        config.findViewById<View>(R.id.tv_skip).performClick()
        assertTrue(started(MainActivity::class.java) != null)
        // The same account logs in again during onboarding; with preferences saved it is sent home
        // instead of to the first preferences.
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("isOnboarding", true)).setup().get()
        login.findViewById<TextView>(R.id.tv_or_signin).performClick()
        login.findViewById<EditText>(R.id.et_email).setText("ann@example.com")
        login.findViewById<EditText>(R.id.et_password).setText("secret1")
        login.findViewById<TextView>(R.id.bt_sign_in).performClick()
        assertTrue(started(MainActivity::class.java) != null)
    }

    /** Google sign-in on the log-in screen during onboarding goes on to the first preferences. */
    @Test
    fun googleLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("isOnboarding", true)).setup().get()
        login.findViewById<View>(R.id.google_button).performClick()
        val chooser = shadowOf(login).nextStartedActivityForResult
        // The started intent is handed back as the result data with RESULT_OK.
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK, chooser.intent)
        assertTrue(started(FullConfigActivity::class.java) != null)
    }

    /** Forgot password by phone: the SMS code (OTP screen as the forgot screen opens it), then a new password, then log in. */
    @Test
    fun forgotPasswordByPhone() {
        // Built with the extras the forgot screen sets: "from" = "forgot", the mobile number and
        // the onboarding flag.
        val verify = Robolectric.buildActivity(VerifyOTPActivity::class.java, Intent()
            .putExtra("from", "forgot").putExtra("mobileNumber", "9876543210").putExtra("isOnboarding", true)).setup().get()
        ShadowLooper.idleMainLooper()
        listOf(ViewIds.et1, ViewIds.et2, ViewIds.et3, ViewIds.et4, ViewIds.et5, ViewIds.et6)
            .forEachIndexed { i, id -> verify.findViewById<EditText>(id).setText("${i + 1}") }
        verify.findViewById<TextView>(R.id.bt_verify).performClick()
        // A correct code in the forgot flow goes to the reset screen, and the test builds that
        // screen from the queued intent.
        val reset = started(ResetPassActivity::class.java)!!
        val screen = Robolectric.buildActivity(ResetPassActivity::class.java, reset).setup().get()
        screen.findViewById<EditText>(R.id.et_new_pass).setText("newpass1")
        screen.findViewById<EditText>(R.id.et_retype_pass).setText("newpass2")
        screen.findViewById<TextView>(R.id.bt_submit).performClick()
        // Asserted without a wait, so the mismatch is refused before anything is sent.
        assertEquals(screen.getString(R.string.password_match_msg), toast())
        screen.findViewById<EditText>(R.id.et_retype_pass).setText("newpass1")
        screen.findViewById<TextView>(R.id.bt_submit).performClick()
        // The reset ends on the log-in screen with the onboarding flag still true.
        assertTrue(started(LoginActivity::class.java)!!.getBooleanExtra("isOnboarding", false))
    }
}
