/*
 * Screen where the user picks a topic from a three-column grid and posts a question. onCreate
 * reads the "fromList" extra, injects the presenter, attaches this view, starts a shimmer
 * placeholder and asks the presenter for topics. The presenter answers through showTopics,
 * hideTopics, onRetry, logError, logResponse and onQuestionSubmitted. Topic taps arrive through
 * AskUsCallback and set selectedTopicId, which the Post button checks before it submits. The
 * validation and success dialogs are built on first use and then reused.
 */
package com.torreren.android.ui.askquestion.askus.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.torreren.android.R
import com.torreren.android.model.question.CategoryItem
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.askquestion.askus.di.AskUsPresenterFactory
import com.torreren.android.ui.askquestion.askus.di.AskUsView
import com.torreren.android.ui.askquestion.askus.di.DaggerAskUsComponent
import com.torreren.android.ui.askquestion.askus.presenter.AskUsPresenter
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import kotlinx.android.synthetic.main.activity_askus.*
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

class AskUsActivity : BaseActivity(), AskUsView, AskUsCallback {

    /**
     * Filled by attachActivity in injectDependencies, so nothing may touch it before onCreate
     * runs.
     */
    @Inject
    lateinit var presenter: AskUsPresenter
    /**
     * The adapter holds this same list instance, so showTopics changes it in place rather than
     * assigning a new list.
     */
    lateinit var listTopics: ArrayList<CategoryItem>
    private var topicAdapter: TopicListAdapter? = null
    /**
     * Decides the success text and whether tapping OK on the success dialog leaves the screen.
     */
    var isOpenedFromList: Boolean = true
    private var validationDialog: Dialog? = null
    private var validationOkay: TextView? = null
    private var successDialog: Dialog? = null
    private var successText: TextView? = null
    private var successOkay: TextView? = null
    /**
     * An empty value means no topic is chosen yet, and Post then shows the validation dialog
     * instead of submitting.
     */
    private var selectedTopicId: String = ""

    /**
     * Ordering matters: the list and adapter are set up before loadTopics, because showTopics
     * writes into the lateinit listTopics.
     */
    private fun injectDependencies() {
        DaggerAskUsComponent.builder()
            .appModule(AppModule(this))
            .askUsPresenterFactory(AskUsPresenterFactory())
            .build().attachActivity(this)
        setPresenter(presenter)
        AnalyticsTracker.trackScreenEvent(
            app!!,
            presenter.getUserId(),
            UserSession.getDeviceId(),
            "Screen_Loaded",
            presenter.getCachedToken()
        )
        presenter.attachView(this)
        setupTopicList()
        shimmer_view_container.visibility = View.VISIBLE
        shimmer_view_container.startShimmer()
        presenter.loadTopics()
    }

