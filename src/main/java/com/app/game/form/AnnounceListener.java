/*
 * Opens an AnnouncementDialog when the button at a fixed index of a shared widget array is
 * activated by an arrow event, and reports the event as consumed only then.
 */
package com.app.game.form;

import com.app.ui.dialog.AnnouncementDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;
import com.app.camp.ui.OwnerScreen;

public class AnnounceListener implements ArrowListener {
   final OwnerScreen owner;
   private final ImageWidget[] buttons;
   private final int index;

   public AnnounceListener(OwnerScreen owner, ImageWidget[] buttons, int index) {
      this.owner = owner;
      this.buttons = buttons;
      this.index = index;
   }

   @Override
   public boolean onArrowEvent(Arrow a, int layer) {
      // The array is read at event time, so it must hold a widget at index by the first event.
      if(this.buttons[this.index].canActivate(a)) {
         (new AnnouncementDialog()).show();
         return true;
      } else {
         return false;
      }
   }
}
