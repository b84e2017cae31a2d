package com.torreren.android.utils

import android.content.Context

/**
 * The horizontal (or explicitly oriented) strips inside feed rows: CustomLinearLayoutManager with
 * orientation and reverse given.
 */
class CustomLinearHorizontalLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    CustomLinearLayoutManager(context, orientation, reverseLayout)
