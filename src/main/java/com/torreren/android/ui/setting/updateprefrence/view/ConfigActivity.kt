/*
 * An activity that loads the user's celebrity and occasion preferences through the presenter,
 * shows them in two lists, lets the user search and pick entries, and sends the picks back with
 * "update". The order is fixed: onCreate creates the five id lists, then initPresenter injects and
 * attaches the presenter and, after 400 ms, asks it to load. The presenter answers through
 * showConfigList, which seeds the id lists from server-marked picks and builds both adapters. The
 * adapters are given this activity and report toggles to onSelectionChanged, which caps the four
 * celebrity lists together at 10 ids. The submit button hands all five lists to the presenter, and
 * a success comes back through showUpdateSuccess.
 */
package com.torreren.android.ui.setting.updateprefrence.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.model.api.CelebList
import com.torreren.android.model.api.Occasion
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.preference.view.FullConfigEvent
import com.torreren.android.ui.preference.view.adapter.CategoryAdapter
import com.torreren.android.ui.preference.view.adapter.CelebAdapter
import com.torreren.android.ui.preference.view.model.SelectedItem
import com.torreren.android.ui.setting.configupdate.contract.ConfigModule
import com.torreren.android.ui.setting.configupdate.contract.ConfigUpdateView
import com.torreren.android.ui.setting.configupdate.contract.DaggerConfigComponent
import com.torreren.android.ui.setting.configupdate.presenter.ConfigUpdatePresenter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import kotlinx.android.synthetic.main.activity_config.*
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

class ConfigActivity : BaseActivity(), ConfigUpdateView, FullConfigEvent {


    /**
     * These four row lists are the unfiltered source data. showConfigList replaces them, and
     * filterCelebs only reads them to build filtered copies.
     */
    private var celebList = ArrayList<SelectedItem>()
    private var tvList = ArrayList<SelectedItem>()
    private var sportsList = ArrayList<SelectedItem>()
    private var musicList = ArrayList<SelectedItem>()
    /**
     * Holds celebBaseUrl from the loaded config, or an empty string when that is null. It is
     * passed to every CategoryAdapter built here.
     */
    private var configTitle: String = ""
    /**
     * Holds occassionBaseUrl from the loaded config, or an empty string when that is null. It is
     * passed to every CelebAdapter built here.
     */
    private var occasionSubtitle: String = ""
    private var occasions = ArrayList<Occasion>()
    /**
     * These hold picked ids, not items. onCreate creates them before initPresenter runs, so the
     * load callback and the submit click always find them set; reading them earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var movieSelections: ArrayList<String>
    private lateinit var tvSelections: ArrayList<String>
    private lateinit var musicSelections: ArrayList<String>
    private lateinit var sportsSelections: ArrayList<String>
    private lateinit var occasionSelections: ArrayList<String>
    /**
     * Only showConfigList and filterCelebs assign these, and each call replaces the previous
     * adapter.
     */
    private lateinit var fullConfigAdapter: CategoryAdapter
    private lateinit var celebAdapter: CelebAdapter
    @Inject
    lateinit var presenter: ConfigUpdatePresenter
    private lateinit var configData: CelebList
    override fun getLayoutResId(): Int
        = R.layout.activity_config


    /**
     * The Dagger component must inject presenter before setPresenter and attachView use it.
     */
    private fun initPresenter() {
        DaggerConfigComponent.builder().appComponent(AppModule(this)).configModule(
            ConfigModule()
        ).build().inject(this)
        setPresenter(presenter)
        presenter.attachView(this)

        AnalyticsTracker.trackScreenEvent(
            app!!,
            presenter.getUserId(), UserSession.getScreenName(),
            "Screen_Loaded",
            presenter.getToken()
        )

        // The no-argument Handler posts to the current thread's looper, here the main thread. The
        // load waits 400 ms and checks the network only when the delay ends.
        Handler().postDelayed({
            if (NetworkUtils.isNetworkConnected(this)) {
                presenter.loadConfigList()
                // The search field is watched only once a load has started, so filtering begins
                // after a request is under way.
                addSearchWatcher(et_search)
            } else {
                showErrorDetail("connectionError")
            }
        }, 400)
    }

