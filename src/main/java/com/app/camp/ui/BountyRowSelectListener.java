/*
 * Handles a click on a detail list row.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class BountyRowSelectListener implements ArrowListener {
    private final ImageButton2 row;
    final BountyDetailScreen owner;

    BountyRowSelectListener(BountyDetailScreen screen, ImageButton2 widget) {
        owner = screen;
        row = widget;
    }

    public boolean onArrowEvent(Arrow command, int index) {
        if (row.canActivate(command)) {
            // `selectedIndex` must be set first, because `requestDetail` reads it to choose the
            // `sceneIds` entry.
            owner.selectedIndex = index;
            owner.requestDetail();
            return true;
        } else {
            return false;
        }
    }
}
