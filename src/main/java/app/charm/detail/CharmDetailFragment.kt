package app.charm.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import belvalor.view.di.BelvaLorPresenterModule
import belvalor.view.di.BelvaLorView
import belvalor.view.di.DorroNiaComponent
import com.torreren.android.R
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.card.model.Card
import com.torreren.android.d.e.a.card.EditableEnglishName
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.di.module.AppModule
import com.torreren.android.model.charm.Charm
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.charms.charmdetail.view.CharmDetailView
import com.torreren.android.ui.charms.charmdetail.view.adapter.SimilarCardsAdapter
import com.torreren.android.utils.TorrerenUtils
import dorronia.presenter.DorroNiaPresenter

/**
 * The detail of one charm picked from a video's charm list (BelvaLorFragment): its title and the
 * cards (products, looks) the presenter loads for it, two to a row. A card opens its product link;
 * a signed-in user saves a card or asks to hear when an out-of-stock one is back.
 * Arguments: "CHARM" (the Charm), "position", "Image Url", "belvaLorType".
 */
class CharmDetailFragment : BaseFragment(), BelvaLorView, CharmDetailView {

    lateinit var dorroNiaPresenter: DorroNiaPresenter

    private var charm: Charm? = null
    private var titleText: TextView? = null
    private var emptyText: TextView? = null
    private var progress: ProgressBar? = null
    private var cardsList: RecyclerView? = null
    private val cards = ArrayList<Card>()

    override fun getLayoutResId(): Int = R.layout.fragment_charm_detail

    override fun setupViews() {
        val root = rootView ?: return
        titleText = root.findViewById(R.id.charm_detail_title)
        emptyText = root.findViewById(R.id.charm_detail_empty)
        progress = root.findViewById(R.id.charm_detail_progress)
        cardsList = root.findViewById(R.id.charm_detail_cards)
        cardsList?.layoutManager = GridLayoutManager(context, 2)

        DorroNiaComponent.builder()
            .appModule(AppModule(requireContext()))
            .belvaLorPresenterModule(BelvaLorPresenterModule())
            .build()
            .onResult(this)
        dorroNiaPresenter.attachView(this)
        setPresenter(dorroNiaPresenter)

        charm = arguments?.getSerializable("CHARM") as? Charm
        val current = charm ?: return showEmptyState()
        titleText?.text = current.title
        setLoading(true)
        val charmId = if (current.charmId != 0) current.charmId else current.id
        dorroNiaPresenter.loadCastsForCharm(charmId, current.hasLook ?: "0", current.videoId ?: current.vid ?: "")
    }

    override fun onDestroyView() {
        dorroNiaPresenter.detachView()
        super.onDestroyView()
    }

    private fun bindCards(list: List<Card>) {
        cards.clear()
        cards.addAll(list)
        setLoading(false)
        if (cards.isEmpty()) {
            showEmptyState()
            return
        }
        emptyText?.visibility = View.GONE
        val width = resources.displayMetrics.widthPixels / 2
        // SimilarCardsAdapter binds the other card model: the fields it reads are copied, the title as its {"en": ...} name.
        val similarCards = cards.map {
            com.torreren.android.d.e.a.card.Card(isStockEnabled = it.isStockEnabled, isSubscribed = it.isSubscribed, stockStatus = it.stockStatus,
                objectId = null, actionFunction1 = null, subtitle = null, campaignId = it.campaignId, productUrl = it.productUrl, keywords = null,
                actionName2 = null, actionName1 = null, associatedCharms = null, category = it.category, title = EditableEnglishName(it.title),
                shoppable = null, cardClickCount = null, cardAction = null, actionFunction2 = null, cardViewCount = null, circleFlag = null,
                cardOrder = null, actionLabel1 = null, actionLabel2 = null, slider = null, cardId = it.cardId, cardSize = null, cardType = null,
                dominantColor = null, subCategory = null, subSubCategory = null, mainCategory = null, isSaved = it.isSaved,
                bannerImageTitle = null, bannerId = it.bannerId, zoneId = null, bannerProductUrl = null, bannerStatus = null, text = null,
                assetCategory = null)
        }
        cardsList?.adapter = SimilarCardsAdapter(similarCards, "normal", this, width, "", "", "")
    }

    // BelvaLorView

    override fun showCharms(response: List<Card>, charm: CharacterDetail) = bindCards(response)

    override fun updateCharm(charmPosition: Int?, charm: CharacterDetail) {
        setLoading(false)
        cardsList?.adapter?.notifyDataSetChanged()
    }

    override fun showCharmsWithRelated(response: List<Card>?, response2: ArrayList<AllCast>) = bindCards(response ?: emptyList())

    override fun showDialog(title: String, message: String) = showMessage(title, message)

    override fun showMessage(title: String, message: String) {
        // The card list's notify button sends no title and the card's id: the user is subscribed to its stock. The presenter sends a text and its kind ("card").
        if (title.isEmpty()) dorroNiaPresenter.deleteCharmCard("Card", charm?.charmId.toString(), message)
        else showToast(title)
    }

    override fun showSnackbar(title: String, message: String) = showMessage(title, message)

    override fun onRefreshDone() = setLoading(false)

    override fun updateItemState(position: Int, save: Boolean) {
        cardsList?.adapter?.notifyItemChanged(position)
    }

    override fun setLoading(loading: Boolean) {
        progress?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showEmptyState() {
        setLoading(false)
        emptyText?.visibility = View.VISIBLE
    }

    override fun setFollowState(state: Boolean, cardId: String) {
        val position = cards.indexOfFirst { it.cardId.toString() == cardId }
        if (position >= 0) cardsList?.adapter?.notifyItemChanged(position)
    }

    override fun showTabs(productWisList: ArrayList<Product>?) = setLoading(false)

    override fun openExternalLink(type: String, url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun openInternalLink(type: String, url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(requireContext().packageName))
    }

    // CharmDetailView (the card list's events)

    // The card list's signed-in check, before a save or a stock subscription.
    override fun isLoading(): Boolean = dorroNiaPresenter.isLoggedIn()

    // Saving a card from the list: type, card id, product url, campaign id and category.
    override fun showDorroNia(charmTitle: String, brandTitle: String, price: String, story: String, widthRatio: String, hide: Boolean?) {
        val current = charm
        dorroNiaPresenter.shareCard(
            charmTitle, brandTitle, price, story, widthRatio, current?.title ?: "",
            current?.charmId.toString(), current?.videoId ?: "", brandTitle, ""
        )
    }

    override fun showCharmItem(key: String?, charmItem: Card) {
        val url = charmItem.productUrl
        if (!url.isNullOrEmpty()) dorroNiaPresenter.openLink("card", url, true)
    }

    // A tap on a card opens its product link.
    override fun showError(error: String) {
        if (error.isNotEmpty()) dorroNiaPresenter.openLink("card", error, true)
    }

    // Save or notify while signed out: the sign-in sheet.
    override fun hideLoading() {
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, AuthBottomSheet(), "auth")
    }
}
