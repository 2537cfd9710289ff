/*
 * Builds a dialog for entering a count and a price. It shows a title naming the currency, a count
 * field and a price field each flanked by minus and plus buttons, a ten-key digit pad, and clear
 * and confirm buttons. The constructor loads images, computes every rectangle from fixed sizes,
 * paints the static frame into the dialog's buffer once, then creates the widgets. The listener
 * classes write straight into the package-visible count, price and activeField fields, and the
 * static enterDigit gives them a route into inputDigit. onCommand routes arrow input to the widget
 * container, and draw repaints the buffer, widgets, values and a blinking cursor on every call.
 */
package com.app.ui.dialog;

import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.ui.ShortBox;
import com.app.render.ScreenMetrics;
import com.app.font.UiHelper;
import com.app.resource.ResourceLoader;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AmountDialog extends AbstractDialog {
   /**
    * Message table; entry 0 is the title prefix.
    */
   private static String[] messages;
   /**
    * Currency names indexed by the currencyIndex constructor argument.
    */
   private static String[] types;
   // 0 while the count field takes digits, 1 for the price field
   int activeField;
   /**
    * Two rows of four images: row 0 supplies the first and third image of each button, row 1 the
    * second; columns 0 to 3 serve the minus buttons, the plus buttons, the clear button and the
    * confirm button.
    */
   private Image[][] buttonImages;
   /**
    * Image[2][10] indexed by row then digit: row 0 from the A files, row 1 from the B files.
    */
   private Image[][] digitImages;
   private final int spacing = 5;
   private final int gap = 2;
   /**
    * False until the first digit after construction; the first digit replaces the current value,
    * and later ones append to it.
    */
   private boolean inputStarted;
   /**
    * Starts at 0, which draw treats as blank: the number is not drawn and the hint painter shows
    * its prompt instead.
    */
   int count = 0;
   /**
    * Starts at 0; like count, a zero price is not drawn.
    */
   int price = 0;
   private int initialCount;
   /**
    * Lower bound applied by DecrementCountTouch.
    */
   int minCount;
   /**
    * Upper bound for count, applied after each appended digit and by IncrementCountTouch.
    */
   int maxCount;
   private int initialPrice;
   int unitPrice;
   /**
    * Upper bound for price, applied after each appended digit.
    */
   int maxPrice;
   private byte currencyIndex;
   /**
    * Call counter for the blinking cursor, shared by both fields.
    */
   private int cursorTick;
   private ShortBox titleRect;
   private ShortBox countRect;
   private ShortBox inputRect;
   private ShortBox digitRect;
   private ShortBox priceRect;
   private ShortBox buttonRect;
   /**
    * Package-visible so the listener classes can test their own widget with canActivate.
    */
   ImageWidget countField;
   ImageWidget priceField;
   ImageButton countMinusButton;
   ImageButton countPlusButton;
   ImageButton priceMinusButton;
   ImageButton pricePlusButton;
   private String title;

   /**
    * Appends the digit to the field chosen by activeField; any other value of activeField drops
    * the digit. With maxCount 50, digits 3 then 7 give 3, then 3 * 10 + 7 = 37; a further 5 gives
    * 375, which is clamped to 50. The clamp runs after each append from the second digit on.
    */
   void inputDigit(int digit) {
      if (this.activeField == 0) {
         if (!this.inputStarted) {
            this.count = digit;
            this.inputStarted = true;
         } else {
            this.count = this.count * 10 + digit;
            if (this.count > this.maxCount) {
               this.count = this.maxCount;
            }
         }
      } else if (this.activeField == 1) {
         if (!this.inputStarted) {
            this.price = digit;
            this.inputStarted = true;
         } else {
            this.price = this.price * 10 + digit;
            if (this.price > this.maxPrice) {
               this.price = this.maxPrice;
            }
         }
      }

   }

   /**
    * Arguments run initial, max and min count, then initial price, max price, unit price, currency
    * index, the confirm action and an id given to the confirm button. loadImages must run before
    * buildControls, because the buttons are sized and placed from the image dimensions.
    */
   public AmountDialog(int initialCount, int maxCount, int minCount, int initialPrice, int maxPrice, int unitPrice, byte currencyIndex, ArrowListener buyAction, int contextId) {
      this.initialCount = initialCount;
      this.maxCount = maxCount;
      this.minCount = minCount;
      this.initialPrice = initialPrice;
      this.maxPrice = maxPrice;
      this.unitPrice = unitPrice;
      this.currencyIndex = currencyIndex;
      this.loadImages();
      int titleHeight = ScreenMetrics.fontHeight;
      byte priceHeight = 40;
      byte inputHeight = 110;
      int innerMargin = 5;
      int keypadHeight = 50;
      // Sum of section heights and spacings, fontHeight + 284; a 20-pixel font gives 304.
      int totalHeight = titleHeight + priceHeight + inputHeight + 44 + 8 + 30 + 2 + 50;
      // Places the dialog at x 170, 300 wide, centred vertically in 384 pixels; a height of 304
      // puts the top at (384 - 304) / 2 = 40.
      this.bounds = new ShortBox(170, (384 - totalHeight) / 2, 300, totalHeight);
      // The title row sits 9 pixels below the dialog top (4 plus the inner margin).
      this.titleRect = new ShortBox(this.bounds.getX(), this.bounds.getY() + 4 + innerMargin, this.bounds.getWidth(), titleHeight);
      int contentTop = this.titleRect.getY() + this.titleRect.getHeight() + 10 + 2;
      // The count field is inset 70 pixels on each side, leaving room outside it for the minus and
      // plus buttons placed 50 pixels beyond its edges.
      this.countRect = new ShortBox(this.bounds.getX() + 70, contentTop, this.bounds.getWidth() - 140, priceHeight);
      // inputRect and digitRect span the dialog width less 9 pixels on each side, 282 of 300.
      this.inputRect = new ShortBox(this.bounds.getX() + innerMargin + 4, this.countRect.getY() + this.countRect.getHeight() + innerMargin, this.bounds.getWidth() - 18, inputHeight);
      // The keypad starts 55 pixels below inputRect's top.
      this.digitRect = new ShortBox(this.bounds.getX() + innerMargin + 4, this.inputRect.getY() + keypadHeight + innerMargin, this.bounds.getWidth() - 18, keypadHeight);
      // The price field starts 50 pixels below the count field's top, with the same inset and
      // height.
      this.priceRect = new ShortBox(this.bounds.getX() + 70, contentTop + 50, this.bounds.getWidth() - 140, priceHeight);
      // The bottom row, 44 pixels tall, holds the clear and confirm buttons below the keypad.
      this.buttonRect = new ShortBox(this.bounds.getX() + innerMargin + 4, this.digitRect.getY() + this.digitRect.getHeight() + innerMargin, this.bounds.getWidth() - 18, 44);
      // The frame is painted once into the dialog's buffer, which draw blits at the dialog origin,
      // so every coordinate below subtracts bounds' x and y.
      Graphics g = this.createBuffer();
      // The divider is tiled just under the title row.
      UiHelper.drawTiledRegion(g, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 294, 3, this.titleRect.getY() - this.bounds.getY() + this.titleRect.getHeight() + innerMargin, 0);
      g.setColor(0);
      // Three nested rectangles, inset 3, 2 and 1 pixels, frame the count field; the price field
      // gets the same treatment below.
      g.drawRect(this.countRect.getX() - this.bounds.getX() + 3, this.countRect.getY() - this.bounds.getY() + 3, this.countRect.getWidth() - 6, this.countRect.getHeight() - 6);
      g.setColor(5259822);
      g.drawRect(this.countRect.getX() - this.bounds.getX() + 2, this.countRect.getY() - this.bounds.getY() + 2, this.countRect.getWidth() - 4, this.countRect.getHeight() - 4);
      g.setColor(2893073);
      g.drawRect(this.countRect.getX() - this.bounds.getX() + 1, this.countRect.getY() - this.bounds.getY() + 1, this.countRect.getWidth() - 2, this.countRect.getHeight() - 2);
      g.drawRect(this.priceRect.getX() - this.bounds.getX() + 3, this.priceRect.getY() - this.bounds.getY() + 3, this.priceRect.getWidth() - 6, this.priceRect.getHeight() - 6);
      g.setColor(5259822);
      g.drawRect(this.priceRect.getX() - this.bounds.getX() + 2, this.priceRect.getY() - this.bounds.getY() + 2, this.priceRect.getWidth() - 4, this.priceRect.getHeight() - 4);
      g.setColor(2893073);
      g.drawRect(this.priceRect.getX() - this.bounds.getX() + 1, this.priceRect.getY() - this.bounds.getY() + 1, this.priceRect.getWidth() - 2, this.priceRect.getHeight() - 2);
      // Builds the widget container that onCommand and draw go through; it needs the layout
      // rectangles computed above.
      this.buildControls(buyAction, contextId);
      // currencyIndex must be 0 to 3, or this lookup throws ArrayIndexOutOfBoundsException.
      this.title = messages[0] + types[currencyIndex];
   }

   /**
    * Adds widgets in a fixed order: the close button, then the count field with plus and minus,
    * then the price field with plus and minus, then ten number keys, then clear and confirm. It
    * then wraps the list in the container. confirmIconId becomes the confirm button's icon id.
    */
   private void buildControls(ArrowListener confirmAction, int confirmIconId) {
      this.addCloseButton();
      this.countField = new ImageWidget();
      this.countField.setBounds(this.countRect.getX(), this.countRect.getY(), this.countRect.getWidth(), this.countRect.getHeight());
      // Touching the count field makes it the active field for digit entry.
      this.countField.setClickListener(new ActivateCountField(this));
      // Paints the placeholder prompt while count is 0.
      this.countField.setIconRenderer(new AmountHintPainter2(this));
      this.countMinusButton = new ImageButton();
      this.countMinusButton.setImages(this.buttonImages[0][0], this.buttonImages[1][0], this.buttonImages[0][0]);
      // The minus button sits 50 pixels left of the field and is centred on it vertically.
      this.countMinusButton.setPosition(this.countRect.getX() - 50, this.countRect.getY() + (this.countRect.getHeight() - this.buttonImages[0][0].getHeight()) / 2);
      // The touch area grows by 10 pixels on every side, so a 30-pixel image gets a 50-pixel
      // target.
      this.countMinusButton.setBounds2(this.countMinusButton.getLeft() - 10, this.countMinusButton.getTop() - 10, this.countMinusButton.getWidth2() + 20, this.countMinusButton.getHeight2() + 20);
      this.countMinusButton.setClickListener(new DecrementCountTouch(this));
      this.countPlusButton = new ImageButton();
      this.countPlusButton.setImages(this.buttonImages[0][1], this.buttonImages[1][1], this.buttonImages[0][1]);
      // The plus button's right edge lands 50 pixels past the field's right edge, mirroring the
      // minus button.
      this.countPlusButton.setPosition(this.countRect.getX() + this.countRect.getWidth() - this.buttonImages[0][1].getWidth() + 50, this.countRect.getY() + (this.countRect.getHeight() - this.buttonImages[0][1].getHeight()) / 2);
      this.countPlusButton.setBounds2(this.countPlusButton.getLeft() - 10, this.countPlusButton.getTop() - 10, this.countPlusButton.getWidth2() + 20, this.countPlusButton.getHeight2() + 20);
      this.countPlusButton.setClickListener(new IncrementCountTouch(this));
      this.widgetList.add(this.countField);
      this.widgetList.add(this.countPlusButton);
      this.widgetList.add(this.countMinusButton);
      this.priceField = new ImageWidget();
      this.priceField.setBounds(this.priceRect.getX(), this.priceRect.getY(), this.priceRect.getWidth(), this.priceRect.getHeight());
      this.priceField.setClickListener(new ExitListener(this));
      this.priceField.setIconRenderer(new AmountHintPainter(this));
      this.priceMinusButton = new ImageButton();
      this.priceMinusButton.setImages(this.buttonImages[0][0], this.buttonImages[1][0], this.buttonImages[0][0]);
      this.priceMinusButton.setPosition(this.priceRect.getX() - 50, this.priceRect.getY() + (this.priceRect.getHeight() - this.buttonImages[0][0].getHeight()) / 2);
      this.priceMinusButton.setBounds2(this.priceMinusButton.getLeft() - 10, this.priceMinusButton.getTop() - 10, this.priceMinusButton.getWidth2() + 20, this.priceMinusButton.getHeight2() + 20);
      this.priceMinusButton.setClickListener(new DecrementListener(this));
      this.pricePlusButton = new ImageButton();
      this.pricePlusButton.setImages(this.buttonImages[0][1], this.buttonImages[1][1], this.buttonImages[0][1]);
      this.pricePlusButton.setPosition(this.priceRect.getX() + this.priceRect.getWidth() - this.buttonImages[0][1].getWidth() + 50, this.priceRect.getY() + (this.priceRect.getHeight() - this.buttonImages[0][1].getHeight()) / 2);
      this.pricePlusButton.setBounds2(this.pricePlusButton.getLeft() - 10, this.pricePlusButton.getTop() - 10, this.pricePlusButton.getWidth2() + 20, this.pricePlusButton.getHeight2() + 20);
      this.pricePlusButton.setClickListener(new IncrementListener(this));
      this.widgetList.add(this.priceField);
      this.widgetList.add(this.pricePlusButton);
      this.widgetList.add(this.priceMinusButton);
      // Horizontal gap that spreads five keys with six equal gaps across the keypad; a 282-pixel
      // row of 42-pixel keys gives (282 - 210) / 6 = 12.
      int padX = (this.digitRect.getWidth() - this.digitImages[0][0].getWidth() * 5) / 6;
      // Vertical gap for two rows with three gaps in a 100-pixel band (price height 40 plus 60);
      // 30-pixel keys give (100 - 60) / 3 = 13.
      int padY = (this.priceRect.getHeight() + 60 - this.digitImages[0][0].getHeight() * 2) / 3;

      // Number keys 0-9 in two rows of five
      for(int i = 0; i < 10; ++i) {
         ImageButton numberKey = new ImageButton();
         // The key's icon id is its digit.
         numberKey.setIconId(i);
         numberKey.setImages(this.digitImages[0][i], this.digitImages[1][i], this.digitImages[0][i]);
         // The column is i % 5 and the row i / 5, so key 7 lands in column 2 of the second row;
         // the extra 10 pixels push both rows down.
         numberKey.setPosition(this.digitRect.getX() + padX + i % 5 * (padX + numberKey.getWidth2()), this.digitRect.getY() + padY + i / 5 * (padY + numberKey.getHeight2()) + 10);
         // The touch area grows by 7 pixels on every side.
         numberKey.setBounds2(numberKey.getLeft() - 7, numberKey.getTop() - 7, numberKey.getWidth2() + 14, numberKey.getHeight2() + 14);
         numberKey.setClickListener(new ForwardClickListener(this, numberKey));
         this.widgetList.add(numberKey);
      }

      ImageWidget clearAmount = new ImageWidget();
      clearAmount.setImages(this.buttonImages[0][2], this.buttonImages[1][2], this.buttonImages[0][2]);
      // The clear button sits 15 pixels in from the left, centred in the button row and then
      // shifted 60 pixels down.
      clearAmount.setPosition(this.buttonRect.getX() + 15, this.buttonRect.getY() + (this.buttonRect.getHeight() - this.buttonImages[0][2].getHeight()) / 2 + 60);
      clearAmount.setClickListener(new ClearAmountTouch(this, clearAmount));
      ImageWidget confirmAmount = new ImageWidget();
      confirmAmount.setImages(this.buttonImages[0][3], this.buttonImages[1][3], this.buttonImages[0][3]);
      // The confirm button mirrors it, 15 pixels in from the right.
      confirmAmount.setPosition(this.buttonRect.getX() + this.buttonRect.getWidth() - this.buttonImages[0][3].getWidth() - 15, this.buttonRect.getY() + (this.buttonRect.getHeight() - this.buttonImages[0][3].getHeight()) / 2 + 60);
      confirmAmount.setIconId(confirmIconId);
      // ChainTouch forwards to the caller's action only when this button accepts the event.
      confirmAmount.setClickListener(new ChainTouch(this, confirmAmount, confirmAction));
      this.widgetList.add(clearAmount);
      this.widgetList.add(confirmAmount);
      // This must come after every add, since this container is what onCommand and draw use.
      this.widgets = new ItemContainer(this.widgetList);
   }

   // Lets the number key listeners feed a digit into the active field
   static void enterDigit(AmountDialog dialog, int digit) {
      dialog.inputDigit(digit);
   }

   /**
    * Paths are the name plus .png under /image/dialog/.
    */
   private void loadImages() {
      String[][] names = new String[][]{{"jian", "jia", "gengzheng", "queding"}, {"jian_1", "jia_1", "gengzheng_1", "queding_1"}};
      this.buttonImages = new Image[names.length][];

      for(int i = 0; i < names.length; ++i) {
         this.buttonImages[i] = new Image[names[i].length];

         for(int j = 0; j < names[i].length; ++j) {
            this.buttonImages[i][j] = ResourceLoader.getInstance().loadImage("/image/dialog/" + names[i][j] + ".png");
         }
      }

      int[] dims = new int[]{2, 10};
      // Reflective creation of a rectangular Image[2][10].
      this.digitImages = (Image[][])Array.newInstance(Image.class, dims);

      for(int i = 0; i < 10; ++i) {
         // Digit i uses i + "A.png" and i + "B.png", so key 3 uses 3A.png and 3B.png.
         this.digitImages[0][i] = ResourceLoader.getInstance().loadImage("/image/dialog/" + i + "A.png");
         this.digitImages[1][i] = ResourceLoader.getInstance().loadImage("/image/dialog/" + i + "B.png");
      }

   }

   @Override
   public void onCommand(ActionState arrow) {
      this.widgets.handleArrow((Arrow)arrow);
   }

   @Override
   public void draw(Graphics g) {
      // Anchor 20 is TOP|LEFT, placing the prebuilt frame at the dialog origin.
      g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
      // Widgets paint over the frame; the text below is drawn on top of them.
      this.widgets.paint(g);
      g.setColor(16777215);
      String countText = String.valueOf(this.count);
      String priceText = String.valueOf(this.price);
      // Anchor 24 is TOP|RIGHT, so the number ends 10 pixels inside the field's right edge and
      // grows leftward.
      if (this.count != 0) {
         g.drawString(countText, this.countRect.getX() + this.countRect.getWidth() - 10, this.countRect.getY() + (this.countRect.getHeight() - ScreenMetrics.fontHeight) / 2 + 2, 24);
      }

      if (this.price != 0) {
         g.drawString(priceText, this.priceRect.getX() + this.priceRect.getWidth() - 10, this.priceRect.getY() + (this.priceRect.getHeight() - ScreenMetrics.fontHeight) / 2 + 2, 24);
      }

      // The title is centred by subtracting its measured width from the row width.
      g.drawString(this.title, this.titleRect.getX() + (this.titleRect.getWidth() - ScreenMetrics.font.stringWidth(this.title)) / 2, this.titleRect.getY(), 20);
      // Blinking cursor in the active field
      if (this.activeField == 0) {
         // The cursor is drawn only on calls where the tick is a multiple of 10; the tick advances
         // after the check and wraps from 100 to 1, so after a wrap the next cursor appears at
         // tick 10.
         if (this.cursorTick % 10 == 0) {
            g.drawString("_", this.countRect.getX() + this.countRect.getWidth() - 12, this.countRect.getY() + 14, 20);
         }

         ++this.cursorTick;
         if (this.cursorTick >= 100) {
            this.cursorTick = 1;
         }
      } else if (this.activeField == 1) {
         if (this.cursorTick % 10 == 0) {
            g.drawString("_", this.priceRect.getX() + this.priceRect.getWidth() - 12, this.priceRect.getY() + 14, 20);
         }

         ++this.cursorTick;
         if (this.cursorTick >= 100) {
            this.cursorTick = 1;
         }
      }

   }

   /**
    * Returns 0 if nothing was entered or after a clear.
    */
   public int getCount() {
      return this.count;
   }

   public int getPrice() {
      return this.price;
   }

   static {
      messages = new String[]{"请输入数量和金额  单位:"};
      types = new String[]{"魔币", "银币", "金券", "金币"};
   }
}
