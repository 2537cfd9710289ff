/*
 * Confirm button listener for the colour dialog. It takes the icon id of the focused cell in
 * buttonGroup and looks up that cell's colour. It then pauses audio, registers the dialog as
 * SocialHandler's callback and sends the colour in a toggle request.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageWidget;
import com.app.net.SocialHandler;
import com.app.settings.GameConfig;

class ConfirmTouch implements ArrowListener {
   final ColorPickerDialog2 owner;
   private final ImageWidget cell;

   ConfirmTouch(ColorPickerDialog2 owner, ImageWidget cell) {
      this.owner = owner;
      this.cell = cell;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int itemId) {
      boolean handled = false;
      if (this.cell.canActivate(event)) {
         int selectedId = ((BaseItem)this.owner.buttonGroup.getFocusedItem()).getIconId();
         // Ids from 100 up are the custom color slots
         if (selectedId >= 100) {
            ColorPickerDialog2.pauseAudio();
            SocialHandler.getInstance().setCallback(this.owner);
            // Slot id 102 reads bonusValues[102 - 100 + 1], that is bonusValues[3].
            SocialHandler.getInstance().sendToggleRequest(GameConfig.bonusValues[selectedId - 100 + 1], (byte)0, (byte)0);
         } else {
            ColorPickerDialog2.pauseAudio();
            SocialHandler.getInstance().setCallback(this.owner);
            // Cell 5 sends colorPalette[1][1].
            SocialHandler.getInstance().sendToggleRequest(this.owner.colorPalette[selectedId / 4][selectedId % 4], (byte)0, (byte)0);
         }

         handled = true;
      }

      return handled;
   }
}
