/*
 * Copies the user name given at construction to the clipboard through Clipboard.copyText when the
 * task runs.
 */
package com.app.camp.ui;

import com.app.input.Clipboard;
import com.app.screen.base.Task;

class ChatOpenTask implements Task {
    final FriendScreen owner;
    private final String userName;

    ChatOpenTask(FriendScreen owner, String userName)
    {
        this.owner = owner;
        this.userName = userName;
    }

    @Override
    public void execute()
    {
        Clipboard.copyText(this.userName);
    }
}
