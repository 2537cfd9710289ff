/*
 * Equipment-upgrade screen where the player puts one equipment item and one material into two
 * cells, sees the costs and success rate, and sends the upgrade through ItemPacketHandler2.
 * Placing a material deducts it from ItemList and sets materialsPlaced, and returnMaterials adds
 * it back; hide, submitCraft and a new recipe all call returnMaterials. The server answers through
 * notify: message 5185 carries the recipe and its costs, and 5187 carries the upgrade result.
 * setEquipItem and setMaterialItem rebuild the menus, and the handler and drawer classes read the
 * package-private fields directly.
 */
package com.app.craft.ui;

import com.app.cache.PickCache;
import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemInfo2;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.game.item.condition.PartySlotCondition;
import com.app.f.level.section.MapSection;
import com.app.player.stats.Hero;
import com.app.bag.ui.ItemGridPanel;
import com.app.ui.dialog.TextDialog;
import com.app.menu.panel.CraftScreen;
import com.app.net.ItemPacketHandler2;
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

public class CraftPanel2 extends BaseScreen implements Listener, Overlay, ArrowListener {
	private Image images[][];
	private Image background;
	/**
	 * Top-level container for actionBar, equipMenu and materialMenu; onCommand sends every arrow
	 * here.
	 */
	private ItemContainer rootMenu;
	/**
	 * Holds the equipment cell (icon id 10) and the material cell; CraftButtonHandler2 reads its
	 * focused item.
	 */
	ItemContainer equipMenu;
	private ItemContainer materialMenu;
	/**
	 * Anchor for all layout; it is computed in initImages, so initMenus must run after it.
	 */
	private ShortBox panelArea;

	private int slotGap = 2;
	private String consumeVigor = "0";
	private String consumeCoins = "0";
	private RichText tipText = RichText.create("装备升级会大幅提升装备的属性，比如武器的伤害提升。升级失败不会降低装备品质。材料不足时，请点击下面的按钮进入商城购买。", 200);
	/**
	 * Set by message 5185 and passed to both selector filters; while it is null, the success-rate
	 * block is not drawn.
	 */
	private MapSection recipe = null;
	ItemSlot equipItem;
	ItemSlot materialItem;
	/**
	 * True while materialItem's count has been taken out of ItemList and must be given back.
	 */
	boolean materialsPlaced = false;
	/**
	 * Created by CraftButtonHandler2 with this panel as its listener, and hidden in onArrowEvent
	 * when index -1 arrives.
	 */
	TextDialog confirmDialog;
	private CraftScreen actionBar = new CraftScreen(this, 5);

	public CraftPanel2() {
		// The order matters: initImages sets panelArea, which initMenus reads for every position.
		this.initImages();
		this.initMenus();
	}

	void openMaterialSelector(int type) {
		// Differs from openEquipSelector only in title, slot type and the trailing byte (26 here,
		// 25 there).
		ItemGridPanel screen = new ItemGridPanel("请选择材料", new PartySlotCondition(type, this.recipe), false, (byte) 26);
		screen.setParentScreen(this);
		screen.show();
	}

