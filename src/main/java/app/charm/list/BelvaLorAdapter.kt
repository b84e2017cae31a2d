/*
 * Binds a list of Charm objects into RecyclerView rows: a charm whose id is -100 becomes a plain
 * row that only reports clicks, and every other charm becomes a card with a cropped image, a
 * caption, a collage strip and a delete button. The list type string switches two behaviours:
 * "MYCHARMS" auto-selects one row the first time it is bound, and "TOPCHARMS" hides delete. A
 * row's background colour follows the charm's read flag and whether it has both a title and a
 * subtitle, and the same colour is passed into the collage URL. Clicks go out through the
 * CharmClickListener and deletes through the CharmSelectListener given to the constructor.
 */
package app.charm.list

import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.model.charm.Charm
import com.torreren.android.feed.constants.Constants as ViewTypes
import com.torreren.android.utils.TorrerenUtils
import com.torreren.charmboardsdk.view.CharmSelectListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import charms.result.di.CharmResultView
import org.jetbrains.anko.backgroundColor

class BelvaLorAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CharmResultView {


    /**
     * Row index to auto-select in MYCHARMS lists; with the defaults (0, and pending true), the
     * first row is selected when it is first bound.
     */
    private var selectedPosition: Int = 0
    /**
     * Cleared once the auto-select fires, so rebinding the same row does not call onCharmClicked
     * again; setAutoSelect can set it again.
     */
    private var selectionPending: Boolean = true
    lateinit var charms: List<Charm>
    private lateinit var charmsEventListener: CharmSelectListener
    lateinit var charmsFragment: BelvaLorFragment
    private lateinit var belvaLorType: String
    lateinit var eventListener: CharmClickListener

    /**
     * Fills every lateinit field; the no-argument constructor leaves them unset, so charms,
     * charmsFragment and eventListener must be assigned before the adapter is attached.
     */
    constructor(
        list: List<Charm>,
        charmsEventListener: CharmSelectListener,
        belvaLorType: String,
        fragment: BelvaLorFragment,
        eventListener: CharmClickListener
    ) : this() {
        // Ids come from charm ids (see getItemId), so a row keeps its id when rows shift.
        setHasStableIds(true)
        charms = list
        this.charmsEventListener = charmsEventListener
        charmsFragment = fragment
        this.belvaLorType = belvaLorType
        this.eventListener = eventListener
    }


    override fun getItemCount(): Int {
        return charms.size
    }

    /**
     * Must agree with bindCharmViewHolder, which tests the same -100 id to choose its cast; any
     * other id maps to emptyCode and gets a CharmViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (charms[position].id == -100)
            ViewTypes.unsetCode
        else
            ViewTypes.emptyCode
    }

    /**
     * Only stores the index and makes no notify call, so it takes effect the next time that row is
     * bound.
     */
    fun setSelectedPosition(mCurrentSelectedPosition: Int) {
        this.selectedPosition = mCurrentSelectedPosition
    }

    /**
     * Like setSelectedPosition, this takes effect at the next bind.
     */
    fun setAutoSelect(selectionPending: Boolean) {
        this.selectionPending = selectionPending
    }

    override fun onBindViewHolder(holderBelvaLor: RecyclerView.ViewHolder, position: Int) {
        bindCharmViewHolder(holderBelvaLor, charms[position],position)
    }

