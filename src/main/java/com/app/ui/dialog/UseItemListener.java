/*
 * Uses the target item after checking that ItemList still holds it. setId 1 sends an equip
 * request, applies the item to the hero's battle unit and reports it used. setId 2 or more sends a
 * sell request, with the callback set to MainScene for subType 809 and to the panel otherwise.
 */
package com.app.ui.dialog;

import com.app.camp.ui.MainScene;
import com.app.f.item.ItemList;
import com.app.game.stats.Combat;
import com.app.player.stats.Hero;
import com.app.net.ItemPacketHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class UseItemListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   UseItemListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         // An item that findBySlot no longer finds only shows a message with code 116 and leaves
         // the panel open.
         if (ItemList.getInstance().findBySlot(this.panel.target.item.itemId) == null) {
            this.panel.showMessage("这件物品不存在.", -1, 116);
         } else {
            if (this.panel.target.item.setId == 1) {
               ItemPacketHandler.getInstance().setCallback(this.panel);
               ItemPacketHandler.getInstance().sendItemEquip(this.panel.target.item.itemId);
               Combat.useItem(Hero.getInstance().getBattleUnit(), this.panel.target.item);
               this.panel.showMessage(this.panel.target.item.name + "已使用.", -1, 116);
            } else if (this.panel.target.item.setId >= 2) {
               ItemPacketHandler.getInstance().sendItemSell(this.panel.target.item.itemId);
               if (this.panel.target.item.subType == 809) {
                  ItemPacketHandler.getInstance().setCallback(MainScene.getInstance());
                  this.panel.hide();
               } else {
                  ItemPacketHandler.getInstance().setCallback(this.panel);
               }

               ShopItemScreen.pauseAudio();
            }

            // Every found item hides the panel here, including setIds below 1, which do nothing
            // else.
            this.panel.hide();
         }
      }

      return handled;
   }
}
