/*
 * Task that empties the creation dialog's name field; GuildCreateScreen queues it with runOnMain
 * after a zero result code.
 */
package com.app.guild.ui;

import com.app.screen.base.Task;

class NameClearTask implements Task {
    final GuildCreateScreen owner;

    NameClearTask(GuildCreateScreen container) {
        this.owner = container;
    }

    @Override
    public void execute() {
        this.owner.nameInput.setText("");
    }
}
