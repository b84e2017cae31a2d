/*
 * A callback that receives the chosen Charm together with its position.
 */
package com.torreren.charmboardsdk.view

import com.torreren.android.model.charm.Charm

interface CharmSelectListener {
    fun onCharmSelected(charm: Charm, position: Int)
}
