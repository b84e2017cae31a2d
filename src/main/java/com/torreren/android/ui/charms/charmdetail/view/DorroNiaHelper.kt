package com.torreren.android.ui.charms.charmdetail.view

/** The charm screen's details helper; the screen keeps a reference to one but calls no member of it. */
interface DorroNiaHelper
