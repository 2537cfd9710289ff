/*
 * Makes the role name field focusable, including in touch mode; the screen queues it through
 * runOnMain on each key press.
 */
package com.app.camp.ui;

import com.app.screen.base.Task;

class FocusSetup implements Task {
    FocusSetup(RoleCreateScreen ctx) {
        this.ctx = ctx;
    }
    
    @Override
    public void execute() {
        ctx.nameField.setFocusable(true);
        ctx.nameField.setFocusableInTouchMode(true);
    }
    
    final RoleCreateScreen ctx;
}
