/*
 * Asks the server for the detail of a clicked bounty row, with the reply going to the bounty
 * screen.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.net.ResultRouter;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RowClickListener implements ArrowListener {
    final BountyScreen owner;
    private final ImageButton2 row;

    RowClickListener(BountyScreen screen, ImageButton2 button) {
        owner = screen;
        row = button;
    }

    @Override
    public boolean onArrowEvent(Arrow source, int keyCode) {
        boolean flag = false;
        if (row.canActivate(source)) {
            // The row index is keyCode modulo 1000; respondPayment later reuses it to answer for
            // the same entry.
            owner.selected = keyCode % 1000;
            BaseScreen.pauseAudio();
            ResultRouter.getInstance().setCallback(owner);
            // Mode 0 is sent with this row's id, and owner.notify receives the reply.
            ResultRouter.getInstance().sendIndexedRequest(owner.bounty.sceneIds[owner.selected],
                    (byte) 0);
            flag = true;
        }
        return flag;
    }
}
