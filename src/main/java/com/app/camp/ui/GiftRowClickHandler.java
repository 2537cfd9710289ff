/*
 * Click handler for a gift row. If the row accepts the arrow, it records the row's index as the
 * dialog's selection. It then makes the dialog the callback for server replies and sends the
 * gift's id.
 */
package com.app.camp.ui;

import com.app.net.ServerMessageHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class GiftRowClickHandler implements ArrowListener {
    final GiftListScreen owner;
    private final ImageButton2 row;

    GiftRowClickHandler(GiftListScreen owner, ImageButton2 row)
    {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int index)
    {
        if(this.row.canActivate(arrow)) {
            // Must be set before sending, because the reply handling in GiftListScreen reads
            // selectedIndex to find the gift.
            this.owner.selectedIndex = index;
            BaseScreen.pauseAudio();
            ServerMessageHandler2.getInstance().setCallback(this.owner);
            ServerMessageHandler2.getInstance().sendLevel(Integer.parseInt(String.valueOf(((Object[])this.owner.giftData.get(this.owner.selectedIndex))[0])));
        }

        // False is returned whether or not the click was handled.
        return false;
    }
}