	/**
	 * Everything is placed relative to panelArea, and anchor 20 is TOP|LEFT. The upgrade block
	 * appears only once equipment and recipe are both set, since it reads recipe.header.
	 */
	private void drawCraftInfo(Graphics g) {
		g.setColor(16777215);
		int x = this.panelArea.getX() + 5;
		short y = this.panelArea.getY();
		g.drawString("放入装备", x, y, 20);
		int y2 = y + 80;
		g.drawString("放入材料", x, y2, 20);
		if (equipItem != null && recipe != null) {
			g.drawString("升级品质", x + 220, y2, 20);
			int quality = equipItem.item.quality;
			String qualityStr = ItemInfo2.qualityName(quality) + "→" + ItemInfo2.qualityName(quality + 1);
			g.drawString(qualityStr, x + 220, y2 + ScreenMetrics.fontHeight, 20);
			g.setColor(1622538);
			g.drawString(recipe.header.start + "%", x + 220, y2 + ScreenMetrics.fontHeight * 2, 20);
			g.setColor(-1);
			// The label starts at the measured width of the percentage string, so both parts read
			// as one line in two colours.
			g.drawString("概率成功", x + 220 + ScreenMetrics.font.stringWidth(recipe.header.start + "%"), y2 + ScreenMetrics.fontHeight * 2, 20);
		}
		y2 += ItemSlot2.getHeight4() + 80;
		g.drawString("消耗活力：", x, y2, 20);
		g.drawString(this.consumeVigor + " / " + Hero.getInstance().info.money, x + ScreenMetrics.font.stringWidth("消耗活力：") + 5, y2, 20);
		y2 += ScreenMetrics.fontHeight + 5;
		g.drawString("消耗魔币：", x, y2, 20);
		g.drawString(this.consumeCoins, x + ScreenMetrics.font.stringWidth("消耗魔币：") + 5, y2, 20);
		// The coin icon sits 10 pixels past the end of the coin amount, so it moves with the width
		// of that string.
		g.drawImage(images[1][1], x + ScreenMetrics.font.stringWidth("消耗魔币：") + 5 + ScreenMetrics.font.stringWidth(this.consumeCoins) + 10, y2, 20);
		g.setColor(16579725);
		g.setFont(FontCache.getFont(20));
		g.drawString("友情提示", this.panelArea.getX() + 410, this.panelArea.getY() + 17, 20);
		g.setFont(FontCache.getFont(16));
		tipText.drawLines(g, this.panelArea.getX() + 360, this.panelArea.getY() + 60, 0, this.tipText.getLineCount(), ScreenMetrics.fontHeight, 16579725);
		g.setFont(ScreenMetrics.font);
	}

	private void initImages() {
		String[][] imgNames = (new String[][] {{"bg_1", "bg_2", "bg_3", "bg_4"}, {"bg_1", "mobi"}, {"chakanxiangqing",
				"querenshengji", "shangchenggouwu"}, {"chakanxiangqing_1", "querenshengji_1", "shangchenggouwu_1"},
				{"kuang_1", "kuang_2"}, {"tishikuang", "imageLine", "imageCorner"}});
		this.images = new Image[imgNames.length][];

		for(int x = 0; x < imgNames.length; ++x) {
			this.images[x] = new Image[imgNames[x].length];

			for(int y = 0; y < imgNames[x].length; ++y) {
				String folder = "/image/neerby/";
				if(x == 1) {
					folder = "/image/bag_form/";
				} else if(x == 0) {
					folder = "/image/property/";
				} else if(x == 2 || x == 3 || x == 5) {
					folder = "/image/craft/";
				}

				this.images[x][y] = PickCache.getInstance().getImage(folder + imgNames[x][y] + ".png");
			}
		}

		// The static backdrop is painted once into a 640x384 offscreen image, so draw needs only
		// one drawImage per frame for it.
		this.background = Image.createImage(640, 384);
		Graphics g = this.background.getGraphics();
		g.drawImage(this.images[0][3], 0, 0, 20);
		g.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
		// Anchor 24 is TOP|RIGHT, so this copy is right-aligned to x 640.
		g.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
		// Centres two image widths: the first copy is drawn here, and drawImageRegion adds the
		// second copy one width to the right.
		g.drawImage(this.images[1][0], (640 - this.images[1][0].getWidth() * 2) / 2, this.images[0][3].getHeight(), 20);
		UiHelper.drawImageRegion(g, this.images[1][0], (640 - this.images[1][0].getWidth() * 2) / 2 + this.images[1][0].getWidth(), this.images[0][3].getHeight(), 20, 2);
		// The width is one frame plus two gaps, and the height is seven frames plus seven gaps;
		// with a 40-pixel frame, x = 320 - (4 + 40) / 2 + 2 = 300.
		this.panelArea = new ShortBox(320 - (this.slotGap * 2 + this.images[4][0].getWidth()) / 2 + this.slotGap, 59, this.slotGap * 2 + this.images[4][0].getWidth(), this.slotGap * 7 + this.images[4][0].getHeight() * 7);
		UiHelper.fillColorRect(g, this.panelArea.getX() + 352, this.panelArea.getY() + 10, 200, 246, 0);
		UiHelper.drawTiledRegion(g, this.images[5][1], 0, 0, this.images[5][1].getWidth(), this.images[5][1].getHeight(), 200, this.panelArea.getX() + 352, this.panelArea.getY() + 45, 0);
		UiHelper.drawRoundFrame(g, this.panelArea.getX() + 352, this.panelArea.getY() + 10, 200, 246, this.images[5][2]);
	}

