package com.torreren.android.ui.charms.charmdetail.view

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.model.charm.Charm
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmItemsAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.TextFormatUtils
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.card.model.Card
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.feed.widgets.HashtagAdapter
import com.torreren.android.feed.widgets.HashtagEvents
import com.torreren.android.feed.widgets.SaveStateEvent
import com.torreren.android.charmdetail.view.DorroNiaMvpView
import com.torreren.android.charmdetail.products.ProductClickListener
import com.torreren.android.share.view.ShareCallback
import com.torreren.android.feedback.view.FeedbackView
import com.torreren.android.download.view.DownloadCallback
import com.torreren.android.auxcharm.view.GifPlayerFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_charm_details.*
import org.greenrobot.eventbus.EventBus

/**
 * Extends BaseActivity, so this@DorroNiaFragment serves as the Context for every intent,
 * custom tab and string lookup below.
 */
class DorroNiaFragment : BaseActivity(), CharmItemsAdapter.ItemClickListener, DorroNiaView, ShareCallback,
    ProductClickListener, FeedbackView, DorroNiaMvpView, CharmRatingListener, DownloadCallback,
    CharmShareListener {
    lateinit var charmImage: SimpleDraweeView
    var bookmarkButton: ImageView? = null
    var songNameText: TextView? = null
    var descriptionText: TextView? = null
    var ratingButton : TextView? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var cancelText: TextView
    private lateinit var titleText: TextView
    private lateinit var subtitleText: TextView
    private var headerTitle: TextView? = null
    private lateinit var contentLayout: RelativeLayout
    private lateinit var progressBar: ProgressBar
    /**
     * Starts as an empty Charm rather than null, so charmData!! passes before a load, but its
     * fields may still be null.
     */
    var charmData: Charm? = Charm()
    lateinit var artistLabel: TextView

    private val cards: ArrayList<Card> = ArrayList()
    private var cardItems: ArrayList<Card>? = null
    private var cardId = ""
    private var charmId = ""
    private var screenName = ""
    private var currentPage: Int = 0
    private var solution: CategoryData? = null
    private var detailsHelper: DorroNiaHelper? = null

    private var vid = ""

    private var hashtags: ArrayList<String>? = null

    private var snackbar18: Snackbar? = null
    private var snackbarLayout18: Snackbar.SnackbarLayout? = null
    private var cardsLoader: GifPlayerFragment? = null
     lateinit var dialog : Dialog
     lateinit var dialog2: Dialog
     lateinit var dialog3: Dialog

    // Binds the loaded charm to the header, the text views, the hashtag list and the action buttons,
    // and wires their click handlers.
    private fun bindCharm() {

        // A null vid is stored as an empty string.
        vid = charmData!!.vid ?: ""
        // Rebuilt on every bind from tags. The list view below reads charmData.hashtags through a
        // local of the same name, not this field.
        hashtags = ArrayList()
        charmData!!.tags?.let { tagList ->
            hashtags?.addAll(tagList)
        }


        val featuringText: String
        // String?.equals returns false for a null contentType, so such a charm takes the
        // non-recipe branch.
        if (charmData!!.contentType.equals("recipe")) {
            // The recipe branch requires celebName, contentType and songName to be non-null.
            featuringText = "<b>" + TextFormatUtils.formatText(charmData!!.celebName!!) + "</b>"
            header_title.text = Html.fromHtml("<b>" + TextFormatUtils.formatText(charmData!!.contentType!!) + "</b>" + "<br/>" + TextFormatUtils.formatText(
                charmData!!.songName!!))
        } else {
            // Only an empty sourceTitle takes this branch. A null one falls to the else branch,
            // which requires it non-null.
            if (charmData!!.sourceTitle == ""){
                featuringText = "<b>" + charmData!!.celebName + "</b>"
                header_title.text = Html.fromHtml("<b>" + charmData!!.celebName + "</b>")
            }else {
                // Backslashes are stripped from the title, for example "Tom\'s" becomes "Tom's".
                featuringText = charmData!!.sourceTitle!!.replace("\\","") + " featuring " + "<b>" + charmData!!.celebName + "</b>"
                header_title.text = Html.fromHtml("<b>" + charmData!!.sourceTitle!!.replace("\\","") + "</b>" + "<br/>" + "featuring  " + charmData!!.celebName)

            }
        }

        // header_title and headerTitle are separate views: the first gets the two-line header,
        // this one the featuring line.
        headerTitle!!.text = Html.fromHtml(featuringText)
        headerTitle!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(charmData!!.celebBoardId !=null){
                    val intent = Intent(this@DorroNiaFragment, BoardDetailActivity::class.java)
                    intent.putExtra("boardId", charmData!!.celebBoardId!!.toString())
                    startActivity(intent)
                }else{
                    showMessage(getString(R.string.cant_able_board))
                }
            }
        })

        if (charmData!!.contentType.equals("recipe")) {
            songNameText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.ic_recipe_blue_24dp),null,null,null)
        } else {
            songNameText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.ic_movie_black_24dp),null,null,null)
        }
        songNameText!!.text = Html.fromHtml(charmData!!.songName)
        descriptionText!!.text = Html.fromHtml(charmData!!.movieName)

        val hashtags: ArrayList<String>? = charmData!!.hashtags
        // The list is hidden when hashtags is null or empty.
        if (!(hashtags != null && !hashtags!!.isEmpty())) {
            val cardTagHolder : ViewGroup = rvHashtags as ViewGroup
            cardTagHolder.visibility  = View.GONE

        }else{ val cardTagHolder : ViewGroup = rvHashtags as ViewGroup
            cardTagHolder.visibility  = View.VISIBLE

            // In a HORIZONTAL StaggeredGridLayoutManager the span count is the number of rows, so
            // the tags start on a single row.
            rvHashtags!!.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
            rvHashtags!!.adapter = HashtagAdapter(charmData!!.hashtags!!,object: HashtagEvents {
                override fun onMoreHashtagsClick(charm: Charm) {

                    // Despite the name, this is the row count. For 5 tags it is 2. For 0 or more
                    // than 10 tags the default of 4 is kept.
                    var columns = 4
                    val size = charm.hashtags!!.size
                    when (size){
                        in 1..3-> columns = 1
                        in 4..7-> columns = 2
                        in 8..10-> columns = 3
                    }
                    rvHashtags!!.layoutManager = StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.HORIZONTAL)

                    rvHashtags!!.adapter!!.notifyDataSetChanged()

                    AnalyticsTracker.Events.trackCharmEvent(
                        this@DorroNiaFragment.app!!, presenter.getUserId(),
                        UserSession.getSessionId(),
                        "Charm_Hashtag_More_Click", this@DorroNiaFragment.charmPosition.toString(),
                        charm.celebName ?: "", charm.sourceTitle,
                        charm.songName ?: "",  charm.movieName ?: "", charm.celebBoardId.toString(),  charm.videoId ?: "", charm.videoTitle, charm.videoUrl,
                        "Click", presenter.getSource()
                    )
                }

                override fun onHashtagClick(hashtag: String, charm: Charm) {
                    val intent = Intent(this@DorroNiaFragment, SearchActivity::class.java)
                    // The search screen receives the tag with a leading "#".
                    intent.putExtra("text", "#$hashtag")
                    startActivity(intent)

                    AnalyticsTracker.Events.trackHashtagEvent(
                        this@DorroNiaFragment.app!!, presenter.getUserId(),
                        UserSession.getSessionId(),
                        "Charm_Hashtag_Click", this@DorroNiaFragment.charmPosition.toString(),
                        charm.celebName ?: "", charm.sourceTitle,
                        charm.songName ?: "",  charm.movieName ?: "", charm.celebBoardId.toString(),  charm.videoId ?: "", charm.videoTitle, charm.videoUrl,
                        "Click", hashtag ,presenter.getSource()
                    )
                }

            }, charmData!!, false,true)
        }

          // A NullPointerException anywhere in this block skips every listener not yet attached.
          // For example, a null movieBoardId at the check below leaves bookmark and rating without
          // listeners.
          try {
            songNameText!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {

                    // Nothing plays without a non-empty videoUrl; the click only shows a message.
                    if ((this@DorroNiaFragment.charmData!!.videoUrl != null) && (this@DorroNiaFragment.charmData!!.videoUrl!!.isNotEmpty())){

                        // A videoType containing "episode" or "others" opens the URL in a custom
                        // tab. Any other type, including null, goes to the in-app player.
                        if (((this@DorroNiaFragment.charmData!!.videoType ?: "").contains("episode") ) ||
                            ((this@DorroNiaFragment.charmData!!.videoType ?: "").contains("others"))
                        ){
                            try {
                                CustomTabsIntent.Builder().build().apply {
                                    // Pins the tab to the package chosen by TorrerenUtils. If no
                                    // activity can handle it, the exception below is swallowed.
                                    intent.setPackage(TorrerenUtils.getCustomTabsPackage(
                                        this@DorroNiaFragment))
                                    launchUrl(this@DorroNiaFragment, Uri.parse(this@DorroNiaFragment.charmData!!.videoUrl))
                                }
                            } catch (e: ActivityNotFoundException) {
                                // Nothing can open the link; the click is ignored.
                            }
                        }else{
                            // The in-app player also needs a videoId, even when a URL exists.
                            if (this@DorroNiaFragment.charmData?.videoId.isNullOrEmpty()) {
                                showMessage(getString(R.string.cant_play))
                            } else {
                                val intent = Intent(this@DorroNiaFragment, VideoDetailsActivity::class.java)
                                // If VideoDetailsActivity is already on top, it receives the
                                // intent in onNewIntent instead of a new instance being created.
                                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                                intent.putExtra("videoId", this@DorroNiaFragment.charmData?.videoId)
                                intent.putExtra("cue_id", this@DorroNiaFragment.charmData?.cueId)
                                intent.putExtra("videoUrl", this@DorroNiaFragment.charmData?.videoUrl)
                                intent.putExtra("videoName", "")
                                startActivity(intent)
                            }

                        }

                    } else {
                        showMessage(getString(R.string.cant_play))
                    }
                    // Tracked on every tap, whether or not anything opened.
                    AnalyticsTracker.Events.trackCharmEvent(
                        this@DorroNiaFragment.app!!, presenter.getUserId(),
                        UserSession.getSessionId(),
                        "Charm_Song_Click",  this@DorroNiaFragment.charmData!!.charmId.toString(), this@DorroNiaFragment.charmData!!.celebName
                            ?: "", this@DorroNiaFragment.charmData!!.sourceTitle, this@DorroNiaFragment.charmData!!.songName
                            ?: "",  this@DorroNiaFragment.charmData!!.movieName ?: "", this@DorroNiaFragment.charmData!!.movieBoardId.toString(),  this@DorroNiaFragment.charmData!!.vid ?: "", this@DorroNiaFragment.charmData!!.videoId ?: "", this@DorroNiaFragment.charmData!!.videoUrl,
                        "Click", presenter.getSource()
                    )
                }
            })

              // Unlike the song text, this opens the URL in a custom tab regardless of videoType.
              val source: TextView = video_source!!
              source.setOnClickListener (object : View.OnClickListener{
                  override fun onClick(p0: View?) {
                      if ((this@DorroNiaFragment.charmData!!.videoUrl != null) && (this@DorroNiaFragment.charmData!!.videoUrl!!.isNotEmpty())) {
                          try {
                              CustomTabsIntent.Builder().build().apply {
                                  intent.setPackage(TorrerenUtils.getCustomTabsPackage(
                                      this@DorroNiaFragment))
                                  launchUrl(this@DorroNiaFragment, Uri.parse(this@DorroNiaFragment.charmData!!.videoUrl))
                              }
                          } catch (e: ActivityNotFoundException) {
                              // Nothing can open the link; the click is ignored.
                          }
                      }
                      AnalyticsTracker.Events.trackCharmEvent(
                          this@DorroNiaFragment.app!!, presenter.getUserId(),
                          UserSession.getSessionId(),
                          "Charm_Video_Click", this@DorroNiaFragment.charmData!!.charmId.toString(), this@DorroNiaFragment.charmData!!.celebName
                              ?: "", this@DorroNiaFragment.charmData!!.sourceTitle, this@DorroNiaFragment.charmData!!.songName
                              ?: "",  this@DorroNiaFragment.charmData!!.movieName ?: "", this@DorroNiaFragment.charmData!!.movieBoardId.toString(),  this@DorroNiaFragment.charmData!!.vid ?: "", this@DorroNiaFragment.charmData!!.videoId ?: "", this@DorroNiaFragment.charmData!!.videoUrl,
                          "Click", presenter.getSource()
                      )


                  }
              })


              // The listener is attached only for a non-empty movieBoardId. A null one throws here
              // and ends the try block.
              if (charmData?.movieBoardId!!.isNotEmpty()) {
                  descriptionText!!.setOnClickListener(object : View.OnClickListener{
                      override fun onClick(p0: View?) {
                          // Rechecked at tap time because charmData may have been replaced after
                          // binding.
                          if (this@DorroNiaFragment.charmData!!.movieBoardId.isNullOrEmpty()) {
                              showMessage(getString(R.string.cant_able_board))
                          } else {
                              val intent =
                                  Intent(this@DorroNiaFragment, BoardDetailActivity::class.java)
                              intent.putExtra(
                                  "boardId",
                                  this@DorroNiaFragment.charmData!!.movieBoardId!!
                              )
                              startActivity(intent)
                          }

                          AnalyticsTracker.Events.trackCharmEvent(
                              this@DorroNiaFragment.app!!, presenter.getUserId(),
                              UserSession.getSessionId(),
                              "Charm_Movie_Click", this@DorroNiaFragment.charmData!!.charmId.toString(), this@DorroNiaFragment.charmData!!.celebName
                                  ?: "", this@DorroNiaFragment.charmData!!.sourceTitle, this@DorroNiaFragment.charmData!!.songName
                                  ?: "",  this@DorroNiaFragment.charmData!!.movieName ?: "", this@DorroNiaFragment.charmData!!.movieBoardId.toString(),  this@DorroNiaFragment.charmData!!.vid ?: "", this@DorroNiaFragment.charmData!!.videoId ?: "", this@DorroNiaFragment.charmData!!.videoUrl,
                              "Click", presenter.getSource()
                          )
                      }
                  })
              }


              // A null saved flag is shown as not saved.
              if (charmData!!.saved != null) {
                  if (charmData!!.saved!!)
                      bookmarkButton!!.setImageDrawable(getDrawable(R.drawable.ic_bookmark_filled_24dp))
                  else
                      bookmarkButton!!.setImageDrawable(getDrawable(R.drawable.ic_bookmark_black_24dp))

              } else {
                  bookmarkButton!!.setImageDrawable(getDrawable(R.drawable.ic_bookmark_black_24dp))

              }
              bookmarkButton!!.setOnClickListener(object : View.OnClickListener{
                  override fun onClick(p0: View?) {
                      // Saving and rating require a logged-in user; otherwise the login flow is
                      // shown and nothing else happens.
                      if (!presenter.isLoggedIn()){
                          showLogin()
                          return
                      }

                      // Saving is one-way here: a tap on an already saved charm does nothing.
                      if (this@DorroNiaFragment.charmData!!.saved != null && this@DorroNiaFragment.charmData!!.saved!!){
                      } else {
                          // Icon and flag change before saveItem is called, so a second tap is
                          // ignored even while the request is pending.
                          this@DorroNiaFragment.bookmarkButton!!.setImageDrawable(getDrawable(R.drawable.ic_bookmark_filled_24dp))
                          this@DorroNiaFragment.charmData!!.saved = true
                          // A charmId of 0 means none, and itemId is used instead. For example,
                          // charmId 0 and itemId 57 give "57".
                          val cardId = if (this@DorroNiaFragment.charmData!!.charmId != 0) this@DorroNiaFragment.charmData!!.charmId else this@DorroNiaFragment.charmData!!.itemId
                          presenter.saveItem("${cardId}", "charm", "$cardId", this@DorroNiaFragment.charmData!!.vid ?: "")
                          // Broadcasts the new saved state so other EventBus subscribers can
                          // update the same charm.
                          EventBus.getDefault().post(SaveStateEvent("charm", "$cardId", true))


                          AnalyticsTracker.Events.trackCharmEvent(
                              this@DorroNiaFragment.app!!, presenter.getUserId(),
                              UserSession.getSessionId(),
                              "Charm_Saved", cardId.toString(), this@DorroNiaFragment.charmData!!.celebName
                                  ?: "", this@DorroNiaFragment.charmData!!.sourceTitle, this@DorroNiaFragment.charmData!!.songName
                                  ?: "",  this@DorroNiaFragment.charmData!!.movieName ?: "", this@DorroNiaFragment.charmData!!.movieBoardId.toString(),  this@DorroNiaFragment.charmData!!.vid ?: "", this@DorroNiaFragment.charmData!!.videoId ?: "", this@DorroNiaFragment.charmData!!.videoUrl,
                              "Click", presenter.getSource())


                      }
                  }
              })

              ratingButton!!.setOnClickListener(object : View.OnClickListener{
                  override fun onClick(p0: View?) {
                      if (!presenter.isLoggedIn()){
                          showLogin()
                          return
                      }

                      // The rated flag is only read here. Whatever sets it lies outside this
                      // method, so until then each tap reopens the dialog.
                      if (this@DorroNiaFragment.charmData!!.rated != null &&  this@DorroNiaFragment.charmData!!.rated!!) {
                          showMessage(getString(R.string.ratring_recorded_already))
                      } else {
                          // Same id fallback as for saving: itemId when charmId is 0.
                          val cardId = if (this@DorroNiaFragment.charmData!!.charmId != 0) this@DorroNiaFragment.charmData!!.charmId else this@DorroNiaFragment.charmData!!.itemId
                          this@DorroNiaFragment.openRatingDialog("${cardId}")

                          AnalyticsTracker.Events.trackCharmEvent(
                              this@DorroNiaFragment.app!!, presenter.getUserId(),
                              UserSession.getSessionId(),
                              "Charm_Rating_Click", "${cardId}",
                              this@DorroNiaFragment.charmData!!.celebName ?:"",this@DorroNiaFragment.charmData!!.sourceTitle,
                              this@DorroNiaFragment.charmData!!.songName ?:"",
                              this@DorroNiaFragment.charmData!!.movieName ?:"",this@DorroNiaFragment.charmData!!.celebBoardId.toString(),
                              this@DorroNiaFragment.charmData!!.videoId ?:"",this@DorroNiaFragment.charmData!!.videoTitle,this@DorroNiaFragment.charmData!!.videoUrl ,"Click", presenter.getSource()
                          )
                      }
                  }
              })

          } catch (ex: NullPointerException) {
              // A missing view or value skips the remaining listeners; the rating badge is still bound below.
          }

        // Rating badge: shown only when the charm has a rating text
        if(charmData!!.ratingText.isNullOrEmpty()){
            // The badge is hidden when ratingText is null or empty.
            ratingButton!!.visibility = View.GONE
        }else{
            ratingButton!!.visibility = View.VISIBLE
            // Requires the badge background to be a GradientDrawable; any other drawable throws a
            // ClassCastException, which the try block above does not cover.
            val bgShape = ratingButton!!.background as GradientDrawable
            if(charmData!!.ratingColor.isNullOrEmpty()){
                // Fallback colour used when the charm supplies none.
                bgShape.setColor(Color.parseColor("#8dd51a"))
            }else{
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as "8dd51a" without the "#".
                bgShape.setColor(Color.parseColor(charmData!!.ratingColor))
            }
            ratingButton!!.text = charmData!!.ratingText
        }

        // Shown on every bind, whatever the charm holds.
        val viewScroll = scroll_for_more as TextView
        viewScroll.visibility = View.VISIBLE
    }

}
