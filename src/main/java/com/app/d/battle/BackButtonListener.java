/*
 * Handles a click on one of BattleView's seven buttons. Once the button accepts the arrow, indexes
 * 0 to 5 pause audio, make the view the network callback and send the index with the view's skill
 * id; index 6 hides the view.
 */
package com.app.d.battle;

import com.app.net.BattleHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BackButtonListener implements ArrowListener {
	final BattleView view;
    private final ImageWidget button;
    private final int index;

    BackButtonListener(BattleView view, ImageWidget button, int index) {
        this.view = view;
        this.button = button;
        this.index = index;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int childCount) {
        if (this.button.canActivate(arrow)) {
            if (this.index < 6) {
                BattleView.pauseAudio();
                // BattleView.notify resumes audio and hides the view, undoing the pause above.
                BattleHandler.getInstance().setCallback(view);
                // 发送对战指令
                BattleHandler.getInstance().sendByteShortCommand((byte)this.index, view.battleData.skillId);
            } else {
                view.hide();
            }
            return true;
        }
        return false;
    }
}
