/*
 * Runs an onboarding screen where the user picks celebrities in four categories (movie, TV,
 * sports, music) plus occasions, then saves the picks. onCreate creates the five id lists, then
 * builds the presenter through Dagger and asks it to load the catalogue. The presenter answers
 * through showConfigList, which builds the two adapters. Those adapters report taps back through
 * onSelectionChanged, which edits the id lists under a shared cap of ten. Typing in the search box
 * rebuilds both adapters from filtered copies, and Done or Skip hands the id lists to the
 * presenter, whose onConfigSaved callback opens the main screen.
 */
package com.torreren.android.ui.preference.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import com.torreren.android.R
import com.torreren.android.model.api.CelebList
import com.torreren.android.model.api.Occasion
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.config.contract.ConfigPresenterModule
import com.torreren.android.config.contract.ConfigView
import com.torreren.android.config.contract.DaggerPreferenceComponent
import com.torreren.android.config.presenter.ConfigPresenter
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.preference.view.adapter.CategoryAdapter
import com.torreren.android.ui.preference.view.adapter.CelebAdapter
import com.torreren.android.ui.preference.view.model.SelectedItem
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.UserSession
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_full_config.*

class FullConfigActivity : BaseActivity(), ConfigView, FullConfigEvent {
    // Replaced by a new instance on every search keystroke, so it always reflects the latest
    // filter rather than the full list.
    private lateinit var fullConfigAdapter: CategoryAdapter
    private lateinit var celebAdapter: CelebAdapter

    @Inject
    lateinit var presenter: ConfigPresenter
    private lateinit var configData: CelebList
    private var title: String = ""
    // Full, unfiltered catalogue from the last showConfigList call. filterItems always filters
    // these, never the currently displayed subset, so deleting search text restores earlier
    // matches.
    private var movieItems: ArrayList<SelectedItem> = ArrayList()
    private var tvItems: ArrayList<SelectedItem> = ArrayList()
    private var sportsItems: ArrayList<SelectedItem> = ArrayList()
    private var musicItems: ArrayList<SelectedItem> = ArrayList()
    private var subtitle: String = ""
    private var occasionItems: ArrayList<Occasion> = ArrayList()
    // Ids of the current picks per category. They stay null until onCreate assigns them, and every
    // use dereferences them with !!, so no handler may run before onCreate creates them.
    private var movieIds: ArrayList<String>? = null
    private var tvIds: ArrayList<String>? = null
    private var musicIds: ArrayList<String>? = null
    private var sportsIds: ArrayList<String>? = null
    private var occasionIds: ArrayList<String>? = null

    // Injection must come first because presenter is a field filled by bindActivity. attachView
    // precedes loadConfigList so the loaded data has a view to reach. The search watcher is
    // attached here too; if the user types before the data arrives, it filters the still-empty
    // item lists.
    private fun setupPresenter() {
        DaggerPreferenceComponent.builder().appModule(AppModule(this))
            .configPresenterModule(ConfigPresenterModule())
            .build().bindActivity(this)
        setPresenter(presenter)
        presenter.attachView(this)
        AnalyticsTracker.trackScreenEvent(
            app!!,
            presenter.getUserId(),
            UserSession.getSessionId(),
            "Screen_Loaded",
            presenter.getToken()
        )
        presenter.loadConfigList()
        setupSearchWatcher(et_search)
    }

