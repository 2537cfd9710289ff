/*
 * Runs a full-screen shop with six category tabs, a scrollable three-column item grid per
 * category, a recharge button and a close button. The constructor first loads the images table and
 * draws the fixed background once into a 640x384 buffer, then builds the widgets, which take their
 * images and grid bounds from that step. Arrow input goes to rootGroup, which is then rebuilt so
 * it holds the grid of whichever tab now has focus; drawing and the price, count and kind lookups
 * also follow that focused tab. The helper painter and listener classes read images, closeButton
 * and these lookups.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.f.item.ItemSlot;
import com.app.f.item.PlayerStats;
import com.app.f.item.SlotTable;
import com.app.bag.ui.BagScreen;
import com.app.log.Logger;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.resource.ResourceLoader;
import com.app.screen.ScreenManager;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopScreen2 extends BaseScreen implements ArrowListener {
	private final int rowHeight = 29;

	private ItemContainer rootGroup;
	private ItemContainer slotGroup;
	private ItemContainer dialogGroup;
	private ScrollableItemContainer[] itemGroups;
	private ShortBox itemGrid;
	private Font font;
	private Image backBuffer;
	/**
	 * Indexed by row and then column, as loaded in initImages; it is package visible so the cell
	 * and button painters can draw from it.
	 */
	Image[][] images;
	private RichText icon;
	/**
	 * Pixel spacing between grid cells, used both for cell positions and for itemGrid's size.
	 */
	private int gap = 2;
	ImageButton closeButton;

	public ShopScreen2() {
		font = FontCache.getFont(12);
		initImages();
		initButtons();
	}

	/**
	 * Draws up to two price rows for a cell whose top-left is (x, y). Price slot 3 with currency 3
	 * goes at y+68, then price slot 1 with currency 2 goes either at that height or 26 pixels
	 * higher when slot 3 was drawn; a zero price skips its row.
	 */
	final void drawPrices(Graphics graphics, int x, int y, int itemIndex) {
		int priceYTop = y + 68;
		int priceXRight = x + 60 - 11;

		short[] priceData = getPriceData(itemIndex);

		if (priceData[3] != 0) {
			int currencyIcon = (byte) 3;
			int priceTextWidth = 16777215;
			// A sale value below its base value switches the colour argument from 16777215 to
			// 65280; for example, base 100 and sale 80.
			if (priceData[3] < priceData[2]) {
				priceTextWidth = 65280;
			}
			UiHelper.drawCurrencyTextColored(graphics, priceXRight, priceYTop, String.valueOf(priceData[3]),
					(byte) currencyIcon, priceTextWidth);
			priceYTop -= 26;
		}

		if (priceData[1] != 0) {
			// A separator string is drawn between the rows only when both are shown, in the
			// 12-point font and vertically centred on the lower row. The screen font is restored
			// afterwards for later text.
			if (priceData[3] != 0) {
				graphics.setFont(font);
				graphics.setColor(16777215);
				UiHelper.drawOutlinedText(graphics, "\u6216", true, priceXRight + 4,
						priceYTop + 26 - font.getHeight() / 2, 16777215, 0);

				graphics.setFont(ScreenMetrics.font);
			}
			int currencyIcon = (byte) 2;
			int priceTextWidth = 16777215;
			if (priceData[1] < priceData[0]) {
				priceTextWidth = 65280;
			}
			UiHelper.drawCurrencyTextColored(graphics, priceXRight, priceYTop, String.valueOf(priceData[1]),
					(byte) currencyIcon, priceTextWidth);

		}
	}

	/**
	 * Returns a new array built from the focused tab's widths, heights, offsets and speeds tables
	 * at the position part of itemIndex. drawPrices compares [1] against [0] and [3] against [2];
	 * the lookup follows the focused tab, not the category part of itemIndex.
	 */
	short[] getPriceData(int itemIndex) {
		int slotIndex = getSelectedSlot();

		short[] salePricesCopper = SlotTable.getInstance().getHeights((byte) slotIndex);
		short[] salePricesGold = SlotTable.getInstance().getSpeeds((byte) slotIndex);
		short[] pricesCopper = SlotTable.getInstance().getWidths((byte) slotIndex);
		short[] discountGold = SlotTable.getInstance().getOffsets((byte) slotIndex);

		int index = itemIndex % 1000;

		return new short[] { pricesCopper[index], salePricesCopper[index],
				discountGold[index], salePricesGold[index] };
	}

	/**
	 * Reads the focused tab's getIds table at itemIndex % 1000, in the same way as getPriceData.
	 */
	int getCount(int itemIndex) {
		int slotIndex = getSelectedSlot();
		int[] counts = SlotTable.getInstance().getIds((byte) slotIndex);
		int count = counts[itemIndex % 1000];
		return count;
	}

	/**
	 * Does the same lookup over getKinds.
	 */
	byte getType(int itemIndex) {
		int slotIndex = getSelectedSlot();
		byte[] types = SlotTable.getInstance().getKinds((byte) slotIndex);
		byte type = types[itemIndex % 1000];
		return type;
	}

	/**
	 * The label is wrapped into a RichText lazily and kept. While SlotTable has no label nothing
	 * is drawn and creation is retried each frame; once built, it is never rebuilt.
	 */
	private void drawIcon(Graphics graphics) {
		if (this.icon == null && SlotTable.getInstance().label != null) {
			this.icon = RichText.create(SlotTable.getInstance().label, 521);
		}

		if (this.icon != null) {
			this.icon.drawLines(graphics, 52, 2, 0, this.icon.getLineCount(), ScreenMetrics.fontHeight, 16777215);
		}

	}

	private void initImages() {
		// Row 0 and row 1 have their own folders and all other rows come from the shop folder.
		// Rows 2 and 3 are the tab images, rows 4 and 5 the recharge button pair, and row 6 the
		// cell frame and selection marker, as initButtons uses them.
		String[][] names = new String[][] { { "bg_1", "bg_2", "bg_3", "bg_4", "wupingkuang" }, { "bg_1" },
				{ "rexiao", "fuzhu", "qianghua", "zhuangbei", "jineng", "chongwu" },
				{ "rexiao_1", "fuzhu_1", "qianghua_1", "zhuangbei_1", "jineng_1", "chongwu_1" },
				{ "lijichongzhi", "huobiduihuan" }, { "lijichongzhi_1", "huobiduihuan_1" },
				{ "wupinglan", "xuanzhong" }, };
		this.images = new Image[names.length][];
		int i = 0;
		while (i < names.length) {
			this.images[i] = new Image[names[i].length];
			int j = 0;
			while (j < names[i].length) {
				String folder = "/image/shop/";
				if (i == 1) {
					folder = "/image/bag_form/";
				} else if (i == 0) {
					folder = "/image/property/";
				}

				this.images[i][j] = ResourceLoader.getInstance()
						.loadImage(folder + names[i][j] + ".png");
				++j;
			}
			++i;
		}

		// Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, so the second copy of images[0][2] sits
		// against the right edge at x 640.
		this.backBuffer = Image.createImage(640, 384);
		Graphics graphics = backBuffer.getGraphics();
		graphics.drawImage(this.images[0][3], 0, 0, 20);
		graphics.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
		graphics.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
		graphics.drawImage(this.images[1][0], 43, this.images[0][3].getHeight(), 20);
		UiHelper.drawImageRegion(graphics, this.images[1][0], 43 + this.images[1][0].getWidth(),
				this.images[0][3].getHeight(), 20, 2);
		// The visible grid area at (60, 62) fits three cells each way plus two gaps; for example,
		// 100x90 cells give 304x274.
		itemGrid = new ShortBox(60, 62, gap * 2 + this.images[6][0].getWidth() * 3,
				gap * 2 + this.images[6][0].getHeight() * 3);
	}

	private void initButtons() {
		ArrayList list = new ArrayList();

		int i;
		// Tabs stack down the left edge at y 55, 105, ... 305. Each tab's icon id is its category
		// number, which getSelectedSlot reads back.
		for (i = 0; i < 6; ++i) {
			ImageWidget tab = new ImageWidget();
			tab.setImages(this.images[2][i], this.images[3][i], this.images[3][i]);
			tab.setPosition(0, i * 50 + 55);
			tab.setIconId(i);
			list.add(tab);
		}

		this.slotGroup = new ItemContainer(list);
		list = new ArrayList();
		ImageButton rechargeButton = new ImageButton();
		rechargeButton.setImages(this.images[4][0], this.images[5][0], this.images[4][0]);
		rechargeButton.setPosition(375, 344);
		// The hit area grows by 5 pixels on every side beyond the image.
		rechargeButton.setBounds2(rechargeButton.getLeft() - 5, rechargeButton.getTop() - 5,
				rechargeButton.getWidth2() + 10, rechargeButton.getHeight2() + 10);
		rechargeButton.setClickListener(new DialogClickListener(this, rechargeButton));
		rechargeButton.setIconRenderer(new BlinkingButtonPainter(this, rechargeButton));
		list.add(rechargeButton);
		this.dialogGroup = new ItemContainer(list);
		Image image = PickCache.getInstance().getImage("/image/dialog/X_1");
		Image pressedImage = PickCache.getInstance().getImage("/image/dialog/X_2");
		this.closeButton = new ImageButton();
		this.closeButton.setImages(image, pressedImage, image);
		this.closeButton.setPosition(640 - image.getWidth(), 0);
		// The close button's hit area grows by 12 pixels on every side.
		this.closeButton.setBounds2(this.closeButton.getLeft() - 12, this.closeButton.getTop() - 12,
				this.closeButton.getWidth2() + 24, this.closeButton.getHeight2() + 24);
		this.closeButton.setClickListener(new CloseClickListener2(this));
		this.itemGroups = new ScrollableItemContainer[6];

		int category;
		for (category = 0; category < this.itemGroups.length; ++category) {
			list = new ArrayList();
			ItemSlot[] slots = SlotTable.getInstance().getItems((byte) category);

			// Creates one cell per ItemSlot in the category, in rows of three; for example, i = 4
			// lands in column 1, row 1, one cell width plus gap right and one height plus gap
			// down.
			for (i = 0; i < slots.length; ++i) {
				ImageButton2 cell = new ImageButton2();
				cell.setImages(this.images[6][0], this.images[6][1], this.images[6][0]);
				cell.setPosition(
						itemGrid.getX() + i % 3 * (this.images[6][0].getWidth() + gap),
						itemGrid.getY() + i / 3 * (this.images[6][0].getHeight() + gap));
				// the index encodes the category and the item position within it
				cell.setIconId(category * 1000 + i);
				cell.setIconRenderer(new ItemCellPainter2(this, cell));
				cell.setClickListener(new ItemCellClickListener(this, cell));
				list.add(cell);
			}

			this.itemGroups[category] = new ScrollableItemContainer(list);
			// The container bounds are itemGrid grown by PADDING on each side.
			this.itemGroups[category].setBounds(itemGrid.getX() - ScrollableItemContainer.PADDING,
					itemGrid.getY()
							- ScrollableItemContainer.PADDING,
					itemGrid.getWidth() + ScrollableItemContainer.PADDING * 2,
					itemGrid.getHeight() + ScrollableItemContainer.PADDING * 2);
			this.itemGroups[category].setVisibleCount(3);
			this.itemGroups[category].setDirection((byte) 0);
		}

		this.initRootGroup();
	}

	/**
	 * Rebuilt after every command in this order: close button, tabs, recharge group, then only the
	 * focused tab's grid, so a tab change swaps which grid receives input and paints. It requires
	 * the tab group to have a focused ImageWidget.
	 */
	private void initRootGroup() {
		ArrayList list = new ArrayList();
		list.add(this.closeButton);
		list.add(this.slotGroup);
		list.add(this.dialogGroup);
		int selected = ((ImageWidget) this.slotGroup.getFocusedItem()).getIconId();
		list.add(this.itemGroups[selected]);
		this.rootGroup = new ItemContainer(list);
		this.rootGroup.setLocked(true);
	}

	private int getSelectedSlot() {
		return ((ImageWidget) this.slotGroup.getFocusedItem()).getIconId();
	}

	@Override
	public void hide() {
		// The map helper, when present, is shown again before the screen hides.
		if (GameContext.getInstance().mapHelper != null) {
			GameContext.getInstance().mapHelper.setShown(true);
		}

		super.hide();
		UiHelper.refreshRenderers();
	}

	@Override
	public void onCommand(ActionState state) {
		ScreenManager.getInstance();
		ScreenManager.drawEnabled = true;
		// The state must be an Arrow, or the cast throws ClassCastException; rebuilding afterwards
		// makes a tab change take effect.
		this.rootGroup.handleArrow((Arrow) state);
		this.initRootGroup();
	}

	@Override
	public void draw(Graphics graphics) {
		UiHelper.fillColorRect(graphics, 0, 0, 640, 384, 20);
		graphics.drawImage(this.backBuffer, 0, 0, 20);
		this.rootGroup.paint(graphics);
		this.drawCurrency(graphics);
		this.drawIcon(graphics);
		int selected = this.getSelectedSlot();
		// Draws the scroll bar 10 pixels right of the grid. The total is the scroll range plus the
		// visible height, the visible part is the container's height, and the position is the
		// negated offsetY.
		UiHelper.drawArrowBar(graphics, itemGrid.getX() + itemGrid.getWidth() + 10, itemGrid.getY(),
				itemGrid.getHeight(),
				this.itemGroups[selected].getScrollRange() + this.itemGroups[selected].getHeight2(),
				this.itemGroups[selected].getHeight2(), -this.itemGroups[selected].offsetY);
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int command) {
		boolean result = false;
		// Only logs commands 0 and 1 to 10, and always returns false, so it never marks an event
		// handled.
		if (command == 0) {
			Logger.getInstance().info("\u6309\u952e\u54cd\u5e94\uff01");
		} else if (command >= 1 && command <= 10) {
			Logger.getInstance().info("menu\u6309\u952e\u54cd\u5e94\uff01" + command);
		}

		return result;
	}

	public void drawCurrency(Graphics graphics) {
		// The currency lines sit 10 pixels below the bag screen's layout box, the second 128
		// pixels right of the first.
		ShortBox layout = BagScreen.getLayout();
		int x = layout.getX() + 19;
		short padding = layout.getY();
		int y = padding + layout.getHeight() + 10;
		UiHelper.drawCurrencyText(graphics, x, y,
				PlayerStats.getInstance().description, (byte) 3);
		UiHelper.drawCurrencyText(graphics, x + 128, y,
				PlayerStats.getInstance().footer, (byte) 2);
		graphics.setColor(16774052);
		// A fixed note at x 482, raised by half a font height.
		graphics.drawString("(1\u5143=10\u91d1\u5e01)", 482, y - ScreenMetrics.fontHeight / 2, 20);
	}

	@Override
	public void show() {
		// Caches are reset before the base show runs.
		UiHelper.resetCaches();
		super.show();
	}
}
