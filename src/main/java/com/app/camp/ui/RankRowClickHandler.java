/*
 * Click listener for one guild row: it records the row as the screen's selection and sends that
 * guild's id through PacketHandler, with the screen as callback and audio paused.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.net.PacketHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RankRowClickHandler implements ArrowListener {

    final RankScreen screen;
    private final ImageButton2 item;

    RankRowClickHandler(RankScreen rankform, ImageButton2 imagebutton2) {
        screen = rankform;
        item = imagebutton2;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (item.canActivate(arrow)) {
            // Row icon ids are group * 1000 + row, so 5003 gives row 3. RankScreen.notify later
            // reads guilds[selectedIndex] to title the detail dialog.
            screen.selectedIndex = i % 1000;
            BaseScreen.pauseAudio();
            PacketHandler.getInstance().setCallback(screen);
            PacketHandler.getInstance().sendShort(screen.guildIds[screen.selectedIndex]);
            return true;
        } else {
            return false;
        }
    }
}