    private fun setupListeners() {
        tv_skip.setOnClickListener {
            TorrerenUtils.hideKeyboard(this)
            // Skip saves whatever is currently picked, including five empty lists, under the same
            // "onboarding" source as Done.
            presenter.saveConfigList(movieIds!!, tvIds!!, sportsIds!!, musicIds!!, occasionIds!!, "onboarding")
            AnalyticsTracker.trackView(app!!, presenter.getUserId(), presenter.getToken())

        }

        tv_done.setOnClickListener {

            TorrerenUtils.hideKeyboard(this)
            // Done needs at least one id in any of the five lists. A single occasion is enough,
            // even though occasions do not count toward the cap.
            if (movieIds!!.isEmpty() && tvIds!!.isEmpty() && sportsIds!!.isEmpty() &&
                musicIds!!.isEmpty() && occasionIds!!.isEmpty()

            ) {
                showToast("You didn't select any category. Please select your favourite category or you can skip!!")
            } else {
                presenter.saveConfigList(
                    movieIds!!,
                    tvIds!!,
                    sportsIds!!,
                    musicIds!!,
                    occasionIds!!,
                    "onboarding"
                )

                // The picks are reported to analytics only on the Done path; Skip reports a plain
                // view event instead.
                AnalyticsTracker.trackStarsSelection(
                    app!!,
                    presenter.getUserId(),
                    "onBoarding",
                    "Personalize_Done",
                    movieIds!!,
                    tvIds!!,
                    sportsIds!!,
                    musicIds!!,
                    occasionIds!!,
                    presenter.getToken()
                )
            }
        }

        iv_searchcross.setOnClickListener {
            // Clearing the text fires the search watcher, which hides this cross and refilters
            // with an empty string, matching every item.
            et_search.setText("")
        }
        TorrerenUtils.hideKeyboard(this)
    }


