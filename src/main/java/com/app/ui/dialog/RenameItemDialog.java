/*
 * Dialog for renaming the SettingsTable.names entry at a given index, sized from the font height.
 * confirmRename sends the new text through PacketHandler with this dialog as callback, and notify
 * handles the reply. When the reply's low byte is 0, notify stores the name, re-lays out the
 * parent and hides the dialog. setParent must have been given a GuildTitleScreen before that
 * reply, or the cast in notify fails.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.data.record.SettingsTable;
import com.app.guild.ui.GuildTitleScreen;
import com.app.net.PacketHandler;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RenameItemDialog extends AbstractDialog implements Listener {
   CustomEditText nameInput;
   ImageWidget okButton;
   private BaseScreen parent = null;
   private int index = 0;
   /**
    * rowHeight is six font lines, set in the static block, and sizes the area holding the old and
    * new title rows.
    */
   private static final int rowHeight;
   private Image[] buttonImages;
   private RichText label;
   private ShortBox inputRect;
   ShortBox contentRect;

   public RenameItemDialog(int idx) {
      this(idx, true);
   }

   public RenameItemDialog(int idx, boolean showCloseButton) {
      this.closable = false;
      this.index = idx;
      this.buttonImages = new Image[2];
      this.buttonImages[0] = ResourceLoader.getInstance().loadImage("/image/item/queding.png");
      this.buttonImages[1] = ResourceLoader.getInstance().loadImage("/image/item/queding_1.png");
      this.label = RichText.create("/c请输入称号", 282);
      int labelHeight = this.label.getLineCount() * ScreenMetrics.fontHeight;
      // The height adds the row area, the label lines and fixed padding of 42. For example, a
      // fontHeight of 20 with one label line gives 120 + 20 + 42 = 182.
      int boxHeight = rowHeight + labelHeight + 8 + 4 + 30;
      // The box is centred on a 640 by 384 layout: x = (640 - 300) / 2 = 170, and y = (384 - 182)
      // / 2 = 101 for the example height.
      this.bounds = new ShortBox(170, (384 - boxHeight) / 2, 300, boxHeight);
      this.inputRect = new ShortBox(this.bounds.getX() + 4 + 5, this.bounds.getY() + 4 + 5, 282, labelHeight);
      this.contentRect = new ShortBox(this.bounds.getX() + 4 + 5, this.inputRect.getY() + this.inputRect.getHeight() + 10 + 2, 282, rowHeight);
      Graphics graphics = this.createBuffer();
      UiHelper.drawTiledRegion(graphics, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 294, 3, this.contentRect.getY() - this.bounds.getY() - 5 - 2, 0);
      UiHelper.drawTiledRegion(graphics, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 294, 3, this.contentRect.getY() - this.bounds.getY() - 5 - 2, 0);
      this.initControls(showCloseButton);
   }

   private void drawText(Graphics canvas) {
      canvas.drawString("原称号：" + SettingsTable.getInstance().names[this.index], this.contentRect.getX() + 10, this.contentRect.getY() + 20, 20);
      canvas.drawString("修改为：", this.contentRect.getX() + 10, this.contentRect.getY() + 60, 20);
   }

   private void initControls(boolean showCloseButton) {
      // NameFieldSetup reads bounds and contentRect, so both must already be set when this runs,
      // as they are in the constructor.
      this.runOnMain(new NameFieldSetup(this));
      this.okButton = new ImageWidget();
      // The OK button is centred on the 640-wide layout and sits 10 above the bottom of the box.
      this.okButton.setPosition((640 - this.buttonImages[0].getWidth()) / 2, this.bounds.getY() + this.bounds.getHeight() - this.buttonImages[0].getHeight() - 10);
      this.okButton.setImages(this.buttonImages[0], this.buttonImages[1], this.buttonImages[0]);
      this.okButton.setClickListener(new RenameConfirmListener(this));
      this.widgetList.add(this.okButton);
      if (showCloseButton) {
         this.addCloseButton();
      }

      this.widgets = new ItemContainer(this.widgetList);
   }

   @Override
   public void notify(int event, Object data) {
      BaseScreen.resumeAudio();
      byte buttonIndex = (byte)event;
      // The high 16 bits select the reply type and the low byte the button; only type 4913 is
      // acted on.
      switch ((short)(event >> 16)) {
         case 4913:
            if (buttonIndex == 0) {
               SettingsTable.getInstance().names[this.index] = this.nameInput.getText().toString();
               SettingsTable.getInstance().label = this.nameInput.getText().toString();
               ((GuildTitleScreen)this.parent).initLayout();
               this.hide();
            }

            // The data string is shown for any button of this type, and the case then falls into
            // an empty default.
            UiHelper.openFormDialog((String)data);
         default:
      }
   }

   public void setParent(BaseScreen screen) {
      this.parent = screen;
   }

   @Override
   public void draw(Graphics canvas) {
      canvas.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
      this.label.drawLines(canvas, this.inputRect.getX(), this.inputRect.getY(), 0, 1, ScreenMetrics.fontHeight, 16777215);
      this.widgets.paint(canvas);
      this.drawText(canvas);
   }

   public void confirmRename() {
      BaseScreen.pauseAudio();
      // The callback is set before sending, so notify receives the reply.
      PacketHandler.getInstance().setCallback(this);
      PacketHandler.getInstance().sendByteTextOp48(SettingsTable.getInstance().keys[this.index], this.nameInput.getText().toString());
   }

   static {
      rowHeight = ScreenMetrics.fontHeight * 6;
   }
}
