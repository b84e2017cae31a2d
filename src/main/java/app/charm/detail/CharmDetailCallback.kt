/*
 * Implements CharmActionListener with an empty onCharmSelected, so selections passed to it trigger
 * nothing.
 */
package app.charm.detail

import com.torreren.android.card.model.Card
import com.torreren.android.ui.charms.charmdetail.view.CharmActionListener

internal class CharmDetailCallback : CharmActionListener {

    override fun onCharmSelected(card: Card?, value: String?) {
    }

}
