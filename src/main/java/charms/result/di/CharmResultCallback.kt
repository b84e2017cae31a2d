/*
 * Contract for attaching a BelvaLorFragment as the view and a BelvaLorContainerFragment as the
 * data source.
 */
package charms.result.di

import app.charm.list.BelvaLorContainerFragment
import app.charm.list.BelvaLorFragment

interface CharmResultCallback {

    fun attachView(fragment: BelvaLorFragment)
    fun setDataSource(listContainerFragment: BelvaLorContainerFragment)

}
