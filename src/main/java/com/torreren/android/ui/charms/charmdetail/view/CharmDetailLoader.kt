/*
 * Contract for requesting detail data for a titled card of a given type and product.
 */
package com.torreren.android.ui.charms.charmdetail.view

import com.torreren.android.d.e.a.card.Product

interface CharmDetailLoader {

    fun fetchDorroNia(cardTitle: String, type: String, product: Product)

 }
