/*
 * Receives the result of a role creation request: audio is resumed on every result, code 2 shows
 * the returned message in a dialog, code 1 hides the creation screen, and other codes only resume
 * audio.
 */
package com.app.camp.ui;

import com.app.ui.dialog.TextDialog;
import com.app.ui.Listener;

class CreateResultListener implements Listener {
    CreateResultListener(CreateListener ctx) {
        this.ctx = ctx;
    }
    
    @Override
    public void notify(int action, Object data) {
        RoleCreateScreen.resumeAudio();
        if (action == 2) {
            String message = (String) data;
            new TextDialog(message, -1, null, -1).show();
        } else if (action == 1) ctx.ctx.hide();
    }
    
    final CreateListener ctx;
}
