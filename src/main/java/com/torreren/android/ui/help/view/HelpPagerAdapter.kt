/*
 * Supplies one ImageHelpFragment per help card and passes the card as a Parcelable argument under
 * "HELPITEM", which the fragment reads in onCreate.
 */
package com.torreren.android.ui.help.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.torreren.android.feed.card.FeedCard

class HelpPagerAdapter(
    fm: FragmentManager,
    helpItemArray: ArrayList<FeedCard>
) :
    FragmentStatePagerAdapter(fm) {

    private val helpItems = helpItemArray

    override fun getCount(): Int = helpItems.size

    /**
     * A new fragment is made for each requested position, and position must stay within 0 until
     * getCount.
     */
    override fun getItem(position: Int): Fragment = ImageHelpFragment()
        .apply {
            arguments = Bundle().apply {
                putParcelable("HELPITEM", helpItems[position])
            }
        }

}
