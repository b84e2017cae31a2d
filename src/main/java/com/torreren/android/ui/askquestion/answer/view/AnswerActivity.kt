/*
 * Shows one question with its answers and lets the user compose and post an answer. onCreate reads
 * the question id and two flags from the intent, injects the presenter and requests page 1; the
 * presenter reports back through the AnswerView callbacks, and showAnswerResult fills the header,
 * appends answers and installs a scroll listener that requests later pages. A TextWatcher rewrites
 * the composer text as it changes, while a radio group switches between text, hashtag and link
 * modes. Posting goes through the presenter, and onAnswerSaved clears the composer and opens a
 * success dialog. The page counter, loadingMore, answerType and the list shared with the adapter
 * are the state these callbacks share.
 */
package com.torreren.android.ui.askquestion.answer.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.torreren.android.R
import com.torreren.android.model.question.Answer
import com.torreren.android.model.question.Question
import com.torreren.android.model.question.QuestionWithAnswers
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.answer.di.AnswerPresenterModule
import com.torreren.android.answer.di.AnswerView
import com.torreren.android.answer.di.AnswerComponentImpl
import com.torreren.android.answer.presenter.AnswerPresenter
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.EndlessScrollListener
import com.torreren.android.utils.linkabletext.Link

import kotlinx.android.synthetic.main.activity_answers.*

import org.greenrobot.eventbus.EventBus

import java.util.regex.Pattern

import javax.inject.Inject

/**
 * Acts as the view for AnswerPresenter and as the event listener passed to AnswersAdapter, so the
 * presenter's results and row events both arrive here.
 */
class AnswerActivity : BaseActivity(), AnswerView, AnswerEventListener {
    private var successTextView: TextView? = null

    @Inject
    lateinit var presenter: AnswerPresenter
    /**
     * The same instance is handed to AnswersAdapter in setupAnswersList, so it is only mutated in
     * place afterwards; reassigning it would leave the adapter showing the old list.
     */
    lateinit var listAnswers: ArrayList<Answer>
    private var answersAdapter: AnswersAdapter? = null
    private var fromViewAll = false
    private var linkDialog: Dialog? = null
    private var insertTextView: TextView? = null
    private var closeDialogImage: ImageView? = null
    private var linkUrlEditText: EditText? = null
    /**
     * Set when a further page is requested and cleared when any result arrives; the scroll
     * listener reports it as its last-page state.
     */
    var loadingMore = false
    private var questionDetails: Question? = null
    private var successDialog: Dialog? = null
    private var okayTextView: TextView? = null
    var question = ""
        private set
    var questionId = ""
        private set
    private var userName = ""
    var userId = ""
        private set
    /**
     * Chooses the success text and whether "openQuestionsList" is posted. onCreate overwrites this
     * default with the intent extra, which falls back to false.
     */
    private var fromList = true

    /**
     * Page number sent to loadAnswers; it is incremented by loadMore and reset to 1 only by
     * onRetry.
     */
    var page = 1
    /**
     * Composer mode set by the radio group: 1 for text, 2 for link and 3 for hashtag. Only the
     * value 3 changes how typing is handled.
     */
    var answerType = 1

    /**
     * The presenter must be injected and attached before loadAnswers runs, and listAnswers must
     * exist before any result can arrive, so the list is set up first.
     */
    private fun initPresenterAndLoad() {
        AnswerComponentImpl.builder()
            .appModule(AppModule(this))
            .presenterModule(AnswerPresenterModule())
            .build().inject(this)
        setPresenter(presenter)

        AnalyticsTracker
            .trackScreenEvent(app!!, presenter.userId, UserSession.getSessionId(), "Screen_Loaded", presenter.token)

        presenter.attachView(this)
        // The content and composer stay hidden behind the shimmer until showAnswerResult or
        // onRetry changes them.
        rlParent.visibility = View.GONE
        rlBottom.visibility = View.GONE
        shimmer_view_container.visibility = View.VISIBLE
        shimmer_view_container.startShimmer()

        setupAnswersList()
        presenter.loadAnswers(questionId, page.toString())
    }