	private void initMenus() {
		// Rebuilt from scratch on each call, so setEquipItem and setMaterialItem replace every
		// cell, button and container.
		ArrayList slots = new ArrayList();
		ArrayList buttons = new ArrayList();
		ItemCell equipCell = new ItemCell();
		equipCell.setIconId(10);
		equipCell.setPosition(this.panelArea.getX() + 10, this.panelArea.getY() + ScreenMetrics.fontHeight);
		equipCell.setIconRenderer(new ItemSlotDrawer(this, equipCell));
		equipCell.setClickListener(new ItemSlotClickHandler(this, equipCell));
		slots.add(equipCell);

		int i;
		ItemCell buttonCell;
		// Only one material cell is built; the i % 2 and i / 2 terms lay cells out two per row, so
		// i = 0 sits at the origin.
		for(i = 0; i < 1; ++i) {
			buttonCell = new ItemCell();
			buttonCell.setIconId(i);
			buttonCell.setPosition(this.panelArea.getX() + 10 + (ItemSlot2.getWidth4() + 115) * (i % 2), this.panelArea.getY() + 80 + ScreenMetrics.fontHeight + ItemSlot2.getHeight4() * (i / 2));
			buttonCell.setIconRenderer(new MaterialSlotDrawer2(this, buttonCell));
			buttonCell.setClickListener(new MaterialSlotClickHandler2(this, buttonCell));
			slots.add(buttonCell);
		}

		ImageWidget button;
		for(i = 0; i < 2; ++i) {
			button = new ImageWidget();
			button.setIconId(i);
			button.setImages(this.images[2][i], this.images[3][i], this.images[2][i]);
			if(i == 0) {
				button.setPosition(this.panelArea.getX() + 30, this.panelArea.getY() + 275);
			} else if (i == 1) {
				button.setPosition(this.panelArea.getX() + 180, this.panelArea.getY() + 275);
			}

			button.setClickListener(new CraftButtonHandler2(this, button));
			buttons.add(button);
		}

		button = new ImageWidget();
		button.setIconId(0);
		button.setImages(this.images[2][2], this.images[3][2], this.images[2][2]);
		button.setPosition(this.panelArea.getX() + 400, this.panelArea.getY() + 275);
		button.setClickListener(new ShopButtonHandler(this, button));
		buttons.add(button);
		this.equipMenu = new ItemContainer(slots);
		this.equipMenu.setLocked(false);
		this.materialMenu = new ItemContainer(buttons);
		buttons = new ArrayList();
		buttons.add(this.actionBar);
		buttons.add(this.equipMenu);
		buttons.add(this.materialMenu);
		this.rootMenu = new ItemContainer(buttons);
		this.rootMenu.setLocked(true);
	}

	final void openEquipSelector() {
		ItemGridPanel panel = new ItemGridPanel("请选择装备", new PartySlotCondition(10, this.recipe), false, (byte) 25);
		panel.setParentScreen(this);
		panel.show();
	}

	@Override
	public void hide() {
		// The material goes back to ItemList before the panel stops listening for packets and
		// closes.
		this.returnMaterials();
		ItemPacketHandler2.getInstance().setListener((Listener)null);
		super.hide();
		UiHelper.refreshRenderers();
	}

