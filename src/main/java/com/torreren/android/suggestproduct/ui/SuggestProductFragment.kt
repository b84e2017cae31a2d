/*
 * Runs a form for suggesting a product linked to the card held by the hosting
 * AddSuggestTabActivity. In onActivityCreated it builds a component, gets the presenter, attaches
 * itself as the presenter's view, copies card fields into the source strings and wires the radio
 * group and submit button. The checked radio option decides which extra inputs are shown and which
 * are checked on submit. Submit checks login, the URL and the description, then passes everything
 * to the presenter. The presenter calls back showSubmitted to clear the inputs, and logEvent or
 * logApiResponse to report to AnalyticsTracker.
 */
package com.torreren.android.suggestproduct.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.torreren.android.R
import com.torreren.android.card.model.Card
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.addphoto.activity.AddSuggestTabActivity
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.di.component.activity.ActivityComponentImpl
import com.torreren.android.di.component.activity.SuggestionPresenterFactory
import com.torreren.android.di.component.activity.SuggestionSubmitView
import com.torreren.android.suggest.presenter.ProductSuggestionPresenter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.ccp.CountryCodePicker
import javax.inject.Inject

class SuggestProductFragment : BaseFragment(), SuggestionSubmitView {


    @Inject
    lateinit var suggestProductPresenter: ProductSuggestionPresenter

    /**
     * These four start empty and stay empty if loadTabData fails, and they are sent to the
     * presenter as they are.
     */
    private var sourceName = ""
    private var sourceId = ""
    private var sourceType = ""
    private var sourceUrl = ""
    private var card: Card? = null

    /**
     * suggestProductPresenter is lateinit, so activityComponent.onResult(this) must fill it before
     * the next lines read it, or Kotlin throws UninitializedPropertyAccessException.
     * setupListeners calls requireView, so this must run after onCreateView.
     */
    private fun injectDependencies() {
        val activityComponent = ActivityComponentImpl.builder()
                .appModule(AppModule(context!!))
                .componentFactory(SuggestionPresenterFactory())
                .build()
        activityComponent.onResult(this)
        setPresenter(suggestProductPresenter)
        suggestProductPresenter.attachView(this)
        loadTabData()
        setupListeners()
    }

    /**
     * A failed cast or a null card is caught here. Fields are set one at a time, so a throw
     * partway leaves the earlier ones set. If charmData is null, sourceUrl becomes the text
     * "null", because toString() on a Kotlin null returns "null".
     */
    private fun loadTabData() {
        try {
            val mainActivity = activity as AddSuggestTabActivity
            card = mainActivity.cardItem

            sourceId = card!!.title.toString()
            sourceType = card!!.cardId.toString()
            sourceName = card!!.charmKey.toString()
            sourceUrl = card!!.charmData?.videoId.toString()
        } catch (e: Exception) {
            // without a card the source fields keep what they had
        }
    }

