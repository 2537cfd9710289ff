/*
 * Handles a tap on one cell of an ItemGridPanel. When the cell accepts the arrow and its index
 * holds a non-null item, it opens a ShopItemScreen for that item, with the panel as the new
 * screen's parent. For some panel modes it also passes two target arguments, read from the panel's
 * filter, to that screen. Mode 31 also starts a guide step after the screen is shown.
 */
package com.app.bag.ui;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.game.item.condition.ModeTargetCondition;
import com.app.game.item.condition.PartyMemberCondition;
import com.app.game.item.condition.PartySlotCondition;
import com.app.game.item.condition.SlotChainCondition;
import com.app.game.item.condition.SlotSameCondition;
import com.app.game.item.condition.UnlockCondition;
import com.app.camp.ui.GuideController;
import com.app.ui.dialog.ShopItemScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CellClickListener implements ArrowListener {
   final ItemGridPanel owner;
   private final ItemCell cell;

   CellClickListener(ItemGridPanel owner, ItemCell cell) {
      this.owner = owner;
      this.cell = cell;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int index) {
      if(this.cell.canActivate(arrow)) {
         // The panel has at least 24 cells even when it holds fewer items, so indexes past the end
         // of the list are ignored here.
         if(index <= this.owner.items.size() - 1) {
            ItemSlot slot = (ItemSlot)this.owner.items.get(index);
            if(slot != null) {
               byte screenMode = this.owner.mode;
               // Mode 1 opens the item screen in mode 3, and every other mode is passed through
               // unchanged.
               if(this.owner.mode == 1) {
                  screenMode = 3;
               }

               ShopItemScreen screen = new ShopItemScreen(slot, screenMode);
               screen.setParentScreen(this.owner);
               // pass the filter's target arguments on to the item screen
               if(this.owner.mode == 23) {
                  // Each of these modes needs the panel's filter to be the matching condition
                  // type, or the cast throws a ClassCastException.
                  PartyMemberCondition partyMember = (PartyMemberCondition)this.owner.source;
                  screen.setTmpArgs(partyMember.getKind(partyMember.getSlot()), partyMember.getSlot());
               } else if(this.owner.mode == 24) {
                  SlotSameCondition slotSame = (SlotSameCondition)this.owner.source;
                  screen.setTmpArgs(slotSame.getKind(slotSame.getSlot()), slotSame.getSlot());
               } else if(this.owner.mode == 26) {
                  PartySlotCondition partySlot = (PartySlotCondition)this.owner.source;
                  screen.setTmpArgs(partySlot.getKind(partySlot.getSlot()), partySlot.getSlot());
               } else if(this.owner.mode == 30) {
                  screen.setTmpArgs((byte)0, ((UnlockCondition)this.owner.source).getMode());
               } else if(this.owner.mode == 32) {
                  ModeTargetCondition modeTarget = (ModeTargetCondition)this.owner.source;
                  screen.setTmpArgs(modeTarget.kind, modeTarget.getMode());
               } else if(this.owner.mode == 34) {
                  screen.setTmpArgs((byte)0, ((SlotChainCondition)this.owner.source).getMode());
               }

               screen.show();
               if(this.owner.mode == 31) {
                  // The guide step runs after show(), so the item screen is already showing when
                  // step 35 gets it.
                  GuideController.getInstance().runStep((byte)35, screen);
               }
            }
         }

         // The arrow is consumed even when the cell is empty.
         return true;
      } else {
         return false;
      }
   }
}
