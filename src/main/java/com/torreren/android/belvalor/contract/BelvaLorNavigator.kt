/*
 * Navigation contract: an implementer receives a BelvaLorFragment and decides how to show it.
 */
package com.torreren.android.belvalor.contract

import com.torreren.android.charm.feed.BelvaLorFragment

interface BelvaLorNavigator {
    fun openBelvaLor(belvaLorFragment: BelvaLorFragment)
}
