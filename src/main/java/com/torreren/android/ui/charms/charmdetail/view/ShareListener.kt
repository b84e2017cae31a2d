package com.torreren.android.ui.charms.charmdetail.view

/** Listener of the charm screen's share actions; the screen keeps a reference to one but calls no member of it. */
interface ShareListener
