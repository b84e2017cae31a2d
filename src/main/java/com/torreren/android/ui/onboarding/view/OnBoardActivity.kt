/*
 * Runs the onboarding screen: on creation it wires the two buttons, injects the presenter and at
 * once starts an anonymous Firebase sign-in, whose success saves the ID token and device token
 * through the presenter. Three flags are shared between the click handlers and the async
 * callbacks. signingIn stops the 4-second auto-continue, launchMain asks the sign-in callback to
 * open MainActivity itself, and loginFlow turns false once sign-in has finished with no tap yet.
 * Whichever comes second, the sign-in tap or the token, is the one that starts MainActivity.
 */
package com.torreren.android.ui.onboarding.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.torreren.android.R
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.authentication.signup.view.SignUpActivity
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.base.MvpView
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.onboard.di.DaggerOnBoardComponent
import com.torreren.android.onboard.di.OnBoardModule
import com.torreren.android.onboarding.presenter.OnBoardPresenter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_onboard.*

class OnBoardActivity : BaseActivity(), MvpView {

    // Set by either button tap; once true, the delayed auto-continue in setupOnboarding does
    // nothing.
    private var signingIn = false
    // Set by the sign-in tap so that handleSignedInUser opens MainActivity when the token arrives
    // after the tap.
    private var launchMain = false
    // Stays true until handleSignedInUser stores a token while launchMain is still false; while
    // true, the sign-in tap cannot open MainActivity on its own.
    private var loginFlow = true
    private lateinit var mAuth: FirebaseAuth

