/*
 * Click handler for the purchase dialog's confirm button. When the button accepts the arrow event,
 * it pauses audio and makes the dialog the SocialHandler callback. It then sends an equip request
 * built from the dialog's kind, item id, selected option code and channel index.
 */
package com.app.ui.dialog;

import com.app.net.SocialHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ConfirmPurchaseAction implements ArrowListener {
    final PurchaseDialog owner;
    private final ImageWidget confirmButton;

    ConfirmPurchaseAction(PurchaseDialog owner, ImageWidget imageWidget) {
        this.owner = owner;
        this.confirmButton = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int keyState) {
        if (!this.confirmButton.canActivate(event)) {
            return false;
        }
        PurchaseDialog.pauseAudio();
        // The dialog is registered before the send so that its notify, which resumes the audio
        // paused above, gets the reply.
        SocialHandler.getInstance().setCallback(this.owner);
        SocialHandler.getInstance().sendEquipRequest(this.owner.kind, this.owner.itemId, this.owner.options[this.owner.optionIndex], (byte) this.owner.channelIndex);
        return true;
    }
}
