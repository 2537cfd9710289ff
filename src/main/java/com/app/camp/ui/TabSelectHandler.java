/*
 * Records the clicked tab's id in QuestScreen.selectedTab.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class TabSelectHandler implements ArrowListener {

    final QuestScreen screen;

    TabSelectHandler(QuestScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onArrowEvent(Arrow command, int id) {
        this.screen.selectedTab = (byte) id;
        // Returns false, so the event is not marked consumed.
        return false;
    }
}
