/*
 * Runs the action behind one activity tab when its widget accepts the arrow, choosing the action
 * from the int argument rather than from the widget's icon id. Actions 1 and 2 register the owning
 * ActivityMenu with ActivityHandler before sending, so the reply reaches its notify method.
 */
package com.app.menu.panel;

import com.app.camp.ui.QuestScreen;
import com.app.d.battle.ImageWidget;
import com.app.net.ActivityHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ActivityMenuItemListener implements ArrowListener {
    
    final ActivityMenu owner;
    private final ImageWidget item;
    
    ActivityMenuItemListener(ActivityMenu owner, ImageWidget item) {
        super();
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public boolean onArrowEvent(Arrow arrow, int index) {
        if(item.canActivate(arrow)) {
            switch(index) {
                case 0:
                    // When the callback screen is already a QuestScreen, the press is consumed
                    // early: no request is sent and audio stays on.
                    if(owner.callbackScreen instanceof QuestScreen) {
                        return true;
                    }
                    BaseScreen.pauseAudio();
                    ActivityHandler.getInstance().sendOpenRequest();
                    // The QuestScreen singleton gets its callback and tab only after the open
                    // request has been sent.
                    QuestScreen.getInstance().setCallback(owner.callbackScreen);
                    QuestScreen.getInstance().selectedTab = 1;
                    break;
                case 1:
                    BaseScreen.pauseAudio();
                    ActivityHandler.getInstance().setCallback(owner);
                    ActivityHandler.getInstance().sendListRequest();
                    break;
                case 2:
                    BaseScreen.pauseAudio();
                    ActivityHandler.getInstance().setCallback(owner);
                    ActivityHandler.getInstance().sendCloseRequest();
                    break;
            }
            return true;
        } else {
            return false;
        }
    }
}
