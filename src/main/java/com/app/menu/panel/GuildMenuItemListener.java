/*
 * Opens a guild screen for the chosen action and afterwards hides the menu's callback screen.
 * Action 0 sends three empty requests for a GuildInfoScreen, action 1 requests a page for the
 * GuildScreen singleton, and action 2 opens a GuildTitleScreen without any request or audio pause.
 */
package com.app.menu.panel;

import com.app.d.battle.ImageWidget;
import com.app.guild.ui.GuildInfoScreen;
import com.app.guild.ui.GuildScreen;
import com.app.guild.ui.GuildTitleScreen;
import com.app.net.PacketHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class GuildMenuItemListener implements ArrowListener {
    
    final GuildMenu owner;
    private final ImageWidget item;
    
    GuildMenuItemListener(GuildMenu owner, ImageWidget item) {
        super();
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public boolean onArrowEvent(Arrow arrow, int index) {
        if(item.canActivate(arrow)) {
            switch(index) {
                case 0:
                    GuildInfoScreen screen = new GuildInfoScreen();
                    screen.show();
                    BaseScreen.pauseAudio();
                    
                    PacketHandler.getInstance().sendEmptyE();
                    PacketHandler.getInstance().sendEmptyC();
                    // The callback is set between the second and third requests, so it is in place
                    // before the last one is sent.
                    PacketHandler.getInstance().setCallback(screen);
                    PacketHandler.getInstance().sendEmptyB();
                    
                    break;
                    
                case 1:
                    GuildScreen guildScreen = GuildScreen.getInstance();
                    guildScreen.currentPage = 1;
                    guildScreen.show();
                    
                    BaseScreen.pauseAudio();
                    PacketHandler.getInstance().setCallback(guildScreen);
                    // The first short sent is 0 and the second is the screen's pageSize.
                    PacketHandler.getInstance().sendShortPair((short) 0, guildScreen.pageSize);
                    break;
                case 2:
                    GuildTitleScreen titleScreen = new GuildTitleScreen();
                    titleScreen.show();
                    break;
            }
            // The hide runs after every accepted press, including an index outside 0 to 2.
            if(owner.callbackScreen != null) {
                owner.callbackScreen.hide();
            }
        }
        // Returns false in every case, even after a screen has been opened.
        return false;
    }
}
