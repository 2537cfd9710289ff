/*
 * Copies a member's name to the clipboard when executed; GuildScreen hands it to runOnMain when
 * the copy item of the name menu is chosen.
 */
package com.app.guild.ui;

import com.app.data.record.EventRecord;
import com.app.input.Clipboard;
import com.app.screen.base.Task;

class NameCopyCallback implements Task {
    final GuildScreen screen;
    private final EventRecord member;

    NameCopyCallback(GuildScreen screen, EventRecord member) {
        this.screen = screen;
        this.member = member;
    }

    @Override
    public void execute() {
        Clipboard.copyText(this.member.name);
    }
}
