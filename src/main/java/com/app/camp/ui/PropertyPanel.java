/*
 * Renders a full-screen 640x384 character property panel and routes arrow input to its widgets.
 * The constructor first loads the images and builds a static background, which also computes the
 * left, detail and right rectangles. It then lays out five page tabs, eighteen item slots and a
 * close button inside those rectangles, so that order must hold. Each draw call paints the
 * background, the stat bars, the detail page picked by the focused tab, the widgets and the header
 * info, in that order. show and hide toggle the static active flag and add or remove the observer
 * sprite with EffectManager.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.avatar.Avatar;
import com.app.avatar.Sprite;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.f.item.EquipSlots;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.font.UiHelper;
import com.app.main.task.EffectManager;
import com.app.player.stats.Hero;
import com.app.player.stats.PlayerStats;
import com.app.rolecreate.RoleBase;
import com.app.player.stats.RoleInfo;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.ShortBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PropertyPanel extends BaseScreen {
	private ShortBox leftPanel;
	private ShortBox rightPanel;
	private ShortBox detailRect;
	/**
	 * Prerendered frame, built once in loadImages3 and drawn first on every frame, so the
	 * per-frame work is only the text, bars and widgets.
	 */
	private Image background;
	/**
	 * Added to EffectManager in show and removed in hide, so it is registered only while the panel
	 * is shown.
	 */
	Sprite observer = Sprite.getTflashSprite();
	ItemSlot[] skills;
	/**
	 * Static, so any code can see whether a panel is open: set in show and cleared in hide.
	 */
	public static boolean active;
	private ArrayList slotList;
	private ItemContainer tabs;
	private ItemContainer slots;
	private ItemContainer root;
	public PlayerStats hero;
	public RoleInfo npc;
	/**
	 * Rows as loaded: 0 and 1 are the tab button images for the two states, 4 holds background
	 * pieces, 5 holds the three bar fills plus the bar frame at index 3, and 6 holds the emblem
	 * backing drawn in drawInfo.
	 */
	Image[][] images;
	/**
	 * Eighteen entries filled in loadImages3; indexes 9 and 15 are not loaded and stay null.
	 */
	Image[] effectImages;
	private Avatar guildEmblem;
	private String guild;
	/**
	 * hero supplies most displayed values, npc supplies the header, level, faction and the primary
	 * attributes page, and base supplies the guild text and emblem.
	 */
	public PropertyPanel(PlayerStats hero, RoleInfo npc, RoleBase base,
			ItemSlot[] skills) {
		this.hero = hero;
		this.npc = npc;
		this.skills = skills;
		// Must run before buildWidgets, because it creates leftPanel and rightPanel, which the tab
		// and slot placement read.
		this.images = loadImages3(new String[][] {
				{ "gongji_1", "fangyu_1", "jichu_1", "dikang_1", "chuantou_1" },
				{ "gongji", "fangyu", "jichu", "dikang", "chuantou" },
				{ "zidongchiyao", "shezhichenghao" },
				{ "zidongchiyao_1", "shezhichenghao_1" },
				{ "bg_1", "bg_2", "bg_3", "bg_4", "tiao_1" },
				{ "xuetiao", "falitiao", "jinyantiao", "cao" },
				 { "jiejie" },
				 { "r_2" },
		});
		buildWidgets();
		// Assigned after the widgets are built; both are only read by drawInfo during draw, so
		// they only need to be set before the first frame.
		this.guild = base.remark;
		this.guildEmblem = Avatar.fromCharacter(base);
	}

	// Slots 0-11 form two columns (even left, odd right); 12-17 sit in rows along the bottom.
	private void placeSlot(ItemSlot2 slot) {
		// The six slot widths and seven equal gaps fill the panel width. For example, a width of
		// 390 with a slot width of 50 gives (390 - 300) / 7 = 12 by integer division.
		int gapX = (this.rightPanel.getWidth() - 6 * ItemSlot2.getWidth4()) / 7;
		int index = slot.getIconId();
		int x = 0;
		if ((index <= 10) && (index % 2 == 0))
			x = gapX + this.rightPanel.getX() + 1;
		else if((index <= 11) && (index % 2 == 1))
			x = this.rightPanel.getX() + this.rightPanel.getWidth()
					- ItemSlot2.getWidth4() - gapX;
		else if((index >= 12) && (index <= 15)) {
			int bottomRowX = this.rightPanel.getX() + (gapX + ItemSlot2.getWidth4());
			x = bottomRowX + (index - 12) * (gapX + ItemSlot2.getWidth4()) + 4;
		}else if((index >= 16) && (index <= 17)) {
			int upperRowX = this.rightPanel.getX() + 2 * (gapX + ItemSlot2.getWidth4());
			x = upperRowX + (index - 16) * (gapX + ItemSlot2.getWidth4()) + 4;
		}
		// Half a slot height is reserved before six rows and seven gaps share the rest. For
		// example, a height of 330 with a slot height of 40 gives (330 - 20 - 240) / 7 = 10.
		int gapY = (this.rightPanel.getHeight() - ItemSlot2.getHeight4() / 2 - 6
				* ItemSlot2.getHeight4())
				/ 7;
		int y = 0;
		// index / 2 gives the row, so each pair such as 4 and 5 shares a row. Index 4 at gap 10
		// and height 40 lands at panel top + 10 + 2 * 50 = top + 110.
		if(index <= 11)
			y = this.rightPanel.getY()
					+ (gapY + (index / 2) * (gapY + ItemSlot2.getHeight4()));
		else if((index >= 12) && (index <= 15))
			y = this.rightPanel.getY() + this.rightPanel.getHeight()
					- (gapY + ItemSlot2.getHeight4());
		else if((index >= 16) && (index <= 17))
			y = this.rightPanel.getY()
					+ this.rightPanel.getHeight()
					- (2 * (gapY + ItemSlot2.getHeight4()));
		// An index outside 0-17 matches no branch and is placed at (0, 0); buildWidgets only
		// creates 0-17.
		slot.setPosition(x, y);
	}

	/**
	 * Draws the frame centred vertically on centerY, then the fill cropped to the current/max
	 * fraction and inset 2 px, then "current/max" in outlined white centred on the frame width.
	 * max must be nonzero, or the division throws ArithmeticException.
	 */
	private void drawBar(Graphics graphics, Image fillImage, int x,
			int centerY, int max, int current) {
		graphics.drawImage(this.images[5][3], x, centerY
				- this.images[5][3].getHeight() / 2, 20);
		// The fill width is integer-scaled. For example, a 100 px fill with current 30 and max 120
		// shows 25 px. current must stay within 0..max, since drawRegion rejects a source region
		// wider than the image.
		graphics.drawRegion(fillImage, 0, 0, fillImage.getWidth()
				* current / max, fillImage.getHeight(), 0,
				x + 2, centerY - fillImage.getHeight() / 2, 20);
		String str = String.valueOf(current) + "/" + max;
		Font font = graphics.getFont();
		// The text is centred on the frame's width, not on the fill's width, so it stays put as
		// the fill shrinks.
		UiHelper.drawOutlinedText(
				graphics,
				str,
				true,
				x
						+ (this.images[5][3].getWidth() - font
								.stringWidth(str)) / 2,
				centerY - font.getHeight() / 2, 16777215, 0);
	}

	/**
	 * Draws the right panel header: title and name, then level, race and faction, then combat
	 * power, the two titles and the guild. Positions are offsets from the panel's horizontal
	 * midline x.
	 */
	private void drawInfo(Graphics graphics) {
		int factionColor;
		String race;
		int factionOutline;
		String factionName;

		int x = this.rightPanel.getX() + this.rightPanel.getWidth() / 2;
		int y = this.rightPanel.getY() + 7;
		// The backing image is centred horizontally 115 px below the panel top, and the emblem is
		// drawn over it 150 px below the top.
		graphics.drawImage(this.images[6][0], this.rightPanel.getX()
				+ (this.rightPanel.getWidth() - this.images[6][0].getWidth())
				/ 2, this.rightPanel.getY() + 115, 20);
		guildEmblem.draw(graphics, x, this.rightPanel.getY() + 150);
		// The bracketed title is anchored TOP|RIGHT and the name TOP|LEFT at the same x, so they
		// meet at the midline. Both use whatever font is current on entry.
		String shortTitle = "【" + npc.title + "】";
        graphics.setColor(16759554);
        graphics.drawString(shortTitle, x, y, Graphics.TOP|Graphics.RIGHT);
        graphics.setColor(UiHelper.getColorOfLevel(npc.rank));
        graphics.drawString(npc.name, x, y, Graphics.TOP|Graphics.LEFT);
		Font font = FontCache.getFont(16);
		graphics.setFont(font);
		int k =  this.rightPanel.getY() + 30 + 5;
		x = this.rightPanel.getX() + this.rightPanel.getWidth() / 2;
		race = npc.level + "级";
		// Country 1 and 2 each get their own name and colour pair; any other value falls to the
		// neutral name in white with outline colour 0.
		if(npc.country == 1) {
			factionName = "天启者";
			factionColor = 14804215;
			factionOutline = 1256828;
		}else if(npc.country == 2) {
			factionName =  "复仇者";
			factionColor = 16731708;
			factionOutline = 5512459;
		}else {
			factionName = "无阵营";
			factionOutline = 0;
			factionColor = 16777215;
		}
		graphics.setColor(16777215);
		// Level text ends 25 px left of the midline, the race name is centred on it, and the
		// faction starts 25 px right of it.
		graphics.drawString(race, x-25, k, Graphics.TOP|Graphics.RIGHT);
		graphics.setColor(UiHelper.getColorOfLevel(npc.rank));
		String raceName = UiHelper.getRaceName(npc.rank);
		graphics.drawString(raceName, x-font.stringWidth(raceName)/2, k,
				Graphics.TOP | Graphics.LEFT);
		UiHelper.drawOutlinedText(graphics, factionName, false, x+25, k, factionColor,factionOutline);
		
		graphics.setFont(font);
		k = this.rightPanel.getY() + 174;
		factionName = "战 斗 力";
		// Anchor 24 is TOP|RIGHT, so the label ends 6 px left of the midline and the value starts
		// 6 px right of it. The same split is used for the rows below.
		UiHelper.drawOutlinedTextFull(graphics, factionName, false, x - 6, k, 16774052, 0, 24);
		UiHelper.drawOutlinedText(graphics, String.valueOf(this.hero.skillLevel), false, x+6, k, 16593147, 0);
		k+=font.getHeight();
		// npc.rank must be at least 1 and within the table, or the array access throws. Columns 1
		// and 2 of that row are the two titles shown side by side.
		race = UiHelper.skillTitleTable[(this.npc.rank - 1)][1];
		factionName = UiHelper.skillTitleTable[(this.npc.rank - 1)][2];
		// zhuXing selects which of the two titles is drawn outlined in yellow; a value other than
		// 1 or 2 leaves both plain.
		if(this.hero.zhuXing == 1)
			UiHelper.drawOutlinedTextFull(graphics, race, true, x - 6, k, 0xFFFF00, 11534379, 24);
		else {
			graphics.setColor(16774052);
			graphics.drawString(race, x - 6, k,
					Graphics.TOP | Graphics.RIGHT);
		}
		if(this.hero.zhuXing == 2)
			UiHelper.drawOutlinedText(graphics, factionName, true, x + 6, k,
					0xFFFF00, 11534379);
		else {
			graphics.setColor(16774052);
			graphics.drawString(factionName, x + 6, k,
					Graphics.TOP | Graphics.LEFT);
		}
		k+=font.getHeight();
		graphics.setColor(16774052);
		graphics.drawString("所属公会", x-6, k, 24);
		// A null guild shows the fallback text instead.
		UiHelper.drawOutlinedText(
				graphics,
				this.guild != null ? this.guild : "无",
				true,
				x+6,
				k, 214957977, 0);
		// Each draw helper ends by restoring the shared default font, so later drawing does not
		// inherit the 16 pt font.
		graphics.setFont(ScreenMetrics.font);
	}

	/**
	 * Draws three labelled bars in the left panel. Labels use the 16 pt font and bar text uses 14
	 * pt, and both are restored to the default afterwards.
	 */
	private void drawStats(Graphics graphics) {
		String str;

		Font font = FontCache.getFont(16);
		graphics.setFont(font);
		graphics.setColor(16777215);
		// Row centres are 27 px apart, starting 40 px below the panel top: top+40, top+67 and
		// top+94.
		int[] rowCentersY = new int[3];
		for(int i = 0; i < rowCentersY.length; ++i)
			rowCentersY[i] = (this.leftPanel.getY() + 40 + i * 27);
		str="生命";
		graphics.drawString(str, this.leftPanel.getX()+12, rowCentersY[0]-font.getHeight()/2, 20);
		str="法力";
		graphics.drawString(str, this.leftPanel.getX()+12, rowCentersY[1]-font.getHeight()/2, 20);
		str="经验";
		graphics.drawString(str, this.leftPanel.getX()+12, rowCentersY[2]-font.getHeight()/2, 20);
		graphics.setFont(FontCache.getFont(14));
		drawBar(graphics, this.images[5][0], this.leftPanel.getX() + 51,
				rowCentersY[0], this.hero.maxHp, this.hero.currentHp);
		drawBar(graphics, this.images[5][1], this.leftPanel.getX() + 51,
				rowCentersY[1], this.hero.maxMp, this.hero.currentMp);
		// The third bar takes both its maximum and its current value from npc rather than hero.
		drawBar(graphics, this.images[5][2], this.leftPanel.getX() + 51,
				rowCentersY[2], this.npc.maxExp, this.npc.hp);
		graphics.setFont(ScreenMetrics.font);
	}

	/**
	 * Besides loading each named image through PickCache, this builds effectImages, creates the
	 * background and defines leftPanel, detailRect and rightPanel from image sizes. It therefore
	 * has side effects the constructor depends on.
	 */
	private Image[][] loadImages3(String names[][]) {
		Image[][] loaded = new Image[names.length][];
		for (int i = 0; i < loaded.length; ++i) {
			loaded[i] = new Image[names[i].length];
			for (int j = 0; j < names[i].length; ++j){
				String pa = "/image/property/";
				// Row 6 alone is read from the login image folder; every other row comes from the
				// property folder.
				if(i==6)pa="/image/login/";
				
				loaded[i][j] = PickCache.getInstance().getImage(
						pa + names[i][j] + ".png");
			}
		}
		// 8 + 1 + 9 = 18 slots; indexes 9 and 15 are skipped and remain null.
		Image[] effects = new Image[8+1+9];
		this.effectImages = effects;
		for (int i = 0; i < effects.length; ++i) {
			if ((i != 9)&&(i!=15))
				effects[i] = PickCache.getInstance().getImage(
						"/image/property/" + "e_" + i + ".png");
		}
		// The background is fixed at 640x384, matching the sizes hard-coded in draw and the close
		// button position.
		int height = 384;
		this.background = Image.createImage(640, height);
		Graphics bgGraphics = this.background.getGraphics();
		bgGraphics.drawImage(loaded[4][3], 0, 0, 20);
		// The left panel starts at x = 50, just below the top bar image, takes the width of its
		// frame image and runs to the bottom of the screen.
		this.leftPanel = new ShortBox(50,loaded[4][3].getHeight(), loaded[4][1].getWidth(), height - loaded[4][3].getHeight());
		// The detail area is the part of the left panel below its first 112 px, which hold the
		// three bars.
		this.detailRect = new ShortBox(this.leftPanel.getX(), this.leftPanel.getY() + 112, this.leftPanel.getWidth(), this.leftPanel.getHeight() - 112);
		// The right panel fills the width from the left panel's right edge to x = 640, with the
		// same top and height.
		this.rightPanel = new ShortBox(this.leftPanel.getX() + this.leftPanel.getWidth(), this.leftPanel.getY(), 640 - (this.leftPanel.getX() + this.leftPanel.getWidth()), this.leftPanel.getHeight());
		bgGraphics.drawImage(loaded[4][2], 0, this.leftPanel.getY(), 20);
		// The same side image is drawn TOP|LEFT at x 0 and TOP|RIGHT (anchor 24) at x 640,
		// covering both screen edges.
		bgGraphics.drawImage(loaded[4][2], 640, this.leftPanel.getY(), 24);
		bgGraphics.drawImage(loaded[4][1], this.leftPanel.getX(), this.leftPanel.getY(), 20);
		bgGraphics.drawImage(loaded[4][4], this.leftPanel.getX() + (this.leftPanel.getWidth() - loaded[4][4].getWidth()) / 2, this.detailRect.getY() - 2, 20);
		bgGraphics.drawImage(loaded[4][0], this.rightPanel.getX() - 2, this.rightPanel.getY(), 20);
		UiHelper.drawImageRegion(bgGraphics, loaded[4][0], this.rightPanel.getX() - 2 + loaded[4][0].getWidth(), this.rightPanel.getY(), 20, 2);
		return loaded;
	}
	/**
	 * Builds three containers under root: the five tabs, the eighteen slots and the close button.
	 * Tab focus later selects the detail page.
	 */
	private void buildWidgets() {
		int y = this.leftPanel.getY() + 10;

		ArrayList arraylist = new ArrayList();
		Object tab;
		int j;
		for (j = 0; j < 5; j++) {
			tab = new ImageButton();
			((ImageButton) tab).setImages(images[0][j], images[1][j],
					images[1][j]);
			((ImageButton) tab).setPosition(0, y + j
					* (((ImageButton) tab).getHeight2() + 20));
			((ImageButton) tab).setBounds2(((ImageButton) tab).getLeft(),
					((ImageButton) tab).getTop() - 10, ((ImageButton) tab)
							.getWidth2(),
					((ImageButton) tab).getHeight2() + 20);
			((ImageButton) tab).setIconId(j);
			arraylist.add(tab);
		}
		tabs = new ItemContainer(arraylist);
		slotList = new ArrayList();
		// Each slot gets its own renderer and click handler bound to this panel; placeSlot uses
		// the icon id to position it.
		for( j = 0; j < 18; j++) {
			ItemSlot2 itemslot2  = new ItemSlot2();
			itemslot2.setIconId(j);
			placeSlot(itemslot2);
			itemslot2.setIconRenderer(new SlotRenderer2(this, itemslot2));
			itemslot2.setClickListener(new SlotActionHandler(this, itemslot2));
			slotList.add(itemslot2);
		}
		Image img1 = PickCache.getInstance().getImage("/image/dialog/X_1");
		Image img2 = PickCache.getInstance().getImage("/image/dialog/X_2");
		ImageButton imgbutton = new ImageButton();
		imgbutton.setImages(img1, img2, img1);
		// The close button sits at the top-right corner, with its hit area enlarged by 12 px on
		// every side.
		imgbutton.setPosition(640 - img1.getWidth(), 0);
		imgbutton.setBounds2(imgbutton.getLeft() - 12,
				imgbutton.getTop() - 12, imgbutton.getWidth2() + 24,
				imgbutton.getHeight2() + 24);
		imgbutton.setClickListener(new RefreshHandler(this, imgbutton));
		slots = new ItemContainer(slotList);
		ArrayList arraylist1 = new ArrayList();

		arraylist1.add(tabs);
		arraylist1.add(slots);
		arraylist1.add(imgbutton);
		// Insertion order gives the tabs, then the slots, then the close button as root's
		// children; root receives every arrow in onCommand.
		root = new ItemContainer(arraylist1);
		root.setLocked(true);
	}

	@Override
	public void hide() {
		// Undoes show: clears the flag and unregisters the observer before the base hide runs.
		active = false;
		EffectManager.getInstance().removeItem(observer);
		if (GameContext.getInstance().mapHelper != null)
			GameContext.getInstance().mapHelper.setShown(true);
		super.hide();
		EquipSlots.current = null;
		// Renderers are refreshed only when hero bit 2 is not set.
		if (Hero.getInstance().hasBit((byte) 2) == false)
			UiHelper.refreshRenderers();
	}

	@Override
	public void onCommand(ActionState state) {
		// Every ActionState delivered here must be an Arrow, or the cast throws
		// ClassCastException.
		this.root.handleArrow((Arrow) state);
	}

	@Override
	public void draw(Graphics graphics) {
		UiHelper.fillColorRect(graphics, 0, 0, 640, 384, 20);
		graphics.drawImage(this.background, 0, 0, 20);
		drawStats(graphics);
		ImageWidget widtget = (ImageWidget) this.tabs.getFocusedItem();
		// The focused tab must be an ImageWidget; its icon id picks the detail page.
		drawDetails(graphics, widtget.getIconId(), this.hero, this.npc);
		root.paint(graphics);
		drawInfo(graphics);
	}

	/**
	 * Draws one page of label and value rows in the detail area. Labels use one colour and values
	 * white (16777215). Each value starts at its label's x plus the label's string width; the left
	 * column is 12 px in and the right column starts at the midline.
	 */
	public void drawDetails(Graphics graphics, int pageType,
			PlayerStats hero, RoleInfo roleBase) {
		Font font = FontCache.getFont(14);
		graphics.setFont(font);
		graphics.setColor(16777215);
		int x1 = this.detailRect.getX() + 12;
		int x2 = this.detailRect.getX() + this.detailRect.getWidth() / 2;
		
		String valueText ;
		String extraText;
		int y = this.detailRect.getY() + 20;
		// Rows are one 14 pt line plus 2 px apart. Some rows fill only the right column and still
		// advance y.
		int k = font.getHeight() + 2;
		switch (pageType) {
		case 0:
			graphics.setColor(16774052);// 武器伤害：
			graphics.drawString("武器伤害：", x1, y,  20);
			// The damage range sums two ranges. For example, {10, 20} and {5, 8} display as
			// "15-28".
			int i = hero.ranges[0][0] + hero.ranges[1][0];
			int j = hero.ranges[0][1] + hero.ranges[1][1];
			graphics.setColor(16777215);
			graphics.drawString(String.valueOf(i) + "-" + j, x1 + font.stringWidth("武器伤害："), y, 20);
			y += k;

			graphics.setColor(16774052);// 物攻强度：魔法强度：
			graphics.drawString("物攻强度：", x1, y,  20);
			graphics.setColor(16777215);
			i = hero.getStrength();
			graphics.drawString(String.valueOf(i), x1 + font.stringWidth("物攻强度："), y, 20);

			graphics.setColor(16774052);
			graphics.drawString("魔法强度：", x2, y,  20);
			graphics.setColor(16777215);
			i = hero.getDexterity();
			graphics.drawString(String.valueOf(i), x2 + font.stringWidth("魔法强度："), y, 20);
			y += k;

			graphics.setColor(16774052);// 攻击：所有伤害：
			graphics.drawString("攻击：", x1, y, 20);
			graphics.setColor(16777215);
			i = hero.ranking;
			graphics.drawString(String.valueOf(i), x1 + font.stringWidth("攻击："), y, 20);
			graphics.setColor(16774052);
			graphics.drawString("所有伤害", x2, y,  20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.armor);
			// formatPercent output is prefixed with "+" here only.
			graphics.drawString("+" + valueText, x2 + font.stringWidth("所有伤害"), y, 20);
			y += k;
			
			graphics.setColor(16774052);// 命中：命中率：
			graphics.drawString("命中：", x1, y,  20);
			graphics.setColor(16777215);
			i = hero.gold;
			graphics.drawString(String.valueOf(i), x1 + font.stringWidth("命中："), y, 20);
			graphics.setColor(16774052);
			graphics.drawString("命中率：", x2, y, 20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.fireResist);
			graphics.drawString(valueText, x2 + font.stringWidth("命中率："), y, 20);
			y += k;

			graphics.setColor(16774052);// 爆击：
			graphics.drawString("爆击：", x1, y, 20);
			graphics.setColor(16777215);
			i = hero.holyResist;
			graphics.drawString(String.valueOf(i), x1 + font.stringWidth("爆击："),
					y,20);
			graphics.setColor(16774052);// 爆击率：
			graphics.drawString("爆击率：", x2, y,  20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.physicalAttack);
			graphics.drawString(valueText, x2 + font.stringWidth("爆击率："), y, 20);

			y += k;
			graphics.setColor(16774052);// 爆击伤害
			graphics.drawString("爆击伤害：", x2, y, 20);
			graphics.setColor(16777215);
			valueText = hero.agility + "%";
			graphics.drawString(valueText, x2 + font.stringWidth("爆击伤害："), y, 20);
			
			y += k;
			graphics.setColor(16774052);// 精准
			graphics.drawString("精准：", x1, y, 20);
			graphics.setColor(16777215);
			i = hero.darkResist;
			graphics.drawString(String.valueOf(i), x1 + font.stringWidth("精准："), y, 20);
			graphics.setColor(16774052);// 无视
			graphics.drawString("无视", x2, y,  20);
			graphics.setColor(16777215);
			extraText = UiHelper.formatPercent(hero.magicDefense);
			graphics.drawString(extraText, x2 + font.stringWidth("无视"), y,
					20);
			graphics.setColor(16774052);// 躲闪格挡
			// The second label part is placed after the width of the first part plus the percent,
			// so the percent sits between the two label parts.
			graphics.drawString("躲闪格挡",
					x2 + font.stringWidth("无视" + extraText), y, 20);
			
			y += k;
			graphics.setColor(16774052);// 攻击速度
			graphics.drawString("攻击速度：", x1, y,  20);
			graphics.setColor(16777215);
			// The fatigue level is truncated by the int cast, so 3.7 with a physicalDefense of 12
			// shows as "+3(12%)".
			valueText = "+" + (int) hero.getFatigueLevel();
			extraText = hero.physicalDefense + "%";
			graphics.drawString(String.valueOf(valueText + "(" + extraText + ")"),
					x1 + font.stringWidth("攻击速度："), y, 20);
			
			graphics.setColor(16774052);// 移动速度
			y += k;
			graphics.drawString("移动速度：",x1, y,  20);
			graphics.setColor(16777215);
			valueText = hero.qingGong+"";
			graphics.drawString(valueText, x1 + font.stringWidth("移动速度："), y, 20);
			break;
		case 1:
			graphics.setColor(16774052);// 防御
			graphics.drawString("防御：", x1, y, 20);
			graphics.setColor(16777215);
			i = hero.intelligence;
			graphics.drawString(String.valueOf(i), x1 + font.stringWidth("防御："),
					y, 20);

			graphics.setColor(16774052);// 所有伤害减少
			graphics.drawString("所有伤害减少", x2, y,  20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.dexterity);
			graphics.drawString(valueText, x2 + font.stringWidth("所有伤害减少"), y, 20);
			y += k;

			graphics.setColor(16774052);// 躲闪：躲闪率：
			graphics.drawString("躲闪：", x1, y,  20);
			graphics.setColor(16777215);
			i = hero.iceResist;
			graphics.drawString(String.valueOf(i), x1 + font.stringWidth("躲闪："), y,
					20);
			graphics.setColor(16774052);
			graphics.drawString("躲闪率：", x2, y, 20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.hitRate);
			graphics.drawString(valueText, x2 + font.stringWidth("躲闪率："), y, 20);
			y += k;

			graphics.setColor(16774052);// 格挡：格挡率：
			graphics.drawString("格挡：", x1, y,  20);
			graphics.setColor(16777215);
			i = hero.thunderResist;
			graphics.drawString(String.valueOf(i), x1 + font.stringWidth("格挡："), y,
					20);
			graphics.setColor(16774052);
			graphics.drawString("格挡率：", x2, y,  20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.dodgeRate);
			graphics.drawString(valueText, x2 + font.stringWidth("格挡率："), y, 20);
			y += k;

			graphics.setColor(16774052);// 格挡减少物伤
			// The value sits between two label parts, the same pattern used for the earlier split
			// label.
			graphics.drawString("格挡减少", x2, y,  20);
			graphics.setColor(16777215);
			valueText = String.valueOf(hero.magicAttack);
			graphics.drawString(valueText, x2 + font.stringWidth("格挡减少"), y, 20);
			graphics.setColor(16774052);
			graphics.drawString("物伤", x2 + font.stringWidth("格挡减少" + valueText), y, 20);
			y += k;

			graphics.setColor(16774052);// 护甲
			graphics.drawString("护甲：", x1, y,  20);
			graphics.setColor(16777215);
			i = hero.vitality;
			graphics.drawString(String.valueOf(i), x1 + font.stringWidth("护甲："), y,
					20);

			graphics.setColor(16774052);// 物理伤害减少
			graphics.drawString("物理伤害减少", x2, y, 20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.luck);
			graphics.drawString(valueText, x2 + font.stringWidth("物理伤害减少"), y, 20);
			y += k;

			graphics.setColor(16774052);// 魔法抗性
			graphics.drawString("魔法抗性：", x1, y,  20);
			graphics.setColor(16777215);
			i = hero.wisdom;
			graphics.drawString(String.valueOf(i), x1 + font.stringWidth("魔法抗性："),
					y, 20);

			graphics.setColor(16774052);// 魔法伤害减少
			graphics.drawString("魔法伤害减少", x2, y, 20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.charisma);
			graphics.drawString(valueText, x2 + font.stringWidth("魔法伤害减少"), y, 20);
			break;
		case 2:
			graphics.setColor(16774052);// 力量
			graphics.drawString("力量：", x1, y, 20);
			graphics.setColor(16777215);
			// On this page the left-column primary attributes come from roleBase, while the
			// right-column derived values come from hero.
			graphics.drawString(String.valueOf(roleBase.exp), x1 + font.stringWidth("力量："),
					y, 20);
			graphics.setColor(16774052);// 物攻强度
			graphics.drawString("物攻强度：", x2, y,  20);
			graphics.setColor(16777215);
			i = hero.getStrengthBase();
			graphics.drawString(String.valueOf(i),
					x2 + font.stringWidth("物攻强度："), y, 20);
			y += k;

			graphics.setColor(16774052);
			graphics.drawString("格挡免伤：", x2, y,  20);
			graphics.setColor(16777215);
			i = hero.magicAttack;
			graphics.drawString(String.valueOf(i),
					x2 + font.stringWidth("格挡免伤："), y, 20);
			y += k;

			graphics.setColor(16774052);// 敏捷
			graphics.drawString("敏捷：", x1, y, 20);
			graphics.setColor(16777215);
			graphics.drawString(String.valueOf(roleBase.gold), x1 + font.stringWidth("敏捷："), y, 20);

			graphics.setColor(16774052);
			graphics.drawString("躲闪率：", x2, y,  20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.hitRate);
			graphics.drawString(valueText, x2 + font.stringWidth("躲闪率："), y, 20);
			y += k;

			graphics.setColor(16774052);
			graphics.drawString("格挡率：", x2, y,  20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.dodgeRate);
			graphics.drawString(valueText, x2 + font.stringWidth("格挡率："), y, 20);
			y += k;

			graphics.setColor(16774052);// 智力:魔法强度
			graphics.drawString("智力：", x1, y,  20);
			graphics.setColor(16777215);
			graphics.drawString(String.valueOf(roleBase.hitRate), x1 + font.stringWidth("智力："),
					y, 20);
			graphics.setColor(16774052);
			graphics.drawString("魔法强度：", x2, y,  20);
			graphics.setColor(16777215);
			i = hero.getDexterityBase();
			graphics.drawString(String.valueOf(i),
					x2 + font.stringWidth("魔法强度："), y, 20);
			y += k;

			graphics.setColor(16774052);// 法力上限
			graphics.drawString("法力上限", x2, y, 20);
			graphics.setColor(16777215);
			// The rate is truncated toward zero before the "%" is appended, so 12.9 shows "+12%".
			i = (int) hero.mpRate;
			valueText = "+" + i + "%";
			graphics.drawString(valueText, x2 + font.stringWidth("法力上限"), y, 20);
			y += k;

			graphics.setColor(16774052);// 体质:生命上限
			graphics.drawString("体质：", x1, y, 20);
			graphics.setColor(16777215);
			graphics.drawString(String.valueOf(roleBase.dodgeRate), x1 + font.stringWidth("体质："),
					y, 20);
			graphics.setColor(16774052);
			graphics.drawString("生命上限", x2, y, 20);
			graphics.setColor(16777215);
			i = (int) hero.hpRate;
			valueText = "+" + i + "%";
			graphics.drawString(valueText, x2 + font.stringWidth("生命上限"), y, 20);
			break;
		case 3:
			graphics.setColor(16774052);
			graphics.drawString("封印抵抗：", x1, y,  20);
			graphics.setColor(16777215);
			// Seven resistance rows follow: each shows the raw min getter value on the left and
			// the matching max getter value through formatPercent on the right.
			i = hero.getSlot0Min();
			graphics.drawString(String.valueOf(i),
					x1 + font.stringWidth("封印抵抗："), y, 20);
			graphics.setColor(16774052);
			graphics.drawString("移除概率", x2, y,  20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.getSlot0Max());
			graphics.drawString(valueText, x2 + font.stringWidth("移除概率"), y, 20);
			y += k;

			graphics.setColor(16774052);
			graphics.drawString("昏迷抵抗：", x1, y, 20);
			graphics.setColor(16777215);
			i = hero.getSlot1Min();
			graphics.drawString(String.valueOf(i),
					x1 + font.stringWidth("昏迷抵抗："), y, 20);
			graphics.setColor(16774052);
			graphics.drawString("移除概率", x2, y,  20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.getSlot1Max());
			graphics.drawString(valueText, x2 + font.stringWidth("移除概率"), y,
					20);
			y += k;

			graphics.setColor(16774052);
			graphics.drawString("冻结抵抗：", x1, y,20);
			graphics.setColor(16777215);
			i = hero.getSlot2Min();
			graphics.drawString(String.valueOf(i),
					x1 + font.stringWidth("冻结抵抗："), y, 20);
			graphics.setColor(16774052);
			graphics.drawString("移除概率", x2, y,  20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.getSlot2Max());
			graphics.drawString(valueText, x2 + font.stringWidth("移除概率"), y, 20);

			y += k;
			graphics.setColor(16774052);
			graphics.drawString("沉睡抵抗：", x1, y,  20);
			graphics.setColor(16777215);
			i = hero.getSlot3Min();
			graphics.drawString(String.valueOf(i),
					x1 + font.stringWidth("沉睡抵抗："), y, 20);
			graphics.setColor(16774052);
			graphics.drawString("移除概率", x2, y,  20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.getSlot3Max());
			graphics.drawString(valueText, x2 + font.stringWidth("移除概率"), y, 20);
			y += k;

			graphics.setColor(16774052);
			graphics.drawString("混乱抵抗：", x1, y,  20);
			graphics.setColor(16777215);
			i = hero.getSlot4Min();
			graphics.drawString(String.valueOf(i),
					x1 + font.stringWidth("混乱抵抗："), y, 20);
			graphics.setColor(16774052);
			graphics.drawString("移除概率", x2, y, 20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.getSlot4Max());
			graphics.drawString(valueText, x2 + font.stringWidth("移除概率"), y, 20);

			y += k;
			graphics.setColor(16774052);
			graphics.drawString("沉默抵抗：", x1, y,  20);
			graphics.setColor(16777215);
			i = hero.getSlot5Min();
			graphics.drawString(String.valueOf(i),
					x1 + font.stringWidth("沉默抵抗："), y, 20);
			graphics.setColor(16774052);
			graphics.drawString("移除概率", x2, y,  20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.getSlot5Max());
			graphics.drawString(valueText, x2 + font.stringWidth("移除概率"), y, 20);
			y += k;
			graphics.setColor(16774052);
			graphics.drawString("麻痹抵抗：", x1, y, 20);
			graphics.setColor(16777215);
			i = hero.getSlot6Min();
			graphics.drawString(String.valueOf(i),
					x1 + font.stringWidth("麻痹抵抗："), y, 20);
			graphics.setColor(16774052);
			graphics.drawString("移除概率", x2, y, 20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.getSlot6Max());
			graphics.drawString(valueText, x2 + font.stringWidth("移除概率"), y, 20);
			break;
		case 4:
			graphics.setColor(16774052);
			graphics.drawString("护甲穿透：", x1, y, 20);
			graphics.setColor(16777215);
			i = hero.spirit;
			graphics.drawString(String.valueOf(i),
					x1 + font.stringWidth("护甲穿透："), y, 20);

			graphics.setColor(16774052);
			graphics.drawString("无视敌人护甲", x2, y, 20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.speed);
			graphics.drawString(valueText, x2 + font.stringWidth("无视敌人护甲"), y, 20);
			y += k;

			graphics.setColor(16774052);
			graphics.drawString("魔法穿透：", x1, y, 20);
			graphics.setColor(16777215);
			i = hero.evasion;
			graphics.drawString(String.valueOf(i),
					x1 + font.stringWidth("魔法穿透："), y, 20);

			graphics.setColor(16774052);
			graphics.drawString("无视敌人魔抗", x2, y, 20);
			graphics.setColor(16777215);
			valueText = UiHelper.formatPercent(hero.accuracy);
			graphics.drawString(valueText, x2 + font.stringWidth("无视敌人魔抗"), y, 20);
			y += k;
			// y advances twice, leaving one blank row before the three effect sentences.
			y += k;

			// Each row starts again at the left column.
			int x3 = x1;
			// Each sentence is built from pieces, with x3 advanced by each piece's width. first is
			// integer-divided by 100, so 2550 shows "25%".
			graphics.drawString(hero.hpEffect.first / 100 + "%", x3, y, 20);
			x3 += font.stringWidth(hero.hpEffect.first / 100 + "%");
			graphics.setColor(16774052);
			graphics.drawString("概率命中时吸取", x3, y,  20);
			x3 += font.stringWidth("概率命中时吸取");
			graphics.setColor(16777215);
			graphics.drawString(String.valueOf(hero.hpEffect.second), x3, y, 20);
			x3 += font.stringWidth(String.valueOf(hero.hpEffect.second));
			graphics.setColor(16774052);
			graphics.drawString("生命", x3, y, 20);
			y += k;

			graphics.setColor(16777215);
			x3 = x1;
			graphics.drawString(hero.mpEffect.first / 100 + "%", x3, y, 20);
			x3 += font.stringWidth(hero.mpEffect.first / 100 + "%");
			graphics.setColor(16774052);
			graphics.drawString("概率命中时吸取", x3, y, 20);
			x3 += font.stringWidth("概率命中时吸取");
			graphics.setColor(16777215);
			graphics.drawString(String.valueOf(hero.mpEffect.second), x3, y, 20);
			x3 += font.stringWidth(String.valueOf(hero.mpEffect.second));
			graphics.setColor(16774052);
			graphics.drawString("法力", x3, y, 20);
			y += k;

			graphics.setColor(16777215);
			x3 = x1;
			graphics.drawString(hero.spEffect.first / 100 + "%", x3, y, 20);
			x3 += font.stringWidth(hero.spEffect.first / 100 + "%");

			graphics.setColor(16774052);
			graphics.drawString("概率撕裂伤口：", x3, y, 20);
			x3 += font.stringWidth("概率撕裂伤口：");

			graphics.setColor(16777215);
			// The duration in this sentence is the fixed number 5, not a value from hero.
			graphics.drawString(String.valueOf(5), x3, y, 20);
			x3 += font.stringWidth(String.valueOf(5));

			graphics.setColor(16774052);
			graphics.drawString("秒内流失", x3, y, 20);
			x3 += font.stringWidth("秒内流失");

			graphics.setColor(16777215);
			graphics.drawString(String.valueOf(hero.spEffect.second), x3, y, 20);
			x3 += font.stringWidth(String.valueOf(hero.spEffect.second));
			graphics.setColor(16774052);
			graphics.drawString("生命", x3, y, 20);
			break;
		}
		graphics.setFont(ScreenMetrics.font);
	}

	@Override
	public void show() {
		// Caches are reset and the observer registered before the base show runs; hide reverses
		// these steps.
		active = true;
		UiHelper.resetCaches();
		EffectManager.getInstance().addItem(this.observer);
		super.show();
	}
}
