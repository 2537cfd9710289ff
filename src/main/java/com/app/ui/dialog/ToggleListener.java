/*
 * Flips the panel's useMode each time its button accepts the arrow. SkillPanel.draw reads that
 * flag to choose the hint text and color, and isUseMode exposes it.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ToggleListener implements ArrowListener {
   final SkillPanel panel;
   private final ImageWidget button;

   ToggleListener(SkillPanel skillPanel, ImageWidget button) {
      this.panel = skillPanel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int event) {
      boolean handled = false;
      if (button.canActivate(arrow)) {
         panel.useMode = !panel.useMode;
         handled = true;
      }

      return handled;
   }
}
