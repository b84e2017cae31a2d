package com.torreren.android.ui.charms.charmdetail.view.adapter

interface ClickListener {
    fun onMoreClicked()
}
