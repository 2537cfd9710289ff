/*
 * Shows the player's pets in a 4-column scrollable grid with one tile per capacity slot, plus a
 * PetMenu entry, all under a locked rootGroup. Tiles map to petList by icon id, so selectedPet
 * turns the focused tile into a PetInfo, or null for an empty tile. Popup and dialog choices
 * arrive in onArrowEvent, which pauses audio, registers this screen with ItemHandler2 and sends
 * the matching request. notify then resumes audio, splits the reply code and either rebuilds the
 * grid or shows a result dialog, and back keys trigger leave, which sends a refresh the same way.
 */
package com.app.pet.breed;

import com.app.player.stats.Hero;
import com.app.pet.PetScene;
import com.app.pet.PetInfo;
import com.app.camp.ui.PopupMenu;
import com.app.ui.dialog.PurchaseDialog;
import com.app.ui.dialog.TextDialog;
import com.app.menu.panel.PetMenu;
import com.app.net.ItemHandler2;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetListScreen extends BaseScreen implements Listener, ArrowListener, KeyListener {
   Image[][] images;
   private Image background;
   private ItemContainer rootGroup;
   ScrollableItemContainer petGrid;
   private ShortBox gridRect;
   private PetMenu addEntry;
   PopupMenu popupMenu;
   private TextDialog dialog;
   private int gap = 5;
   private final int tileHeight = 29;
   Font font = FontCache.getFont(14);
   /**
    * labels[2] and labels[3] bracket the pet count in the title; labels[0] is the hint drawn at
    * the bottom.
    */
   final String[] labels = new String[]{"抓宠小提示：当怪物血条显示为红色时才有可能捕捉成功。", "宠物栏空闲", "你当前拥有的宠物(", ")"};
   final String[] statusLabels = new String[]{"已召唤", "未召唤", "已死亡"};
   /**
    * Number of tiles the grid builds; it is parsed with Byte.parseByte, so it must fit in a byte.
    */
   byte capacity;
   ObjectList petList;
   private String title;

   public PetListScreen(Object petInfoList) {
      // params[0] is read through String.valueOf, so any value whose text is a byte number works;
      // params[1] must be an ObjectList.
      Object[] params = (Object[])petInfoList;
      this.capacity = Byte.parseByte(String.valueOf(params[0]));
      this.petList = (ObjectList)params[1];
      // For 3 pets and capacity 8 the count part reads (3/8).
      this.title = this.labels[2] + this.petList.size() + "/" + this.capacity + this.labels[3];
      this.loadImages();
      this.initControls();
   }

   /**
    * Replaces any previous dialog reference; the code is handed to TextDialog, and this screen is
    * set as its listener.
    */
   private void showDialog(String message, int petInspectResult) {
      this.dialog = new TextDialog(message, -1, this, petInspectResult);
      this.dialog.setListener(this);
      this.dialog.show();
   }

   private void loadImages() {
      String[][] pet = new String[][]{new String[]{"bg_1", "bg_2", "bg_3", "bg_4", "wupingkuang"}, new String[]{"bg_1"}, new String[]{"dikuang"}, new String[]{"di_1"}, new String[]{"xuanzhongkuang"}};
      this.images = new Image[pet.length][];
      for(int i = 0; i < pet.length; ++i) {
         this.images[i] = new Image[pet[i].length];

         for(int j = 0; j < pet[i].length; ++j) {
            // Rows 1 and 3 load from bag_form, row 0 from property, and rows 2 and 4 from team.
            String path = i != 1 && i != 3?(i == 0?"/image/property/":((i == 2 || i == 4)?"/image/team/":"/image/shop/")):"/image/bag_form/";
            this.images[i][j] = ResourceLoader.getInstance().loadImage(path + pet[i][j] + ".png");
         }
      }

      this.background = Image.createImage(640, 384);
      Graphics g = this.background.getGraphics();
      g.drawImage(this.images[0][3], 0, 0, 20);
      g.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
      g.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
      // The row 1 tile is drawn right-anchored at x 320 and then drawn again left-anchored from
      // 320, which centers the pair.
      g.drawImage(this.images[1][0], 320, this.images[0][3].getHeight(), 24);
      UiHelper.drawImageRegion(g, this.images[1][0], 320, this.images[0][3].getHeight(), 20, 2);
      // The grid fits 4 columns and 3 rows of tiles with a gap before, between and after them:
      // width 4w+25 and height 3h+20, centered horizontally at y 72.
      int rootWidth = this.images[2][0].getWidth() * 4 + this.gap * 5;
      int rootHeight = this.gap * 4 + this.images[2][0].getHeight() * 3;
      this.gridRect = new ShortBox((640 - rootWidth) / 2, 72, rootWidth, rootHeight);
   }

   /**
    * Creates capacity tiles, then wraps them in petGrid and builds rootGroup; notify calls it
    * again after a successful refresh, replacing both.
    */
   private void initControls() {
      ArrayList<BaseItem> items = new ArrayList<BaseItem>();
      int i = 0;
      while(true) {
         if(i >= this.capacity) {
            this.petGrid = new ScrollableItemContainer(items);
            // The scroll bounds extend the grid rectangle by PADDING on every side.
            this.petGrid.setBounds(this.gridRect.getX() - ScrollableItemContainer.PADDING, this.gridRect.getY() - ScrollableItemContainer.PADDING, this.gridRect.getWidth() + ScrollableItemContainer.PADDING * 2, this.gridRect.getHeight() + ScrollableItemContainer.PADDING * 2);
            this.petGrid.setVisibleCount(4);
            this.petGrid.setDirection((byte)0);
            this.initButtons();
            return;
         }

         ImageButton2 button = new ImageButton2();
         button.setImages(this.images[2][0], this.images[2][0], this.images[2][0]);
         // Tile i goes to column i%4 and row i/4, so tile 5 lands in column 1, row 1, one tile
         // plus one gap right and down from the first.
         button.setPosition(this.gridRect.getX() + this.gap + i % 4 * (this.images[2][0].getWidth() + this.gap), this.gridRect.getY() + this.gap + i / 4 * (this.images[2][0].getHeight() + this.gap));
         button.setIconId(i);
         button.setIconRenderer(new ItemSlotPainter(this, button));
         button.setClickListener(new ItemSlotClickListener(this, button));
         items.add(button);
         i++;
      }
   }

   private void initButtons() {
      ArrayList<BaseItem> items = new ArrayList<BaseItem>();
      this.addEntry = new PetMenu(this);
      this.addEntry.selectItem(2);
      items.add(this.addEntry);
      items.add(this.petGrid);
      this.rootGroup = new ItemContainer(items);
      this.rootGroup.setLocked(true);
   }

   /**
    * The focused tile's icon id is the petList index; tiles past the last pet give null, so with 3
    * pets tile 3 returns null.
    */
   private PetInfo selectedPet() {
      int selectedId = ((BaseItem)this.petGrid.getFocusedItem()).getIconId();
      return selectedId <= this.petList.size() - 1?(PetInfo)this.petList.get(selectedId):null;
   }

   /**
    * Pauses audio and sends a refresh with this screen as callback; notify resumes audio when the
    * reply arrives.
    */
   private void leave() {
      BaseScreen.pauseAudio();
      ItemHandler2.getInstance().setCallback(this);
      ItemHandler2.getInstance().sendRefresh();
   }

   @Override
   public void notify(int petList, Object localMsg) {
      BaseScreen.resumeAudio();
      byte result = (byte)petList;
      // the high 16 bits carry the message type, the low byte the result code
      short type = (short)(petList >> 16);
      // For example (3841 << 16) | 0 gives type 3841 and result 0; every nonzero result shows the
      // message in a dialog with code 0.
      switch(type) {
      case 3841:
         // A success carries the same [capacity, ObjectList] array as the constructor, so the
         // title and grid are rebuilt in place.
         if(result == 0) {
            Object[] params = (Object[])localMsg;
            this.capacity = Byte.parseByte(String.valueOf(params[0]));
            this.petList = (ObjectList)params[1];
            this.title = this.labels[2] + this.petList.size() + "/" + this.capacity + this.labels[3];
            this.initControls();
         } else {
            // A failure hides this screen and refreshes renderers before showing the error.
            this.hide();
            UiHelper.refreshRenderers();
            this.showDialog((String)localMsg, 0);
         }
         break;
      case 3857:
         if(result == 0) {
            // Successful 3857 and 3911 both release PetScene before reporting; they differ only in
            // dialog code 6 versus 5.
            PetScene.release();
            this.showDialog((String)localMsg, 6);
         } else {
            this.showDialog((String)localMsg, 0);
         }
         break;
      case 3861:
         if(result == 0) {
            this.showDialog((String)localMsg, 2);
         } else {
            this.showDialog((String)localMsg, 0);
         }
         break;
      case 3911:
         if(result == 0) {
            PetScene.release();
            this.showDialog((String)localMsg, 5);
         } else {
            this.showDialog((String)localMsg, 0);
         }
         break;
      case 3913:
         if(result == 0) {
            // Only a successful 3913 sets stage.
            Hero.getInstance().info.stage = 1;
            this.showDialog((String)localMsg, 2);
         } else {
            this.showDialog((String)localMsg, 0);
         }
      }

   }

   @Override
   public void onCommand(ActionState state) {
      this.rootGroup.handleArrow((Arrow) state);
   }

   @Override
   public void draw(Graphics g) {
      UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
      g.drawImage(this.background, 0, 0, 20);
      g.setColor(0xFFF3A4);
      // The title is centered at y 49 in the default font; the hint switches to this screen's
      // font, is bottom-anchored at y 364, and the default font is restored after.
      g.drawString(this.title, (640 - ScreenMetrics.font.stringWidth(this.title)) / 2, 49, 20);
      this.rootGroup.paint(g);
      g.setFont(this.font);
      g.setColor(0xFFF3A4);
      g.drawString(this.labels[0], (640 - this.font.stringWidth(this.labels[0])) / 2, 364, Graphics.BOTTOM | Graphics.LEFT);
      g.setFont(ScreenMetrics.font);
   }

   @Override
   public boolean onKey(int index) {
      // Keys 2, 5 and 6 all leave; the key is never consumed.
      if(index == 2 || index == 5 || index == 6) {
         this.leave();
      }

      return false;
   }

   @Override
   public boolean onArrowEvent(Arrow state, int index) {
      // indices 200..209 come from the popup menu
      if(index >= 200 && index < 210) {
         // The popup is hidden and its reference dropped before the action runs.
         this.popupMenu.hide();
         this.popupMenu = null;
      }

      // Each request branch pauses audio and registers the callback before sending, pairing with
      // resumeAudio in notify.
      if(index == 200) {
         BaseScreen.pauseAudio();
         PetInfo pet = this.selectedPet();
         ItemHandler2.getInstance().setCallback(this);
         ItemHandler2.getInstance().sendBuy(pet.id);
      } else if(index == 201) {
         PetInfo pet = this.selectedPet();
         (new PurchaseDialog((byte)2, pet.id, pet.getFullTitle())).show();
      } else if(index == 202) {
         // Release asks first: the dialog is created with this screen and code 4, the code the
         // index-4 branch below handles.
         this.dialog = new TextDialog("确定将这个宠物放生？你将失去这个宠物。", 0, this, 4);
         this.dialog.show();
      } else if(index == 203) {
         BaseScreen.pauseAudio();
         PetInfo pet = this.selectedPet();
         ItemHandler2.getInstance().setCallback(this);
         ItemHandler2.getInstance().sendUseItem(pet.id, (byte)0, (byte)0, (byte)0);
      } else if(index == 204) {
         BaseScreen.pauseAudio();
         PetInfo pet = this.selectedPet();
         ItemHandler2.getInstance().setCallback(this);
         ItemHandler2.getInstance().sendSell(pet.id);
      } else if(index == 4) {
         // Hides and clears the confirmation before sending, and reads the pet again from the
         // current focus.
         this.dialog.hide();
         this.dialog = null;
         PetInfo pet = this.selectedPet();
         BaseScreen.pauseAudio();
         ItemHandler2.getInstance().setCallback(this);
         ItemHandler2.getInstance().sendDiscard(pet.id);
      }

      return false;
   }

   @Override
   public void show() {
      super.show();
      // Here the caches are cleared after the base screen is shown.
      UiHelper.resetCaches();
   }
}
