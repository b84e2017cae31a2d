package com.torreren.android.ui.charms.charmdetail.view

import com.torreren.android.ui.base.BasePresenter

/**
 * What the card sheet (DorroNiaActivity) offers its host: taking the presenter, subscribing to a
 * card's availability and hiding the retry view.
 */
interface InterimCardListener {
    fun attachPresenter(presenter: BasePresenter<*>)
    fun subscribeForAvailability(charmId: String, cardId: String)
    fun hideRetry()
}
