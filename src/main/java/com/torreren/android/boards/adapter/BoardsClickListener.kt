/*
 * Callbacks the boards adapters use to report taps. The banner adapter calls onBannerClick, and
 * the category header calls onCategorySelected and then onCategoryClick on each change of
 * selection.
 */
package com.torreren.android.boards.adapter

import com.torreren.android.model.collection.TrendingBoardCategory
import com.torreren.android.model.collection.TrendingBoardSlider
import com.torreren.android.data.trending.TrendingBanner

interface BoardsClickListener {
    fun onBannerClick(type : String, item : TrendingBoardSlider)
    fun onCategoryClick(type: String, item: TrendingBoardCategory)
    fun onActionParams(params: TrendingBanner?)
    fun onCategorySelected(position : Int)
}
