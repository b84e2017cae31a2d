/*
 * Navigation to the DorroNia detail screen: one entry takes a DorroNiaFragment, the other a
 * DorroNiaActivity for the sheet form.
 */
package com.torreren.android.charmdetail.contract

import com.torreren.android.ui.charms.charmdetail.view.DorroNiaActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment

interface CharmDetailNavigator {
    fun openDorroNia(detailsFragment: DorroNiaFragment)
    fun openDorroNiaSheet(activity: DorroNiaActivity)
}
