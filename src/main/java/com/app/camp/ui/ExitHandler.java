/*
 * Click listener for a PropertyScreen2 button. When the button accepts the arrow command, it
 * pauses audio, registers the screen as the GameStateHandler callback and requests finish, then
 * returns true. Any other command returns false and leaves the event unhandled.
 */
package com.app.camp.ui;

import com.app.net.GameStateHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ExitHandler implements ArrowListener {

    final PropertyScreen2 screen;
    private final ImageWidget button;

    ExitHandler(PropertyScreen2 screen, ImageWidget item) {
        this.screen = screen;
        this.button = item;
    }

    @Override
    public boolean onArrowEvent(Arrow command, int id) {
        boolean pressed;
        if (this.button.canActivate(command)) {
            PropertyScreen2.pauseAudio();
            // The callback is registered before the finish request is made.
            GameStateHandler.getInstance().setCallback(this.screen);
            GameStateHandler.getInstance().requestFinish();
            pressed = true;
        } else {
            pressed = false;
        }
        return pressed;
    }
}
