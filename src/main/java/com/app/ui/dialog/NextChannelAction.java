/*
 * Handler for the purchase dialog's right-hand channel arrow. It moves the channel index one step
 * forward through ChatLog's labels, then rebuilds the channel text and its wrapped RichText block.
 * Every accepted event returns true, even at the last channel where nothing changes.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.game.chat.ChatLog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class NextChannelAction implements ArrowListener {
    final PurchaseDialog owner;
    private final ImageButton nextButton;

    NextChannelAction(PurchaseDialog owner, ImageButton imageButton) {
        this.owner = owner;
        this.nextButton = imageButton;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int keyState) {
        if (!this.nextButton.canActivate(event)) {
            return false;
        }
        // The index stops at labels.length - 1. With 3 labels it goes 0, 1, 2 and stays at 2.
        if (this.owner.channelIndex < ChatLog.getInstance().labels.length - 1) {
            PurchaseDialog purchaseDialog = this.owner;
            purchaseDialog.channelIndex += 1;
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(ChatLog.getInstance().labels[this.owner.channelIndex]));
            // The text is the label, then the dialog's suffix, then the tag at the same index, so
            // tags must be at least as long as labels.
            this.owner.channelText = stringBuilder.append(this.owner.suffix).append(ChatLog.getInstance().tags[this.owner.channelIndex]).toString();
            // The text is wrapped to the list width minus the padding on both sides, which is the
            // same band that draw fills behind it.
            this.owner.textBlock = RichText.create(this.owner.channelText, this.owner.listRect.getWidth() - (this.owner.padding * 2));
        }
        return true;
    }
}
