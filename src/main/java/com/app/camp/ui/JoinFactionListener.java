/*
 * Opens the faction join confirmation dialog from the camp selection screen. It hides that screen,
 * builds a one-option dialog using help text 2, and routes the dialog result with code 3 back to
 * the screen.
 */
package com.app.camp.ui;

import com.app.ui.dialog.DoubleListDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class JoinFactionListener implements ArrowListener {
    JoinFactionListener(CampSelectScreen ctx, ImageWidget button) {
        this.ctx = ctx;
        this.button = button;
    }
    
    @Override
    public boolean onArrowEvent(Arrow dir, int action) {
        if (button.canActivate(dir)) {
            CampSelectScreen.instance.setShown(false);
            ctx.helpDialog =
                    new DoubleListDialog(new String[] { "/c确定加入" }, "/c天启者阵营",
                                         ctx.helpTexts[2], ctx, 3);
            ctx.helpDialog.setResultCode(3);
            ctx.helpDialog.setResultListener(ctx);
            ctx.helpDialog.show();
        }
        // Returns false in both branches, so the event is never reported as consumed, even after
        // the dialog opens.
        return false;
    }
    
    final CampSelectScreen ctx;
    
    private final ImageWidget button;
}
