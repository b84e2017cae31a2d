/*
 * Runs the login screen, where a user signs in with a phone number, with email and password, with
 * Facebook or with Google. The phone path asks the presenter to check the number, and
 * onMobileNumberChecked then opens OTP verification. The other three paths sign in to Firebase and
 * meet in completeLogin, which refreshes the ID token, stores it and then asks the presenter
 * either to load or to register the user. The presenter answers through the MobileAuthView
 * callbacks, which move to the next screen and send analytics and Branch events. The text of
 * tv_or_signin acts as the shared mode flag that the watchers and the sign-in button compare
 * against string resources, and initPresenter has to run before any handler touches
 * loginPresenter.
 */
package com.torreren.android.ui.authentication.login.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.annotation.NonNull
import com.torreren.android.R
import com.torreren.android.data.model.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.auth.mobile.contract.DaggerLoginComponent
import com.torreren.android.auth.mobile.contract.MobileAuthPresenterFactory
import com.torreren.android.auth.mobile.contract.MobileAuthView
import com.torreren.android.auth.mobile.presenter.MobileAuthPresenter
import com.torreren.android.ui.authentication.forgot.view.ForgotPassActivity
import com.torreren.android.ui.authentication.signup.view.SignUpActivity
import com.torreren.android.ui.authentication.verifyotp.view.VerifyOTPActivity
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.preference.view.FullConfigActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.clevertap.android.sdk.CleverTapAPI
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.SignInMethodQueryResult
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import io.branch.referral.Branch
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Implements MobileAuthView so the presenter can call back with check, session and profile
 * results, and the Google API connection-failure listener, which only hides progress and shows a
 * toast.
 */
class LoginActivity : BaseActivity(), GoogleApiClient.OnConnectionFailedListener, MobileAuthView {

