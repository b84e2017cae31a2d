/*
 * Lets the user select saved cards in a three-column grid and then delete them, move them into
 * boards picked from a bottom sheet, or create a new board from them. onCreate binds views, wires
 * adapters to shared lists and sets click listeners, then initPresenter injects the presenter and
 * schedules the first page load. Presenter callbacks such as showUserCollection, showUserBoards,
 * onCardsDeleted and onBoardMoved update the lists and views. collectionData and selectedCards are
 * shared with CollectionAdapter, and the save button's label ("Move" or "Save", chosen from the
 * "from" extra) acts as the mode flag. Plain strings posted on the default EventBus tell other
 * screens to refresh or switch.
 */
package com.torreren.android.ui.organiseboard.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.model.response.CharmItem
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.collection.adapter.CardSelectListener
import com.torreren.android.collection.adapter.CollectionAdapter
import com.torreren.android.organiseboard.di.ComponentFactory
import com.torreren.android.organiseboard.di.OrganizeBoardModule
import com.torreren.android.organiseboard.di.OrganizeBoardMvpView
import com.torreren.android.organiseboard.presenter.OrganizeBoardPresenter
import com.torreren.android.ui.addsection.createboard.view.CreateBoardActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.boards.activity.view.CollabAdapter
import com.torreren.android.ui.boards.activity.view.CollabEventListener
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.EndlessScrollListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.layout_organize_board.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's view and as the listener for card, board-row and collaborator-row
 * events, so adapters and the presenter call back into the same instance.
 */
