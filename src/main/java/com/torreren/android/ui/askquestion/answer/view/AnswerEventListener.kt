/*
 * Callbacks the answers list uses to hand user, hashtag, link, upvote, login and retry events to
 * its host.
 */
package com.torreren.android.ui.askquestion.answer.view

import com.torreren.android.model.question.Answer

interface AnswerEventListener {
    fun onUserClick(userId: String?)
    fun onHashtagClick(hashtag: String?)
    fun openLink(link: String)
    fun updateUpvote(isLiked: Boolean, answer: Answer)
    fun isLoggedIn(): Boolean
    fun showLoginPrompt()
    fun onRetryClick()
}
