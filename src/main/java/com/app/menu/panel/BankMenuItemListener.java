/*
 * Opens the bank screen for the chosen action when its tab widget accepts the arrow. Action 0
 * opens a BagScreen and sends an op20 request, action 1 opens a DepositScreen without a request,
 * and action 2 opens a StorageScreen over the scene and sends a one-byte request. Each action
 * hides the menu's callback screen.
 */
package com.app.menu.panel;

import com.app.bag.ui.DepositScreen;
import com.app.camp.ui.BagScreen;
import com.app.camp.ui.SceneScreen;
import com.app.camp.ui.StorageScreen;
import com.app.d.battle.ImageWidget;
import com.app.player.stats.Hero;
import com.app.net.PacketHandler;
import com.app.net.ServerMessageHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BankMenuItemListener implements ArrowListener {
    
    final BankMenu owner;
    private final ImageWidget item;
    
    BankMenuItemListener(BankMenu owner, ImageWidget item) {
        super();
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public boolean onArrowEvent(Arrow arrow, int index) {
        if(item.canActivate(arrow)) {
            switch(index) {
                case 0:
                    // When the focused tab has icon id 0, the press is consumed and nothing opens,
                    // so the BagScreen opens only while another tab has focus.
                    ImageWidget option = (ImageWidget) owner.itemPanel.getFocusedItem();
                    int optionIcon = option.getIconId();
                    if(optionIcon == 0) {
                        return true;
                    }
                    
                    BagScreen withdraw = new BagScreen(owner.mode);
                    withdraw.show();
                    withdraw.bindScene(owner.parentScreen);
                    BaseScreen.pauseAudio();
                    owner.callbackScreen.hide();
                    
                    // The callback is set before the send, so the handler already points at the
                    // new BagScreen when the request goes out.
                    ServerMessageHandler2.getInstance().setCallback(withdraw);
                    ServerMessageHandler2.getInstance().sendOp20(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(), owner.mode);
                    
                    break;
                case 1:
                    if(owner.callbackScreen != null) {
                        owner.callbackScreen.hide();
                    }
                    DepositScreen deposit = new DepositScreen(owner.mode);
                    deposit.showChild(owner.parentScreen);
                    deposit.show();
                    break;
                case 2:
                    if(owner.callbackScreen != null) {
                        owner.callbackScreen.hide();
                    }
                    StorageScreen storage = new StorageScreen();
                    // The scene singleton is shown after the storage screen, and the packet
                    // callback is set before the request is sent.
                    storage.attachTopLayer(owner.parentScreen);
                    storage.show();
                    
                    SceneScreen.getInstance().show();
                    
                    PacketHandler.getInstance().setCallback(storage);
                    PacketHandler.getInstance().sendByteOp98((byte) 0);
                    break;
            }
            return true;
        } else {
            return false;
        }
    }
}
