/*
 * Keeps the pager's pages and their titles in two parallel lists that the pager reads by position.
 * Whenever the pager sets its primary page, the view tagged "nested" in that page gets nested
 * scrolling turned on. The same view in every other fragment of the manager gets it turned off, so
 * only the shown page's NestedScrollView takes part in nested scrolls.
 */
package com.torreren.android.ui.boards.activity.view

import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        // A fragment already added to a manager is skipped together with its title, which keeps
        // both lists the same length and aligned by index.
        if(!fragment.isAdded) {
            fragments.add(fragment)
            titles.add(title)
        }
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }


    override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
        super.setPrimaryItem(container, position, any)

        val fragment = any as Fragment
        val tag = fragment.tag
        val view = fragment.view
        if(view != null) {
            //find nested container and enable scrolling
            val cView = view.findViewWithTag<View>("nested")
            if (cView is NestedScrollView) {
                (cView as NestedScrollView).isNestedScrollingEnabled = true
            }
        }
        // disable nested scrolling in the other fragments
        for(f in fragment.fragmentManager!!.fragments) {
            if(f !== fragment) {
                val view = f.view
                if(view != null) {
                    val cView = view.findViewWithTag<View>("nested")
                    if(cView is NestedScrollView) {
                        cView.isNestedScrollingEnabled = false
                    }
                }
            }
        }


        container.requestLayout()
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // fragments are intentionally not removed here
    }
}
