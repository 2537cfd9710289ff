/*
 * Handles the confirm button of ExchangeDialog. When the button accepts the action, it reads the
 * typed code and, if the code is not blank, pauses audio, registers the dialog as callback and
 * sends the code with the hero's target type and subtype. It reports the event as handled whenever
 * the button accepts it, even for a blank code.
 */
package com.app.ui.dialog;

import com.app.player.stats.Hero;
import com.app.net.ServerMessageHandler2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ExchangeConfirmListener implements ArrowListener {
    final ExchangeDialog owner;
    private final ImageWidget button;

    ExchangeConfirmListener(ExchangeDialog owner, ImageWidget button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow action, int index) {
        if (this.button.canActivate(action)) {
            String text = this.owner.codeField.getText().toString();
            if (!text.trim().equals("")) {
                ExchangeDialog.pauseAudio();
                ServerMessageHandler2.getInstance().setCallback(this.owner);
                ServerMessageHandler2.getInstance().sendStringParam(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(), text);
            }

            return true;
        } else {
            return false;
        }
    }
}
