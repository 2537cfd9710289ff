/*
 * Click handler for the shortcut button. It opens an ItemListDialog only when the chat history
 * holds at least one entry, and counts the click as handled either way.
 */
package com.app.camp.ui;

import com.app.game.chat.ChatLog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.ItemListDialog;

class OpenCountPanelCommand implements ArrowListener {
    final OwnerScreen screen;

    OpenCountPanelCommand(OwnerScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        if (!this.screen.shortcutButton.canActivate(arrow)) {
            return false;
        }
        if (ChatLog.getInstance().getHistory().size() > 0) {
            new ItemListDialog().show();
        }
        return true;
    }
}
