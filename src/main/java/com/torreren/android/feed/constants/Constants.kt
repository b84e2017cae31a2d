package com.torreren.android.feed.constants

/**
 * Cannot be instantiated. Every code lives in the companion and can be read anywhere, but only
 * this class can reassign it.
 */
class Constants private constructor() {
    companion object {
        var unsetCode = -1
            private set
        var emptyCode = 0
            private set
        var firstCode = 1
            private set
        var secondCode = 2
            private set
        var thirdCode = 3
            private set
        // View type of the loading/retry row (HomeFeedAdapter.ProgressViewHolder) in paged lists.
        var progressViewType = 4
            private set
        var fifthCode = 5
            private set
        var sixthCode = 6
            private set
        var seventhCode = 7
            private set
        var eighthCode = 8
            private set
        var ninthCode = 9
            private set
        var tenthCode = 10
            private set
        var eleventhCode = 11
            private set
        // Header and answer rows of the questions list (QuestionsAdapter).
        var tapQuestionViewType = 0
            private set
        var tapAnswerViewType = 1
            private set
    }

    /** Row view types of the paged lists. */
    object ViewTypes {
        fun progressViewType() = progressViewType
        val VIEW_TYPE_PROGRESS get() = progressViewType
        // Header and board rows of the move-to-board list (BoardListAdapter); the header, item and
        // recommended-users rows of the home feed (HomeFeedAdapter).
        fun headerType() = firstCode
        fun boardType() = secondCode
        fun usersType() = thirdCode
    }
}
