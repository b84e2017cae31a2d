/*
 * Callback that hands a CharmDetailFragment to its implementer through onResult.
 */
package belvalor.view.di

import app.charm.detail.CharmDetailFragment

interface ResultListener {
    fun onResult(charmDetailFragment: CharmDetailFragment)
}
