/*
 * Click listener that hides its PropertyPanel when the button accepts the arrow command.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class RefreshHandler implements ArrowListener {

    final PropertyPanel outer;
    private final ImageButton button;

    RefreshHandler(PropertyPanel sc, ImageButton item) {
        this.outer = sc;
        this.button = item;
    }

    @Override
    public boolean onArrowEvent(Arrow command, int id) {
        boolean pressed;
        // Returns true to mark the event consumed only when the button accepted it, otherwise
        // false.
        if (this.button.canActivate(command)) {
            this.outer.hide();
            pressed = true;
        } else {
            pressed = false;
        }
        return pressed;
    }
}
