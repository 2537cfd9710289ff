/*
 * A bag screen that puts a shop menu panel, a tab bar and a batch-sell button into one locked
 * container, sends arrow input into that container and runs the batch-sell flow. The sell button's
 * listener opens a quality list whose choice comes back to onArrowEvent as a command from 2000.
 * That command opens a confirmation dialog that answers with a command from 2010, and that answer
 * sends the chosen quality to the server. Audio is paused before each server request, and notify,
 * the callback this screen registers with both handlers, resumes it.
 */
package com.app.bag.ui;

import com.app.player.stats.Hero;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.TextDialog;
import com.app.menu.panel.BaseMenu;
import com.app.menu.panel.ShopMenu;
import com.app.menu.panel.ShopMenu2;
import com.app.net.ItemPacketHandler;
import com.app.net.ServerMessageHandler2;
import com.app.cache.PickCache;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.d.battle.BagPanel;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ItemStyles;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BagScreen2 extends BaseScreen implements Listener, ArrowListener {
   private Image[][] images;
   private BagPanel tabBar;
   private ArrayList components;
   private ItemContainer rootPanel;
   private BaseScreen subScreen;
   private TextDialog confirmDialog;
   DoubleListDialog batchSellDialog;
   private BaseMenu contentPanel;

   public BagScreen2(byte menuType) {
      this.loadImages();
      // Type 0 picks ShopMenu2 and any other value picks ShopMenu; the panel must exist before
      // buildUi, which adds it to the component list.
      if(menuType == 0) {
         this.contentPanel = new ShopMenu2(this);
      } else {
         this.contentPanel = new ShopMenu(this);
      }

      this.contentPanel.selectItem(1);
      this.buildUi();
   }

   private void openScreen(byte quality) {
      this.pauseAudio();
      ServerMessageHandler2.getInstance().setCallback(this);
      ServerMessageHandler2.getInstance().sendTriple(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(), quality);
   }

   private void showConfirm(String text, int type, int command) {
      this.confirmDialog = new TextDialog(text, type, this, command);
      this.confirmDialog.show();
   }

   private void paintOverlay(Graphics g) {
      BagScreen.getInstance().drawStats(g);
   }

   private void loadImages() {
      // Builds a two-row, one-column table, so images[0][0] and images[1][0] are the only entries
      // buildUi reads.
      String[][] names = new String[][]{{"maichu"}, {"maichu_1"}};
      this.images = new Image[names.length][];

      for(int i = 0; i < names.length; ++i) {
         this.images[i] = new Image[names[i].length];

         for(int j = 0; j < names[i].length; ++j) {
            this.images[i][j] = PickCache.getInstance().getImage("/image/bag_form/" + names[i][j] + ".png");
         }
      }

   }

   private void buildUi() {
      ImageWidget sellButton = new ImageWidget();
      // The first and third states share images[0][0].
      sellButton.setImages(this.images[0][0], this.images[1][0], this.images[0][0]);
      // Right-aligns the button against the 640-pixel screen width.
      sellButton.setPosition(640 - this.images[0][0].getWidth(), 76);
      sellButton.setClickListener(new BatchSellListener(this, sellButton));
      this.components = new ArrayList();
      this.components.add(this.contentPanel);
      this.tabBar = new BagPanel((byte)5);
      this.components.add(this.tabBar);
      this.components.add(sellButton);
      // The components are added in the order content panel, tab bar, sell button.
      this.rootPanel = new ItemContainer(this.components);
      this.rootPanel.setLocked(true);
   }

   @Override
   public void hide() {
      if(this.subScreen != null) {
         this.subScreen.setShown(true);
      }

      this.tabBar.stopScroll();
      super.hide();
   }

   @Override
   public void notify(int id, Object data) {
      this.resumeAudio();
   }

   @Override
   public void onCommand(ActionState state) {
      // The state must be an Arrow, or the cast throws a ClassCastException.
      this.rootPanel.handleArrow((Arrow)state);
   }

   public void setSubScreen(BaseScreen screen) {
      this.contentPanel.setCallbackScreen(screen);
   }

   @Override
   public void draw(Graphics g) {
      // Painting order sets the layering: the fill and the shared background go first, then the
      // widgets, and the stats overlay goes last so it is on top.
      UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
      BagScreen.getInstance().drawBackground(g);
      this.rootPanel.paint(g);
      this.paintOverlay(g);
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int command) {
      // 2000-2009: quality picked in the batch sell list, 2010-2019: sale of that quality confirmed
      if(command == 117) {
         // The confirm dialog must still be open here, because hide() on a null field throws.
         this.confirmDialog.hide();
         this.confirmDialog = null;
         this.pauseAudio();
         ItemPacketHandler.getInstance().setCallback(this);
         ItemPacketHandler.getInstance().sendItemQueryByte((byte)1, (short)0);
      } else if(command >= 2000 && command < 2010) {
         // For example, command 2002 gives quality 2, and its confirmation dialog answers with
         // command 2012.
         int quality = command - 2000;
         this.showConfirm("确定卖出背包内所有成色为“" + RichText.colorTag(RichText.toColorString(ItemStyles.colors[quality]), ItemStyles.colorNames[quality]) + "”－的" + RichText.colorTag(RichText.toColorString(ItemStyles.colors[quality]), ItemStyles.qualityNames[quality]) + "装备？", 0, 2010 + quality);
      } else if(command >= 2010 && command < 2020) {
         // Both dialogs must be non-null when this branch runs; they are cleared before the
         // request so a later command cannot reuse them.
         this.confirmDialog.hide();
         this.confirmDialog = null;
         this.batchSellDialog.hide();
         this.batchSellDialog = null;
         this.openScreen((byte)(command - 2010));
      }

      // Each command returns true, including ones that match no branch.
      return true;
   }

   @Override
   public void show() {
      UiHelper.resetCaches();
      super.show();
   }
}
