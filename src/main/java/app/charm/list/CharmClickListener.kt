/*
 * Receives row clicks from BelvaLorAdapter; imageView is null for the -100 row.
 */
package app.charm.list

import android.widget.ImageView
import com.torreren.android.model.charm.Charm

interface CharmClickListener {
    fun onCharmClicked(charm: Charm, fragment: BelvaLorFragment, position: Int,imageView: ImageView?);
}
