/*
 * Feeds a RecyclerView with a header row followed by one row per Question, where a Question whose
 * questionId is "-1" is shown as a loading or retry row instead of a question. Adapter position 0
 * is always the header bound from the Banner, and position p maps to questionsList[p - 1], so
 * getItemCount, getItemViewType, onBindViewHolder and the progress-row helpers all rely on this
 * one-row offset. Question text is parsed as HTML and its links are swapped for spans that open
 * deep links. Taps, upvote toggles and paging requests go to the QuestionsAdapterListener, and
 * upvote state and count are changed on the Question objects in the shared list before the
 * listener is told.
 */
package com.torreren.android.blogs.trending

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.feed.constants.Constants
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.model.question.Banner
import com.torreren.android.model.question.Question
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The showHeaderWhenEmpty flag decides whether an empty question list still yields the single
 * header row.
 */
class QuestionsAdapter(
    var header: Banner,
    private var questionsList: ArrayList<Question>,
    private var eventListener: QuestionsAdapterListener,
    theme: Int,
    speed: String,
    dpr: String,
    private var showHeaderWhenEmpty: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Binds one row by position: position 0 gets the header layout and ignores item, while other
     * positions choose question or progress binding from item.questionId, so each cast here must
     * match the type chosen in getItemViewType.
     */
    private fun bindItem(holder: RecyclerView.ViewHolder, item: Question, position: Int) {
        if (position == 0) {
            val tapQuestionViewHolder = holder as TapQuestionViewHolder
            // A null or empty description leaves the TextView's text as it is.
            if (!header.description.isNullOrEmpty()) {
                tapQuestionViewHolder.description.text =
                    TorrerenUtils.formatTitle(header.description.toString())
            }

            tapQuestionViewHolder.tapQuestion.setOnClickListener {
                eventListener.onHeaderClicked(header)
            }
            holder.itemView.setOnClickListener {
                eventListener.onHeaderClicked(header)
            }
        } else {
            if (item.questionId != "-1") {
                val tapAnswerViewHolder = holder as TapAnswerViewHolder
                // Only the first word of the user name is shown, e.g. "  Ann Lee " trims to "Ann
                // Lee" and becomes "Ann asks"; a null name gives " asks".
                var name = item.userName.orEmpty()
                if (name.trim().contains(" ")) {
                    name = name.trim().substringBefore(" ")
                }
                tapAnswerViewHolder.user.text = TorrerenUtils.formatTitle("$name asks")

                // A question mark is added when missing, so "How so" becomes "How so?" while
                // "Why?" stays as it is.
                var question = item.question.orEmpty().trim()
                if (!question.endsWith("?"))
                    question += "?"

                // The text goes through setLinkedHtml, so HTML tags in it are rendered and its
                // links become tappable.
                setLinkedHtml(
                    holder.itemView.context, tapAnswerViewHolder.question,
                    TorrerenUtils.capitalizeTitle(question)
                )



                tapAnswerViewHolder.answerCount.text = "View answers"

                tapAnswerViewHolder.answerCount.visibility = View.VISIBLE
                // The answer-count label opens answers with true as the first argument, while the
                // tapAnswer label and row taps pass false.
                tapAnswerViewHolder.answerCount.setOnClickListener {
                    eventListener.openAnswers(
                        true,
                        item
                    )
                }

                // When the listener reports it is not loading, the tap calls onRetry instead of
                // opening answers.
                tapAnswerViewHolder.tapAnswer.setOnClickListener {
                    if (!eventListener.isLoading()) {
                        eventListener.onRetry()
                    } else
                        eventListener.openAnswers(
                            false,
                            item
                        )
                }
                holder.itemView.setOnClickListener {
                    if (!eventListener.isLoading()) {
                        eventListener.onRetry()
                    } else
                        eventListener.openAnswers(
                            false,
                            item
                        )
                }
                tapAnswerViewHolder.user.setOnClickListener {
                    eventListener.onUserClick(item.userId)

                }

                // The icon is set on every bind from item.isUpvoted because the holder may have
                // shown another question before; a null value counts as not upvoted.
                if (item.isUpvoted == true) {
                    tapAnswerViewHolder.upvote.setCompoundDrawablesWithIntrinsicBounds(
                        holder.itemView.context.getDrawable(R.drawable.ic_upvote_red_24dp),
                        null,
                        null,
                        null
                    )
                } else {

                    tapAnswerViewHolder.upvote.setCompoundDrawablesWithIntrinsicBounds(
                        holder.itemView.context.getDrawable(R.drawable.ic_upvote_gray_24dp),
                        null,
                        null,
                        null
                    )
                }
                // Toggling changes the view and the Question in place before notifying the
                // listener, so the row shows the new state when it is bound again.
                tapAnswerViewHolder.upvote.setOnClickListener {
                    if (!eventListener.isLoading()) {
                        eventListener.onRetry()
                    } else {
                        if (item.isUpvoted == true) {
                            tapAnswerViewHolder.upvote.setCompoundDrawablesWithIntrinsicBounds(
                                holder.itemView.context.getDrawable(R.drawable.ic_upvote_gray_24dp),
                                null,
                                null,
                                null
                            )
                            item.isUpvoted = false

                            // A null count becomes 0 here; e.g. a count of 1 drops to 0 and the
                            // label is cleared instead of showing "0".
                            item.upVoteCount = item.upVoteCount?.minus(1) ?: 0
                            if (item.upVoteCount!! > 0)
                                tapAnswerViewHolder.upvote.text = item.upVoteCount.toString()
                            else
                                tapAnswerViewHolder.upvote.text = ""
                            eventListener.onUpvoteChanged(false, item)
                        } else {
                            tapAnswerViewHolder.upvote.setCompoundDrawablesWithIntrinsicBounds(
                                holder.itemView.context.getDrawable(R.drawable.ic_upvote_red_24dp),
                                null,
                                null,
                                null
                            )

                            item.isUpvoted = true
                            // A null count becomes 1; otherwise e.g. 4 becomes 5, and the new
                            // count is always shown.
                            item.upVoteCount = item.upVoteCount?.plus(1) ?: 1
                            tapAnswerViewHolder.upvote.text = item.upVoteCount.toString()
                            eventListener.onUpvoteChanged(true, item)
                        }
                    }
                }

            } else if (item.questionId == "-1") {
                // Progress rows use HomeFeedAdapter's ProgressViewHolder; a userId of "-1" on the
                // placeholder marks a failed page load.
                val loadingVH = holder as HomeFeedAdapter.ProgressViewHolder
                if (item.userId == "-1") {
                    //error occurred so show retry
                    loadingVH.retryView.visibility = View.VISIBLE
                    loadingVH.progressBar.visibility = View.GONE
                    // Retrying asks the listener for the next page again.
                    loadingVH.retryView.setOnClickListener { eventListener.onLoadMore() }
                } else {
                    //show progress
                    loadingVH.retryView.visibility = View.GONE
                    loadingVH.progressBar.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Swaps one URLSpan for a UrlClickSpan over the same range with the same flags; start, end and
     * flags are read before removeSpan because a span that is no longer attached reports no
     * position.
     */
    private fun replaceUrlSpan(
        context: Context,
        ssb: SpannableStringBuilder,
        span: URLSpan
    ) {
        val start = ssb.getSpanStart(span)
        val end = ssb.getSpanEnd(span)
        val flags = ssb.getSpanFlags(span)
        val clickSpan = UrlClickSpan(span, context)
        ssb.setSpan(clickSpan, start, end, flags)
        ssb.removeSpan(span)
    }

    /**
     * Uses the fromHtml overload that takes a mode on API 24 and later and the single-argument
     * form below it.
     */
    private fun setLinkedHtml(context: Context, tv: TextView, html: String) {
        val sequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
        val strBuilder = SpannableStringBuilder(sequence)
        // getSpans returns an array filled up front, so replacing spans inside the loop does not
        // disturb the iteration.
        val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            replaceUrlSpan(context, strBuilder, span)
        }
        tv.text = strBuilder
        // LinkMovementMethod is what lets taps reach ClickableSpan.onClick.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Appends a placeholder Question with questionId "-1" only when the list is non-empty and its
     * last entry is not already a placeholder, so repeated calls add at most one; with 3 questions
     * the placeholder lands at list index 3, which is adapter position 4, the new list size.
     */
    fun addProgressItem() {
        if (questionsList.size > 0 && questionsList[questionsList.size - 1].questionId != "-1") {
            val item = Question()
            item.questionId = "-1"
            questionsList.add(item)
            //add loading item
            notifyItemInserted(questionsList.size)
        }
    }

    /**
     * Counts the list plus one header row, e.g. 3 questions give 4 rows; an empty list gives 1
     * when showHeaderWhenEmpty is set and 0 otherwise.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (questionsList.size > 0) {
            count += questionsList.size + 1
        } else if (showHeaderWhenEmpty)
            count += 1
        return count
    }

    /**
     * Position 0 is the header type; any other position looks at questionsList[position - 1], and
     * a "-1" questionId there gives the progress type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0)
            Constants.tapQuestionViewType
        else {
            if (questionsList[position - 1].questionId == "-1") {
                Constants.progressViewType
            } else
                Constants.tapAnswerViewType
        }
    }

    /**
     * Removes the trailing placeholder only if one is present; after removal the list size plus
     * one is the adapter position it held, e.g. 4 entries shrink to 3 and position 4 is notified.
     */
    fun removeProgressItem() {
        if (questionsList.size > 0) {
            if (questionsList[questionsList.size - 1].questionId == "-1") {
                questionsList.removeAt(questionsList.size - 1)
                //remove loading item
                notifyItemRemoved(questionsList.size + 1)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (position == 0) {
            // The header is bound with a fresh empty Question, since bindItem reads only header at
            // position 0.
            bindItem(holder, Question(), position)
        } else {
            val item = questionsList[position - 1]
            bindItem(holder, item, position)
        }
    }


    /**
     * Any view type other than the header and answer types inflates the progress row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == Constants.tapQuestionViewType) {
            TapQuestionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_tap_question,
                    parent, false
                )
            )
        } else if (viewType == Constants.tapAnswerViewType) {
            TapAnswerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_tap_answer,
                    parent, false
                )
            )
        } else {
            HomeFeedAdapter.ProgressViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_row_progress,
                    parent, false
                )
            )
        }
    }

    inner class TapQuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ask: TextView = itemView.findViewById(R.id.tvAsk)
        val description: TextView = itemView.findViewById(R.id.tvDescription)
        val tapQuestion: TextView = itemView.findViewById(R.id.tvTapQuestion)
    }

    inner class TapAnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: SimpleDraweeView = itemView.findViewById(R.id.ivUser)
        val user: TextView = itemView.findViewById(R.id.tvUser)
        val question: TextView = itemView.findViewById(R.id.tvQuestion)
        val upvote: TextView = itemView.findViewById(R.id.tvUpvote)
        var answerCount: TextView = itemView.findViewById(R.id.tvAnsCounts)
        var tapAnswer: TextView = itemView.findViewById(R.id.tvTapAnswer)
    }


    /**
     * Sends a tap on a link to TorrerenUtils.openDeepLink only when its URL is non-null and
     * non-empty, and keeps the default link styling from super except for the underline, which it
     * turns off.
     */
    class UrlClickSpan internal constructor(
        private val span: URLSpan,
        private val context: Context
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            if (span.url != null && span.url.isNotEmpty()) {
                TorrerenUtils.openDeepLink(span.url, context)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

}
