/*
 * Draws one skill slot in order: the frame (selected or not), the icon chosen by the slot's id
 * range, an overlay reflecting enabled, flags and bonus, and the badge from SkillPanel.drawBadge.
 * Every position adds the grid's scroll offset, because slot coordinates are fixed at layout time.
 */
package com.app.ui.dialog;

import com.app.battle.skill.SkillData;
import com.app.d.battle.ImageButton2;
import com.app.font.UiHelper;
import com.app.log.Logger;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SkillSlotPainter implements Overlay {
   final SkillPanel panel;
   private final ImageButton2 slot;

   SkillSlotPainter(SkillPanel skillPanel, ImageButton2 slot) {
      this.panel = skillPanel;
      this.slot = slot;
   }

   @Override
   public boolean drawOverlay(Graphics g, int itemId) {
      try {
         if (slot.isSelected()) {
            g.drawImage(panel.images[0][1], slot.getLeft() + panel.grid.offsetX, slot.getTop() + panel.grid.offsetY, 20);
         } else {
            g.drawImage(panel.images[0][0], slot.getLeft() + panel.grid.offsetX, slot.getTop() + panel.grid.offsetY, 20);
         }

         // the id range selects the icon list the slot was built from
         Image icon = null;
         if (itemId >= 100 && itemId < 200) {
            // For example, id 203 reads secondaryIcons.get(3), the fourth secondary skill.
            icon = (Image)panel.primaryIcons.get(itemId - 100);
         } else if (itemId >= 200 && itemId < 300) {
            icon = (Image)panel.secondaryIcons.get(itemId - 200);
         } else if (itemId >= 300) {
            icon = (Image)panel.skillIcons.get(itemId - 300);
         }

         // The icon is inset 7 units inside the frame; its center places both the overlay and the
         // count label.
         g.drawImage(icon, slot.getLeft() + panel.grid.offsetX + 7, slot.getTop() + panel.grid.offsetY + 7, 20);
         int centerX = slot.getLeft() + panel.grid.offsetX + 7 + icon.getWidth() / 2;
         int centerY = slot.getTop() + panel.grid.offsetY + 7 + icon.getHeight() / 2;
         SkillData data = (SkillData)slot.getData();
         // A disabled skill with positive flags gets the first overlay and its bonus count only
         // when bonus is above 0. An enabled skill, or one with flags of 0 or below, gets the
         // second overlay.
         if (!data.enabled && data.flags > 0) {
            if (data.bonus > 0) {
               UiHelper.drawCachedText(g, centerX - icon.getWidth() / 2, centerY - icon.getHeight() / 2, icon.getWidth(), icon.getHeight(), 16711680, 96);
               UiHelper.clipToScreen(g);
               String countLabel = String.valueOf(data.bonus);
               UiHelper.drawOutlinedText(g, countLabel, false, centerX - ScreenMetrics.font.stringWidth(countLabel) / 2, centerY - ScreenMetrics.fontHeight / 2, 16777215, 0);
            }
         } else {
            UiHelper.drawCachedText(g, centerX - icon.getWidth() / 2, centerY - icon.getHeight() / 2, icon.getWidth(), icon.getHeight(), 2696992, 200);
            UiHelper.clipToScreen(g);
         }

         panel.drawBadge(g, slot.getLeft() + panel.grid.offsetX + 34, slot.getTop() + panel.grid.offsetY + 38, data.flags, data.power);
      } catch (Exception exception) {
         Logger.getInstance().error(exception);
      }

      return true;
   }
}
