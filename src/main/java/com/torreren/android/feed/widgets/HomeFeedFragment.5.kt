package com.torreren.android.feed.widgets

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.torreren.android.R
import com.torreren.android.feed.model.BannerItem
import com.torreren.android.feed.model.FeedData
import com.torreren.android.feed.model.FeedPage
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.home.feed.HomeFeedView
import com.torreren.android.feed.presenter.HomeFeedPresenter
import com.torreren.android.ui.askquestion.askus.view.AskUsActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.facebook.shimmer.ShimmerFrameLayout
import org.greenrobot.eventbus.EventBus
import java.io.File

class HomeFeedFragment : BaseFragment(), HomeFeedView, CharmActions,
    HeaderItemListener {

    private var adapter: HomeFeedAdapter? = null

    private var page = 1

    private var shimmerLayout: ShimmerFrameLayout? = null
    private var confirmDialog: Dialog? = null

    private var cancelView: TextView? = null
    private var cardView: CardView? = null

    lateinit var homePresenter: HomeFeedPresenter
    private var isLoading = false

    lateinit var feedList: FeedPage

    fun showReportDialog(
        type: String,
        id: String,
        message: String,
        before: Boolean,
        extraId: String
    ) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_report, null)
        val closeDialogView = dialogView.findViewById<View>(R.id.iv_close_dialog) as ImageView
        val rgReports = dialogView.findViewById<View>(R.id.rgReports) as RadioGroup
        val submitButton = dialogView.findViewById<View>(R.id.btn_sbmit_dialog) as Button

        closeDialogView.setOnClickListener {
            dismissDialog()
        }

        rgReports.setOnCheckedChangeListener(EnableButtonListener(submitButton))
        submitButton.setOnClickListener {
            dismissDialog()
            // The report reason sent to the presenter is the label of the checked radio button,
            // read after the dialog has been dismissed.
            val checkedId = rgReports.checkedRadioButtonId
            val radioButton = dialogView.findViewById<RadioButton>(checkedId)
            homePresenter.reportContent(
                type,
                id,
                message,
                before,
                radioButton.text.toString()
            )
        }
        // Each call builds a new Dialog and overwrites confirmDialog, so dismissDialog only
        // reaches the most recently shown one.
        confirmDialog = Dialog(context!!)
        confirmDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        confirmDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        confirmDialog!!.setContentView(dialogView)
        confirmDialog!!.show()
    }

    // Enables the submit button once a report reason is checked.
    class EnableButtonListener(val button: Button) : RadioGroup.OnCheckedChangeListener {
        /**
         * Runs on every change of selection and never disables the button again, so after the
         * first pick the button stays enabled.
         */
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            button.background = ContextCompat.getDrawable(group?.context!!, R.drawable.drawable_active_button)
            button.isEnabled = true
        }
    }

    /**
     * Only the analytics event differs between "board" and "charm_title". Every type, including
     * unknown ones, opens the board detail screen for board.boardId.
     */
    override fun copyHashtag(type: String, board: FeedData) {
        when (type) {
            "board" -> {
                AnalyticsTracker.trackBoardAction(
                    app!!, homePresenter.userId,
                    UserSession.instance.getSessionId(),
                    "Board_Click", board.boardId.toString(),
                    board.boardCategory,
                    board.boardName,
                    board.userId,
                    board.userName,
                    "Click",
                    homePresenter.getUserName()
                )
            }
            "charm_title" -> {
                AnalyticsTracker.trackCharmAction(
                    app!!, homePresenter.userId,
                    UserSession.instance.getSessionId(),
                    "Charm_Title_Click", board.itemId.toString(),
                    board.title.toString(),
                    board.subtitle.toString(),
                    board.songName.toString(),
                    board.movieName.toString(),
                    board.boardId.toString(),
                    board.videoId.toString(),
                    board.videoName.toString(),
                    board.videoUrl.toString(),
                    "Click",
                    homePresenter.getUserName()
                )
            }
        }
        startActivity(
            Intent(context!!, BoardDetailActivity::class.java)
                .putExtra("boardId", board.boardId.toString())
        )
    }

    /**
     * Tapping your own profile does nothing. A null userId never matches the session user, so it
     * still opens UserProfileActivity with a null extra.
     */
    override fun openUserProfile(userId: String?) {
        if (userId != homePresenter.userId) {
            startActivity(
                Intent(activity, UserProfileActivity::class.java)
                    .putExtra("userId", userId)
            )
        }
    }

    /**
     * An empty board id skips navigation, but the click is logged either way.
     */
    override fun muteHashtag(topTorreRenId: String, charm: FeedData) {
        if (topTorreRenId.isNotEmpty())
            startActivity(
                Intent(context!!, BoardDetailActivity::class.java)
                    .putExtra("boardId", topTorreRenId)
            )
        AnalyticsTracker.trackCharmAction(
            app!!, homePresenter.userId,
            UserSession.instance.getSessionId(),
            "Charm_Movie_click", charm.itemId.toString(),
            charm.title ?: "",
            charm.subtitle,
            charm.songName,
            charm.movieName,
            charm.boardId.toString(),
            charm.videoId,
            charm.videoName,
            charm.videoUrl,
            "Click",
            homePresenter.getUserName()
        )
    }

    /**
     * Returns the presenter's user id.
     */
    override fun getCharmId(): String {
        return homePresenter.userId
    }

    override fun showMessage(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!, homePresenter.userId,
            UserSession.instance.getSessionId(),
            eventName, from, localizedMessage, false,
            homePresenter.getUserName()
        )
    }

    /**
     * Reports login state only.
     */
    override fun isFollowing(): Boolean {
        return homePresenter.isLoggedIn()
    }

    override fun showEmpty() {
        val it = feedList.feedList
        if (it != null && it.size > 0) {
            // Sets the last row's itemId to "-2" so it can be drawn differently. A null or empty
            // list is left untouched.
            it[it.size - 1].itemId = "-2"
            adapter?.notifyItemChanged(it.size)
        }
    }

    /**
     * The main tab opens first, then a string event on EventBus tells listeners what changed. Any
     * type other than "charm" or "video" posts "ArticleAdded".
     */
    override fun showCollection(status: AppConfigResponse, type: String) {
        openMainTab(status.message, type)
        when (type) {
            "charm" -> {
                EventBus.getDefault().post("CharmCollectionChanged")
            }
            "video" -> {
                EventBus.getDefault().post("VideoCollectionChanged")
            }
            else -> EventBus.getDefault().post("ArticleAdded")
        }
    }

    override fun showCollectionResult(
        from: String, eventName: String,
        localizedMessage: String?, errorCode: Int?
    ) {
        AnalyticsTracker.trackMessage(
            app!!, homePresenter.userId,
            UserSession.instance.getSessionId(),
            eventName, from, localizedMessage, errorCode, false,
            homePresenter.getUserName()
        )
    }

    override fun showShareDialog(
        type: String, id: String,
        message: String, saved: Boolean, profileId: String
    ) {
        // When saved is true, the reported item is hidden at once and an Undo action is offered.
        // Otherwise the item is put back and only the message is shown.
        if (saved) {
            adapter?.removeReportedItem()
            showActionSnackbar(
                message,
                "Undo",
                type,
                id, profileId
            )
        } else {
            adapter?.restoreReportedItem()
            showInfo(message)
        }
    }

    override fun onSnackbarAction(
        message: String, actionType: String,
        type: String, itemId: String, extraId: String
    ) {
        // Undo sends the report again with before = false. Any other action label is ignored.
        if (actionType == "Undo")
            homePresenter.reportComment(type, itemId, message, false, extraId)
    }

    /**
     * Uses the same self-profile check as openUserProfile, and the click is logged either way.
     */
    override fun blockHashtag(boardUserId: String, board: FeedData) {
        if (boardUserId != homePresenter.userId) {
            startActivity(
                Intent(context, UserProfileActivity::class.java)
                    .putExtra("userId", boardUserId)
            )
        }
        AnalyticsTracker.trackBoardAction(
            app!!, homePresenter.userId,
            UserSession.instance.getSessionId(),
            "Board_User_Click", board.boardId.toString(),
            board.boardCategory,
            board.boardName,
            board.userId,
            board.userName,
            "Click",
            homePresenter.getUserName()
        )
    }


    override fun hideLoading() {
        shimmerLayout!!.d()
        shimmerLayout!!.visibility = View.GONE
    }

    override fun openLink(type: String, url: String) {
        context?.let { TorrerenUtils.shareText(it, type, url) }
    }

    override fun openCharm(type: String, url: String) {
        // The url goes onto the clipboard as plain text labelled "Content copied", and a toast
        // then confirms it.
        val clipBoard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Content copied", url)
        clipBoard?.setPrimaryClip(clip)
        showToast(getString(R.string.link_copied))
    }

    override fun onAdShown(content: BannerItem) {
        startActivity(
            Intent(activity, AskUsActivity::class.java)
                .putExtra("fromList", false)
        )
        AnalyticsTracker.trackQuestionAnswer(
            app!!, homePresenter.userId,
            "HomeFeedFragment", "Tap_For_Question",
            "Banner", "", "", "", false, "Click",
            homePresenter.getUserName()
        )
    }

    /**
     * The auth sheet is added under the tag "auth". The fragment manager passed in is null when
     * the fragment is detached.
     */
    override fun onRetry() {
        val bottomSheetDialog = AuthBottomSheet()
        TorrerenUtils.addFragmentSafely(
            activity?.supportFragmentManager,
            bottomSheetDialog, "auth"
        )
    }


    /**
     * Without a file, only the link is shared, through the presenter. With a file, the image is
     * shared directly, and nothing happens while context is null.
     */
    override fun uploadImage(type: String, url: String, file: File?) {
        if (file == null)
            homePresenter.shareLink(type, url, false)
        else context?.let {
            TorrerenUtils.shareImageFile(
                it, type, url,
                file
            )
        }
    }

    override fun onLoadMore() {

        val it = feedList.feedList
        if (it != null && it.size > 0) {
            // Clears the last row's itemId and redraws that row before asking the presenter for
            // more. A null or empty list sends no request. The page counter is not changed here,
            // so requestHomeFeed gets whatever page currently holds.
            it[it.size - 1].itemId = ""
            adapter?.notifyItemChanged(it.size - 1)
            homePresenter.requestHomeFeed(page, true)
        }
    }

}
