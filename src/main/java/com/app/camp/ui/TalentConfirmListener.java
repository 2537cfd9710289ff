/*
 * Handles the two confirm buttons that TalentPanel places beside the tree. Button 0 only opens a
 * confirmation TextDialog on the panel. Button 1 sends its request at once, with the panel
 * registered as the BattleHandler callback for the reply.
 */
package com.app.camp.ui;

import com.app.net.BattleHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

/**
 * Handles the activate-talent and learn-dual-talent buttons.
 * 处理激活天赋和学习双天赋按钮。
 */
class TalentConfirmListener implements ArrowListener {
	private final ImageWidget button;
	final TalentPanel owner;
    	TalentConfirmListener(final TalentPanel talentPanel, final ImageWidget button) {
        super();
        this.owner = talentPanel;
        this.button = button;
    }
    
    @Override
    public boolean onArrowEvent(final Arrow arrow, final int buttonId) {
        if (this.button.canActivate(arrow)) {
            if (buttonId == 0) {
                // 0x25B is 603, the code that TalentPanel.onArrowEvent answers by hiding this
                // dialog and sending the focused slot id.
                owner.showTextDialog("\u6fc0\u6d3b\u5929\u8d4b\u540e\u5e76\u5b66\u4e60\u540e\uff0c\u4f1a\u4f7f\u4f60\u66f4\u52a0\u5f3a\u5927\uff0c\u5728\u638c\u63e1\u53cc\u5929\u8d4b\u4e4b\u524d\uff0c\u53ea\u53ef\u6fc0\u6d3b\u4e00\u4e2a\u5929\u8d4b\uff0c\u8bf7\u614e\u91cd\u9009\u62e9\uff01\u662f\u5426\u786e\u5b9a\u6fc0\u6d3b\u5f53\u524d\u5929\u8d4b\uff1f", 0, 0x25B);
            }
            else if (buttonId == 1) {
                // Audio is paused before the request, and TalentPanel.notify resumes it when a
                // reply is handled.
                TalentPanel.pauseAudio();
                BattleHandler.getInstance().setCallback(owner);
                BattleHandler.getInstance().sendStatusByte((byte)1);
            }
            // Any activated button is consumed, even if its id matches neither branch.
            return true;
        }
        return false;
    }
}