    private fun setupListeners() {
        // Checks run in order (login, network, then chosen topic), and a question is submitted
        // only when all three pass.
        btnPost.setOnClickListener {
            TorrerenUtils.hideKeyboard(this)
            if (!presenter.isLoggedIn()) {
                showLoginScreen()
            } else if (!NetworkUtils.isNetworkConnected(this)) {
                showErrorResource(R.string.no_internet_connection)
            } else if (selectedTopicId.isEmpty()) {
                showValidationDialog()
            } else {
                // The Post_Question event is logged on the click itself, not when the presenter
                // reports success.
                etQuestion.text.toString().let { question ->
                    presenter.submitQuestion(selectedTopicId, question)
                    AnalyticsTracker.trackQuestionAnswer(
                        app!!,
                        presenter.getUserId(),
                        UserSession.getDeviceId(),
                        "Post_Question",
                        "",
                        etQuestion.text.toString(),
                        "",
                        "",
                        false,
                        "Click",
                        presenter.getCachedToken()
                        )
                }
            }
        }

        back.setOnClickListener {
            TorrerenUtils.hideKeyboard(this)
            onBackPressed()
        }

        etQuestion.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against 250; for example, 12 characters display
                // "12/250". Input is not capped here.
                tvWordCount.text = "${etQuestion.text.length}/250"
                // Post stays enabled only while the field has text, and half alpha marks the
                // disabled state.
                if (etQuestion.text.isNotEmpty()) {
                    btnPost.alpha = 1.0f
                    btnPost.isEnabled = true
                } else {
                    btnPost.alpha = 0.5f
                    btnPost.isEnabled = false
                }
            }

        })

    }

    private fun setupTopicList() {
        listTopics = ArrayList()
        topicAdapter = TopicListAdapter(listTopics, this)
        // Lays the topics out in a grid of three columns.
        rvTopics?.layoutManager = GridLayoutManager(this, 3)
        rvTopics?.adapter = topicAdapter

    }

    /**
     * Inflates the dialog on the first call and keeps it; later calls only show it again if it is
     * hidden. Any exception raised while building or showing it is caught and dropped.
     */
    fun showValidationDialog() {
        try {
            if (validationDialog == null) {
                val mDialogView =
                    layoutInflater.inflate(R.layout.dialog_question_validation, null)
                validationOkay = mDialogView.findViewById<View>(R.id.tvOkay) as TextView
                validationDialog = Dialog(this).apply {
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    setContentView(mDialogView)
                    show()
                    setCanceledOnTouchOutside(false)

                }

            } else {
                if (!validationDialog?.isShowing!!) {
                    validationDialog!!.show()
                }
            }
            // Set again on every call, which replaces the earlier listener on the same view.
            validationOkay!!.setOnClickListener {
                validationDialog!!.dismiss()
            }
            // Every key is consumed; back only closes the dialog
            validationDialog!!.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    validationDialog!!.dismiss()
                }
                true
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Always stops the shimmer first. An empty result leaves rlParent and the current items
     * unchanged.
     */
    override fun showTopics(data: ArrayList<CategoryItem>) {
        hideTopics()
        if (data.isNotEmpty()) {
            rlParent.visibility = View.VISIBLE
            listTopics.clear()
            listTopics.addAll(data)
            topicAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * Sends the presenter's error with the user id and cached token under a fixed screen label.
     */
    override fun logError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!,
            presenter.getUserId(),
            "UpdateUserProfile",
            eventName,
            from,
            localizedMessage,
            false,
            presenter.getCachedToken()
        )
    }

    /**
     * Mirrors logError, but also records the raw response and the status code, either of which may
     * be null.
     */
    override fun logResponse(
        from: String,
        eventName: String,
        response: String?,
        code: Int?
    ) {
        AnalyticsTracker.trackMessage(
            app!!,
            presenter.getUserId(),
            "UpdateUserProfile",
            eventName,
            from,
            response,
            code,
            false,
            presenter.getCachedToken()
        )

    }

    override fun hideTopics() {
        shimmer_view_container.stopShimmer()
        shimmer_view_container.visibility = View.GONE
    }


    /**
     * The last tap wins; the item's category becomes the id that Post submits.
     */
    override fun onTopicSelected(item: CategoryItem) {
        selectedTopicId = item.category.toString()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    /**
     * Shows login as a bottom sheet added under the tag "auth" instead of opening a new screen.
     */
    fun showLoginScreen() {
        val bottomSheet = AuthBottomSheet()
        TorrerenUtils.addFragmentSafely(
            supportFragmentManager,
            bottomSheet, "auth"
        )

    }

    /**
     * Hides the content and restarts the placeholder; showTopics makes the content visible again
     * once data arrives.
     */
    override fun onRetry() {
        rlParent.visibility = View.GONE
        shimmer_view_container.visibility = View.VISIBLE
        shimmer_view_container.startShimmer()
        presenter.loadTopics()
    }

    override fun onQuestionSubmitted() {
        // Clearing the text also fires the watcher, which resets the counter to "0/250".
        etQuestion.setText("")
        btnPost.alpha = 0.5f
        btnPost.isEnabled = false
        showSuccessDialog()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_askus)
        if (intent != null) {
            // A missing extra reads as false, so the screen then acts as if it was not opened from
            // the list.
            isOpenedFromList = intent.getBooleanExtra("fromList", false)
        }
        injectDependencies()
        setupListeners()
    }

    override fun onDestroy() {
        // The view is detached before the activity is torn down, so the presenter stops calling
        // into it.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        // Attaches on every resume; onCreate has already attached once through injectDependencies.
        presenter.attachView(this)
        super.onResume()
    }

    /**
     * The message is chosen only when the dialog is first built, from isOpenedFromList at that
     * moment. Later calls reuse that text.
     */
    fun showSuccessDialog() {
        try {
            if (successDialog == null) {
                val mDialogView =
                    layoutInflater.inflate(R.layout.dialog_question_success, null)
                successText = mDialogView.findViewById(R.id.tvSuccessText)
                successOkay = mDialogView.findViewById<View>(R.id.tvOkay) as TextView
                if (isOpenedFromList) {
                    successText!!.text = getString(R.string.question_success_text)
                } else {
                    // Outside the list flow, the meanwhile text is added after a single space.
                    successText!!.text = getString(R.string.question_success_text) + " " +
                            getString(R.string.meanwhile_question)
                }

                successDialog = Dialog(this).apply {
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    setContentView(mDialogView)
                    show()
                    setCanceledOnTouchOutside(false)

                }

            } else {
                if (!successDialog?.isShowing!!) {
                    successDialog!!.show()
                }
            }
            successOkay!!.setOnClickListener {
                successDialog!!.dismiss()
                // Outside the list flow, OK leaves this screen and posts "openQuestionsList" on
                // the default EventBus for a subscriber to act on.
                if (isOpenedFromList.not()) {
                    onBackPressed()
                    EventBus.getDefault().post("openQuestionsList")
                }
            }
            // Every key is consumed; back only closes the dialog
            successDialog!!.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    successDialog!!.dismiss()
                }
                true
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Returns the same layout that onCreate passes to setContentView.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_askus
    }

}