class OrganizeBoardActivity : BaseActivity(), OrganizeBoardMvpView, CardSelectListener,
    RequestActionsView, CollabEventListener {

    /**
     * onCreate also inflates this same layout directly through setContentView.
     */
    override fun getLayoutResId(): Int
        = R.layout.layout_organize_board

    /**
     * One-based page of the collection last requested. loadMore increments it before sending,
     * onRetry re-requests it, and showUserCollection builds the adapter only when it is 1.
     */
    var pageNumber = 1
    /**
     * True while a collection page request is in flight. It is set before the first delayed load
     * and by loadMore, cleared in showUserCollection, and read by the scroll listener's isLoading
     * so no second page is requested meanwhile.
     */
    var loadingMore = false
    private var selectAllBox: CheckBox? = null
    /**
     * onInviteToggled adds the id while this is true and removes it otherwise.
     */
    private var collabSelectMode = false

    // views for organize board activity
    private var addCollabButton: ImageView? = null
    /**
     * Its text, set in onCreate, doubles as the screen mode: the click listener and
     * showSuccessDialog compare it with "Save" and "Move".
     */
    var saveButton: TextView? = null
        private set
    private var deleteButton: TextView? = null
    private var moveTooltip: TextView? = null
    private var closeBottomSheetButton: ImageView? = null
    private var boardBottomSheetLayout: LinearLayout? = null
    /**
     * Points at the same list as collectionData once a non-empty first page arrives.
     */
    private var displayedCards: List<CharmItem> = emptyList()
    /**
     * Behavior of whichever sheet was opened last, board list or collaborators. It is reassigned
     * on every opening, so toggleBottomSheetState and onBackPressed act on that sheet. It must be
     * set before toggleBottomSheetState runs.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var noDataLayout: RelativeLayout? = null
    private var noDataBottomSheetLayout: RelativeLayout? = null
    private var noDataText: TextView? = null
    private var createNewLayout: ConstraintLayout? = null

    // views for board list
    private var boardsRecyclerView: RecyclerView? = null
    /**
     * Holds the same ArrayList instance given to BoardListAdapter in onCreate, so showUserBoards
     * changes it in place and notifies the adapter. Assigning a new list here would leave the
     * adapter showing the old one.
     */
    private var boards: ArrayList<TrendingBoard>? = null
    private lateinit var boardAdapter: BoardListAdapter
    private var doneText: TextView? = null
    private var successDialog: Dialog? = null
    /**
     * Set only once a non-empty board list has been shown; while it is false, every opening of the
     * board sheet requests the boards again.
     */
    private var boardsLoaded = false

    // views for collab list
    private var closeCollabButton: ImageView? = null
    private var sendRequestText: TextView? = null
    private var collabsRecyclerView: RecyclerView? = null
    private var collabBottomSheetLayout: RelativeLayout? = null
    /**
     * Replaced in onCreate by the list passed to CollabAdapter; showFollowers fills that shared
     * instance in place.
     */
    private var collabUsers: ArrayList<UserProfile>? = ArrayList()
    lateinit var collabsAdapter: CollabAdapter
    /**
     * Set only after a non-empty follower list arrives; until then each opening of the
     * collaborator sheet asks the presenter again.
     */
    private var collabsLoaded = false
    var searchClearButton: ImageView? = null
        private set
    private var searchEditText: EditText? = null

    // Presenter object
    lateinit var organizeBoardPresenter: OrganizeBoardPresenter

    /**
     * Target board ids for a move. showRequestAccepted adds an id only if it is absent, and the
     * ids are sent with selectedCards to moveBoards.
     */
    private val selectedBoardIds = ArrayList<String>()
    private val selectedCollabIds = ArrayList<String>()
    /**
     * Board most recently added to the selection; the success dialog's done button opens its
     * detail screen.
     */
    private var selectedBoard: TrendingBoard? = null
    /**
     * Request code for every CreateBoardActivity launch; onActivityResult acts only on results
     * carrying it.
     */
    private val createBoardRequestCode = 1
    /**
     * Fields for a board to create. In Save mode they are prefilled from the launch intent, and a
     * CreateBoardActivity result overwrites them. They are also reported in the Add_Board_Created
     * analytics event.
     */
    private var boardName = ""
    private var boardDesc = ""
    private var boardCategory = ""

    // variables
    lateinit var adapter: CollectionAdapter
    /**
     * Every card loaded so far, across pages, in display order. It is the same instance given to
     * CollectionAdapter, so removals and selected flags set here appear after a notify call.
     */
    private lateinit var collectionData: ArrayList<CharmItem>
    /**
     * Cards the user has chosen, shared with CollectionAdapter and sent to the presenter for
     * create, move and delete. It is rebuilt by selectAllCards and emptied after a delete.
     */
    private lateinit var selectedCards: ArrayList<CharmItem>
    private var collectionRecyclerView: RecyclerView? = null

    /**
     * The DI component fills organizeBoardPresenter through inject, so this must run before any
     * presenter use; onCreate calls it last. It then registers the presenter with BaseActivity,
     * attaches this view, logs Screen_Loaded and schedules the first collection request.
     */
    private fun initPresenter() {
        val bottomSheetDaggerComponent = ComponentFactory.builder()
            .appModule(AppModule(this))
            .organizeBoardModule(OrganizeBoardModule())
            .build()
        bottomSheetDaggerComponent.inject(this)
        setPresenter(organizeBoardPresenter)
        organizeBoardPresenter.attachView(this)
        AnalyticsTracker.trackScreenEvent(
            app!!,
            organizeBoardPresenter.getAccessToken(),
            UserSession.getUserId(),
            "Screen_Loaded",
            organizeBoardPresenter.userId
        )
        // Marks the first page as in flight before it is sent.
        loadingMore = true
        // Waits 400 ms, then shows the shimmer placeholder and requests page pageNumber, which is
        // 1 on a fresh launch. showEmptyState stops the shimmer when the result or an error
        // arrives.
        Handler().postDelayed({
            shimmer_view_container!!.visibility = View.VISIBLE
            shimmer_view_container!!.startShimmer()
            organizeBoardPresenter.loadUserCollection(pageNumber.toString())
        }, 400)
    }

    /**
     * Adds without a duplicate check, so the same id can be added twice; removal takes out only
     * the first match and runs only if the id is present.
     */
    override fun onInviteToggled(type: String, id: String) {
        if (collabSelectMode) {
            selectedCollabIds.add(id)
        } else {
            if (selectedCollabIds.contains(id)) {
                selectedCollabIds.remove(id)
            }
        }
    }

    /**
     * Replaces the sheet's board list in place. An empty result shows the no-data and create-new
     * panels and hides the list, and boardsLoaded stays false so the next opening asks again. A
     * non-empty result fills the list and marks boards as loaded.
     */
    override fun showUserBoards(boardDetail: List<TrendingBoard>) {
        boards!!.clear()
        if (boardDetail.isEmpty()) {
            noDataBottomSheetLayout?.visibility = View.VISIBLE
            createNewLayout?.visibility = View.VISIBLE
            main_create_new?.visibility = View.GONE
            doneText!!.visibility = View.GONE
            boardsRecyclerView!!.visibility = View.GONE
        } else {
            boards!!.addAll(boardDetail)
            boardAdapter.notifyDataSetChanged()
            boardsLoaded = true
            boardsRecyclerView!!.visibility = View.VISIBLE
            doneText!!.visibility = View.GONE
            noDataBottomSheetLayout?.visibility = View.GONE
            createNewLayout?.visibility = View.GONE
            // The extra create-new entry is revealed only for short lists: with 2 boards it is
            // shown, while with 3 or more its visibility is left as it was.
            if (boards!!.size < 3) {
                main_create_new?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only forwards the error to analytics with the access token and both user ids; nothing on
     * screen changes.
     */
    override fun showError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!,
            organizeBoardPresenter.getAccessToken(),
            UserSession.getUserId(),
            eventName,
            from,
            localizedMessage,
            false,
            organizeBoardPresenter.userId
        )
    }

    /**
     * Logs the API call to analytics; url and responseCod may be null and are passed on as they
     * are.
     */
    override fun trackApiResponse(from: String, eventName: String, url: String?, responseCod: Int?) {
        AnalyticsTracker.trackMessage(
            app!!,
            organizeBoardPresenter.getAccessToken(),
            UserSession.getUserId(),
            eventName,
            from,
            url,
            responseCod,
            false,
            organizeBoardPresenter.userId
        )
    }

    /**
     * Only stops and hides the shimmer placeholder. Callers such as showUserCollection and
     * showCollectionError decide which empty or error views to show.
     */
    override fun showEmptyState() {
        shimmer_view_container!!.stopShimmer()
        shimmer_view_container!!.visibility = View.GONE
    }

    /**
     * Receives what showRequestTitle sends through the presenter, such as type "Board" with a
     * board URL, and hands it to TorrerenUtils.shareText.
     */
    override fun openUrl(type: String, url: String) {
        val torrerenUtils = TorrerenUtils
        torrerenUtils.shareText(this@OrganizeBoardActivity, type, url)
    }

    /**
     * Returns without navigating when the clicked id equals the presenter's access token. Any
     * other id opens UserProfileActivity with it as the "userId" extra.
     */
    override fun onUserClicked(anotherUserId: String) {
        val accessToken = organizeBoardPresenter
            .getAccessToken()
        if (anotherUserId == accessToken) {
            return
        }
        val intent = Intent(this@OrganizeBoardActivity, UserProfileActivity::class.java)
        intent.putExtra("userId", anotherUserId)
        startActivity(intent)
    }

    /**
     * Shows AuthBottomSheet under the tag "auth" through addFragmentSafely.
     */
    override fun onLoginRequired() {
        val authBottomSheet = AuthBottomSheet()
        TorrerenUtils.addFragmentSafely(supportFragmentManager, authBottomSheet, "auth")
    }

    /**
     * Builds a share URL from the board's ids, user name and English name and description.
     * boardName and boardDescription must be non-null because of the !! calls. The URL goes
     * through presenter.openUrl with type "Board", then a Board_Share click is logged.
     */
    override fun showRequestTitle(boardId: String, board: TrendingBoard) {
        val torrerenUtils = TorrerenUtils
        val boardUrl = torrerenUtils.buildBoardUrl(
            boardId, board.cbUserId.toString(),
            board.userName.toString(), board.boardName!!.english.toString(),
            board.boardDescription!!.english.toString()
        )
        organizeBoardPresenter.openUrl("Board", boardUrl)
        AnalyticsTracker.trackBoardAction(
            app!!, organizeBoardPresenter.getAccessToken(), UserSession
                .getUserId(), "Board_Share", board.boardId.toString(), board.boardCategory,
            board.boardName!!.english.toString(), board.cbUserId, board.userName, "Click",
            organizeBoardPresenter.userId
        )
    }

    /**
     * Removes every loaded card equal to a selected one. The set is seeded with the selection, so
     * contains() returns true for those cards. Walking the indices in reverse keeps removeAt from
     * shifting entries not yet visited.
     */
    override fun onCardsDeleted() {
        // With nothing selected the method does nothing, so no CharmCollectionChanged event is
        // posted.
        if (selectedCards.size > 0) {
            val set = HashSet<CharmItem>()
            set.addAll(selectedCards)
            for (i in collectionData.indices.reversed()) {
                val charmItem = collectionData[i]
                if (set.contains(charmItem)) {
                    collectionData.removeAt(i)
                }
            }
            // The deleted cards are gone from collectionData, so the selection is emptied to
            // match.
            selectedCards.clear()
            // Deleting the last card switches to the empty-collection message and hides every
            // action control. Otherwise select-all is unchecked because nothing is selected
            // anymore.
            if (collectionData.size == 0) {
                noDataLayout!!.visibility = View.VISIBLE
                noDataText!!.visibility = View.VISIBLE
                noDataText!!.text = getString(R.string.empty_collection_add)
                saveButton!!.visibility = View.GONE
                deleteButton!!.visibility = View.GONE
                selectAllBox!!.visibility = View.GONE
                tv_subtitle.visibility = View.GONE
            } else {
                selectAllBox!!.isChecked = false
                adapter.notifyDataSetChanged()
            }
            // Posts a plain string on the default EventBus; subscribers elsewhere match it by
            // value. This activity's own onMessageEvent also receives it and does nothing with it.
            EventBus.getDefault().post("CharmCollectionChanged")
        }
    }

    /**
     * Called by the adapter on each toggle. Selecting a card not yet held adds it and checks
     * select-all once every loaded card is selected, for example the 12th of 12. Every other call
     * goes to the else branch: a deselect, or a select for a card already held. That branch
     * removes the card and unchecks select-all.
     */
    override fun onCardSelected(card: CharmItem, selected: Boolean) {
        when {
            selected && !selectedCards.contains(card) -> {
                selectedCards.add(card)
                val collectionSize = collectionData.size
                if (collectionSize == selectedCards.size) {
                    selectAllBox!!.isChecked = true
                }
            }
            else -> {
                selectedCards.remove(card)
                if (selectAllBox!!.isChecked) {
                    selectAllBox!!.isChecked = false
                }
            }
        }
    }

    /**
     * Runs on each click of select-all and reads the box's new state; resetSelectedCount runs
     * before either branch. When checked, it rebuilds the selection from the first min(size, 50)
     * loaded cards; with 80 loaded it shows the max_50 toast, selects cards 0 to 49 and leaves the
     * other 30 as they are. When unchecked, it empties the selection and clears the flag on every
     * loaded card.
     */
    private fun selectAllCards() {
        adapter.resetSelectedCount()
        if (selectAllBox!!.isChecked) {
            selectedCards.clear()
            var size = collectionData.size
            // at most 50 cards are selected at once
            if (collectionData.size > 50) {
                showToast(getString(R.string.max_50))
                size = 50
            }

            for (index in 0 until size) {
                collectionData[index].selected = true
                selectedCards.add(collectionData[index])
            }
            adapter.notifyDataSetChanged()
            return
        }
        selectedCards.clear()
        for (index in collectionData.indices) {
            collectionData[index].selected = false
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Reloads the page last requested, as held in pageNumber.
     */
    override fun onRetry() {
        noDataLayout?.visibility = View.GONE
        rl_error_layout.visibility = View.GONE
        // The main content is hidden only when retrying the first page; for later pages the cards
        // already loaded stay on screen under the shimmer.
        if (pageNumber == 1) ll_main?.visibility = View.GONE
        shimmer_view_container!!.visibility = View.VISIBLE
        shimmer_view_container!!.startShimmer()
        organizeBoardPresenter.loadUserCollection(pageNumber.toString())
    }

    /**
     * Acts only on an OK result from a CreateBoardActivity launch that carries data; a missing
     * extra becomes "". If cards are selected, the board is created right away with them.
     * Otherwise the user is told to select cards first, and the returned fields stay stored for
     * the Save button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == createBoardRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boardName = data.getStringExtra("boardName") ?: ""
                boardDesc = data.getStringExtra("boardDesc") ?: ""
                boardCategory = data.getStringExtra("boardCategory") ?: ""
                if (selectedCards.size > 0) {
                    organizeBoardPresenter.createBoard(
                        boardName, boardDesc,
                        boardCategory, selectedCards
                    )
                } else {
                    showInfo("First select the collections which you want to add into board!")
                }
            }
        }
    }

    /**
     * Safe to call before any dialog exists; it dismisses only a dialog that was created.
     */
    private fun dismissSuccessDialog() {
        if (successDialog != null) successDialog!!.dismiss()
    }

    @Subscribe
    fun onMessageEvent(msg: String) {
    }

    /**
     * While a sheet is expanded, back collapses it, hides the keyboard and both sheet layouts, and
     * the activity stays open. With no sheet opened yet, or one already collapsed, the default
     * back handling runs.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            TorrerenUtils.hideKeyboard(this)
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            boardBottomSheetLayout?.visibility = View.GONE
            collabBottomSheetLayout?.visibility = View.GONE
        } else
            super.onBackPressed()
    }

    /**
     * Order matters: views are bound, the shared lists and adapters are created, the mode is
     * chosen from the extras, and listeners are set. initPresenter runs last, so the lateinit
     * presenter is injected before any listener or delayed load can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_organize_board)
        // statusBarColor only exists from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.white)
        }
        // Paired with unregister in onDestroy, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().register(this)

        // views for organize board activty
        collectionRecyclerView = findViewById(R.id.recycler_layout)
        saveButton = findViewById(R.id.save)
        deleteButton = findViewById(R.id.tv_delete)
        moveTooltip = findViewById(R.id.tv_move_tooltip)
        selectAllBox = findViewById(R.id.select_all)
        addCollabButton = findViewById(R.id.add_collab)
        // Both lists must exist before the adapters and presenter callbacks read these lateinit
        // fields.
        selectedCards = ArrayList()
        collectionData = ArrayList()

        // views for board list
        doneText = findViewById(R.id.tv_done)
        noDataLayout = findViewById(R.id.ll_nodata)
        noDataText = findViewById(R.id.tv_nodata)
        boardsRecyclerView = findViewById(R.id.rv_boards)
        collabBottomSheetLayout = findViewById(R.id.ll_collab_request_bottomsheet)
        noDataBottomSheetLayout = findViewById(R.id.ll_nodata_btmSheet)
        createNewLayout = findViewById(R.id.create_new)
        closeCollabButton = findViewById(R.id.iv_close_collab)
        sendRequestText = findViewById(R.id.tv_send_request)

        // views for collab list
        val clearView = findViewById<EditText>(R.id.et_search)
        collabsRecyclerView = findViewById(R.id.rv_collabs)
        searchClearButton = findViewById(R.id.iv_searchcross)
        searchEditText = findViewById(R.id.et_search)
        // The same instance becomes the boards field and the adapter's data, which keeps
        // showUserBoards' in-place updates visible.
        val boardList = ArrayList<TrendingBoard>()
        boards = boardList
        boardAdapter = BoardListAdapter(boardList, this)
        boardsRecyclerView!!.layoutManager = CustomLinearLayoutManager(this@OrganizeBoardActivity)
        boardsRecyclerView!!.adapter = boardAdapter

        val users = ArrayList<UserProfile>()
        collabUsers = users
        // The adapter receives the shared user list, this activity as its event listener, and
        // widthBucket, deviceInfo and the app version from the base activity.
        collabsAdapter = CollabAdapter(
            users, this, widthBucket,
            deviceInfo, app!!.version
        )
        collabsRecyclerView!!.layoutManager =
            CustomLinearLayoutManager(this@OrganizeBoardActivity)
        collabsRecyclerView!!.adapter = collabsAdapter

        // Filters the collaborator list on every text change through the adapter's Filter. The
        // clear button is shown only while the field holds text.
        searchEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Empty text passes an empty query to the adapter, as the clear button does.
            override fun onTextChanged(str: CharSequence?, start: Int, before: Int, count: Int) {
                if (str == null || str.isEmpty()) {
                    searchClearButton!!.visibility = View.GONE
                    collabsAdapter.filter.filter("")
                } else {
                    searchClearButton!!.visibility = View.VISIBLE
                    collabsAdapter.filter.filter(str)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // setText("") fires onTextChanged, which hides this button and filters with an empty
        // query; the explicit filter call then repeats that query.
        searchClearButton!!.setOnClickListener {
            searchEditText!!.setText("")
            collabsAdapter.filter.filter("")
        }

        // From the collection screen, the action button reads "Move" and Delete is shown. Any
        // other or missing "from" value gives Save mode, where Delete is hidden and the board
        // fields come from the extras. The collaborator button is hidden in both modes.
        if (intent!!.getStringExtra("from") == "collection") {
            addCollabButton!!.visibility = View.GONE
            saveButton!!.text = "Move"
            deleteButton!!.visibility = View.VISIBLE
        } else {
            addCollabButton!!.visibility = View.GONE
            saveButton!!.text = "Save"
            deleteButton!!.visibility = View.GONE
            // Each extra is copied only when present, so absent ones keep the "" default.
            if (intent.getStringExtra("boardName") != null)
                boardName = intent.getStringExtra("boardName")?:""
            if (intent.getStringExtra("boardDesc") != null)
                boardDesc = intent.getStringExtra("boardDesc")?:""
            if (intent.getStringExtra("boardCategory") != null)
                boardCategory = intent.getStringExtra("boardCategory")?:""
        }
        boardBottomSheetLayout = findViewById(R.id.ll_board_bottomsheet)
        boardsRecyclerView = findViewById(R.id.rv_boards)
        closeBottomSheetButton = findViewById(R.id.iv_close_btmsheet)

        // On an expanded sheet this collapses it, hides the keyboard and hides both sheet layouts.
        closeBottomSheetButton!!.setOnClickListener { toggleBottomSheetState() }

        iv_back!!.setOnClickListener { onBackPressed() }

        // Binds the shared behavior to the collaborator sheet, shows and expands it, and asks for
        // followers until a non-empty list has arrived.
        addCollabButton!!.setOnClickListener {
            bottomSheetBehavior = BottomSheetBehavior.from(collabBottomSheetLayout!!)
            bottomSheetBehavior!!.isGestureInsetBottomIgnored = true
            if (collabBottomSheetLayout != null) {
                collabBottomSheetLayout?.visibility = View.VISIBLE
            }
            toggleBottomSheetState()
            if (!collabsLoaded) {
                organizeBoardPresenter.loadFollowers(
                    organizeBoardPresenter
                        .getAccessToken(), "followers"
                )
            }
        }

        // The label decides the action. "Save" creates a board at once from the selection and the
        // prefilled fields. "Move" opens the board sheet and asks for the first page of boards of
        // type "board" until they have loaded.
        saveButton!!.setOnClickListener {
            if (saveButton!!.text.toString() == "Save") {
                if (selectedCards.size > 0) {
                    organizeBoardPresenter.createBoard(
                        boardName, boardDesc, boardCategory,
                        selectedCards
                    )
                } else {
                    showInfo("First select the collections which you want to add into board!")
                }
            } else {
                if (selectedCards.size > 0) {
                    bottomSheetBehavior = BottomSheetBehavior.from(boardBottomSheetLayout!!)
                    bottomSheetBehavior!!.isGestureInsetBottomIgnored = true
                    if (boardBottomSheetLayout != null) {
                        boardBottomSheetLayout?.visibility = View.VISIBLE
                    }
                    toggleBottomSheetState()
                    if (!boardsLoaded) {
                        organizeBoardPresenter.loadUserBoards("1", "board")
                    }
                    // The tooltip is shown by showUserCollection when the presenter reports no
                    // login; the first Move with a selection hides it and sets edit mode.
                    if (moveTooltip!!.visibility == View.VISIBLE) {
                        moveTooltip!!.visibility = View.GONE
                        organizeBoardPresenter.setEditMode(true)
                    }
                } else {
                    showInfo("First select the collections which you want to move into board!")
                }
            }
        }

        // Sends the selection to the presenter; onCardsDeleted then prunes the local list and
        // clears the selection.
        deleteButton!!.setOnClickListener {
            if (selectedCards.size > 0)
                organizeBoardPresenter.deleteCards(selectedCards)
            else
                showInfo("First select the collections which you want to delete!")
        }

        // Moves the selected cards into every board chosen so far, and asks for a board first when
        // none is chosen.
        doneText!!.setOnClickListener {
            if (selectedBoardIds.size > 0) {
                organizeBoardPresenter.moveBoards(selectedCards, selectedBoardIds)
            } else {
                showInfo("First select the boards in which you want to move collections!")
            }
        }
        sendRequestText!!.setOnClickListener { }

        closeCollabButton!!.setOnClickListener { toggleBottomSheetState() }

        // Both create-new entries launch CreateBoardActivity with from=organize; the result comes
        // back through onActivityResult under createBoardRequestCode.
        createNewLayout!!.setOnClickListener {
            val intent = Intent(this, CreateBoardActivity::class.java)
            intent.putExtra("from", "organize")
            startActivityForResult(intent, createBoardRequestCode)
        }

        main_create_new!!.setOnClickListener {
            val intent = Intent(this, CreateBoardActivity::class.java)
            intent.putExtra("from", "organize")
            startActivityForResult(intent, createBoardRequestCode)
        }

        // Shown only when the first page is empty. CLEAR_TOP with SINGLE_TOP returns to an
        // existing MainActivity instead of stacking a new one, "OpenFeed" is posted for it, and
        // this screen finishes.
        tv_startSaving.setOnClickListener {
            val mainActIntent = Intent(
                this@OrganizeBoardActivity,
                MainActivity::class.java
            )
            mainActIntent.flags =
                (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(mainActIntent)
            EventBus.getDefault().post("OpenFeed")
            finish()
        }
        // Runs after all views and lists exist, because the delayed load and presenter callbacks
        // touch them.
        initPresenter()
    }

    /**
     * Unregistering and detaching happen before super.onDestroy, so no bus event or presenter
     * callback reaches this view while it is torn down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        organizeBoardPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Re-attaches the view on every resume; on first launch this follows the attach already done
     * in initPresenter.
     */
    override fun onResume() {
        organizeBoardPresenter.attachView(this)
        super.onResume()
    }

    /**
     * Requires bottomSheetBehavior to be set by an earlier opening. Expanding leaves the layouts
     * as they are; collapsing also hides the keyboard and both sheet layouts, so the next opening
     * must make its layout visible again.
     */
    private fun toggleBottomSheetState() {
        if (bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            TorrerenUtils.hideKeyboard(this)
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            boardBottomSheetLayout?.visibility = View.GONE
            collabBottomSheetLayout?.visibility = View.GONE
        }
    }

    /**
     * Posts RefreshBoard before anything else, then builds a full-width dialog. When
     * collectionAdded is true it reports cards added to an existing board. Otherwise it reports a
     * new board, using the moved wording in Move mode, and logs Add_Board_Created with the current
     * board fields.
     */
    private fun showSuccessDialog(collectionAdded: Boolean) {
        EventBus.getDefault().post("RefreshBoard")
        val v1 = layoutInflater.inflate(R.layout.success_dialog, null)
        val tv_content = v1.findViewById<View>(R.id.tv_content) as TextView
        val tv_done = v1.findViewById<View>(R.id.tv_done) as TextView
        successDialog = Dialog(
            this@OrganizeBoardActivity,
            R.style.DialogTheme
        )
        successDialog!!.window?.setLayout(
            ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        successDialog!!.setContentView(v1)
        successDialog!!.show()
        if (collectionAdded) {
            tv_content.text = resources.getString(R.string.collection_added)
        } else {
            if (saveButton!!.text.toString() == "Move")
                tv_content.text = resources.getString(R.string.board_created_items_moved)
            else
                tv_content.text = resources.getString(R.string.board_created)
            AnalyticsTracker.trackBoardCreated(
                app!!, organizeBoardPresenter.getAccessToken(), UserSession
                    .getUserId(), "Add_Board_Created", boardName, boardDesc, boardCategory,
                "Created", organizeBoardPresenter.userId
            )
        }
        // Dismisses the dialog, posts OpenUserFragment, navigates and finishes this screen in
        // every case.
        tv_done.setOnClickListener {
            dismissSuccessDialog()
            EventBus.getDefault().post("OpenUserFragment")
            if (collectionAdded) {
                // If selectedBoard is null the !! throws, and the catch opens MainActivity with
                // loadBoard, as the board-created path does.
                try {
                    val intent =
                        Intent(this@OrganizeBoardActivity, BoardDetailActivity::class.java)
                    intent.putExtra("boardId", selectedBoard!!.boardId.toString())
                    intent.putExtra("selectedType", "user")
                    intent.putExtra("isAnotherUser", false)
                    startActivity(intent)
                } catch (e1: Exception) {
                    val intent =
                        Intent(this@OrganizeBoardActivity, MainActivity::class.java)
                    intent.putExtra("loadBoard", true)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
            } else {
                val intent = Intent(this@OrganizeBoardActivity, MainActivity::class.java)
                intent.putExtra("loadBoard", true)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            finish()
        }
        // Back presses and outside taps do not dismiss the dialog, so its done button is the only
        // way on.
        successDialog!!.setCancelable(false)
    }

    /**
     * Analytics only. The board id is sent as "", and the access token fills the slot after the
     * board name.
     */
    override fun onBoardCreated(boardCategory: String, boardName: String, boardDesc: String, userName: String) {
        AnalyticsTracker.trackBoardAction(
            app!!, organizeBoardPresenter.getAccessToken(), UserSession
                .getUserId(), "Board_Creation_Success", "", boardCategory, boardName,
            organizeBoardPresenter.getAccessToken(), userName, "Creation",
            organizeBoardPresenter.userId
        )
    }

    /**
     * The board list reports taps here. An accepted tap records the id once, remembers the board
     * and immediately moves selectedCards to every board chosen so far: tapping A then B sends
     * [A], then [A, B]. A rejected tap only drops the id.
     */
    override fun showRequestAccepted(accepted: Boolean, boardId: String, board: TrendingBoard) {
        if (accepted) {
            if (!selectedBoardIds.contains(boardId)) {
                selectedBoardIds.add(boardId)
                selectedBoard = board
            }
            if (selectedBoardIds.size > 0) {
                organizeBoardPresenter.moveBoards(selectedCards, selectedBoardIds)
            } else {
                showInfo("First select the boards in which you want to move collections!")
            }
        } else {
            if (selectedBoardIds.contains(boardId)) {
                selectedBoardIds.remove(boardId)
            }
        }
    }

    /**
     * Same launch as the two create-new buttons, triggered from the board list adapter.
     */
    override fun onCreateBoardClicked() {
        val intent = Intent(this, CreateBoardActivity::class.java)
        intent.putExtra("from", "organize")
        startActivityForResult(intent, createBoardRequestCode)
    }

    override fun onBoardMoved(collectionAdded: Boolean) {
        showSuccessDialog(collectionAdded)
    }

    /**
     * These RequestActionsView callbacks have no work to do on this screen and leave the view
     * unchanged.
     */
    override fun showRequestsEmpty() {
    }

    override fun showRequestCounted(boardId: String, type: String, count: Int, board: TrendingBoard) {
    }

    override fun showRequestRejected(boardId: String, ownerId: String, board: TrendingBoard) {
    }

    override fun showRequestCount(first: Int, second: Int, board: TrendingBoard, tv_edit: TextView) {
    }

    /**
     * A non-empty id opens the board's detail screen as another user's board with selected type
     * "search"; an empty id shows the cant_able_board toast.
     */
    override fun showRequestUser(boardId: String, board: TrendingBoard, title: TextView, userImage: ImageView) {
        if (boardId.length > 0) {
            val intent = Intent(this@OrganizeBoardActivity, BoardDetailActivity::class.java)
            intent.putExtra("boardId", boardId)
            intent.putExtra("selectedType", "search")
            intent.putExtra("isAnotherUser", true)
            startActivity(intent)
        } else
            showToast(getString(R.string.cant_able_board))
    }

    override fun showRequestImage(boardUserId: String, board: TrendingBoard, userImage: ImageView, user_name: TextView) {
    }

    override fun isSubmitting(): Boolean {
        return true
    }

    /**
     * Fills the shared follower list in place. A null or empty result only shows the no-data panel
     * and leaves collabsLoaded false, so the next opening asks again.
     */
    override fun showFollowers(users: ArrayList<UserProfile>?, type: String) {
        collabUsers!!.clear()
        if (users == null || users.isEmpty()) {
            noDataBottomSheetLayout?.visibility = View.VISIBLE
        } else {
            collabUsers!!.addAll(users)
            collabsAdapter.notifyDataSetChanged()
            collabsLoaded = true
            noDataBottomSheetLayout?.visibility = View.GONE
            collabsRecyclerView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Called once per page. It appends the page, clears the loading flag and, on the first page
     * only, chooses the empty or filled layout and creates the adapter over the shared lists in a
     * 3-column grid. Every page then notifies the inserted range, adds a scroll listener, sets the
     * select-all click handler and, without a login, shows the move tooltip.
     */
    override fun showUserCollection(collectionApiData: ArrayList<CharmItem>) {
        showEmptyState()
        collectionData.addAll(collectionApiData)
        loadingMore = false
        if (pageNumber == 1) {
            if (collectionData.size == 0) {
                noDataLayout!!.visibility = View.VISIBLE
                noDataText!!.visibility = View.VISIBLE
                noDataText!!.text = getString(R.string.empty_collction)
                tv_startSaving!!.visibility = View.VISIBLE
                createNewLayout!!.visibility = View.GONE
                saveButton!!.visibility = View.GONE
                selectAllBox!!.visibility = View.GONE
                tv_subtitle.visibility = View.GONE
            } else {
                noDataLayout!!.visibility = View.GONE
                noDataText!!.visibility = View.GONE
                ll_main!!.visibility = View.VISIBLE
                saveButton!!.visibility = View.VISIBLE
                selectAllBox!!.visibility = View.VISIBLE
                tv_subtitle.visibility = View.VISIBLE
                displayedCards = collectionData
            }
            val windowManager = windowManager
            val display = windowManager.defaultDisplay
            display.getRealSize(Point())
            adapter = CollectionAdapter(collectionData, widthBucket,
                this@OrganizeBoardActivity, selectedCards, app!!.version, deviceInfo)
            collectionRecyclerView!!.layoutManager = GridLayoutManager(this, 3)
            collectionRecyclerView!!.adapter = adapter
        }
        // With 20 cards already loaded and 10 new, this notifies 10 items inserted starting at
        // index 20.
        if (collectionApiData.size > 0) {
            adapter
                .notifyItemRangeInserted(collectionData.size - collectionApiData.size, collectionApiData.size)
        }
        // The cast holds because GridLayoutManager extends LinearLayoutManager. The listener is
        // given the card count at the time it is added.
        collectionRecyclerView!!.addOnScrollListener(
            object : EndlessScrollListener(
                collectionRecyclerView!!
                    .layoutManager as LinearLayoutManager, collectionData.size
            ) {
                override fun isLastPage(): Boolean {
                    return collectionData.isEmpty()
                }

                override fun isLoading(): Boolean {
                    return loadingMore
                }

                // pageNumber advances before the request is sent, so after a failure onRetry asks
                // for that same page: if page 2 fails, the retry loads "2".
                override fun loadMore() {
                    loadingMore = true
                    pageNumber++
                    organizeBoardPresenter.loadUserCollection(pageNumber.toString())
                }
            })
        selectAllBox!!.setOnClickListener { selectAllCards() }
        // Without a login, the move tooltip appears and edit mode is switched on; the first Move
        // with a selection hides it again.
        if (!organizeBoardPresenter.isLoggedIn()) {
            moveTooltip!!.visibility = View.VISIBLE
            organizeBoardPresenter.setEditMode(true)
        }
    }

    /**
     * Stops the shimmer and shows the error layout; onRetry hides it again and re-requests
     * pageNumber.
     */
    override fun showCollectionError() {
        showEmptyState()
        rl_error_layout.visibility = View.VISIBLE
    }
}