    @Inject
    lateinit var onboardingPresenter: OnBoardPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboard)
        mAuth = FirebaseAuth.getInstance()
        // Listeners are set before setupOnboarding because its delayed runnable clicks tv_signin.
        setupClickListeners()
        setupOnboarding()
    }

    private fun setupOnboarding() {
        // Injection must run before setPresenter and attachView, which read the lateinit
        // onboardingPresenter; reading it earlier throws UninitializedPropertyAccessException.
        DaggerOnBoardComponent.builder().appModule(AppModule(this))
            .onBoardModule(OnBoardModule()).build().inject(this)
        setPresenter(onboardingPresenter)
        onboardingPresenter.attachView(this)
        // Sign-in starts immediately rather than on a tap, so the token may be ready by the time
        // the user chooses.
        observeSignInResult()

        // A null token or user id from the presenter is sent as an empty string.
        AnalyticsTracker.trackScreenEvent(
            app!!,
            onboardingPresenter.getAccessToken() ?: "",
            UserSession.getScreenName(),
            "Screen_Loaded",
            onboardingPresenter.userId ?: ""
        )

        // Continue anonymously if neither button was tapped within 4 seconds
        Handler().postDelayed(object : Runnable {
            // Runs on the main thread 4000 ms after setup and simulates a tap on tv_signin, so the
            // same flag logic decides between waiting and opening MainActivity.
            override fun run() {
                if (!isSigningIn()) {
                    tv_signin.performClick()
                }
            }
        }, 4000)
    }


    private fun observeSignInResult() {
        try {
            // The cancel and failure listeners are bound to this activity and are dropped when it
            // stops; the success listener is not bound.
            mAuth.signInAnonymously().addOnCanceledListener(this) {
                hideProgress()
            }.addOnFailureListener(this) {
                hideProgress()
            }.addOnSuccessListener {
                if (it.user != null) {
                    // The key passed on is the account creation timestamp from the user metadata,
                    // as a string, not the Firebase uid.
                    val uid = mAuth.currentUser!!.metadata!!.creationTimestamp.toString()
                    handleSignedInUser(uid)

                    onboardingPresenter.createCleverTapProfile(
                        app?.clevertap,
                        TorrerenUtils.getAndroidId(this@OnBoardActivity)
                    )
                    // Registration tracking runs right after token handling starts, without
                    // waiting for the token request.
                    trackAnonymousRegistration(uid)
                } else {
                    showToast("Something went wrong, Please try again")
                    hideProgress()
                }
            }
        } catch (e: java.lang.IllegalArgumentException) {
            hideProgress()
            showToast(resources.getString(R.string.some_error))
        } catch (e: java.lang.Exception) {
            hideProgress()
            showToast(resources.getString(R.string.some_error))
        }

    }

    // Any exception from the Branch calls is swallowed, so tracking never interrupts onboarding.
    private fun trackAnonymousRegistration(uid: String) {
        try {
            io.branch.referral.Branch.getInstance().setIdentity(uid)
            val eventBuilder = io.branch.referral.util.BranchEvent(io.branch.referral.util.BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION)
            eventBuilder.setCustomerEventAlias(uid)
            eventBuilder.setTransactionID(TorrerenUtils.getAndroidId(this))
            eventBuilder.setDescription("Anonymous account created")
            eventBuilder.addCustomDataProperty("userId", uid)
            eventBuilder.addCustomDataProperty("userName", "Anonymous")
            eventBuilder.logEvent(this)
        } catch (exception: Exception) {
        }
    }

    private fun handleSignedInUser(uid: String) {
        try {
            // Passing true forces a fresh ID token instead of a cached one; with no current user,
            // tokenTask is null and nothing further runs.
            val tokenTask = FirebaseAuth.getInstance().currentUser?.getIdToken(true)
            tokenTask?.run {
                addOnCompleteListener {
                    if (it.isSuccessful) {
                        val idToken = it.result?.token
                        if (idToken == null || idToken.isEmpty()) {
                            hideProgress()
                            showToast(resources.getString(R.string.oops_error))
                            return@addOnCompleteListener
                        } else {
                            // The uid and token are saved before the navigation decision, so they
                            // are stored on both branches.
                            onboardingPresenter.setAuid(uid)
                            onboardingPresenter.saveToken(idToken)
                            // The device messaging token is fetched asynchronously and saved when
                            // it arrives; navigation below does not wait for it, and a failed
                            // fetch saves nothing.
                            FirebaseInstanceId.getInstance().instanceId
                                .addOnCompleteListener({ tasks: Task<InstanceIdResult?> ->
                                    if (!tasks.isSuccessful) {
                                        return@addOnCompleteListener
                                    }

                                    // Get new Instance ID token
                                    val token = tasks.result?.getToken()
                                    onboardingPresenter.saveUserToken(token!!)
                                })

                            // True only if sign-in was tapped, by the user or by the timer, before
                            // this callback ran; that tap could not navigate because loginFlow was
                            // still true.
                            if (isLaunchMain()) {
                                try {
                                    FirebaseMessaging.getInstance().subscribeToTopic("anonymous")
                                } catch (e: Exception) {

                                }
                                hideProgress()
                                val launchMain =
                                    Intent(this@OnBoardActivity, MainActivity::class.java)
                                launchMain.putExtra("ANONYMOUSUSER", true)
                                startActivity(launchMain)
                            } else {
                                // No tap yet: clearing loginFlow lets the next sign-in tap go
                                // straight to MainActivity.
                                setLoginFlow(false)
                            }
                        }
                    } else {
                        hideProgress()
                        showToast(resources.getString(R.string.oops_error))
                    }
                }
            }
        } catch (exception: java.lang.IllegalArgumentException) {
            showToast(resources.getString(R.string.some_error))
        } catch (exception: java.lang.Exception) {
            showToast(resources.getString(R.string.some_error))
        }

    }


    private fun setupClickListeners() {
        tv_signup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Marks the choice so the timer will not click sign-in; loginFlow and launchMain
                // are left unchanged.
                setSigningIn(true)
                val launchIntro = Intent(this@OnBoardActivity, SignUpActivity::class.java)
                launchIntro.putExtra("isOnboarding", true)
                startActivity(launchIntro)
            }
        })

        tv_signin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onboardingPresenter.setPushEnabled(true)
                setSigningIn(true)
                setLaunchMain(true)
                // Sign-in still pending: only the no-internet message is shown, while launchMain,
                // set above, makes the later sign-in callback open MainActivity.
                if (isLoginFlow()) {
                    showNoInternet()
                } else {
                    try {
                        FirebaseMessaging.getInstance().subscribeToTopic("anonymous")
                    } catch (e: Exception) {

                    }
                    hideProgress()
                    val launchIntro = Intent(this@OnBoardActivity, MainActivity::class.java)
                    launchIntro.putExtra("ANONYMOUSUSER", true)
                    startActivity(launchIntro)
                }
            }
        })
    }

    override fun onResume() {
        // Re-attaches on every resume, for example after returning from SignUpActivity;
        // setupOnboarding also calls attachView, so the first resume calls it a second time.
        onboardingPresenter.attachView(this)
        super.onResume()
    }

    override fun onDestroy() {
        onboardingPresenter.detachView()
        super.onDestroy()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_onboard
    }

    fun isLoginFlow(): Boolean {
        return loginFlow
    }

    fun setLoginFlow(loginFlow: Boolean) {
        this.loginFlow = loginFlow
    }

    fun isSigningIn(): Boolean {
        return signingIn
    }

    fun setSigningIn(signingIn: Boolean) {
        this.signingIn = signingIn
    }

    fun isLaunchMain(): Boolean {
        return launchMain
    }

    fun setLaunchMain(launchMain: Boolean) {
        this.launchMain = launchMain
    }

    override fun onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity.
        moveTaskToBack(true)

    }

}
