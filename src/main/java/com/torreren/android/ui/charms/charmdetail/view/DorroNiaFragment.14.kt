package com.torreren.android.ui.charms.charmdetail.view

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.torreren.android.R
import com.torreren.android.data.model.api.boarddetail.BoardDetailData
import com.torreren.android.data.model.api.card.group.CardGroup
import com.torreren.android.card.model.Card
import com.torreren.android.data.model.api.theedit.Magazine
import com.torreren.android.data.model.api.topcharms.Charm
import com.torreren.android.data.model.api.video.VideoData
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.feature.charms.detail.contract.CharmDetailView
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.FragmentTitlePagerAdapter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.snackbar.Snackbar
import java.util.ArrayList

/**
 * Screen that hosts the charm detail views and implements the listener contracts below. Its share
 * sheet offers send, share, copy and cancel for four kinds of item.
 */
class DorroNiaFragment : BaseActivity(),
        CharmDetailTabAdapter.OnTabClickListener, DorroNiaView,FollowClickListener,ModelListView,
        RequestActionsView, CharmDetailView, CharmActionListener, CategoryListener,
    CharmDetailLoader  {


    private var optionsTitleView: TextView? = null
    private var copyText: TextView? = null
    private var draweeView: SimpleDraweeView? = null
    private var selectedCard: Card? = null
    private var snackbar18: Snackbar? = null
    private var snackbarLayout18: Snackbar.SnackbarLayout? = null
    private var titleText: TextView? = null
    private var alertDialog: Dialog? = null
    private var cardGroup: CardGroup? = null
    private var progressBar: ProgressBar? = null
    private var pagerAdapter: FragmentTitlePagerAdapter? = null
    private var articles: List<Magazine>? = null
    private var charmData: DorroNiaActivity? = null
    private var container: LinearLayout? = null
    private var dialog3: Dialog? = null
    private var cancelText: TextView? = null
    private var artistLabel: TextView? = null
    private val cards = ArrayList<Card>()

    private var cardType: String? = ""
    private var cardId: String? = ""
    private var cardName: String? = ""
    private var cardId2: String? = ""


    /**
     * Shows the share sheet for `item`, and `type` decides how `item` is cast. "charm" needs a
     * Charm, "article" a Magazine, "board" a BoardDetailData and "video" a VideoData. A mismatch
     * is not caught here; it throws ClassCastException only when an option is tapped. Any other
     * `type` makes every option do nothing except close the sheet.
     */
    fun showShareOptions(
        type: String,
        item: Any
    ) {
        // The sheet is inflated and its views are looked up only once. Later calls reuse dialog3
        // and the same TextViews, which is why the listeners below must be reassigned each time.
        if (dialog3 == null) {
            // Inflating with a null parent drops the root's layout_ size attributes. The window
            // size is therefore set explicitly below.
            val view = layoutInflater.inflate(
                R.layout.share_option_bottumsheet,
                null
            )
            cancelText = view.findViewById<View>(R.id.tv_menu_cancel) as TextView
            artistLabel = view.findViewById<View>(R.id.menu_send) as TextView
            optionsTitleView =
                view.findViewById<View>(R.id.menu_share) as TextView
            copyText =
                view.findViewById<View>(R.id.menu_copy) as TextView
            dialog3 =
                Dialog(this, R.style.MaterialDialogSheet).apply {
                    setContentView(view)
                    setCancelable(true)
                    // Full width, wrap-content height and BOTTOM gravity make the dialog sit as a
                    // bottom sheet. Without setLayout the window would use the dialog theme's
                    // default size.
                    window!!.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    window!!.setGravity(Gravity.BOTTOM)
                }
            dialog3?.show()
        } else {
            dialog3?.show()
        }
        // Listeners are set again on every call, after the first-time setup. The dialog and its
        // views are reused, so each tap acts on the `type` and `item` from the most recent call,
        // not the first one.
        artistLabel?.setOnClickListener {

            when (type) {
                "charm" -> {
                    // Cast failure surfaces here, on tap, if `type` and `item` disagree.
                    val item = (item as Charm)
                    // A charmId of 0 is treated as unset and the generic id is used instead. For
                    // example, charmId 0 and id 42 produce "42" in the URL and in analytics.
                    val charmId = if (item.charmId != 0) item.charmId else item.id
                    // A non-empty vid wins. Otherwise videoId is used, and "" if that is null too.
                    val videoId = if (!item.vid.isNullOrEmpty()) item.vid ?: "" else item.videoId ?: ""
                    val charmUrl = TorrerenUtils.buildCharmShareUrl(
                        item.title ?: "",
                        item.songName ?: "",
                        item.movieName ?: "",
                        videoId,
                        charmId.toString() ,
                        item.charmType,
                        item.charmUrl
                    )
                    showChatSheet("Here is a ${TorrerenUtils.formatTitle(type)} for you $charmUrl")
                    // Tracking runs after the share call. If building the URL throws, no event is
                    // logged.
                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        getDorroNiaPresenter().getUserToken(),
                        UserSession.getScreenName(),
                        "Charm_Send",
                        charmId.toString(),
                        item.title ?: "",
                        item.category,
                        item.songName ?: "",
                        item.movieName ?: "",
                        item.rank.toString(),
                        videoId,
                        item.videoId ?: "",
                        item.videoUrl,
                        "Click",
                        getDorroNiaPresenter().getSessionToken()
                    )

                }

                "article" -> {
                    val item = (item as Magazine)

                    showChatSheet(
                        "Here is a Story for you ${item.redirectUrl
                        }"
                    )

                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        getDorroNiaPresenter().getUserToken(),
                        UserSession.getScreenName(),
                        "Article_Share",
                        item.blogId.toString(),
                        item.category,
                        item.categoryId.toString(),
                        item.subCategory,
                        item.subcategoryId.toString(),
                        item.title,
                        item.redirectUrl,
                        "Click",
                        getDorroNiaPresenter().getSessionToken())
                }

                "board" -> {
                    // boardName and boardDescription are force-unwrapped. A board missing either
                    // throws on tap for send, share and copy alike.
                    val item = (item as BoardDetailData)
                    val boardUrl =  TorrerenUtils.buildBoardUrl(
                        item.boardId.toString(),
                        item.cbUserId.toString(),
                        item.userName.toString(),
                        item.boardName!!.english.toString(),
                        item.boardDescription!!.english.toString()
                    )
                    showChatSheet("Here is a ${TorrerenUtils.formatTitle(type)} for you $boardUrl")


                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        getDorroNiaPresenter().getUserToken(),
                        UserSession.getScreenName(),
                        "Board_Send",
                        item.boardId.toString(),
                        item.boardCategory,
                        item.boardName!!.english.toString(),
                        item.cbUserId,
                        item.userName,
                        "Click",
                        getDorroNiaPresenter().getSessionToken()
                    )

                }

                "video" -> {
                    val item = (item as VideoData)
                    // The `video` field is preferred when non-empty, falling back to videoId.
                    val videoId = if (!item.video.isNullOrEmpty()) item.video.toString() else { item.videoId.toString() }
                   val movieName = item.movieName
                    val songName = item.songName
                    // A video URL needs both movie and song names. If either is null or empty,
                    // nothing is shared or tracked and only the not_share_video error is shown.
                    if (!movieName.isNullOrEmpty() && !songName.isNullOrEmpty()) {

                        val videoUrl =  TorrerenUtils.buildVideoUrl(
                            videoId,
                            movieName,
                            songName
                        )
                        showChatSheet("Here is a ${TorrerenUtils.formatTitle(type)} for you $videoUrl")

                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            getDorroNiaPresenter().getUserToken(),
                            UserSession.getScreenName(),
                            "Video_Send",
                            videoId,
                            item.videoName,
                            item.videoUrl,
                            songName.toString(),
                            "Click",
                            getDorroNiaPresenter().getSessionToken())
                    } else {
                        showParseError(R.string.not_share_video)
                    }
                }
            }

            // The sheet is closed after every option, including the error path and an unmatched
            // `type`.
            getDialog(this)?.dismiss()
        }

        optionsTitleView?.setOnClickListener {

            when (type) {
                "charm" -> {
                    val item = (item as Charm)
                    val charmId = if (item.charmId != 0) item.charmId else item.id
                    val videoId = if (!item.vid.isNullOrEmpty()) item.vid ?: "" else item.videoId ?: ""
                    val charmUrl = TorrerenUtils.buildCharmShareUrl(
                        item.title ?: "",
                        item.songName ?: "",
                        item.movieName ?: "",
                        videoId,
                        charmId.toString(),
                        item.charmType,
                        item.charmUrl
                    )
                    // This image URL takes item.charmId directly, not the charmId fallback
                    // computed above.
                    val imageUrl = TorrerenUtils.buildCharmCropUrl(
                        item.boundingBox,
                        item.charmId.toString(),
                        "original",
                        item.modifiedOn.toString(),
                        deviceInfo,
                        widthBucket,
                        app!!.getVersion(),
                        item.charmType.toString(),
                        item.charmSource
                        )
                    // A non-null outfitCount selects the list collage variant. Both branches
                    // force-unwrap contentImageCards, so a charm without it throws on share.
                    val thumbUrl = if (item.outfitCount != null) {
                         TorrerenUtils.buildCollageUrlForList(
                            item.contentImageCards!!, widthBucket, item.charmType.toString(),
                            item.outfitCount!!, app!!.getVersion()
                        )
                    } else {
                        TorrerenUtils.buildCollageUrl(
                            item.contentImageCards!!,
                            widthBucket, item.charmType.toString(), app!!.getVersion()
                        )
                    }


                    // The last argument is the number of content image cards as a Float. For
                    // example, 3 cards gives 3.0f, and a null list gives 0f.
                    callShowSnackbarMessage(
                        this,
                        "Charm",
                        charmUrl,
                        imageUrl,
                        thumbUrl,
                        (item.contentImageCards?.size ?: 0).toFloat()
                    )


                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        getDorroNiaPresenter().getUserToken(),
                        UserSession.getScreenName(),
                        "Charm_Share",
                        charmId.toString(),
                        item.title ?: "",
                        item.category,
                        item.songName ?: "",
                        item.movieName ?: "",
                        item.rank.toString(),
                        videoId,
                        item.videoId ?: "",
                        item.videoUrl,
                        "Click",
                        getDorroNiaPresenter().getSessionToken()
                    )

                }

                "article" -> {
                    val item = (item as Magazine)

                    val url = TorrerenUtils.buildArticleImageUrl(
                        item.imageUrl.toString(),
                        "original",
                        deviceInfo,
                        app!!.getVersion(),
                        widthBucket
                    )
                    // Articles and boards pass no thumbnail and no count. Only charms supply both.
                    callShowSnackbarMessage(
                        this,
                        "Story",
                        item.redirectUrl.toString(),
                        url,
                        null,
                        null
                    )

                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        getDorroNiaPresenter().getUserToken(),
                        UserSession.getScreenName(),
                        "Article_Share",
                        item.blogId.toString(),
                        item.category,
                        item.categoryId.toString(),
                        item.subCategory,
                        item.subcategoryId.toString(),
                        item.title,
                        item.redirectUrl,
                        "Click",
                        getDorroNiaPresenter().getSessionToken()
                    )
                }

                "board" -> {
                    val item = (item as BoardDetailData)
                    val boardUrl = TorrerenUtils.buildBoardUrl(
                        item.boardId.toString(),
                        item.cbUserId.toString(),
                        item.userName.toString(),
                        item.boardName!!.english.toString(),
                        item.boardDescription!!.english.toString()
                    )
                    // A null boardImageUrl is passed as "" rather than skipping the image.
                    val imageUrl = TorrerenUtils.buildBoardImageUrl(
                        item.boardImageUrl ?: "",
                        item.boardId,
                        "original",
                        item.modifiedOn,
                        deviceInfo,
                        app!!.getVersion(),
                        widthBucket
                    )
                    callShowSnackbarMessage(
                        this,
                        "Board",
                        boardUrl,
                        imageUrl,
                        null,
                        null
                    )

                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        getDorroNiaPresenter().getUserToken(),
                        UserSession.getScreenName(),
                        "Board_Share",
                        item.boardId.toString(),
                        item.boardCategory,
                        item.boardName!!.english.toString(),
                        item.cbUserId,
                        item.userName, "Click",
                        getDorroNiaPresenter().getSessionToken()
                    )
                }

                "video" -> {
                    val item = (item as VideoData)
                    val videoId = if (!item.video.isNullOrEmpty()) item.video.toString() else { item.videoId.toString() }
                    val movieName = item.movieName
                    val songName = item.songName
                    if (!movieName.isNullOrEmpty() && !songName.isNullOrEmpty()) {
                        val videoUrl = TorrerenUtils.buildVideoUrl(
                            videoId,
                            movieName,
                            songName
                        )
                        // The thumbnail uses the same resolved videoId as the share URL, so both
                        // point at the same video.
                        val thumbUrl = TorrerenUtils.buildVideoThumbUrl(
                            videoId,
                            "original",
                            deviceInfo,
                            app!!.getVersion(),
                            item.modifiedOn,
                            widthBucket
                        )
                        // Videos send the thumbnail in the image slot and leave the thumbnail and
                        // count slots null.
                        callShowSnackbarMessage(
                            this,
                            "Video",
                            videoUrl,
                            thumbUrl,
                            null,
                            null
                        )

                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            getDorroNiaPresenter().getUserToken(),
                            UserSession.getScreenName(),
                            "Video_Share",
                            videoId,
                            item.videoName,
                            item.videoUrl,
                            songName.toString(),
                            "Click",
                            getDorroNiaPresenter().getSessionToken()
                        )
                    } else {
                        showParseError(R.string.not_share_video)
                    }

                }
            }

            // As with send, the sheet closes whether or not a video could be shared.
            getDialog(this)?.dismiss()
        }

        copyText?.setOnClickListener {

            when (type) {

                "charm" -> {
                    val item = (item as Charm)
                    // Same id fallback as the send and share paths. Keep all three in step so
                    // copied, sent and shared links match.
                    val charmId = if (item.charmId != 0) item.charmId else item.id
                    val videoId = if (!item.vid.isNullOrEmpty()) item.vid ?: "" else item.videoId ?: ""
                    val charmUrl = TorrerenUtils.buildCharmShareUrl(
                        item.title ?: "",
                        item.songName ?: "",
                        item.movieName ?: "",
                        videoId,
                        charmId.toString() ,
                        item.charmType,
                        item.charmUrl
                    )
                    // Copy hands the URL to the presenter instead of opening the chat or snackbar
                    // flow used by the other options.
                    getDorroNiaPresenter().handleShareClick(
                        "Charm",
                        charmUrl,
                        true
                    )

                    AnalyticsTracker.trackCharmAction(
                        app!!,
                        getDorroNiaPresenter().getUserToken(),
                        UserSession.getScreenName(),
                        "Charm_Copy",
                        charmId.toString(),
                        item.title ?: "",
                        item.category,
                        item.songName ?: "",
                        item.movieName ?: "",
                        item.rank.toString(),
                        videoId,
                        item.videoId ?: "",
                        item.videoUrl,
                        "Click",
                        getDorroNiaPresenter().getSessionToken()
                    )
                }

                "article" -> {
                    val item = (item as Magazine)
                    // Articles copy their redirectUrl as is. No URL is built for them.
                    getDorroNiaPresenter().handleShareClick(
                        "Story",
                        item.redirectUrl.toString(),
                        true
                    )

                    AnalyticsTracker.trackCategorySelect(
                        app!!,
                        getDorroNiaPresenter().getUserToken(),
                        UserSession.getScreenName(),
                        "Article_Copy",
                        item.blogId.toString(),
                        item.category,
                        item.categoryId.toString(),
                        item.subCategory,
                        item.subcategoryId.toString(),
                        item.title,
                        item.redirectUrl,
                        "Click",
                        getDorroNiaPresenter().getSessionToken()
                    )
                }

                "board" -> {
                    val item = (item as BoardDetailData)
                    val boardUrl = TorrerenUtils.buildBoardUrl(
                        item.boardId.toString(),
                        item.cbUserId.toString(),
                        item.userName.toString(),
                        item.boardName!!.english.toString(),
                        item.boardDescription!!.english.toString()
                    )
                    getDorroNiaPresenter().handleShareClick(
                        "Board",
                        boardUrl,
                        true
                    )
                    AnalyticsTracker.trackBoardAction(
                        app!!,
                        getDorroNiaPresenter().getUserToken(),
                        UserSession.getScreenName(),
                        "Board_Copy",
                        item.boardId.toString(),
                        item.boardCategory,
                        item.boardName!!.english.toString(),
                        item.cbUserId,
                        item.userName,
                        "Click"
                        , getDorroNiaPresenter().getSessionToken()
                    )
                }

                "video" -> {
                    val item = (item as VideoData)
                    // The condition is inverted but has the same meaning as the other video
                    // branches: `video` if non-empty, else videoId.
                    val videoId = if (item.video.isNullOrEmpty()) item.videoId.toString() else item.video.toString()
                    val movieName = item.movieName
                    val songName = item.songName
                    // Same movie/song requirement as send and share. Without both, nothing is
                    // copied.
                    if (!movieName.isNullOrEmpty() && !songName.isNullOrEmpty()) {

                        val videoUrl = TorrerenUtils.buildVideoUrl(
                            videoId,
                            movieName,
                            songName
                        )
                        getDorroNiaPresenter().handleShareClick(
                            "Video",
                            videoUrl,
                            true
                        )

                        AnalyticsTracker.trackSongPlay(
                            app!!,
                            getDorroNiaPresenter().getUserToken(),
                            UserSession.getScreenName(),
                            "Video_Copy",
                            videoId,
                            item.videoName,
                            item.videoUrl,
                            songName.toString(),
                            "Click",
                            getDorroNiaPresenter().getSessionToken()
                        )
                    } else {
                        showParseError(R.string.not_share_video)
                    }
                }
            }
            getDialog(this)?.dismiss()
        }

        // Cancel only closes the sheet. No share or analytics event is produced.
        cancelText?.setOnClickListener {
            getDialog(this)?.dismiss()
        }
    }

}
