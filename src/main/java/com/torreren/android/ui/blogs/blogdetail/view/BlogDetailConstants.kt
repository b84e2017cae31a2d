/*
 * Companion-level mutable type codes 0 to 7 and text labels for blog detail content kinds, paired
 * only by name, with typeNone having no label; since they are vars, any caller can change them.
 */
package com.torreren.android.ui.blogs.blogdetail.view

class BlogDetailConstants {

    companion object {
        var typeNone = 0
        var typeRanking = 1
        var typeFocused = 2
        var typeInstagram = 3
        var typeEmbedded = 4
        var typeLooks = 5
        var typeHashtag = 6
        var typeRelatedCharms = 7

        var labelRanking = "ranking product"
        var labelFocused = "focused product"
        var labelInstagram = "instagram"
        var labelEmbedded = "embedded"
        var labelLooks = "looks"
        var labelHashtag = "hashtag"
        var labelRelatedCharms = "relatedcharms"
    }
}
