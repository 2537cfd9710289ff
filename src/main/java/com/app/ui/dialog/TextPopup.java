/*
 * Shows a message in a scrollable, word-wrapped box inside a fixed 350 by 280 frame, with a close
 * button on the frame's top-right corner. onCommand offers each arrow event to the close button
 * and the scroll box first. If neither handles it and the arrow isDying outside the frame, the
 * popup hides. The frame art is drawn once into an offscreen Image and reused on every draw.
 */
package com.app.ui.dialog;

import com.app.cache.ImageCache;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Box;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextPopup extends BaseScreen {
   private ItemContainer controls;
   private ScrollableItemContainer messageBox;
   private Image background;
   private final int width = 350;
   private final int height = 280;
   /**
    * The frame sits at (145, 52); with its 350 width, that centres it on a 640-wide layout, since
    * (640 - 350) / 2 = 145.
    */
   private ShortBox dialogRect = new ShortBox(145, 52, 350, 280);
   private ShortBox innerRect;

   public TextPopup(String message) {
      // innerRect insets the frame by 10 on each side, giving 330 by 260 at (155, 62).
      this.innerRect = new ShortBox(this.dialogRect.getX() + 10, this.dialogRect.getY() + 10, this.dialogRect.getWidth() - 20, this.dialogRect.getHeight() - 20);
      this.createBackground();
      this.initContent(message);
   }

   private void initContent(String message) {
      WrappedTextWidget textWidget = new WrappedTextWidget(message, this.innerRect);
      ArrayList textItems = new ArrayList();
      textItems.add(textWidget);
      this.messageBox = new ScrollableItemContainer(textItems);
      // The scroll box bounds grow innerRect by PADDING on every side.
      this.messageBox.setBounds(this.innerRect.getX() - ScrollableItemContainer.PADDING, this.innerRect.getY() - ScrollableItemContainer.PADDING, this.innerRect.getWidth() + ScrollableItemContainer.PADDING * 2, this.innerRect.getHeight() + ScrollableItemContainer.PADDING * 2);
      this.messageBox.setDirection((byte)0);
      ImageButton closeButton = new ImageButton();
      Image closeImage = ImageCache.getInstance().getImage("/image/dialog/X_1");
      closeButton.setImages(closeImage, ImageCache.getInstance().getImage("/image/dialog/X_2"), closeImage);
      // The centre of the close image lands on the frame's top-right corner.
      closeButton.setPosition(this.dialogRect.getX() + this.dialogRect.getWidth() - closeImage.getWidth() / 2, this.dialogRect.getY() - closeImage.getHeight() / 2);
      // enlarge the touch area of the close button
      closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
      closeButton.setClickListener(new BackClickListener(this, closeButton));
      ArrayList children = new ArrayList();
      children.add(closeButton);
      children.add(this.messageBox);
      this.controls = new ItemContainer(children);
   }

   private void createBackground() {
      this.background = Image.createImage(this.dialogRect.getWidth(), this.dialogRect.getHeight());
      UiHelper.drawRoundFrame(this.background.getGraphics(), 0, 0, this.dialogRect.getWidth(), this.dialogRect.getHeight(), ImageCache.getInstance().getImage("/newui/corner_1.png"));
   }

   @Override
   public void onCommand(ActionState state) {
      Arrow arrow = (Arrow)state;
      // Only an arrow the controls leave unhandled can close the popup.
      if (!this.controls.handleArrow(arrow))
         if (arrow.isDying() && !this.isInRect(arrow))
            this.hide();

   }

   @Override
   public void draw(Graphics canvas) {
      // A black fill inset by 2 goes under the frame image, so the area inside the drawn frame has
      // a dark backing.
      UiHelper.fillColorRect(canvas, this.dialogRect.getX() + 2, this.dialogRect.getY() + 2, this.dialogRect.getWidth() - 4, this.dialogRect.getHeight() - 4, 0);
      canvas.drawImage(this.background, this.dialogRect.getX(), this.dialogRect.getY(), 20);
      this.controls.paint(canvas);
   }

   /**
    * Frame coordinates are in layout units, so they are scaled to screen pixels before being
    * compared with the arrow's position.
    */
   public boolean isInRect(Arrow arrow) {
      return Box.contains(arrow.getX(), arrow.getY(), ScreenMetrics.scaleX(this.dialogRect.getX()), ScreenMetrics.scaleY(this.dialogRect.getY()), ScreenMetrics.scaleX(this.dialogRect.getWidth()), ScreenMetrics.scaleY(this.dialogRect.getHeight()));
   }
}
