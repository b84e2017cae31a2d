/*
 * Fills a selection grid from either celebrity items or occasions, choosing the mode by comparing
 * type with the more_occassions string wherever it matters. updateList copies a growing prefix of
 * the source list into occasionItems or celebItems, which are what the grid counts and binds.
 * Binding reports each item's selection to FullConfigEvent and unselects any pick the listener
 * refuses; a tap only flips isSelected and asks for a rebind, so the report happens on that
 * rebind. The trailing View More entry calls updateList again and logs the tap.
 */
package com.torreren.android.ui.preference.view.adapter

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.model.api.Occasion
import com.torreren.android.ui.preference.view.FullConfigEvent
import com.torreren.android.ui.preference.view.model.SelectedItem
import com.torreren.android.ui.setting.updateprefrence.view.ConfigActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

class CelebAdapter(
    private var type: String, baseUrl: String,
    private var celebs: ArrayList<SelectedItem>,
    private var occassions: ArrayList<Occasion>, private val activity: Activity,
    private var fullConfigEvent: FullConfigEvent,
    val userId: String, val app: App, private val imageWidth: Int, private val speed: String
) : RecyclerView.Adapter<CelebAdapter.CelebViewHolder>() {
    /**
     * Rows shown in occasion mode, rebuilt by updateList from occassions.
     */
    private val occasionItems = ArrayList<Occasion>()
    private val celebItems = ArrayList<SelectedItem>()
    /**
     * Count of source items copied into the shown list; zero only before the first updateList
     * call, which the init block makes at construction.
     */
    private var visibleCount = 0

    init {
        updateList()
    }

    /**
     * Gives the label used as the analytics category when View More is tapped.
     */
    fun getCategory(): String {
        return type
    }


    // Shows five items at first and six more on each call, followed by a "View More" entry while items remain.
    private fun updateList() = if (visibleCount == 0) {
        // Example with 12 celebrities: this call shows 5 plus View More, six rows; the next tap
        // raises the count to 11, showing 11 plus View More; the tap after raises it to 17, and
        // since 12 is not greater than 17 all 12 show with no entry. A list of exactly 5 shows all
        // 5 with no View More.
        visibleCount += 5
        if (type == activity.resources.getString(R.string.more_occassions)) {
            occasionItems.clear()
            if (occassions.size > visibleCount) {
                for (index in 0 until visibleCount) {
                    occasionItems.add(occassions[index])
                }
                occasionItems.add(Occasion().apply {
                    isSelected = false
                    occasionKey = "View More"
                })

            } else {
                occasionItems.clear()
                occasionItems.addAll(occassions)
            }
            notifyDataSetChanged()
        } else {
            // The old rows are copied before celebItems is cleared in place, since the diff needs
            // the previous contents; diffing celebItems against itself would report no change.
            val list = ArrayList<SelectedItem>()
            list.addAll(celebItems)
            celebItems.clear()
            if (celebs.size > visibleCount) {
                for (index in 0 until visibleCount) {
                    celebItems.add(celebs[index])
                }
                celebItems.add(SelectedItem().apply {
                    name = "View More"
                    isSelected = false
                    sketchId = "View More"
                })

            } else {
                celebItems.clear()
                celebItems.addAll(celebs)
            }
            // Dispatching the diff inserts, moves and removes rows one by one, while the occasion
            // branch redraws the whole grid with notifyDataSetChanged.
            val diffCallback = CelebDiffCallback(list, celebItems)
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
        }

    } else {
        // Later calls step by six; the body is otherwise the same as the branch above, so a change
        // to one must be made to both.
        visibleCount += 6
        if (type == activity.resources.getString(R.string.more_occassions)) {
            occasionItems.clear()
            if (occassions.size > visibleCount) {
                for (index in 0 until visibleCount) {
                    occasionItems.add(occassions[index])
                }
                occasionItems.add(Occasion().apply {
                    isSelected = false
                    occasionKey = "View More"
                })

            } else {
                occasionItems.clear()
                occasionItems.addAll(occassions)
            }
            notifyDataSetChanged()
        } else {
            val list = ArrayList<SelectedItem>()
            list.addAll(celebItems)
            celebItems.clear()
            if (celebs.size > visibleCount) {
                for (index in 0 until visibleCount) {
                    celebItems.add(celebs[index])
                }
                celebItems.add(SelectedItem().apply {
                    name = "View More"
                    isSelected = false
                    sketchId = "View More"
                })
            } else {
                celebItems.clear()
                celebItems.addAll(celebs)
            }
            val diffCallback = CelebDiffCallback(list, celebItems)
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
        }

    }

    /**
     * Builds a Fresco request with progressive rendering and a controller that retries on tap and
     * plays animated images, shows it with no fade-in, and shows the refresh icon, centered, if
     * loading fails.
     */
    private fun loadImage(url: String, image: SimpleDraweeView?, holder: CelebViewHolder) {
        val uri = Uri.parse(url)
        val request: com.facebook.imagepipeline.request.ImageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
            .apply { setProgressiveRenderingEnabled(true) }
            .build()
        val contro = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().apply {
            this.setTapToRetryEnabled(true)
            this.setImageRequest(request)
            setAutoPlayAnimations(true)
        }.build()
        image?.hierarchy?.setFadeDuration(0)
        image?.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
        image?.let { it.controller = contro }
    }

    override fun getItemCount(): Int {
        // The row count follows the same mode test as binding; type is set only at construction,
        // so the mode stays fixed.
        return if (type == activity.resources.getString(R.string.more_occassions)) occasionItems.size else celebItems.size
    }

    override fun onBindViewHolder(holder: CelebViewHolder, position: Int) {
        // Occasion mode; the View More entry is found by its occasionKey, so a real occasion with
        // that key would be drawn as the entry.
        if (type == activity.resources.getString(R.string.more_occassions)) {
            holder.name.visibility = View.GONE
            holder.title.visibility = View.VISIBLE
            val data = occasionItems[position]
            if (data.occasionKey == "View More") {
                holder.occasion.visibility = View.GONE
                holder.image.setImageDrawable(
                    activity.getDrawable(R.drawable.rect_rounded_white)
                )
                holder.title.text = activity.resources.getString(R.string.more)
                holder.title.setTextColor(activity.resources.getColor(R.color.black))
                holder.selectedIcon.visibility = View.GONE
                // Tapping the entry grows the shown list and logs the tap with an empty item.
                holder.itemView.setOnClickListener {
                    updateList()
                    AnalyticsTracker.trackItem(app, userId, getCategory(), "")
                }
            } else {
                holder.title.visibility = View.GONE
                holder.name.visibility = View.VISIBLE
                loadImage(
                    TorrerenUtils.buildQuarterImageUrl(data.imageUrl ?: "",
                        "original",speed, imageWidth,app.version), holder.image, holder)
                holder.occasion.visibility = View.VISIBLE
                holder.name.visibility = View.GONE
                // Requires items to be non-null with at least one entry; its first value,
                // title-cased, becomes the occasion label, and the title gets the same words split
                // onto separate lines.
                holder.occasion.text = TorrerenUtils.titleCaseEachWord(data.items!![0].value.toString())
                holder.title.setTextColor(activity.resources.getColor(R.color.black))
                holder.title.text = TorrerenUtils.titleCaseEachWord(data.items!![0].value?.replace(
                        " ", " \n ")
                            .toString())

                // A null isSelected counts as unselected; the else branch stores false so the tap
                // handler's non-null assertion holds.
                if (data.isSelected != null && data.isSelected!!) {
                    holder.selectedIcon.visibility = View.VISIBLE
                    // A refused pick is unticked and unselected, as for celebrities below.
                    if (!fullConfigEvent.onSelectionChanged(type, data.isSelected!!, data.occasionKey ?: "")) {
                        data.isSelected = false
                        holder.selectedIcon.visibility = View.GONE
                        Toast.makeText(holder.itemView.context, "You can select max 10 celebrities!", Toast.LENGTH_SHORT)
                            .show()
                    }

                } else {
                    holder.selectedIcon.visibility = View.GONE
                    data.isSelected = false
                    // Unselected rows are reported too, so the listener hears the same key again
                    // on every bind, including after scrolling.
                    fullConfigEvent.onSelectionChanged(type, data.isSelected!!, data.occasionKey ?: "")
                }

                holder.itemView.setOnClickListener {
                    // The tap does not call the listener; notifyItemChanged rebinds this row, and
                    // that rebind reports the new state and may undo it.
                    data.isSelected = !data.isSelected!!
                    notifyItemChanged(holder.adapterPosition)
                }
            }
        } else {
            holder.title.visibility = View.GONE
            holder.name.visibility = View.VISIBLE
            val data = celebItems[position]
            // Celebrity mode; any item named exactly View More is drawn as the entry, with its
            // name INVISIBLE so the space stays reserved.
            if (data.name == "View More") {
                holder.image.setImageDrawable(activity.getDrawable(R.drawable.rect_rounded_white))
                holder.name.visibility = View.INVISIBLE
                holder.title.visibility = View.VISIBLE
                holder.title.text = activity.resources.getString(R.string.more)
                holder.title.setTextColor(activity.resources.getColor(R.color.black))
                holder.selectedIcon.visibility = View.GONE
                holder.itemView.setOnClickListener {
                    updateList()
                    AnalyticsTracker.trackItem(app, userId, getCategory(), "")
                }
            } else {
                // The address joins baseUrl, characterId and the name with spaces turned to
                // hyphens, plus a .jpg query whose width is a third of imageWidth to fit the
                // three-column grid; for example imageWidth 1080 requests w-360, and integer
                // division drops any remainder.
                loadImage(
                    data.baseUrl + data.characterId + "/" + (data.name.replace(" ", "-")) + ".jpg?tr=w-" + (imageWidth / 3) + ",cm-pad_resize,q-80,e-sharpen,pr-true",
                    holder.image,
                    holder
                )
                // Names are set to black only inside ConfigActivity; elsewhere the layout's own
                // color applies.
                if (activity is ConfigActivity)
                    holder.name.setTextColor(
                        activity.resources.getColor(R.color.black))
                holder.name.text = TorrerenUtils.titleCaseEachWord(data.name)
                if (data.isSelected) {
                    holder.selectedIcon.visibility = View.VISIBLE
                    // A false return unselects the item in place, so the refused pick stays
                    // unselected on later binds, and the toast text states a limit of ten.
                    if (!fullConfigEvent.onSelectionChanged(type, data.isSelected, data.sketchId)) {
                        data.isSelected = false
                        holder.selectedIcon.visibility = View.GONE
                        Toast.makeText(holder.itemView.context, "You can select max 10 celebrities!", Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    holder.selectedIcon.visibility = View.GONE
                    fullConfigEvent.onSelectionChanged(type, data.isSelected, data.sketchId)
                }

                holder.itemView.setOnClickListener {
                    data.isSelected = !data.isSelected
                    notifyItemChanged(holder.adapterPosition)
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CelebViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.item_celeb_select, parent, false)
        return CelebViewHolder(view)
    }

    /**
     * Every lookup is asserted non-null, so item_celeb_select must contain all six ids or creating
     * a holder throws.
     */
    inner class CelebViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val selectedIcon = itemView.findViewById<FrameLayout>(R.id.selected_icon)!!
        val image = itemView.findViewById<SimpleDraweeView>(R.id.mainImage)!!
        val name = itemView.findViewById<TextView>(R.id.celeb_name)!!
        val mainCard = itemView.findViewById<CardView>(R.id.main_card)!!
        val title = itemView.findViewById<TextView>(R.id.tv_title)!!
        val occasion = itemView.findViewById<TextView>(R.id.tv_occassion)!!
    }
}
