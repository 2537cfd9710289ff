/*
 * Shows the pet's skill screen as a lazily created singleton. initData reads the current pet
 * config into header strings, loads and composes images, and builds a root container holding the
 * tab bar and a six-slot skill panel. Each slot gets a drawer and a click handler that read this
 * screen's images, icons and pendingDialog. Touch input flows from onCommand through rootPanel to
 * those handlers. Confirming a pending dialog sends an item request whose callback, notify,
 * reloads the data and shows the returned text.
 */
package com.app.pet.breed;

import com.app.cache.PickCache;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ResourceKeys;
import com.app.render.ScreenMetrics;
import com.app.pet.PetConfig;
import com.app.pet.PetScene;
import com.app.battle.skill.SkillData;
import com.app.camp.ui.SceneScreen;
import com.app.ui.dialog.TextDialog;
import com.app.menu.panel.PetMenu;
import com.app.resource.ImageResource;
import com.app.resource.ResourceLoader;
import com.app.net.ItemHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.lang.reflect.Array;
import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SkillScreen extends BaseScreen implements Listener, ArrowListener {
	private static SkillScreen instance;
	public PetConfig player;
	private String levelText;
	private String qualityText;
	private String genderText;
	private String titleText;
	private ImageResource portrait;
	private ItemContainer rootPanel;
	private ItemContainer skillPanel;
	private Image background;
	private final String[] tipTexts = {
			"\u5c0f\u63d0\u793a\uff1a\u5ba0\u7269\u6700\u591a\u638c\u63e13\u4e2a\u4e3b\u52a8\u548c3\u4e2a\u88ab\u52a8\u6280\u80fd\uff0c",
			"\u9886\u609f\u548c\u66ff\u6362\u6280\u80fd\u9700\u898150\u91d1\u5e01\uff0c\u6210\u529f\u540e\u83b7\u5f9750\u6d88\u8d39\u70b9\u6570" };
	Image[] skillIcons;
	private Image[][] arrowImages;
	private PetMenu tabBar;
	/**
	 * Rows follow the groups listed in loadImages; row 4 holds the slot frames (plain, selected)
	 * and row 7 the image for slots with no skill.
	 */
	Image[][] images;
	/**
	 * Area of the skill grid, derived in loadImages from the background images' heights and used
	 * by placeItem and drawHeader.
	 */
	private ShortBox bounds;
	/**
	 * Set by SkillSlotClickHandler with this screen as the dialog's listener, then hidden and
	 * cleared in onArrowEvent.
	 */
	TextDialog pendingDialog;

	private SkillScreen() {
		initData();
	}

	/**
	 * Lays slots out three per row: column c is centred on (c+1)/4 of the width and row r on
	 * (r+1)/3 of the height; e.g. slot 4 is column 1, row 1, at x = bounds x + 2*(479/4) minus
	 * half the frame width.
	 */
	private void placeItem(ImageWidget widget) {
		int slot = widget.getIconId();
		int col = slot % 3;
		int row = slot / 3;
        widget.setBounds(bounds.getX() + (col + 1)
                * (bounds.getWidth() / 4)
                - images[4][0].getWidth() / 2, bounds
                .getY()
                + (row + 1)
                * (bounds.getHeight() / 3)
                - images[4][0].getWidth() / 2, images[4][0].getWidth(),
                images[4][0].getHeight());
	}

	/**
	 * The nickname is drawn left of centre and the title further left by the nickname's width plus
	 * 10, while level, quality and gender text run rightwards from the centre, each x advanced by
	 * the previous string's width.
	 */
	private void drawHeader(Graphics g) {
		int centerX = bounds.getX() + bounds.getWidth() / 2;
		int baseY = bounds.getY() - 5;
		if (portrait != null && portrait.isReady()) {
			g.drawImage(portrait.getImage(), bounds.getX() + 20, baseY
					- portrait.getImage().getHeight() / 2, 20);
		}
		UiHelper.drawOutlinedTextFull(g, player.nickname, true,
				centerX - 18, baseY - ScreenMetrics.fontHeight / 2,
				ItemStyles.colors[PetScene.getInstance().config.fun],
				0, 24);
		if (titleText != null) {
			UiHelper.drawOutlinedTextFull(
					g,
					titleText,
					true,
					centerX - 18
							- ScreenMetrics.font
									.stringWidth(player.nickname) - 10,
					baseY - ScreenMetrics.fontHeight / 2, 0x00FFBB02, 0,
					24);
		}
		g.setColor(0x00FFFFFF);
		Font f = FontCache.getFont(16);
		g.setFont(f);
		g.drawString(levelText, centerX, baseY - f.getHeight() / 2, 20);
		g.setColor(ItemStyles.colors[PetScene.getInstance().config.fun]);
		centerX += f.stringWidth(levelText);
		g.drawString(qualityText, centerX, baseY - f.getHeight() / 2, 20);
		if (genderText != null) {
			centerX += f.stringWidth(qualityText);
			g.setColor(0x00FFFFFF);
			g.drawString(genderText, centerX, baseY - f.getHeight() / 2, 20);
		}
		g.setFont(ScreenMetrics.font);
	}

	public static SkillScreen getInstance() {
		if (instance == null) {
			instance = new SkillScreen();
		}
		return instance;
	}

	/**
	 * Called from the constructor, show and notify, so each of these rebuilds the header text,
	 * images and panels from the current config.
	 */
	private void initData() {
		player = PetScene.getInstance().config;
		levelText = String.valueOf(PetScene.getInstance().config.faction)
				+ "\u7ea7";
		qualityText = ItemStyles.qualityNames[PetScene.getInstance().config.fun]
				+ "\u54c1\u8d28";
		genderText = null;
		// Only health values 0 and 1 pick a label; any other value leaves genderText null, and
		// drawHeader then skips it.
		if (player.health == 0
				|| player.health == 1) {
			genderText = player.health == 0 ? "  \u96c4\u6027"
					: "  \u96cc\u6027";
		}
		titleText = null;
		// A null or empty title leaves titleText null, so no title is drawn.
		if (player.title != null && !player.title.equals("")) {
			titleText = "\u3010" + player.title + "\u3011";
		}
		loadImages();
		tabBar = new PetMenu(this);
		tabBar.selectItem(1);
		buildSlots();
	}

	private void loadImages() {
		portrait = ImageResource.load(PetScene.getInstance().config.name
				+ ResourceKeys.suffixes[0], (byte) 10);
		String[][] imageNames = {
				{ "bg_4", "bg_3" },
				{ "bg_1" },
				{ "chengjie", "fanghu", "aoshu", "tongku", "kuangbao",
						"fanghu", "anying", "shensheng", "jineng" },
				{ "chengjie_1", "fanghu_1", "aoshu_1", "tongku_1",
						"kuangbao_1", "fanghu_1", "anying_1", "shensheng_1",
						"jineng_1" }, { "jinengkuang", "jinengkuang_1" },
				{ "jihuotianfu", "xueshuangtianfu" },
				{ "jihuotianfu_1", "xueshuangtianfu_1" }, { "lingwu" } };
		images = new Image[imageNames.length][];
		for (int i = 0; i < imageNames.length; i++) {
			images[i] = new Image[imageNames[i].length];
			for (int j = 0; j < imageNames[i].length; j++) {
				// Row 0 loads from the property folder, row 1 from the bag folder, and every other
				// row from the skill folder.
				String basePath = "/image/skill_form/";
				if (i == 0) {
					basePath = "/image/property/";
				} else if (i == 1) {
					basePath = "/image/bag_form/";
				}
				images[i][j] = PickCache.getInstance().getImage(
						basePath + imageNames[i][j] + ".png");
			}
		}
		SkillData[] skills = PetScene.getInstance().props;
		skillIcons = new Image[skills.length];
		for (int i = 0; i < skillIcons.length; i++) {
			// One icon per entry in props, in the same order, named by the skill's cost truncated
			// to int.
			skillIcons[i] = ResourceLoader.getInstance().loadImage(
					"/skill/large/"
							+ (int) skills[i].getCost());
		}
		int[] dims = { 4, 2 };
		arrowImages = (Image[][]) Array.newInstance(Image.class, dims);
		for (int i = 0; i < arrowImages.length; i++) {
			for (int j = 0; j < arrowImages[i].length; j++) {
				arrowImages[i][j] = ResourceLoader.getInstance().loadImage(
						"/newui/jiantou_" + i + "_" + j + ".png");
			}
		}
		// The static backdrop is drawn once into a 640 by 384 off-screen image so that draw only
		// has to blit it; anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, which places the side strip
		// flush with the right edge.
		background = Image.createImage(640, 384);
		Graphics g = background.getGraphics();
		g.drawImage(images[0][0], 0, 0, 20);
		bounds = new ShortBox(59, images[0][0].getHeight() + 36, 479,
				images[1][0].getHeight() - 46);
		g.drawImage(images[0][1], 0, images[0][0].getHeight(), 20);
		g.drawImage(images[0][1], 640, images[0][0].getHeight(), 24);
		g.drawImage(images[1][0], 43, images[0][0].getHeight(), 20);
		UiHelper.drawImageRegion(g, images[1][0],
				images[1][0].getWidth() + 43, images[0][0].getHeight(), 20, 2);
	}

	/**
	 * Ids 0 to 5 fix each slot's grid position through placeItem.
	 */
	private void buildSlots() {
		ArrayList slots = new ArrayList();
		for (int i = 0; i < 6; i++) {
			ImageWidget widget = new ImageWidget();
			widget.setIconId(i);
			placeItem(widget);
			widget.setIconRenderer(new SkillSlotDrawer(this, widget));
			widget.setClickListener(new SkillSlotClickHandler(this,
					widget));
			slots.add(widget);
		}
		skillPanel = new ItemContainer(slots);
		buildPanels();
	}

	private void buildPanels() {
		ArrayList panels = new ArrayList();
		panels.add(tabBar);
		tabBar.selectItem(1);
		panels.add(skillPanel);
		rootPanel = new ItemContainer(panels);
	}

	@Override
	public void notify(int type, Object data) {
		SceneScreen.getInstance().hide();
		initData();
		new TextDialog((String) data, -1, null, 4).show();
	}


	// 触屏事件处理
	@Override
	public void onCommand(ActionState as) {
        Arrow arrow = (Arrow) as;
        rootPanel.handleArrow(arrow);
	}

	@Override
	public void draw(Graphics g) {
		// Layers are painted back to front, so the header and tips end up over the panels.
		UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
		g.drawImage(background, 0, 0, 20);
		rootPanel.paint(g);
		drawHeader(g);
		g.setColor(0x00FFF3A4);
		// Both tips are centred horizontally; the second sits one font height plus 10 above the
		// bottom, and the first one line higher.
		g.drawString(tipTexts[0],
				(640 - ScreenMetrics.font.stringWidth(tipTexts[0])) / 2,
				384 - ScreenMetrics.fontHeight * 2 - 10, 20);
		g.drawString(tipTexts[1],
				(640 - ScreenMetrics.font.stringWidth(tipTexts[1])) / 2,
				384 - ScreenMetrics.fontHeight - 10, 20);
	}

	/**
	 * Draws a 20 by 16 boxed number; values below 1 draw nothing, values at or above max are
	 * white, and the rest are green. The text is centred, e.g. a width of 8 starts at x + 6.
	 */
	public void drawLevelBadge(Graphics g, int x, int y, int value, int max) {
		if (value < 1) {
			return;
		}
		UiHelper.fillColorRect(g, x + 1, y + 1, 19, 15, 0);
		g.setColor(3223857);
		g.drawRect(x, y, 20, 16);
		if (value >= max) {
			g.setColor(16777215);
		} else {
			g.setColor(65280);
		}
		Font f = FontCache.getFont(12);
		g.setFont(f);
		String text = String.valueOf(value);
		g.drawString(text, (20 - f.stringWidth(text)) / 2 + x,
				(16 - f.getHeight()) / 2 + y, 20);
		g.setFont(ScreenMetrics.font);
	}

	@Override
	public boolean onArrowEvent(Arrow as, int id) {
		pauseAudio();
		ItemHandler2.getInstance().setCallback(
				SkillScreen.getInstance());
		ItemHandler2.getInstance().sendRequestItem((short) 0);
		pendingDialog.hide();
		pendingDialog = null;
		return false;
	}

	@Override
	public void show() {
		initData();
		super.show();
	}
}
