/*
 * Builds and paints a character property screen on a 640x384 canvas. Five tab buttons on the left
 * pick one of five detail pages, an 18-slot panel and a character card sit on the right, and life,
 * mana and experience bars run along the top. The constructor loads images and builds three layout
 * rectangles first, and every later layout and draw step takes its positions from them. Arrow
 * input goes to one root container. Title changes run from a server reply in notify, through a
 * PopupMenu whose chosen entry onArrowEvent sends back, to a second reply that stores the new
 * title.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.bag.ui.ItemGridPanel;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.avatar.Sprite;
import com.app.ui.dialog.TextDialog;
import com.app.data.record.SettingsTable;
import com.app.game.item.condition.StatusFlagCondition;
import com.app.f.item.ItemSlot2;
import com.app.font.UiHelper;
import com.app.main.task.EffectManager;
import com.app.menu.panel.PropertyMenu;
import com.app.net.GameStateHandler;
import com.app.pet.breed.PetListScreen;
import com.app.player.stats.Hero;
import com.app.player.stats.PlayerStats;
import com.app.player.stats.RoleInfo;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PropertyScreen2 extends BaseScreen implements Listener,
		ArrowListener {
	/**
	 * Shared screen, created lazily by getInstance and dropped by clearInstance; show reaches its
	 * header bar through this field.
	 */
	private static PropertyScreen2 instance;
	private ItemContainer rootPanel;
	private ItemContainer itemPanel;
	private ItemContainer slotPanel;
	private ArrayList slotList;
	/**
	 * Image table filled by loadImages, indexed [row][column] in the same shape as its name table;
	 * the layout and draw code reads fixed cells such as [4][3] or [5][3], so the name table's
	 * order must not change.
	 */
	Image images[][];
	/**
	 * Sprite registered with EffectManager while the screen is shown and removed again in hide.
	 */
	Sprite config = Sprite.getTflashSprite();
	/**
	 * One-shot flag: when set, the next openEquipPopup hands its popup to guide step 17 and then
	 * clears the flag.
	 */
	public boolean popupPending = false;
	/**
	 * Eighteen entries; indices 9 and 15 are never loaded and stay null.
	 */
	Image effectImages[];
	/**
	 * Title texts from the last 0x0255 reply, kept so the 0x0253 reply can look up the chosen
	 * entry by selectedIndex.
	 */
	private String texts[];
	/**
	 * Mode bytes parallel to texts; onArrowEvent sends keys[selectedIndex] to the server.
	 */
	private byte keys[];
	/**
	 * Popup holding the title list; it is created by startCountdown and hidden and nulled once an
	 * entry is picked.
	 */
	private PopupMenu countdown;
	/**
	 * Top-left area holding the bars, tab buttons and detail page; infoRect is its lower part, and
	 * sideRect fills the rest of the width to the right.
	 */
	private ShortBox topRect;
	private ShortBox sideRect;
	private ShortBox infoRect;
	private PropertyMenu headerBar;
	/**
	 * Index into texts/keys of the last title sent; it must stay unchanged until the 0x0253 reply
	 * arrives. It differs from getSelectedIndex, which reports the focused slot.
	 */
	private int selectedIndex;

	public PlayerStats player;
	public RoleInfo playerStats;
	private ItemGridPanel popup;
	/**
	 * Read once at construction, so a later change in SettingsTable shows only after clearInstance
	 * and a rebuild.
	 */
	private String guildName;

	/**
	 * Private so that getInstance is the only way to create the screen. The call order matters:
	 * loadImages creates images and the rectangles that buildPanels reads, and headerBar must
	 * exist before buildPanels adds it to the root panel.
	 */
	private PropertyScreen2() {
		Hero loginInfo = Hero.getInstance();
		player = loginInfo.getBattleUnit();
		playerStats = loginInfo.getSkillInfo();
		loadImages();
		headerBar = new PropertyMenu(this);
		this.buildPanels();
		SettingsTable settings = SettingsTable.getInstance();
		guildName = settings.title;
	}

	/**
	 * Builds four child containers and nests them in rootPanel in the order header, tabs, side
	 * buttons, slots. The tab buttons' icon ids 0-4 are what draw passes to drawDetailStats as the
	 * page number.
	 */
	private void buildPanels() {
		int ly = topRect.getY() + 10;
		int h = 5;
		ArrayList buttonList = new ArrayList();
		for (int i = 0; i < h; i++) {
			ImageButton button = new ImageButton();
			button.setImages(images[0][i], images[1][i], images[1][i]);
			int x = 0;
			// Tabs stack down the left edge with a 20 px gap. For button height 30 and ly 70, tab
			// 2 sits at y = 50*2 + 70 = 170.
			int y = (button.getHeight2() + 20) * i + ly;
			button.setPosition(x, y);
			// Widens the touch box 10 px above and below each tab, so the 20 px gap between tabs
			// also responds to taps.
			button.setBounds2(button.getLeft(), button.getTop() - 10, button
					.getWidth2(), button.getHeight2() + 20);
			button.setIconId(i);
			buttonList.add(button);
		}
		itemPanel = new ItemContainer(buttonList);
		ArrayList buttonList2 = new ArrayList();
		h = 2;
		for (int i = 0; i < h; i++) {
			ImageWidget button = new ImageWidget();
			button.setImages(images[2][i], images[3][i], images[2][i]);
			// Two side buttons in one column at topRect.x+174, 40 px apart. Index 0 gets
			// InfoHandler and index 1 gets ExitHandler.
			int x = topRect.getX() + 174;
			int y = topRect.getY() + 33 + i * 40;
			button.setPosition(x, y);
			if (i == 0)
				button.setClickListener(new InfoHandler(this, button));
			else if (i == 1)
				button.setClickListener(new ExitHandler(this, button));
			buttonList2.add(button);
		}
		ItemContainer buttonPanel = new ItemContainer(buttonList2);
		h = 18;
		slotList = new ArrayList();
		// Each of the 18 slots keeps its index as icon id; layoutSlot places it from that id, and
		// getSelectedIndex later reads it back.
		for (int i = 0; i < h; i++) {
			ItemSlot2 slot = new ItemSlot2();
			slot.setIconId(i);
			layoutSlot(slot);
			slot.setIconRenderer(new ShopSlotRenderer(this, slot));
			slot.setClickListener(new TaskSlotHandler(this, slot));
			slotList.add(slot);
		}
		slotPanel = new ItemContainer(slotList);
		ArrayList panels = new ArrayList();
		panels.add(headerBar);
		panels.add(itemPanel);
		panels.add(buttonPanel);
		panels.add(slotPanel);
		rootPanel = new ItemContainer(panels);
		rootPanel.setLocked(true);
	}

	// Slots 0-11 form a left and a right column, slots 12-17 two rows at the bottom
	private void layoutSlot(ItemSlot2 slot) {
		// Horizontal gap spreads six slot widths evenly over sideRect's width with seven gaps,
		// using integer division. With width 300 and slot width 40, gap = 60/7 = 8.
		int n = 6;
		int gap = (sideRect.getWidth() - ItemSlot2.getWidth4() * n) / (n + 1);
		int x = 0;
		int y = 0;
		int iconId = slot.getIconId();
		// Even ids 0-10 go to the left column and odd ids up to 11 to the right column. In the
		// example above, left x = X+9 and right x = X+300-40-8 = X+252.
		if (iconId <= 10 && (iconId % 2) == 0)
			x = sideRect.getX() + gap + 1;
		else if (iconId <= 11 && (iconId % 2) == 1)
			x = sideRect.getX() + sideRect.getWidth() - ItemSlot2.getWidth4()
					- gap;
		else if (iconId >= 12 && iconId <= 15) {
			// Ids 12-15 start one slot plus one gap in and step by gap+width, plus 4 px. With the
			// numbers above: 12 is at X+52, 13 at X+100, 15 at X+196.
			x = sideRect.getX() + ItemSlot2.getWidth4() + gap
					+ (gap + ItemSlot2.getWidth4()) * (iconId - 12) + 4;
		} else if (iconId >= 16 && iconId <= 17) {
			// Ids 16-17 start two columns in. With the numbers above they land at X+100 and X+148,
			// above slots 13 and 14.
			x = sideRect.getX() + (ItemSlot2.getWidth4() + gap) * 2
					+ (gap + ItemSlot2.getWidth4()) * (iconId - 16) + 4;
		}
		n = 6;
		// Vertical gap leaves half a slot height of room and spreads six rows over sideRect's
		// height with seven gaps.
		gap = (sideRect.getHeight() - ItemSlot2.getHeight4() / 2 - ItemSlot2
				.getHeight4()
				* n)
				/ (n + 1);
		// Ids 0-11 share rows in pairs, since iconId/2 gives rows 0-5. Ids 12-15 sit one row up
		// from the bottom edge, and 16-17 two rows up.
		if (iconId <= 11)
			y = sideRect.getY() + gap
					+ (iconId / 2) * (gap + ItemSlot2.getHeight4());
		else if (iconId >= 12 && iconId <= 15)
			y = sideRect.getY() + sideRect.getHeight()
					- (ItemSlot2.getHeight4() + gap);
		else if (iconId >= 16 && iconId <= 17)
			y = sideRect.getY() + sideRect.getHeight()
					- (ItemSlot2.getHeight4() + gap) * 2;
		slot.setPosition(x, y);
	}

	/**
	 * Draws the frame image [5][3] centred on y, fills it from x+2 with the first w2/w1 of image,
	 * and centres the text "w2/w1" over the frame. w1 must be non-zero. With a 100 px fill image,
	 * w1 = 200 and w2 = 50, the fill shows 25 px and the text reads "50/200".
	 */
	private void drawProgressBar(Graphics g, Image image,
			int x, int y, int w1, int w2) {
		g.drawImage(images[5][3], x, y - images[5][3].getHeight() / 2,
				Graphics.TOP | Graphics.LEFT);
		g.drawRegion(image, 0, 0, image.getWidth() * w2 / w1, image
				.getHeight(), 0, x + 2, y - image.getHeight() / 2, Graphics.TOP
				| Graphics.LEFT);
		String text = w2 + "/" + w1;
		Font font = g.getFont();
		int x2 = x
				+ (images[5][3].getWidth() - font.stringWidth(text)) / 2;
		UiHelper.drawOutlinedText(g, text, true, x2, y - font.getHeight() / 2,
				0xffffff, 0x000000);
	}

	/**
	 * Shows the stored texts in a PopupMenu whose entry ids begin at 3000, matching the range that
	 * onArrowEvent accepts.
	 */
	private void startCountdown(String labels[]) {
		countdown = new PopupMenu(texts, this, 3000);
		countdown.show();
	}

	/**
	 * Paints back to front: the top strip, the same side image anchored once to the left edge and
	 * once to the right edge at 640, the top panel, the info strip centred in topRect, then the
	 * side panel.
	 */
	private void drawBackground(Graphics g) {
		g.drawImage(images[4][3], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[4][2], 0, topRect.getY(), Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(images[4][2], 640, topRect.getY(),
				Graphics.TOP | Graphics.RIGHT);
		g.drawImage(images[4][1], topRect.getX(), topRect.getY(),
				Graphics.TOP | Graphics.LEFT);
		int x = topRect.getX()
				+ (topRect.getWidth() - images[4][4].getWidth()) / 2;
		g.drawImage(images[4][4], x, infoRect.getY() - 2, Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(images[4][0], sideRect.getX() - 2, sideRect.getY(),
				Graphics.TOP | Graphics.LEFT);
		x = sideRect.getX() - 2;
		// Draws the side panel image a second time just right of the first copy, through
		// UiHelper.drawImageRegion with mode 2.
		UiHelper.drawImageRegion(g, images[4][0], x + images[4][0].getWidth(),
				sideRect.getY(), Graphics.TOP | Graphics.LEFT, 2);
	}

	/**
	 * Paints the character card in sideRect. It changes the Graphics font and colour, and resets
	 * the font to ScreenMetrics.font before returning so that later drawing starts from the
	 * default font.
	 */
	private void drawInfoPanel(Graphics g) {
		int y = sideRect.getY() + 150;
		g.drawImage(images[6][0], sideRect.getX()
				+ (sideRect.getWidth() - images[6][0].getWidth()) / 2, y - 35,
				Graphics.TOP | Graphics.LEFT);

		Hero loginInfo = Hero.getInstance();
		// The hero stats figure is drawn centred horizontally, 150 px below sideRect's top, with
		// its backdrop 35 px above that.
		loginInfo.heroStats.draw(g, sideRect.getX() + sideRect.getWidth()
				/ 2, y);

		int y1 = sideRect.getY() + 7;
		String sectName = "【" + this.playerStats.title + "】";
		g.setColor(0xffbb02);
		// Title and name meet at sideRect's centre: the bracketed title is right-anchored there
		// and the name starts there. When online is set, the name is pushed right by the icon
		// width plus 3 px.
		g.drawString(sectName, sideRect.getX() + sideRect.getWidth() / 2, y1,
				Graphics.TOP | Graphics.RIGHT);
		int x = sideRect.getX() + sideRect.getWidth() / 2;
		if (this.playerStats.online) {
			g.drawImage(images[8][0], x, y1
					+ (ScreenMetrics.fontHeight - images[8][0].getHeight()) / 2,
					Graphics.TOP | Graphics.LEFT);
			x += images[8][0].getWidth() + 3;
		}
		g.setColor(UiHelper.getColorOfLevel(playerStats.rank));
		g.drawString(this.playerStats.name, x, y1, Graphics.LEFT | Graphics.TOP);
		Font font = FontCache.getFont(16);
		g.setFont(font);
		y1 = sideRect.getY() + 35;
		x = sideRect.getX() + sideRect.getWidth() / 2;
		sectName = this.playerStats.level + "级";
		g.setColor(0xffffff);
		// Level is right-anchored 35 px left of centre, the rank name is centred, and the faction
		// label starts 35 px right of centre.
		g.drawString(sectName, x - 35, y1, Graphics.TOP | Graphics.RIGHT);
		sectName = UiHelper.getRaceName(this.playerStats.rank);
		g.setColor(UiHelper.getColorOfLevel(playerStats.rank));
		g.drawString(sectName, x - font.stringWidth(sectName) / 2, y1, Graphics.LEFT
				| Graphics.TOP);
		int color = 0xffffff;
		int shadowColor = 0x000000;
		String ranks;
		// country 1 and 2 each get their own label and colour pair; any other value, including 0,
		// falls to the neutral label in white on black.
		if (this.playerStats.country == 1) {
			ranks = "天启者";
			color = 0xe1e4f7;
			shadowColor = 0x132d7c;
		} else if (this.playerStats.country == 2) {
			ranks = "复仇者";
			color = 0xff4e3c;
			shadowColor = 0x541d0b;
		} else {
			ranks = "无阵营";
			color = 0xffffff;
			shadowColor = 0x000000;
		}
		UiHelper.drawOutlinedText(g, ranks, false, x + 35, y1, color,
				shadowColor);

		g.setFont(font);

		y1 = sideRect.getY() + 174;
		UiHelper.drawOutlinedTextFull(g, "战 斗 力", false, x - 6, y1, 0xfff3a4, 0,
				Graphics.TOP | Graphics.RIGHT);
		UiHelper.drawOutlinedText(g, String.valueOf(player.skillLevel), false,
				x + 6, y1, 0xfd30fb, 0x000000);
		int level = playerStats.rank;
		// rank is used as a 1-based row of skillTitleTable, so it must be between 1 and the
		// table's length. Entries 1 and 2 of the row are shown side by side.
		String[] careers = UiHelper.skillTitleTable[level - 1];
		ranks = careers[1];
		String name = careers[2];
		y1 += font.getHeight();
		// zhuXing 1 outlines the left entry and zhuXing 2 the right one; any other value draws
		// both in plain colour.
		if (player.zhuXing == 1)
			UiHelper.drawOutlinedTextFull(g, ranks, true, x - 6, y1, 0xffff00,
					0xb0002b, Graphics.TOP | Graphics.RIGHT);
		else {
			g.setColor(0xfff3a4);
			g.drawString(ranks, x - 6, y1, Graphics.TOP | Graphics.RIGHT);
		}

		if (player.zhuXing == 2)
			UiHelper.drawOutlinedText(g, name, true, x + 6, y1, 0xffff00,
					0xb0002b);
		else {
			g.setColor(0xfff3a4);
			g.drawString(name, x + 6, y1, Graphics.TOP | Graphics.LEFT);
		}
		y1 += font.getHeight();
		g.setColor(0xfff3a4);
		g.drawString("所属公会", x - 6, y1, Graphics.TOP | Graphics.RIGHT);
		// A null guild name falls back to the label "无".
		ranks = this.guildName != null ? this.guildName : "无";
		UiHelper.drawOutlinedText(g, ranks, true, x + 6, y1, 0x0ccfff99, 0);
		g.setFont(ScreenMetrics.font);
	}

	/**
	 * Lazily creates the single screen on first call; after clearInstance, the next call reloads
	 * images and rebuilds every panel.
	 */
	public static PropertyScreen2 getInstance() {
		if (instance == null)
			instance = new PropertyScreen2();
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	private void loadImages() {
		// Row layout: rows 0 and 1 are the tab images (normal, then focused and pressed), rows 2
		// and 3 the side buttons, row 4 the backgrounds, and row 5 the three bar fills plus the
		// bar frame.
		String names[][] = { { "gongji_1", "fangyu_1", "jichu_1", "dikang_1",
				"chuantou_1" }, { "gongji", "fangyu", "jichu", "dikang",
				"chuantou" }, { "zidongchiyao", "shezhichenghao" },
				{ "zidongchiyao_1", "shezhichenghao_1" },
				{ "bg_1", "bg_2", "bg_3", "bg_4", "tiao_1" },
				{ "xuetiao", "falitiao", "jinyantiao", "cao" }, { "jiejie" },
				{ "r_2" },{ "vip" }

		};
		images = new Image[names.length][];
		for (int i = 0; i < names.length; i++) {
			images[i] = new Image[names[i].length];
			String dir = "/image/property/";
			// Row 6 loads from the login folder and row 8 from the chat folder; every other row,
			// including 7, loads from the property folder.
			if (i == 6)
				dir = "/image/login/";
			else if(i == 8)
				dir = "/image/chat/";
			for (int j = 0; j < names[i].length; j++)
				images[i][j] = PickCache.getInstance().getImage(
						dir + names[i][j] + ".png");
		}

		effectImages = new Image[18];
		for (int i = 0; i < effectImages.length; i++)
			if (i != 9 && i != 15)
				effectImages[i] = PickCache.getInstance().getImage(
						"/image/property/e_" + i + ".png");
		// topRect starts at x 50 below the top strip, is as wide as the top panel image, and
		// reaches down to 384. For a 60 px strip and a 290 px panel: topRect (50,60,290,324),
		// infoRect (50,172,290,212), sideRect (340,60,300,324).
		topRect = new ShortBox(50, images[4][3].getHeight(),
				images[4][1].getWidth(), 384 - images[4][3].getHeight());
		infoRect = new ShortBox(topRect.getX(), topRect.getY() + 112,
				topRect.getWidth(), topRect.getHeight() - 112);
		sideRect = new ShortBox(topRect.getX() + topRect.getWidth(), topRect
				.getY(), 640 - (topRect.getX() + topRect.getWidth()), topRect
				.getHeight());
	}

	@Override
	public void hide() {
		// Removes the sprite before the base hide runs, matching the addItem call in show.
		EffectManager.getInstance().removeItem(config);
		super.hide();
	}

	/**
	 * Opens an item picker filtered by StatusFlagCondition built from the slot id and the player's
	 * rank.
	 */
	public void openEquipPopup(int id) {
		popup = new ItemGridPanel("请选择装备", new StatusFlagCondition(id,
				playerStats.rank), false, (byte) 1);
		popup.show();
		if (this.popupPending) {
			GuideController.getInstance().runStep((byte) 17, popup);
			this.popupPending = false;
		}
	}

	@Override
	public void notify(int type, Object value) {
		// Every reply first hides SceneScreen, whatever its kind.
		SceneScreen.getInstance().hide();
		byte status = (byte) type;
		// The high 16 bits of type pick the reply kind and the low byte its status, so 0x02530001
		// lands in case 0x0253 with status 1. In each case status 0 carries the data, and a
		// failing status carries the text shown in a TextDialog.
		switch ((short) (type >> 16)) {
		case 0x0255:
			if (status == 0) {
				// Status 0 carries an Object pair: the mode bytes first and the title texts
				// second, each index in one matching the same index in the other.
				Object[] params = (Object[]) value;
				keys = (byte[])params[0];
				texts = (String[])params[1];
				this.startCountdown(texts);
			} else if (status == 1) {
				TextDialog d = new TextDialog((String) value,
						-1, null, -1);
				d.show();
			}
			break;
			case 0x0F01:
				if (status == 0) {
					// On success the pet list screen takes the reply data, and this screen hides.
					// Any non-zero status shows the text instead.
					new PetListScreen(value).show();
					this.hide();
				} else {
					TextDialog d = new TextDialog((String) value, -1,
							null, -1);
					d.show();
				}
				break;		
		case 0x0253:
			if (status == 0) {
				// Success stores the text that onArrowEvent picked into the player's record;
				// drawInfoPanel shows it on the next frame.
				playerStats.title = texts[selectedIndex];
			} else if (status == 1) {
				TextDialog d = new TextDialog((String) value, -1, null, -1);
				d.show();
			}
			break;
		}

	}

	@Override
	public void onCommand(ActionState s) {
		// Every command is cast to Arrow before it is passed to the root container.
		rootPanel.handleArrow((Arrow) s);
	}

	@Override
	public void draw(Graphics g) {
		// Frame order sets the layering: backdrop, background images, bars, detail page, widgets,
		// then the character card on top of everything.
		UiHelper.fillColorRect(g, 0, 0, 640, 384, 0x14);

		// 底图
		drawBackground(g);

		// 显示基本属性
		drawBasicStats(g, player, playerStats);

		// 显示详细信息
		drawDetailStats(g, ((ImageWidget) itemPanel
				.getFocusedItem()).getIconId(), player,
				playerStats);

		rootPanel.paint(g);

		// 绘制信息面板
		drawInfoPanel(g);
	}

	/**
	 * which is the focused tab's icon id: 0 is attack, 1 defence, 2 base attributes, 3 status
	 * resistances, 4 penetration and drain; any other value draws no page. Labels use 0xfff3a4 and
	 * values white. x1 is the left column, x2 the middle, and each row moves down by font height
	 * plus 2. Rows that show only in the x2 column still advance y.
	 */
	public void drawDetailStats(Graphics g, int which,
			PlayerStats player, RoleInfo playerStats) {
		Font font = FontCache.getFont(14);
		g.setFont(font);
		g.setColor(0xffffff);
		int x1 = infoRect.getX() + 12;
		int x2 = infoRect.getX() + infoRect.getWidth() / 2;
		int y = infoRect.getY() + 20;
		int yStep = font.getHeight() + 2;
		switch (which) {
		case 0:
			g.setColor(0xfff3a4);
			g.drawString("武器伤害：", x1, y, Graphics.TOP | Graphics.LEFT);
			// Damage range adds the two ranges rows. Rows {10,20} and {5,8} print "15-28".
			int min = player.ranges[0][0]
					+ player.ranges[1][0];
			int max = player.ranges[0][1]
					+ player.ranges[1][1];
			g.setColor(0xffffff);
			g.drawString(min + "-" + max, x1 + font.stringWidth("武器伤害："),
					y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("物攻强度：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.getStrength()), x1
					+ font.stringWidth("物攻强度："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("魔法强度：", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.getDexterity()), font.stringWidth("魔法强度：")
					+ x2, y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("攻击：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.ranking), x1
					+ font.stringWidth("攻击："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("所有伤害", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString("+" + UiHelper.formatPercent(player.armor), x2
					+ font.stringWidth("所有伤害"), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("命中：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.gold), x1 + font.stringWidth("命中："),
					y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("命中率：", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.fireResist), x2
					+ font.stringWidth("命中率："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("爆击：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.holyResist), x1
					+ font.stringWidth("爆击："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("爆击率：", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.physicalAttack), x2
					+ font.stringWidth("爆击率："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("爆击伤害：", x2, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(player.agility + "%", x2 + font.stringWidth("爆击伤害："),
					y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("精准：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.darkResist), x1
					+ font.stringWidth("精准："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("无视", x2, y, Graphics.TOP | Graphics.LEFT);
			String valueText = UiHelper.formatPercent(player.magicDefense);
			g.setColor(0xffffff);
			g.drawString(valueText, x2 + font.stringWidth("无视"), y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xfff3a4);
			// The trailing label starts after the width of the label and value together, so it
			// follows on from the value on the same line.
			g.drawString("躲闪格挡", x2 + font.stringWidth("无视" + valueText), y, Graphics.TOP
					| Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("攻击速度：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			// Attack speed is shown as the truncated fatigue level followed by the percentage in
			// brackets, for example "+12(5%)".
			String str = "+" + (int) player.getFatigueLevel() + "(";
			str += player.physicalDefense + "%" + ")";
			g.drawString(str, x1 + font.stringWidth("攻击速度："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("移动速度：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.qingGong), x1
					+ font.stringWidth("移动速度："), y, Graphics.TOP | Graphics.LEFT);
			break;
		case 1:
			g.setColor(0xfff3a4);
			g.drawString("防御：", x1, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.intelligence), x1
					+ font.stringWidth("防御："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("所有伤害减少", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.dexterity), x2
					+ font.stringWidth("所有伤害减少"), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("躲闪：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.iceResist), x1
					+ font.stringWidth("躲闪："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("躲闪率：", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g
					.drawString(UiHelper.formatPercent(player.hitRate), x2
							+ font.stringWidth("躲闪率："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("格挡：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.thunderResist), x1
					+ font.stringWidth("格挡："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("格挡率：", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.dodgeRate), x2
					+ font.stringWidth("格挡率："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("格挡减少", x2, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			str = String.valueOf(player.magicAttack);
			g.drawString(str, x2 + font.stringWidth("格挡减少"), y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xfff3a4);
			g.drawString("物伤", x2 + font.stringWidth("格挡减少" + str), y, Graphics.TOP
					| Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("护甲：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.vitality), x1
					+ font.stringWidth("护甲："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("物理伤害减少", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.luck), x2
					+ font.stringWidth("物理伤害减少"), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("魔法抗性：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.wisdom), x1
					+ font.stringWidth("魔法抗性："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("魔法伤害减少", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.charisma), x2
					+ font.stringWidth("魔法伤害减少"), y, Graphics.TOP | Graphics.LEFT);
			break;
		case 2:
			g.setColor(0xfff3a4);
			g.drawString("力量：", x1, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(playerStats.exp), x1
					+ font.stringWidth("力量："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("物攻强度：", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.getStrengthBase()), x2
					+ font.stringWidth("物攻强度："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("格挡免伤：", x2, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.magicAttack), x2
					+ font.stringWidth("格挡免伤："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("敏捷：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(playerStats.gold), x1
					+ font.stringWidth("敏捷："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("躲闪率：", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.hitRate), x2
					+ font.stringWidth("躲闪率："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("格挡率：", x2, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.dodgeRate), x2
					+ font.stringWidth("格挡率："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("智力：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(playerStats.hitRate), x1
					+ font.stringWidth("智力："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("魔法强度：", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.getDexterityBase()), x2
					+ font.stringWidth("魔法强度："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("法力上限", x2, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString("+" + (int) player.mpRate + "%", x2 + font.stringWidth("法力上限"),
					y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("体质：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(playerStats.dodgeRate), x1
					+ font.stringWidth("体质："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("生命上限", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString("+" + (int) player.hpRate + "%", x2 + font.stringWidth("生命上限"),
					y, Graphics.TOP | Graphics.LEFT);
			break;
		case 3:
			g.setColor(0xfff3a4);
			g.drawString("封印抵抗：", x1, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(player.getSlot0Min() + "", x1
					+ font.stringWidth("封印抵抗："), y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xfff3a4);
			g.drawString("移除概率", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.getSlot0Max()), x2
					+ font.stringWidth("移除概率"), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("昏迷抵抗：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(player.getSlot1Min() + "", x1
					+ font.stringWidth("昏迷抵抗："), y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xfff3a4);
			g.drawString("移除概率", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.getSlot1Max()), x2
					+ font.stringWidth("移除概率"), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("冻结抵抗：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(player.getSlot2Min() + "", x1
					+ font.stringWidth("冻结抵抗："), y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xfff3a4);
			g.drawString("移除概率", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.getSlot2Max()), x2
					+ font.stringWidth("移除概率"), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("沉睡抵抗：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(player.getSlot3Min() + "", x1
					+ font.stringWidth("沉睡抵抗："), y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xfff3a4);
			g.drawString("移除概率", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.getSlot3Max()), x2
					+ font.stringWidth("移除概率"), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("混乱抵抗：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(player.getSlot4Min() + "", x1
					+ font.stringWidth("混乱抵抗："), y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xfff3a4);
			g.drawString("移除概率", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.getSlot4Max()), x2
					+ font.stringWidth("移除概率"), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("沉默抵抗：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(player.getSlot5Min() + "", x1
					+ font.stringWidth("沉默抵抗："), y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xfff3a4);
			g.drawString("移除概率", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.getSlot5Max()), x2
					+ font.stringWidth("移除概率"), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("麻痹抵抗：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(player.getSlot6Min() + "", x1
					+ font.stringWidth("麻痹抵抗："), y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xfff3a4);
			g.drawString("移除概率", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.getSlot6Max()), x2
					+ font.stringWidth("移除概率"), y, Graphics.TOP | Graphics.LEFT);
			break;
		case 4:
			g.setColor(0xfff3a4);
			g.drawString("护甲穿透：", x1, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g
					.drawString(String.valueOf(player.spirit), x1
							+ font.stringWidth("护甲穿透："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("无视敌人护甲", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.speed), x2
					+ font.stringWidth("无视敌人护甲"), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("魔法穿透：", x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(player.evasion), x1
					+ font.stringWidth("魔法穿透："), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xfff3a4);
			g.drawString("无视敌人魔抗", x2, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(UiHelper.formatPercent(player.accuracy), x2
					+ font.stringWidth("无视敌人魔抗"), y, Graphics.TOP | Graphics.LEFT);

			// Skips one blank row before the three effect lines.
			y += yStep * 2;
			// Integer division of first by 100 drops the fraction, so 1550 prints "15%". This
			// first line is drawn in white, the colour left by the previous value.
			str = player.hpEffect.first / 100 + "%";
			g.drawString(str, x1, y, Graphics.TOP | Graphics.LEFT);
			int x3 = x1 + font.stringWidth(str);
			g.setColor(0xfff3a4);
			g.drawString("概率命中时吸取", x3, y, Graphics.TOP | Graphics.LEFT);
			x3 += font.stringWidth("概率命中时吸取");
			str = String.valueOf(player.hpEffect.second);
			g.setColor(0xffffff);
			g.drawString(str, x3, y, Graphics.TOP | Graphics.LEFT);
			x3 += font.stringWidth(str);
			g.setColor(0xfff3a4);
			g.drawString("生命", x3, y, Graphics.TOP | Graphics.LEFT);

			str = player.mpEffect.first / 100 + "%";
			g.setColor(0xffffff);
			g.drawString(str, x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			x3 = x1 + font.stringWidth(str);
			g.setColor(0xfff3a4);
			g.drawString("概率命中时吸取", x3, y, Graphics.TOP | Graphics.LEFT);
			x3 += font.stringWidth("概率命中时吸取");
			str = String.valueOf(player.mpEffect.second);
			g.setColor(0xffffff);
			g.drawString(str, x3, y, Graphics.TOP | Graphics.LEFT);
			x3 += font.stringWidth(str);
			g.setColor(0xfff3a4);
			g.drawString("法力", x3, y, Graphics.TOP | Graphics.LEFT);

			str = player.spEffect.first / 100 + "%";
			g.setColor(0xffffff);
			g.drawString(str, x1, y += yStep, Graphics.TOP | Graphics.LEFT);
			x3 = x1 + font.stringWidth(str);
			g.setColor(0xfff3a4);
			g.drawString("概率撕裂伤口：", x3, y, Graphics.TOP | Graphics.LEFT);
			x3 += font.stringWidth("概率撕裂伤口：");
			// The duration shown is the fixed number 5, not a field of the player.
			str = String.valueOf(5);
			g.setColor(0xffffff);
			g.drawString(str, x3, y, Graphics.TOP | Graphics.LEFT);
			x3 += font.stringWidth(str);
			g.setColor(0xfff3a4);
			g.drawString("秒内流失", x3, y, Graphics.TOP | Graphics.LEFT);
			x3 += font.stringWidth("秒内流失");
			str = String.valueOf(player.spEffect.second);
			g.setColor(0xffffff);
			g.drawString(str, x3, y, Graphics.TOP | Graphics.LEFT);
			x3 = x3 + font.stringWidth(str);
			g.setColor(0xfff3a4);
			g.drawString("生命", x3, y, Graphics.TOP | Graphics.LEFT);
			break;
		default:
			break;
		}
		// Restores the default font, because this method switched to a 14 px font.
		g.setFont(ScreenMetrics.font);
	}

	public void drawBasicStats(Graphics g, PlayerStats player,
			RoleInfo playerStats) {
		Font font = FontCache.getFont(16);
		g.setFont(font);
		g.setColor(0xffffff);
		// Three bar rows 27 px apart, starting 40 px below topRect's top; labels and bars are both
		// centred on these y values.
		int[] rowYs = new int[3];
		int yStep = 27;
		for (int i = 0; i < rowYs.length; i++) {
			rowYs[i] = topRect.getY() + 40 + i * yStep;
		}
		// 绘制属性
		g.setColor(0xfff3a4);
		g.drawString("生命", topRect.getX() + 12, rowYs[0] - font.getHeight() / 2,
				Graphics.TOP | Graphics.LEFT);
		g.drawString("法力", topRect.getX() + 12, rowYs[1] - font.getHeight() / 2,
				Graphics.TOP | Graphics.LEFT);
		g.drawString("经验", topRect.getX() + 12, rowYs[2] - font.getHeight() / 2,
				Graphics.TOP | Graphics.LEFT);

		font = FontCache.getFont(14);
		g.setFont(font);
		// 绘制进度条
		drawProgressBar(g, images[5][0], topRect.getX() + 51, rowYs[0],
				player.maxHp, player.currentHp);

		drawProgressBar(g, images[5][1], topRect.getX() + 51, rowYs[1],
				player.maxMp, player.currentMp);
		// The experience bar takes playerStats.maxExp as the full amount and playerStats.hp as the
		// current amount.
		drawProgressBar(g, images[5][2], topRect.getX() + 51, rowYs[2],
				playerStats.maxExp, playerStats.hp);
		g.setFont(ScreenMetrics.font);
	}

	/**
	 * Always returns false, whether or not the key is handled.
	 */
	@Override
	public boolean onArrowEvent(Arrow item, int key) {
		// ids from 3000 on pick an entry of the title list
		if (key >= 3000 && key <= 4000) {
			// The offset from 3000 is the title index; it must fall inside keys, or the array
			// lookup throws.
			selectedIndex = key - 3000;
			byte mode = keys[selectedIndex];
			// The popup is closed and dropped before the request goes out, so a new 0x0255 reply
			// is needed to open the list again.
			countdown.hide();
			countdown = null;
			this.pauseAudio();
			// Registers this screen as the callback, so the server's answer comes back through
			// notify as a 0x0253 reply.
			GameStateHandler.getInstance().setCallback(this);
			GameStateHandler.getInstance().sendMode(mode);
		}

		return false;
	}

	@Override
	public void show() {
		// Reads headerBar through the static instance, so getInstance must have created the screen
		// first. The sprite is registered before the base show, and guide step 25 runs after it.
		UiHelper.resetCaches();
		instance.headerBar.selectItem(0);
		EffectManager.getInstance().addItem(config);
		super.show();
		GuideController.getInstance().runStep((byte) 25, this);
	}

	/**
	 * Returns the icon id (0-17) of the slot focused in slotPanel.
	 */
	public int getSelectedIndex() {
		return ((ImageWidget) slotPanel
				.getFocusedItem()).getIconId();
	}

	/**
	 * Opens the item picker for the focused slot, taking the slot's icon id as the condition id.
	 */
	public void openSelected() {
		openEquipPopup(getSelectedIndex());
	}
}
