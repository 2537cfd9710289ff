/*
 * Sends a quest selection for the shown item's id once the checker accepts the press, after
 * pausing audio and making the ShopItemScreen QuestHandler's callback. Unlike most of its sibling
 * listeners, it hides neither screen, so the detail screen stays up while the request is out.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.net.QuestHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ExitFieldClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    ExitFieldClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            ShopItemScreen.pauseAudio();
            QuestHandler.getInstance().setCallback(screen);
            QuestHandler.getInstance().sendQuestSelect(screen.target.item.itemId);
            return true;
        } else {
            return false;
        }
    }
}
