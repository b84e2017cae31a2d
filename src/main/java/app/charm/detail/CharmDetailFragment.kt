package app.charm.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import belvalor.view.di.BelvaLorPresenterModule
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import belvalor.view.di.BelvaLorView
import belvalor.view.di.DorroNiaComponent
import com.torreren.android.R
import com.torreren.android.card.model.Card
import com.torreren.android.d.e.a.card.Product
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.di.module.AppModule
import com.torreren.android.model.charm.Charm
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.charms.charmdetail.view.CharmDetailView
import com.torreren.android.ui.charms.charmdetail.view.adapter.SimilarCardsAdapter
import dorronia.presenter.DorroNiaPresenter

/**
 * The detail of one charm picked from a video's charm list (BelvaLorFragment): its title and the
 * cards (products, looks) the presenter loads for it, two to a row. A card opens its product link.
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
    private var loading = false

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
        // SimilarCardsAdapter reads the same card JSON through the other card model, whose title and
        // subtitle are localized objects ({"en": ...}) where this model has plain strings.
        // Values whose JSON kind the other model reads differently (a list where it has a number ...) are left out.
        val json = Gson().toJsonTree(cards).asJsonArray
        val targetTypes = com.torreren.android.d.e.a.card.Card::class.java.declaredFields
            .associate { (it.getAnnotation(com.google.gson.annotations.SerializedName::class.java)?.value ?: it.name) to it.type }
        for (item in json) {
            val o = item.asJsonObject
            o.get("title")?.takeIf { it.isJsonPrimitive }?.let { o.add("title", JsonObject().apply { add("en", it) }) }
            o.get("sub_title")?.takeIf { it.isJsonPrimitive }?.let { o.add("subtitle", JsonObject().apply { add("en", it) }) }
            for (key in o.keySet().toList()) {
                val type = targetTypes[key] ?: continue
                val value = o.get(key)
                val simple = type.isPrimitive || type == String::class.java || Number::class.java.isAssignableFrom(type) || type == java.lang.Boolean::class.java
                val list = java.util.Collection::class.java.isAssignableFrom(type)
                if ((simple && !value.isJsonPrimitive) || (list && !value.isJsonArray) || (!simple && !list && !value.isJsonObject)) o.remove(key)
            }
        }
        val similarType = object : TypeToken<List<com.torreren.android.d.e.a.card.Card>>() {}.type
        val similarCards: List<com.torreren.android.d.e.a.card.Card> = Gson().fromJson(json, similarType)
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
        showToast(if (message.isEmpty()) title else message)
    }

    override fun showSnackbar(title: String, message: String) = showMessage(title, message)

    override fun onRefreshDone() = setLoading(false)

    override fun updateItemState(position: Int, save: Boolean) {
        cardsList?.adapter?.notifyItemChanged(position)
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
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

    override fun isLoading(): Boolean = loading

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

    override fun showError(error: String) = showToast(error)

    override fun hideLoading() = setLoading(false)
}
