/*
 * BaseActivity is an abstract base for screens that implement MvpView and share setup, teardown
 * and feedback UI. onCreate inflates the subclass layout, builds a Glide request manager and sorts
 * the screen width into a bucket. It then registers a default-network callback, either at once or
 * after the phone-state permission result arrives; the callback dismisses or shows a snackbar
 * message. Messages go to a custom snackbar, falling back to a custom toast. A progress dialog and
 * an error overlay with a retry or back button are created on demand, and onDestroy tears down the
 * dialog, the callback and the presenter.
 */
package com.torreren.android.ui.base

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.bumptech.glide.RequestManager
import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.GlideImageLoader
import com.torreren.android.utils.NetworkUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth

import org.jetbrains.anko.backgroundColor

abstract class BaseActivity : AppCompatActivity(),MvpView{

    /**
     * Inflated first thing in onCreate, so the layout must contain ViewIds.main_parent for
     * setupSnackbar to find a parent.
     */
    @LayoutRes
    abstract fun getLayoutResId(): Int

    /**
     * Replaced with a new instance on every showInfo call; the network callback dismisses
     * whichever one is current.
     */
    private var snackbar: Snackbar? = null

    /**
     * Assigned at the end of onCreate; showErrorDetail builds its overlay only once this is
     * non-null.
     */
    private var rootView : View?= null


    private var progressDialog: ProgressDialog? = null
    private var presenter: BasePresenter<*>? = null
    /**
     * Non-null only after a successful registration; onRequestPermissionsResult checks it to avoid
     * registering twice, and onDestroy unregisters it.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Holds the error overlay after the first showErrorDetail call, so later calls reuse the same
     * views instead of inflating again.
     */
    private var noConnectionView: View? = null
    private var noConnectionLayout: RelativeLayout? = null
    private var retryButton: TextView? = null
    private var errorMessageView: TextView? = null
    var app:App?=null
        private set
    var requestManager: RequestManager? = null
        private set
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbarText: TextView? = null
    private var savedMessageText: TextView? = null
    private var secondaryText: TextView? = null
    var extraText:String = ""
    /**
     * Stays 300 until onCreate measures the display.
     */
    var widthBucket = 300
        private set
    /**
     * Starts from TorrerenUtils.getSpeed3GValue() and is overwritten with
     * NetworkUtils.getNetworkGeneration each time registerNetworkCallback runs.
     */
    var deviceInfo = TorrerenUtils.getSpeed3GValue()
        private set

    /**
     * The property already generates a JVM getter named getDeviceInfo, so this function is renamed
     * to deviceInfoOf to avoid a platform declaration clash.
     */
    @JvmName("deviceInfoOf")
    fun getDeviceInfo(): String = deviceInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the Application class is not App.
        app = application as App
        app!!.sessionId