    fun setupListeners() {
        val rg = requireView().findViewById<RadioGroup>(R.id.rg_options)
        // Each option shows only its own inputs: rb_me shows location and contact_me, rb_own shows
        // the comment, and rb_limit shows contact_limit. Any other id, such as -1 after the group
        // is cleared, hides all four.
        rg.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rb_me -> {
                    requireView().findViewById<EditText>(R.id.et_comment).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_contact_limit).visibility =
                        View.GONE
                    requireView().findViewById<EditText>(R.id.et_location_me).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_contact_me).visibility =
                        View.VISIBLE
                }
                R.id.rb_own -> {
                    requireView().findViewById<RelativeLayout>(R.id.rl_contact_me).visibility =
                        View.GONE
                    requireView().findViewById<EditText>(R.id.et_location_me).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_contact_limit).visibility =
                        View.GONE
                    requireView().findViewById<EditText>(R.id.et_comment).visibility =
                        View.VISIBLE
                }
                R.id.rb_limit -> {
                    requireView().findViewById<EditText>(R.id.et_comment).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_contact_me).visibility =
                        View.GONE
                    requireView().findViewById<EditText>(R.id.et_location_me).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_contact_limit).visibility =
                        View.VISIBLE
                }
                else -> {
                    requireView().findViewById<EditText>(R.id.et_comment).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_contact_me).visibility =
                        View.GONE
                    requireView().findViewById<EditText>(R.id.et_location_me).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_contact_limit).visibility =
                        View.GONE
                }
            }
        }
        val suggest = requireView().findViewById<Button>(R.id.btn_sbmit_prdct)
        suggest?.setOnClickListener {
            // Login is checked first, so a logged-out user gets the auth sheet and no validation
            // runs.
            if (!suggestProductPresenter.isUserLoggedIn()) {
                showAuthDialog()
                return@setOnClickListener
            }
            if (!URLUtil.isValidUrl(requireView().findViewById<EditText>(R.id.et_producturl).text.toString()))
                showInfo(getString(R.string.valid_url))
            else if (requireView().findViewById<EditText>(R.id.et_description).text.length < 1)
                showInfo(getString(R.string.comment_empty))
            else {
                // Only the checked option fills these. With no option checked, all three stay
                // empty and no extra check runs.
                var comment = ""
                var location = ""
                var number = ""
                val checkedId = requireView().findViewById<RadioGroup>(R.id.rg_options).checkedRadioButtonId
                when (checkedId) {
                    R.id.rb_me -> {
                        // Location needs at least 3 characters. The phone needs at least 10,
                        // counted before the country code is added.
                        if (requireView().findViewById<EditText>(R.id.et_location_me).text.length < 3) {
                            showInfo(getString(R.string.valid_location))
                            return@setOnClickListener
                        } else if (requireView().findViewById<EditText>(R.id.et_phone_me).text.length < 10) {
                            showInfo(getString(R.string.valid_contact))
                            return@setOnClickListener
                        } else {
                            location = requireView().findViewById<EditText>(R.id.et_location_me).text.toString()
                            // The picker's code is joined straight to the digits. For example,
                            // "+44" and "7700900123" give "+447700900123".
                            number = "${requireView().findViewById<CountryCodePicker>(R.id.ccp_me).selectedCountryCodeWithPlus}${requireView().findViewById<EditText>(R.id.et_phone_me).text}"
                        }
                    }
                    R.id.rb_own -> {
                        // The extra comment is required only for the rb_own option.
                        if (requireView().findViewById<EditText>(R.id.et_comment).text.length < 1) {
                            showInfo(getString(R.string.comment_empty))
                            return@setOnClickListener
                        } else comment = requireView().findViewById<EditText>(R.id.et_comment).text.toString()
                    }
                    R.id.rb_limit -> {
                        if (requireView().findViewById<EditText>(R.id.et_phone_limit).text.length < 10) {
                            showInfo(getString(R.string.valid_contact))
                            return@setOnClickListener
                        } else number = "${requireView().findViewById<CountryCodePicker>(R.id.ccp_limit).selectedCountryCodeWithPlus}${requireView().findViewById<EditText>(R.id.et_phone_limit).text}"
                    }
                }
                if (activity != null)
                    TorrerenUtils.hideKeyboard(activity!!)
                // The label of the checked button is looked up through the activity. When nothing
                // is checked, checkedId is -1, the lookup gives null, and selectedSource becomes
                // the text "null".
                val selectedSource = activity?.findViewById<RadioButton>(checkedId)?.text.toString()
                // The argument order is: the four source fields, the product URL, the description,
                // the comment, the option label, the number and the location.
                suggestProductPresenter.submitProductSuggestion(
                    sourceId,
                    sourceName,
                    sourceType,
                    sourceUrl,
                    requireView().findViewById<EditText>(R.id.et_producturl).text.toString(),
                    requireView().findViewById<EditText>(R.id.et_description).text.toString(),
                    comment,
                    selectedSource,
                    number,
                    location
                )
            }
        }
    }

    /**
     * A presenter callback can come after the view is gone, and requireView would then throw, so
     * the method returns early. Only the text is cleared: the checked option and the visibility
     * stay, and false does nothing.
     */
    override fun showSubmitted(shouldShow: Boolean) {
        if (view == null) return
        if (shouldShow) {
            requireView().findViewById<EditText>(R.id.et_producturl).setText("")
            requireView().findViewById<EditText>(R.id.et_description).setText("")
            requireView().findViewById<EditText>(R.id.et_comment).setText("")
            requireView().findViewById<EditText>(R.id.et_location_me).setText("")
            requireView().findViewById<EditText>(R.id.et_phone_me).setText("")
            requireView().findViewById<EditText>(R.id.et_phone_limit).setText("")
        }
    }

    /**
     * This is the same layout that onCreateView inflates.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_suggest_product
    }

    override fun setupViews() {}


    /**
     * A null app returns without logging, and a NullPointerException while logging is swallowed,
     * so a logging failure never reaches the presenter. Reports are labelled
     * "SuggestProductFragment".
     */
    override fun logEvent(from: String, eventName: String, localizedMessage: String) {
        try {
            AnalyticsTracker
                .trackError(
                    app ?: return, suggestProductPresenter.getUserId(),
                    "SuggestProductFragment",
                    eventName, from, localizedMessage, false,
                    suggestProductPresenter.getSavedToken()
                )
        } catch (ex: NullPointerException) {
        }
    }

    /**
     * This follows the same pattern as logEvent but uses trackMessage. stackTrace and errorNo may
     * be null and are passed on unchanged.
     */
    override fun logApiResponse(
        from: String,
        eventName: String,
        stackTrace: String?,
        errorNo: Int?
    ) {
        try {
            AnalyticsTracker
                .trackMessage(
                    app ?: return, suggestProductPresenter.getUserId(),
                    "SuggestProductFragment",
                    eventName, from, stackTrace, errorNo, false, suggestProductPresenter.getSavedToken()
                )
        } catch (ex: NullPointerException) {
        }
    }

    /**
     * The sheet is added with the tag "auth". If the fragment is detached, the manager passed is
     * null.
     */
    fun showAuthDialog() {
        val authBottomSheet = AuthBottomSheet()
        TorrerenUtils.addFragmentSafely(
            activity?.supportFragmentManager,
            authBottomSheet,
            "auth"
        )
    }

    /**
     * Injection waits until here so that the view from onCreateView exists for setupListeners.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        injectDependencies()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The presenter is detached before super.onDestroy.
     */
    override fun onDestroy() {
        suggestProductPresenter.detachView()
        super.onDestroy()
    }

    /**
     * This attaches the view again on every resume. On the first resume, injectDependencies has
     * already attached it once.
     */
    override fun onResume() {
        suggestProductPresenter.attachView(this)
        super.onResume()
    }

    /**
     * The view is inflated without attaching it to container and stored with setRootView.
     * bindViews does nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_suggest_product, container, false)
        setRootView(rootView)
        bindViews(rootView)
        return rootView
    }

    private fun bindViews(view: View) {}
}
