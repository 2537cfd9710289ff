/*
 * A screen that holds a close bar and a close button in a locked container over the shared bag
 * background and stats. Hiding it, by the close button or by sellAndClose, shows the owning
 * TradeScreen again. Arrow input goes straight to the container.
 */
package com.app.bag.ui;

import com.app.f.item.ItemSlot;
import com.app.state2.GameState;
import com.app.game.form.TradeScreen;
import com.app.cache.PickCache;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.d.battle.BagPanel;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ItemContainer;
import com.app.font.UiHelper;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DialogScreen extends BaseScreen {
   private TradeScreen owner;
   private byte kind;
   private BagPanel closeBar;
   private ArrayList components;
   private ItemContainer rootPanel;

   public DialogScreen(TradeScreen owner, byte kind) {
      this.owner = owner;
      this.kind = kind;
      this.initState();
      this.buildUi();
   }

   private void paintOverlay(Graphics g) {
      BagScreen.getInstance().drawStats(g);
   }

   private void initState() {
   }

   private void buildUi() {
      this.components = new ArrayList();
      // The bar reports to this screen as its listener.
      this.closeBar = new BagPanel((byte)15);
      this.closeBar.setListener(this);
      this.components.add(this.closeBar);
      Image normalImage = PickCache.getInstance().getImage("/image/dialog/X_1");
      Image pressedImage = PickCache.getInstance().getImage("/image/dialog/X_2");
      ImageButton closeButton = new ImageButton();
      closeButton.setImages(normalImage, pressedImage, normalImage);
      // Places the button in the top-right corner of the 640-pixel-wide screen.
      closeButton.setPosition(640 - normalImage.getWidth(), 0);
      // enlarge the touch area by 12 pixels on each side
      closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
      closeButton.setClickListener(new CloseListener(this, closeButton));
      this.components.add(closeButton);
      this.rootPanel = new ItemContainer(this.components);
      this.rootPanel.setLocked(true);
   }

   @Override
   public void hide() {
      // The owner can be null, and then only this screen is hidden.
      if(this.owner != null) {
         this.owner.setShown(true);
      }

      // Scrolling on the bar stops before the base hide runs.
      this.closeBar.stopScroll();
      super.hide();
   }

   @Override
   public void onCommand(ActionState state) {
      // The state must be an Arrow, or the cast throws a ClassCastException.
      this.rootPanel.handleArrow((Arrow)state);
   }

   public void sellAndClose(ItemSlot slot, byte type) {
      if(slot != null) {
         // A null slot skips the put, but the screen is still hidden.
         GameState.getInstance().putItem(slot, type);
      }

      this.hide();
   }

   @Override
   public void draw(Graphics g) {
      // Uses the same layering as BagScreen2: fill and background first, then the widgets, then
      // the stats on top.
      UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
      BagScreen.getInstance().drawBackground(g);
      this.rootPanel.paint(g);
      this.paintOverlay(g);
   }
}
