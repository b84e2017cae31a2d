/*
 * Shows a feedback form: a spinner of fixed options, a text field, and a submit button toggled by
 * whether the text is empty. onCreate builds the layout, then setupPresenter injects
 * FeedbackPresenter through FeedbackComponent and attaches this activity as its FeedbackView.
 * Submitting passes the option, the text, device info and the intent's type and id to the
 * presenter. The presenter reports back through showFeedbackSuccess or the two logging callbacks.
 * The presenter is attached again in onResume and detached in onDestroy.
 */
package com.torreren.android.ui.setting.feedback.view

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.setting.feedback.di.FeedbackComponent
import com.torreren.android.ui.setting.feedback.di.FeedbackPresenterFactory
import com.torreren.android.ui.setting.feedback.di.FeedbackView
import com.torreren.android.ui.setting.feedback.presenter.FeedbackPresenter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity(), FeedbackView {

    // Errors are tagged with the presenter's user id and token and the current session id, and
    // app!! throws if the base activity has no app.
    override fun logEvent(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(app!!, feedbackPresenter.getUserId(), UserSession.getSessionId(), eventName, from, localizedMessage, false, feedbackPresenter.getUserToken());

    }

    // Same tagging as logEvent, but recorded as a message with the response time, which may be
    // null.
    override fun logApiResponse(from: String, eventName: String, message: String?, responseTime: Int?) {
        AnalyticsTracker.trackMessage(app!!, feedbackPresenter.getUserId(), UserSession.getSessionId(), eventName, from, message, responseTime, false, feedbackPresenter.getUserToken());
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_feedback;
    }

    // Filled by setupPresenter, so reading it earlier throws an uninitialized-property error.
    @Inject
    lateinit var feedbackPresenter: FeedbackPresenter;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        // setStatusBarColor exists only from API 21, and the status bar color takes effect only
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= 21) {
            var window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(resources.getColor(R.color.white))
        }


        var list = this@FeedbackActivity.resources.getStringArray(R.array.feedback_options);

        // The spinner shows the feedback_options strings in resource order, and the selected
        // string is what gets submitted.
        var adapter = ArrayAdapter<String>(this, R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spnFeedbackOptions!!.adapter = adapter





        // Must run before the listeners below can fire, because they call into feedbackPresenter.
        setupPresenter();

        etFeedback.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // One character is enough to enable the button, but the click handler still
                // rejects text under ten characters.
                if (etFeedback.text.length > 0) {
                    btn_submit.setAlpha(1f)
                    btn_submit.isEnabled = true;
                } else {
                    btn_submit.setAlpha(.5f)
                    btn_submit.isEnabled = false;
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }
        }
        )


        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // For example, nine characters show the validation toast and nothing is sent.
                if (etFeedback.text.toString().length < 10) {
                    showToast(getString(R.string.feedback_length_validation_msg));
                    return;
                }
                // A missing "type" or "id" extra is sent as an empty string.
                feedbackPresenter.submitFeedback(spnFeedbackOptions.selectedItem.toString(), etFeedback.text.toString(), TorrerenUtils.getDeviceInfoJson(this@FeedbackActivity), intent.getStringExtra("type") ?: "", intent.getStringExtra("id") ?: "")
                TorrerenUtils.hideKeyboard(this@FeedbackActivity);

            }
        })
        back.setOnClickListener {
            // The keyboard is hidden before leaving so it does not stay open over the previous
            // screen.
            TorrerenUtils.hideKeyboard(this@FeedbackActivity);
            onBackPressed()
        };
    }


    private fun setupPresenter() {
        val builder = FeedbackComponent.builder()
        builder.appModule(AppModule(this))
        builder.feedbackModule(FeedbackPresenterFactory())
        // Injection must come before setPresenter and the tracking call below, since both read
        // feedbackPresenter.
        builder.build().inject(this)
        setPresenter(feedbackPresenter)
        AnalyticsTracker.trackScreenEvent(this@FeedbackActivity.app!!, feedbackPresenter.getUserId(), UserSession.getSessionId(), "Screen_Loaded", feedbackPresenter.getUserToken());
        // This attaches the view here and again in onResume, so on first start attachView is
        // called twice with this activity.
        feedbackPresenter.attachView(this);
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy keeps the presenter from calling back into a destroyed
        // activity.
        feedbackPresenter.detachView();
        super.onDestroy();
    }

    override fun onResume() {
        feedbackPresenter.attachView(this)
        super.onResume()
    }

    override fun showFeedbackSuccess() {
        showToast(getString(R.string.feedback_submitted));
        // Closes the screen after the toast, as a back press would.
        onBackPressed();
    }
}
