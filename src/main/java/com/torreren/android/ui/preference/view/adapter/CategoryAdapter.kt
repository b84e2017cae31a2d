/*
 * Shows four category rows, each holding its own three-column grid of selectable items. The order
 * in which the lists are added to categories at construction fixes each row's position, and
 * bindCategory maps that position to a category label and builds a CelebAdapter for that row's
 * list. Every grid gets the same FullConfigEvent, user id, app, image width and speed, so
 * selections from all rows reach one listener, with the label string telling the rows apart.
 */
package com.torreren.android.ui.preference.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.ui.preference.view.FullConfigEvent
import com.torreren.android.ui.preference.view.model.SelectedItem

class CategoryAdapter(
    private var activity: Activity,
    private var celebBaseUrl: String,
    movieStarList: ArrayList<SelectedItem>,
    tvStarList: ArrayList<SelectedItem>,
    sportStarList: ArrayList<SelectedItem>,
    musicStarList: ArrayList<SelectedItem>,
    private var fullConfigEvent: FullConfigEvent,
    private val userId: String,
    private val app: App,
    private val imageWidth: Int,
    private val speed: String
) :
    RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * One list per row; its size is the row count, so getItemCount is four.
     */
    private val categories = ArrayList<ArrayList<SelectedItem>>()

    /**
     * Music is added before sport, unlike the constructor's parameter order; positions 2 and 3 in
     * bindCategory follow this order, so the two must be changed together.
     */
    init {
        categories.add(movieStarList)
        categories.add(tvStarList)
        categories.add(musicStarList)
        categories.add(sportStarList)
    }

    /**
     * Each holds the adapter last built for its row and is replaced on every bind of that row.
     */
    private var movieAdapter: CelebAdapter? = null
    private var tvAdapter: CelebAdapter? = null
    private var sportAdapter: CelebAdapter? = null
    private var musicAdapter: CelebAdapter? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.full_config_item, parent, false)
        )
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, pos: Int) {
        bindCategory(holder, categories[pos], pos)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Runs on every bind, so a row scrolled back into view gets a new layout manager and a new
     * CelebAdapter, whose shown count starts again at five items plus the View More entry.
     */
    private fun bindCategory(holder: CategoryViewHolder, list: ArrayList<SelectedItem>, pos: Int) {
        holder.recyclerView.layoutManager = GridLayoutManager(activity, 3)

        // The label passed first becomes the CelebAdapter's type, which that adapter compares with
        // the more_occassions string to pick occasion mode; each row here passes an empty occasion
        // list, so it shows items from its own list.
        when (pos) {
            0 -> {
                movieAdapter = CelebAdapter(
                    activity.resources.getString(R.string.more_movie),
                    celebBaseUrl,
                    list,
                    ArrayList(),
                    activity,
                    fullConfigEvent,
                    userId,
                    app,
                    imageWidth, speed
                )
                holder.recyclerView.adapter = movieAdapter
            }

            1 -> {
                tvAdapter = CelebAdapter(
                    activity.resources.getString(R.string.more_tv),
                    celebBaseUrl,
                    list,
                    ArrayList(),
                    activity,
                    fullConfigEvent,
                    userId,
                    app,
                    imageWidth, speed
                )
                holder.recyclerView.adapter = tvAdapter
            }

            2 -> {
                musicAdapter = CelebAdapter(
                    activity.resources.getString(R.string.more_music),
                    celebBaseUrl,
                    list,
                    ArrayList(),
                    activity,
                    fullConfigEvent,
                    userId,
                    app,
                    imageWidth, speed
                )
                holder.recyclerView.adapter = musicAdapter
            }

            3 -> {
                sportAdapter = CelebAdapter(
                    activity.resources.getString(R.string.more_sports),
                    celebBaseUrl,
                    list,
                    ArrayList(),
                    activity,
                    fullConfigEvent,
                    userId,
                    app,
                    imageWidth, speed
                )
                holder.recyclerView.adapter = sportAdapter
            }
            else -> {
            }
        }

    }
}
