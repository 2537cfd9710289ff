/*
 * Stores the activated tab's action type as the battle result screen's selectedTab. Returns true
 * only when the tab accepts the arrow event; otherwise selectedTab is left unchanged.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class SelectIndexListener implements ArrowListener {

    final BattleResultScreen owner;
    private final ImageWidget tab;

    SelectIndexListener(BattleResultScreen screen, ImageWidget widget) {
        owner = screen;
        tab = widget;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int actionType) {
        boolean handled = false;
        if (tab.canActivate(event)) {
            owner.selectedTab = actionType;
            handled = true;
        }
        return handled;
    }

}
