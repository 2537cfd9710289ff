/*
 * Click handler for the screen's right close button. Once that button accepts the arrow, it passes
 * the chat field and then the name field to the owning screen's queueOpen.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ClearFieldsCommand implements ArrowListener {
    final OwnerScreen screen;

    ClearFieldsCommand(OwnerScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        if (!screen.rightCloseButton.canActivate(arrow)) {
            return false;
        }
        screen.queueOpen(screen.chatInput);
        screen.queueOpen(screen.nameInput);
        return true;
    }
}
