/*
 * Sends the chosen list entry to the server when a grid item accepts an arrow. The offsetX value
 * it is called with indexes the category's pairs from RecordTable. The first number of that pair
 * becomes the third argument of sendSlotUpdate. Audio is paused before the request and the dialog
 * is hidden after it.
 */
package com.app.ui.dialog;

import com.app.camp.ui.OwnerScreen;
import com.app.d.battle.ImageButton2;
import com.app.game.chat.RecordTable;
import com.app.net.SocialHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ListItemClickListener implements ArrowListener {

    final ListDialog owner;
    private final ImageButton2 item;

    ListItemClickListener(final ListDialog listDialog, final ImageButton2 item) {
        this.owner = listDialog;
        this.item = item;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int offsetX) {
        boolean handled = false;
        if (this.item.canActivate(arrow)) {
            short[][] flags = RecordTable.getInstance().pairsByFlag(this.owner.categoryId);
            BaseScreen.pauseAudio();
            // The callback is set before sending so that OwnerScreen receives the reply.
            SocialHandler.getInstance().setCallback(OwnerScreen.getInstance());
            // A targetIndex of -1 sends 0 and 0 for the last two arguments; any other value sends
            // 1 followed by the index.
            if (this.owner.targetIndex != -1) {
                SocialHandler.getInstance().sendSlotUpdate(this.owner.categoryId, (byte) 0, (byte) flags[offsetX][0], (byte) 1, this.owner.targetIndex);
            } else {
                SocialHandler.getInstance().sendSlotUpdate(this.owner.categoryId, (byte) 0, (byte) flags[offsetX][0], (byte) 0, 0);
            }
            this.owner.hide();
            handled = true;
        }
        return handled;
    }
}
