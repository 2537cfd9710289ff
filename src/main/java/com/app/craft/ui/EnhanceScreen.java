/*
 * Screen for enhancing a piece of equipment: the player puts an item in the top cell, a reply
 * handled by notify supplies enhancement data and a target item, and the player may fill up to
 * four material slots or replace the target from the bag before a request is sent. loadImages
 * builds the background and the panel geometry that buildControls uses to lay out cells and
 * buttons, so the constructor must call them in that order. buildControls runs again after every
 * slot change. Items put into slots are taken out of ItemList and given back by releaseItems,
 * which hide and finishEnhance call.
 */
package com.app.craft.ui;

import com.app.cache.PickCache;
import com.app.bag.ui.ItemGridPanel;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.PlayerOverlay;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.game.item.condition.ModeTargetCondition;
import com.app.f.level.section.MapSection;
import com.app.f.level.section.SectionHeader;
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

public class EnhanceScreen extends BaseScreen implements Listener, Overlay,
		ArrowListener {

	/**
	 * The equipment being enhanced; its item id keys both requests, and the painters and click
	 * handlers read this field directly.
	 */
	public ItemSlot enhanceEquip;
	private Image[][] images;
	/**
	 * Second item of the request, put at index 0 of the packed arrays when backupPlaced is true;
	 * it comes either from a server reply (setTargetEquip) or from the bag (replaceTargetEquip).
	 */
	public ItemSlot targetEquip;
	/**
	 * Set by a successful 5169 reply; drawPanel reads indices 0, 3 and 5 after a null check, while
	 * openMaterialPicker reads index 2 with no check, so that method needs it set.
	 */
	public byte[] enhanceData;
	
	private Image background;
	private ItemContainer rootGroup;
	ItemContainer slotGroup;
	private ItemContainer buttonGroup;
	/**
	 * Layout box built in loadImages; every cell, button and text position on this screen is an
	 * offset from it.
	 */
	private ShortBox panel;
	/**
	 * Reply state: header.start is shown as the success percentage, type and length become
	 * activityText and coinText, and entries[0] becomes targetEquip.
	 */
	MapSection enhanceState;
	/**
	 * 边框的厚度
	 */
	private int margin = 2;
	/**
	 * Formatted cost strings shown by drawPanel, replaced on each successful 5169 reply.
	 */
	public String activityText = "0";
	public String coinText = "0";
	/**
	 * 右侧的友情提示
	 */
	private RichText tipText = RichText
			.create("装备强化根据放入材料多少确定成功率，每强化5级自动开启1个孔数，最多可获得3个孔。材料不足时，请点击下面的按钮进入商城购买。",
					200);

	/**
	 * 4个用于强化的装备
	 */
	public ItemSlot[] equipSlots = new ItemSlot[4];

	/**
	 * 是否放入备用物品
	 */
	public boolean backupPlaced = false;

	/**
	 * 各材料格是否已放入材料
	 */
	public boolean[] materialFilled = new boolean[4];

	/**
	 * While true and a material slot is empty, MaterialSlotPainter2 draws a lock icon there; a
	 * successful 5169 reply clears this flag and targetLocked.
	 */
	public boolean materialLocked = true;

	/**
	 * Same role for the target cell in TargetSlotPainter.
	 */
	public boolean targetLocked = true;

	TextDialog dialog = null;

	/**
	 * The tab bar for this screen.
	 */
	private CraftScreen tabBar = new CraftScreen(this, 3);

	/**
	 * 构造函数
	 */
	public EnhanceScreen() {
		// panel and images are created here and buildControls reads both, so this call has to come
		// first.
		loadImages();
		// 创建锻造组件
		buildControls();
	}

	/**
	 * 打包已放入材料的数量，首位留给备用装备
	 * 
	 * @param selectedCount
	 *            int
	 * @return byte[]
	 */
	private byte[] packEquipBytes(int selectedCount) {
		// Index 0 is left for the target item; callers pass countSelectedMaterials() + 1, so the
		// array fits exactly. Example: slots 0 and 2 filled gives length 3 holding {0, count of
		// slot 0, count of slot 2}. Counts above 127 wrap in the byte cast.
		byte[] equipCountArray = new byte[selectedCount];
		int index = 1;
		for (int i = 0; i < equipSlots.length; i++) {
			if (materialFilled[i]) {
				equipCountArray[index] = (byte) equipSlots[i].count;
				index++;
			}
		}
		return equipCountArray;
	}

	/**
	 * 绘制面板文字
	 * 
	 * @param g
	 *            Graphics
	 */
	private void drawPanel(Graphics g) {
		// Anchor 20 is TOP|LEFT throughout, and every position is an offset from panel.
		g.setColor(16777215);
		int drawX = panel.getX() + 5;
		short drawY = panel.getY();
		g.drawString("放入装备", drawX, drawY, 20);
		// Shows the item's optionFlag as a count out of 3.
		if (enhanceEquip != null) {
			String text = "已获得孔数："
					+ (int) enhanceEquip.item.stats.optionFlag + "/3";
			g.drawString(text, drawX + 200, drawY + 15
					+ ScreenMetrics.fontHeight, 20);
		}
		drawY += 80;
		g.drawString("放入材料", drawX, drawY, 20);
		if (enhanceData != null) {
			// Index 0 and index 5 fill the two labels, and enhanceState.header.start gives the
			// success percentage, which a 5171 reply can change.
			String plusText = "下一级：强化+" + enhanceData[0];
			g.drawString(plusText, drawX + 200, drawY, 20);
			String allAttrs = "所有属性+" + enhanceData[5] + "%";
			g.drawString(allAttrs, drawX + 200,
					drawY + ScreenMetrics.fontHeight, 20);
			g.setColor(0x18c20a);
			g.drawString(enhanceState.header.start + "%", drawX + 200,
					drawY + 2 * ScreenMetrics.fontHeight, 20);
			g.setColor(16777215);
			// The label starts right after the width of the percentage text, so the two read as
			// one line.
			g.drawString("概率成功", drawX + 200
					+ ScreenMetrics.font.stringWidth(enhanceState.header.start
							+ "%"), drawY + 2 * ScreenMetrics.fontHeight, 20);
			String descriptionText = "";
			// Index 3 picks the failure text and its colour: 0 white, 1 yellow, 2 red; any other
			// value draws an empty string in white.
			if (enhanceData[3] == 0) {
				g.setColor(16777215);
				descriptionText = "失败不会降级";
			} else if (enhanceData[3] == 1) {
				g.setColor(0x00ffff00);
				descriptionText = "失败可能降级";

			} else if (enhanceData[3] == 2) {
				g.setColor(0x00ff0000);
				descriptionText = "失败必定降级";
			}
			g.drawString(descriptionText, drawX + 200, drawY + 3
					* ScreenMetrics.fontHeight, 20);
			g.setColor(16777215);
		}
		drawY += 80;
		g.drawString("增加投入", drawX, drawY, 20);

		int x = drawX;
		// drawY is advanced by 55 in place, and the cost row sits one font height below that.
		int y = (drawY += 55) + ScreenMetrics.fontHeight;

		// 消耗活力：
		String activityLabel = "消耗活力：";
		g.drawString(activityLabel, x, y, 20);
		x += ScreenMetrics.font.stringWidth(activityLabel) + 5;
		// 消耗活力值
		String activityValue = activityText + " / "
				+ Hero.getInstance().info.money;
		g.drawString(activityValue, x, y, 20);
		// Restarts from drawX plus the width of label and value together, not from x, leaving a
		// 20-pixel gap.
		x = drawX + ScreenMetrics.font.stringWidth(activityLabel + activityValue) + 20;
		// 魔币：
		String coinLabel = "魔币：";
		g.drawString(coinLabel, x, y, 20);
		x += ScreenMetrics.font.stringWidth(coinLabel) + 5;

		// 魔币值
		String coinValue = coinText;
		g.drawString(coinValue, x, y, 20);
		x += ScreenMetrics.font.stringWidth(coinValue) + 10;

		// 魔币标
		g.drawImage(images[1][1], x, y, 20);

		// The tip column sits at panel offsets 360 to 410, inside the area loadImages framed; the
		// font is switched for the title and the body and set back to ScreenMetrics.font at the
		// end.
		g.setColor(0x00fcfc8d);
		g.setFont(FontCache.getFont(20));
		g.drawString("友情提示", panel.getX() + 410, panel.getY()
				+ 17, 20);
		g.setFont(FontCache.getFont(16));
		tipText.drawLines(g, panel.getX() + 360, panel.getY()
				+ 60, 0, tipText.getLineCount(), ScreenMetrics.fontHeight,
				0x00fcfc8d);
		g.setFont(ScreenMetrics.font);
	}

	/**
	 * 打包已放入材料的物品编号，首位留给备用装备
	 * 
	 * @param selectedCount
	 *            int
	 * @return short[]
	 */
	private short[] packEquipShorts(int selectedCount) {
		// Same layout as packEquipBytes, carrying item ids instead of counts.
		short[] equipIdArray = new short[selectedCount];
		int index = 1;
		for (int i = 0; i < equipSlots.length; i++) {
			if (materialFilled[i]) {
				equipIdArray[index] = equipSlots[i].item.itemId;
				index++;
			}
		}
		return equipIdArray;
	}

	/**
	 * 打开材料选择界面
	 * 
	 * @param slotIdx
	 *            int
	 */
	void openMaterialPicker(int slotIdx) {
		// Passes enhanceData[2], so a 5169 reply must have arrived; the click handlers only check
		// enhanceEquip and targetEquip. The picker gets this screen as its parent.
		ModeTargetCondition roomDetailPage = new ModeTargetCondition(slotIdx,
				targetEquip, enhanceData[2]);
		ItemGridPanel page = new ItemGridPanel("请选择材料", roomDetailPage, false,
				(byte) 32);
		page.setParentScreen(this);
		page.show();
	}

	/**
	 * createEquipControls
	 */
	private void buildControls() {
		// Rebuilds every cell and button from scratch and replaces the container fields, so any
		// state the old containers held is dropped; painters and handlers read the owner's fields
		// when they run.
		ArrayList slotItems = new ArrayList();
		ArrayList buttonItems = new ArrayList();
		ItemCell cell = new ItemCell();
		cell.setIconId(10);
		cell.setPosition(panel.getX() + 10, panel.getY() + ScreenMetrics.fontHeight);
		EquipSlotPainter equipSlotPainter = new EquipSlotPainter(this, cell);
		cell.setIconRenderer(equipSlotPainter);
		EquipSlotClickHandler2 equipSlotClickHandler = new EquipSlotClickHandler2(
				this, cell);
		cell.setClickListener(equipSlotClickHandler);
		slotItems.add(cell);
		// The loop runs once, creating the single target cell with icon id 0 in the row 80 pixels
		// down.
		for (int i = 0; i < 1; i++) {
			ItemCell tempCell = new ItemCell();
			tempCell.setIconId(i);
			tempCell.setPosition(panel.getX() + 10
					+ (ItemSlot2.getWidth4() + 20) * i,
					panel.getY() + 80 + ScreenMetrics.fontHeight);
			TargetSlotPainter targetSlotPainter = new TargetSlotPainter(this,
					tempCell);
			tempCell.setIconRenderer(targetSlotPainter);
			FirstMaterialClickHandler firstMaterialClickHandler = new FirstMaterialClickHandler(
					this, tempCell);
			tempCell.setClickListener(firstMaterialClickHandler);
			slotItems.add(tempCell);
		}
		// Four material cells with icon ids 1 to 4, in the row 160 pixels down and spaced by cell
		// width plus 20; MaterialSlotPainter2 and placeMaterial subtract one from their 1-based
		// index.
		for (int i = 0; i < 4; i++) {
			ItemCell tempCell = new ItemCell();
			tempCell.setIconId(i + 1);
			tempCell.setPosition(panel.getX() + 10
					+ (ItemSlot2.getWidth4() + 20) * i,
					panel.getY() + 80 * 2 + ScreenMetrics.fontHeight);
			MaterialSlotPainter2 materialSlotPainter = new MaterialSlotPainter2(
					this, tempCell);
			tempCell.setIconRenderer(materialSlotPainter);
			MaterialSlotClickHandler3 materialSlotClickHandler = new MaterialSlotClickHandler3(
					this, tempCell);
			tempCell.setClickListener(materialSlotClickHandler);
			slotItems.add(tempCell);
		}
		// Three action buttons 110 pixels apart at offset 275, each given its row 2 image as first
		// and third argument and its row 3 image as second.
		for (int i = 0; i < 3; i++) {
			ImageWidget btnWidget = new ImageWidget();
			btnWidget.setIconId(i);
			btnWidget.setImages(images[2][i], images[3][i], images[2][i]);
			if (i == 0) {
				btnWidget.setPosition(panel.getX() + 10,
						panel.getY() + 275);
			} else if (i == 1) {
				btnWidget.setPosition(panel.getX() + 10 + 110,
						panel.getY() + 275);
			} else if (i == 2) {
				btnWidget.setPosition(panel.getX() + 10 + 110 * 2,
						panel.getY() + 275);
			}
			RefineActionListener buttonClickHandler = new RefineActionListener(
					this, btnWidget);
			btnWidget.setClickListener(buttonClickHandler);
			buttonItems.add(btnWidget);
		}

		/**
		 * 商城购物按钮
		 */
		ImageWidget btnWidget = new ImageWidget();
		// The shop button takes the fourth column of rows 2 and 3 and sits at offset 400.
		btnWidget.setIconId(0);
		btnWidget.setImages(images[2][3], images[3][3], images[2][3]);
		btnWidget.setPosition(panel.getX() + 400, panel.getY() + 275);
		OpenRefineListener buttonClickHandler = new OpenRefineListener(this,
				btnWidget);
		btnWidget.setClickListener(buttonClickHandler);
		buttonItems.add(btnWidget);

		slotGroup = new ItemContainer(slotItems);
		slotGroup.setLocked(false);
		buttonGroup = new ItemContainer(buttonItems);

		ArrayList items = new ArrayList();
		items.add(tabBar);
		items.add(slotGroup);
		items.add(buttonGroup);
		rootGroup = new ItemContainer(items);
		rootGroup.setLocked(true);
	}

	private int countSelectedMaterials() {
		int count = 0;
		for (int i = 0; i < equipSlots.length; i++) {
			if (materialFilled[i]) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取升级装备
	 * 
	 */
	final void openEquipPicker() {
		// Guide step 34 runs after the picker is shown, with the picker as its argument.
		ModeTargetCondition condition = new ModeTargetCondition(10,
				enhanceEquip);
		ItemGridPanel form = new ItemGridPanel("请选择装备", condition, false,
				(byte) 31);
		form.setParentScreen(this);
		form.show();
		GuideController.getInstance().runStep((byte) 34, form);
	}

	/**
	 * 清空材料格
	 */
	private void resetSlots() {
		// Only drops references; callers must give items back to ItemList first, as releaseItems
		// does.
		this.targetEquip = null;
		equipSlots = new ItemSlot[4];
		materialFilled = new boolean[4];
		backupPlaced = false;
	}

	/**
	 * 强制退出页面
	 * 
	 */
	@Override
	public void hide() {
		// Items go back to the bag before enhanceData is dropped and the packet listener is
		// detached, so later replies no longer reach this screen.
		this.releaseItems();
		enhanceData = null;
		ItemPacketHandler2.getInstance().setListener((Listener) null);
		super.hide();
		UiHelper.refreshRenderers();
		GuideController.getInstance().runStep((byte) 39,
				MainScene.getInstance());
	}

	/**
	 * onMessage
	 * 
	 * @param code
	 *            int
	 * @param payload
	 *            Object
	 */
	@Override
	public void notify(int code, Object payload) {
		BaseScreen.resumeAudio();

		// The upper 16 bits pick the reply type and the low byte carries the status, 0 meaning
		// success. Example: (5173 << 16) | 2 gives type 5173 with status 2.
		switch (code >> 16) {
		case 5169:
			if ((byte) code == 0) {
				ObjectList reply = (ObjectList) payload;
				this.enhanceData = (byte[]) reply.get(0);
				this.enhanceState = (MapSection) reply.get(1);
				this.activityText = UiHelper
						.formatNumberText((int) enhanceState.type);
				this.coinText = UiHelper.formatNumberText(enhanceState.length);
				// The server's target item is set without taking it from the bag, and backupPlaced
				// stays false, so releaseItems will not return it.
				this.setTargetEquip(enhanceState.entries[0]);
				this.targetLocked = false;
				this.materialLocked = false;
				GuideController.getInstance().runStep((byte) 36, this);
			} else {
				// 显示错误信息；
				UiHelper.openFormDialog((String) payload);
			}
			break;
		case 5171:
			if ((byte) code == 0) {
				// Only the header changes, which updates the success percentage that drawPanel
				// shows.
				SectionHeader header = (SectionHeader) payload;
				this.enhanceState.header = header;
			} else {
				UiHelper.openFormDialog((String) payload);
			}
			break;
		case 5173:
			byte status = (byte) code;
			// Statuses 0 and 2 both store the returned equipment and show the message dialog; only
			// 0 also shows PlayerOverlay.
			if (status == 0 || status == 2) {
				ObjectList result = (ObjectList) payload;
				this.setEnhanceEquip((ItemSlot) result.get(1));
				TextDialog dialog = new TextDialog((String) result.get(0), -1,
						null, 0);
				RefineMenuListener Action = new RefineMenuListener(this);
				dialog.setListener(Action);
				dialog.show();
				if (status == 0) {
					PlayerOverlay.getInstance().show();
				}
			} else {
				// Above 2, the slots are emptied back into the bag and the equipment is cleared;
				// status 1 and negative bytes only show the message.
				if (status > 2) {
					this.releaseItems();
					this.enhanceEquip = null;
				}
				// 显示错误信息；
				UiHelper.openFormDialog((String) payload);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 绘制屏幕画面
	 * 
	 * @param g
	 *            Graphics
	 */
	@Override
	public void draw(Graphics g) {
		// 绘制底色
		UiHelper
				.fillColorRect(g, 0, 0, 640,
						384, 20);
		// Order matters: background first, then widgets, then panel text on top.
		g.drawImage(background, 0, 0, 20);
		rootGroup.paint(g);
		drawPanel(g);

	}

	/**
	 * 监听按钮
	 * 
	 * @param keyId
	 *            ActionState
	 */
	@Override
	public void onCommand(ActionState keyId) {
		// Every command is assumed to be an Arrow; any other ActionState throws
		// ClassCastException.
		Arrow keyCode = (Arrow) keyId;
		rootGroup.handleArrow(keyCode);
	}

	public void setEnhanceEquip(ItemSlot enhanceEquip) {
		this.enhanceEquip = enhanceEquip;
	}

	public void placeMaterial(ItemSlot targetEquip, int index) {
		// index is 1-based, so 1 to 4 are valid and 0 or anything above 4 throws.
		int idx = index - 1;
		// A filled slot's previous item goes back to the bag before the new one is taken out,
		// which keeps the bag counts balanced.
		if (this.materialFilled[idx]) {
			ItemList.getInstance().add(this.equipSlots[idx]);
		}
		this.equipSlots[idx] = targetEquip;
		ItemList.getInstance().removeQuantity(targetEquip.item.itemId, targetEquip.count);
		this.materialFilled[idx] = true;
		buildControls();
	}

	/**
	 * 游戏界面按钮
	 * 
	 * @param keyCode
	 *            Arrow
	 * @param context
	 *            int
	 * @return boolean
	 */
	@Override
	public boolean onArrowEvent(Arrow keyCode, int context) {
		// Context -1 closes the dialog and sends the finish request; every event is reported as
		// unhandled.
		if (context == -1) {
			dialog.hide();
			this.finishEnhance();
		}
		return false;
	}

	/**
	 * 绘制ui修饰
	 * 
	 * @param g
	 *            Graphics
	 * @param layer
	 *            int
	 * @return boolean
	 */
	@Override
	public boolean drawOverlay(Graphics g, int layer) {
		return false;
	}

	/**
	 * setBackEquip
	 * 
	 * @param targetEquip
	 *            ItemSlot
	 */
	public void setTargetEquip(ItemSlot targetEquip) {
		this.targetEquip = targetEquip;
		// Unlike replaceTargetEquip, the bag and backupPlaced are left untouched here.
		buildControls();
	}

	@Override
	public void show() {
		super.show();
		UiHelper.resetCaches();
		GuideController.getInstance().runStep((byte) 33, this);
	}

	/**
	 * 设置备用装备
	 * 
	 * @param targetEquip
	 *            ItemSlot
	 */
	public void replaceTargetEquip(ItemSlot targetEquip) {
		// A target placed earlier goes back to the bag before the new one is removed, and the flag
		// makes releaseItems and the requests include it.
		if (this.backupPlaced) {
			ItemList.getInstance().add(this.targetEquip);
		}
		this.targetEquip = targetEquip;
		ItemList.getInstance().removeQuantity(targetEquip.item.itemId,
				targetEquip.count);
		this.backupPlaced = true;
		buildControls();
	}

	public void startEnhance() {
		BaseScreen.pauseAudio();
		ItemPacketHandler2.getInstance().setListener(this);
		// One extra entry holds the target item at index 0, which stays 0 when no target was
		// placed from the bag.
		int selCount = countSelectedMaterials() + 1;
		byte[] equipCountArray = packEquipBytes(selCount);
		short[] equipIdArray = packEquipShorts(selCount);
		if (this.backupPlaced) {
			equipCountArray[0] = (byte) getTargetEquip().count;
			equipIdArray[0] = getTargetEquip().item.itemId;
		}
		ItemSlot tarEq = this.enhanceEquip;
		// Needs enhanceEquip to be set. Unlike finishEnhance, the slots stay filled after sending.
		ItemPacketHandler2.getInstance().sendShortBytesShorts(tarEq.item.itemId,
				equipCountArray, equipIdArray);
	}

	public void finishEnhance() {
		BaseScreen.pauseAudio();
		ItemPacketHandler2.getInstance().setListener(this);
		int selCount = countSelectedMaterials() + 1;
		byte[] equipCountArray = packEquipBytes(selCount);
		short[] equipIdArray = packEquipShorts(selCount);
		if (this.backupPlaced) {
			equipCountArray[0] = (byte) getTargetEquip().count;
			equipIdArray[0] = getTargetEquip().item.itemId;
		}
		ItemSlot tarEq = this.enhanceEquip;
		// Packing must happen before this call, since releaseItems empties the slots and flags;
		// enhanceEquip is not touched by it.
		this.releaseItems();
		ItemPacketHandler2.getInstance().sendShortBytesShortsAlt(tarEq.item.itemId,
				equipCountArray, equipIdArray);
	}

	public ItemSlot getTargetEquip() {
		return targetEquip;
	}

	public void releaseItems() {
		// Only flagged slots are returned; resetSlots then clears the arrays and targetEquip.
		for (int i = 0; i < this.materialFilled.length; i++) {
			if (this.materialFilled[i]) {
				ItemSlot item = this.equipSlots[i];
				ItemList list = ItemList.getInstance();
				list.add(item);
				this.materialFilled[i] = false;
			}
		}
		// 释放备用材料
		if (this.backupPlaced) {
			ItemList list = ItemList.getInstance();
			list.add(this.targetEquip);
			this.backupPlaced = false;
		}
		this.resetSlots();
	}

	public boolean canEnhance() {
		boolean result = false;
		// False without an unbound equipment; after that, true if the target or any material is
		// bound. targetEquip is read with no null check, so it must be set by this point.
		if (this.enhanceEquip == null || this.enhanceEquip.item.isBound()) {
			return result;
		}
		if (this.targetEquip.item.isBound()) {
			return true;
		} else {
			for (int i = 0; i < equipSlots.length; i++) {
				if (this.equipSlots[i] != null
						&& this.equipSlots[i].item.isBound()) {
					return true;
				}
			}
		}
		return result;
	}

	/**
	 * 将需要的资源加载到内存中
	 */
	private void loadImages() {
		// Six rows of images: 0 background parts, 1 backdrop and coin icon, 2 and 3 the four
		// button image sets, 4 the frames that size the panel, 5 the tip frame parts.
		String[][] imagesStr = { { "bg_1", "bg_2", "bg_3", "bg_4" },
				{ "bg_1", "mobi" },
				{ "chakanxiangqing", "querenqianghua", "zidongbaifang",
						"shangchenggouwu" },
				{ "chakanxiangqing_1", "querenqianghua_1", "zidongbaifang_1",
						"shangchenggouwu_1" }, { "kuang_1", "kuang_2" },
				{ "tishikuang", "imageLine", "imageCorner" } };
		this.images = new Image[6][];
		for (int i = 0; i < imagesStr.length; i++) {
			this.images[i] = new Image[imagesStr[i].length];
			for (int j = 0; j < imagesStr[i].length; j++) {
				// Folder per row: 1 bag_form, 0 property, 2, 3 and 5 craft, and row 4 the default
				// neerby.
				String value = "/image/neerby/";
				if (i == 1) {
					value = "/image/bag_form/";
				} else if (i == 0) {
					// 底部图片背景
					value = "/image/property/";
				} else if (i == 2 || i == 3 || i == 5) {
					value = "/image/craft/";
				}
				this.images[i][j] = PickCache.getInstance().getImage(
						(value += imagesStr[i][j]) + ".png");
			}
		}

		// The 640x384 background is composed once here, so draw only has to blit it.
		background = Image.createImage(640,
				384);
		Graphics g = this.background.getGraphics();
		g.drawImage(this.images[0][3], 0, 0, 20);
		g.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
		// Anchor 24 (TOP|RIGHT) at x 640 puts a second copy against the right edge.
		g.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
		// Two copies of images[1][0] sit side by side, centred: the first starts at (640 - 2w) /
		// 2, and the second is drawn right after it via drawImageRegion with argument 2.
		g.drawImage(this.images[1][0],
				(640 - this.images[1][0].getWidth() * 2)
						/ 2, images[0][3].getHeight(), 20);
		UiHelper
				.drawImageRegion(
						g,
						this.images[1][0],
						(640 - this.images[1][0]
								.getWidth() * 2)
								/ 2
								+ this.images[1][0].getWidth(), images[0][3]
								.getHeight(), 20, 2);
		// The panel is centred on x 320, with width twice the margin plus the frame width and
		// height seven frames plus seven margins. With margin 2 and a 100-pixel frame, x = 320 -
		// 52 + 2 = 270 and the width is 104.
		panel = new ShortBox(320
				- (margin * 2 + this.images[4][0].getWidth()) / 2 + margin,
				59, margin * 2
						+ this.images[4][0].getWidth(), margin * 7
						+ this.images[4][0].getHeight() * 7);

		//这是右边盖住的一块
		UiHelper.fillColorRect(g, panel.getX() + 352, panel.getY() + 10, 200, 246, 0);
		
		
		//平铺分隔线
		UiHelper.drawTiledRegion(g,this.images[5][1],0,0,this.images[5][1].getWidth(),this.images[5][1].getHeight(),200,panel.getX() + 352, panel.getY() + 45,0);
		// The tip area at panel offset 352 is filled, divided by a line tiled 45 pixels below the
		// panel top, and framed, matching where drawPanel writes the tip.
		UiHelper.drawRoundFrame(g, panel.getX() + 352, panel.getY() + 10, 200,
				246, this.images[5][2]);
	}

}