        setContentView(getLayoutResId())
        requestManager = GlideImageLoader.createRequestManager(this)
        applicationContext?.let {
            val dm: DisplayMetrics = it.resources.displayMetrics
            // Width in dp is pixels divided by density: for example, 1080 px at density 2.625
            // gives 411.4, truncated to 411.
            val dpWidth = (dm.widthPixels / dm.density).toInt()
            // Rounds the dp width up to the next step of 50 between 300 and 500, so 411 becomes
            // 450 and anything above 450 becomes 500.
            widthBucket = when {
                dpWidth <= 300 -> 300
                dpWidth <= 350 -> 350
                dpWidth <= 400 -> 400
                dpWidth <= 450 -> 450
                else -> 500
            }
        }
        // On API 30 and up, the callback is registered only once READ_PHONE_STATE is granted;
        // otherwise it is requested with code 1 and onRequestPermissionsResult registers later.
        // Below API 30, registration happens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(android.Manifest.permission.READ_PHONE_STATE), 1)
            } else {
                registerNetworkCallback()
            }

        } else {
            registerNetworkCallback()
        }
        // The decor view's root is the parent the error overlay is attached to.
        rootView = window.decorView.rootView
    }

    private fun registerNetworkCallback() {
        deviceInfo = NetworkUtils.getNetworkGeneration(this.applicationContext)
        try {
            // Above M means API 24 or later, where registerDefaultNetworkCallback exists; on older
            // devices nothing is registered and networkCallback stays null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                val callback = object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        snackbar?.dismiss()
                    }

                    // Losing the default network shows the no-internet text through the same
                    // snackbar path as other messages.
                    override fun onLost(network: Network) {
                        showInfo(getString(R.string.no_internet_connection))
                    }
                }
                connectivityManager.registerDefaultNetworkCallback(callback)
                // Stored only after registration returns, so a thrown error leaves it null and a
                // later permission result can try again.
                networkCallback = callback
            }
        } catch (e: NoSuchMethodError) {
            //ignore because we just use this to register network availability
        } catch (ignore: Exception) {
        }
    }


    override fun onDestroy() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        // Unregister errors, such as a callback that was never registered, are swallowed so
        // teardown continues.
        networkCallback?.let {
            try {
                (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
            } catch (ignore: Exception) {
            }
        }
        networkCallback = null
        super.onDestroy()
        // The presenter is detached after super.onDestroy and then dropped, so no later callback
        // reaches it through this activity.
        presenter?.detachView()
        presenter = null
        TorrerenUtils.clearImageMemory(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is not checked; any permission result re-tests READ_PHONE_STATE, and if
        // it is still denied nothing is registered.
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED && networkCallback == null) {
            registerNetworkCallback()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        TorrerenUtils.clearImageMemory(this)
    }

    /**
     * The presenter set here receives refreshed tokens in showSessionExpired and is detached in
     * onDestroy.
     */
    open fun setPresenter(presenter: BasePresenter<*>) {
        this.presenter = presenter
    }

    private var screenName: String = ""

    /** Screens name themselves for analytics before super.onCreate. */
    fun setScreenName(name: String) {
        screenName = name
    }

    override fun showErrorMessage(message: String?) {
        if (message != null) showInfo(message) else showInfo(getString(R.string.some_error))
    }

    /**
     * Passing true forces Firebase to fetch a new ID token; a failed task, an empty token or a
     * missing presenter leaves everything unchanged.
     */
    override fun showSessionExpired() {
        val mAuth = FirebaseAuth.getInstance()
        val mUser = mAuth.currentUser
        // Forces a token refresh. This needs a signed-in user; with none, nothing is refreshed.
        mUser?.getIdToken(true)?.addOnCompleteListener(OnCompleteListener { task ->
            if (task.isSuccessful) {
                val idToken = task.result?.token
                if (!idToken.isNullOrEmpty()) {
                    if (presenter!=null){
                        presenter!!.saveToken(idToken)
                    }
                }
            }
        })
    }

    private fun showToast3(message:String){
        val toast = Toast(this)
        toast.duration = Toast.LENGTH_LONG

        //inflate view
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A null parent is used because the Toast holds the view itself rather than a view group.
        @SuppressLint("InflateParams") val custom_view = inflater.inflate(R.layout.custom_toast_layout, null)
        val tv_toast: TextView = custom_view.findViewById(R.id.tv_toast)
        tv_toast.text = message
        tv_toast.gravity = Gravity.CENTER

        toast.view = custom_view
        toast.show()
    }
    override fun showErrorResource(@StringRes title: Int) {
        showErrorMessage(getString(title))

    }

    /**
     * Rebuilds the snackbar, writes the message into the custom view and hides the secondary line.
     * The toast fallback runs only if no snackbar has ever been created.
     */
    override fun showInfo(message: String) {
        try {
            setupSnackbar()
            savedMessageText?.text = message

            secondaryText?.visibility = View.GONE
            if (snackbar != null) {
                if (!snackbar!!.isShown) {
                    snackbar!!.show()
                }
            } else {
                showToast(message)
            }
        } catch (ignore: Exception) {

        }
    }
    private fun setupSnackbar() {
        try {
            // If the layout has no main_parent view, Snackbar.make throws; the catch below leaves
            // snackbar with its previous value, which is null on the first call.
            snackbar = Snackbar.make(findViewById<ConstraintLayout>(ViewIds.main_parent), "", Snackbar.LENGTH_LONG)
            snackbarLayout = snackbar?.view as Snackbar.SnackbarLayout
            snackbarText = snackbarLayout?.findViewById(R.id.snackbar_text)
            // INVISIBLE hides the default text but keeps its space, while the custom view carries
            // the message.
            snackbarText?.visibility = View.INVISIBLE
            val snackView: View = View.inflate(applicationContext, R.layout.custom_snackbar, null)
            snackbar?.view.let { snack ->
                //set margins for the view
                val params = snack?.layoutParams as? ViewGroup.MarginLayoutParams
                // The margins are raw pixels, not dp, so they look smaller on denser screens.
                params?.setMargins(
                    /* left = */ 15,
                    /* top = */ 15,
                    /* right = */ 15,
                    /* bottom = */ 15
                )
                snack?.layoutParams = params
                //make the default background transparent
                snack?.backgroundColor = 0
                //set how much you want the view to shadow
                ViewCompat.setElevation(snack!!, 6F)
            }
            savedMessageText = snackView.findViewById(R.id.saved_message_text)
            secondaryText = snackView.findViewById(R.id.view)
            savedMessageText?.setTextColor(Color.WHITE)
            // The custom layout is appended to the snackbar's own layout, after the hidden default
            // text.
            snackbarLayout?.addView(snackView)
        } catch (ignore: Exception) {

        }
    }
    open fun getSnackbar(): Snackbar? {
        return snackbar
    }

    override fun showNoInternet() {

        // Clears any dialog that is already showing before TorrerenUtils.showLoadingDialog creates
        // a new one; nothing is shown while finishing.
        if (!isFinishing) {
            hideProgress()
            progressDialog = TorrerenUtils.showLoadingDialog(this)
        }
    }

    override fun showParseError(@StringRes message: Int) {
        showToast(getString(message))
    }

    override fun showToast(message: String?) {
        if (message!=null){
            showToast3(message)
        }else{
            showToast3(getString(R.string.some_error))
        }

    }


    override fun hideProgress() {
        try {
            // Dismissing while finishing, or after the window detached, can throw
            // IllegalArgumentException, which is swallowed.
            if (isFinishing) {
                return
            }
            if (progressDialog!=null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (ignore: IllegalArgumentException) {

        }
    }



    override fun showErrorDetail(errorDetail: String) {
        val inflater = LayoutInflater.from(this)
        if (noConnectionView == null) {
            if (rootView != null) {
                // With a root given, inflate attaches the layout and returns the root itself, so
                // noConnectionView is the decor root and the lookups below search the whole
                // window.
                noConnectionView = inflater.inflate(R.layout.no_connection, rootView as ViewGroup)
                noConnectionLayout = noConnectionView!!.findViewById(R.id.rl_no_connection)
                noConnectionLayout?.visibility = View.VISIBLE
                noConnectionLayout?.isClickable = true
                noConnectionLayout?.translationZ = 1f
                retryButton = noConnectionView!!.findViewById(R.id.tv_retry)
                retryButton?.isClickable = true
                retryButton?.isFocusable = true
                errorMessageView = noConnectionView!!.findViewById(R.id.tv_error_message)
                // The key picks the message and the button label. For example, "parseError" or an
                // empty key shows the server message with OK, which goes back; any unknown text is
                // shown verbatim with Retry.
                when (errorDetail) {
                    "connectionError" -> {
                        errorMessageView?.text = getString(R.string.internet_issue_message)
                        retryButton?.text = getString(R.string.retry)
                    }
                    "responseFromServerError" -> {
                        errorMessageView?.text = getString(R.string.server_error_message)
                        retryButton?.text = getString(R.string.retry)
                    }
                    "parseError" -> {
                        errorMessageView?.text = getString(R.string.server_error_message)
                        retryButton?.text = getString(R.string.ok)
                    }
                    "" -> {
                        errorMessageView?.text = getString(R.string.server_error_message)
                        retryButton?.text = getString(R.string.ok)
                    }
                    else -> {
                        errorMessageView?.text = errorDetail
                        retryButton?.text = getString(R.string.retry)
                    }
                }
                // The action depends on the button label: Retry calls onRetry, anything else calls
                // goBack. While offline, the overlay stays and only a message is shown.
                retryButton?.setOnClickListener {
                    if (!NetworkUtils.isNetworkConnected(this@BaseActivity)) {
                        showInfo("No internet connection")
                        return@setOnClickListener
                    }
                    hideNoConnectionLayout()
                    if (retryButton?.text == getString(R.string.retry)) {
                        onRetry()
                    } else {
                        goBack()
                    }
                }
            }
        } else {
            // On later calls the overlay is made visible again and its text and listener are reset
            // with the same mapping. If rootView was null on the first call, noConnectionView is
            // still null, so inflation is attempted again.
            noConnectionLayout!!.visibility = View.VISIBLE
            when (errorDetail) {
                "connectionError" -> {
                    errorMessageView?.text = getString(R.string.internet_issue_message)
                    retryButton?.text = getString(R.string.retry)
                }
                "responseFromServerError" -> {
                    errorMessageView?.text = getString(R.string.server_error_message)
                    retryButton?.text = getString(R.string.retry)
                }
                "parseError" -> {
                    errorMessageView?.text = getString(R.string.server_error_message)
                    retryButton?.text = getString(R.string.ok)
                }
                "" -> {
                    errorMessageView?.text = getString(R.string.server_error_message)
                    retryButton?.text = getString(R.string.ok)
                }
                else -> {
                    errorMessageView?.text = errorDetail
                    retryButton?.text = getString(R.string.retry)
                }
            }
            retryButton?.setOnClickListener {
                if (!NetworkUtils.isNetworkConnected(this@BaseActivity)) {
                    showInfo("No internet connection")
                    return@setOnClickListener
                }
                hideNoConnectionLayout()
                if (retryButton?.text == getString(R.string.retry)) {
                    onRetry()
                } else {
                    goBack()
                }
            }
        }
    }

    open fun onNetworkRestored() {

    }

    /**
     * A hook for subclasses that the retry button calls; the default does nothing.
     */
    open fun onRetry() {
    }

    open fun hideNoConnectionLayout() {
        if (noConnectionLayout != null) noConnectionLayout!!.visibility = View.GONE
    }

    /**
     * OK-style buttons end up here, and the default simply performs a back press.
     */
    open fun goBack() {
        onBackPressed()
    }



    fun isNetworkAvailable(): Boolean {
        return NetworkUtils.isNetworkConnected(applicationContext)
    }
}
