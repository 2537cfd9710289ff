/*
 * Sends the chat input's text when the send button is pressed, routing by the current tab, and
 * adds the text to the chat history.
 */
package com.app.camp.ui;

import com.app.game.chat.ChatLog;
import com.app.net.SocialHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SubmitBagCommand implements ArrowListener {
    final OwnerScreen screen;

    SubmitBagCommand(OwnerScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        if (!this.screen.sendButton.canActivate(arrow)) {
            return false;
        }
        String message = this.screen.chatInput.getText().toString();
        // An empty message sends nothing; it only makes the chat field focusable again on the main
        // thread.
        if (message.equals("")) {
            OwnerScreen.runOnMain(new FocusFieldAction(this));
            return true;
        }
        byte tab = this.screen.currentTab();
        // The chat field is queued before the tab check, so it is queued even when the name check
        // below stops the send.
        this.screen.queueOpen(this.screen.chatInput);
        // tab 3 is a private message and needs the target player's name
        if (tab == 3) {
            String nameValue = this.screen.nameInput.getText().toString();
            // A blank or space-only name posts a prompt asking for the player's name in the
            // lower-left field, and returns before the history is updated.
            if (nameValue.trim().equals("")) {
                this.screen.sendChatMessage("请在左下角输入玩家的名字");
                return true;
            }
            OwnerScreen.pauseAudio();
            SocialHandler.getInstance().setCallback(this.screen);
            // The private tab sends to the named player, and other tabs send with their tab byte;
            // both name the screen as callback.
            SocialHandler.getInstance().sendMessageRequest((byte) 0, message, -1, nameValue);
        } else {
            OwnerScreen.pauseAudio();
            SocialHandler.getInstance().setCallback(this.screen);
            SocialHandler.getInstance().sendNameRequest(tab, (byte) 0, message);
        }
        // Reached only after a request was sent.
        ChatLog.getInstance().addHistory(message);
        return true;
    }
}
