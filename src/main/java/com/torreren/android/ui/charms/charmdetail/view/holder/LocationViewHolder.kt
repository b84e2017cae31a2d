/*
 * Holds the views of one location item in the charm detail list, each looked up once when the
 * holder is built. The item is split into cards: a main card with image, share icon and text; a
 * shots card with its list; a places card offering both an image list and a pager with a tab
 * indicator; and a tales card with heading and list. An adapter reads these references to bind
 * data and toggle cards, and the private setters stop it from replacing them.
 */
package com.torreren.android.ui.charms.charmdetail.view.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.torreren.android.R
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.tabs.TabLayout

class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mainCard: CardView = itemView.findViewById(R.id.crd_location_main_item)
        private set
    var locationImage: SimpleDraweeView = itemView.findViewById(R.id.iv_location)
        private set
    var shareImage: ImageView = itemView.findViewById(R.id.iv_share)
        private set
    var title: TextView = itemView.findViewById(R.id.tv_location_title)
        private set
    var subtitle: TextView =itemView.findViewById(R.id.tv_location_subtitle)
        private set
    var description: TextView =itemView.findViewById(R.id.tv_location_description)
        private set

    var shotsCard: CardView = itemView.findViewById(R.id.crd_location_movie_shots)
        private set

    // The shots heading is looked up but not kept
    init {
        // Initializers and this init block run in declaration order, so this lookup happens after
        // shotsCard and before shotsList.
        val shotsTitle: TextView = itemView.findViewById(R.id.tv_heading)
    }

    var shotsList: RecyclerView = itemView.findViewById(R.id.rv_location_shots)
        private set

    var placesCard: CardView =itemView.findViewById(R.id.crd_location_places_layout)
        private set
    var imagesList:RecyclerView =itemView.findViewById(R.id.rv_location_imgs)
        private set
    var  imagePager: ViewPager =itemView.findViewById(R.id.vp_location_imgs)
        private set
    var tabIndicator: TabLayout = itemView.findViewById(R.id.tab_indicator)
        private set

    var talesCard: CardView =itemView.findViewById(R.id.crd_location_celeb_tales)
        private set
    var talesHeading: TextView= itemView.findViewById(R.id.tv_heading_tales)
        private set
    var talesList: RecyclerView= itemView.findViewById(R.id.rv_celeb_tales)
        private set
    val locationInfoLayout: LinearLayout = itemView.findViewById(R.id.location_info_layout)
}
