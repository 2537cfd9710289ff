/*
 * Click handler for the font colour button: once that button accepts the arrow, a new
 * ColorPickerDialog2 is shown.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.ColorPickerDialog2;

class OpenLadderCommand implements ArrowListener {


    OpenLadderCommand(OwnerScreen screen) {
        this.screen = screen;
    }

    final OwnerScreen screen;

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        if (!this.screen.fontColorButton.canActivate(arrow)) {
            return false;
        }
        new ColorPickerDialog2().show();
        return true;
    }
}
