/*
 * Handles a tap on a ranking row. When the row's button accepts the event, it stores the row index
 * on the screen. For display type 5 it sends that row's guild id with the screen as reply
 * callback; otherwise it opens a view, private chat and operate popup.
 */
package com.app.camp.ui;

import com.app.net.PacketHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class PropertyRowClickHandler implements ArrowListener {
    final RankScreen screen;
    private final ImageButton2 button;

    PropertyRowClickHandler(RankScreen screen, ImageButton2 button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        boolean canActivate = this.button.canActivate(arrow);
        if (canActivate) {
            // The row index is the remainder mod 1000, because values in the thousands mark a
            // highlighted row.
            this.screen.selectedIndex = i % 1000;
            if (this.screen.displayType == 5) {
                BaseScreen.pauseAudio();
                // The callback is set before sending so that the reply reaches this screen.
                PacketHandler.getInstance().setCallback(this.screen);
                PacketHandler.getInstance().sendId(this.screen.guildIds[this.screen.selectedIndex]);
            } else {
                this.screen.actionMenu = new PopupMenu(new String[]{"查看", "私聊", "操作"}, this.screen, 10000);
                this.screen.actionMenu.show();
            }
        }
        return canActivate;
    }
}
