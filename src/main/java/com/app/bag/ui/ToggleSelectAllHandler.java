/*
 * Toggles the selection in DepositScreen's panel and swaps the button's images to match.
 */
package com.app.bag.ui;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ToggleSelectAllHandler implements ArrowListener {
    final DepositScreen screen;
    private final ImageWidget button;

    ToggleSelectAllHandler(DepositScreen depositScreen, ImageWidget imageWidget) {
        this.screen = depositScreen;
        this.button = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        if (!this.button.canActivate(arrow)) {
            return false;
        }
        // Sets the dirty flag to the opposite of detachItems and rebuilds the grid. It then reads
        // detachItems again to pick column 0 when it is false or column 3 when it is true.
        this.screen.selectBox.setDirty(!this.screen.selectBox.detachItems());
        this.screen.selectBox.resetGrid();
        if (!this.screen.selectBox.detachItems()) {
            this.button.setImages(this.screen.images[0][0], this.screen.images[1][0], this.screen.images[0][0]);
            return true;
        }
        this.button.setImages(this.screen.images[0][3], this.screen.images[1][3], this.screen.images[0][3]);
        return true;
    }
}
