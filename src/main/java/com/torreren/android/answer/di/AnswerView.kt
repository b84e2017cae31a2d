/*
 * Declares the callbacks an answer screen must implement: resolved URL text, showing and hiding
 * loading, errors, a question-with-answers result, a saved-answer notice and analytics events with
 * or without a value.
 */
package com.torreren.android.answer.di

import com.torreren.android.model.question.QuestionWithAnswers as AnswerResult
import com.torreren.android.ui.base.MvpView

/**
 * View interface of the answer screen.
 */
interface AnswerView : MvpView {
    fun onUrlResolved(text: String?)
    fun showLoading()
    fun hideLoading()
    fun showError(message: String)
    fun showAnswerResult(result: AnswerResult)
    fun onAnswerSaved()
    fun logEvent(category: String, action: String, label: String)
    fun logEventWithValue(category: String, action: String, label: String?, value: Int?)
}
