package com.torreren.android.answer.di

import com.torreren.android.ui.askquestion.answer.view.AnswerActivity

/**
 * Injects the dependencies of [AnswerActivity].
 */
interface AnswerInjector {
    fun inject(answerActivity: AnswerActivity)
}
