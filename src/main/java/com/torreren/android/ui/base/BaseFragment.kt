/*
 * Gives the app's screens a shared base: it links each fragment to its host BaseActivity, a
 * presenter and screen data, and supplies common error, progress and snackbar views. onAttach
 * stores the host, and onCreate reads the Glide RequestManager from it, so the lifecycle order
 * matters. onCreate also rounds the screen width to a size step and loads the device id, asking
 * for READ_PHONE_STATE first on Android R and later. Most MvpView messages go on to the host,
 * while showErrorDetail lays an error panel over the screen whose button calls onRetry2 or
 * goBack2.
 */
package com.torreren.android.ui.base

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.RequestManager
import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.NetworkUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import java.util.HashMap

/**
 * Subclasses supply the layout through getLayoutResId and bind it in setupViews, which
 * onCreateView calls right after inflating.
 */
abstract class BaseFragment : Fragment(), MvpView {

    /**
     * Set only when the host activity is a BaseActivity. Every call through it uses a safe call,
     * so under any other host the forwarded messages do nothing.
     */
    private var listener: BaseActivity? = null
    /**
     * Holds the dialog opened by showNoInternet, so hideProgress can dismiss it later.
     */
    private var progressDialog: ProgressDialog? = null
    var app: App? = null
        private set
    @get:JvmName("rootViewValue") @set:JvmName("assignRootView")
    var rootView: View? = null
    private var presenter: BasePresenter<*>? = null
    private var noConnectionView: View? = null
    private var noConnectionLayout: RelativeLayout? = null
    private var retryButton: TextView? = null
    private var errorMessageView: TextView? = null
    private var requestManager: RequestManager? = null
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbarText: TextView? = null
    private var savedMessageText: TextView? = null
    private var actionView: TextView? = null
    private var snackbar: Snackbar? = null
    private var savedViews: HashMap<*, *>? = null
    /**
     * These defaults apply until onCreate reads the display metrics. After that the width holds a
     * rounded step from 300 to 500 dp, while the height keeps the exact dp value.
     */
    private var screenWidthDp: Int = 300
    private var screenHeightDp: Int = 720
    @get:JvmName("deviceIdValue")
    var deviceId: String = TorrerenUtils.getSpeed3GValue()
        private set

    abstract fun setupViews()

    @LayoutRes
    abstract fun getLayoutResId(): Int

    /**
     * Runs when the error panel's button reads "retry" and the device is online. It is empty here,
     * so subclasses override it to reload.
     */
    open fun onRetry2() {

    }

    /**
     * Runs when the error panel's button shows any other label while online.
     */
    open fun goBack2() {
        activity?.onBackPressed()
    }

    open fun hideNoConnection() {
        noConnectionLayout?.visibility = View.GONE
    }

    override fun showNoInternet() {
        // Any earlier dialog is dismissed first, so the field holds only one open dialog at a
        // time.
        hideProgress()
        context?.let {
            progressDialog = TorrerenUtils.showLoadingDialog(it)
        }
    }
    override fun showToast(message: String?) {
        listener?.showToast(message)
    }

    override fun showErrorMessage(message: String?) {
        listener?.showErrorMessage(message)
    }

    override fun showSessionExpired() {
        // getIdToken(true) forces a fresh token from Firebase. With no signed-in user the chain
        // stops at the safe call. A failed task, or a null or empty token, is dropped without
        // notice. A valid token goes to the presenter's saveToken.
        FirebaseAuth.getInstance().currentUser?.getIdToken(true)?.addOnCompleteListener(object : OnCompleteListener<GetTokenResult?> {
            override fun onComplete(task: Task<GetTokenResult?>) {
                if (task.isSuccessful) {
                    val token = task.result?.token
                    if (token.isNullOrEmpty().not()) {
                        presenter?.saveToken(token!!);
                    }
                }
            }

        })

    }

    override fun showErrorResource(@StringRes resId: Int) {
        listener?.showErrorResource(resId)
    }

    override fun showInfo(message: String) {
        listener?.showInfo(message)
    }

    override fun showParseError(@StringRes resId: Int) {
        listener?.showParseError(resId)
    }

