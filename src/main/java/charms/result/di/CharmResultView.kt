package charms.result.di

import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.model.charm.Charm

/**
 * Result callbacks; BelvaLorAdapter implements all of them as no-ops.
 */
interface CharmResultView {

    fun showCharms(response: List<Charm>)
    fun showCount(count: Int)
    fun showSearchResults(response: List<Charm>)
    fun showRelated(list: List<AllCast>)
}
