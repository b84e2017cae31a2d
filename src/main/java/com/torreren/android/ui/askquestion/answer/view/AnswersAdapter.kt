/*
 * Shows a list of answers in a RecyclerView, with an optional loading row at the end marked by an
 * answer whose id is "-1". The host calls showProgress and hideProgress to add or drop that row.
 * getItemViewType, onCreateViewHolder and bindAnswerItem all key off the same "-1" id, so each row
 * gets a matching holder. Answer rows show an avatar, a formatted name, text with clickable
 * hashtags and web links, and an upvote count with a toggle. Clicks go to the AnswerEventListener,
 * and upvote clicks also change the Answer objects in the list in place.
 */
package com.torreren.android.ui.askquestion.answer.view

import android.graphics.Color
import android.net.Uri
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.feed.constants.Constants
import com.torreren.android.model.question.Answer
import com.torreren.android.feed.widgets.HomeFeedAdapter.ProgressViewHolder
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.linkabletext.Link
import com.torreren.android.utils.linkabletext.LinkableTextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Mutates the list it is given: loader rows are appended and removed, and upvote fields on answers
 * change on click.
 */
class AnswersAdapter(private var answers: ArrayList<Answer>, private var listener: AnswerEventListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return answers.size
    }

    /**
     * Loader rows get the progress view type, and every real answer shares type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (answers[position].answerId.equals("-1")) Constants.ViewTypes.progressViewType() else 1
    }

    /**
     * Appends a loader row only when the list is non-empty and its last item is not already a
     * loader, so repeated calls add at most one. With 5 answers the loader goes in at index 5 and
     * notifyItemInserted(5) is sent, while an empty list is left unchanged.
     */
    fun showProgress() {
        if (answers.size > 0) {
            // an answer with id "-1" stands for the loading row at the end of the list
            if (!answers[answers.size - 1].answerId.equals("-1")) {
                val loader = Answer()
                loader.answerId = "-1"
                answers.add(loader)
                notifyItemInserted(answers.size - 1)
            }
        }
    }

    /**
     * After removal the list size equals the loader's old index: with 5 answers plus a loader,
     * index 5 is removed and notifyItemRemoved(5) is sent.
     */
    fun hideProgress() {
        if (answers.size > 0) {
            if (answers[answers.size - 1].answerId.equals("-1")) {
                answers.removeAt(answers.size - 1)
                notifyItemRemoved(answers.size)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindAnswerItem(holder, answers[position], position)

    }

    /**
     * The casts in bindAnswerItem hold as long as its "-1" check agrees with getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return if (viewType == Constants.ViewTypes.progressViewType()) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.layout_row_progress, parent, false)
            ProgressViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.view_answer_item, parent, false)
            AnswerViewHolder(view)
        }
    }

    /**
     * Holders are recycled, so every branch sets each visibility, text, drawable and click
     * listener it uses, and nothing carries over from a previously bound answer.
     */
    private fun bindAnswerItem(holder: RecyclerView.ViewHolder, answer: Answer, position: Int) {

        if (answer.answerId.equals("-1")) {
            val localHolder = holder as ProgressViewHolder
            // a loading row with user id "-1" shows the retry view instead of the progress bar
            if (answer.userId.equals("-1")) {
                localHolder.retryLayout.setVisibility(View.VISIBLE)
                localHolder.progressBar.setVisibility(View.GONE)
                localHolder.retryLayout?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener.onRetryClick()
                    }

                })
            } else {
                localHolder.retryLayout.setVisibility(View.GONE)
                localHolder.progressBar.setVisibility(View.VISIBLE)
            }
        } else {
            val localHolder = holder as AnswerViewHolder
            loadAvatar(answer.profilePic, localHolder.avatar)
            localHolder.nameView.text = TorrerenUtils.formatName(answer.userName.toString())


            val data = answer.answer.toString()
            if (TorrerenUtils.containsLinkOrHashtag(data)) {
                // A hashtag is # followed by word characters, and the matched text, # included,
                // goes to onHashtagClick.
                val hashtag = Link(Pattern.compile("(#\\w+)"))
                hashtag.isUnderlined = false
                hashtag.color = Color.parseColor("#166CBF")
                hashtag.callback = object : Link.LinkCallback {
                    override fun onLinkClick(text: String?) {
                        listener.onHashtagClick(text)
                    }
                }

                // The platform WEB_URL pattern also matches addresses without a scheme.
                val links = Link(Patterns.WEB_URL)
                links.isUnderlined = false
                links.color = Color.parseColor("#28D7B8")
                links.callback = object : Link.LinkCallback {
                    override fun onLinkClick(text: String?) {
                        listener.openLink(if (text != null && (text.startsWith("http://", true) || text.startsWith("https://", true))) text else "https://$text")
                    }

                }
                val links2 = ArrayList<Link>()
                links2.add(hashtag)
                links2.add(links)
                localHolder.answerView.addLinks(links2)
                localHolder.answerView.setSourceText(answer.answer.toString())
                localHolder.answerView.applyLinks()

            } else {
                localHolder.answerView.text = data
            }

            // The count is shown only when positive, so null or 0 leaves the label empty.
            if (answer.upVoteCount != null && answer.upVoteCount ?: 0 > 0)
                localHolder.upvoteView.text = answer.upVoteCount.toString()
            else
                localHolder.upvoteView.text = ""

            localHolder.userLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    listener.onUserClick(answer.userId)
                }

            })
            // A null isUpvoted flag counts as not upvoted.
            if (answer.isUpvoted == true) {
                localHolder.upvoteView.setCompoundDrawablesWithIntrinsicBounds(holder.itemView.context.getDrawable(R.drawable.ic_upvote_red_24dp), null, null, null)
            } else {
                localHolder.upvoteView.setCompoundDrawablesWithIntrinsicBounds(holder.itemView.context.getDrawable(R.drawable.ic_upvote_gray_24dp), null, null, null)
            }

            localHolder.upvoteView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // When the user is logged out, only the login prompt is shown, and neither the
                    // answer nor the view changes.
                    if (!listener.isLoggedIn()) {
                        listener.showLoginPrompt()
                        return
                    }

                    // Updates the view and the Answer before telling the listener, so the row
                    // shows the new state at once. For example, an upvoted answer with count 3
                    // turns gray and shows 2, and a null count becomes 0 and shows nothing.
                    if (answer.isUpvoted == true) {
                        (holder as AnswerViewHolder).upvoteView.setCompoundDrawablesWithIntrinsicBounds(holder.itemView.context.getDrawable(R.drawable.ic_upvote_gray_24dp), null, null, null)
                        answer.isUpvoted = false
                        answer.upVoteCount = (if (answer.upVoteCount != null) (answer.upVoteCount ?: 0) - 1 else 0)
                        if (answer.upVoteCount != null && answer.upVoteCount ?: 0 > 0)
                            (holder as AnswerViewHolder).upvoteView.text = answer.upVoteCount.toString()
                        else
                            (holder as AnswerViewHolder).upvoteView.text = ""
                        listener.updateUpvote(false, answers[position])
                    } else {
                        (holder as AnswerViewHolder).upvoteView.setCompoundDrawablesWithIntrinsicBounds(holder.itemView.context.getDrawable(R.drawable.ic_upvote_red_24dp), null, null, null)
                        answer.isUpvoted = true
                        // A null count becomes 1, and the label shows the new count without the
                        // positive-only check used when unvoting.
                        answer.upVoteCount = (if (answer.upVoteCount != null) (answer.upVoteCount ?: 0) + 1 else 1)
                        (holder as AnswerViewHolder).upvoteView.text = answer.upVoteCount.toString()
                        listener.updateUpvote(true, answers[position])
                    }

                }

            })
        }

    }

    /**
     * Fresco loads the avatar with progressive rendering and tap-to-retry, and plays animated
     * images automatically.
     */
    private fun loadAvatar(src: String?, view: SimpleDraweeView?) {
        // A null or empty source clears the view and returns early.
        if (src == null || src.isEmpty()) {
            view?.controller = null
            return
        }
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(src)).setProgressiveRenderingEnabled(true).build()
        val controller: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true).setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build()

        // A zero fade duration shows the image without a fade-in.
        view?.hierarchy?.setFadeDuration(0)
        view?.controller = controller
    }

    /**
     * Views are looked up once when the row is inflated and reused on every bind.
     */
    inner class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val userLayout: LinearLayout = itemView.findViewById(R.id.llUser)
        val avatar: SimpleDraweeView = itemView.findViewById(R.id.iv_user)

        init {
            // the time view is looked up but never shown
            val timeView: TextView = itemView.findViewById(R.id.tv_time)
        }

        val answerView: LinkableTextView = itemView.findViewById(R.id.tv_answer)
        val upvoteView: TextView = itemView.findViewById(R.id.tv_upvote)

    }

}
