/*
 * Shows the hero's talent screen, built from Hero.itemTable. Three slot tabs choose which tree
 * column is shown, and up to two confirm buttons sit on the right. When tab focus changes, the
 * root container is rebuilt, so the activate buttons and the visible column follow the focused
 * slot. Requests go through BattleHandler with this panel as callback and audio paused. notify
 * resumes audio and reports each reply in a TextDialog, and onArrowEvent turns the dialog codes
 * 602 and 603 into follow-up requests.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.battle.skill.SkillData;
import com.app.player.stats.Hero;
import com.app.ui.dialog.TextDialog;
import com.app.menu.panel.PropertyMenu;
import com.app.main.task.MainTask;
import com.app.net.BattleHandler;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.Component;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TalentPanel extends BaseScreen implements Listener, ArrowListener {
	private PropertyMenu propertyMenu;
	/**
	 * getInstance creates the panel on demand. After clearInstance, the next call reloads every
	 * image and rebuilds the widgets from current Hero data.
	 */
	private static TalentPanel instance;
	private static final String[] DUAL_TALENT_LABELS = { "已开启双天赋", "未开启双天赋" };
	/**
	 * Row 0 holds the header backgrounds, row 1 the body background, rows 2 and 3 the two images
	 * of each slot tab, row 4 the cell frame pair, and rows 5 and 6 the two confirm buttons.
	 */
	Image[][] images;

	/**
	 * Holds 10 icons per itemTable column, indexed column*10+index; getLargeIcon maps a cell
	 * iconId onto this array.
	 */
	private Image[] largeIcons;
	/**
	 * Second index 0 is the inactive image and 1 the active one. drawConnectors uses rows 0–1 for
	 * same-row lines and rows 2–3 for lines between rows.
	 */
	private Image[][] arrowImages;
	/**
	 * The tree area; every cell and connector position is derived from it.
	 */
	private ShortBox contentArea;
	private ItemContainer root, slotContainer, activateContainer;
	private ItemContainer[] columnContainers;
	/**
	 * Rebuilt by each buildActivateButtons call, and removeFirstActivate depends on its order.
	 */
	private ArrayList activateButtons;
	private TextDialog textDialog;

	public static TalentPanel getInstance() {
		if (instance == null) {
			instance = new TalentPanel();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Images come first, because contentArea and the tab graphics need them. propertyMenu must
	 * exist before buildWidgets, because rebuildRoot adds it to the root.
	 */
	private TalentPanel() {
		initImages();
		propertyMenu = new PropertyMenu(this);
		buildWidgets();
	}

	private void initImages() {
		final String[][] imgs = { { "bg_4", "bg_3" }, { "bg_1" },
				{ "chengjie", "fanghu", "aoshu", "tongku", "kuangbao",
						"fanghu", "anying", "shensheng", "jineng" },
				{ "chengjie_1", "fanghu_1", "aoshu_1", "tongku_1", "kuangbao_1",
						"fanghu_1", "anying_1", "shensheng_1", "jineng_1" },
				{ "jinengkuang", "jinengkuang_1" },
				{ "jihuotianfu", "xueshuangtianfu" },
				{ "jihuotianfu_1", "xueshuangtianfu_1" } };
		this.images = new Image[imgs.length][];
		for (int i = 0; i < imgs.length; i++) {
			this.images[i] = new Image[imgs[i].length];
			for (int j = 0; j < imgs[i].length; j++) {
				// Rows 0 and 1 load from other folders; every other row comes from the skill_form
				// folder.
				String imgDir = "/image/skill_form/";
				if (i == 0) {
					imgDir = "/image/property/";
				} else if (i == 1) {
					imgDir = "/image/bag_form/";
				}

				this.images[i][j] = PickCache.getInstance().getImage(
						imgDir + imgs[i][j] + ".png");
			}
		}
		// Needs at least 10 entries in each of the first three itemTable rows. Each icon is named
		// after that skill's getCost() value.
		largeIcons = new Image[30];
		SkillData[][] item = Hero.getInstance().itemTable;
		for (int i = 0; i < largeIcons.length; i++) {
			int id = i / 10;
			int index = i % 10;
			int res = (int) item[id][index].getCost();
			String path = "/skill/large/" + res;
			largeIcons[i] = ResourceLoader.getInstance().loadImage(path);
		}

		arrowImages = new Image[4][2];
		for (int i = 0; i < arrowImages.length; i++) {
			for (int j = 0; j < arrowImages[i].length; j++) {
				arrowImages[i][j] = ResourceLoader.getInstance().loadImage(
						"/newui/jiantou_" + i + "_" + j + ".png");
			}
		}
		// Starts just below the top header image, and its height is the body background height
		// minus 20.
		contentArea = new ShortBox(59, 10 + images[0][0].getHeight(), 479,
				images[1][0].getHeight() - 20);
	}

	private void buildWidgets() {
		ArrayList defalutBtns = new ArrayList();
		for (int i = 0; i < 3; i++) {
			ImageWidget button = new ImageWidget();
			// Tab 0 always uses images[2][8], while tabs 1 and 2 depend on rank. For rank 2, tab 1
			// takes index 2 and tab 2 takes index 3. The tabs stack at y 54, 104 and 154.
			if (i > 0) {
				int index = (Hero.getInstance().info.rank - 1) * 2
						+ (i - 1);
				button.setImages(images[2][index], images[3][index],
						images[3][index]);
			} else {
				button.setImages(images[2][8], images[3][8], images[3][8]);
			}
			button.setPosition(0, 54 + i * 50);
			button.setIconId(i);
			defalutBtns.add(button);
		}
		// slotContainer has to exist before buildActivateButtons, which reads the focused tab
		// through getSelectedIconId.
		slotContainer = new ItemContainer(defalutBtns);
		buildActivateButtons();
		columnContainers = new ItemContainer[3];
		for (int i = 0; i < columnContainers.length; i++) {
			ArrayList widgets = new ArrayList();
			SkillData[] skills = Hero.getInstance().itemTable[i];
			for (int j = 0; j < skills.length; j++) {
				ImageWidget button = new ImageWidget();
				// For example, column 2, index 3 becomes 2003, which getSkillAt and getLargeIcon
				// decode again.
				button.setIconId(i * 1000 + j);
				layoutButton(button);
				button.setIconRenderer(new TalentCardPainter(this, button));
				button.setClickListener(new TalentActivateListener(this, button));
				widgets.add(button);
			}
			columnContainers[i] = new ItemContainer(widgets);
		}
		rebuildRoot();
	}

	private void buildActivateButtons() {
		activateButtons = new ArrayList();
		for (int i = 0; i < 2; i++) {
			// The activate button is left out when tab 0 is focused or the focused tab already
			// equals zhuXing. The learn button is left out once wuxing is nonzero. The list
			// therefore holds zero to two buttons, each keeping its fixed y of 85 or 143.
			if (i == 0) {
				int selectedIconId = getSelectedIconId();
				if (Hero.getInstance().role.zhuXing == selectedIconId)
					continue;
				if (selectedIconId == 0)
					continue;
			}
			if (i == 1 && Hero.getInstance().role.wuxing != 0) {
				continue;
			}
			ImageWidget button = new ImageWidget();
			button.setImages(images[5][i], images[6][i], images[5][i]);
			button.setPosition(544, 85 + i * 58);
			button.setIconId(i);
			button.setClickListener(new TalentConfirmListener(this, button));
			activateButtons.add(button);
		}
		activateContainer = new ItemContainer(activateButtons);
	}

	private void rebuildRoot() {
		ArrayList components = new ArrayList();
		components.add(propertyMenu);
		components.add(slotContainer);
		// Called on every rebuild, so the confirm buttons reflect the newly focused slot and any
		// hero state changed by replies.
		buildActivateButtons();
		components.add(activateContainer);
		// The focused tab's iconId (0–2) picks which tree column joins the root.
		int skill_id = ((ImageWidget) slotContainer.getFocusedItem())
				.getIconId();
		components.add(columnContainers[skill_id]);
		root = new ItemContainer(components);
	}

	private void removeFirstActivate() {
		// Removes whichever button is first in the list: the activate button if it was built,
		// otherwise the learn button.
		activateContainer.removeItem((Component) activateButtons.get(0));
	}

	final void showTextDialog(String str, int code, int code2) {
		textDialog = new TextDialog(str, code, this, code2);
		textDialog.show();
	}

	@Override
	public void show() {
		instance.propertyMenu.selectItem(2);
		super.show();
		UiHelper.resetCaches();
		MainTask.getInstance().setEnabled(true);
		GuideController.getInstance().runStep((byte) 11, this);
	}

	@Override
	public void hide() {
		MainTask.getInstance().setEnabled(false);
		super.hide();
		GuideController.getInstance().runStep((byte) 8, MainScene.getInstance());
	}

	public int getSelectedIconId() {
		ImageWidget widget = (ImageWidget) slotContainer.getFocusedItem();
		// An empty focus reads as slot 0, which hides the activate button and the status text.
		return widget != null ? widget.getIconId() : 0;
	}

	@Override
	public void notify(int code, Object data) {
		String str = (String) data;
		// Matches the pauseAudio call made before each request.
		this.resumeAudio();
		// The upper 16 bits pick the reply type and the low byte its result. For example,
		// (1044<<16)|0 first removes the first confirm button, then shows the message.
		switch ((short) (code >> 16)) {
		case 1044:
			if ((byte)code == 0) {
				removeFirstActivate();
			}
			showTextDialog(str, -1, 0);
			break;
		case 1046:
			// A 1046 reply with result 1 opens a dialog carrying 602, which onArrowEvent turns
			// into status byte 2.
			if ((byte)code == 1)
				showTextDialog(str, 0, 602);
			else
				showTextDialog(str, -1, -1);
			break;
		}
	}

	private void layoutButton(ImageWidget widget) {
		SkillData info = getSkillAt(widget.getIconId());
		// The area is split into 9 column steps and quarter-height rows. With width 479 the step
		// is 53, so cooldown 0 centres at x 59+53=112, and costType 0 centres one rowStep below
		// the area top.
		int rowStep = contentArea.getHeight() / 4;
		int x = contentArea.getX()
				+ contentArea.getWidth() / 9 * (info.cooldown + 1);
		int y = contentArea.getY() + rowStep + rowStep * info.costType;
		widget.setBounds(x - images[4][0].getWidth() / 2, y
				- images[4][0].getHeight() / 2, images[4][0].getWidth(), images[4][0].getHeight());
	}

	Image getLargeIcon(int iconId) {
		// For example, iconId 1004 maps to index 14.
		int i = iconId / 1000;
		int j = iconId % 1000;
		return largeIcons[(i * 10 + j)];
	}

	@Override
	public void onCommand(ActionState state) {
		root.handleArrow((Arrow) state);
		// The root is rebuilt only when the tab focus changed, so plain movement inside the tree
		// keeps the existing containers.
		if (slotContainer.wasChanged()) {
			rebuildRoot();
		}
	}

	@Override
	public void draw(Graphics g) {
		UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
		drawHeader(g);
		root.paint(g);
		int selectedIconId = this.getSelectedIconId();
		// Shows the activation status for tabs 1 and 2 only; an inactive tab also gets a bar drawn
		// over the tree area.
		if (selectedIconId != 0) {
			if (Hero.getInstance().role.zhuXing != selectedIconId) {
				UiHelper.drawBarWithColor(g, contentArea.getX(),
						contentArea.getY(), contentArea.getWidth(),
						contentArea.getHeight(), 64);
				g.setColor(11184810);
				g.drawString("当前天赋未激活", contentArea.getX() + 10,
						contentArea.getY() + 10, 20);
			} else {
				g.setColor(16774052);
				g.drawString("当前天赋已激活", contentArea.getX() + 10,
						contentArea.getY() + 10, 20);
			}
		}
		String str;
		if (Hero.getInstance().role.wuxing == 0) {
			g.setColor(11184810);
			str = DUAL_TALENT_LABELS[1];
		} else {
			g.setColor(16774052);
			str = DUAL_TALENT_LABELS[0];
		}
		// Anchor 24 is RIGHT|TOP, so the label ends 10 pixels inside the area's right edge.
		g.drawString(str,
				contentArea.getX() + contentArea.getWidth() - 10,
				contentArea.getY() + 10, 24);
	}

	private void drawHeader(Graphics g) {
		g.drawImage(images[0][0], 0, 0, 20);
		g.drawImage(images[0][1], 0, images[0][0].getHeight(), 20);
		// x 640 with a RIGHT anchor puts this second copy flush with the right screen edge.
		g.drawImage(images[0][1], 640, images[0][0].getHeight(),
				24);
		g.drawImage(images[1][0], 43, images[0][0].getHeight(), 20);
		UiHelper.tileImageInClip(g, images[1][0],
				images[1][0].getWidth() + 43, images[0][0].getHeight(), 20, 2);
	}

	SkillData getSkillAt(int iconId) {
		int i = iconId / 1000;
		int j = iconId % 1000;
		return Hero.getInstance().itemTable[i][j];
	}

	/**
	 * Uses the same formula as layoutButton but returns the cell centre instead of bounds;
	 * drawConnectors uses it for child cells.
	 */
	private int[] getButtonPosition(SkillData skill) {
		int[] position = new int[2];
		int rowStep = contentArea.getHeight() / 4;
		int x = contentArea.getX()
				+ contentArea.getWidth() / 9 * (skill.cooldown + 1);
		int y = contentArea.getY() + rowStep + rowStep * skill.costType;
		position[0] = x;
		position[1] = y;
		return position;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int code) {
		// textDialog has to be open here, because both branches hide it. Code 603 sends the
		// focused slot id as a byte command.
		if (code == 603) {
			this.pauseAudio();
			textDialog.hide();
			textDialog = null;
			BattleHandler.getInstance().setCallback(this);
			BattleHandler.getInstance().sendByteCommand(
					(byte) getSelectedIconId());
		} else {
			if (code == 602) {
				this.pauseAudio();
				BattleHandler.getInstance().setCallback(this);
				BattleHandler.getInstance().sendStatusByte((byte) 2);
				textDialog.hide();
				textDialog = null;
			} else {
				// Other codes return false, so they are left to other handlers.
				return false;
			}
		}
		return true;
	}

	public void drawCountBadge(Graphics graphics, int x, int y, int count, int max) {
		if (count >= 1) {
			UiHelper.fillColorRect(graphics, x + 1, y + 1, 19, 15, 0);
			graphics.setColor(0x313131);
			graphics.drawRect(x, y, 20, 16);
			if (count >= max) {
				graphics.setColor(16777215);
			} else {
				graphics.setColor(65280);
			}
			Font font = FontCache.getFont(12);
			graphics.setFont(font);
			String text = String.valueOf(count);
			// Centres the count in the 20x16 box; a text width of 8 gives an x offset of 6.
			graphics.drawString(text, x + (20 - font.stringWidth(text)) / 2, y + (16 - font.getHeight()) / 2, 20);
			// Restores the screen font so later drawing doesn't stay at size 12.
			graphics.setFont(ScreenMetrics.font);
		}
	}

	void drawConnectors(Graphics g, SkillData skill) {
		int centerX = contentArea.getX() + contentArea.getWidth() / 9
				* (skill.cooldown + 1);
		// Draws a line from each child talent in effectIds toward this cell. Ids with no matching
		// item are skipped, and the image variant is active when the child has flags above 0.
		if (skill.effectCount != 0) {
			for (int i = 0; i < skill.effectCount; i++) {
				// 获取子天赋
				SkillData childTalent = Hero.getInstance().findItemById(
						skill.effectIds[i]);
				if (childTalent == null)
					continue;

				// 获取子天赋的位置
				int[] childPos = getButtonPosition(childTalent);
				boolean isActive = childTalent.flags > 0;
				int width = 0, height = childPos[1];
				int extSize = 0;
				int imgType = isActive ? 1 : 0;
				// The line starts at the child's right edge. extSize is the gap between the two
				// cell edges: with centres 53 apart and a 46-wide frame it is 7.
				width = childPos[0] + images[4][0].getWidth() / 2;
				// 横向偏移距离
				extSize = centerX - childPos[0] - images[4][0].getWidth();
				// 如果两个天赋在同一行，则绘制一条横线
				if (skill.costType == childTalent.costType) {
					UiHelper.drawImageWithCap(g, arrowImages[0][imgType],
							arrowImages[1][imgType], width, height, extSize);
				} else {
					// 根据子天赋的位置考虑横向偏移距离
					boolean flag = skill.costType < childTalent.costType;
					// Adjacent columns stretch the line by half a frame width. Otherwise the start
					// moves half a frame width down when the parent's costType is smaller, and up
					// when it is not.
					if (skill.cooldown - childTalent.cooldown == 1) {
						extSize += images[4][0].getWidth() / 2;
					} else if (flag) {
						height = childPos[1] + images[4][0].getWidth() / 2;
					} else {
						height = childPos[1] - images[4][0].getWidth() / 2;
					}
					flag = skill.costType < childTalent.costType;
					// flag tells the bent connector whether the child's row lies below the
					// parent's.
					UiHelper.drawPanelFrameFlipped(g, arrowImages[2][imgType],
							arrowImages[3][imgType], width, height, extSize,
							flag);
				}
			}
		}
	}

}
