/*
 * Builds the purchase tooltip for a shop item as one rich-text string. The string lists each
 * positive requirement from the catalog entry at [row][col], an optional camp or reputation line,
 * a dashed separator and the item's own description. It goes into a wrapped text widget inside a
 * scrolling container. The inherited createWidgets and createBackground then finish the screen.
 * Every field set here belongs to ShopItemScreen.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCatalog;
import com.app.f.item.ItemSlot;
import com.app.player.stats.Hero;
import com.app.ui.ShortBox;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;

import java.util.ArrayList;

public class RequirementTip extends ShopItemScreen {
   public RequirementTip(ItemSlot item, byte mode, ItemCatalog catalog, byte category, short subType, byte row, byte col) {
      this.target = item;
      this.mode = mode;
      this.category = category;
      this.subType = subType;
      // The outer rect is centred on 640×384 using the inherited width and width2. The inner rect
      // is inset 15 from its left and top.
      this.outerRect = new ShortBox((640 - width) / 2, (384 - width2) / 2, width, width2);
      this.innerRect = new ShortBox(this.outerRect.getX() + 15, this.outerRect.getY() + 15, innerWidth, height2);
      // The description wraps one unit short of the inner width, the same width the dash line
      // fills.
      String description = item.item.describe(true, this.innerRect.getWidth() - 1, false, -1, null, (byte) 0).toString();
      // "/m" ends a line in the rich text markup
      StringBuffer buffer = new StringBuffer();
      buffer.append("购买条件：");
      buffer.append("/m");
      int attrCount;
      // Each check below adds a line only when its value at [row][col] is positive, so zero or
      // negative entries leave nothing.
      if(catalog.costs[row][col] > 0) {
         buffer.append("需要人物等级：").append(catalog.costs[row][col]).append("级").append("/m");
      }

      if(catalog.sellPrices[row][col] > 0) {
         buffer.append("需要VIP等级：").append(catalog.sellPrices[row][col]).append("/m");
      }

      if(catalog.weights[row][col] > 0) {
         // Amounts go through RichText.prefixedImageTag, with a different type byte on each line.
         buffer.append("需要魔币：").append(RichText.prefixedImageTag(catalog.weights[row][col], (byte) 0)).append("/m");
      }

      if(catalog.durations[row][col] > 0) {
         buffer.append("需要银币：").append(RichText.prefixedImageTag(catalog.durations[row][col], (byte) 1)).append("/m");
      }

      if(catalog.rangeMins[row][col] > 0) {
         buffer.append("需要荣誉点数：").append(RichText.prefixedImageTag(catalog.rangeMins[row][col], (byte) 5)).append("/m");
      }

      if(catalog.rangeMaxs[row][col] > 0) {
         buffer.append("需要决斗点数：").append(RichText.prefixedImageTag(catalog.rangeMaxs[row][col], (byte) 6)).append("/m");
      }

      if(catalog.extraA[row][col] > 0) {
         buffer.append("需要消费点数：").append(RichText.prefixedImageTag(catalog.extraA[row][col], (byte) 7)).append("/m");
      }

      if(catalog.extraB[row][col] > 0) {
         buffer.append("需要公会荣誉：").append(RichText.prefixedImageTag(catalog.extraB[row][col], (byte) 8)).append("/m");
      }

      // The required items become coloured names joined by commas, with *n added only when n > 1.
      // For example, counts 1, 2 and 1 give A,B*2,C.
      attrCount = catalog.attrCount[row][col];
      if(attrCount > 0) {
         buffer.append("需要：");

         for(int i = 0; i < attrCount; ++i) {
            // The colour is looked up in ItemStyles.colors by the entry's attribute type.
            buffer.append(RichText.colorText(ItemStyles.colors[catalog.attrTypes[row][col][i]], catalog.attrNames[row][col][i]));
            if(catalog.attrValues[row][col][i] > 1) {
               buffer.append("*").append(catalog.attrValues[row][col][i]);
            }

            if(attrCount > 1 && i != attrCount - 1) {
               buffer.append(",");
            }
         }

         buffer.append("/m");
      }

      // A level of 0 means a plain camp requirement, compared with the player's country. Otherwise
      // the required level is compared with the player's pkMode.
      byte requiredCamp = catalog.flags[row][col];
      byte requiredLevel = catalog.levels[row][col];
      byte playerCamp = Hero.getInstance().info.country;
      byte playerReputation = Hero.getInstance().info.pkMode;
      if(requiredCamp > 0) {
         // Unmet requirements are written in red
         if(requiredLevel == 0) {
            String campText = "需要" + UiHelper.getCampName(requiredCamp) + "阵营";
            if(requiredCamp != playerCamp) {
               // The text is wrapped in <COL=colour|text> markup.
               buffer.append("<COL=").append(RichText.toColorString(16711680)).append("|");
               buffer.append(campText).append(">");
            } else {
               buffer.append(campText);
            }

            buffer.append("/m");
         } else {
            String reputationText = "需要" + UiHelper.getCampName(requiredCamp) + "声望达到" + UiHelper.getRelationName(requiredLevel);
            if(requiredLevel > playerReputation) {
               buffer.append("<COL=").append(RichText.toColorString(16711680)).append("|");
               buffer.append(reputationText).append(">");
            } else {
               buffer.append(reputationText);
            }

            buffer.append("/m");
         }
      }

      // Separator line of dashes across the text width
      int dashCount = (this.innerRect.getWidth() - 1) / ScreenMetrics.font.stringWidth("-");

      // With an inner width of 281 and a 7-wide dash, (281-1)/7 = 40 dashes.
      for(int i = 0; i < dashCount; ++i) {
         buffer.append("-");
      }

      buffer.append("/m").append(description);
      // The widget wraps the text to innerRect. The container's bounds grow by PADDING on each
      // side.
      WrappedTextWidget textWidget = new WrappedTextWidget(buffer.toString(), this.innerRect);
      ArrayList widgets = new ArrayList();
      widgets.add(textWidget);
      this.contentGroup = new ScrollableItemContainer(widgets);
      this.contentGroup.setBounds(this.innerRect.getX() - ScrollableItemContainer.PADDING, this.innerRect.getY() - ScrollableItemContainer.PADDING, this.innerRect.getWidth() + ScrollableItemContainer.PADDING * 2, this.innerRect.getHeight() + ScrollableItemContainer.PADDING * 2);
      this.contentGroup.setDirection((byte) 0);
      // The inherited builders run only after the rects and contentGroup above are set.
      this.createWidgets();
      this.createBackground();
   }
}
