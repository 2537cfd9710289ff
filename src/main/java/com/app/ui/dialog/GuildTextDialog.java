/*
 * Edits a guild's notice (kind 0) or introduction (kind 1). The constructor sizes and buffers the
 * frame. init then queues GuildTextSetup to create the text field and adds a confirm button, whose
 * GuildTextSubmit handler calls submit. submit pauses audio, makes this dialog the packet callback
 * and sends the kind with the typed text. notify resumes audio; on a successful reply it writes
 * the text into the source screen's guild info, refreshes that screen and hides.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.guild.ui.GuildInfoScreen;
import com.app.resource.ResourceLoader;
import com.app.net.PacketHandler;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuildTextDialog extends AbstractDialog implements Listener {
   CustomEditText inputField;
   ImageWidget confirmButton;
   private GuildInfoScreen source = null;
   byte kind;
   private Image[] buttonImages = new Image[2];
   private RichText titleLabel;
   private ShortBox titleRect;
   ShortBox buttonRect;
   /**
    * Space reserved below the title for the input field and the confirm button: six font lines,
    * set in the static block.
    */
   private static final int buttonAreaHeight;

   public GuildTextDialog(byte kind, GuildInfoScreen source) {
      // Delegates layout to the other constructor with a close button, then attaches the screen to
      // update and makes the dialog non-closable. source is set only here, and the success path in
      // notify uses it.
      this(kind, true);
      this.source = source;
      this.kind = kind;
      this.closable = false;
   }

   public GuildTextDialog(byte kind, boolean withClose) {
      this.buttonImages[0] = ResourceLoader.getInstance().loadImage("/image/item/queding.png");
      this.buttonImages[1] = ResourceLoader.getInstance().loadImage("/image/item/queding_1.png");
      String prompt = null;
      if(kind == 0) {
         prompt = "请输入公会公告";
      } else if(kind == 1) {
         prompt = "请输入公会介绍";
      }

      this.titleLabel = RichText.create("/c" + prompt, 282);
      // The title wraps at 282 units, so its height is the number of wrapped lines times the font
      // height.
      int titleHeight = this.titleLabel.getLineCount() * ScreenMetrics.fontHeight;
      // With fontHeight 20 and a one-line title, the height is 120 + 20 + 42 = 182, so the top
      // lands at (384-182)/2 = 101. x = 170 centres the 300 width on 640.
      int dialogHeight = buttonAreaHeight + titleHeight + 8 + 4 + 30;
      this.bounds = new ShortBox(170, (384 - dialogHeight) / 2, 300, dialogHeight);
      this.titleRect = new ShortBox(this.bounds.getX() + 4 + 5, this.bounds.getY() + 4 + 5, 282, titleHeight);
      this.buttonRect = new ShortBox(this.bounds.getX() + 4 + 5, this.titleRect.getY() + this.titleRect.getHeight() + 10 + 2, 282, buttonAreaHeight);
      Graphics graphics = this.createBuffer();
      UiHelper.drawTiledRegion(graphics, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 294, 3, this.buttonRect.getY() - this.bounds.getY() - 5 - 2, 0);
      UiHelper.drawTiledRegion(graphics, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 294, 3, this.buttonRect.getY() - this.bounds.getY() - 5 - 2, 0);
      // kind must be set before init, because init uses it for the button id and GuildTextSetup
      // uses it to pick the length filter.
      this.kind = kind;
      this.init(withClose);
   }

   void submit(byte kind) {
      BaseScreen.pauseAudio();
      PacketHandler.getInstance().setCallback(this);
      PacketHandler.getInstance().sendByteText(kind, this.inputField.getText().toString());
   }

   private void init(boolean withClose) {
      // The field is not created here. inputField is assigned only once runOnMain runs
      // GuildTextSetup.
      this.runOnMain(new GuildTextSetup(this));
      this.confirmButton = new ImageWidget();
      this.confirmButton.setIconId(this.kind);
      // The button is centred on the 640-wide screen and sits 10 units above the frame's bottom
      // edge.
      this.confirmButton.setPosition((640 - this.buttonImages[0].getWidth()) / 2, this.bounds.getY() + this.bounds.getHeight() - this.buttonImages[0].getHeight() - 10);
      this.confirmButton.setImages(this.buttonImages[0], this.buttonImages[1], this.buttonImages[0]);
      this.confirmButton.setClickListener(new GuildTextSubmit(this));
      this.widgetList.add(this.confirmButton);
      if(withClose) {
         this.addCloseButton();
      }

      this.widgets = new ItemContainer(this.widgetList);
   }

   @Override
   public void notify(int code, Object data) {
      BaseScreen.resumeAudio();
      // The low byte is the result code, and 0 means the update succeeded.
      byte result = (byte)code;
      // The upper 16 bits carry the message id
      short messageId = (short)(code >> 16);
      switch(messageId) {
      case 4903:
         if(result == 0) {
            if(this.kind == 0) {
               this.source.guildInfo.label = this.inputField.getText().toString();
            } else if(this.kind == 1) {
               this.source.guildInfo.note = this.inputField.getText().toString();
            }

            this.source.refreshInfo();
            this.hide();
         }

         // The message text in data is shown whether or not the update succeeded.
         UiHelper.openFormDialog((String)data);
      default:
      }
   }

   @Override
   public void draw(Graphics graphics) {
      graphics.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
      this.titleLabel.drawLines(graphics, this.titleRect.getX(), this.titleRect.getY(), 0, 1, ScreenMetrics.fontHeight, 16777215);
      this.widgets.paint(graphics);
   }

   static {
      buttonAreaHeight = ScreenMetrics.fontHeight * 6;
   }
}
