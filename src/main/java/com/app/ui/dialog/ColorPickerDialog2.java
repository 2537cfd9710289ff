/*
 * Shows a colour-setting dialog with twelve fixed colours from colorPalette and four custom slots
 * whose colours live in GameConfig.bonusValues[1] to [4]. Touching a cell sets selectedColor,
 * which draw uses as the colour of the preview label. The cells share their own container,
 * buttonGroup, which the confirm and custom buttons read to find the focused cell. Confirm sends
 * that cell's colour through SocialHandler with this dialog as callback; notify handles the reply,
 * storing selectedColor in bonusValues[0] and hiding on result 0. The custom button instead opens
 * ColorPickerDialog for a focused custom slot.
 */
package com.app.ui.dialog;

import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.ui.ShortBox;
import com.app.ui.Listener;
import com.app.render.ScreenMetrics;
import com.app.font.UiHelper;
import com.app.cache.PickCache;
import com.app.settings.GameConfig;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ColorPickerDialog2 extends AbstractDialog implements Listener {
   /**
    * Holds only the sixteen colour cells, so its focused item is the cell that confirm and custom
    * act on.
    */
   ItemContainer buttonGroup;
   /**
    * Rows 0 and 1 hold the confirm and custom button images, first and second in each row; row 2
    * holds the pick marker loaded from /newui/.
    */
   Image[][] swatchImages;
   private final int width = 316;
   private final String previewLabel = "颜色预览";
   private final String settingLabel = "颜色设置";
   private final String selectLabel = "选择颜色";
   private final String customLabel = "自定义颜色";
   private final int buttonHeight = 35;
   private final int cellWidth = 65;
   private final int cellGap = 5;
   private final int cellPadding = 5;
   private final int columnCount = 4;
   /**
    * Three rows of four colours; cell id n maps to colorPalette[n / 4][n % 4].
    */
   int[][] colorPalette = new int[][]{{16371082, 16679734, 16515709, 16711680}, {10040268, 8191999, 8421375, 253}, {65280, 686336, 16776960, 16777215}};
   /**
    * Starts as the first palette colour; a cell touch changes it, and a successful reply writes it
    * to bonusValues[0].
    */
   public int selectedColor;
   private int dialogHeight;
   private ShortBox titleRect;
   private ShortBox selectRect;
   private ShortBox customRect;
   private ShortBox previewRect;
   private ShortBox footerRect;

   public ColorPickerDialog2() {
      this.selectedColor = this.colorPalette[0][0];
      this.loadImages();
      int titleHeight = ScreenMetrics.fontHeight;
      int gridHeight = 150;
      int customRowHeight = 70;
      int previewHeight = ScreenMetrics.fontHeight;
      int footerHeight = this.swatchImages[0][0].getHeight();
      // Heights plus 35 pixels of spacing; a 20-pixel font and a 40-pixel footer image give
      // 20+10+150+70+20+40+25 = 335.
      int totalHeight = titleHeight + 5 + 5 + gridHeight + customRowHeight + previewHeight + footerHeight + 25;
      this.dialogHeight = totalHeight;
      // Centred vertically in 384 pixels: a height of 335 puts the top at 24.
      this.bounds = new ShortBox(162, (384 - totalHeight) / 2, this.width, totalHeight);
      int innerMargin = 5;
      this.titleRect = new ShortBox(this.bounds.getX(), this.bounds.getY() + 4 + innerMargin, this.bounds.getWidth(), titleHeight);
      int gridTop = this.titleRect.getY() + this.titleRect.getHeight() + innerMargin + 2;
      // The grid is 275 wide and centred: (316 - 275) / 2 = 20 pixels in.
      this.selectRect = new ShortBox(this.bounds.getX() + (this.bounds.getWidth() - 275) / 2, gridTop, 275, gridHeight);
      int customTop = this.selectRect.getY() + this.selectRect.getHeight();
      this.customRect = new ShortBox(this.bounds.getX() + (this.bounds.getWidth() - 275) / 2, customTop, 275, customRowHeight);
      // The preview row is exactly as wide as its label.
      this.previewRect = new ShortBox(this.customRect.getX(), this.customRect.getY() + this.customRect.getHeight() + innerMargin, ScreenMetrics.font.stringWidth("颜色预览"), previewHeight);
      this.footerRect = new ShortBox(this.bounds.getX(), this.previewRect.getY() + this.previewRect.getHeight() + innerMargin, this.bounds.getWidth(), footerHeight);
      Graphics g = this.createBuffer();
      // The divider is tiled just above the grid, in buffer coordinates relative to the dialog
      // origin.
      UiHelper.drawTiledRegion(g, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 310, 3, this.selectRect.getY() - this.bounds.getY() - 2, 0);
      this.buildControls();
   }

   private void loadImages() {
      String[][] names = new String[][]{{"queding", "setting"}, {"queding_1", "setting_1"}, {"pick"}};
      this.swatchImages = new Image[names.length][];

      for(int i = 0; i < names.length; ++i) {
         this.swatchImages[i] = new Image[names[i].length];

         for(int j = 0; j < names[i].length; ++j) {
            String dir = "/image/dialog/";
            if (i == 2) {
               dir = "/newui/";
            }

            this.swatchImages[i][j] = PickCache.getInstance().getImage(dir + names[i][j] + ".png");
         }
      }

   }

   private void buildControls() {
      this.addCloseButton();
      ArrayList cards = new ArrayList();

      int cardH;
      ImageWidget card;
      // Cells are 65 wide on a 70-pixel pitch, so four columns span 3 * 70 + 65 = 275, the grid
      // width. Rows start 40 pixels below the grid top, clearing its label, and repeat every 40.
      // Cell 6 lands in column 2 of row 1.
      for(cardH = 0; cardH < 12; ++cardH) {
         card = new ImageWidget();
         card.setWidth(65);
         card.setHeight(35);
         // ConfirmTouch and CustomColorTouch read this id back from the focused cell.
         card.setIconId(cardH);
         card.setPosition(this.selectRect.getX() + cardH % 4 * 70, this.selectRect.getY() + (cardH / 4 + 1) * 40);
         card.setIconRenderer(new ColorCellPainter(this, card));
         card.setClickListener(new ColorCellTouch(this, card));
         cards.add(card);
      }

      // Custom color slots use ids from 100 up
      for(cardH = 0; cardH < 4; ++cardH) {
         card = new ImageWidget();
         card.setWidth(65);
         card.setHeight(35);
         card.setIconId(100 + cardH);
         // One row of four slots, 35 pixels below the top of the custom section.
         card.setPosition(this.customRect.getX() + cardH % 4 * 70, this.customRect.getY() + 35);
         card.setIconRenderer(new PresetCellPainter(this, card));
         card.setClickListener(new PresetCellTouch(this, card));
         cards.add(card);
      }

      this.buttonGroup = new ItemContainer(cards);
      ImageWidget okButton = new ImageWidget();
      okButton.setImages(this.swatchImages[0][0], this.swatchImages[1][0], this.swatchImages[0][0]);
      // The confirm button sits 48 pixels in from the left; the custom button mirrors it from the
      // right.
      okButton.setPosition(this.footerRect.getX() + 48, this.footerRect.getY());
      okButton.setClickListener(new ConfirmTouch(this, okButton));
      this.widgetList.add(okButton);
      card = new ImageWidget();
      card.setImages(this.swatchImages[0][1], this.swatchImages[1][1], this.swatchImages[0][1]);
      card.setPosition(this.footerRect.getX() + this.footerRect.getWidth() - 48 - card.getWidth2(), this.footerRect.getY());
      card.setClickListener(new CustomColorTouch(this, card));
      this.widgetList.add(card);
      // The whole cell group joins the top-level list as one entry.
      this.widgetList.add(this.buttonGroup);
      // Built after every add; onCommand and draw go through it.
      this.widgets = new ItemContainer(this.widgetList);
   }

   @Override
   public void notify(int src, Object dest) {
      // Pairs with the pauseAudio call that ConfirmTouch makes before sending its request. For
      // example, src = (-4569 << 16) | 0 yields type -4569 and result 0.
      this.resumeAudio();
      // The high 16 bits hold the message type, the low byte the result code
      byte event = (byte)src;
      switch ((short)(src >> 16)) {
         case -4569:
            String msg = (String)dest;
            // A null or all-whitespace message shows no text dialog.
            if (msg != null && msg.trim().length() > 0) {
               TextDialog tip = new TextDialog(msg, -1, null, -1);
               tip.show();
            }

            // Only result 0 stores selectedColor and closes the dialog; any other result leaves it
            // open.
            if (event == 0) {
               GameConfig.bonusValues[0] = this.selectedColor;
               this.hide();
            }
         default:
      }
   }

   @Override
   public void onCommand(ActionState arrow) {
      // The ActionState must be an Arrow, or the cast throws.
      this.widgets.handleArrow((Arrow)arrow);
   }

   @Override
   public void draw(Graphics g) {
      g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
      // The labels are drawn before the widgets, so the widgets paint over them.
      g.setColor(16774052);
      g.drawString("颜色设置", this.titleRect.getX() + (this.titleRect.getWidth() - ScreenMetrics.font.stringWidth("颜色设置")) / 2, this.titleRect.getY(), 20);
      g.setColor(16777215);
      g.drawString("选择颜色", this.selectRect.getX() + (this.selectRect.getWidth() - ScreenMetrics.font.stringWidth("选择颜色")) / 2, this.selectRect.getY() + (35 - ScreenMetrics.fontHeight) / 2, 20);
      g.drawString("自定义颜色", this.customRect.getX() + (this.customRect.getWidth() - ScreenMetrics.font.stringWidth("自定义颜色")) / 2, this.customRect.getY() + (35 - ScreenMetrics.fontHeight) / 2 + 4, 20);
      // The preview label takes selectedColor, which is how the chosen colour is shown.
      g.setColor(this.selectedColor);
      g.drawString("颜色预览", this.previewRect.getX(), this.previewRect.getY(), 20);
      this.widgets.paint(g);
   }
}
