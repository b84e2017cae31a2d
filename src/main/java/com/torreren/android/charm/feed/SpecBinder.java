/*
 * Assigns the given presenter to the fragment's spec field, replacing whatever it held.
 */
package com.torreren.android.charm.feed;

import com.torreren.android.board.charms.BoardCharmPresenter;

public final class SpecBinder {

    public static void bindSpec(BelvaLorFragment fragment, BoardCharmPresenter newSpec) {

        fragment.spec = newSpec;
    }
}
