/*
 * Holds the sectionType and template strings that BrandAdapter compares against to choose a child
 * adapter and a grid width.
 */
package com.torreren.android.ui.brand.activity.view

class BrandSectionKeys {
    companion object {
        var customType = "custom"
        var cardType = "card"
        var charmType = "charm"
        var boardsType = "boards"
        var videoType = "video"
        var articleType = "article"
        var sixColumnType = "6_col"
    }
}