    private fun bindCharmViewHolder(holderBelvaLor: RecyclerView.ViewHolder, charm: Charm,position: Int) {
        if (charm.id == -100) {
            val olderViewHolder = holderBelvaLor as OlderViewHolder
            // The plain -100 row passes no image view; the position is the one from this bind.
            holderBelvaLor.itemView.setOnClickListener { eventListener.onCharmClicked(charm,charmsFragment,position,null) }
        } else {
            val charmViewHolder = holderBelvaLor as CharmViewHolder
            // The default card image comes from a crop URL that TorrerenUtils builds from the
            // charm's bounding box, id, modified time, type and source.
            var url =  TorrerenUtils.buildCharmCropUrl(charm.boundingBox, charm.id.toString(), "original",charm.modifiedOn.toString(), "3G", 200, "1.0",charm.charmType.toString(),charm.charmSource)
            if (charm.hasLook == "-2") {
                var bundle = charm.vid
                if (bundle == null) {
                    bundle = ""
                }
                // Example: vid "red dress" gives the slug "red-dress", which fills both the folder
                // and the file name of the replacement URL; a null vid gives an empty slug.
                val productSlug = bundle.replace(" ", "-")
                url = "https://assets2.cdn.example/ik-seo/v1245/im/cb/vb/${productSlug}/$productSlug.jpg"
            }
            loadImage(
                url, charmViewHolder
            )
            // cardType goes into the collage URL path: "rc" for recipe charms, "lk" for every
            // other type.
            var cardType = "lk"
            if (charm.charmType == "recipe") {
                cardType = "rc"
            }
            var productBackground = "FFFFFF"
            // auto-select the pending position in my charms
            if (belvaLorType == "MYCHARMS") {
                // Marks the row read, greys it and fires the click callback as if it had been
                // tapped, then clears the flag so this happens only once.
                if (position == selectedPosition && selectionPending) {
                    charm.read = true
                    productBackground = "E7E6E5"
                    charmViewHolder.chartsLayout.backgroundColor =
                        Color.parseColor("#" + productBackground)
                    eventListener.onCharmClicked(charm, charmsFragment, position, charmViewHolder.cardImage)
                    selectionPending = false
                }
            }

            // Example: subtitle "A\B" and title "Coat" give "AB " plus the featuring string plus
            // "Coat " before capitalizeTitle; if either is null or empty, the description is used,
            // or an empty string.
            charmViewHolder.cardText.text =
                TorrerenUtils.capitalizeTitle(
                    if (!charm.title.isNullOrEmpty() && !charm.subtitle.isNullOrEmpty()) {
                        "${charm.subtitle!!.replace("\\","")} ${holderBelvaLor.itemView.context.getString(R.string.featuring)}${charm.title} "
                    }
                    else charm.description ?: ""
                )

            // Background depends on read state and whether title and subtitle are present

            if (charm.read != null && charm.read!!) {
                // A null read flag counts as unread; a row auto-selected above arrives here
                // already read, so it stays grey.
                productBackground = "E7E6E5"
                charmViewHolder.chartsLayout.backgroundColor = Color.parseColor("#" + productBackground)
            } else {
                // Unread rows missing a title or a subtitle get EAF2FF; only unread rows that have
                // both are white.
                if (charm.title.isNullOrEmpty()) {
                    productBackground = "EAF2FF"
                    charmViewHolder.chartsLayout.backgroundColor = Color.parseColor("#" + productBackground)
                } else {
                    if(charm.subtitle.isNullOrEmpty()){
                        productBackground = "EAF2FF"
                        charmViewHolder.chartsLayout.backgroundColor = Color.parseColor("#" + productBackground)
                    }
                    else {
                        productBackground = "FFFFFF"
                        charmViewHolder.chartsLayout.backgroundColor = Color.WHITE
                    }
                }
            }

            // productBackground is passed in so the collage is built with the same colour as the
            // row.
            loadCollage(cardType,productBackground,charm.contentImageCards,charmViewHolder)

            // Tapping marks the charm read and rebuilds the collage with grey, so the image colour
            // follows the row; the position is the one captured at bind time.
            holderBelvaLor.itemView.setOnClickListener {
                charm.read = true
                productBackground = "E7E6E5"
                charmViewHolder.chartsLayout.backgroundColor = Color.parseColor("#" + productBackground)
                eventListener.onCharmClicked(charm, charmsFragment, position,charmViewHolder.cardImage)
                loadCollage(cardType,productBackground,charm.contentImageCards,charmViewHolder)
            }

            // TOPCHARMS rows hide delete. Other lists report delete to charmsEventListener with
            // the row's current adapter position.
            if(belvaLorType == "TOPCHARMS"){
               charmViewHolder.deleteButton.visibility = View.GONE
            }
            else {
                charmViewHolder.deleteButton.visibility = View.VISIBLE
                charmViewHolder.deleteButton.setOnClickListener {
                    // NO_POSITION is returned while the row is being removed or is not yet laid
                    // out, and then nothing is reported.
                    val currentPosition = charmViewHolder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        charmsEventListener.onCharmSelected(charm, currentPosition)
                    }
                }
            }

        }
    }

    /**
     * Chooses one of three URL shapes by list size: three or more entries use only the first
     * three, two use both, and one uses only the first; entry 0 is always the base image path
     * under the cardType folder.
     */
    private fun loadCollage(
        cardType: String,
        productBackground: String,
        list: List<String>?,
        charmViewHolder: CharmViewHolder
    ) {
        var collageUrl = ""
        if(list != null){
            collageUrl = when {
                list.size >= 3 -> {
                    "https://assets2.cdn.example/tr:w-100,h-100:w-580,h-100,cm-pad_resize,fo-left,bg-$productBackground:oi-@@im@@${cardType}@@${list[2]}.jpg,ow-100,oh-100,ox-120,oy-0,oit-false:oi-@@im@@${cardType}@@${list[1]}.jpg,ow-100,oh-100,ox-240,oy-0,oit-false:b-5-${productBackground}:w-150,q-80,e-sharpen-1,pr-true/im/${cardType}/${list[0]}.jpg"
                }
                list.size == 2 -> {
                    "https://assets2.cdn.example/tr:w-100,h-100:w-580,h-100,cm-pad_resize,fo-left,bg-$productBackground:oi-@@im@@${cardType}@@${list[1]}.jpg,ow-100,oh-100,ox-120,oy-0,oit-false:b-5-${productBackground}:w-150,q-80,e-sharpen-1,pr-true/im/${cardType}/${list[0]}.jpg"
                }
                list.size == 1 -> {
                    "https://assets2.cdn.example/tr:w-100,h-100:w-580,h-100,cm-pad_resize,fo-left,bg-$productBackground:b-5-${productBackground}:w-150,q-80,e-sharpen-1,pr-true/im/$cardType/${list[0]}.jpg"
                }
                else -> {
                    ""
                }
            }
        }
        // For a null or empty list, nothing loads, and the view is cleared.
        if (collageUrl.isEmpty()) {
            // The cast selects the Uri overload of setImageURI; clearing stops a recycled holder
            // from showing the previous row's collage.
            charmViewHolder.productImage.setImageURI(null as Uri?)
            return
        }

        // Progressive rendering, tap-to-retry and animation autoplay are set on a new controller;
        // zero fade and a refresh icon as the failure image go on the hierarchy, and the safe
        // calls skip a view that has none.
        val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(collageUrl)).setProgressiveRenderingEnabled(
            true
        ).build()
        val dc = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setImageRequest(imageRequest).setAutoPlayAnimations(true).build()
        charmViewHolder.productImage.hierarchy?.setFadeDuration(0)
        charmViewHolder.productImage.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp,
            ScalingUtils.ScaleType.CENTER_INSIDE
        )
        charmViewHolder.productImage.controller = dc
    }

    /**
     * Uses the same Fresco setup as loadCollage, but on cardImage, and has no empty-URL branch.
     */
    private fun loadImage(
        url: String,
        charmViewHolder: CharmViewHolder
    ) {
        val imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setProgressiveRenderingEnabled(true)
            .build()

        val dc = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setImageRequest(imageRequest)
            .setAutoPlayAnimations(true)
            .build()

        charmViewHolder.cardImage.hierarchy?.setFadeDuration(0)
        charmViewHolder.cardImage.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp,
            ScalingUtils.ScaleType.CENTER_INSIDE
        )

        charmViewHolder.cardImage.controller = dc
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types come only from getItemViewType: unsetCode inflates the older-items layout,
        // and any other type inflates the card layout.
        return if (viewType == ViewTypes.unsetCode) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_show_older_view, parent, false)
            OlderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cb_item_charms, parent, false)
            CharmViewHolder(view)
        }
    }


    /**
     * Each row's id comes from its charm's id, so it holds when the list order changes.
     */
    override fun getItemId(position: Int) = charms[position].id.hashCode().toLong()

    /**
     * Holds no views of its own; its row only needs the click listener set during bind.
     */
    class OlderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Looks up all row views once per holder; each id must exist in cb_item_charms.
     */
    class CharmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val cardImage: SimpleDraweeView = itemView.findViewById(R.id.card_image)
        internal val productImage: SimpleDraweeView = itemView.findViewById(R.id.charm_product_image)
        internal var cardText: TextView = itemView.findViewById(R.id.card_text)
        internal val showDetails: TextView = itemView.findViewById(R.id.show_details)
        internal val chartsLayout: RelativeLayout = itemView.findViewById(R.id.charms_layout)
        internal val deleteButton: TextView = itemView.findViewById(R.id.delete)


    }

    override fun showCharms(response: List<Charm>) {
    }

    override fun showCount(count: Int) {
    }

    override fun showSearchResults(response: List<Charm>) {
    }

    override fun showRelated(list: List<AllCast>) {
    }

}