    override fun hideProgress() {
        try {
            // The return inside this inline let leaves hideProgress itself. Nothing happens when
            // there is no activity, when the activity is finishing, or when no dialog exists.
            // Errors thrown by dismiss while the window is going away are caught and dropped.
            activity?.let {
                if (it.isFinishing || progressDialog == null)
                    return
                if (progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
        } catch (e: IllegalStateException) {
        } catch (e: IllegalArgumentException) {

        }

    }

    fun getSnackbar(): Snackbar? = snackbar

    fun getScreenHeight(): Int = screenHeightDp

    /**
     * The screenWidth property below already compiles to a JVM getter named getScreenWidth, so
     * this function needs a different JVM name to avoid a clash.
     */
    @JvmName("screenWidthOf")
    fun getScreenWidth(): Int = screenWidthDp

    /** The same width bucket, read as a property by most screens. */
    val screenWidth: Int get() = screenWidthDp

    fun getRequestManager(): RequestManager? = requestManager

    /**
     * For the same reason, the rootView property takes the JVM names rootViewValue and
     * assignRootView, which leaves room for this function and setRootView.
     */
    fun getRootView(): View? = rootView

    fun getDeviceId(): String = deviceId

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host's no-connection layout is hidden as soon as the fragment attaches, so it does
        // not cover the fragment's own panel.
        if (context is BaseActivity) {
            listener = context as BaseActivity?
            listener!!.hideNoConnectionLayout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = activity?.application as App?
        requestManager = listener?.requestManager
        context?.applicationContext?.let {
            it.resources.displayMetrics.also { metrics ->
                screenWidthDp = (metrics.widthPixels / metrics.density).toInt()
                screenHeightDp = (metrics.heightPixels / metrics.density).toInt()

                screenWidthDp = when {
                    screenWidthDp <= 300 -> 300
                    screenWidthDp <= 350 -> 350
                    screenWidthDp <= 400 -> 400
                    screenWidthDp <= 450 -> 450
                    else -> 500
                }
            }
        }
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1. While the request is pending, deviceId is not loaded here;
                    // onRequestPermissionsResult loads it instead.
                    requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 1)
                } else {
                    loadDeviceId()
                }
            } else {
                loadDeviceId()
            }
        } else {
            loadDeviceId()
        }
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // This requires onCreate to have found the App, because the !! throws if app is null.
        app!!.sessionId
        rootView = inflater.inflate(getLayoutResId(), container, false)
        setupViews()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached before the reference is dropped, so it stops calling back into
        // this fragment.
        presenter?.detachView()
        presenter = null
        if (context != null)
            TorrerenUtils.clearImageMemory(context!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearSavedViews()
        clearSavedViews()
        // Clearing this reference makes the next showErrorDetail inflate a new panel into the new
        // rootView, instead of reusing views from the destroyed one.
        noConnectionView = null
    }

    override fun onDetach() {
        // The listener is cleared before super.onDetach, so later forwarded messages become
        // no-ops.
        listener = null
        super.onDetach()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The request code and grantResults are not read. The permission is checked again
        // directly, so a denial leaves deviceId as it was.
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            loadDeviceId()
        }
    }



    private fun loadDeviceId() {
        context?.let { deviceId =  NetworkUtils.getNetworkGeneration(it.applicationContext) }
    }

    override fun onStop() {
        super.onStop()
        if (context != null)
            TorrerenUtils.clearImageMemory(context!!)
    }

    fun setRootView(view: View?) {
        rootView = view
    }

    open fun setPresenter(presenter: BasePresenter<*>) {
        this.presenter = presenter
    }

    /**
     * Builds a new Snackbar on each call, anchored to R.id.main_parent in the activity. It hides
     * the default text, adds the custom_snackbar view with 15 px margins and elevation 6, and
     * keeps handles to its text and action views. If any step throws, for example when main_parent
     * is missing and the null view fails the cast, the rest is skipped. The fields then keep their
     * earlier values.
     */
    private fun setupSnackbar() {
        try {

        val appBarLayout = activity?.findViewById<ConstraintLayout>(R.id.main_parent)
        snackbar = appBarLayout?.let { Snackbar.make(it, "", Snackbar.LENGTH_LONG) }
        snackbarLayout = snackbar?.view as Snackbar.SnackbarLayout
        snackbarText = snackbarLayout?.findViewById(R.id.snackbar_text)
        snackbarText?.visibility = View.INVISIBLE
        val view = View.inflate(app, R.layout.custom_snackbar, null)
        val group = (snackbar as BaseTransientBottomBar<*>?)?.view
        val params: ViewGroup.MarginLayoutParams? = group?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.setMargins(15,15,15,15)
        group?.layoutParams = params
        group?.let { ui.view.helper.ViewHelper.setBackgroundColor(it, 0) }
        ViewCompat.setElevation(group!!, 6f)
        savedMessageText = view.findViewById(R.id.saved_message_text)
        actionView = view.findViewById(R.id.view)
        savedMessageText?.setTextColor(Color.WHITE)
        snackbarLayout?.addView(view)
        } catch (e: java.lang.Exception) {
            //ignore
        }


    }

    open fun onSnackbarAction(message: String, actionType: String, type: String, itemId: String, extraId: String) {

    }

    open fun showActionSnackbar(message: String, actionType: String, type: String, itemId: String, extraId: String) {

        try {

        setupSnackbar()
        savedMessageText?.text = message
        actionView?.text = actionType;
        // If setupSnackbar left snackbar null, the !! throws here, and the outer catch ends the
        // call with nothing shown.
        if (!snackbar!!.isShown)
            snackbar?.show()
        actionView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                getSnackbar()?.dismiss()
                // The action is reported with the setting_restored string, not with the message
                // that was shown, together with the caller's type and ids.
                onSnackbarAction(getString(R.string.setting_restored), actionType, type, itemId, extraId)
            }

        })
        } catch (e: Exception) {
            // ignore
        }


    }

    override fun showErrorDetail(errorDetail: String) {
        val inflater = LayoutInflater.from(context)
        if (noConnectionView == null) {
            rootView?.let {
                // Inflating with a parent attaches the layout and returns that parent. So
                // noConnectionView refers to rootView, and the lookups below search the whole
                // screen tree.
                noConnectionView = inflater.inflate(R.layout.no_connection, it as ViewGroup)
                noConnectionLayout = noConnectionView!!.findViewById(R.id.rl_no_connection) as RelativeLayout?
                noConnectionLayout?.visibility = View.VISIBLE
                noConnectionLayout?.isClickable = true
                // A raised Z and a clickable layout keep the panel above the content and stop
                // touches from reaching the views beneath it.
                noConnectionLayout?.translationZ = 1f
                val retryButton = noConnectionView!!.findViewById<TextView>(R.id.tv_retry)
                this.retryButton = retryButton
                retryButton.isClickable = true
                retryButton.isFocusable = true
                errorMessageView = noConnectionView!!.findViewById(R.id.tv_error_message)
                // An errorDetail that matches none of the branches leaves the message and button
                // text as the layout set them.
                when (errorDetail) {
                    "connectionError" -> {
                        errorMessageView?.text = getString(R.string.internet_issue_message)
                        retryButton.text = getString(R.string.retry)
                    }
                    "responseFromServerError" -> {
                        errorMessageView?.text = getString(R.string.server_error_message)
                        retryButton.text = getString(R.string.retry)
                    }
                    "parseError" -> {
                        errorMessageView?.text = getString(R.string.server_error_message)
                        retryButton.text = getString(R.string.ok)
                    }
                    "" -> {
                        errorMessageView?.text = getString(R.string.server_error_message)
                        retryButton.text = getString(R.string.ok)
                    }
                }
                // Clicks do something only while the device is online. In that case the panel
                // hides, and the button's label picks onRetry2 ("retry") or goBack2 (any other
                // label). Offline, the host shows an info message and the panel stays.
                retryButton?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        context?.let {
                            if (NetworkUtils.isNetworkConnected(it)) {
                                hideNoConnection()
                                if (retryButton.text == getString(R.string.retry))
                                    onRetry2()
                                else goBack2()
                                return
                            }
                        }
                        listener?.showInfo("No internet connection")

                    }

                })
            }
        } else {
            // Later calls reuse the views already inflated and only refresh the texts. Setting the
            // click listener again replaces the old one, so each click runs a single handler.
            noConnectionLayout!!.visibility = View.VISIBLE
            errorMessageView = noConnectionView!!.findViewById(R.id.tv_error_message)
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
            }
            retryButton?.setOnClickListener {
                context?.let {
                    if (NetworkUtils.isNetworkConnected(it)) {
                        hideNoConnection()
                        if (retryButton?.text == getString(R.string.retry))
                            onRetry2()
                        else goBack2()
                        return@setOnClickListener
                    }
                }
                listener?.showInfo("No internet connection")
            }
        }




    }

    /**
     * Open so subclasses that cache views can release them. onDestroyView calls it each time the
     * view is torn down.
     */
    open fun clearSavedViews() {
        savedViews?.clear()
    }
}
