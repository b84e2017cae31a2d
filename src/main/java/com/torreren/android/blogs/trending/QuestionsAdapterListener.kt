/*
 * Callbacks through which QuestionsAdapter reports header, user, answer and upvote taps, asks
 * whether loading is active, and requests retries or more rows.
 */
package com.torreren.android.blogs.trending

import com.torreren.android.model.question.Banner
import com.torreren.android.model.question.Question

interface QuestionsAdapterListener {
    fun onHeaderClicked(header: Banner)
    fun openAnswers(ans: Boolean, item: Question)
    fun onUpvoteChanged(isUpvoted: Boolean, item: Question)
    fun isLoading(): Boolean
    fun onRetry()
    fun onLoadMore()
    fun onUserClick(userId: String?)

}
