/*
 * Runs the equipment enchanting screen: the player places a piece of equipment, a blueprint and up
 * to four materials, then confirms to send them to the server. Cells and buttons are built into
 * nested ItemContainers, and their listeners and renderers read this screen's public fields
 * directly. A server reply (notify) carrying a MapSection supplies the cost texts and fills the
 * material cells from its entries as unfilled placeholders. The player then supplies each
 * material, which moves it out of the bag until clearSlots returns it.
 */
package com.app.craft.ui;

import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.bag.ui.ItemGridPanel;
import com.app.ui.dialog.TextDialog;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.game.item.condition.SlotChainCondition;
import com.app.f.level.section.MapSection;
import com.app.player.stats.Hero;
import com.app.net.ItemPacketHandler2;
import com.app.cache.PickCache;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CraftScreen extends BaseScreen implements Listener , Overlay , ArrowListener {
	/**
	 * Locked root holding slotGrid, bagGroup (the slot cells) and materialGroup (the buttons); all
	 * arrow input enters here.
	 */
	private ItemContainer rootGroup;
	ItemContainer bagGroup;
	private ItemContainer materialGroup;
	private ShortBox panelRect;
	private int margin = 2;
	private Image background;
	/**
	 * Only referenced and never taken out of ItemList, so clearSlots leaves it alone.
	 */
	public ItemSlot equipItem;
	public ItemSlot amuletItem;
	public byte[] itemBytes;
	public MapSection itemInfo;
	public String costText = "0";
	public String moneyText = "0";
	private Image[][] images;
	private RichText tipText = RichText.create("装备附魔是100％成功的，附魔后随机获得魔法属性，可多次重复附魔更新附魔属性。材料不足时，请点击下面的按钮进入商城购买。" , 200);
	/**
	 * Each entry is either a placeholder from server info (materialFilled false) or an item taken
	 * from the bag (true).
	 */
	public ItemSlot[] materials = new ItemSlot[4];
	/**
	 * True only while amuletItem has been removed from ItemList by setAmulet and must be given
	 * back by setAmulet or clearSlots.
	 */
	public boolean hasAmulet = false;
	public boolean[] materialFilled = new boolean[4];
	/**
	 * Both start true and notify clears them once server info arrives; after that, empty material
	 * cells stop drawing the lock image.
	 */
	public boolean emptyMaterialDraw = true;
	public boolean emptyAmuletDraw = true;
	/**
	 * Holds whichever confirm dialog is open so that onArrowEvent can hide it.
	 */
	TextDialog pendingDialog = null;
	private com.app.menu.panel.CraftScreen slotGrid = new com.app.menu.panel.CraftScreen(this , 4);

	void openSelector(int index) {
		// Index 0 is the blueprint cell and any other index is a material cell; the picker filters
		// by a SlotChainCondition built from that index and the current itemInfo.
		String title = index == 0 ? "请放入附魔图纸" : "请放入材料";
		ItemGridPanel panel = new ItemGridPanel(title , new SlotChainCondition(index , this.itemInfo) , false , (byte)34);
		panel.setParentScreen(this);
		panel.show();
	}

	private void drawInfo(Graphics g) {
		g.setColor(0xffffff);
		int tx = this.panelRect.getX() + 5;
		int ty = this.panelRect.getY();
		g.drawString("放入装备" , tx , ty , 20);
		// Labels sit 80 px apart, matching the 80 px row offsets of the cells in buildWidgets.
		ty += 80;
		g.drawString("放入附魔图纸" , tx , ty , 20);
		ty += 80;
		g.drawString("放入材料" , tx , ty , 20);
		ty += ScreenMetrics.fontHeight + 55;
		g.drawString("消耗活力：" , tx , ty , 20);
		g.drawString(this.costText + " / " + Hero.getInstance().info.money , tx + ScreenMetrics.font.stringWidth("消耗活力：") + 5 , ty , 20);
		// Moves x past the whole cost string plus 20 px so the money label follows it; for
		// example, a 120 px string starting at tx 305 puts the label at 445.
		tx += ScreenMetrics.font.stringWidth("消耗活力：" + this.costText + " / " + Hero.getInstance().info.money) + 20;
		g.drawString("魔币：" , tx , ty , 20);
		tx += ScreenMetrics.font.stringWidth("魔币：") + 5;
		g.drawString(this.moneyText , tx , ty , 20);
		tx += ScreenMetrics.font.stringWidth(this.moneyText) + 10;
		g.drawImage(this.images[1][1] , tx , ty , 20);
		g.setColor(0xfcfc8d);
		g.setFont(FontCache.getFont(20));
		g.drawString("友情提示" , this.panelRect.getX() + 410 , this.panelRect.getY() + 17 , 20);
		g.setFont(FontCache.getFont(16));
		// The tip wraps at 200 px, so it fits the 200-wide framed box drawn at x+352 in
		// buildImages.
		this.tipText.drawLines(g , this.panelRect.getX() + 360 , this.panelRect.getY() + 60 , 0 , this.tipText.getLineCount() , ScreenMetrics.fontHeight , 0xfcfc8d);
		g.setFont(ScreenMetrics.font);
	}

	private void buildImages() {
		// By use, rows 0 and 1 compose the background, images[1][1] sits after moneyText, rows 2
		// and 3 are the image pairs for each button, images[4][0] sizes the panel and row 5 frames
		// the tip box.
		String[][] imageList = new String[][]{{"bg_1" , "bg_2" , "bg_3" , "bg_4"}, {"bg_1" , "mobi"}, {"chakanxiangqing" , "querenfumo" , "shangchenggouwu"}, {"chakanxiangqing_1" , "querenfumo_1" , "shangchenggouwu_1"}, {"kuang_1" , "kuang_2"}, {"tishikuang" , "imageLine" , "imageCorner"}};
		this.images = new Image[imageList.length][];
		int i = 0;
		while (i < imageList.length) {
			this.images[i] = new Image[imageList[i].length];
			int j = 0;
			while (j < imageList[i].length) {
				String path = "/image/neerby/";
				// The folder depends on the row: row 1 uses bag_form, row 0 property, rows 2, 3
				// and 5 craft, and row 4 keeps the default.
				if (i == 1) {
					path = "/image/bag_form/";
				} else if (i == 0) {
					path = "/image/property/";
				} else if (i == 2 || i == 3 || i == 5) {
					path = "/image/craft/";
				}
				this.images[i][j] = PickCache.getInstance().getImage(path + imageList[i][j] + ".png");
				++j;
			}
			++i;
		}
		// Static parts are rendered once onto a 640x384 image, so draw only blits it on each
		// frame.
		this.background = Image.createImage(640 , 384);
		Graphics bg = this.background.getGraphics();
		bg.drawImage(this.images[0][3] , 0 , 0 , 20);
		bg.drawImage(this.images[0][2] , 0 , this.images[0][3].getHeight() , 20);
		// Anchor 24 is TOP|RIGHT, so this copy ends flush at the right edge, x=640.
		bg.drawImage(this.images[0][2] , 640 , this.images[0][3].getHeight() , 24);
		// Two copies of images[1][0] are centered side by side; a 200 px wide image starts at
		// (640-400)/2 = 120 and its second copy at 320.
		bg.drawImage(this.images[1][0] , (640 - this.images[1][0].getWidth() * 2) / 2 , this.images[0][3].getHeight() , 20);
		UiHelper.drawImageRegion(bg , this.images[1][0] , (640 - this.images[1][0].getWidth() * 2) / 2 + this.images[1][0].getWidth() , this.images[0][3].getHeight() , 20 , 2);
		// The panel is one frame plus two margins wide and seven frames plus seven margins tall,
		// centered on x=320 and then shifted by one margin; a 40x40 frame with margin 2 gives
		// width 44, x 300 and height 294.
		this.panelRect = new ShortBox(320 - (this.margin * 2 + this.images[4][0].getWidth()) / 2 + this.margin , 59 , this.margin * 2 + this.images[4][0].getWidth() , this.margin * 7 + this.images[4][0].getHeight() * 7);
		UiHelper.fillColorRect(bg , this.panelRect.getX() + 352 , this.panelRect.getY() + 10 , 200 , 246 , 0);
		UiHelper.drawTiledRegion(bg , this.images[5][1] , 0 , 0 , this.images[5][1].getWidth() , this.images[5][1].getHeight() , 200 , this.panelRect.getX() + 352 , this.panelRect.getY() + 45 , 0);
		UiHelper.drawRoundFrame(bg , this.panelRect.getX() + 352 , this.panelRect.getY() + 10 , 200 , 246 , this.images[5][2]);
	}

	private void buildWidgets() {
		// Called again on every slot change, so all cells, buttons and containers are replaced by
		// new objects each time.
		ArrayList cells = new ArrayList();
		ArrayList actions = new ArrayList();
		ItemCell slot0 = new ItemCell();
		// Cell ids tie each cell to a slot: 10 is the equipment, 0 the blueprint, and 1 to 4 a
		// material index plus one.
		slot0.setIconId(10);
		slot0.setPosition(this.panelRect.getX() + 10 , this.panelRect.getY() + ScreenMetrics.fontHeight);
		slot0.setIconRenderer(new EquipSlotRenderer(this, slot0));
		slot0.setClickListener(new EquipSlotListener(this, slot0));
		cells.add(slot0);
		int i = 0;
		// This loop runs once and creates the single blueprint cell, id 0.
		while (i < 1) {
			final ItemCell slot = new ItemCell();
			slot.setIconId(i);
			slot.setPosition(this.panelRect.getX() + 10 + (ItemSlot2.getWidth4() + 20) * i , this.panelRect.getY() + 80 + ScreenMetrics.fontHeight);
			slot.setIconRenderer(new AmuletSlotRenderer(this, slot));
			slot.setClickListener(new AmuletSlotListener(this, slot));
			cells.add(slot);
			++i;
		}
		i = 0;
		while (i < 4) {
			final ItemCell slot = new ItemCell();
			slot.setIconId(i + 1);
			slot.setPosition(this.panelRect.getX() + 10 + (ItemSlot2.getWidth4() + 20) * i , this.panelRect.getY() + 160 + ScreenMetrics.fontHeight);
			slot.setIconRenderer(new MaterialSlotRenderer(this, slot));
			slot.setClickListener(new MaterialSlotListener(this, slot));
			cells.add(slot);
			++i;
		}
		i = 0;
		// Buttons get ids 0 and 1 and share CraftActionListener, whose branches handle codes 0 and
		// 1.
		while (i < 2) {
			final ImageWidget btn = new ImageWidget();
			btn.setIconId(i);
			btn.setImages(this.images[2][i] , this.images[3][i] , this.images[2][i]);
			if (i == 0) {
				btn.setPosition(this.panelRect.getX() + 30 , this.panelRect.getY() + 275);
			} else if (i == 1) {
				btn.setPosition(this.panelRect.getX() + 180 , this.panelRect.getY() + 275);
			}
			btn.setClickListener(new CraftActionListener(this, btn));
			actions.add(btn);
			++i;
		}
		ImageWidget shop = new ImageWidget();
		shop.setIconId(0);
		shop.setImages(this.images[2][2] , this.images[3][2] , this.images[2][2]);
		shop.setPosition(this.panelRect.getX() + 400 , this.panelRect.getY() + 275);
		shop.setClickListener(new CraftEntryHandler(this, shop));
		actions.add(shop);
		this.bagGroup = new ItemContainer(cells);
		this.bagGroup.setLocked(false);
		this.materialGroup = new ItemContainer(actions);
		ArrayList top = new ArrayList();
		top.add(this.slotGrid);
		top.add(this.bagGroup);
		top.add(this.materialGroup);
		this.rootGroup = new ItemContainer(top);
		this.rootGroup.setLocked(true);
	}

	public CraftScreen() {
		// buildImages must come first because it sets the images and panelRect that buildWidgets
		// reads.
		this.buildImages();
		this.buildWidgets();
	}

	final void openEquipSelect() {
		SlotChainCondition slot0Cond = new SlotChainCondition(10 , this.itemInfo);
		ItemGridPanel panel = new ItemGridPanel("请选择装备" , slot0Cond , false , (byte)33);
		panel.setParentScreen(this);
		panel.show();
	}

	private void resetSlots() {
		this.amuletItem = null;
		this.materials = new ItemSlot[4];
		this.materialFilled = new boolean[4];
		this.hasAmulet = false;
	}

	public void hide() {
		// Gives the placed blueprint and materials back to the bag, then detaches the packet
		// listener so later replies do not reach this hidden screen.
		this.clearSlots();
		this.itemBytes = null;
		ItemPacketHandler2.getInstance().setListener((Listener)null);
		super.hide();
		UiHelper.refreshRenderers();
	}

	public void notify(int event, Object data) {
		// Resumes the audio paused before each request. The upper 16 bits of event pick the reply
		// kind and the low byte its status; for example, 0x14210000 is kind 5153 with status 0.
		BaseScreen.resumeAudio();
		byte eventType = (byte)event;
		switch ((short)(event >> 16)) {
			case 5153: {
				// Status 0 carries a MapSection: type and length become the cost and money texts,
				// supplied materials go back to the bag, and each entry becomes an unfilled
				// placeholder at the same index. Any other status carries a message string.
				if (eventType == 0) {
					this.itemInfo = (MapSection)data;
					this.costText = UiHelper.formatNumberText((int)this.itemInfo.type);
					this.moneyText = UiHelper.formatNumberText(this.itemInfo.length);
					for (int j = 0; j < this.materialFilled.length; ++j) {
						if (this.materialFilled[j]) {
							ItemList.getInstance().add(this.materials[j]);
							this.materialFilled[j] = false;
						}
					}
					int i = 0;
					while (i < this.itemInfo.entries.length) {
						this.putMaterial(this.itemInfo.entries[i] , i);
						++i;
					}
					this.emptyAmuletDraw = false;
					this.emptyMaterialDraw = false;
					break;
				}
				UiHelper.openFormDialog((String)data);
				break;
			}
			case 5157: {
				UiHelper.openFormDialog((String)data);
				// Re-reads the equipment from ItemList by its id so the cell shows the bag's
				// current copy; equipItem must be non-null here.
				this.equipItem = ItemList.getInstance().findBySlot(this.equipItem.item.itemId);
				this.costText = "0";
				this.moneyText = "0";
				break;
			}
		}
	}

	public void onCommand(ActionState command) {
		// Commands are treated as arrows and routed through the widget tree.
		this.rootGroup.handleArrow((Arrow)command);
	}

	public void setEquipment(ItemSlot item) {
		this.equipItem = item;
	}

	public void putMaterial(ItemSlot item, int index) {
		// Leaves materialFilled and the bag untouched, so the entry stays a placeholder until
		// replaceMaterial fills it.
		this.materials[index] = item;
		this.buildWidgets();
	}

	public void draw(Graphics g) {
		UiHelper.fillColorRect(g , 0 , 0 , 640 , 384 , 20);
		g.drawImage(this.background , 0 , 0 , 20);
		this.rootGroup.paint(g);
		this.drawInfo(g);
	}

	public boolean onArrowEvent(Arrow arrow, int code) {
		// Both confirm dialogs are created with code -1, so confirming either one hides it and
		// goes straight to performCraft.
		if (code == -1) {
			this.pendingDialog.hide();
			this.performCraft();
		}
		return false;
	}

	public boolean drawOverlay(Graphics g, int state) {
		return false;
	}

	public void setAmulet(ItemSlot item) {
		// A blueprint already taken from the bag is returned first, then item.count of the new one
		// is removed, so swapping keeps the bag total consistent.
		if (this.hasAmulet) {
			ItemList.getInstance().add(this.amuletItem);
		}
		this.amuletItem = item;
		ItemList.getInstance().removeQuantity(item.item.itemId , item.count);
		this.hasAmulet = true;
		this.buildWidgets();
	}

	public void replaceMaterial(ItemSlot item, int index) {
		// Applies the same swap rule as setAmulet, per material index; the filled flag removes the
		// red marking and lets performCraft proceed.
		if (this.materialFilled[index]) {
			ItemList.getInstance().add(this.materials[index]);
		}
		this.materials[index] = item;
		ItemList.getInstance().removeQuantity(item.item.itemId , item.count);
		this.materialFilled[index] = true;
		this.buildWidgets();
	}

	public void show() {
		super.show();
		UiHelper.resetCaches();
	}

	public void craft() {
		// Asks for confirmation when the result would become bound; otherwise sends at once.
		if (this.needsReplaceConfirm()) {
			this.pendingDialog = new TextDialog("你放入的物品中包含了已绑定的材料，这项操作会导致所得物品也是绑定的，确定继续？" , 0 , this , -1);
			this.pendingDialog.show();
		} else {
			this.performCraft();
		}
	}

	public void performCraft() {
		// Slots are copied into locals first because clearSlots below nulls amuletItem and
		// replaces materials, while their ids are still needed for the request.
		ItemSlot equip = this.equipItem;
		ItemSlot fumo = this.getAmulet();
		ItemSlot[] mats = this.materials;
		ObjectList matVector = new ObjectList();
		int i = 0;
		while (i < mats.length) {
			if (mats[i] != null) {
				if (!this.materialFilled[i]) {
					UiHelper.openFormDialog("放入的材料数量不足");
					return;
				}
				matVector.add(mats[i]);
			}
			++i;
		}
		// Audio stays paused until notify resumes it, and this screen becomes the packet listener
		// before sending so the reply lands in notify. Items go back to the bag first; the request
		// carries only ids.
		BaseScreen.pauseAudio();
		ItemPacketHandler2.getInstance().setListener(this);
		this.clearSlots();
		ItemPacketHandler2.getInstance().sendItemListWithShorts(Hero.getInstance().getTargetType() , Hero.getInstance().getTargetSubtype() , equip.item.itemId , fumo.item.itemId , matVector);
	}

	public ItemSlot getAmulet() {
		return this.amuletItem;
	}

	public void clearSlots() {
		// Only filled materials were taken from the bag, so placeholders are dropped without being
		// added back.
		int i = 0;
		while (i < this.materialFilled.length) {
			if (this.materialFilled[i]) {
				ItemSlot clone = this.materials[i];
				ItemList.getInstance().add(clone);
				this.materialFilled[i] = false;
			}
			++i;
		}
		if (this.hasAmulet) {
			ItemList.getInstance().add(this.amuletItem);
			this.hasAmulet = false;
		}
		// resetSlots replaces the arrays, so anyone holding the old materials array keeps its
		// contents.
		this.resetSlots();
	}

	public boolean needsReplaceConfirm() {
		boolean hasNonTradableItem = false;
		// Returns true only for unbound equipment combined with a bound blueprint or any bound
		// material; bound equipment never asks. amuletItem must be non-null whenever equipItem is
		// set and unbound.
		if (this.equipItem != null && !this.equipItem.item.isBound()) {
			if (!this.amuletItem.item.isBound()) {
				int i = 0;
				while (i < this.materials.length) {
					if (this.materials[i] != null && this.materials[i].item.isBound()) {
						hasNonTradableItem = true;
						break;
					}
					++i;
				}
			} else {
				hasNonTradableItem = true;
			}
		}
		return hasNonTradableItem;
	}
}
