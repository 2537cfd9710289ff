/*
 * Task that empties the trade screen's name field; reset queues it through runOnMain instead of
 * calling setText directly.
 */
package com.app.camp.ui;

import com.app.screen.base.Task;

class InputClearCallback implements Task {
    final TradeScreen screen;

    InputClearCallback(TradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute() {
        this.screen.nameInput.setText("");
    }
}
