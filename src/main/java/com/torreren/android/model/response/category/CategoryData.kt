/*
 * Bundles the subcategory list, a map from each SubCategory to its CategoryPage list, and a Card
 * list. @Parcelize generates the Parcel code, and the getters return the stored references.
 */
package com.torreren.android.model.response.category

import android.os.Parcelable
import com.torreren.android.card.model.Card
import kotlinx.android.parcel.Parcelize

@Parcelize
class CategoryData(
    private var subCategoryList: ArrayList<SubCategory>,
    private var itemMap: Map<SubCategory, ArrayList<CategoryPage>>,
    private var list: List<Card>
) : Parcelable {

    fun getItemMap() = itemMap

    fun getItems() = list

    fun getSubCategories() = subCategoryList


}