    /**
     * Stays null until startGoogleSignIn builds it, and the Google Firebase path dereferences it
     * with !!, so signing out there depends on the picker having been started from this instance.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Read once from the launching intent. It decides whether the social buttons appear, whether
     * this screen finishes after opening sign-up or OTP, and where saveUserSession sends the user.
     */
    private var isOnboarding = false
    /**
     * Nothing in this class assigns this property; it is first read right after attachActivity in
     * initPresenter, so that call has to fill it, or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginPresenter: MobileAuthPresenter

    private lateinit var firebaseAuth: FirebaseAuth
    /**
     * Replaced on every Facebook login. onActivityResult forwards each result that is not a Google
     * result to whichever instance is current.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Only used to tell the Google sign-in result apart in onActivityResult; every other request
     * code goes to the Facebook callback manager.
     */
    private val googleSignInRequestCode = 100
    /**
     * Filled by requestFacebookEmail and read with !! by the Facebook Firebase path; the Google
     * path uses a local email of its own instead.
     */
    private var email: String? = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }

    /**
     * setScreenName is called before super.onCreate, and setContentView has to come before any
     * synthetic view access, because those lookups find nothing until the layout is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenName("LoginActivty")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Outside onboarding, the OR divider, the Facebook frame and the Google button keep
        // whatever visibility the layout gives them.
        isOnboarding = intent.getBooleanExtra("isOnboarding", false)
        if (isOnboarding) {
            tvOR.visibility = View.VISIBLE
            frmFacebook.visibility = View.VISIBLE
            google_button.visibility = View.VISIBLE
        }

        // Created here as well so that the !! in onActivityResult holds even when a result arrives
        // before any Facebook login has started.
        callbackManager = CallbackManager.Factory.create()
        firebaseAuth = FirebaseAuth.getInstance()

        iv_back.setOnClickListener { onBackPressed() }

        setupTextWatchers()
        setupClickListeners()
        // Runs last, but the listeners set up above only read loginPresenter when they fire, so
        // they never see it uninitialised.
        initPresenter()
    }

    private fun setupTextWatchers() {
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The label offers the other option, so when it shows or_signin_email the phone
                // fields are the ones in use; in email mode this watcher keeps the button
                // disabled.
                if (tv_or_signin.text == resources.getString(R.string.or_signin_email)) {
                    if (TorrerenUtils.isValidPhone(et_phone.text.toString())) {
                        bt_sign_in.alpha = 1f
                        bt_sign_in.isEnabled = true
                    } else {
                        bt_sign_in.alpha = 0.5f
                        bt_sign_in.isEnabled = false
                    }
                } else {
                    bt_sign_in.alpha = 0.5f
                    bt_sign_in.isEnabled = false
                }
            }
        })

        // Email mode is the one where the label shows or_signin_mobile. The watcher only asks for
        // a non-empty password, while the click handler later requires at least six characters.
        et_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (tv_or_signin.text == resources.getString(R.string.or_signin_mobile)) {
                    if (TorrerenUtils.isValidEmail(et_email.text.toString())) {
                        if (et_password.text.toString().isNotEmpty()) {
                            bt_sign_in.alpha = 1f
                            bt_sign_in.isEnabled = true
                        } else {
                            bt_sign_in.alpha = 0.5f
                            bt_sign_in.isEnabled = false
                        }
                    } else {
                        bt_sign_in.alpha = 0.5f
                        bt_sign_in.isEnabled = false
                    }
                } else {
                    bt_sign_in.alpha = 0.5f
                    bt_sign_in.isEnabled = false
                }
            }
        })

        // Repeats the email watcher's check so the state is right whichever of the two fields was
        // edited last.
        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (tv_or_signin.text == resources.getString(R.string.or_signin_mobile)) {
                    if (TorrerenUtils.isValidEmail(et_email.text.toString())) {
                        if (et_password.text.toString().isNotEmpty()) {
                            bt_sign_in.alpha = 1f
                            bt_sign_in.isEnabled = true
                        } else {
                            bt_sign_in.alpha = 0.5f
                            bt_sign_in.isEnabled = false
                        }
                    } else {
                        bt_sign_in.alpha = 0.5f
                        bt_sign_in.isEnabled = false
                    }
                } else {
                    bt_sign_in.alpha = 0.5f
                    bt_sign_in.isEnabled = false
                }
            }
        })
    }

    private fun setupClickListeners() {
        // Switches mode and clears the fields being hidden. The setText("") calls fire the
        // watchers while the label still shows the old mode, so the button state is set by hand
        // afterwards.
        tv_or_signin.setOnClickListener {
            if (tv_or_signin.text == resources.getString(R.string.or_signin_email)) {
                ll_phone.visibility = View.GONE
                et_phone.setText("")

                ll_email.visibility = View.VISIBLE
                tv_or_signin.text = resources.getString(R.string.or_signin_mobile)

                // Set explicitly because changing the label text does not re-run any watcher, and
                // the newly shown fields start out unchecked.
                bt_sign_in.alpha = 0.5f
                bt_sign_in.isEnabled = false
            } else {
                ll_email.visibility = View.GONE
                et_email.setText("")
                et_password.setText("")

                ll_phone.visibility = View.VISIBLE
                tv_or_signin.text = resources.getString(R.string.or_signin_email)

                bt_sign_in.alpha = 0.5f
                bt_sign_in.isEnabled = false
            }
        }

        // Checks the input again on click and then needs a network connection. Phone mode hands
        // the number to the presenter, while email mode needs a password of at least six
        // characters before it goes to Firebase.
        bt_sign_in.setOnClickListener {
            if (tv_or_signin.text == resources.getString(R.string.or_signin_email)) {
                if (TorrerenUtils.isValidPhone(et_phone.text.toString())) {
                    if (isNetworkAvailable()) {
                        TorrerenUtils.hideKeyboard(this)
                        TorrerenUtils.hideKeyboard(this)
                        // The number is the picker's code with its plus sign followed by the typed
                        // digits, so "+44" and "7700900123" give "+447700900123".
                        loginPresenter.checkMobileNumber(
                            ccp_login.selectedCountryCodeWithPlus +
                                    et_phone.text.toString()
                        )
                    } else {
                        showToast(baseContext.resources.getString(R.string.no_internet_connection))
                    }
                } else {
                    showToast("Provide valid 10 digit mobile number!")
                }
            } else {
                if (TorrerenUtils.isValidEmail(et_email.text.toString())) {
                    // A password of one to five characters can enable the button through the
                    // watchers, and this check then shows password_validation_msg instead of
                    // signing in.
                    if (et_password.text.length >= 6) {
                        if (isNetworkAvailable()) {
                            TorrerenUtils.hideKeyboard(this)
                            signInWithEmailPassword()
                        } else {
                            showToast(baseContext.resources.getString(R.string.no_internet_connection))
                        }
                    } else {
                        showToast(resources.getString(R.string.password_validation_msg))
                    }
                } else {
                    showToast(resources.getString(R.string.email_validation_msg))
                }
            }
        }

        // Both the fb view and facebook_button start the same Facebook flow, and both check the
        // network first.
        fb.setOnClickListener {
            if (isNetworkAvailable()) {
                loginWithFacebook()
            } else {
                showToast(baseContext.resources.getString(R.string.no_internet_connection))
            }
        }

        // NATIVE_WITH_FALLBACK lets the Facebook SDK use the installed app when it can and fall
        // back to its web dialog when it cannot.
        facebook_button.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)

        facebook_button.setOnClickListener {
            if (isNetworkAvailable()) {
                loginWithFacebook()
            } else {
                showToast(baseContext.resources.getString(R.string.no_internet_connection))
            }
        }

        // Within startGoogleSignIn, hideProgress runs just before the picker opens, and
        // signInFirebaseWithGoogle calls showNoInternet again once an account comes back.
        google_button.setOnClickListener {
            if (isNetworkAvailable()) {
                showNoInternet()
                startGoogleSignIn()
            } else {
                showToast(baseContext.resources.getString(R.string.no_internet_connection))
            }
        }

        // This screen stays on the back stack, and the onboarding flag goes along to the
        // forgot-password screen.
        forgot_password.setOnClickListener {
            TorrerenUtils.hideKeyboard(this)
            startActivity(Intent(this, ForgotPassActivity::class.java).run {
                putExtra("isOnboarding", isOnboarding)
            })
        }

        // Outside onboarding this screen finishes, so Back from sign-up does not come back here;
        // during onboarding it stays.
        bt_new_user.setOnClickListener {
            startActivity(Intent(this, SignUpActivity::class.java).run {
                putExtra("isOnboarding", isOnboarding)
            })
            if (!isOnboarding) {
                finish()
            }
        }
    }

    /**
     * Builds the Dagger component with an AppModule on this activity and a fresh presenter
     * factory. It then wires the presenter to the base class and to this view, and records the
     * Screen_Loaded event with the presenter's device key and saved token.
     */
    private fun initPresenter() {
        val appComponent = DaggerLoginComponent.builder()
            .appModule(AppModule(this)).mobileAuthPresenterFactory(
                MobileAuthPresenterFactory()
            )
            .build()

        // Has to run before any use of loginPresenter, since the very next line reads it.
        appComponent.attachActivity(this)
        setPresenter(loginPresenter)
        loginPresenter.attachView(this)
        // The !! on app throws if the base class has no application reference at this point.
        AnalyticsTracker.trackScreenEvent(
            app!!,
            loginPresenter.getDeviceKey(),
            UserSession.getSessionId(),
            "Screen_Loaded",
            loginPresenter.getSavedToken()
        )

        // Any non-null SIGNOUT extra, even an empty string, logs the user out and turns off
        // remember-me.
        if (intent.getStringExtra("SIGNOUT") != null) {
            loginPresenter.logout()
            loginPresenter.setRememberMe(false)
        }
    }

    /**
     * A successful login goes on to requestFacebookEmail. A cancel or an error shows a toast and
     * logs a failure event under "facebook.com".
     */
    private fun loginWithFacebook() {
        // Replaced before each login so that onActivityResult forwards to the manager the new
        // callback is registered on.
        callbackManager = CallbackManager.Factory.create()
        // The login starts before the callback is registered, which works because the result only
        // arrives later through onActivityResult and callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                requestFacebookEmail(loginResult.accessToken)
            }

            override fun onCancel() {
                showToast(resources.getString(R.string.oops_signin_canceled))
                logAnalyticsFailure(
                    "mobile_sign_in_failed",
                    "facebook.com",
                    "Error! User Cancelled"
                )
            }

            override fun onError(exception: FacebookException) {
                showToast(resources.getString(R.string.oops_error))
                logAnalyticsFailure(
                    "mobile_sign_in_failed",
                    "facebook.com",
                    "Error! " + exception.message
                )
            }
        })
    }

    /**
     * Depends on requestFacebookEmail having set email. It looks up the sign-in methods for that
     * address, signs in to Firebase with the Facebook credential, and passes linked to
     * completeLogin as isRegistered. For example, methods ["password"] with provider
     * "facebook.com" leave linked false, so the user is registered instead of fetched.
     */
    private fun signInFirebaseWithFacebook(token: AccessToken) {
        try {
            showNoInternet()

            // Exceptions thrown while building the credential, or by the email!! lookup, are
            // synchronous and land in the catches at the end. Errors inside the callbacks never
            // reach those catches.
            val credential = FacebookAuthProvider.getCredential(token.token)
            val provider = credential.provider
            var linked = false

            // Marks the account as already linked when the e-mail is registered with this provider
            val lookup = firebaseAuth.fetchSignInMethodsForEmail(email!!)
                .addOnCompleteListener(this, OnCompleteListener<SignInMethodQueryResult> { task ->
                    if (task.isSuccessful && task.result != null) {
                        // A null or empty method list leaves linked false, and that false sends
                        // the flow down the registration path.
                        if (task.result!!.signInMethods != null) {
                            val methods = task.result!!.signInMethods!!
                            if (methods.isNotEmpty() && methods.contains(provider)) {
                                linked = true
                            }
                        }
                    }
                })


            // Signs in only once the lookup has finished, so linked holds its answer.
            lookup.continueWithTask<AuthResult> { firebaseAuth.signInWithCredential(credential) }
                .addOnCompleteListener(this, object : OnCompleteListener<AuthResult> {
                    override fun onComplete(task: Task<AuthResult>) {
                        if (task.isSuccessful) {
                            try {
                                // Every field is read from providerData at index 1. If the list
                                // has fewer than two entries, the IndexOutOfBoundsException is
                                // caught below and shows oops_error.
                                val uid =
                                    FirebaseAuth.getInstance().currentUser!!.providerData[1].uid
                                val displayName = FirebaseAuth.getInstance().currentUser!!.providerData[1]
                                    .displayName.toString().trim()
                                val photo =
                                    FirebaseAuth.getInstance().currentUser!!.providerData[1].phoneNumber
                                val email = FirebaseAuth.getInstance().currentUser!!.providerData[1].photoUrl
                                    .toString()
                                val phone =
                                    FirebaseAuth.getInstance().currentUser!!.providerData[1].providerId
                                val emailVerified =
                                    FirebaseAuth.getInstance().currentUser!!.providerData[1].isEmailVerified
                                val country =
                                    FirebaseAuth.getInstance().currentUser!!.providerData[1].email
                                // Clears the Facebook SDK session before handing over, so the next
                                // Facebook tap starts a fresh login.
                                LoginManager.getInstance().logOut()
                                // In argument order this passes the provider uid, the trimmed
                                // display name, an empty string, the provider's phone number, the
                                // photo URL text, the provider id, 1 or 0 for the verified flag,
                                // and the provider's email.
                                completeLogin(
                                    linked, uid!!,
                                    displayName,
                                    "",
                                    photo, email,
                                    phone, if (emailVerified) 1 else 0,
                                    country
                                )
                            } catch (ex: Exception) {
                                // Catches the !! dereferences and index reads above, as well as
                                // anything completeLogin throws synchronously.
                                hideProgress()
                                showToast(resources.getString(R.string.oops_error))
                                logAnalyticsFailure(
                                    "mobile_sign_in_failed",
                                    "facebook.com",
                                    "Error! Firebase error"
                                )
                            }
                        } else {
                            hideProgress()
                            showToast(resources.getString(R.string.oops_error))
                            logAnalyticsFailure(
                                "mobile_sign_in_failed",
                                "facebook.com",
                                "Error! Firebase error"
                            )
                        }
                    }
                })
                .addOnFailureListener(object : OnFailureListener {
                    // Registered on the same chained sign-in task, so it sees failures from either
                    // the lookup or the sign-in, and it shows the exception's localized message.
                    override fun onFailure(exception: Exception) {
                        hideProgress()
                        showToast("Oops! " + exception.localizedMessage)
                        logAnalyticsFailure(
                            "mobile_sign_in_failed",
                            "facebook.com",
                            "Error! " + exception.localizedMessage
                        )
                    }
                })
                .addOnCanceledListener(object : OnCanceledListener {
                    override fun onCanceled() {
                        hideProgress()
                        showToast(resources.getString(R.string.oops_signin_canceled))
                        logAnalyticsFailure(
                            "mobile_sign_in_failed",
                            "facebook.com",
                            "Error! User Cancelled"
                        )
                    }
                })


        } catch (e: IllegalArgumentException) {
            // Both catches show the same some_error toast and log no analytics event.
            showToast(resources.getString(R.string.some_error))
        } catch (e: Exception) {
            showToast(resources.getString(R.string.some_error))
        }
    }

    /**
     * Follows the same lookup-then-sign-in chain as the Facebook path, using the Google ID token
     * and the account's own email. Failures in it show oops_signin_failed rather than oops_error.
     */
    private fun signInFirebaseWithGoogle(account: GoogleSignInAccount) {
        try {
            showNoInternet()
            // No access token is passed; the ID token alone makes the credential, and it is only
            // present because startGoogleSignIn asks for it.
            val credential = GoogleAuthProvider.getCredential(account.idToken, null)
            val email = account.email
            val provider = credential.provider
            var linked = false
            // An account with no email throws on the !! here, and the outer catch shows
            // some_error.
            val methodsTask = firebaseAuth.fetchSignInMethodsForEmail(email!!)
            // Marks the account as already linked when the e-mail is registered with this provider
            methodsTask.addOnCompleteListener(this, OnCompleteListener<SignInMethodQueryResult> { task ->
                if (task.isSuccessful && task.result != null) {
                    if (task.result!!.signInMethods != null) {
                        val methods = task.result!!.signInMethods!!
                        if (methods.isNotEmpty() && methods.contains(provider)) {
                            linked = true
                        }
                    }
                }
            })
            // This cancel listener is attached only to the lookup task, not to the sign-in that
            // follows it.
            methodsTask.addOnCanceledListener(object : OnCanceledListener {
                override fun onCanceled() {
                    hideProgress()
                    showToast(resources.getString(R.string.oops_signin_canceled))
                    logAnalyticsFailure(
                        "mobile_sign_in_failed",
                        "google.com",
                        "Firebase error"
                    )
                }
            })
            methodsTask.continueWithTask<AuthResult> { firebaseAuth.signInWithCredential(credential) }
                .addOnCompleteListener(this, object : OnCompleteListener<AuthResult> {
                    override fun onComplete(task: Task<AuthResult>) {
                        if (task.isSuccessful) {
                            try {
                                // Reads index 1 of providerData in the same field order as the
                                // Facebook path, so the values reach completeLogin in the same
                                // argument positions.
                                val uid =
                                    FirebaseAuth.getInstance().currentUser!!.providerData[1].uid
                                val displayName = FirebaseAuth.getInstance().currentUser!!.providerData[1]
                                    .displayName.toString().trim()
                                val photo =
                                    FirebaseAuth.getInstance().currentUser!!.providerData[1].phoneNumber
                                val email = FirebaseAuth.getInstance().currentUser!!.providerData[1].photoUrl
                                    .toString()
                                val phone =
                                    FirebaseAuth.getInstance().currentUser!!.providerData[1].providerId
                                val emailVerified =
                                    FirebaseAuth.getInstance().currentUser!!.providerData[1].isEmailVerified
                                val country =
                                    FirebaseAuth.getInstance().currentUser!!.providerData[1].email
                                // Signs the Google client out so that the next startGoogleSignIn
                                // begins with no cached account, then hands over.
                                googleSignInClient!!.signOut()
                                completeLogin(
                                    linked, uid!!,
                                    displayName,
                                    "",
                                    photo, email,
                                    phone, if (emailVerified) 1 else 0,
                                    country
                                )
                            } catch (ex: Exception) {
                                hideProgress()
                                showToast(resources.getString(R.string.oops_signin_failed))
                                logAnalyticsFailure(
                                    "mobile_sign_in_failed",
                                    "google.com",
                                    "Error! Firebase error"
                                )
                            }
                        } else {
                            hideProgress()
                            showToast(resources.getString(R.string.oops_signin_failed))
                            logAnalyticsFailure(
                                "mobile_sign_in_failed",
                                "google.com",
                                "Error! Firebase error"
                            )
                        }
                    }
                })
        } catch (e: IllegalArgumentException) {
            showToast(resources.getString(R.string.some_error))
        } catch (e: RuntimeExecutionException) {
            showToast(resources.getString(R.string.some_error))
        } catch (e: Exception) {
            showToast(resources.getString(R.string.some_error))
        }
    }

    /**
     * Asks the Graph API "me" endpoint for just the email field. A null response, or a reply
     * without an email, throws inside the callback, and the exception is only logged as an
     * analytics event, so no toast is shown and sign-in stops there.
     */
    private fun requestFacebookEmail(token: AccessToken) {
        val request: GraphRequest = GraphRequest.newMeRequest(
            token,
            object : GraphRequest.GraphJSONObjectCallback {
                override fun onCompleted(`object`: JSONObject?, response: GraphResponse?) {
                    try {
                        // With org.json, getString throws JSONException when the key is missing;
                        // that exception falls to the last, general catch.
                        email = response!!.jsonObject.getString("email")
                        signInFirebaseWithFacebook(token)
                    } catch (ex: KotlinNullPointerException) {
                        logAnalyticsFailure(
                            "mobile_sign_in_failed",
                            "facebook.com",
                            "Error! Facebook email not found!"
                        )
                    } catch (ex: NullPointerException) {
                        logAnalyticsFailure(
                            "mobile_sign_in_failed",
                            "facebook.com",
                            "Error! Facebook email not found!"
                        )
                    } catch (ex: IllegalStateException) {
                        logAnalyticsFailure(
                            "mobile_sign_in_failed",
                            "facebook.com",
                            "Error! Facebook email not found!"
                        )
                    } catch (ex: Exception) {
                        logAnalyticsFailure(
                            "mobile_sign_in_failed",
                            "facebook.com",
                            "Error! Facebook email not found!"
                        )
                    }
                }
            })
        // Restricting the fields to "email" keeps the response down to the one value this flow
        // reads.
        val parameters = Bundle()
        parameters.putString("fields", "email")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Forces a fresh ID token and stores it along with c through the presenter. It then calls
     * fetchUserInfo when isRegistered is true and registerUser otherwise, passing the remaining
     * arguments unchanged plus the device info JSON. If currentUser is null, the safe calls skip
     * the whole chain and nothing else happens.
     */
    private fun completeLogin(
        isRegistered: Boolean,
        c: String,
        e: String?,
        f: String?,
        g: String?,
        h: String?,
        i: String?,
        j: Int?,
        k: String?
    ) {
        // Holds the refreshed ID token first and is later overwritten with the messaging token. By
        // then the ID token has already been saved, so the reuse does not change what was stored.
        var b: String? = ""
        try {
            // Passing true forces a refresh instead of reusing a cached token, so the value saved
            // is always newly issued.
            FirebaseAuth.getInstance().currentUser?.getIdToken(true)?.addOnCompleteListener(object :
                OnCompleteListener<GetTokenResult> {

                override fun onComplete(@NonNull task: Task<GetTokenResult>) {
                    if (task.isSuccessful) {
                        b = task.result?.token
                        // A successful task with a null or empty token falls through silently,
                        // with no toast and no analytics event.
                        if (!b.isNullOrEmpty()) {
                            loginPresenter.saveUserId(c)
                            loginPresenter.saveToken(b!!)
                            // This callback is asynchronous, so fetchUserInfo or registerUser
                            // below runs without waiting for the messaging token to be saved.
                            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object :
                                OnCompleteListener<InstanceIdResult> {
                                override fun onComplete(tasks: Task<InstanceIdResult>) {
                                    if (!tasks.isSuccessful) {
                                        return
                                    }
                                    b = tasks.result?.token
                                    loginPresenter.saveUserToken(b!!, false)
                                    loginPresenter.getDataManager().setFcmToken(b!!)
                                }
                            })

                            // The value comes from the provider lookup for Facebook and Google,
                            // and it is always true for email and password.
                            if (isRegistered) {
                                loginPresenter.fetchUserInfo(
                                    c,
                                    e,
                                    f,
                                    g,
                                    h,
                                    i,
                                    j,
                                    k,
                                    TorrerenUtils.getDeviceInfoJson(this@LoginActivity)
                                )
                            } else {
                                loginPresenter.registerUser(
                                    c,
                                    e,
                                    f,
                                    g,
                                    h,
                                    i,
                                    j,
                                    k,
                                    TorrerenUtils.getDeviceInfoJson(this@LoginActivity)
                                )
                            }
                            // Moves the device off the "anonymous" topic and onto the topic named
                            // by c. Errors are swallowed so they cannot undo a login that has
                            // already gone through.
                            try {
                                FirebaseMessaging.getInstance()
                                    .unsubscribeFromTopic("anonymous")
                                FirebaseMessaging.getInstance()
                                    .subscribeToTopic(c)
                            } catch (ex: Exception) {
                            }
                        }
                    } else {
                        // An empty provider makes logAnalyticsFailure use the stored profile's
                        // website value as the channel instead.
                        hideProgress()
                        showToast(resources.getString(R.string.oops_error))
                        logAnalyticsFailure(
                            "mobile_sign_in_failed",
                            "",
                            "Firebase token error"
                        )
                    }
                }
            })
        } catch (e: IllegalArgumentException) {
            showToast(resources.getString(R.string.some_error))
        } catch (e: Exception) {
            showToast(resources.getString(R.string.some_error))
        }

    }

    /**
     * requestIdToken with default_web_client_id is what fills account.idToken, which
     * signInFirebaseWithGoogle turns into a Firebase credential. requestEmail supplies the address
     * used for the method lookup.
     */
    private fun startGoogleSignIn() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        // A new client is built for each attempt and kept in the field, so the Firebase callback
        // can sign that same client out.
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        val signInIntent = googleSignInClient!!.signInIntent
        hideProgress()
        startActivityForResult(signInIntent, googleSignInRequestCode)
    }

    private fun handleSignedInUser(user: FirebaseUser) {
        showNoInternet()

        // When the entry at index 1 has provider id "password", the account's creation timestamp
        // in text form is used in place of a uid. Every other provider uses that entry's uid.
        val uid: String =
            if (user.providerData[1].providerId == "password") {
                user.metadata!!.creationTimestamp.toString()
            } else {
                user.providerData[1].uid.toString()
            }

        // The first name is the text before the first space and the last name is the rest.
        // "Ada Lovelace King" gives "Ada" and "Lovelace King"; "Ada  King", with two spaces,
        // gives "Ada" and "King".
        var displayName: String? = user.providerData[1].displayName
        val lastName: String
        // A null or empty display name leaves displayName unchanged and sets lastName to "".
        if (!user.providerData[1].displayName.isNullOrEmpty()) {
            displayName = user.providerData[1].displayName.toString().trim()
            if (displayName.contains(" ")) {
                val name = displayName.split(" ", limit = 2)
                displayName = name[0]
                lastName = name[1].trim()
            } else {
                lastName = ""
            }
        } else {
            lastName = ""
        }

        // Reads the same index-1 fields in the same order as the social paths, so the values reach
        // completeLogin in matching positions.
        val photo = user.providerData[1].phoneNumber
        val email = user.providerData[1].photoUrl.toString()
        val phone = user.providerData[1].providerId
        val emailVerified = user.providerData[1].isEmailVerified
        val country = user.providerData[1].email

        completeLogin(
            true, uid,
            displayName,
            lastName,
            photo, email, phone, if (emailVerified) 1 else 0, country
        )
    }

    /**
     * Signs in to Firebase with the typed credentials, and on success goes through
     * handleSignedInUser to completeLogin with isRegistered true. All listeners are scoped to this
     * activity.
     */
    private fun signInWithEmailPassword() {
        try {
            // Set by the completion listener's failure branch. The cancel and failure listeners
            // report only while it is still false, so they stay quiet if that branch has already
            // shown invalid_credentials.
            var loginFailed = false
            showNoInternet()
            // The text is read straight from the fields at click time; it has already passed the
            // email format check and the six-character minimum.
            firebaseAuth.signInWithEmailAndPassword(
                et_email.text.toString(),
                et_password.text.toString()
            )
                .addOnCompleteListener(this, object : OnCompleteListener<AuthResult> {
                    override fun onComplete(task: Task<AuthResult>) {
                        if (task.isSuccessful) {
                            val user = firebaseAuth.currentUser!!
                            handleSignedInUser(user)
                        } else {
                            hideProgress()
                            showToast(getString(R.string.invalid_credentials))
                            loginFailed = true
                            logAnalyticsFailure(
                                "mobile_sign_in_failed",
                                "password",
                                getString(R.string.invalid_credentials)
                            )
                        }
                    }
                })
                .addOnCanceledListener(this, object : OnCanceledListener {
                    // Progress is hidden either way, but the toast and the analytics event are
                    // skipped when loginFailed is already set.
                    override fun onCanceled() {
                        hideProgress()
                        if (!loginFailed) {
                            showToast(getString(R.string.oops_signin_canceled))
                            logAnalyticsFailure(
                                "mobile_sign_in_failed",
                                "password",
                                "User cancelled!"
                            )
                        }
                    }
                })
                .addOnFailureListener(this, object : OnFailureListener {
                    override fun onFailure(exception: Exception) {
                        hideProgress()
                        if (!loginFailed) {
                            showToast("Oops! " + exception.localizedMessage)
                            logAnalyticsFailure(
                                "mobile_sign_in_failed",
                                "password",
                                "Error! " + exception.localizedMessage
                            )
                        }
                    }
                })
        } catch (e: IllegalArgumentException) {
            showToast(resources.getString(R.string.some_error))
        } catch (e: Exception) {
            showToast(resources.getString(R.string.some_error))
        }
    }

    /**
     * On true, OTP verification starts with from set to "login", the full number and the
     * onboarding flag, and this screen finishes only outside onboarding. On false, a toast is
     * shown and a "phone" failure is logged.
     */
    override fun onMobileNumberChecked(number: Boolean) {
        if (number) {
            startActivity(Intent(this, VerifyOTPActivity::class.java).run {
                putExtra("from", "login")
                // The number is rebuilt from the views at callback time, so it matches what was
                // sent only if the fields have not changed since.
                putExtra(
                    "mobileNumber",
                    ccp_login.selectedCountryCodeWithPlus +
                            et_phone.text.toString()
                )
                putExtra("isOnboarding", isOnboarding)
            })

            if (!isOnboarding) {
                finish()
            }
        } else {
            showToast(getString(R.string.number_not_registered))
            logAnalyticsFailure(
                "mobile_sign_in_failed",
                "phone",
                "Mobile number not registered!"
            )
        }
    }

    /**
     * Returns null when the base class has no application reference.
     */
    override fun getCleverTapApi(): CleverTapAPI? {
        return app?.clevertap
    }

    /**
     * The Android ID returned here also serves as the transaction ID on the Branch login and
     * registration events.
     */
    override fun getDeviceGuid(): String {
        return TorrerenUtils.getAndroidId(this)
    }

    /**
     * Of its arguments, only is_blocked and onboarding affect what happens. An account that is not
     * blocked is marked logged in and first-launched, sent to the next screen, and has its input
     * fields cleared; a blocked account only gets a toast and a failure event.
     */
    override fun saveUserSession(
        _data: Boolean?,
        is_blocked: Boolean?,
        onboarding: Boolean?,
        startValue: String?,
        startText: String?,
        emailValue: String?,
        phoneValue: String?
    ) {
        // Throws if the presenter passes null, because of the !!.
        if (!is_blocked!!) {
            loginPresenter.setLoggedIn(true)
            loginPresenter.markFirstLaunch(true)

            if (isOnboarding) {
                // Inside onboarding, a null or false flag goes to FullConfigActivity and true goes
                // to MainActivity. This screen is not finished on either branch.
                if (onboarding != null && onboarding) {
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    startActivity(Intent(this, FullConfigActivity::class.java))
                }
            } else {
                // Outside onboarding, this posts the plain string "LoggedIn" on the default
                // EventBus and finishes, leaving the next step to whoever handles that event.
                EventBus.getDefault().post("LoggedIn")
                finish()
            }

            // Clearing the fields fires the watchers, which leave the sign-in button disabled.
            et_phone.editableText.clear()
            et_email.editableText.clear()
            et_password.editableText.clear()

            // Success also goes through logAnalyticsFailure, with an empty provider, so the
            // channel falls back to the stored profile's website value.
            logAnalyticsFailure("mobile_sign_in_successful", "", "Success")
        } else {
            showToast(getString(R.string.account_blocked))
            logAnalyticsFailure(
                "mobile_sign_in_failed",
                "",
                "Account is blocked!"
            )
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        hideProgress()
        showToast(getString(R.string.connection_failed))
    }

    override fun logApiResponse(from: String, eventName: String, email: String?, status: Int?) {
        AnalyticsTracker.trackMessage(
            app!!,
            loginPresenter.getDeviceKey(),
            UserSession.getSessionId(),
            eventName,
            from,
            email,
            status, false, loginPresenter.getSavedToken()
        )
    }

    override fun logErrorEvent(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!,
            loginPresenter.getDeviceKey(), UserSession.getSessionId(), eventName, from, localizedMessage, false,
            loginPresenter.getSavedToken()
        )
    }

    /**
     * Sends one auth-attempt event carrying the stored profile's email and bio. An empty provider
     * is replaced by the profile's website value, so "" becomes that value while "google.com" is
     * sent as it is.
     */
    override fun logAnalyticsFailure(eventName: String, provider: String, reason: String) {
        val channelValue: String = provider
        val prefences = loginPresenter.getCurrentUser()
        // ifEmpty only replaces the empty string; any other provider text is used exactly as
        // passed.
        val eventType = channelValue.ifEmpty { prefences.website }
        AnalyticsTracker.trackAuthAttempt(
            app!!, loginPresenter.getDeviceKey(),
            "LoginActivity",
            eventName,
            eventType,
            prefences.email,
            prefences.bio,
            reason,
            loginPresenter.getSavedToken()
        )
    }

    /**
     * Sets the Branch identity and logs a LOGIN event built from the loaded profile. Any exception
     * is ignored, so the login itself never depends on Branch.
     */
    override fun onUserInfoLoaded(userInfoPrefrence: UserProfile) {
        try {
            Branch.getInstance().setIdentity(userInfoPrefrence.firstName)

            val logoutEvent = BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)
            logoutEvent.setCustomerEventAlias(userInfoPrefrence.firstName)
            logoutEvent.setTransactionID(this.getDeviceGuid())
            logoutEvent.setDescription("User login")
            logoutEvent.addCustomDataProperty("userId", userInfoPrefrence.firstName)
            // The two names are joined without a separator, so "Ada" and "King" give "AdaKing".
            logoutEvent.addCustomDataProperty("userName", userInfoPrefrence.firstName + userInfoPrefrence.lastName)
            logoutEvent.addCustomDataProperty("userEmail", userInfoPrefrence.email)
            logoutEvent.addCustomDataProperty("userMobile", userInfoPrefrence.bio)
            logoutEvent.addCustomDataProperty("userProvider", userInfoPrefrence.website)
            logoutEvent.logEvent(this)

        } catch (ex: Exception) {
            // ignore, if fails
        }
    }

    /**
     * Mirrors onUserInfoLoaded but logs COMPLETE_REGISTRATION with its own description, and it
     * ignores errors in the same way.
     */
    override fun onUserSaved(userInfoPrefrence: UserProfile) {
        try {

            Branch.getInstance().setIdentity(userInfoPrefrence.firstName)

            val logoutEvent = BranchEvent(
                BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION
            )
            logoutEvent.setCustomerEventAlias(userInfoPrefrence.firstName)
            logoutEvent.setTransactionID(this.getDeviceGuid())
            logoutEvent.setDescription("User created an account")
            logoutEvent.addCustomDataProperty("userId", userInfoPrefrence.firstName)
            logoutEvent.addCustomDataProperty("userName", userInfoPrefrence.firstName + userInfoPrefrence.lastName)
            logoutEvent.addCustomDataProperty("userEmail", userInfoPrefrence.email)
            logoutEvent.addCustomDataProperty("userMobile", userInfoPrefrence.bio)
            logoutEvent.addCustomDataProperty("userProvider", userInfoPrefrence.website)
            logoutEvent.logEvent(this)
        } catch (e: Exception) {

        }
    }

    /**
     * Sends results with the Google request code into the Google Firebase path and forwards every
     * other result to the Facebook callback manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == googleSignInRequestCode) {
            // getResult with ApiException rethrows a failed sign-in as that exception, and the
            // catch below handles it.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                signInFirebaseWithGoogle(account!!)
            } catch (e: ApiException) {
                // Status 12501 is treated as the user cancelling, with the cancel message and a
                // "Cancelled by User" event; any other status shows oops_signin_failed along with
                // the exception message.
                if (e.statusCode == 12501) {
                    showToast(resources.getString(R.string.oops_signin_canceled))
                    logAnalyticsFailure(
                        "mobile_sign_in_failed",
                        "google.com",
                        "Cancelled by User"
                    )
                } else {
                    showToast(resources.getString(R.string.oops_signin_failed))
                    logAnalyticsFailure(
                        "mobile_sign_in_failed",
                        "google.com",
                        "Error! " + e.message
                    )
                }
            }
        } else {
            // Every request code other than the Google one goes here, including results that have
            // nothing to do with Facebook.
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Hides the keyboard before the default back handling. IllegalStateException and
     * KotlinNullPointerException from either call are swallowed, so Back does nothing instead of
     * crashing.
     */
    override fun onBackPressed() {
        try {
            TorrerenUtils.hideKeyboard(this)
            super.onBackPressed()
        } catch (ex: IllegalStateException) {
        } catch (ex: KotlinNullPointerException) {
        }
    }

    /**
     * Attaches the view again on every resume, in addition to the first attach in initPresenter,
     * and does so before super.onResume.
     */
    override fun onResume() {
        loginPresenter.attachView(this)
        super.onResume()
    }

    /**
     * Matches attachView. It runs before super.onDestroy, while the presenter is still set.
     */
    override fun onDestroy() {
        loginPresenter.detachView()
        super.onDestroy()
    }
}