	@Override
	public void notify(int message, Object data) {
		resumeAudio();
		// low byte carries the result code, the high 16 bits the message id
		byte msgType = (byte)message;
		// Example: message (5185 << 16) | 0 selects the recipe case with result code 0, the
		// success path.
		switch((short)(message >> 16)) {
		case 5185:
			if(msgType == 0) {
				this.recipe = (MapSection)data;
				// The recipe's type field is shown as the vigor cost and length as the coin cost;
				// entries[0] becomes the material.
				this.consumeVigor = UiHelper.formatNumberText((int)this.recipe.type);
				this.consumeCoins = UiHelper.formatNumberText(this.recipe.length);
				this.returnMaterials();
				this.setMaterialItem(this.recipe.entries[0]);
			} else {
				this.equipItem = null;
				UiHelper.openFormDialog((String)data);
			}
			break;
		case 5187:
			String text;
			if(msgType == 0) {
				ObjectList result = (ObjectList)data;
				text = (String)result.get(0);
				// data holds the message text and the resulting item; a result of quality 3 clears
				// the panel, and any other quality reloads it with the upgraded item.
				if(((ItemSlot)result.get(1)).item.quality == 3) {
					this.clearTarget();
					this.recipe = null;
					this.equipItem = null;
				} else {
					this.setEquipItem((ItemSlot)result.get(1));
				}
			} else {
				text = (String)data;
			}

			UiHelper.openFormDialog(text);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCommand(ActionState state) {
		// Every command is cast to Arrow and handed to rootMenu for focus movement and click
		// dispatch.
		this.rootMenu.handleArrow((Arrow)state);
	}

	public void setEquipItem(ItemSlot item) {
		this.equipItem = item;
		this.initMenus();
	}

	@Override
	public void draw(Graphics g) {
		// The screen is cleared first, then come the cached background and the menus, with the
		// text layer drawn last on top.
		UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
		g.drawImage(this.background, 0, 0, 20);
		this.rootMenu.paint(g);
		this.drawCraftInfo(g);
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		// -1 is the id given to the confirmation TextDialog, so confirming closes the dialog and
		// sends the upgrade.
		if(index == -1) {
			this.confirmDialog.hide();
			this.submitCraft();
		}

		return false;
	}

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		return false;
	}

	public void setMaterialItem(ItemSlot item) {
		this.materialItem = item;
		this.initMenus();
	}

	@Override
	public void show() {
		super.show();
		UiHelper.resetCaches();
	}

	public void placeMaterial(ItemSlot item) {
		// A material already taken from stock is returned before the new one is deducted, so at
		// most one is held out.
		if(this.materialsPlaced) {
			ItemList.getInstance().add(this.materialItem);
		}

		this.materialItem = item;
		ItemList.getInstance().removeQuantity(item.item.itemId, item.count);
		this.materialsPlaced = true;
	}

	public void submitCraft() {
		pauseAudio();
		ItemPacketHandler2.getInstance().setListener(this);
		// Equip and material are captured first; returnMaterials then puts the material back into
		// ItemList before the request goes out with both item ids and the count narrowed to a
		// byte.
		ItemSlot equip = this.equipItem;
		ItemSlot material = this.materialItem;
		this.returnMaterials();
		ItemPacketHandler2.getInstance().sendShortPairByte(equip.item.itemId, material.item.itemId, (byte)material.count);
	}

	public void returnMaterials() {
		if(this.materialsPlaced) {
			ItemList.getInstance().add(this.materialItem);
			this.materialsPlaced = false;
		}
	}

	public void clearTarget() {
		// Unlike returnMaterials, this drops the material without adding it back to ItemList.
		this.equipItem = null;
		this.materialItem = null;
		this.materialsPlaced = false;
		this.consumeVigor = "0";
		this.consumeCoins = "0";
	}

	// true when an unbound equipment is combined with a bound material
	public boolean canCraft() {
		// Precondition: materialItem must be set; CraftButtonHandler2 calls this only after
		// checking equipItem and materialsPlaced.
		return this.equipItem != null && !this.equipItem.item.isBound() && this.materialItem.item.isBound();
	}
}
