/*
 * Dispatches the owner screen's four menu entries, each opening a new screen. Three of them also
 * pause audio, make the new screen the callback of a network handler and then send the request
 * that fills it. The owner screen is hidden after any index once the button accepts the event,
 * including unknown indexes.
 */
package com.app.camp.ui;

import com.app.player.stats.Hero;
import com.app.net.ResultRouter;
import com.app.net.ServerMessageHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ChatMenuHandler implements ArrowListener {
    final BountyPostScreen owner;
    private final ImageWidget button;

    ChatMenuHandler(BountyPostScreen screen, ImageWidget button) {
        this.owner = screen;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int index) {
        if (button.canActivate(event)) {
            switch (index) {
                case 0:
                    // The callback is set before the request so that the reply is delivered to the
                    // BountyScreen just shown.
                    BountyScreen bounty;
                    bounty = new BountyScreen();
                    bounty.show();
                    BaseScreen.pauseAudio();
                    // 设置监听器
                    ResultRouter.getInstance().setCallback(bounty);
                    // 发送请求
                    ResultRouter.getInstance().sendShortValue(Hero.getInstance().getTargetType(),
                            Hero.getInstance().getTargetSubtype(), (short) 0, (byte) 7);

                    break;
                case 1:

                    // Opens a posting screen without any request; nothing is sent until that
                    // screen's own submit.
                    new BountyPostScreen().show();
                    break;
                case 2:
                    // Same screen as case 0, but it is filled through sendSetSlot with slot 0
                    // instead of sendShortValue.
                    bounty = new BountyScreen();
                    bounty.show();
                    BaseScreen.pauseAudio();
                    ResultRouter.getInstance().setCallback(bounty);
                    // 发送请求
                    ResultRouter.getInstance().sendSetSlot(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(), (byte) 0);

                    break;
                case 3:
                    BountyHubScreen hub;
                    // Unlike the other cases, this one registers with and sends through
                    // ServerMessageHandler2, using toggle value 11.
                    hub = new BountyHubScreen();
                    hub.show();
                    BaseScreen.pauseAudio();
                    // 设置监听器
                    ServerMessageHandler2.getInstance().setCallback(hub);
                    ServerMessageHandler2.getInstance().sendToggle((byte) 11);
                    break;

                default:
                    break;
            }
            // Runs after every case, so the menu closes whenever a new screen was opened.
            owner.hide();
        }
        return false;
    }
}
