/*
 * Serves an ordered set of pager pages, each a fragment paired with a tab title stored at the same
 * index. When the primary page changes, nested scrolling is turned on in the current page's view
 * tagged "nested" and turned off in every other fragment of the same manager. Saved state keeps
 * the base bundle but drops its per-fragment states.
 */
package app.charm.list

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
 */
class CharmTabsAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()


    /**
     * A fragment that is already added is skipped together with its title, so both lists stay in
     * step.
     */
    fun addFragment(fragment: Fragment, title: String) {
        if (!fragment.isAdded) {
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

    override fun saveState(): Parcelable? {
        // The base class returns a Bundle or null; only the "states" entry is replaced, and any
        // other keys are kept.
        val bundle = super.saveState() as Bundle?
        if (bundle != null) {
            bundle.putParcelableArray("states", null) // Never maintain any states from the base class, just null it out
        }
        return bundle
    }


    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        val current = `object` as Fragment
        val currentView = current.view
        if (currentView != null) {
            val view = currentView.findViewWithTag<View>("nested")
            if (view is NestedScrollView) {
                view.isNestedScrollingEnabled = true
            }
        }
        val fm = current.fragmentManager

        // Walks every fragment in the current page's manager, which must be non-null, so among
        // these only the current page's scroll view keeps nested scrolling on.
        for (f in fm!!.fragments) {
            // Fragments are compared by reference: the state pager adapter adds pages without a tag.
            if (f !== current) {
                val view = f.view
                if (view != null) {
                    val nestedScrollView = view.findViewWithTag<View>("nested")
                    if (nestedScrollView is NestedScrollView) {
                        nestedScrollView.isNestedScrollingEnabled = false

                    }
                }
            }
        }

        container.requestLayout()

    }
}
