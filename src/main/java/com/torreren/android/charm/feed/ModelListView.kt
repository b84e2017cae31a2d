/*
 * Callbacks a feed screen implements to receive load results and per-item events; most events pass
 * the affected Charm with its id or position, and showResult carries status, count, messages and
 * one item or a list.
 */
package com.torreren.android.charm.feed

import com.torreren.android.model.charm.Charm
import java.util.ArrayList

interface ModelListView {

    fun showResult(status: Int, count: Int, response: String, message: String, item: Charm?, items: ArrayList<Charm>?)

    fun isSubmitting(): Boolean

    fun onLoginRequired()

    fun onItemLoaded(item: Charm)

    fun onItemFavorited(id: String,item: Charm)

    fun onItemShared(id: String,item: Charm)


    fun onItemSelected2(id: String,item: Charm)

    fun onItemClicked(item: Charm?)

    fun retryLoad()

    fun onItemDeleted(id: String,item: Charm)

    fun onItemUpdated(id: String,position: Int,item: Charm)

    fun onItemAdded(item: Charm?)


    fun showImage(id: String)

}
