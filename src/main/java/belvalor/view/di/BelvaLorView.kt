/*
 * Declares, on top of MvpView, the callbacks that drive a screen of cards: showing card lists with
 * character details or related cast, updating one charm or item, user messages, loading and empty
 * states, follow state, product tabs and opening links.
 */
package belvalor.view.di

import com.torreren.android.card.model.Card
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.ui.base.MvpView

interface BelvaLorView : MvpView {

    fun showCharms(response: List<Card>, charm: CharacterDetail)

    fun updateCharm(charmPosition: Int?, charm: CharacterDetail)

    /**
     * The card list may be null, while the related cast list is required.
     */
    fun showCharmsWithRelated(response: List<Card>?, response2: ArrayList<AllCast>)

    fun showDialog(title: String, message: String)

    fun showMessage(title:String, message:String)

    fun showSnackbar(title: String, message: String)

    fun onRefreshDone()

    fun updateItemState(position: Int,save: Boolean)

    fun setLoading(loading: Boolean)
    fun showEmptyState()
    fun setFollowState(state: Boolean, cardId: String)
    fun showTabs(productWisList: ArrayList<Product>?)
    fun openExternalLink(type: String, url: String)
    fun openInternalLink(type: String, url: String)

}
