/*
 * Screen contract for the charm detail view, extending MvpView: a presenter calls these methods to
 * render charm info, collections, comments, reactions, related charms, counts, and loading, empty
 * or retry states. Most members are abstract, but the last three have default bodies, so an
 * implementer gets them without overriding anything. One of them posts a plain string on the
 * default EventBus. The other two report the result of sending mail through MvpView's toast and
 * error-resource calls.
 */
package com.torreren.android.charmdetail.contract

import com.torreren.android.card.model.SketchDetail
import com.torreren.android.campaign.model.CardsPayload
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.card.model.RelatedContent
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.network.comments.Comment
import com.torreren.android.R
import com.torreren.android.ui.base.MvpView
import org.greenrobot.eventbus.EventBus
import java.io.File

interface CharmDetailView : MvpView {
    fun showCharmInfo(payload: CardsPayload)
    fun showCollection(collection: RelatedContent?)
    fun showEmptyState()
    fun updateLikeStatus(isLike: Boolean, data: String)
    fun showComments(data: CategoryData)
    fun showLink(title: String, url: String)
    fun showImage(title: String, url: String)

    fun hideEmptyState()
    fun updateCounts(likes: Int, comments: Int)
    fun updateSelection(position: Int, isLike: Boolean)
    fun setProgressVisible(isVisible: Boolean)

    fun showShareDialog(type: String, title: String, url: String)

    fun showCommentAdded(charmId: String, comment: String, name: String?, count: Int?)
    fun clearInput()
    fun showReactionUpdate(charmId: SketchDetail?, reactionId: Int?, character: CharacterDetail)
    fun showReactionResult(charmId: SketchDetail?, character: CharacterDetail)
    fun hideLoading()
    fun showMessage(s: String, literal: String)
    fun saveImage(title: String, url: String, saveFile: File?)
    fun showUserProfile(details: Comment)
    fun showCharms(list: java.util.ArrayList<Product>?)
    fun showRetry()
    fun showRelatedCharms(charm: SketchDetail?,related_arrayList: java.util.ArrayList<AllCast>)
    fun showTitle(title: String?)

    /** A charm save reached the server: open collection lists reload their charms. */
    fun onCharmSaved() = EventBus.getDefault().post("CharmCollectionChanged")

    /** The mail service answered "1". */
    fun onEmailSent() = showToast("Thanks! Your feedback has been sent.")

    /** The mail service answered anything but "1". */
    fun onEmailFailed() = showErrorResource(R.string.some_error)
}
