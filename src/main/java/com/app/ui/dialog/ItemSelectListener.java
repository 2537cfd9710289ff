/*
 * Picks an entry from an ItemListDialog: the event value indexes the dialog's items, that string
 * is queued as a notice on the OwnerScreen singleton, and the dialog closes.
 */
package com.app.ui.dialog;

import com.app.camp.ui.OwnerScreen;
import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ItemSelectListener implements ArrowListener {
   final ItemListDialog owner;
   private final ImageWidget button;

   ItemSelectListener(ItemListDialog itemListDialog, ImageWidget button) {
      this.owner = itemListDialog;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int event) {
      boolean handled = false;
      if (button.canActivate(arrow)) {
         // event must be a valid index into items, and the element there must be a String.
         String name = (String)owner.items.get(event);
         OwnerScreen.getInstance().queueNotice(name);
         owner.hide();
         handled = true;
      }

      return handled;
   }
}
