/*
 * Click handler for one button in a shared array: the index picks which button must accept the
 * arrow. A ListDialog then opens for the screen's current tab, with -1 as its second argument.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.ListDialog;

class OpenBagActionCommand implements ArrowListener {
    final OwnerScreen screen;
    private final ImageWidget[] buttons;
    private final int index;

    OpenBagActionCommand(OwnerScreen screen, ImageWidget[] buttons, int index) {
        this.screen = screen;
        this.buttons = buttons;
        this.index = index;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        if (!buttons[index].canActivate(arrow)) {
            return false;
        }
        new ListDialog(this.screen.currentTab(), -1).show();
        return true;
    }
}
