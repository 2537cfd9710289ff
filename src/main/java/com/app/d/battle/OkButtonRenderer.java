/*
 * Draws BattleControls' ok button itself, with the current state's icon centred on it and dropped
 * 8 pixels.
 */
package com.app.d.battle;

import com.app.main.task.PlayTimer;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class OkButtonRenderer implements Overlay {
   final BattleControls controls;

   OkButtonRenderer(BattleControls controls) {
      this.controls = controls;
   }

   @Override
   public boolean drawOverlay(Graphics graphics, int iconId) {
      Image img = controls.buttons[6].normalImage;
      // When a skill is ready the button blinks, normal for 4 of every 10 ticks and pressed for
      // the other 6; otherwise it is normal while selected and pressed when not.
      img = controls.isSkillReady() ? (PlayTimer.getInstance().getTickCount() % 10 < 4 ? controls.buttons[6].normalImage : controls.buttons[6].pressedImage) : (controls.buttons[6].isSelected() ? controls.buttons[6].normalImage : controls.buttons[6].pressedImage);
      graphics.drawImage(img, controls.buttons[6].getLeft(), controls.buttons[6].getTop(), 20);
      // state indexes the four icons in images[2], and setState keeps it within 0 to 3.
      graphics.drawImage(controls.images[2][controls.state], controls.buttons[6].getLeft() + (controls.buttons[6].getWidth2() - controls.images[2][controls.state].getWidth()) / 2, controls.buttons[6].getTop() + (controls.buttons[6].getHeight2() - controls.images[2][controls.state].getHeight()) / 2 + 8, 20);
      return true;
   }
}
