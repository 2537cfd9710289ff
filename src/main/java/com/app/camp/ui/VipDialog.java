/*
 * Builds and draws a 640x384 VIP status screen from a server data array. It holds a progress bar
 * across the recharge thresholds with nine level buttons, a scrolling panel on the current and
 * next privileges, a two-by-two grid of remote function buttons and a recharge button. Images and
 * layout boxes must exist before the widgets are built, because the widgets are positioned from
 * them. The listener and drawer classes read vipLevel, needLevels, levelThresholds and
 * privilegeNames straight from this object, and the dialog also handles picks from the storage
 * popup menu.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.font.UiHelper;
import com.app.net.ServerMessageHandler2;
import com.app.player.stats.Hero;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.TextDialog;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;
import com.app.state.ActionState;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class VipDialog extends BaseScreen implements ArrowListener {
	private ShortBox barBounds;
	private ShortBox detailBounds;
	private ShortBox titleBounds;
	/**
	 * Pixel gap between adjacent threshold marks on the bar; levelToX and the level buttons both
	 * use it.
	 */
	private int barStep = 71;
	private ScrollableItemContainer detailView;
	private Image[][] images;
	private Image background;
	/**
	 * The constructor appends the level number, and draw prints the result right after the hero's
	 * name.
	 */
	private String vipTitle = "的贵宾等级：VIP";
	private String remoteTitle = "远程贵宾功能";
	/**
	 * Shared text shown by the remote button listeners when vipLevel is below that button's
	 * needLevels entry.
	 */
	String noPrivilegeMsg = "很抱歉，您的VIP等级太低了，充值后即可免费享有享有这项特权。";
	private ItemContainer root;
	ImageButton closeButton;
	private WrappedTextWidget infoText;
	private ShortBox textBounds;
	/**
	 * Set by BankMenuListener when the storage menu opens; onArrowEvent hides it after a pick.
	 */
	PopupMenu bankMenu;

	/** 各个功能项目的等级要求。商人、修理、寄卖、仓库。 */
	final int[] needLevels = new int[] { 2, 2, 4, 3 };
	/** 玩家当前的VIP等级 */
	Byte vipLevel;
	/** 玩家累计充值总额 */
	private Integer rechargeTotal;
	/** 达到某个等级VIP需要的充值总额 */
	int[] levelThresholds;
	/** v1--v9各个等级的特权说明 */
	String[] privilegeNames;

	/**
	 * data must hold, in order, a Byte level, an Integer recharge total, an int[] of thresholds
	 * and a String[] of privilege texts; any other type fails at the casts. initImages must run
	 * before initWidgets, since it fills images and the boxes the widgets are laid out in.
	 */
	public VipDialog(Object[] data) {
		vipLevel = (Byte) data[0];
		rechargeTotal = (Integer) data[1];
		levelThresholds = (int[]) data[2];
		vipTitle += vipLevel;
		privilegeNames = (String[]) data[3];
		initImages();
		initWidgets();
		randomOffset = new Random().nextInt(20000);
	}

	/**
	 * Maps a recharge total to a pixel offset on the bar by finding the threshold pair that
	 * brackets it and interpolating within that segment. Example with thresholds 10, 100, 500 and
	 * barStep 71: a total of 300 falls in segment 1, offset = 200 * 71 / 400 = 35, result 71 + 35
	 * = 106. A total below the first threshold gives 0.
	 */
	private int levelToX(int level) {
		int offset = 0, index = 0;
		for (int i = 0; i < levelThresholds.length - 1; i++) {
			if (level >= levelThresholds[i] && level <= levelThresholds[i + 1]) {
				index = i;
				offset = (level - levelThresholds[i]) * barStep
						/ (levelThresholds[i + 1] - levelThresholds[i]);
				break;
			}
		}
		return index * barStep + offset;
	}

	void showMessage(String message) {
		TextDialog tip = new TextDialog(message, -1, null, 0);
		tip.show();
	}

	private void initImages() {
		// Rows choose their folder by index in the loop below: row 0 property, row 1 bag_form,
		// rows 2 to 5 and 7 vip, row 6 shop. Rows 4 and 7 must keep the same length and order,
		// because remote button i pairs images[4][i] with images[7][i].
		String[][] resNames = {
				{ "bg_1", "bg_2", "bg_3", "bg_4" },
				{ "bg_1" },
				// VIP等级图标
				{ "VIP1", "VIP2", "VIP3", "VIP4", "VIP5", "VIP6", "VIP7",
						"VIP8", "VIP9" },
				{ "jindu" },
				// 远程功能图标
				{ "shangren", "xiuli", "jimai", "cangku" },
				{ "jindu" },
				// 立即充值按钮
				{ "lijichongzhi", "lijichongzhi_1" },
				// 远程功能图标（按下）
				{ "shangren_1", "xiuli_1", "jimai_1", "cangku_1" }, };

		images = new Image[resNames.length][];
		String path = "/image/neerby/";

		for (int i = 0; i < resNames.length; i++) {
			images[i] = new Image[resNames[i].length];
			for (int j = 0; j < resNames[i].length; j++) {
				if (i == 1) {
					path = "/image/bag_form/";
				} else if (i == 0) {
					path = "/image/property/";
				} else if (i == 2 || i == 3 || i == 4 || i == 5 || i == 7) {
					path = "/image/vip/";
				} else if (i == 6) {
					path = "/image/shop/";
				} else {
					path = "/image/neerby/";
				}
				images[i][j] = PickCache.getInstance().getImage(
						path + resNames[i][j] + ".png");
			}
		}
		// The fixed backdrop is composed once into an offscreen 640x384 image, so draw only has to
		// blit it.
		background = Image.createImage(640, 384);
		Graphics g = background.getGraphics();
		// images[0][3] covers the top; images[0][2] is drawn twice under it, once left-anchored at
		// x 0 and once right-anchored at x 640.
		g.drawImage(images[0][3], 0, 0, Graphics.TOP | Graphics.LEFT);
		// 左侧图片
		g.drawImage(images[0][2], 0, images[0][3].getHeight(), Graphics.TOP
				| Graphics.LEFT);
		// 右侧图片
		g.drawImage(images[0][2], 640, images[0][3].getHeight(),
				Graphics.TOP | Graphics.RIGHT);
		// images[1][0] and a second copy drawn through drawImageRegion with mode 2 sit side by
		// side, and the pair is centred horizontally under the top strip.
		g.drawImage(images[1][0], (640 - 2 * images[1][0].getWidth()) / 2,
				images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT);
		UiHelper.drawImageRegion(g, images[1][0],
				(640 - 2 * images[1][0].getWidth()) / 2 + images[1][0].getWidth(),
						images[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT, 2);

		// 进度条区域，按等级数均分
		int width = barStep * (levelThresholds.length - 1);
		// The bar gets one barStep per gap between thresholds and is centred on the screen. With 9
		// thresholds, width = 71 * 8 = 568 and x = (640 - 568) / 2 = 36.
		barBounds = new ShortBox((640 - width) / 2, 52, width, 80);
		barStep = barBounds.getWidth() / (levelThresholds.length - 1);

		// 中下部滚动区域
		detailBounds = new ShortBox(35, 163, 310, 218);
		// 远程功能按钮区域
		titleBounds = new ShortBox(360, 195, 225, 178);
	}

	private void initWidgets() {
		Image closeN = PickCache.getInstance().getImage("/image/dialog/X_1");
		Image closeP = PickCache.getInstance().getImage("/image/dialog/X_2");
		closeButton = new ImageButton();
		closeButton.setImages(closeN, closeP, closeN);
		closeButton.setPosition(640 - closeN.getWidth(), 0);
		// The active bounds reach 12 pixels past the top-right close image on every side.
		closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop()
				- 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
		closeButton.setClickListener(new CloseListener3(this));

		// The text area is detailBounds inset by the scroll container's padding on all sides.
		textBounds = new ShortBox(detailBounds.getX()
				+ ScrollableItemContainer.PADDING, detailBounds.getY()
				+ ScrollableItemContainer.PADDING, detailBounds.getWidth()
				- ScrollableItemContainer.PADDING * 2,
				detailBounds.getHeight() - ScrollableItemContainer.PADDING * 2);
		// 上：橙色标题
		StringBuffer item = new StringBuffer();
		// At level 0 the text shows the total, the first threshold and the VIP1 privileges. Higher
		// levels show the amount still needed, the current privileges at index vipLevel - 1 and
		// the next at vipLevel. Level 9 skips both next-level parts, so indices stay within 0 to
		// 8.
		if (vipLevel < 1) {
			item.append("<COL=0xffbb02|您目前的充值总额为");
			item.append(rechargeTotal);
			item.append("元，您尚未获得VIP特权，累计充值");
			item.append(levelThresholds[0]);
			item.append("元以上即可成为浩劫终身VIP，享有众多贵宾特权>");
			item.append("<COL=0x18c20a|(点击上面的VIP图标可查看各等级VIP特权)>");
			item.append("<COL=0xffbb02|下一级贵宾特权(VIP");
			item.append(vipLevel + 1);
			item.append("):>/m");
			item.append(privilegeNames[vipLevel]);
		} else {
			// 中：紫色升级提示
			if (vipLevel < 9) {
				item.append("<COL=0x9530fd|再充值");
				// levelThresholds[vipLevel] is the total for the next level; for example, level 2
				// with threshold 500 and total 300 prints 200.
				item.append(levelThresholds[vipLevel] - rechargeTotal);
				item.append("元即可免费获得VIP");
				item.append(vipLevel + 1);
				item.append("特权>/m");
			}
			// 下：橙色文本
			item.append("<COL=0xffbb02|");
			item.append("您的VIP等级为");
			item.append(vipLevel);
			item.append("，当前特权:>/m");
			item.append(privilegeNames[vipLevel - 1]);
			item.append("/m");
			if (vipLevel < 9) {
				item.append("<COL=0xffbb02|下一级贵宾特权(VIP");
				item.append(vipLevel + 1);
				item.append("):>/m");
				item.append(privilegeNames[vipLevel]);
			}
		}
		infoText = new WrappedTextWidget(item.toString(), textBounds);

		ArrayList list = new ArrayList();
		list.add(infoText);
		detailView = new ScrollableItemContainer(list);
		detailView.setBounds(detailBounds.getX(), detailBounds.getY(),
				detailBounds.getWidth(), detailBounds.getHeight());
		detailView.setDirection((byte) 0);

		// VIP等级按钮
		list = new ArrayList();
		// Nine level buttons, one per images[2] entry. Button i is centred on barBounds.x + i *
		// barStep, where levelToX places threshold i, and its bottom rests 40 pixels below the
		// bar's top.
		for (int i = 0; i < 9; i++) {
			ImageButton vipButton = new ImageButton();
			vipButton.setImages(images[2][i], images[2][i], images[2][i]);
			vipButton.setPosition(barBounds.getX() + barStep * i - vipButton.getWidth2()
					/ 2, barBounds.getY() + 40
					- vipButton.getHeight2());
			// The bounds reach one font height below the image, covering the threshold text that
			// BarLabelDrawer draws there.
			vipButton.setBounds2(vipButton.getLeft(), vipButton.getTop(),
					vipButton.getWidth2(), vipButton.getHeight2()
							+ ScreenMetrics.fontHeight);
			vipButton.setIconId(i);
			vipButton.setIconRenderer(new BarLabelDrawer(this, vipButton));
			vipButton.setClickListener(new ItemTipListener(this, vipButton));
			list.add(vipButton);
		}
		ItemContainer vipBar = new ItemContainer(list);

		// 远程功能按钮
		list = new ArrayList();
		ImageWidget widget;
		// Remote buttons fill a two-by-two grid in titleBounds: column i % 2, row i / 2, each
		// centred in a 112 x 89 cell. For example, i = 3 lands at x = 360 + (112 - w) / 2 + 112
		// and y = 195 + (89 - h) / 2 + 89.
		for (int i = 0; i < images[4].length; i++) {
			widget = new ImageWidget();
			widget.setImages(images[4][i], images[7][i], images[4][i]);
			widget.setPosition(
					titleBounds.getX() + (titleBounds.getWidth() / 2 - widget.getWidth2()) / 2
							+ titleBounds.getWidth() / 2 * (i % 2),
					titleBounds.getY() + (titleBounds.getHeight() / 2 - widget.getHeight2()) / 2
							+ titleBounds.getHeight() / 2 * (i / 2));
			widget.setIconId(i);
			// Button i lines up with needLevels[i] and with the icon order shangren, xiuli, jimai,
			// cangku.
			if (i == 0) {
				widget.setClickListener(new ExchangeListener(this, widget));
			} else if (i == 1) {
				widget.setClickListener(new RechargeListener(this, widget));
			} else if (i == 2) {
				widget.setClickListener(new StorageListener(this, widget));
			} else if (i == 3) {
				widget.setClickListener(new BankMenuListener(this, widget));
			}
			widget.setIconRenderer(new LockedTextDrawer(this, widget));
			list.add(widget);
		}
		ItemContainer map = new ItemContainer(list);
		// The recharge button is right-aligned 5 pixels inside titleBounds and sits directly above
		// it.
		widget = new ImageWidget();
		widget.setImages(images[6][0], images[6][1], images[6][0]);
		widget.setPosition(titleBounds.getX() + titleBounds.getWidth()
				- widget.getWidth2() - 5, titleBounds.getY() - widget.getHeight2());
		widget.setClickListener(new ManagerListener(this, widget));
		// Root order: close button, text panel, level bar, remote grid, recharge button. onCommand
		// and draw reach all of them through root.
		list = new ArrayList();
		list.add(closeButton);
		list.add(detailView);
		list.add(vipBar);
		list.add(map);
		list.add(widget);
		root = new ItemContainer(list);
		root.setLocked(true);
	}

	@Override
	public void hide() {
		UiHelper.refreshRenderers();
		super.hide();
	}

	@Override
	public void onCommand(final ActionState type) {
		if (root != null) {
			// The command is cast to Arrow, so any other ActionState type throws
			// ClassCastException here.
			root.handleArrow((Arrow) type);
		}
	}

	/**
	 * A value from 0 to 19999, chosen once in the constructor and printed at the top-left corner
	 * on every frame.
	 */
	private int randomOffset;

	@Override
	public void draw(final Graphics g) {
		UiHelper.fillColorRect(g, 0, 0, 640, 384, Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		int progress;
		// Totals above 20000 are clamped to 20000 before being mapped to a bar offset.
		progress = levelToX(rechargeTotal > 20000 ? 20000 : rechargeTotal);
		// The offset as a whole percentage of bar width; for example, 106 on a 568-wide bar gives
		// 10600 / 568 = 18.
		int percent = progress * 100
				/ barBounds.getWidth();
		UiHelper.drawProgressBarShort(g, barBounds.getX(), barBounds.getY()
				+ barBounds.getHeight() - 10, barBounds.getWidth(), percent);
		g.drawString(String.valueOf(randomOffset), 0, 0, Graphics.TOP | Graphics.LEFT);
		UiHelper.fillColorRect(g, detailBounds.getX(), detailBounds.getY(),
				detailBounds.getWidth(), detailBounds.getHeight(), 0);
		UiHelper.drawRectBorder(g, detailBounds);
		// From here progress is an absolute x, used to centre the marker image and the total below
		// the bar.
		progress += barBounds.getX();

		g.drawImage(images[5][0], progress - images[5][0].getWidth() / 2, barBounds
				.getY()
				+ barBounds.getHeight(), Graphics.LEFT | Graphics.TOP);
		// 进度标记处的充值总额
		Font font = FontCache.getFont(13);
		g.setColor(16777215);
		String s = String.valueOf(rechargeTotal);
		g.setFont(font);
		g.drawString(s, progress - font.stringWidth(s) / 2, barBounds.getY()
				+ barBounds.getHeight() + 6, Graphics.TOP | Graphics.LEFT);
		g.setFont(ScreenMetrics.font);
		if (root != null) {
			root.paint(g);
		}
		font = FontCache.getFont(20);
		g.setFont(font);
		// The name and VIP suffix are measured together in the size-20 font, so the pair is
		// centred. The name takes its level colour, and the suffix follows it in orange.
		int titleX = (640 - font.stringWidth(Hero.getInstance().info.name
				+ vipTitle)) / 2;
		g.setColor(UiHelper.getColorOfLevel(Hero.getInstance().info.level));
		g.drawString(Hero.getInstance().info.name, titleX, 5, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFFBB02);
		g.drawString(vipTitle, titleX + font.stringWidth(Hero.getInstance().info.name),
				5, Graphics.TOP | Graphics.LEFT);
		g.setFont(ScreenMetrics.font);
		FontCache.getFont(15);
		g.setColor(16777215);
		// Drawn bottom-anchored 10 pixels above the remote button grid.
		g.drawString(remoteTitle, titleBounds.getX(), titleBounds.getY() - 10,
				Graphics.BOTTOM | Graphics.LEFT);
		g.setFont(ScreenMetrics.font);
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int n) {
		// Picks from the storage menu arrive with n from 0 to 2, one per menu entry; any other n
		// does nothing. The new BagScreen is shown at once for 0 and 1, but not for 2. The
		// callback is set before sendOp20 so the reply reaches that screen.
		if (n >= 0 && n <= 2) {
			bankMenu.hide();
			BagScreen bagScreen = new BagScreen((byte) (n));
			if (n != 2) {
				bagScreen.show();
			}
			pauseAudio();
			ServerMessageHandler2.getInstance().setCallback(bagScreen);
			ServerMessageHandler2.getInstance().sendOp20((byte) (-1),
					(byte) (-1), (byte) n);
		}
		return false;
	}

	@Override
	public void show() {
		UiHelper.resetCaches();
		super.show();
	}
}
