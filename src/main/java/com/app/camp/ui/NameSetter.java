/*
 * Replaces the name field text with a given name; the screen queues it through runOnMain after
 * generating a random name.
 */
package com.app.camp.ui;

import com.app.screen.base.Task;

class NameSetter implements Task {
    NameSetter(RoleCreateScreen ctx, String name) {
        this.ctx = ctx;
        this.name = name;
    }
    
    @Override
    public void execute() {
        // Clearing the field before setting the name means the field always changes, even when the
        // new name equals the old text.
        ctx.nameField.setText("");
        ctx.nameField.setText(name);
    }
    
    final RoleCreateScreen ctx;
    
    private final String name;
}