    // Replaces the default back behaviour with a confirmation dialog.
    private fun showExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Exit")
        builder.setMessage("Are you sure you want to exit?")
        builder.setCancelable(true)
        builder.setPositiveButton(
            "Yes"
        ) { dialog, which ->

            val intent = Intent(Intent.ACTION_MAIN)
            // Yes launches the home screen as a new task without calling finish, so this activity
            // stays in its task.
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)

        }
        builder.setNegativeButton("No") { dialog, which -> dialog.cancel() }


        val dialog: AlertDialog = builder.create()

        dialog.show()
    }

    // Occasion selections are not counted towards the limit
    private fun getSelectedCount(): Int {
        // Example: with 4 movie, 3 TV, 2 sports and 1 music id the count is 10, and
        // onSelectionChanged then refuses any further addition.
        return movieIds!!.size + tvIds!!.size + sportsIds!!.size + musicIds!!.size
    }

    override fun getLayoutResId(): Int = R.layout.activity_full_config


    // finish removes the onboarding screen so back from MainActivity does not return here.
    override fun onConfigSaved() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun showError(from: String, eventName: String, localizedMessage: String?) {
        // A null message is sent as an empty string, and both analytics calls tag events with the
        // "Preference" screen name.
        AnalyticsTracker.trackError(app!!, presenter.getUserId(), "Preference", eventName
            , from, localizedMessage ?: "", false, presenter.getToken())
    }

    override fun logApiResponse(from: String, eventName: String, s: String?, integer: Int?) {
        AnalyticsTracker.trackMessage(app!!, presenter.getUserId(), "Preference", eventName
            , from, s, integer, false, presenter.getToken())
    }

    // Returns false only when a new id would be added while the count of celebrity picks is
    // already 10; in that case nothing is stored. An id that is already present, or the removal of
    // an absent one, changes nothing and returns true. The contains checks keep each list free of
    // duplicates.
    override fun onSelectionChanged(
        type: String,
        selected: Boolean,
        celebId: String
    ): Boolean {
        // The category is chosen by comparing type with localized string resources, so callers
        // must pass exactly those resource texts.
        when (type) {
            resources.getString(R.string.more_movie) -> {
                if (selected) {
                    if (!movieIds!!.contains(celebId)) {
                        if (getSelectedCount() < 10) {
                            movieIds!!.add(celebId)
                        } else return false
                    }

                } else if (movieIds!!.contains(celebId)) {
                    movieIds!!.remove(celebId)
                }

            }
            resources.getString(R.string.more_tv) -> {
                if (selected) {
                    if (!tvIds!!.contains(celebId)) {
                        if (getSelectedCount() < 10) {
                            tvIds!!.add(celebId)
                        } else return false
                    }

                } else if (tvIds!!.contains(celebId)) {
                    tvIds!!.remove(celebId)
                }

            }
            resources.getString(R.string.more_sports) -> {
                if (selected) {
                    if (!sportsIds!!.contains(celebId)) {
                        if (getSelectedCount() < 10) {
                            sportsIds!!.add(celebId)
                        } else return false
                    }

                } else if (sportsIds!!.contains(celebId)) {
                    sportsIds!!.remove(celebId)
                }


            }

            resources.getString(R.string.more_music) -> {
                if (selected) {
                    if (!musicIds!!.contains(celebId)) {
                        if (getSelectedCount() < 10) {
                            musicIds!!.add(celebId)
                        } else return false
                    }

                } else if (musicIds!!.contains(celebId)) {
                    musicIds!!.remove(celebId)
                }

            }

            resources.getString(R.string.more_occassions) -> {
                if (selected) {
                    if (!occasionIds!!.contains(celebId)) {
                        // The cap check reads only the four celebrity lists. With 9 celebrities
                        // picked, any number of occasions can be added; with 10, none can be
                        // added.
                        if (getSelectedCount() < 10) {
                            occasionIds!!.add(celebId)
                        } else return false
                    }
                } else {
                    if (occasionIds!!.contains(celebId)) {
                        occasionIds!!.remove(celebId)
                    }
                }
            }
            else -> {
                // Any other type changes no list. It is only logged as a search interaction when
                // search text is present, and it still returns true.
                if (et_search.text.isNotEmpty()) {
                    AnalyticsTracker.trackSearch(
                        app!!,
                        presenter.getUserId(),
                        et_search.text.toString(),
                        celebId,
                        "Personalize",
                        selected,
                        presenter.getToken()
                    )
                }
            }
        }
        return true
    }

    override fun showConfigList(data: CelebList) {
        configData = data
        // Each null or empty field becomes an empty value, so the adapters and filterItems never
        // see null. Non-empty lists are stored as the same references the model holds.
        title = if (configData.celebBaseUrl.isNullOrEmpty()) "" else configData.celebBaseUrl!!
        movieItems = if (configData.movieCelebs.isNullOrEmpty()) ArrayList() else configData.movieCelebs!!
        tvItems = if (configData.tvCelebs.isNullOrEmpty()) ArrayList() else configData.tvCelebs!!
        sportsItems = if (configData.sportsCelebs.isNullOrEmpty()) ArrayList() else configData.sportsCelebs!!
        musicItems = if (configData.musicCelebs.isNullOrEmpty()) ArrayList() else configData.musicCelebs!!
        subtitle = if (configData.occassionBaseUrl.isNullOrEmpty()) "" else configData.occassionBaseUrl!!
        occasionItems = if (configData.occasions.isNullOrEmpty()) ArrayList() else configData.occasions!!
        // The base URL stored as title goes to the category adapter, and the occasion base URL
        // stored as subtitle goes to the occasion adapter.
        fullConfigAdapter =
            CategoryAdapter(
                this,
                title,
                movieItems,
                tvItems,
                sportsItems,
                musicItems,
                this,
                presenter.getUserId(),
                app!!,
                widthBucket, deviceInfo
            )
        rv_celebs.layoutManager = CustomLinearLayoutManager(this)
        rv_celebs.adapter = fullConfigAdapter
        // Occasions are shown in a three-column grid, while celebrity categories use the vertical
        // custom layout manager above.
        rv_occasions.layoutManager = GridLayoutManager(this, 3)
        celebAdapter =
            CelebAdapter(
                resources.getString(R.string.more_occassions),
                subtitle,
                ArrayList(),
                occasionItems,
                this,
                this,
                presenter.getUserId(),
                app!!,
                widthBucket, deviceInfo
            )
        rv_occasions.adapter = celebAdapter
    }

    // Reloads the catalogue. A successful load lands in showConfigList again and rebuilds both
    // adapters from scratch.
    override fun onRetry() {
        presenter.loadConfigList()
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_config)
        // Colouring the status bar needs API 21, hence the version check. The system-bar flag must
        // be set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = this.getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(this.resources.getColor(R.color.white))
        }
        // The lists must exist before setupPresenter and setupListeners, whose callbacks
        // dereference them with !!.
        movieIds = ArrayList()
        tvIds = ArrayList()
        musicIds = ArrayList()
        sportsIds = ArrayList()
        occasionIds = ArrayList()
        setupPresenter()
        setupListeners()
    }


    override fun onDestroy() {
        // Detaching before super.onDestroy keeps the presenter from calling back into a destroyed
        // view.
        presenter.detachView()
        super.onDestroy()

    }

    override fun onResume() {
        // attachView also runs in setupPresenter, so on first launch it is called twice, once
        // there and once here.
        presenter.attachView(this)
        super.onResume()
    }

    fun setSearchCrossVisible(vis: Boolean) {
        // GONE, rather than INVISIBLE, removes the cross from layout when the search is empty.
        iv_searchcross!!.visibility = if (vis) View.VISIBLE else View.GONE
    }

    // Matching is a case-insensitive substring test, so an empty text keeps every item. Example:
    // "Ar" becomes "ar" and matches "Sarah", which becomes "sarah". The picked id lists are not
    // touched, so picks made earlier remain counted and saved whatever the filter shows.
    fun filterItems(text: String) {
        val finalMovie = ArrayList<SelectedItem>()
        val finalTv = ArrayList<SelectedItem>()
        val finalSport = ArrayList<SelectedItem>()
        val finalMusic = ArrayList<SelectedItem>()
        val finalOccasion = ArrayList<Occasion>()
        for (item in movieItems) {
            if (item.name.toLowerCase().contains(text.toLowerCase())) {
                finalMovie.add(item)
            }
        }
        for (item in tvItems) {
            if (item.name.toLowerCase().contains(text.toLowerCase())) {
                finalTv.add(item)
            }
        }
        for (item in sportsItems) {
            if (item.name.toLowerCase().contains(text.toLowerCase())) {
                finalSport.add(item)
            }
        }
        for (item in musicItems) {
            if (item.name.toLowerCase().contains(text.toLowerCase())) {
                finalMusic.add(item)
            }
        }
        for (item in occasionItems) {
            // Each occasion is matched by the value of the first entry in its items, through !! on
            // both the list and the value.
            if (item.items!![0].value!!.toLowerCase().contains(text.toLowerCase())) {
                finalOccasion.add(item)
            }
        }
        // Both adapters and layout managers are rebuilt on every call instead of updating the
        // existing adapters.
        fullConfigAdapter =
            CategoryAdapter(
                this,
                title,
                finalMovie,
                finalTv,
                finalSport,
                finalMusic,
                this,
                presenter.getUserId(), app!!, widthBucket, deviceInfo
            )
        rv_celebs.layoutManager = CustomLinearLayoutManager(this)
        rv_celebs.adapter = fullConfigAdapter
        rv_occasions.layoutManager = GridLayoutManager(this, 3)
        celebAdapter = CelebAdapter(
            resources.getString(R.string.more_occassions),
            subtitle,
            ArrayList(),
            finalOccasion,
            this,
            this,
            presenter.getUserId(), app!!, widthBucket, deviceInfo
        )
        rv_occasions.adapter = celebAdapter

    }

    private fun setupSearchWatcher(editText: EditText) {

        // onTextChanged fires for every edit, including the programmatic setText("") from the
        // cross button. Visibility and filtering are therefore both driven from here.
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (s.toString().isEmpty()) {
                    setSearchCrossVisible(false)
                } else {
                    setSearchCrossVisible(true)
                }
                filterItems(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

    }


}
