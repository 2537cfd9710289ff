/*
 * A 640x384 screen that combines one equipment item with one material. Construction loads images,
 * prerenders a static background, then builds cells and buttons into rootGroup, which takes arrow
 * commands in onCommand and paints in draw. A chosen material has its count withheld from ItemList
 * while linked is true; unlinkItems returns it on hide or just before crafting. craft sends the
 * request with this panel as ItemPacketHandler2 listener, and notify handles the result and cost
 * events.
 */
package com.app.craft.ui;

import com.app.cache.PickCache;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.game.item.condition.ModeWindowCondition;
import com.app.f.level.section.MapSection;
import com.app.bag.ui.ItemGridPanel;
import com.app.ui.dialog.TextDialog;
import com.app.menu.panel.CraftScreen;
import com.app.player.stats.Hero;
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

public class CraftPanel extends BaseScreen implements Listener, Overlay,
		ArrowListener {

	public CraftPanel() {

		// Order matters: loadImages creates panelFrame, which every position in buildSlots is
		// measured from.
		loadImages();
		buildSlots();
	}

	/**
	 * Opens a material chooser filtered by a ModeWindowCondition built from the slot index, with
	 * this panel set as its parent screen.
	 */
	void openSelector(final int slotIndex) {

		final ItemGridPanel itemSelector = new ItemGridPanel("请选择材料",
				new ModeWindowCondition(slotIndex), false,
				(byte) 28);
		itemSelector.setParentScreen(this);
		itemSelector.show();
	}

	/**
	 * All labels are placed from panelFrame: equip label at its top, material label 80 lower, the
	 * vitality line a further slot height plus 80 down, and the coin line one font height plus 5
	 * below that.
	 */
	private void drawCostInfo(final Graphics graphics) {

		graphics.setColor(0xFFFFFF);
		final int x = panelFrame.getX() + 5;
		final short y = panelFrame.getY();
		graphics.drawString("放入装备", x, y, Graphics.LEFT | Graphics.TOP);

		int nextY = y + 80;
		graphics.drawString("放入材料", x, nextY, Graphics.LEFT | Graphics.TOP);

		nextY += ItemSlot2.getHeight4() + 80;
		graphics.drawString("消耗活力：", x, nextY, Graphics.LEFT | Graphics.TOP);
		// Pairs the cost with the hero's info.money, for example "12 / 300".
		String vitalityText = vitalityCost + " / " + Hero.getInstance().info.money;
		int textX = x + ScreenMetrics.font.stringWidth("消耗活力：") + 5;
		graphics.drawString(vitalityText, textX, nextY, Graphics.LEFT
				| Graphics.TOP);

		nextY = nextY + (ScreenMetrics.fontHeight + 5);
		graphics.drawString("消耗魔币：", x, nextY, Graphics.LEFT | Graphics.TOP);
		final String costText = coinCost;
		textX = x + ScreenMetrics.font.stringWidth("消耗魔币：") + 5;
		graphics.drawString(costText, textX, nextY, Graphics.LEFT
				| Graphics.TOP);

		// The coin icon sits 10 pixels past the measured width of the coin text, so it moves as
		// the number grows.
		textX = textX + ScreenMetrics.font.stringWidth(coinCost) + 10;
		graphics.drawImage(images[1][1], textX, nextY, Graphics.LEFT
				| Graphics.TOP);

		graphics.setColor(0xFCFC8D);
		graphics.setFont(FontCache.getFont(20));
		graphics.drawString("友情提示", panelFrame.getX() + 410,
				panelFrame.getY() + 17, Graphics.LEFT | Graphics.TOP);
		graphics.setFont(FontCache.getFont(16));
		// The tip text is drawn at x+360, inside the dark box prerendered at x+352 in loadImages.
		tipText.drawLines(graphics, panelFrame.getX() + 360,
				panelFrame.getY() + 60, 0,
				tipText.getLineCount(), ScreenMetrics.fontHeight, 0xFCFC8D);
		graphics.setFont(ScreenMetrics.font);
	}

	/**
	 * Each image row reads from one folder chosen by row index: row 0 from property, row 1 from
	 * bag_form, rows 2, 3 and 5 from craft, and row 4 from the default folder.
	 */
	private void loadImages() {

		final String[][] imageNames = { { "bg_1", "bg_2", "bg_3", "bg_4" },
				{ "bg_1", "mobi" },
				{ "chakanxiangqing", "querentaozhuang", "shangchenggouwu" },
				{ "chakanxiangqing_1", "querentaozhuang_1", "shangchenggouwu_1" },
				{ "kuang_1", "kuang_2" },
				{ "tishikuang", "imageLine", "imageCorner" } };
		images = new Image[imageNames.length][];

		for (int i = 0; i < imageNames.length; i++) {
			images[i] = new Image[imageNames[i].length];
			for (int j = 0; j < imageNames[i].length; j++) {
				String folder = "/image/neerby/";
				if (i == 1) {
					folder = "/image/bag_form/";
				} else if (i == 0) {
					folder = "/image/property/";
				} else if (i == 2 || i == 3 || i == 5) {
					folder = "/image/craft/";
				}

				images[i][j] = PickCache.getInstance().getImage(
						folder + imageNames[i][j] + ".png");
			}
		}

		// Static art is drawn once into this offscreen image so draw only has to blit it.
		background = Image.createImage(640, 384);
		final Graphics g = background.getGraphics();
		g.drawImage(images[0][3], 0, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(images[0][2], 0, images[0][3].getHeight(),
				Graphics.LEFT | Graphics.TOP);
		g.drawImage(images[0][2], 640, images[0][3].getHeight(),
				Graphics.RIGHT | Graphics.TOP);

		g.drawImage(images[1][0], (640 - images[1][0].getWidth() * 2) / 2,
				images[0][3].getHeight(), Graphics.LEFT | Graphics.TOP);

		UiHelper.drawImageRegion(g, images[1][0], (640 - images[1][0]
				.getWidth() * 2)
				/ 2 + images[1][0].getWidth(), images[0][3].getHeight(),
				Graphics.LEFT | Graphics.TOP, 2);

		// Width is two spacings plus one box image; height is seven of each. The x centers that
		// width on 320 and then shifts it right by one spacing: with spacing 2 and a 60-pixel
		// image, the width is 64 and x = 320 - 32 + 2 = 290.
		panelFrame = new ShortBox((320 - (spacing * 2 + images[4][0].getWidth()) / 2)
				+ spacing, 59, spacing * 2 + images[4][0].getWidth(), spacing
				* 7 + images[4][0].getHeight() * 7);

		UiHelper.fillColorRect(g, panelFrame.getX() + 352, panelFrame.getY() + 10, 200,
				246, 0);

		UiHelper.drawTiledRegion(g, images[5][1], 0, 0, images[5][1].getWidth(),
				images[5][1].getHeight(), 200, panelFrame.getX() + 352,
				panelFrame.getY() + 45, 0);

		UiHelper.drawRoundFrame(g, panelFrame.getX() + 352, panelFrame.getY() + 10, 200,
				246, images[5][2]);
	}

	/**
	 * Each call creates fresh cells, buttons and listeners and replaces rootGroup; only tipPanel
	 * is reused.
	 */
	private void buildSlots() {

		final ArrayList equipList = new ArrayList();
		final ArrayList imageWidgets = new ArrayList();

		final ItemCell equipSlot = new ItemCell();
		equipSlot.setIconId(10);
		equipSlot.setPosition(panelFrame.getX() + 10, panelFrame.getY()
				+ ScreenMetrics.fontHeight);
		equipSlot.setIconRenderer(new CostSlotPainter(this, equipSlot));
		equipSlot.setClickListener(new EquipSlotClickHandler(this, equipSlot));
		equipList.add(equipSlot);

		// The loop runs once. Its column and row terms (j % 2 and j / 2) are zero for j = 0, so
		// the material cell sits at frame x+10, y+80+fontHeight.
		for (int j = 0; j < 1; j++) {

			final ItemCell materialSlot = new ItemCell();
			materialSlot.setIconId(j);
			materialSlot.setPosition(panelFrame.getX() + 10
					+ (ItemSlot2.getWidth4() + 115) * (j % 2), panelFrame
					.getY()
					+ 80 + ScreenMetrics.fontHeight + ItemSlot2.getHeight4()
					* (j / 2));

			materialSlot.setIconRenderer(new MaterialSlotPainter(this, materialSlot));
			materialSlot
					.setClickListener(new MaterialSlotClickHandler(this, materialSlot));
			equipList.add(materialSlot);
		}

		// Buttons 0 and 1 share CraftButtonHandler and sit 150 pixels apart on the row at y+275.
		for (int k = 0; k < 2; k++) {

			final ImageWidget imgBtn = new ImageWidget();
			imgBtn.setIconId(k);
			imgBtn.setImages(images[2][k], images[3][k], images[2][k]);

			if (k == 0) {
				imgBtn.setPosition(panelFrame.getX() + 30, panelFrame.getY() + 275);

			} else if (k == 1) {
				imgBtn.setPosition(panelFrame.getX() + 180,
						panelFrame.getY() + 275);
			}
			imgBtn.setClickListener(new CraftButtonHandler(this, imgBtn));
			imageWidgets.add(imgBtn);
		}

		final ImageWidget exitBtn = new ImageWidget();
		exitBtn.setIconId(0);
		exitBtn.setImages(images[2][2], images[3][2], images[2][2]);
		exitBtn.setPosition(panelFrame.getX() + 400, panelFrame.getY() + 275);
		exitBtn.setClickListener(new CraftExitHandler(this, exitBtn));
		imageWidgets.add(exitBtn);

		// equipSlots holds the two item cells, while materialSlots holds the three buttons.
		equipSlots = new ItemContainer(equipList);
		equipSlots.setLocked(false);
		materialSlots = new ItemContainer(imageWidgets);

		final ArrayList children = new ArrayList();
		children.add(tipPanel);
		children.add(equipSlots);
		children.add(materialSlots);
		rootGroup = new ItemContainer(children);
		rootGroup.setLocked(true);
	}

	/**
	 * The condition uses 10, the same id given to the equip cell.
	 */
	final void openEquipChooser() {

		final ItemGridPanel itemSelectorPanel = new ItemGridPanel("请选择装备",
				new ModeWindowCondition(10), false,
				(byte) 27);
		itemSelectorPanel.setParentScreen(this);
		itemSelectorPanel.show();
	}

	@Override
	public void hide() {

		// The withheld material goes back to ItemList, and packet callbacks are dropped before the
		// screen hides.
		unlinkItems();
		ItemPacketHandler2.getInstance().setListener((Listener) null);

		super.hide();
		UiHelper.refreshRenderers();
	}

	@Override
	public void notify(final int eventType, final Object payload) {

		// Balances the pauseAudio call made in craft.
		BaseScreen.resumeAudio();

		// low byte: result code, high 16 bits: event id
		final byte event = (byte) eventType;
		// For example, eventType 0x14450000 gives event id 0x1445 and result code 0.
		switch ((short) (eventType >> 16)) {
		// Craft result: code 0 clears the whole panel through reset; any other code drops only the
		// material reference. Either way the payload string is shown.
		case 0x1445:
			final String tip = (String) payload;
			if (event == 0) {
				reset();
			} else {
				materialItem = null;
			}

			UiHelper.openFormDialog(tip);
			break;
		// Cost reply: payload[0] is vitality and payload[1] is coins. On a nonzero code the
		// previous strings stay.
		case 0x1453:
			if (event == 0) {

				final int[] values = (int[]) payload;
				vitalityCost = String.valueOf(values[0]);
				coinCost = String.valueOf(values[1]);
			}
			break;
		}
	}

	@Override
	public void onCommand(final ActionState type) {

		// The ActionState must be an Arrow, or the cast throws.
		rootGroup.handleArrow((Arrow) type);
	}

	public void setEquipItem(final ItemSlot cell) {

		equipItem = cell;
		// Rebuilding lets the equip painter and the slots pick up the new item.
		buildSlots();
	}

	@Override
	public void draw(final Graphics graphics) {

		UiHelper.fillColorRect(graphics, 0, 0, 640, 384, Graphics.LEFT | Graphics.TOP);

		graphics.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

		rootGroup.paint(graphics);

		drawCostInfo(graphics);
	}

	/**
	 * Confirmation callback from the dialog opened in CraftButtonHandler; confirmDialog must
	 * already exist when type is -1.
	 */
	@Override
	public boolean onArrowEvent(final Arrow arrow, final int type) {

		if (type == -1) {
			confirmDialog.hide();
			craft();
		}
		return false;
	}

	@Override
	public boolean drawOverlay(final Graphics graphics, final int type) {

		return false;
	}

	/**
	 * Swapping materials first returns the old one: replacing A (count 3) with B (count 2) adds
	 * A's 3 back to ItemList, then removes 2 of B's id.
	 */
	public void setMaterialItem(final ItemSlot itemSlot) {

		if (linked) {
			ItemList.getInstance().add(materialItem);
		}
		materialItem = itemSlot;
		ItemList.getInstance().removeQuantity(itemSlot.item.itemId, itemSlot.count);
		linked = true;
	}

	@Override
	public void show() {

		super.show();
		UiHelper.resetCaches();
	}

	/**
	 * Both items must be set, as CraftButtonHandler checks. The material is returned to ItemList
	 * before the request carries the hero's target type, subtype and both item ids.
	 */
	public void craft() {

		BaseScreen.pauseAudio();
		ItemPacketHandler2.getInstance().setListener(this);
		unlinkItems();
		ItemPacketHandler2.getInstance().sendTwoShorts(
				Hero.getInstance().getTargetType(),
				Hero.getInstance().getTargetSubtype(), equipItem.item.itemId,
				materialItem.item.itemId);
	}

	public void unlinkItems() {

		if (linked) {
			ItemList.getInstance().add(materialItem);
			linked = false;
		}
	}

	/**
	 * Clears state without touching ItemList, so linked must already be false when the held
	 * material matters.
	 */
	public void reset() {

		equipItem = null;
		materialItem = null;
		linked = false;
		vitalityCost = "0";
		coinCost = "0";
	}

	/**
	 * Asks only when an unbound equipment would be combined with a bound material; when equipItem
	 * is set, materialItem must be non-null here.
	 */
	public boolean needsConfirm() {

		return equipItem != null && !equipItem.item.isBound()
				&& materialItem.item.isBound();
	}

	ItemSlot equipItem;
	ItemSlot materialItem;

	private Image background;
	private Image[][] images;
	private ShortBox panelFrame;
	ItemContainer equipSlots;
	private ItemContainer materialSlots;
	private ItemContainer rootGroup;

	/**
	 * Gap used in the panelFrame size and position.
	 */
	private int spacing = 2;

	/**
	 * Shown as cost text until a 0x1453 reply replaces them.
	 */
	private String vitalityCost = "0";
	private String coinCost = "0";
	private RichText tipText = RichText
			.create(
					"套装化是100％成功的，装备将获得额外套装属性，收集齐套装你将更加强大。套装化可以重复进行，老的套装属性可以被替换为新套装。材料不足时，请点击下面的按钮进入商城购买。",
					200);
	private MapSection pendingAction = null;

	/**
	 * True while the material's count is withheld from ItemList.
	 */
	boolean linked = false;

	private CraftScreen tipPanel = new CraftScreen(this, 8);

	/**
	 * Created by CraftButtonHandler and hidden in onArrowEvent.
	 */
	TextDialog confirmDialog;
}
