/*
 * Handles a shop tab press: action 0 opens the shop, loading the catalog first if needed, action 1
 * opens a BagScreen2 over the parent screen, and action 2 shows a text dialog. Every accepted
 * press returns true, whichever action runs.
 */
package com.app.menu.panel;

import com.app.bag.ui.BagScreen2;
import com.app.camp.ui.ShopScreen;
import com.app.d.battle.ImageWidget;
import com.app.player.stats.Hero;
import com.app.f.item.ItemCatalog;
import com.app.net.ServerMessageHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.TextDialog;

class ShopMenuItemListener implements ArrowListener {
    
    final ShopMenu owner;
    
    private final ImageWidget item;
    
    ShopMenuItemListener(ShopMenu owner, ImageWidget item) {
        super();
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public boolean onArrowEvent(Arrow arrow, int index) {
        if(item.canActivate(arrow)) {
            switch(index) {
                case 0:
                    ItemCatalog catalog = ItemCatalog.getInstance();
                    // A non-null slots array counts as loaded, so even an empty array opens the
                    // shop directly.
                    if(catalog.slots == null) {
                        // catalog not loaded yet: request it, ShopMenu.notify opens the shop
                        BaseScreen.pauseAudio();
                        ServerMessageHandler2.getInstance().setCallback(owner);
                        // The request carries the hero's target type and subtype; audio is paused
                        // here and resumed in ShopMenu.notify.
                        ServerMessageHandler2.getInstance().sendToggleOff(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype());
                    } else {
                        if(owner.callbackScreen != null) {
                            owner.callbackScreen.hide();
                        }
                        ShopScreen shop = new ShopScreen(catalog);
                        shop.show();
                        shop.attachTopLayer(owner.parentScreen);
                    }
                    break;
                case 1:
                    BagScreen2 bag = new BagScreen2((byte) 1);
                    bag.show();
                    // The bag is shown first, then given parentScreen, and the menu's callback
                    // screen is hidden last.
                    bag.setSubScreen(owner.parentScreen);
                    if(owner.callbackScreen != null) {
                        owner.callbackScreen.hide();
                    }
                    break;
                case 2:
                    TextDialog dialog = new TextDialog( "该功能暂未开放", -1, null, 0);
                    dialog.show();
                    
                    // Calls setSelectedIndex(1) on the menu itself, not on itemPanel as selectItem
                    // does.
                    owner.setSelectedIndex(1);
                    break;
            }
            return true;
        } else {
            return false;
        }
    }
}
