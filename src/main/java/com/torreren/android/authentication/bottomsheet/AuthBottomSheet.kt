/*
 * Presents a bottom sheet that either sends the user on to the login or signup screens, or signs
 * them in here with Facebook or Google through Firebase. setupViews binds the views, builds the
 * presenter and wires the click handlers. Google's chooser result comes back to onActivityResult
 * under requestCode, and every other result is forwarded to callbackManager for the Facebook SDK.
 * Each provider token becomes a Firebase credential: a sign-in-methods lookup for the email sets a
 * flag, signInWithCredential runs after it, and sendUserData saves a fresh ID token and calls the
 * presenter's fetchUserInfo or signUp depending on that flag. The presenter then reports back
 * through the SignInView overrides, where showUserFlags dismisses the sheet once the account is
 * found to be unblocked.
 */
package com.torreren.android.authentication.bottomsheet

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.torreren.android.R
import com.torreren.android.data.model.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.di.AuthComponent
import com.torreren.android.authentication.di.SignInPresenterFactory
import com.torreren.android.authentication.di.SignInView
import com.torreren.android.authentication.presenter.SignInPresenter
import com.torreren.android.ui.base.BaseBottomSheetFragment
import com.torreren.android.ui.authentication.login.view.LoginActivity
import com.torreren.android.ui.authentication.signup.view.SignUpActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.clevertap.android.sdk.CleverTapAPI
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.SignInMethodQueryResult
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import org.greenrobot.eventbus.EventBus

import java.util.Arrays

import javax.inject.Inject

/**
 * Serves as both the sheet's UI and the SignInView the presenter reports to. Messages meant for
 * the user go through showError, so a VideoDetailsActivity host shows them in place of the sheet.
 */
class AuthBottomSheet : BaseBottomSheetFragment(), SignInView {

    /**
     * Filled when the AuthComponent built in setupPresenter runs. Any member that reads it before
     * then throws UninitializedPropertyAccessException, including onResume, onDestroy and the
     * logging overrides.
     */
    @Inject
    lateinit var authBottomPresenter: SignInPresenter

    private var termsView: TextView? = null
    private var privacyView: TextView? = null
    /**
     * Created in setupViews. Both sign-in flows use it for the email lookup and the credential
     * sign-in, while their success handlers read the signed-in user through
     * FirebaseAuth.getInstance() directly.
     */
    private lateinit var mAuth: FirebaseAuth
    /**
     * Created in setupViews and created again on each Facebook tap. onActivityResult forwards
     * every result whose code is not requestCode to this manager with !!, so it must already exist
     * when any result arrives.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Stays null until the first Google tap builds it in onSignInRequest. The Google success path
     * calls signOut on it with !!.
     */
    private var mGoogleApiClient: GoogleSignInClient? = null
    private var closeButton: ImageView? = null
    private var loginButton: Button? = null
    private var signupButton: Button? = null
    private var facebookButton: TextView? = null
    private var googleButton: TextView? = null
    /**
     * Tags the Google sign-in intent. onActivityResult treats only this code as a Google result,
     * and anything else is handed to the Facebook callback manager.
     */
    private val requestCode = 100
    /**
     * Written by the Graph request callback and read with !! in onFacebookLoginSuccess. The Google
     * flow uses its own local email instead of this field.
     */
    private var email: String? = ""

    override fun getLayoutId(): Int = R.layout.bottomsheet_authentication