    private fun setupListeners() {
        // The five lists are sent as they stand, and the analytics call runs right after the
        // request without waiting for its result.
        submit_button.setOnClickListener {
            TorrerenUtils.hideKeyboard(this@ConfigActivity)
            presenter.updateConfigList(
                movieSelections,
                tvSelections,
                sportsSelections,
                musicSelections, occasionSelections, "update"
            )
            AnalyticsTracker.trackStarsSelection(
                app!!, presenter.getUserId(),
                "UpdatePreference", "Personalize_Update",
                movieSelections,
                tvSelections, sportsSelections, musicSelections, occasionSelections,
                presenter.getToken()
            )
        }


        // Clearing the text fires onTextChanged with an empty string, which hides the cross and
        // restores every row.
        iv_searchcross.setOnClickListener {
            et_search.setText("")
        }



        back.setOnClickListener {
            onBackPressed()
        }


    }

    // Occasions are not counted towards the limit of 10 selections.
    private fun countSelections(): Int {
        // Example: 3 movie, 4 TV, 2 sports and 1 music pick make 10, so the next add in
        // onSelectionChanged is refused.
        return movieSelections.size + tvSelections.size + sportsSelections.size + musicSelections.size
    }

    private fun addSearchWatcher(text: EditText) {
        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The filter runs on every keystroke. An empty string is contained in every name, so
            // empty text shows all items.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()) {
                    setSearchCrossVisible(false)


                } else {
                    setSearchCrossVisible(true)
                }
                filterCelebs(s.toString())

            }

        })
    }


    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in this task to the front and
     * closes the activities above it, instead of stacking a new copy.
     */
    override fun showUpdateSuccess() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        // Both events are plain strings on the default EventBus, so only subscribers that take a
        // String receive them.
        EventBus.getDefault().post("OpenFeed")
        EventBus.getDefault().post("PrefrenceUpdate")
        finish()
    }

    /**
     * Errors are only logged to analytics; nothing is shown to the user here. A null message is
     * logged as the text "null".
     */
    override fun showError(from: String, eventName: String, message: String?) {
        AnalyticsTracker.trackError(
            app!!,
            presenter.getUserId(), "UpdatePreference", eventName, from,
            message.toString(), false, presenter.getToken()
        )
    }

    override fun trackEvent(from: String, eventName: String, value: String?, duration: Int?) {
        AnalyticsTracker.trackMessage(
            app!!,
            presenter.getUserId(), "UpdatePreference", eventName, from,
            value, duration, false, presenter.getToken()
        )
    }

    /**
     * Returns false only when a movie, TV, sports, music or occasion pick is refused because 10
     * movie, TV, sports or music picks are already chosen. Every other path returns true,
     * including a repeat select of an id already held, so each list keeps each id at most once.
     */
    override fun onSelectionChanged(type: String, isSelected: Boolean, celebId: String): Boolean {
        // The type is matched against string resource text, so the adapters must pass exactly
        // these resource strings. Example: with 10 picks held, a new movie id fails the check 10 <
        // 10 and false is returned without storing it.
        if (type == resources.getString(R.string.more_movie)) {
            if (isSelected) {
                if (movieSelections.contains(celebId)) return true
                if (countSelections() < 10) movieSelections.add(celebId) else return false
            } else {
                // Deselecting an id that is not held changes nothing and still returns true.
                if (movieSelections.contains(celebId)) movieSelections.remove(celebId)
            }
            return true
        } else if (type == resources.getString(R.string.more_tv)) {
            if (isSelected) {
                if (tvSelections.contains(celebId)) return true
                if (countSelections() < 10) tvSelections.add(celebId) else return false
            } else {
                if (tvSelections.contains(celebId)) tvSelections.remove(celebId)
            }
            return true
        } else if (type == resources.getString(R.string.more_sports)) {
            if (isSelected) {
                if (sportsSelections.contains(celebId)) return true
                if (countSelections() < 10) sportsSelections.add(celebId) else return false
            } else {
                if (sportsSelections.contains(celebId)) sportsSelections.remove(celebId)
            }
            return true
        } else if (type == resources.getString(R.string.more_music)) {
            if (isSelected) {
                if (musicSelections.contains(celebId)) return true
                if (countSelections() < 10) musicSelections.add(celebId) else return false
            } else {
                if (musicSelections.contains(celebId)) musicSelections.remove(celebId)
            }
            return true
        } else if (type == resources.getString(R.string.more_occassions)) {
            if (isSelected) {
                // Occasion picks are gated by the same count of the four lists but are never added
                // to it. A refused add returns false.
                if (!occasionSelections.contains(celebId)) { if (countSelections() < 10) occasionSelections.add(celebId) else return false }
            } else {
                if (occasionSelections.contains(celebId)) occasionSelections.remove(celebId)
            }
            return true
        } else {
            // Any other type counts as a pick from search results. Nothing is stored; the pick is
            // only logged, and only while search text is present.
            if (et_search.text.isNotEmpty())
                AnalyticsTracker.trackSearch(
                    app!!,
                    presenter.getUserId(), et_search.text.toString(),
                    celebId, "Personalize_Update", isSelected,
                    presenter.getToken()
                )
            return true
        }

    }


    /**
     * Null or empty server lists become new empty lists. Non-empty ones are used as the same list
     * objects the presenter returned.
     */
    override fun showConfigList(data: CelebList) {
        configData = data
        configTitle = data.celebBaseUrl ?: ""
        celebList = if (data.movieCelebs.isNullOrEmpty()) ArrayList() else data.movieCelebs!!
        tvList = if (data.tvCelebs.isNullOrEmpty()) ArrayList() else data.tvCelebs!!
        sportsList = if (data.sportsCelebs.isNullOrEmpty()) ArrayList() else data.sportsCelebs!!
        musicList = if (data.musicCelebs.isNullOrEmpty()) ArrayList() else data.musicCelebs!!
        occasionSubtitle = data.occassionBaseUrl ?: ""
        occasions = if (data.occasions.isNullOrEmpty()) ArrayList() else data.occasions!!
        // Every pick the server marks counts at once, in the screen's order (occasions, then the
        // movie, TV, music and sports rows), so a submit keeps the picks of rows or "View More"
        // items never bound; a later bind reports them again, which onSelectionChanged ignores.
        occasions.filter { it.isSelected == true }.forEach { onSelectionChanged(resources.getString(R.string.more_occassions), true, it.occasionKey ?: "") }
        // Each pair links a row's resource type to its list, with sketchId as the id. A repeated
        // load does not clear earlier picks; ids already held are skipped by the contains checks
        // in onSelectionChanged.
        for ((type, list) in listOf(R.string.more_movie to celebList, R.string.more_tv to tvList, R.string.more_music to musicList, R.string.more_sports to sportsList))
            list.filter { it.isSelected }.forEach { onSelectionChanged(resources.getString(type), true, it.sketchId) }

        // Celebrity rows use CustomLinearLayoutManager, and occasions use a grid of 3 columns.
        fullConfigAdapter = CategoryAdapter(
            this@ConfigActivity,
            configTitle,
            celebList,
            tvList,
            sportsList,
            musicList,
            this,
            presenter.getUserId(), app!!, widthBucket, deviceInfo
        )
        rv_celebs.layoutManager = CustomLinearLayoutManager(this)
        rv_celebs.adapter = fullConfigAdapter
        rv_occasions.layoutManager = GridLayoutManager(this, 3)
        // The occasion adapter gets an empty celebrity list and only the occasions, under the
        // occasions type string.
        celebAdapter = CelebAdapter(
            resources.getString(R.string.more_occassions),
            occasionSubtitle, ArrayList(), occasions, this,
            this@ConfigActivity, presenter.getUserId(), app!!, widthBucket, deviceInfo
        )
        rv_occasions.adapter = celebAdapter

    }

    override fun onConfigUpdated() {
        EventBus.getDefault().post("RefreshActivity")
    }

    /**
     * This runs the same steps as the delayed branch of initPresenter but skips the network check.
     * Each call registers one more TextWatcher on et_search.
     */
    override fun onRetry() {
        presenter.loadConfigList()
        addSearchWatcher(et_search)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The keyboard is hidden after super.onBackPressed, which starts finishing this activity.
        TorrerenUtils.hideKeyboard(this@ConfigActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)
        // On API 21 and above, the status bar background is drawn by the app and set to white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                setStatusBarColor(resources.getColor(R.color.white))
            }
        }

        // These lists must exist before initPresenter, because its delayed load leads to
        // showConfigList, which adds to them.
        movieSelections = ArrayList()
        tvSelections = ArrayList()
        musicSelections = ArrayList()
        sportsSelections = ArrayList()
        occasionSelections = ArrayList()
        initPresenter()
        setupListeners()
    }

    override fun onDestroy() {
        // The view is detached before super.onDestroy runs.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        // On first start this repeats the attach already done in initPresenter.
        presenter.attachView(this)
        super.onResume()
    }

    /**
     * GONE removes the cross from layout instead of only hiding it.
     */
    fun setSearchCrossVisible(becomeVisible: Boolean) {
        if (becomeVisible) {
            iv_searchcross!!.visibility = View.VISIBLE
        } else {
            iv_searchcross!!.visibility = View.GONE
        }
    }

    /**
     * Matching is a case-insensitive substring test, so "ar" matches "Mark". Picks live as ids in
     * the activity's lists, so filtering out an item does not drop its pick.
     */
    fun filterCelebs(text: String) {


        val tempCele= ArrayList<SelectedItem>(); val tempTv= ArrayList<SelectedItem>(); val tempSport= ArrayList<SelectedItem>();
        val tempMus= ArrayList<SelectedItem>(); val tempOcc= ArrayList<Occasion>();
        for (item in celebList) {
            if (item.name.toLowerCase().contains(text.toLowerCase())) {
                tempCele.add(item)
            }
        }

        for (item in tvList) {
            if (item.name.toLowerCase().contains(text.toLowerCase())) {
                tempTv.add(item)
            }
        }
        for (item in sportsList) {
            if (item.name.toLowerCase().contains(text.toLowerCase())) {
                tempSport.add(item)
            }
        }
        for (item in musicList) {
            if (item.name.toLowerCase().contains(text.toLowerCase())) {
                tempMus.add(item)
            }
        }

        for (item in occasions) {
            // An occasion is matched on the value of the first entry in its items.
            if (item.items!![0].value!!.toLowerCase().contains(text.toLowerCase())) {
                tempOcc.add(item)
            }
        }

        // Both adapters and layout managers are rebuilt on every call from the filtered copies.
        // The source lists stay unchanged, so a later search filters the full data again.
        fullConfigAdapter =
            CategoryAdapter(
                this@ConfigActivity,
                configTitle,
                tempCele,
                tempTv,
                tempSport,
                tempMus,
                this,
                presenter.getUserId(),app!!, widthBucket, deviceInfo
            )
        rv_celebs.layoutManager = CustomLinearLayoutManager(this)
        rv_celebs.adapter = fullConfigAdapter
        rv_occasions.layoutManager = GridLayoutManager(this, 3)
        celebAdapter = CelebAdapter(
            resources.getString(R.string.more_occassions),
            occasionSubtitle, ArrayList(), tempOcc, this,
            this@ConfigActivity, presenter.getUserId(), app!!, widthBucket, deviceInfo
        )
        rv_occasions.adapter = celebAdapter
    }


}
