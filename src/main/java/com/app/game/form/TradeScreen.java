/*
 * Two-column trade panel: our side on the left, the partner's on the right, each with four item
 * rows, plus three action buttons and a close button. The constructor loads images, renders the
 * fixed background once and builds a tree of ItemContainers whose widgets carry the listeners in
 * this package. Those listeners and draw all read and write the shared GameState. show queues the
 * amount field, onCommand routes arrow events through the tree, and notify handles replies from
 * TradeMessageHandler. hide removes the field, resets GameState and clears the singleton, so the
 * next getInstance builds a new screen.
 */
package com.app.game.form;

import com.app.cache.PickCache;
import com.app.ui.dialog.TextDialog;
import com.app.f.item.ItemSlot2;
import com.app.player.stats.Hero;
import com.app.state2.GameState;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.main.task.MainTask;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TradeScreen extends BaseScreen implements Listener {
   /**
    * Set to null by hide, so the first getInstance after a hide loads and builds everything again.
    */
   private static TradeScreen instance;
   private Image background;
   private Image myAvatar;
   private Image otherAvatar;
   private Image[][] images;
   private ItemContainer root;
   /**
    * Created and removed only through runOnMain tasks, and null until NameFieldAction has run.
    */
   CustomEditText nameField;
   private final int panelWidth = 480;
   private final int panelHeight = 336;
   /**
    * Panel bounds in screen coordinates: 480 by 336 at 80,24, so the two columns split at x offset
    * 240.
    */
   final ShortBox area = new ShortBox(80, 24, panelWidth, panelHeight);
   /**
    * Top of the first item row, 81 px below the panel top; the rows and background stripes of both
    * columns start here.
    */
   private final int rowY;
   GameState gameState;

   private TradeScreen() {
      // The steps run in this order because loadImages reads gameState, drawBackground uses rowY
      // and the loaded images, and buildControls sizes the buttons from the images.
      this.rowY = this.area.getY() + 81;
      this.gameState = GameState.getInstance();
      this.loadImages();
      this.drawBackground();
      this.buildControls();
   }

   void showText(String text) {
      new TextDialog(text, -1, null, -1).show();
   }

   public static TradeScreen getInstance() {
      if(instance == null) {
         instance = new TradeScreen();
      }

      return instance;
   }

   private void loadImages() {
      // Sets 0 and 1 give the first and second images of each of the three buttons, set 2 is the
      // avatar frame, and set 3 holds the two images drawn over a side that is ready.
      String[][] imgNames = new String[][]{new String[]{"zhunbeiwanbi", "gengzheng", "quedinjiaoyi"}, new String[]{"zhunbeiwanbi_1", "gengzheng_1", "quedinjiaoyi_1"}, new String[]{"touxiangkuang_1"}, new String[]{"ready_trade", "ready_tradeFrame"}};
      this.images = new Image[imgNames.length][];

      for(int loader = 0; loader < imgNames.length; ++loader) {
         String set = "/image/dialog/";
         // Only set 2 is loaded from role_form; every other set comes from the dialog folder.
         if(loader == 2) {
            set = "/image/role_form/";
         }

         this.images[loader] = new Image[imgNames[loader].length];

         for(int i = 0; i < imgNames[loader].length; ++i) {
            this.images[loader][i] = ResourceLoader.getInstance().loadImage(set + imgNames[loader][i] + ".png");
         }
      }

      ResourceLoader imageLoader = ResourceLoader.getInstance();
      StringBuffer path = new StringBuffer("/image/touxiang/");
      // The avatar path is built from sex and job; for example, sex 0 and job 3 give
      // /image/touxiang/m_3.png.
      if(Hero.getInstance().info.sex == 0) {
         path.append("m_");
      } else {
         path.append("f_");
      }

      StringBuffer myPath = path.append(String.valueOf(Hero.getInstance().info.job)).append(".png");
      this.myAvatar = imageLoader.loadImage(myPath.toString());
      // the partner's avatar is only loaded again when it differs from our own
      if(this.gameState.lastState == Hero.getInstance().info.sex && this.gameState.prevState == Hero.getInstance().info.job) {
         this.otherAvatar = this.myAvatar;
      } else {
         ResourceLoader otherLoader = ResourceLoader.getInstance();
         StringBuffer otherPath = new StringBuffer("/image/touxiang/");
         // The partner's sex and job are read from lastState and prevState, with 0 choosing the m_
         // prefix as for the hero.
         if(this.gameState.lastState == 0) {
            otherPath.append("m_");
         } else {
            otherPath.append("f_");
         }

         StringBuffer otherFile = otherPath.append(String.valueOf(this.gameState.prevState)).append(".png");
         this.otherAvatar = otherLoader.loadImage(otherFile.toString());
      }

   }

   private void drawBackground() {
      // The fixed parts are drawn once into an offscreen image the size of the panel, so each draw
      // call only blits it and adds the text that changes.
      this.background = Image.createImage(this.area.getWidth(), this.area.getHeight());
      Graphics g = this.background.getGraphics();
      UiHelper.drawFrameBorder(g, 0, 0, this.area.getWidth(), this.area.getHeight());
      // The avatar frames sit at x 8 and 248 in panel coordinates, and each avatar is centred
      // within its frame.
      g.drawImage(this.images[2][0], 8, 8, 20);
      g.drawImage(this.images[2][0], 248, 8, 20);
      g.drawImage(this.myAvatar, (this.images[2][0].getWidth() - this.myAvatar.getWidth()) / 2 + 8, (this.images[2][0].getHeight() - this.myAvatar.getHeight()) / 2 + 8, 20);
      g.drawImage(this.otherAvatar, (this.images[2][0].getWidth() - this.otherAvatar.getWidth()) / 2 + 248, (this.images[2][0].getHeight() - this.otherAvatar.getHeight()) / 2 + 8, 20);

      int y;
      for(y = 0; y < 4; ++y) {
         g.setColor(40, 35, 35);
         // Stripes use panel coordinates, so the panel top is subtracted from rowY, and each
         // stripe is 2 px shorter than its row to leave a gap between rows.
         g.fillRect(10, this.rowY - this.area.getY() + y * ItemSlot2.getHeight4(), 198, ItemSlot2.getHeight4() - 2);
      }

      for(y = 0; y < 4; ++y) {
         g.setColor(40, 35, 35);
         // The partner's stripes use the same rows, starting 10 px past the panel midline.
         g.fillRect(this.area.getWidth() / 2 + 10, this.rowY - this.area.getY() + y * ItemSlot2.getHeight4(), 198, ItemSlot2.getHeight4() - 2);
      }

   }

   private void buildControls() {
      ArrayList list = new ArrayList();

      // Each of our four rows gets an icon slot, drawn by SlotLabelOverlayA and handled by
      // SlotClickListener, plus a 150 px label 58 px in, handled by ItemClickListener; the loop
      // index serves as both widgets' icon id.
      for(int i = 0; i < 4; ++i) {
         ItemSlot2 slot = new ItemSlot2();
         slot.setIconId(i);
         slot.setPosition(this.area.getX() + 10, this.rowY + i * ItemSlot2.getHeight4());
         slot.setIconRenderer(new SlotLabelOverlayA(this, slot));
         slot.setClickListener(new SlotClickListener(this, slot));
         list.add(slot);
         ImageWidget label = new ImageWidget();
         label.setPosition(this.area.getX() + 58, this.rowY + i * ItemSlot2.getHeight4());
         label.setWidth(150);
         label.setHeight(ItemSlot2.getHeight4());
         label.setIconId(i);
         label.setClickListener(new ItemClickListener(this, label));
         list.add(label);
      }

      ItemContainer mySlots = new ItemContainer(list);
      ArrayList otherList = new ArrayList();

      // The partner's rows mirror ours, shifted by half the panel width, but their listeners only
      // open item details.
      for(int i = 0; i < 4; ++i) {
         ItemSlot2 slot = new ItemSlot2();
         slot.setIconId(i);
         slot.setPosition(this.area.getX() + 10 + this.area.getWidth() / 2, this.rowY + i * ItemSlot2.getHeight4());
         slot.setIconRenderer(new SlotLabelOverlayB(this, slot));
         slot.setClickListener(new OpenItemDialogListener(this, slot));
         otherList.add(slot);
         ImageWidget label = new ImageWidget();
         label.setPosition(this.area.getX() + this.area.getWidth() / 2 + 58, this.rowY + i * ItemSlot2.getHeight4());
         label.setWidth(150);
         label.setHeight(ItemSlot2.getHeight4());
         label.setIconId(i);
         label.setClickListener(new OpenItemDialogListenerB(this, label));
         otherList.add(label);
      }

      ItemContainer otherSlots = new ItemContainer(otherList);
      ArrayList buttonList = new ArrayList();
      // Three buttons with four equal gaps; with 100 px images, spacing = (480 - 300) / 4 = 45,
      // which puts them at x offsets 45, 190 and 335.
      int spacing = (this.area.getWidth() - this.images[0][0].getWidth() * 3) / 4;

      for(int i = 0; i < 3; ++i) {
         ImageWidget button = new ImageWidget();
         button.setImages(this.images[0][i], this.images[1][i], this.images[0][i]);
         // The buttons sit 7 px above the bottom edge of the panel.
         button.setPosition(this.area.getX() + spacing + (this.images[0][i].getWidth() + spacing) * i, this.area.getY() + this.area.getHeight() - this.images[0][0].getHeight() - 7);
         // Index 0 submits, 1 clears and 2 runs TradeButtonListener, so this order must match the
         // image order in loadImages.
         if(i == 0) {
            button.setClickListener(new ConfirmTradeListener(this, button));
         } else if(i == 1) {
            button.setClickListener(new ClearTradeListener(this, button));
         } else {
            button.setClickListener(new TradeButtonListener(this, button));
         }

         buttonList.add(button);
      }

      ItemContainer buttons = new ItemContainer(buttonList);
      ImageButton closeButton = new ImageButton();
      Image closeImage = PickCache.getInstance().getImage("/image/dialog/X_1");
      closeButton.setImages(closeImage, PickCache.getInstance().getImage("/image/dialog/X_2"), closeImage);
      // Placing the top-left corner half an image up and left of the panel's top-right corner
      // centres the close button on that corner.
      closeButton.setPosition(this.area.getX() + this.area.getWidth() - closeImage.getWidth() / 2, this.area.getY() - closeImage.getHeight() / 2);
      // enlarge the touch area of the close button
      closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
      closeButton.setClickListener(new TradeCloseListener(this, closeButton));
      ArrayList all = new ArrayList();
      all.add(mySlots);
      all.add(otherSlots);
      all.add(buttons);
      all.add(closeButton);
      // The root container holds both columns, the button row and the close button, and both
      // onCommand and draw go through it.
      this.root = new ItemContainer(all);
   }

   private void addNameField() {
      // The view is added in a task queued by runOnMain, not directly in show.
      runOnMain(new NameFieldAction(this));
   }

   private void removeNameField() {
      runOnMain(new RemoveNameFieldAction(this));
   }

   @Override
   public void hide() {
      // The field removal is only queued here, so it may run after GameState has been reset and
      // the singleton cleared.
      this.removeNameField();
      super.hide();
      GameState.reset();
      // With instance cleared, the next getInstance builds a new screen against GameState as it
      // stands after the reset.
      instance = null;
      MainTask.getInstance().setEnabled(false);
   }

   @Override
   public void notify(int fullCode, Object data) {
      String text = (String)data;
      // Audio, paused by a listener before each request, is resumed on every reply.
      this.resumeAudio();
      // high 16 bits hold the message id, the low byte the result code
      byte code = (byte)fullCode;
      // For example, 0x0B090001 gives message id 2825 and code 1, so its text is shown.
      switch((short)(fullCode >> 16)) {
      case 2825:
         if(code > 0) {
            this.showText(text);
         } else {
            // A code of 0 or less removes the amount field through runOnMain.
            this.removeNameField();
         }
         break;
      case 2839:
         if(code > 0) {
            this.showText(text);
         }
         break;
      case 2849:
         // This case shows the text and closes the screen whatever the code is.
         this.showText(text);
         this.hide();
      default:
      }
   }

   @Override
   public void onCommand(ActionState cmd) {
      // Every command is cast to Arrow, and the root container hands it to the widgets and their
      // listeners.
      this.root.handleArrow((Arrow)cmd);
   }

   @Override
   public void draw(Graphics g) {
      g.drawImage(this.background, this.area.getX(), this.area.getY(), 20);
      // Each name is coloured by a level value: ours comes from the hero's rank, the partner's
      // from gameState.mode.
      g.setColor(UiHelper.getColorOfLevel(Hero.getInstance().info.rank));
      g.drawString(Hero.getInstance().info.name, this.area.getX() + 60, this.area.getY() + 25, 20);
      g.setColor(UiHelper.getColorOfLevel(this.gameState.mode));
      g.drawString(this.gameState.playerName, this.area.getX() + this.area.getWidth() / 2 + 60, this.area.getY() + 25, 20);
      // 16777215 is 0xFFFFFF, plain white, used for the labels and amounts.
      g.setColor(16777215);
      g.drawString("\u94f6\u5e01", this.area.getX() + 10, this.area.getY() + 54, 20);
      g.drawString("\u94f6\u5e01", this.area.getX() + this.area.getWidth() / 2 + 10, this.area.getY() + 54, 20);
      // Only the partner's amount is drawn here; ours appears further down once countA is 1 or 2.
      g.drawString(String.valueOf(this.gameState.score), this.area.getX() + this.area.getWidth() / 2 + 58, this.area.getY() + 54, 20);
      // Widgets are painted over the background and text, and the ready marks after the widgets,
      // so the marks lie on top.
      this.root.paint(g);
      // With countA 1 or 2, the stored level is shown and the ready frame covers our rows.
      if(this.gameState.countA == 1 || this.gameState.countA == 2) {
         g.setColor(16777215);
         g.drawString(String.valueOf(this.gameState.level), this.area.getX() + 58, this.area.getY() + 54, 20);
         g.drawImage(this.images[3][1], this.area.getX(), this.area.getY() + 80, 20);
         // The lower half of the frame is the same image drawn with MIDP transform 3, a 180-degree
         // rotation, directly below the upper half.
         g.drawRegion(this.images[3][1], 0, 0, this.images[3][1].getWidth(), this.images[3][1].getHeight(), 3, this.area.getX(), this.area.getY() + 80 + this.images[3][1].getHeight(), 20);
         g.drawImage(this.images[3][0], this.area.getX() + 64, this.area.getY() - this.images[3][0].getHeight() / 2, 20);
      }

      // The partner's side gets the same marks when countB is 1 or 2, but no amount is drawn with
      // them.
      if(this.gameState.countB == 1 || this.gameState.countB == 2) {
         g.drawImage(this.images[3][1], this.area.getX() + this.area.getWidth() / 2, this.area.getY() + 80, 20);
         g.drawRegion(this.images[3][1], 0, 0, this.images[3][1].getWidth(), this.images[3][1].getHeight(), 3, this.area.getX() + this.area.getWidth() / 2, this.area.getY() + 80 + this.images[3][1].getHeight(), 20);
         g.drawImage(this.images[3][0], this.area.getX() + this.area.getWidth() / 2 + 64, this.area.getY() - this.images[3][0].getHeight() / 2, 20);
      }

   }

   @Override
   public void show() {
      // The field is queued before the screen is shown.
      this.addNameField();
      super.show();
   }
}
