/*
 * Defines what AskUsPresenter calls on its screen: showing or hiding topics, confirming a
 * submitted question, and logging API responses and errors.
 */
package com.torreren.android.ui.askquestion.askus.di

import com.torreren.android.model.question.CategoryItem
import com.torreren.android.ui.base.MvpView

interface AskUsView:MvpView{

    fun showTopics(topics: ArrayList<CategoryItem>)

    fun hideTopics()

    fun onQuestionSubmitted()

    fun logError(methodName:String, event:String, logMessage:String)

    fun logResponse(methodName: String, event: String, response:String?, responseTime:Int?)
}
