/*
 * Lets the topic list report a tap and show messages.
 */
package com.torreren.android.ui.askquestion.askus.view

import com.torreren.android.model.question.CategoryItem

interface AskUsCallback {
    fun onTopicSelected(item: CategoryItem)
    fun showMessage(message: String)
}
