/*
 * Turns a list of location items into swipeable pages, one LocationFragment per entry, with
 * FragmentStatePagerAdapter asking getCount for the page total and getItem whenever a page must be
 * built.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.torreren.android.card.model.LocationItem
import com.torreren.android.ui.charms.charmdetail.view.LocationFragment

class CharmPagerAdapter(fragmentManager: FragmentManager,
                        private var charms: ArrayList<LocationItem>,
                        private val subtitle: String,
                        width: Int,
                        speed: String,
                        dpr: String) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return charms.size
    }

    /**
     * Each call builds a fresh fragment whose arguments carry the item as a Parcelable under
     * "item" and the shared subtitle under "subtitle", so LocationFragment must read those keys.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = LocationFragment()
        val bundle = Bundle()
        bundle.putParcelable("item", charms.get(position))
        bundle.putString("subtitle", subtitle)
        fragment.arguments = bundle
        return fragment
    }
}
