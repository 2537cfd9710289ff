/*
 * Custom button listener for the colour dialog. When the focused cell is a custom slot, it opens
 * ColorPickerDialog with that slot's current colour and index and hides this dialog. Otherwise it
 * shows a text dialog asking for a slot.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageWidget;
import com.app.settings.GameConfig;

class CustomColorTouch implements ArrowListener {
   final ColorPickerDialog2 owner;
   private final ImageWidget cell;

   CustomColorTouch(ColorPickerDialog2 owner, ImageWidget cell) {
      this.owner = owner;
      this.cell = cell;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int itemId) {
      boolean handled = false;
      if (this.cell.canActivate(event)) {
         int selectedId = ((BaseItem)this.owner.buttonGroup.getFocusedItem()).getIconId();
         if (selectedId >= 100) {
            // The slot index is id - 100, 0 to 3; id 101 passes 1 and bonusValues[2].
            ColorPickerDialog pickerDialog = new ColorPickerDialog(GameConfig.bonusValues[selectedId - 100 + 1], (byte)(selectedId - 100), this.owner);
            pickerDialog.show();
            this.owner.hide();
         } else {
            TextDialog textDialog = new TextDialog("请选择要设置的[自定义颜色]", -1, null, -1);
            textDialog.show();
         }

         handled = true;
      }

      return handled;
   }
}
