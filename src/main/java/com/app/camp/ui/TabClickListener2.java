/*
 * Handles a tab click by storing the tab index and opening what that tab needs: a new bounty
 * screen fed by a slot request for tab 2, a page request on this screen for tab 0, a hub screen
 * fed by a toggle request for tab 3, or a post screen for tab 1. The current screen is then
 * hidden.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageWidget;
import com.app.screen.base.BaseScreen;
import com.app.net.ResultRouter;
import com.app.net.ServerMessageHandler2;
import com.app.player.stats.Hero;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class TabClickListener2 implements ArrowListener {
    final BountyScreen owner;
    private final ImageWidget tab;

    TabClickListener2(BountyScreen screen, ImageWidget button) {
        owner = screen;
        tab = button;
    }

    @Override
    public boolean onArrowEvent(Arrow source, int keyCode) {
        boolean flag = false;

        if (tab.canActivate(source)) {
            owner.tabType = keyCode;
            switch (keyCode) {
                case 2:
                    // Tab 2 gets a new BountyScreen that is shown before its data arrives; its
                    // notify receives the reply.
                    BountyScreen scrBountyReceive = new BountyScreen();
                    scrBountyReceive.show();
                    BaseScreen.pauseAudio();
                    ResultRouter.getInstance().setCallback(scrBountyReceive);
                    ResultRouter.getInstance().sendSetSlot(
                            Hero.getInstance().getTargetType(),
                            Hero.getInstance().getTargetSubtype(), (byte) 0);
                    break;
                case 0:
                    // Tab 0 reuses owner: the page request goes out before owner.hide below, and
                    // notify shows owner again when the list arrives.
                    owner.requestPage();
                    break;
                case 3:
                    BountyHubScreen scrBountyRequest = new BountyHubScreen();
                    scrBountyRequest.show();
                    BaseScreen.pauseAudio();
                    ServerMessageHandler2.getInstance().setCallback(scrBountyRequest);

                    ServerMessageHandler2.getInstance().sendToggle(
                            (byte) 11);
                    break;
                case 1:
                    BountyPostScreen dlg = new BountyPostScreen();
                    dlg.show();
                    break;
            }
            // Runs for every activated tab, so owner is hidden even on tab 0.
            owner.hide();
        }

        return flag;
    }
}