    /**
     * Runs in a fixed order: views, callbackManager and mAuth are set first, then the presenter,
     * then the click listeners. This way no listener can fire before the fields it dereferences
     * with !! exist.
     */
    override fun setupViews() {
        val rootView = this.rootView!!
        rootView.findViewById<RelativeLayout>(R.id.rlRootview)
        // Each lookup uses !!, so a null rootView throws here and stops the whole setup.
        closeButton = this.rootView!!.findViewById(R.id.ivClose)
        loginButton = this.rootView!!.findViewById(R.id.btnLogin)
        signupButton = this.rootView!!.findViewById(R.id.btnSignup)
        facebookButton = this.rootView!!.findViewById(R.id.tvFacebook)
        googleButton = this.rootView!!.findViewById(R.id.tvGoogle)
        termsView = this.rootView!!.findViewById(R.id.tv_terms)
        privacyView = this.rootView!!.findViewById(R.id.tv_privacy)
        callbackManager = CallbackManager.Factory.create()
        mAuth = FirebaseAuth.getInstance()

        setupPresenter()
        setupClickListeners()
    }

    /**
     * Builds the DI component and attaches this view, which must populate authBottomPresenter
     * before the lines below read it.
     */
    private fun setupPresenter() {
        AuthComponent.builder()
            .appModule(AppModule(context!!))
            .signInPresenterFactory(SignInPresenterFactory())
            .build()
            .attachView(this)

        // Passes the presenter to the base sheet first, then attaches this fragment as its
        // SignInView.
        setPresenter(authBottomPresenter)

        authBottomPresenter.attachView(this)
        // Logs "Screen_Loaded" with the presenter's user id and cached token. app!! throws if the
        // base sheet has no application at this point.
        AnalyticsTracker.trackScreenEvent(
            app!!,
            authBottomPresenter.getUserId(),
            UserSession.getDeviceId(),
            "Screen_Loaded",
            authBottomPresenter.getCachedToken()
        )
    }

    /**
     * Assigns one handler per view. Close, login and signup swallow any exception from starting an
     * activity or dismissing, so a failure there leaves the sheet open with no message.
     */
    private fun setupClickListeners() {
        closeButton!!.setOnClickListener {
            try {
                dismiss()
            } catch (ignore: Exception) {
            }
        }

        loginButton!!.setOnClickListener {
            try {
                val loginIntent = Intent(getContext(), LoginActivity::class.java)
                // Both the login and the signup screens receive isOnboarding = false from this
                // sheet.
                loginIntent.putExtra("isOnboarding", false)
                // The activity is started while the fragment is still attached, because
                // startActivity on a detached fragment throws. The sheet is dismissed only after
                // that.
                startActivity(loginIntent)
                dismiss()
            } catch (ignore: Exception) {
            }
        }

        signupButton!!.setOnClickListener {
            try {
                val loginIntent = Intent(getContext(), SignUpActivity::class.java)
                loginIntent.putExtra("isOnboarding", false)
                startActivity(loginIntent)
                dismiss()
            } catch (ignore: Exception) {
            }
        }

        // Checks the network before starting Facebook login. With no context or no connection, it
        // shows no_internet_connection through showError, or an empty string when the resources
        // cannot be read.
        facebookButton!!.setOnClickListener {
            if (getContext() != null && NetworkUtils.isNetworkConnected(getContext()!!)) {
                onFacebookLoginClicked()
            } else {
                showError(
                    if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                        R.string.no_internet_connection
                    ) else ""
                )
            }
        }

