/*
 * Pages through fragments added with addFragment and titles each page from a parallel list, where
 * the fragment and title at one index belong together. A fragment already attached to a
 * FragmentManager is skipped along with its title, which keeps both lists the same length.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class FragmentTitlePagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = titles[position]

    fun addFragment(fragment: Fragment, title: String) {
        if (!fragment.isAdded) {
            fragments.add(fragment)
            titles.add(title)
        }
    }
}