    private fun showInsertLinkDialog() {
        try {
            // The dialog and its views are built once and kept in fields, so later calls only show
            // the existing dialog again. The click listeners are reassigned on every call.
            if (linkDialog == null) {
                val view = layoutInflater.inflate(R.layout.dialog_insert_link, null)
                closeDialogImage = view.findViewById<View>(R.id.ivCloseDialog) as ImageView
                insertTextView = view.findViewById<View>(R.id.tvInsert) as TextView
                val linkTitleEditText = view.findViewById<View>(R.id.etLinkTitle) as EditText
                linkUrlEditText = view.findViewById<View>(R.id.etLinkUrl) as EditText
                linkDialog = Dialog(this)
                val window = linkDialog!!.window
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                linkDialog!!.setContentView(view)
                linkDialog!!.show()
                linkDialog!!.setCanceledOnTouchOutside(false)
            } else if (!linkDialog!!.isShowing) {
                linkDialog!!.show()
            }
            insertTextView!!.setOnClickListener {
                // The URL must pass the validity check first; addresses containing "torreren" go
                // to the presenter to be shortened instead of being appended directly.
                if (!TorrerenUtils.isTorrerenLink(linkUrlEditText!!.text.toString())) {
                    linkUrlEditText!!.error = "Provide a valid Torreren url."
                } else if (!linkUrlEditText!!.text.toString().contains("torreren")) {
                    // Other links are appended to the answer as plain text
                    var linkUrl = linkUrlEditText!!.text.toString()

                    var text = etAnswer.text.toString()
                    text = (text.trim() + " " + "$linkUrl ")
                        .replace("https://", "")
                        .replace("http://", "")
                        .replace("www.", "")
                    etAnswer.setText(text)
                    linkUrlEditText?.setText("")
                    linkDialog!!.dismiss()
                    // Selecting the text button brings the radio group, and with it answerType,
                    // back to 1 once the dialog closes.
                    rbText.performClick()
                } else {
                    // The shortened result comes back through a presenter callback; showError
                    // appends a given URL in the same way as the branch above.
                    presenter.shortenUrl(linkUrlEditText!!.text.toString())
                }
            }
            closeDialogImage?.setOnClickListener {
                linkDialog!!.dismiss()
                rbText.performClick()
            }
            // Only back is consumed; it closes the dialog and switches back to text mode.
            linkDialog!!.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    linkDialog!!.dismiss()
                    rbText.performClick()

                }
                keyCode == KeyEvent.KEYCODE_BACK
            }
        } catch (e: Exception) {
        }
    }

    private fun setupListeners() {
        // Captures a "#" followed by word characters, so "#tag," highlights only "#tag".
        val hashTagLink = Link(Pattern.compile("(#\\w+)"))
        hashTagLink.setUnderlined(false)
        hashTagLink.color = Color.parseColor("#166CBF")
        hashTagLink.setOnClickListener { clickedText ->
            showToast(
                clickedText
            )
        }

        val urlLink = Link(Patterns.WEB_URL)
        urlLink.color = Color.parseColor("#28D7B8")
        // The scheme was stripped from the answer text, so it is added back before the presenter
        // resolves the link.
        urlLink.setOnClickListener { clickedUrl -> presenter.resolveShortUrl("https://$clickedUrl") }
        urlLink.setUnderlined(false)

        val linkArrayList = ArrayList<Link>()
        linkArrayList.add(hashTagLink)
        linkArrayList.add(urlLink)
        etAnswer.addLinks(linkArrayList)

        // The checks run in order: login first, then connectivity, then a question id. An empty id
        // happens when the intent had no "questionId" extra.
        btnPost.setOnClickListener {
            TorrerenUtils.hideKeyboard(this)
            if (!presenter.isLoggedIn()) {
                showLoginPrompt()
            } else if (!NetworkUtils.isNetworkConnected(this)) {
                showParseError(R.string.no_internet_connection)
            } else if (questionId.isEmpty()) {
                showParseError(R.string.some_error)
            } else {
                presenter.submitAnswer(questionId, etAnswer.text.toString())
                AnalyticsTracker
                    .trackQuestionAnswer(app!!, presenter.userId, UserSession.getSessionId(), "Post_Answer", questionId, question, "", etAnswer.text.toString(), false, "Click", presenter.token)
            }
        }
        llUserPost.setOnClickListener {
            rvAnswers.visibility = View.GONE
            llUserPost.visibility = View.GONE
            rlBottom.visibility = View.VISIBLE

            llEdit.visibility = View.VISIBLE
            btnPost.visibility = View.VISIBLE
            radioGroup.visibility = View.VISIBLE
        }
        back.setOnClickListener {
            TorrerenUtils.hideKeyboard(this)
            onBackPressed()
        }
        tvViewAll.setOnClickListener {
            // Posted as a plain string event; any subscriber matching that string opens the
            // questions list after this screen closes.
            EventBus.getDefault().post("openQuestionsList")
            onBackPressed()
        }
        // Holds the text length after the previous change, so the hashtag step only acts when the
        // text has grown.
        var caretPosition = 0
        etAnswer.isLongClickable = false
        etAnswer.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each setText below fires this callback again. The early returns make the outer
                // call stop after its rewrite, leaving the nested call to finish the remaining
                // steps on the cleaned text.
                var string = etAnswer.text.toString()

                if (string.contains("\n")) {
                    // Press Enter key here
                    string = string.replace("\n", "") // remove new line to go next line
                    etAnswer.setText(string) // add edited code to EditText
                    etAnswer.setSelection(etAnswer.text.length) // move cursor of EditText to last
                    return
                }
                if (string.contains("https://") || string.contains("http://")
                    || string.contains("www.")){
                    string = etAnswer.text.toString()
                    string = (string.trim())
                        .replace("https://", "")
                        .replace("http://", "")
                        .replace("www.", "")
                    etAnswer.setText(string)
                    etAnswer.setSelection(etAnswer.text.length)
                    return
                }

                // A single leading space is kept because the focus and click handlers insert
                // exactly " " into an empty field. Once the user types, " a" is trimmed to "a".
                if (string.length>1 && string.startsWith(" ")) {
                    etAnswer.setText(string.trim())
                    etAnswer.setSelection(etAnswer.text.length)
                    return
                }
                // Shows the number of characters in the trimmed text against 250. The shown code
                // does not block input beyond that number.
                tvWordCount.text = etAnswer.text.trim().length.toString() + "/250"
                if (etAnswer.text.length > 0) {
                    btnPost.alpha = 1f
                    btnPost.isEnabled = true
                } else {
                    btnPost.alpha = 0.5f
                    btnPost.isEnabled = false
                }

                // In hashtag mode a typed space starts the next hashtag
                if (caretPosition < etAnswer.getText().length && answerType ==3) {
                    // For example, "#tag" followed by a typed space gives "#tag ", which becomes
                    // "#tag #". The nested call sees "#" as the last character and adds nothing
                    // more.
                    var newText = etAnswer.getText().toString()
                    // To Get latest char Which is typed
                    val latestTypedChar = newText[newText.length - 1].toString()
                    if (latestTypedChar == " ") {
                        newText = "$newText#"
                        etAnswer.setText(newText)
                        etAnswer.setSelection(etAnswer.text.length)
                    }
                }
                caretPosition = etAnswer.getText().length
            }

            override fun afterTextChanged(s: Editable) {}
        })
        etAnswer.onFocusChangeListener = object :
            View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    // Puts one space into an empty field. The leading-space rule above leaves a
                    // lone space alone and only trims it after more text is typed.
                    if (etAnswer.text.toString().length == 0) {
                        etAnswer.setText(" ")
                        etAnswer.setSelection(etAnswer.text.length)
                    }
                }
            }
        }
        etAnswer.setOnClickListener {
            if (etAnswer.text.toString().length == 0) {
                etAnswer.setText(" ")

                etAnswer.setSelection(etAnswer.text.length)
            }
        }


        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbText -> answerType = 1
                R.id.rbHashtag -> {
                    answerType = 3
                    var text = etAnswer.text.toString()
                    // Appends " #" to the trimmed text, so "hello" becomes "hello #". An empty
                    // field becomes " #".
                    text = (text.trim() + " " + "#")
                    etAnswer.setText(text)
                    etAnswer.setSelection(etAnswer.text.length)
                }
                R.id.rbLink -> {
                    answerType = 2
                    showInsertLinkDialog()
                }
            }
        }
        // Opens the asker's profile, using the userId taken from the question in showAnswerResult.
        tvAsk.setOnClickListener { onUserClick(userId) }
    }

    private fun setupAnswersList() {
        listAnswers = arrayListOf<Answer>()

        answersAdapter = AnswersAdapter(listAnswers, this)
        // Uses the safe-call operator on the recycler, while the rest of the file accesses it
        // directly.
        rvAnswers?.layoutManager = CustomLinearLayoutManager(this)
        rvAnswers?.adapter = answersAdapter
    }

    /**
     * Chooses between the answer list and the composer. Both branches make rlBottom and rlParent
     * visible, which ends the hidden state set during loading.
     */
    private fun updateLayoutVisibility(isAnswerExist: Boolean) {
        if (isAnswerExist) {
            llEdit.visibility = View.GONE
            btnPost.visibility = View.GONE
            radioGroup.visibility = View.GONE
            rlBottom.visibility = View.VISIBLE

            rvAnswers.visibility = View.VISIBLE
            llUserPost.visibility = View.VISIBLE
            rlParent.visibility = View.VISIBLE
        } else {
            rvAnswers.visibility = View.GONE
            llUserPost.visibility = View.GONE
            rlBottom.visibility = View.VISIBLE

            llEdit.visibility = View.VISIBLE
            btnPost.visibility = View.VISIBLE
            radioGroup.visibility = View.VISIBLE
            rlParent.visibility = View.VISIBLE
        }
        // This only ever shows the link; nothing in this file hides it again.
        if (!fromList) {
            tvViewAll.visibility = View.VISIBLE
        }
    }

    fun showSuccessDialog() {
        try {
            // The message is chosen only when the dialog is first built, so a later change to
            // fromList would not update it.
            if (successDialog == null) {
                val view = layoutInflater.inflate(R.layout.dialog_answer_success, null)
                successTextView = view.findViewById(R.id.tvSuccessText)
                okayTextView = view.findViewById<View>(R.id.tvOkay) as TextView
                if (fromList) {
                    successTextView!!.text = getString(R.string.answer_success_text)
                } else successTextView!!.text = getString(R.string.answer_success_text) + " " + getString(R.string.meanwhile_question)
                successDialog = Dialog(this)
                val window = successDialog!!.window
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                successDialog!!.setContentView(view)
                successDialog!!.show()
                successDialog!!.setCanceledOnTouchOutside(false)
            } else if (!successDialog!!.isShowing) {
                successDialog!!.show()
            }
            okayTextView!!.setOnClickListener {
                successDialog!!.dismiss()
                onBackPressed()
                // The event is posted after onBackPressed, matching the order used by tvViewAll.
                if(!fromList)  EventBus.getDefault().post("openQuestionsList")

            }

            // Returning true consumes every key while the dialog is open; Back only dismisses the
            // dialog and does not close the screen.
            successDialog!!.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) successDialog!!.dismiss()
                true
            }
        } catch (e: Exception) {
        }
    }

    override fun updateUpvote(isUpvoted: Boolean, answerItem: Answer) {
        if (isUpvoted) {
            // The presenter receives the answer's own questionId, while the analytics event uses
            // the screen's questionId and question text.
            presenter.upvoteAnswer(answerItem.answerId, answerItem.questionId)
            AnalyticsTracker
                .trackQuestionAnswer(app!!, presenter.userId, UserSession.getSessionId(),
                    "Answer_Upvote", questionId, question, answerItem.answerId?:"", "${answerItem.answer}", false, "Click", presenter.token)
        } else {
            presenter.downvoteAnswer(answerItem.answerId, answerItem.questionId)
            AnalyticsTracker
                .trackQuestionAnswer(app!!, presenter.userId, UserSession.getSessionId(), "Answer_Downvote", questionId, question,  answerItem.answerId?:"","${answerItem.answer}", false, "Click", presenter.token)
        }
    }

    override fun openLink(url: String) {
        presenter.resolveShortUrl(url)
    }

    override fun onUrlResolved(answer: String?) {
        TorrerenUtils.showMessage(answer ?: "", this)
    }

    override fun logEvent(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker
            .trackError(app!!, presenter.userId, "UpdateUserProfile", eventName, from, localizedMessage, false, presenter.token)
    }

    override fun logEventWithValue(from: String, eventName: String, message: String?, value: Int?) {
        AnalyticsTracker
            .trackMessage(app!!, presenter.userId, "UpdateUserProfile", eventName, from, message, value, false, presenter.token)
    }

    /**
     * Called at the start of a page-1 result to stop and remove the shimmer placeholder.
     */
    override fun showLoading() {
        shimmer_view_container.stopShimmer()
        shimmer_view_container.visibility = View.GONE
    }

    override fun isLoggedIn(): Boolean {
        return presenter.isLoggedIn()
    }

    override fun hideLoading() {
        if (listAnswers.size > 0) {
            // A trailing row whose answerId is "-1" has its userId set to "-1" and is rebound.
            // onRetryClick later resets that userId to "" before reloading the same page.
            if (listAnswers[listAnswers.size - 1].answerId == "-1") {
                listAnswers[listAnswers.size - 1].userId = "-1"
                answersAdapter?.notifyItemChanged(listAnswers.size - 1)
            }
        }
    }

    override fun showError(url: String) {
        var text = etAnswer?.text.toString()
        text = (text.trim() + " " + "$url ")
            .replace("https://", "")
            .replace("http://", "")
            .replace("www.", "")
        etAnswer?.setText(text)
        linkUrlEditText?.setText("")
        linkDialog?.dismiss()
        rbText?.performClick()
    }

    override fun showLoginPrompt() {
        TorrerenUtils.addFragmentSafely(supportFragmentManager, AuthBottomSheet(), "auth")
    }

    override fun onRetryClick() {
        // Does nothing when the list is empty. Otherwise it reloads the current page rather than
        // the next one.
        if (listAnswers.size > 0) {
            listAnswers[listAnswers.size - 1].userId = ""
            answersAdapter?.notifyItemChanged(listAnswers.size - 1)
            presenter.loadAnswers(questionId, page.toString())
        }
    }

    override fun onUserClick(userId: String?) {
        // Ignores null and empty ids, and ids equal to the logged-in user's, so tapping your own
        // name does not open a profile.
        if (userId?.isNotEmpty() == true && userId != presenter.userId) {
            val intent = Intent(this, UserProfileActivity::class.java)
            intent.putExtra("userId", userId)
            startActivity(intent)
        }
    }

    override fun showAnswerResult(data: QuestionWithAnswers) {
        // Cleared for every result, so the scroll listener can trigger another page.
        loadingMore = false

        // Page 1 resets the header and the list. Later pages only remove the adapter's progress
        // row before their answers are appended.
        if (page == 1) {
            showLoading()
            // A page-1 result without a question stops here, before the header, the list or the
            // scroll listener is touched.
            if (data.question == null) {
                showErrorDetail("")
                return
            }

            questionDetails = data.question
            userId = questionDetails!!.userId ?: ""
            userName = questionDetails!!.userName ?: ""
            question = questionDetails!!.question ?: ""

            // Keeps the first word only, so "First Last" becomes "First asks".
            if (userName.trim().contains(" ")) {
                userName = userName.substringBefore(" ")
            }

            tvAsk.text = TorrerenUtils.formatTitle("$userName asks")
            if (!question.endsWith("?")) question = "$question?"
            tvQuestion.text = TorrerenUtils.capitalizeTitle(question)

            if (presenter.isLoggedIn()) {
                val userImageUrl = TorrerenUtils.buildAvatarUrl(presenter.locale, 100, app!!.version)
                TorrerenUtils.loadUserImage(userImageUrl, ivUser)
            }
            // A screen opened with fromViewAll lists the existing answers; otherwise it opens
            // straight into the composer.
            updateLayoutVisibility(fromViewAll)

            listAnswers.clear()
            answersAdapter!!.notifyDataSetChanged()
        } else answersAdapter!!.hideProgress()
        if (!data.answers.isNullOrEmpty()) {
            listAnswers.addAll(data.answers!!)

            if (page == 1) answersAdapter!!.notifyDataSetChanged()
            else answersAdapter!!.notifyItemRangeInserted(listAnswers.size - data.answers!!.size, data.answers!!.size)
        }

        // The old listener is removed before a new one is added, so only the latest listener is
        // active. Its overrides read this result's data and the current loadingMore.
        rvAnswers!!.clearOnScrollListeners()
        rvAnswers!!.addOnScrollListener(object : EndlessScrollListener(rvAnswers!!.layoutManager as CustomLinearLayoutManager, listAnswers.size) {
            override fun isLoading(): Boolean
                = data.answers.isNullOrEmpty()
            override fun isLastPage(): Boolean
                = loadingMore

            // Shows the progress row, marks a load as running and advances the page before
            // requesting it. The matching result then removes the progress row in the branch
            // above.
            override fun loadMore() {
                answersAdapter!!.showProgress()
                loadingMore = true
                page++
                presenter.loadAnswers(questionId, page.toString())
            }

        })
    }

    override fun onHashtagClick(tag: String?) {
        val intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("text", tag)
        startActivity(intent)
    }

    override fun onRetry() {
        // Only a screen opened from view-all reloads here. It resets to page 1 and shows the
        // shimmer again, as on first load.
        if (fromViewAll) {
            page = 1
            rlParent.visibility = View.GONE
            shimmer_view_container.visibility = View.VISIBLE
            shimmer_view_container.startShimmer()
            presenter.loadAnswers(questionId, page.toString())
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_answers
    }

    /**
     * The post button is disabled because clearing the field empties it; the TextWatcher only sets
     * the same state when the text changes.
     */
    override fun onAnswerSaved() {
        etAnswer.setText("")
        btnPost.alpha = 0.5f
        btnPost.isEnabled = false
        showSuccessDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answers)

        val i = intent
        if (i != null) {
            // The intent extras are read before initPresenterAndLoad because that method sends
            // questionId with the first request.
            fromViewAll = i.getBooleanExtra("fromViewAll", false)
            questionId = i.getStringExtra("questionId") ?: ""
            fromList = i.getBooleanExtra("fromList", false)
        } // this gives us the intent which started activity
        initPresenterAndLoad()
        // The listeners are attached after the first request has been sent. The answer list itself
        // is not touched here.
        setupListeners()

    }

    override fun onDestroy() {
        // The view is detached before super.onDestroy, so presenter callbacks have no view to
        // reach once the activity is torn down.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        // The view is attached again on every resume, in addition to the attach made during
        // onCreate.
        presenter.attachView(this)
        super.onResume()
    }
}
