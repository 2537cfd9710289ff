/*
 * Runs the crafting screen, where a blueprint and up to four materials are placed and a craft
 * request is sent. The constructor paints a static back buffer and then builds the panel tree, and
 * setTargetItem and setMaterial rebuild the slot panels whenever they change. placeMaterial takes
 * a material out of the local ItemList and marks its slot filled, and returnMaterials puts every
 * filled slot back. Server replies reach notify, which either fills the material slots and cost
 * texts or clears the screen.
 */
package com.app.craft.ui;

import com.app.cache.PickCache;
import com.app.bag.ui.ItemGridPanel;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.game.item.condition.PartyMemberCondition;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.f.level.section.MapSection;
import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.menu.panel.CraftScreen;
import com.app.net.ItemPacketHandler2;
import com.app.player.stats.Hero;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CraftPage extends BaseScreen implements Listener, Overlay, ArrowListener {
	/**
	 * Rows of images loaded in buildBackground; the row index picks the folder they are read from.
	 */
	private Image[][] images;
	/**
	 * 640x384 image holding the fixed background, painted once so that draw only copies it.
	 */
	private Image backBuffer;
	private ItemContainer rootPanel;
	ItemContainer slotPanel;
	private ItemContainer buttonPanel;
	private ShortBox frame;
	private int padding = 2;
	/**
	 * Cost texts shown by drawInfo; a 5177 reply sets them and resetState puts them back to "0".
	 */
	private String energyCost = "0";
	private String coinCost = "0";
	private RichText tipText = RichText.create("装备制作是100%成功的，装备属性由图纸决定。活力和魔币如果不足，点击下面的按钮可以进入商城购买",
			200);
	/**
	 * Material data from the last 5177 reply, passed to both item pickers; it is null before any
	 * reply and after a 5123 reply.
	 */
	private MapSection materialData = null;
	ItemSlot targetItem;
	/**
	 * placedItems[i] holds slot i's material, and slotFilled[i] turns true only after
	 * placeMaterial takes it from ItemList, so returnMaterials gives back only those; a slot set
	 * by setMaterial alone stays unfilled.
	 */
	ItemSlot[] placedItems = new ItemSlot[4];
	boolean[] slotFilled = new boolean[4];
	private CraftScreen headerBar = new CraftScreen(this, 2);
	TextDialog loadingDialog;

	/**
	 * buildBackground must run first because it creates frame, which buildSlots reads for every
	 * position.
	 */
	public CraftPage() {
		buildBackground();
		buildSlots();
	}

	/**
	 * Opens an item grid for material slot 0 to 3, filtered by that slot and the current
	 * materialData, with this screen as its parent.
	 */
	void showMaterialSelector(int slot) {
		ItemGridPanel panel = new ItemGridPanel(
				"请选择材料", new PartyMemberCondition(slot, this.materialData), false, (byte) 23);
		panel.setParentScreen(this);
		panel.show();
	}

	/**
	 * Stacks labels down the frame's left edge: blueprint at the top, materials 80px lower, then
	 * the energy and coin lines below the material grid, fontHeight + 5 apart. The tip box text
	 * starts at frame x + 360, and the font is set back to ScreenMetrics.font at the end so later
	 * drawing does not stay at size 16.
	 */
	private void drawInfo(Graphics canvas) {
		canvas.setColor(16777215);
		int x = this.frame.getX() + 5;
		int y = this.frame.getY();
		canvas.drawString("放入图纸", x, y, 20);
		y += 80;
		canvas.drawString("放入材料", x, y, 20);
		y += 80 + ItemSlot2.getHeight4();
		canvas.drawString("消耗活力：", x, y, 20);
		canvas.drawString(String.valueOf(this.energyCost) + " / " + Hero.getInstance().info.money, x
				+ (ScreenMetrics.font.stringWidth("消耗活力：") + 5), y, 20);
		y += ScreenMetrics.fontHeight + 5;
		canvas.drawString("消耗魔币：", x, y, 20);
		int coinX = x + (ScreenMetrics.font.stringWidth("消耗魔币：") + 5);
		canvas.drawString(this.coinCost, coinX, y, 20);
		// The coin icon sits 10px after the cost text, so its x moves with the text width.
		canvas.drawImage(this.images[1][1], coinX + (ScreenMetrics.font.stringWidth(this.coinCost) + 10), y, 20);
		canvas.setColor(16579725);
		canvas.setFont(FontCache.getFont(20));
		canvas.drawString("友情提示", this.frame.getX() + 410, this.frame.getY() + 17, 20);
		canvas.setFont(FontCache.getFont(16));
		this.tipText.drawLines(canvas, this.frame.getX() + 360, this.frame.getY() + 60, 0, this.tipText.getLineCount(),
				ScreenMetrics.fontHeight, 16579725);
		canvas.setFont(ScreenMetrics.font);
	}

	/**
	 * Loads all images, then paints the background, the frame and the tip box into backBuffer.
	 */
	private void buildBackground() {
		String[][] imageNames = { { "bg_1", "bg_2", "bg_3", "bg_4" }, { "bg_1", "mobi" },
				{ "chakanxiangqing", "querenzhizuo", "shangchenggouwu" },
				{ "chakanxiangqing_1", "querenzhizuo_1", "shangchenggouwu_1" }, { "kuang_1", "kuang_2" },
				{ "tishikuang", "imageLine", "imageCorner" } };
		this.images = new Image[imageNames.length][];
		for (int i = 0; i < imageNames.length; i++) {
			this.images[i] = new Image[imageNames[i].length];
			for (int j = 0; j < imageNames[i].length; j++) {
				// Row 0 is read from /image/property/, row 1 from /image/bag_form/, rows 2, 3 and
				// 5 from /image/craft/, and row 4 keeps this folder.
				String imageDir = "/image/neerby/";
				if (i == 1) {
					imageDir = "/image/bag_form/";
				} else if (i == 0) {
					imageDir = "/image/property/";
				} else if (i == 2 || i == 3 || i == 5) {
					imageDir = "/image/craft/";
				}
				this.images[i][j] = PickCache.getInstance().getImage(imageDir + imageNames[i][j] + ".png");
			}
		}
		this.backBuffer = Image.createImage(640, 384);
		Graphics bufferGraphics = this.backBuffer.getGraphics();
		Image background4 = this.images[0][3];
		Image background2 = this.images[0][2];
		bufferGraphics.drawImage(background4, 0, 0, 20);
		bufferGraphics.drawImage(background2, 0, background4.getHeight(), 20);
		// Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, so this copy ends at the right edge.
		bufferGraphics.drawImage(background2, 640, background4.getHeight(), 24);
		Image dialogTop2 = this.images[1][0];
		// Centres two widths of the image; e.g. a 200px image starts at x = 120, and its second
		// copy starts at 320.
		bufferGraphics.drawImage(dialogTop2, (640 - dialogTop2.getWidth() * 2) / 2, background4.getHeight(), 20);
		UiHelper.drawImageRegion(bufferGraphics, dialogTop2, (640 - dialogTop2.getWidth() * 2) / 2 + dialogTop2.getWidth(), background4.getHeight(), 20,
				2);
		int frameWidth = images[4][0].getWidth();
		// Centres the box on x = 320 with padding on both sides; e.g. a 300px frame image gives
		// width 304 and x = 320 - 152 + 2 = 170. The height fits seven frame rows plus padding.
		this.frame = new ShortBox(320-(frameWidth+padding*2)/2+padding, 59, frameWidth + padding * 2,
				images[4][0].getHeight() * 7 + this.padding * 7);
		// The 200x246 tip box sits 352px right of the frame, and the line image is tiled 35px
		// below its top.
		UiHelper.fillColorRect(bufferGraphics, this.frame.getX() + 352, this.frame.getY() + 10, 200, 246, 0);
		UiHelper.drawTiledRegion(bufferGraphics, images[5][1], 0, 0, images[5][1].getWidth(), images[5][1].getHeight(), 200, this.frame.getX() + 352, this.frame.getY() + 45, 0);
		UiHelper.drawRoundFrame(bufferGraphics, this.frame.getX() + 352, this.frame.getY() + 10, 200, 246, images[5][2]);
	}

	/**
	 * Creates new cells and buttons on every call, so changes made by setTargetItem and
	 * setMaterial appear only because they call this again. The blueprint cell gets icon id 10,
	 * the same id showBlueprintPicker passes to its condition.
	 */
	private void buildSlots() {
		ArrayList imageSlots = new ArrayList();
		ArrayList buttons = new ArrayList();
		ItemCell cell = new ItemCell();
		cell.setIconId(10);
		cell.setPosition(this.frame.getX() + 10, this.frame.getY() + ScreenMetrics.fontHeight);
		cell.setIconRenderer(new PaperSlotDrawer(this, cell));
		cell.setClickListener(new PaperSlotClickHandler(this, cell));
		imageSlots.add(cell);
		for (int j = 0; j < 4; j++) {
			cell = new ItemCell();
			cell.setIconId(j);
			// j % 2 picks the column and j / 2 the row; e.g. j = 3 sits width4 + 115 right of and
			// height4 below slot 0.
			cell.setPosition(this.frame.getX() + 10 + (ItemSlot2.getWidth4() + 115) * (j % 2), this.frame.getY() + 80 + ScreenMetrics.fontHeight
					+ ItemSlot2.getHeight4() * (j / 2));
			cell.setIconRenderer(new MultiMaterialSlotDrawer(this, cell));
			cell.setClickListener(new MultiMaterialSlotClickHandler(this, cell));
			imageSlots.add(cell);
		}
		for (int j = 0; j < 2; j++) {
			ImageWidget imageButton = new ImageWidget();
			imageButton.setIconId(j);
			imageButton.setImages(this.images[2][j], this.images[3][j], this.images[2][j]);
			// Both buttons share CraftAllButtonHandler and differ only by icon id 0 or 1 and by x
			// position.
			if (j == 0) {
				imageButton.setPosition(this.frame.getX() + 30, this.frame.getY() + 275);
			} else if (j == 1) {
				imageButton.setPosition(this.frame.getX() + 180, this.frame.getY() + 275);
			}
			imageButton.setClickListener(new CraftAllButtonHandler(this, imageButton));
			buttons.add(imageButton);
		}
		ImageWidget shopButton = new ImageWidget();
		shopButton.setIconId(0);
		shopButton.setImages(this.images[2][2], this.images[3][2], this.images[2][2]);
		shopButton.setPosition(this.frame.getX() + 400, this.frame.getY() + 275);
		shopButton.setClickListener(new MaterialShopHandler(this, shopButton));
		buttons.add(shopButton);
		this.slotPanel = new ItemContainer(imageSlots);
		this.slotPanel.setLocked(false);
		this.buttonPanel = new ItemContainer(buttons);
		ArrayList content = new ArrayList();
		content.add(this.headerBar);
		content.add(this.slotPanel);
		content.add(this.buttonPanel);
		this.rootPanel = new ItemContainer(content);
		this.rootPanel.setLocked(true);
	}

	/**
	 * Uses id 10, the blueprint cell's icon id, where the material picker uses a slot index.
	 */
	final void showBlueprintPicker() {
		ItemGridPanel panel = new ItemGridPanel(
				"请选择图纸", new PartyMemberCondition(10, this.materialData), false, (byte) 22);
		panel.setParentScreen(this);
		panel.show();
	}
	
	@Override
	public void hide() {
		// Materials go back before clearTarget, because resetState replaces slotFilled and
		// placedItems, after which the taken items could no longer be found.
		returnMaterials();
		clearTarget();
		super.hide();
		UiHelper.refreshRenderers();
	}
	
	@Override
	public void notify(int eventCode, Object eventData) {
		// Resumes the audio that submitCraft paused before sending its request.
		BaseScreen.resumeAudio();
		// The high 16 bits carry the message id, the low byte the result code.
		int actionCode = eventCode & 0xFF;
		switch (eventCode >> 16) {
		// Shows the reply text and empties the target, the slots and the costs.
		case 5123:
			this.materialData = null;
			clearTarget();
			UiHelper.openFormDialog((String) eventData);
			break;
		case 5177:
			if (actionCode == 0) {
				this.materialData = (MapSection) eventData;
				returnMaterials();
				// Each entry goes to the matching slot index through setMaterial, which leaves
				// slotFilled false; the returnMaterials call just before gives back anything taken
				// for the previous layout.
				for (int i = 0; i < this.materialData.entries.length; i++) {
					setMaterial(this.materialData.entries[i], i);
				}
				// The energy text comes from the section's type and the coin text from its length.
				this.energyCost = UiHelper.formatNumberText((int) this.materialData.type);
				this.coinCost = UiHelper.formatNumberText(this.materialData.length);
			} else {
				UiHelper.openFormDialog((String) eventData);
			}
			break;
		}
	}

	@Override
	public void onCommand(ActionState command) {
		this.rootPanel.handleArrow((Arrow) command);
	}

	public void setTargetItem(ItemSlot item) {
		this.targetItem = item;
		buildSlots();
	}

	public void setMaterial(ItemSlot item, int slot) {
		this.placedItems[slot] = item;
		buildSlots();
	}

	@Override
	public void draw(Graphics canvas) {
		UiHelper.fillColorRect(canvas, 0, 0, 640, 384, 20);
		canvas.drawImage(this.backBuffer, 0, 0, 20);
		this.rootPanel.paint(canvas);
		drawInfo(canvas);
	}

	@Override
	public boolean onArrowEvent(Arrow event, int button) {
		// Button id -1 hides the loading dialog and then sends the craft request.
		if (button == -1) {
			loadingDialog.hide();
			submitCraft();
		}
		return false;
	}

	@Override
	public boolean drawOverlay(Graphics canvas, int slot) {
		return false;
	}

	/**
	 * Returns true as soon as the blueprint or any placed material is bound; with no blueprint it
	 * returns false without checking the materials.
	 */
	public boolean updateViews(boolean isVisible) {
		boolean isFull = false;
		if (this.targetItem != null) {
			if (this.targetItem.item.isBound()) {
				return true;
			}
			for (int i = 0; i < this.placedItems.length; i++) {
				if (this.placedItems[i] != null && this.placedItems[i].item.isBound()) {
					return true;
				}
			}
		}
		return isFull;
	}

	/**
	 * Order matters: the old item of a filled slot returns to ItemList before the new one is
	 * stored and its count removed. slot must be 0 to 3.
	 */
	public void placeMaterial(ItemSlot item, int slot) {
		if (this.slotFilled[slot]) {
			ItemList.getInstance().add(this.placedItems[slot]);
		}
		this.placedItems[slot] = item;
		ItemList.getInstance().removeQuantity(item.item.itemId, item.count);
		this.slotFilled[slot] = true;
	}
	
	@Override
	public void show() {
		super.show();
		UiHelper.resetCaches();
	}

	/**
	 * Every non-null slot must be filled, or it stops with a not-enough-material dialog; only
	 * filled slots are sent. Materials return to ItemList before the request, and this screen
	 * becomes the packet listener so the reply reaches notify.
	 */
	public void submitCraft() {
		if (this.targetItem != null) {
			ObjectList uniqueIds = new ObjectList();
			ItemSlot[] placedItems = this.placedItems;
			for (int i = 0; i < placedItems.length; i++) {
				ItemSlot itemSlot = placedItems[i];
				if (itemSlot != null) {
					if (this.slotFilled[i]) {
						uniqueIds.add(itemSlot);
					} else {
						UiHelper.openFormDialog("放入的材料数量不足");
						return;
					}
				}
			}
			returnMaterials();
			BaseScreen.pauseAudio();
			ItemPacketHandler2.getInstance().setListener(this);
			ItemPacketHandler2.getInstance().sendItemListRequest((byte) 0, (byte) 0, this.targetItem.item.itemId, uniqueIds);
		} else {
			UiHelper.openFormDialog("请先放入图纸");
		}
	}

	/**
	 * Gives back each filled slot's item and clears its flag; placedItems keeps its entries, so
	 * the slots still show them.
	 */
	public void returnMaterials() {
		for (int i = 0; i < this.slotFilled.length; i++) {
			if (this.slotFilled[i]) {
				ItemSlot item = this.placedItems[i];
				ItemList.getInstance().add(item);
				this.slotFilled[i] = false;
			}
		}
	}

	public void clearTarget() {
		this.targetItem = null;
		resetState();
	}

	/**
	 * Replaces both slot arrays without returning any items, so a caller that took materials must
	 * call returnMaterials first.
	 */
	public void resetState() {
		this.placedItems = new ItemSlot[4];
		this.slotFilled = new boolean[4];
		this.energyCost = "0";
		this.coinCost = "0";
	}
}
