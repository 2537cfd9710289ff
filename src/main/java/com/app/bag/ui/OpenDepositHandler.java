/*
 * Handler for DepositScreen's third side button. It opens a number input dialog built with
 * PlayerStats stat 1 as its second argument and result code 200.
 */
package com.app.bag.ui;

import com.app.d.battle.ImageWidget;
import com.app.f.item.PlayerStats;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.NumberInputDialog;

class OpenDepositHandler implements ArrowListener {
    final DepositScreen screen;
    private final ImageWidget button;

    OpenDepositHandler(DepositScreen depositScreen, ImageWidget imageWidget) {
        this.screen = depositScreen;
        this.button = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        if (!this.button.canActivate(arrow)) {
            return false;
        }
        // Stored on the screen so DepositScreen.onArrowEvent can read the value and hide the
        // dialog when code 200 arrives.
        this.screen.confirmDialog = new NumberInputDialog(0, PlayerStats.getInstance().getStat((byte) 1), 0, true, (byte) 1, this.screen, 200);
        this.screen.confirmDialog.show();
        return true;
    }
}
