/*
 * Serializable, Gson-mapped record of one selectable entry: a selection flag plus string ids, a
 * name and a base URL, each bound to the JSON key named in its annotation.
 */
package com.torreren.android.ui.preference.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SelectedItem : Serializable {

    @SerializedName("is_selected")
    @Expose
    var isSelected: Boolean = false

    @SerializedName("sketch_id")
    @Expose
    var sketchId: String = ""

    @SerializedName("character_id")
    @Expose
    var characterId: String = ""

    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("baseURL")
    @Expose
    var baseUrl: String = ""

}
