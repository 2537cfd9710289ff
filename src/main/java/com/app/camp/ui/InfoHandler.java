/*
 * Click listener for a PropertyScreen2 button that opens a new AutoPotionDialog when the button
 * accepts the arrow command.
 */
package com.app.camp.ui;

import com.app.ui.dialog.AutoPotionDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class InfoHandler implements ArrowListener {

    final PropertyScreen2 screen;
    private final ImageWidget button;

    InfoHandler(PropertyScreen2 screen, ImageWidget item) {
        this.screen = screen;
        this.button = item;
    }

    @Override
    public boolean onArrowEvent(Arrow command, int id) {
        boolean pressed;
        // Returns true only when the button accepted the command, so other commands stay
        // unhandled.
        if (this.button.canActivate(command)) {
            new AutoPotionDialog().show();
            pressed = true;
        } else {
            pressed = false;
        }
        return pressed;
    }
}
