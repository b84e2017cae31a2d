/*
 * Base class for bottom sheets: it sends MvpView messages to the host BaseActivity, keeps an
 * optional presenter, and shows an inline error overlay with a retry or OK button. onAttach
 * records the host as listener, and onCreate picks a width bucket and starts NetworkUtils; on API
 * 30+ that waits until READ_PHONE_STATE is granted. onCreateView inflates the subclass layout
 * before calling setupViews. The overlay is inflated into rootView on the first showErrorDetail
 * call and reused afterwards, and onDestroy detaches and drops the presenter.
 */
package com.torreren.android.ui.base

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.NetworkUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.auth.FirebaseAuth

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment(), MvpView {

    /**
     * Set by subclasses through setPresenter and nulled in onDestroy after detachView, so the
     * async token callback below must null-check it.
     */
    private var presenter: BasePresenter<*>? = null
    /**
     * Starts at 300; onCreate replaces it with one of 300, 350, 400, 450 or 500.
     */
    private var dialogWidth = 300

    var app: App? = null
        private set

    var rootView: View? = null
        private set

    @JvmName("rootViewOf")
    fun getRootView(): View? = rootView

    /**
     * Only set when the host context is a BaseActivity and cleared in onDetach; until then every
     * forwarding show* method does nothing.
     */
    private var listener: BaseActivity? = null
    /**
     * Holds the dialog created by showNoInternet so that hideProgress can dismiss it later.
     */
    private var progressDialog: ProgressDialog? = null

    init {
        TorrerenUtils.getSpeed3GValue()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * The context!! throws if this runs while the fragment is detached.
     */
    private fun initNetworkUtils() {
        NetworkUtils.getNetworkGeneration(this.context!!.applicationContext!!)
    }

    override fun showErrorMessage(errorMessage: String?) {
        listener?.showErrorMessage(errorMessage)
    }

    /**
     * getIdToken(true) forces a token refresh; a non-empty token is passed to the presenter.
     * Nothing happens if no user is signed in or the refresh fails.
     */
    override fun showSessionExpired() {
        val instance = FirebaseAuth.getInstance()
        val user = instance.currentUser
        user?.getIdToken(true)?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result?.token

                if (token != null && token.isNotEmpty() && presenter != null) {
                    presenter!!.saveToken(token)
                }
            }
        }
    }

    override fun showErrorResource(@StringRes messageResource: Int) {
        listener?.showErrorResource(messageResource)
    }

    override fun showInfo(message: String) {
        listener?.showInfo(message)
    }

    override fun showParseError(@StringRes errorMessageResource: Int) {
        listener?.showParseError(errorMessageResource)
    }

    /**
     * Returns without action when the activity is gone or finishing. The two caught exceptions are
     * swallowed so that a dismiss during teardown does not crash.
     */
    override fun hideProgress() {
        try {
            if (activity == null)
                return
            if (activity!!.isFinishing)
                return
            if (progressDialog != null) {
                if (progressDialog!!.isShowing)
                    progressDialog!!.dismiss()
            }
        } catch (e: IllegalStateException) {
            return
        } catch (e: IllegalArgumentException) {
            return
        }

    }

    /**
     * Used by the overlay button when its label is not the retry text.
     */
    open fun goBack() {
        activity?.onBackPressed()
    }

    open fun hideNoConnection() {
        noConnectionLayout?.visibility = View.GONE
    }

    open fun setPresenter(presenter: BasePresenter<*>) {
        this.presenter = presenter
    }

    override fun showToast(message: String?) {
        listener?.showToast(message)
    }

    /**
     * onNetworkRestored is called on the host every time this fragment attaches to a BaseActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            this.listener = context
            listener!!.onNetworkRestored()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val act = activity

        app = act?.application as App?
        val manager = listener?.requestManager

        val con = context
        con?.let {
            val appCon = con.applicationContext
            appCon?.let {
                val displayMetrics = appCon.resources.displayMetrics
                // Screen width in dp, e.g. 1080 px at density 3.0 gives 360, which falls in the
                // 350–400 band, so dialogWidth becomes 400.
                val dpi = (displayMetrics.widthPixels / displayMetrics.density).toInt()
                dialogWidth = dpi
                val height = displayMetrics.heightPixels
                if (dpi <= 300)
                    dialogWidth = 300
                else if (dpi <= 350)
                    dialogWidth = 350
                else if (dpi <= 400)
                    dialogWidth = 400
                else if (dpi <= 450)
                    dialogWidth = 450
                else
                    dialogWidth = 500
            }
        }

        // On API 30+ NetworkUtils starts only once READ_PHONE_STATE is held; otherwise it is
        // requested with code 1 and retried in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 30) {
            if (ContextCompat.checkSelfPermission(context!!, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(android.Manifest.permission.READ_PHONE_STATE), 1)
            } else {
                initNetworkUtils()
            }
        } else {
            initNetworkUtils()

        }

        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // app must have been set in onCreate; the !! throws if the activity was missing then.
        val sessionId = app!!.sessionId

        // The layout is not attached here, and rootView is assigned before setupViews so that
        // subclasses can look up views in it.
        rootView = inflater.inflate(getLayoutId(), container, false)
        setupViews()
        return rootView
    }

    /**
     * Detaching here keeps the presenter from calling back into a destroyed view; image memory is
     * also cleared in onStop.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            presenter!!.detachView()
            presenter = null
        }

        TorrerenUtils.clearImageMemory(context!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared before super.onDetach so that later show* calls become no-ops instead of
        // reaching a stale activity.
        listener = null
        super.onDetach()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Ignores the request code and rechecks the permission itself, so a denial simply leaves
        // NetworkUtils unstarted.
        if (ContextCompat.checkSelfPermission(context!!, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            initNetworkUtils()
        }
    }

    override fun onStop() {
        super.onStop()
        TorrerenUtils.clearImageMemory(context!!)
    }

    override fun showNoInternet() {
        // Any previous dialog is dismissed first, so only one loading dialog is tracked at a time.
        hideProgress()
        progressDialog = TorrerenUtils.showLoadingDialog(context!!)
    }

    /**
     * Overlay views are created lazily by the first showErrorDetail call and reused afterwards.
     */
    private var noConnectionView: View? = null
    private var noConnectionLayout: RelativeLayout? = null
    private var retryButton: TextView? = null
    private var errorMessageView: TextView? = null
    override fun showErrorDetail(errorDetail: String) {
        // Inflating with a parent attaches the layout and returns the parent, so noConnectionView
        // is rootView itself and the lookups below search the whole sheet. If rootView is still
        // null, nothing is shown and the next call tries again.
        val inflater = LayoutInflater.from(context)
        if (noConnectionView == null) {
            if (rootView != null) {
                noConnectionView = inflater
                        .inflate(R.layout.no_connection, rootView as ViewGroup)
                noConnectionLayout = noConnectionView!!.findViewById(R.id.rl_no_connection)

                noConnectionLayout?.visibility = View.VISIBLE
                noConnectionLayout?.isClickable = true
                noConnectionLayout?.translationZ = 1f

                retryButton = noConnectionView!!
                        .findViewById(R.id.tv_retry)
                retryButton!!.isClickable = true
                retryButton!!.isFocusable = true

                errorMessageView = noConnectionView!!
                        .findViewById(R.id.tv_error_message)
                // connectionError and responseFromServerError get the retry label; an empty string
                // and parseError get OK. Any other value leaves the texts unchanged.
                when (errorDetail) {
                    "connectionError" -> {
                        errorMessageView?.text = getString(R.string.internet_issue_message) // No internet
                        retryButton!!.text = getString(R.string.retry)
                    }
                    "responseFromServerError" -> {
                        errorMessageView?.text = getString(R.string.server_error_message)
                        retryButton!!.text = getString(R.string.retry)
                    }
                    "" -> {

                        errorMessageView?.text = getString(R.string.server_error_message)
                        retryButton!!.text = getString(R.string.ok)
                    }
                    "parseError" -> {
                        errorMessageView?.text = getString(R.string.server_error_message)
                        retryButton!!.text = getString(R.string.ok)
                    }
                }
                // While offline the overlay stays up and only an info message appears. Otherwise
                // the overlay hides, and the button's current label decides between onRetry and
                // goBack.
                retryButton!!.setOnClickListener {
                    if (!NetworkUtils.isNetworkConnected(context!!)) {
                        listener?.showInfo("No internet connection")
                        return@setOnClickListener
                    }
                    hideNoConnection()
                    if (retryButton!!.text == getString(R.string.retry))
                        onRetry()
                    else
                        goBack()
                }
            }
        } else {
            // Reuse path: the texts are rewritten and a new click listener replaces the previous
            // one, so repeated errors do not stack handlers.
            noConnectionLayout!!.visibility = View.VISIBLE
            errorMessageView = noConnectionView!!.findViewById(R.id.tv_error_message)
            when (errorDetail) {
                "connectionError" -> {
                    errorMessageView?.text = getString(R.string.internet_issue_message) // No internet
                    retryButton?.text = getString(R.string.retry)
                }
                "responseFromServerError" -> {
                    errorMessageView?.text = getString(R.string.server_error_message)
                    retryButton?.text = getString(R.string.retry)
                }
                "" -> {
                    errorMessageView?.text = getString(R.string.server_error_message)
                    retryButton?.text = getString(R.string.ok)
                }
                "parseError" -> {
                    errorMessageView?.text = getString(R.string.server_error_message)
                    retryButton?.text = getString(R.string.ok)
                }
            }
            retryButton?.setOnClickListener {
                if (!NetworkUtils.isNetworkConnected(context!!)) {
                    listener?.showInfo("No internet connection")
                    return@setOnClickListener
                }
                hideNoConnection()
                if (retryButton?.text == getString(R.string.retry))
                    onRetry()
                else
                    goBack()
            }
        }
    }

    /**
     * Called from onCreateView right after rootView is inflated.
     */
    abstract fun setupViews()


    /**
     * Does nothing by default; subclasses override it to repeat their request when the retry
     * button is pressed.
     */
    open fun onRetry() {

    }
}
