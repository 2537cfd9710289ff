/*
 * Handles the third button on the crafting screen. When the arrow activates the button, it stores
 * the screen as the shared GameContext's mapHelper, pauses audio and requests the item list. It
 * never reports the event as consumed.
 */
package com.app.craft.ui;

import com.app.camp.ui.GameContext;
import com.app.net.InventoryHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class CraftButtonHandler3 implements ArrowListener {
    final CraftScreen2 screen;
    private final ImageWidget button;

    CraftButtonHandler3(CraftScreen2 screen, ImageWidget button) {
        this.screen = screen;
        this.button = button;
    }

    public boolean onArrowEvent(Arrow arrow, int id) {
        if (this.button.canActivate(arrow)) {
            GameContext.getInstance().mapHelper = this.screen;
            BaseScreen.pauseAudio();
            InventoryHandler.getInstance().requestItemList();
        }

        return false;
    }
}
