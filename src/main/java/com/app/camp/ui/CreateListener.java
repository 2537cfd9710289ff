/*
 * Handles the create button on the role creation screen. An empty name opens a dialog whose result
 * code 99 is handled by RoleCreateScreen.onArrowEvent, which then generates a random name. A
 * non-empty name registers CreateResultListener as the login callback before the request goes out,
 * marks the selection screen to enter automatically, sends the choices, and pauses audio until the
 * result arrives.
 */
package com.app.camp.ui;

import com.app.ui.dialog.TextDialog;
import com.app.net.LoginHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class CreateListener implements ArrowListener {
    CreateListener(RoleCreateScreen ctx, ImageWidget button) {
        this.ctx = ctx;
        this.button = button;
    }
    
    @Override
    public boolean onArrowEvent(Arrow dir, int action) {
        if (button.canActivate(dir)) {
            // The name is trimmed only for this check; the request below sends the untrimmed text.
            if (ctx.nameField.getText().toString().trim().equals("")) {
                ctx.dialog =
                        new TextDialog("您还没有给角色取名，是否让系统帮您取一个随机的名字？", 0,
                                       ctx, 99);
                ctx.dialog.setListener(ctx);
                ctx.dialog.show();
            } else {
                // The callback is set before sendLogin so a fast reply still reaches
                // CreateResultListener, which also resumes the audio paused below.
                LoginHandler.getInstance().setCallback(new CreateResultListener(this));
                RoleSelectScreen.getInstance().autoEnter = true;
                // The last byte uses the same formula as the preview hair style: for example job 2
                // and slot 1 give 1 + 2*2 + 1 = 6.
                LoginHandler.getInstance().sendLogin(ctx.nameField.getText().toString(),
                                                     (byte) 1,
                                                     (byte) (ctx.jobIndex + 1),
                                                     ctx.genderIndex,
                                                     (byte) (ctx.slotIndex + ctx.jobIndex * 2 + 1));
                RoleCreateScreen.pauseAudio();
            }
            return true;
        }
        return false;
    }
    
    final RoleCreateScreen ctx;
    
    private final ImageWidget button;
}
