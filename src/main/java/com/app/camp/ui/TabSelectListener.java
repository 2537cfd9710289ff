/*
 * Switches the friend screen's tab and asks the item handler for that tab's player list,
 * registering the screen as callback before each request. Tab 0 uses requestList; tabs 1 and 2
 * first empty the current list, then call sendQuery with 1 and 0 respectively.
 */
package com.app.camp.ui;

import com.app.net.ItemHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class TabSelectListener implements ArrowListener {

    final FriendScreen owner;
    private final ImageWidget tab;

    TabSelectListener(FriendScreen screen, ImageWidget widget) {
        owner = screen;
        tab = widget;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int actionType) {
        if (tab.canActivate(event)) {
            // tabIndex is set before any request is sent, even for an id with no case below.
            owner.tabIndex = actionType;
            switch (actionType) {
                case 0: {
                    BaseScreen.pauseAudio();
                    ItemHandler.getInstance().setCallback(owner);
                    ItemHandler.getInstance().requestList();
                    break;
                }
                case 1: {
                    // dataSource stays null until the first list reply, hence the check.
                    if (owner.dataSource != null) {
                        owner.dataSource.clear();
                    }
                    BaseScreen.pauseAudio();
                    ItemHandler.getInstance().setCallback(owner);
                    ItemHandler.getInstance().sendQuery((byte) 1);
                    break;
                }
                case 2: {
                    if (owner.dataSource != null) {
                        owner.dataSource.clear();
                    }
                    BaseScreen.pauseAudio();
                    ItemHandler.getInstance().setCallback(owner);
                    ItemHandler.getInstance().sendQuery((byte) 0);
                    break;
                }
            }
        }
        // Returns false even when the tab handled the event.
        return false;
    }

}
