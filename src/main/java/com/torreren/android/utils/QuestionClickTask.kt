/*
 * Records a tap on a question or answer with ten fields, under the event name the caller gives.
 * execute sends these fields as a Bundle to app.analytics and app.facebook, as a map to
 * app.clevertap, and as a BranchEvent aliased to currentUserId. Any of the first three sinks that
 * is null on App is skipped, while Branch always receives the event.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

class QuestionClickTask(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val action: String,
    private val questionId: String,
    private val question: String?,
    private val answerId: String,
    private val answer: String,
    private val viewAllAnswers: Boolean,
    private val anonymousId: String,
    private val app: App
) {
    fun execute() {
        val params = Bundle().apply {
            putString("Screen", screen)
            putString("EventName", eventName)
            putString("currentUserId", currentUserId)
            putString("action", action)
            putString("questionId", questionId)
            // question is nullable, and the Bundle and Branch receive it unchanged.
            putString("question", question)
            putString("answerId", answerId)
            putString("answer", answer)
            // viewAllAnswers is sent as the text "true" or "false" to every sink, so all four see
            // the same value.
            putString("viewAllAnswers", viewAllAnswers.toString())
            putString("anonymousId", anonymousId)
        }
        app.analytics?.logEvent(eventName, params)
        app.facebook?.logEvent(eventName, params)

        // Values in this map must be non-null, so a null question is pushed as the string "null".
        val campaign = hashMapOf<String, Any>(
            "Screen" to screen,
            "EventName" to eventName,
            "currentUserId" to currentUserId,
            "action" to action,
            "questionId" to questionId,
            "question" to question.toString(),
            "answerId" to answerId,
            "answer" to answer,
            "viewAllAnswers" to viewAllAnswers.toString(),
            "anonymousId" to anonymousId,
        )
        app.clevertap?.pushEvent(eventName, campaign)


        BranchEvent(eventName).apply {
            // The alias ties the Branch event to currentUserId, in addition to the property of the
            // same name.
            setCustomerEventAlias(currentUserId)
            addCustomDataProperty("Screen", screen)
            addCustomDataProperty("EventName", eventName)
            addCustomDataProperty("currentUserId", currentUserId)
            addCustomDataProperty("action", action)
            addCustomDataProperty("questionId", questionId)
            addCustomDataProperty("question", question)
            addCustomDataProperty("answerId", answerId)
            addCustomDataProperty("answer", answer)
            addCustomDataProperty("viewAllAnswers", viewAllAnswers.toString())
            addCustomDataProperty("anonymousId", anonymousId)
        }.logEvent(app.applicationContext)
    }
}