        googleButton!!.setOnClickListener {
            if (getContext() != null && NetworkUtils.isNetworkConnected(getContext()!!)) {
                // Shows progress before launching the chooser. onSignInRequest hides it again just
                // before startActivityForResult, and signInWithGoogleAccount shows it once an
                // account comes back.
                showProgressFromActivity()
                onSignInRequest()
            } else {
                showInfo(
                    if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                        R.string.no_internet_connection
                    ) else ""
                )
            }
        }

        // Opens the terms URL from string resources in a custom tab. A tap made while detached
        // from a context is ignored.
        termsView!!.setOnClickListener {
            if (getContext() != null) {
                TorrerenUtils.openCustomTab(
                    getContext()!!,
                    if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                        R.string.terms_url
                    ) else ""
                )
            }
        }

        // Same as the terms link, but reads privacy_url.
        privacyView!!.setOnClickListener {
            if (getContext() != null) {
                TorrerenUtils.openCustomTab(
                    getContext()!!,
                    if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                        R.string.privacy_url
                    ) else ""
                )
            }
        }
    }

    /**
     * The ID token requested for default_web_client_id is what GoogleAuthProvider.getCredential
     * needs later. The requested email feeds fetchSignInMethodsForEmail in
     * signInWithGoogleAccount.
     */
    private fun onSignInRequest() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        // When detached, it returns without launching anything, and the progress shown by the
        // click handler is not hidden on this path.
        if (activity == null) return
        mGoogleApiClient = GoogleSignIn.getClient(activity!!, gso)

        val signInIntent = mGoogleApiClient!!.signInIntent
        resetLoginState()
        // The chooser result returns to this fragment's onActivityResult under requestCode.
        startActivityForResult(signInIntent, requestCode)
    }

    /**
     * Starts Facebook login for profile and email, then registers the callback on the fresh
     * manager. This order works because the result only arrives later, when onActivityResult
     * forwards it to this manager.
     */
    private fun onFacebookLoginClicked() {
        try {
            // A fresh manager per attempt means the callback registered below is the one that
            // receives this attempt's result.
            callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("public_profile", "email")
            )
            LoginManager.getInstance().registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        // On success, the email is fetched with a Graph request before any
                        // Firebase work begins.
                        onFacebookTokenReceived(loginResult.accessToken)
                    }

                    // Cancelling Facebook's dialog shows oops_signin_canceled and logs a failed
                    // sign-in for facebook.com.
                    override fun onCancel() {
                        showError(
                            if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                                R.string.oops_signin_canceled
                            ) else ""
                        )
                        logSignInFailed("mobile_sign_in_failed", "facebook.com", "Error! User Cancelled")
                    }

                    override fun onError(exception: FacebookException) {
                        showError(
                            if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                                R.string.oops_error
                            ) else ""
                        )
                        logSignInFailed("mobile_sign_in_failed", "facebook.com", "Error! " + exception.message)
                    }
                })
        } catch (ignore: Exception) {
            // Any exception while starting login or registering the callback is only logged. No
            // message is shown to the user.
            logSignInFailed("mobile_sign_in_failed", "facebook.com", "Error! Facebook email not found!")
        }
    }

    /**
     * Asks the Graph "me" endpoint for only the email field. When it succeeds, the email is stored
     * in the field and the flow continues to Firebase.
     */
    private fun onFacebookTokenReceived(accessToken: AccessToken) {

        val request = GraphRequest.newMeRequest(
            accessToken
        ) { jsonObject, response ->
            try {
                // getString throws when the response has no email field, and a null response
                // object throws as well. The catches below turn both into the same log entry, with
                // no message to the user.
                email = response.jsonObject.getString("email")
                onFacebookLoginSuccess(accessToken)
            } catch (exception: KotlinNullPointerException) {
                logSignInFailed("mobile_sign_in_failed", "facebook.com", "Error! Facebook email not found!")
            } catch (exception: NullPointerException) {
                logSignInFailed("mobile_sign_in_failed", "facebook.com", "Error! Facebook email not found!")
            } catch (exception: IllegalStateException) {
                logSignInFailed("mobile_sign_in_failed", "facebook.com", "Error! Facebook email not found!")
            } catch (exception: Exception) {
                logSignInFailed("mobile_sign_in_failed", "facebook.com", "Error! Facebook email not found!")
            }
        }

        val parameters = Bundle()
        parameters.putString("fields", "email")
        request.parameters = parameters
        // Runs asynchronously, so onFacebookLoginSuccess runs after this method has already
        // returned.
        request.executeAsync()
    }


    /**
     * Chains the email lookup and then Firebase sign-in with the Facebook credential. On success
     * it reads the signed-in user's providerData entry at index 1 and passes it to sendUserData. A
     * list with fewer than two entries throws there, and that is reported as oops_error.
     */
    private fun onFacebookLoginSuccess(token: AccessToken) {
        try {
            // When detached, it returns before showing progress, so nothing is shown or logged.
            if (activity == null) return

            showProgressFromActivity()
            val credential = FacebookAuthProvider.getCredential(token.token)
            // The credential's provider id is the value compared against the sign-in methods
            // returned for the email.
            val providerStatus = credential.provider

            // Check first if there are sign in methods for this account
            var isFacebookSignIn = false

            // This query finishes before signInWithCredential below starts.
            // isFacebookSignIn turns true only when the returned methods include the Facebook
            // provider for this email. The sign-in callback passes whatever value it holds at that
            // moment to sendUserData, where it picks fetchUserInfo over signUp.
            val lookup = mAuth.fetchSignInMethodsForEmail(email!!).addOnCompleteListener(
                activity!!,
                OnCompleteListener<SignInMethodQueryResult> { task ->
                    if (task.isSuccessful && task.result != null && task.result!!.signInMethods != null) {
                        val signInMethods = task.result!!.signInMethods!!
                        if (signInMethods.isNotEmpty() && signInMethods.contains(providerStatus)) {
                            isFacebookSignIn = true
                        }
                    }
                }
            )

            // The lambda ignores the lookup task's outcome, so sign-in still runs if the lookup
            // failed. Example: a first-time user's lookup returns an empty list, the flag stays
            // false, and sendUserData calls signUp.
            val result = lookup.continueWithTask<AuthResult> { mAuth.signInWithCredential(credential) }
            // Scoping the listener to the activity removes it when the activity stops, so a result
            // arriving after that is not handled here.
            result.addOnCompleteListener(activity!!, OnCompleteListener<AuthResult> { task ->
                if (task.isSuccessful) {
                    try {
                        val uid = FirebaseAuth.getInstance().currentUser!!.providerData[1].uid
                        val name = FirebaseAuth.getInstance().currentUser!!.providerData[1].displayName.toString()
                        val displayName = name.trim().toString()
                        val email = FirebaseAuth.getInstance().currentUser!!.providerData[1].phoneNumber
                        val phoneNumber = FirebaseAuth.getInstance().currentUser!!.providerData[1].photoUrl.toString()
                        val photoUrl = FirebaseAuth.getInstance().currentUser!!.providerData[1].providerId
                        val emailVerify = FirebaseAuth.getInstance().currentUser!!.providerData[1].isEmailVerified
                        // Maps the Boolean onto an Int for the presenter: true gives 1 and false
                        // gives 0.
                        val emailVerified = when (emailVerify) {
                            true -> 1
                            else -> 0
                        }
                        val providerId = FirebaseAuth.getInstance().currentUser!!.providerData[1].email
                        // Ends the Facebook SDK session once Firebase holds the user. The Firebase
                        // user itself stays signed in.
                        LoginManager.getInstance().logOut()

                        // firstname is always passed as an empty string from this flow.
                        sendUserData(
                            isFacebookSignIn,
                            uid!!,
                            displayName,
                            "",
                            email,
                            phoneNumber,
                            photoUrl,
                            emailVerified,
                            providerId
                        )
                    } catch (exception: Exception) {
                        // Any exception while reading providerData or calling sendUserData hides
                        // progress, shows oops_error and logs a Firebase error.
                        resetLoginState()
                        showError(
                            if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                                R.string.oops_error
                            ) else ""
                        )
                        logSignInFailed("mobile_sign_in_failed", "facebook.com", "Error! Firebase error")
                    }
                } else {
                    resetLoginState()
                    showError(
                        if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                            R.string.oops_error
                        ) else ""
                    )
                    logSignInFailed("mobile_sign_in_failed", "facebook.com", "Error! Firebase error")
                }
            })
            // Registered without an activity scope, so it runs even after the host activity has
            // stopped. The message it shows carries the exception's own text.
            result.addOnFailureListener {
                resetLoginState()
                showError("Oops! " + it.localizedMessage)
                logSignInFailed("mobile_sign_in_failed", "facebook.com", "Error! " + it.localizedMessage)
            }
            // Runs only if the sign-in task is cancelled. It hides progress and reports the
            // cancellation like the Facebook dialog's onCancel.
            result.addOnCanceledListener {
                resetLoginState()
                showError(
                    if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                        R.string.oops_signin_canceled
                    ) else ""
                )
                logSignInFailed("mobile_sign_in_failed", "facebook.com", "Error! User Cancelled")
            }
        } catch (e: IllegalArgumentException) {
            showError(if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                R.string.some_error
            ) else "")
        } catch (e: Exception) {
            showError(if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                R.string.some_error
            ) else "")
        }
    }

    /**
     * Mirrors the Facebook flow with a Google ID token. The email comes from the account, the
     * Google client is signed out after success, a cancel handler sits on the lookup, and failures
     * show oops_signin_failed.
     */
    private fun signInWithGoogleAccount(acct: GoogleSignInAccount) {
        try {
            if (activity == null) return

            showProgressFromActivity()
            // The second argument is the access token, and none is passed, so only the ID token
            // backs the credential.
            val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
            val email = acct.email
            val providerStatus = credential.provider
            var isGoogleSignIn = false

            // An account without an email makes email!! throw, and the catch at the end turns that
            // into some_error.
            val lookup = mAuth.fetchSignInMethodsForEmail(email!!)
                .addOnCompleteListener(
                    activity!!,
                    OnCompleteListener<SignInMethodQueryResult> { task ->
                        if (task.isSuccessful && task.result != null && task.result!!.signInMethods != null) {
                            val signInMethods = task.result!!.signInMethods!!
                            if (signInMethods.isNotEmpty() && signInMethods.contains(providerStatus)) {
                                isGoogleSignIn = true
                            }
                        }
                    }
                )
                .addOnCanceledListener {
                    resetLoginState()
                    showError(
                        if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                            R.string.oops_signin_canceled
                        ) else ""
                    )
                    logSignInFailed(
                        "mobile_sign_in_failed",
                        "google.com",
                        "Firebase error"
                    )
                }

            lookup.continueWithTask<AuthResult> { mAuth.signInWithCredential(credential) }.addOnCompleteListener(
                activity!!,
                OnCompleteListener<AuthResult> { task ->
                    if (task.isSuccessful) {
                        try {
                            val uid = FirebaseAuth.getInstance().currentUser!!.providerData[1].uid
                            val name =
                                FirebaseAuth.getInstance().currentUser!!.providerData[1].displayName.toString()
                            val displayName = name.trim().toString()
                            val email = FirebaseAuth.getInstance().currentUser!!.providerData[1].phoneNumber
                            val phoneNumber =
                                FirebaseAuth.getInstance().currentUser!!.providerData[1].photoUrl.toString()
                            val photoUrl =
                                FirebaseAuth.getInstance().currentUser!!.providerData[1].providerId
                            val emailVerify =
                                FirebaseAuth.getInstance().currentUser!!.providerData[1].isEmailVerified
                            val emailVerified = when (emailVerify) {
                                true -> 1
                                else -> 0
                            }
                            val providerId =
                                FirebaseAuth.getInstance().currentUser!!.providerData[1].email
                            // Signs the Google client out after Firebase sign-in. Firebase's own
                            // session is untouched.
                            mGoogleApiClient!!.signOut()

                            sendUserData(
                                isGoogleSignIn,
                                uid!!,
                                displayName,
                                "",
                                email,
                                phoneNumber,
                                photoUrl,
                                emailVerified,
                                providerId
                            )
                        } catch (exception: Exception) {
                            // Failures while reading providerData or sending the data hide
                            // progress and show oops_signin_failed.
                            resetLoginState()
                            showError(
                                if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                                    R.string.oops_signin_failed
                                ) else ""
                            )
                            logSignInFailed(
                                "mobile_sign_in_failed",
                                "google.com",
                                "Error! Firebase error"
                            )
                        }
                    } else {
                        resetLoginState()
                        showError(
                            if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                                R.string.oops_signin_failed
                            ) else ""
                        )
                        logSignInFailed(
                            "mobile_sign_in_failed",
                            "google.com",
                            "Error! Firebase error"
                        )
                    }
                })

        } catch (e: IllegalArgumentException) {
            showError(if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                R.string.some_error
            ) else "")
        } catch (e: RuntimeExecutionException) {
            showError(if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                R.string.some_error
            ) else "")
        } catch (e: Exception) {
            showError(if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                R.string.some_error
            ) else "")
        }
    }

    /**
     * Forces a fresh Firebase ID token and saves it with the uid through the presenter. It
     * separately saves the instance-id token, then calls fetchUserInfo when isExists is true and
     * signUp when it is false. With no current user, nothing at all happens.
     */
    private fun sendUserData(
        isExists: Boolean,
        uid: String,
        displayName: String?,
        firstname: String?,
        lastname: String?,
        phone: String?,
        photoUrl: String?,
        emailVerify: Int?,
        providerId: String?
    ) {
        try {
            // First holds the Firebase ID token. The nested instance-id callback later overwrites
            // it with that token, after saveToken has already received the first value.
            var instanceId: String? = ""
            val mUser = FirebaseAuth.getInstance().currentUser
            if (mUser != null) {
                // Passing true forces a network refresh rather than returning a cached token.
                val mTask = mUser.getIdToken(true)
                mTask?.addOnCompleteListener(
                    OnCompleteListener<GetTokenResult> { task ->
                        if (task.isSuccessful) {
                            instanceId = task.result?.token
                            // A null or empty token stops the flow silently: progress stays up and
                            // no message or log is produced.
                            if (!instanceId.isNullOrEmpty()) {
                                // Save Token
                                authBottomPresenter.setUserIdentity(uid)
                                authBottomPresenter.saveToken(instanceId!!)
                                // Runs independently. fetchUserInfo or signUp below do not wait
                                // for this token, and a failed instance-id task is simply dropped.
                                FirebaseInstanceId.getInstance().instanceId
                                    .addOnCompleteListener(OnCompleteListener<InstanceIdResult> { tasks ->
                                        if (!tasks.isSuccessful) return@OnCompleteListener
                                        instanceId = tasks.result?.token
                                        authBottomPresenter.saveUserToken(instanceId!!, false)
                                        authBottomPresenter.getDataManager().setFcmToken(instanceId!!)
                                    })
                                // Passes when either the fragment is added or an activity exists.
                                // activity!! below then throws if only isAdded held, and the outer
                                // catch turns that into some_error.
                                if (isAdded || activity != null) {
                                    if (isExists) {
                                        // An account whose email already lists this provider loads
                                        // the existing profile. Otherwise signUp creates one, and
                                        // both calls send the device info JSON.
                                        authBottomPresenter.fetchUserInfo(uid, displayName, firstname, lastname, phone, photoUrl, emailVerify, providerId, TorrerenUtils.getDeviceInfoJson(activity!!))
                                    } else {
                                        authBottomPresenter.signUp(uid, displayName, firstname, lastname, phone, photoUrl, emailVerify, providerId, TorrerenUtils.getDeviceInfoJson(activity!!))
                                    }
                                }
                            }
                        } else {
                            // A failed token fetch passes an empty provider, so logSignInFailed
                            // falls back to the stored profile's website field as the provider.
                            resetLoginState()
                            showError(
                                if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                                    R.string.oops_error
                                ) else ""
                            )
                            logSignInFailed("mobile_sign_in_failed", "", "Firebase token error")
                        }
                    })
            }
        } catch (ex: IllegalStateException) {
            showError(if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                R.string.some_error
            ) else "")
        } catch (ex: IllegalArgumentException) {
            showError(if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                R.string.some_error
            ) else "")
        } catch (ex: KotlinNullPointerException) {
            showError(if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                R.string.some_error
            ) else "")
        } catch (ex: Exception) {
            showError(if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                R.string.some_error
            ) else "")
        }
    }

    // Hides the progress on the hosting video screen when present, else on this sheet
    private fun resetLoginState() {
        if (activity is VideoDetailsActivity) {
            (activity as VideoDetailsActivity).hideProgress()
        } else {
            hideProgress()
        }
    }

    // Shows the progress on the hosting video screen when present, else on this sheet
    private fun showProgressFromActivity() {
        if (activity is VideoDetailsActivity) {
            (activity as VideoDetailsActivity).showProgress()
        } else {
            showProgress()
        }
    }

    /**
     * The message goes to the VideoDetailsActivity host's showInfo when there is one, otherwise to
     * this sheet's showInfo. An empty string is passed through unchanged.
     */
    private fun showError(message: String) {
        if (activity is VideoDetailsActivity) {
            (activity as VideoDetailsActivity).showInfo(message)
        } else {
            showInfo(message)
        }
    }

    /**
     * Google results are matched by requestCode, and all other codes are forwarded to the Facebook
     * callback manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed. A null account would instead
                // throw at account!!, which the catch below does not handle.
                val account = task.getResult(ApiException::class.java)
                signInWithGoogleAccount(account!!)
            } catch (e: ApiException) {
                // The user closing the chooser arrives as SIGN_IN_CANCELLED and gets the cancel
                // message. Every other status code shows oops_signin_failed along with the
                // exception text.
                if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    showError(
                        if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                            R.string.oops_signin_canceled
                        ) else ""
                    )
                    logSignInFailed(
                        "mobile_sign_in_failed",
                        "google.com",
                        "Cancelled by User"
                    )
                } else {
                    showError(
                        if (getContext() != null && getContext()!!.resources != null) getContext()!!.resources.getString(
                            R.string.oops_signin_failed
                        ) else ""
                    )
                    logSignInFailed(
                        "mobile_sign_in_failed",
                        "google.com",
                        "Error! " + e.message
                    )
                }
            }
        } else {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Detaches before the base teardown so that presenter callbacks stop reaching this view.
     */
    override fun onDestroy() {
        authBottomPresenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        // Re-attaches on every resume, including the first one after setupPresenter has already
        // attached this view.
        authBottomPresenter.attachView(this)
        super.onResume()
    }

    /**
     * Records every auth event, including success: showUserFlags passes
     * "mobile_sign_in_successful" here too. An empty provider is replaced with the current
     * profile's website field. For example, the "" passed from showUserFlags is logged as whatever
     * that field holds.
     */
    override fun logSignInFailed(eventName: String, provider: String, reason: String) {
        var signInProvider = provider
        val userProfile = authBottomPresenter.getCurrentUser()
        if (provider.isEmpty()) signInProvider = userProfile.website
        AnalyticsTracker.trackAuthAttempt(
            app!!,
            authBottomPresenter.getUserId(),
            UserSession.getDeviceId(),
            eventName,
            signInProvider,
            userProfile.email,
            userProfile.phone,
            reason,
            authBottomPresenter.getCachedToken()
        )
    }

    /**
     * Reads the Android id through TorrerenUtils using the hosting activity, which may be null
     * when detached.
     */
    override fun getDeviceId(): String = TorrerenUtils.getAndroidId(activity)

    /**
     * Returns null when the application is unavailable, instead of throwing like the app!!
     * calls elsewhere.
     */
    override fun getCleverTapInstance(): CleverTapAPI? {
        val app = app?:return null
        return app.clevertap
    }

    /**
     * Sends the error event with the presenter's user id and cached token. app!! throws when no
     * application is available.
     */
    override fun logError(
        from: String,
        eventName: String,
        localizedMessage: String
    ) {
        AnalyticsTracker.trackError(app!!, authBottomPresenter.getUserId(), UserSession.getDeviceId(), eventName, from, localizedMessage, false, authBottomPresenter.getCachedToken())
    }

    /**
     * Like logError, but it records a response body and code through trackMessage.
     */
    override fun logResponse(
        from: String,
        eventName: String,
        response: String?,
        responseCode: Int?
        ) {
        AnalyticsTracker.trackMessage(app!!, authBottomPresenter.getUserId(), UserSession.getDeviceId(), eventName, from, response, responseCode, false, authBottomPresenter.getCachedToken())
    }

    /**
     * Sets the Branch identity to the profile's separator field and logs a LOGIN event, with the
     * device id as the transaction id. userName concatenates the names without a space, so "Ana"
     * and "Ruiz" give "AnaRuiz". Any exception is swallowed.
     */
    override fun showUserInfo(userInfoPrefrence: UserProfile) {
        try {
            io.branch.referral.Branch.getInstance().setIdentity(userInfoPrefrence.separator)
            val loginEvent = io.branch.referral.util.BranchEvent(io.branch.referral.util.BRANCH_STANDARD_EVENT.LOGIN)
            loginEvent.setCustomerEventAlias(userInfoPrefrence.separator)
            loginEvent.setTransactionID(getDeviceId())
            loginEvent.setDescription("User login")
            loginEvent.addCustomDataProperty("userId", userInfoPrefrence.separator)
            loginEvent.addCustomDataProperty("userName", userInfoPrefrence.firstName + userInfoPrefrence.lastName)
            loginEvent.addCustomDataProperty("userEmail", userInfoPrefrence.email)
            loginEvent.addCustomDataProperty("userMobile", userInfoPrefrence.phone)
            loginEvent.addCustomDataProperty("userProvider", userInfoPrefrence.website)
            loginEvent.logEvent(activity)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Same shape as showUserInfo, but logs COMPLETE_REGISTRATION for a newly created account.
     */
    override fun onNewUserSaved(userInfoPrefrence: UserProfile) {
        try {
            io.branch.referral.Branch.getInstance().setIdentity(userInfoPrefrence.separator)
            val registrationEvent = io.branch.referral.util.BranchEvent(io.branch.referral.util.BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION)
            registrationEvent.setCustomerEventAlias(userInfoPrefrence.separator)
            registrationEvent.setTransactionID(getDeviceId())
            registrationEvent.setDescription("User created an account")
            registrationEvent.addCustomDataProperty("userId", userInfoPrefrence.separator)
            registrationEvent.addCustomDataProperty("userName", userInfoPrefrence.firstName + userInfoPrefrence.lastName)
            registrationEvent.addCustomDataProperty("userEmail", userInfoPrefrence.email)
            registrationEvent.addCustomDataProperty("userMobile", userInfoPrefrence.phone)
            registrationEvent.addCustomDataProperty("userProvider", userInfoPrefrence.website)
            registrationEvent.logEvent(activity)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Of all the parameters, only isBlocked is read, and a null value does nothing. false
     * remembers the login, posts "LoggedIn" on the default EventBus, logs success and dismisses
     * the sheet. true shows account_blocked and leaves the sheet open.
     */
    override fun showUserFlags(
        isFirstName: Boolean?,
        isBlocked: Boolean?,
        isDeleted: Boolean?,
        image: String?,
        about: String?,
        phoneVerified: String?,
        firstName: String?
    ) {
        try {
            isBlocked?.let {
                if (!it) {
                    authBottomPresenter.setRememberMe(true)
                    // Subscribers to String events on the default bus receive this plain string.
                    EventBus.getDefault().post("LoggedIn")
                    logSignInFailed(
                        eventName = "mobile_sign_in_successful",
                        provider = "",
                        reason = "Success"
                    )
                    dismiss()
                } else {
                    showError(getString(R.string.account_blocked))
                    logSignInFailed(
                        eventName = "mobile_sign_in_failed",
                        provider = "",
                        reason = "Account is blocked!"
                    )
                }
            }
            return
        } catch (e: Exception) {
            return
        }
    }


}
