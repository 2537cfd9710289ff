/*
 * Builds and drives the two-panel main menu: a main panel and a sub panel of image buttons, each
 * wired to its own click listener and overlay painter. Only one panel is active at a time; it gets
 * painted and receives pointer events, and a pointer event that no item consumes drops back to the
 * main panel. The menu also answers network replies through notify, resuming the audio that the
 * request paths paused, and runs the instance mode dialog chain through onArrowEvent. A single
 * lazily built instance is kept until reset clears it.
 */
package com.app.d.battle;

import com.app.game.chat.BubbleList;
import com.app.game.chat.ChatLog;
import com.app.game.chat.ItemDef;
import com.app.data.record.NpcRecord;
import com.app.settings.GameConfig;
import com.app.camp.ui.OwnerScreen;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.ActivityPanel;
import com.app.camp.ui.RankScreen;
import com.app.camp.ui.VipDialog;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.ModeSwitchDialog;
import com.app.ui.dialog.TextDialog;
import com.app.guild.ui.GuildInfoScreen;
import com.app.pet.breed.PetListScreen;
import com.app.pet.PetScene;
import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.net.GameMessageHandler;
import com.app.net.ItemHandler2;
import com.app.cache.PickCache;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Helper classes in the package get this instance as their owner and read or write its
 * package-private fields.
 */
public class MainMenu implements Listener, ArrowListener {
	private static MainMenu instance;
	private ItemContainer mainPanel; //主界面
	/**
	 * Holds the icon grid and reuses four buttons of the main panel, so those buttons' state is
	 * shared by both panels.
	 */
	ItemContainer subPanel; //副界面
	/**
	 * Points to either mainPanel or subPanel; paint and handlePointerEvent use only this panel.
	 */
	ItemContainer currentPanel;
	/**
	 * Counted up by the blinking notice painter and reset to 0 by it when there is nothing to
	 * show.
	 */
	int blinkTick;
	private Image[][] buttonImages;
	Image menuButtonImage; //菜单按钮图片
	Image[] giftImages; //礼包图片
	Image noticeImage; //通知图标图片
	int tempCounter;
	/**
	 * Instance mode dialog built by the copy mode listener; confirmations hide it.
	 */
	DoubleListDialog dialog;
	/**
	 * Confirmation step opened from the mode dialog; its ids -1 to -3 lead to the actions in
	 * onArrowEvent.
	 */
	TextDialog confirmDialog;
	private final String claimText = "点击领取";
	private final int hiddenY = -35;
	/**
	 * Starts hidden at -35 and is moved up to 0 by paint while the sub panel is shown.
	 */
	int panelOffsetY = hiddenY;
	final Font font = FontCache.getFont(14);
	boolean ready = true;

	/**
	 * Built on first use; after reset the next call loads images again and builds new panels.
	 */
	public static MainMenu getInstance() {
		if (instance == null)
			instance = new MainMenu();
		return instance;
	}

	/**
	 * Images have to be loaded first, because initPanels takes its sizes and spacing from them.
	 */
	private MainMenu() {
		initImages();
		initPanels();
	}

	/**
	 * Sends a buy request with the given mode after making this menu the reply listener; notify
	 * resumes the audio paused here.
	 */
	private void switchPage(byte mode) {
		BaseScreen.pauseAudio();
		GameMessageHandler.getInstance().setListener(this);
		GameMessageHandler.getInstance().sendBuy(mode);
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * Rows come in pairs of normal and pressed images: rows 0 and 1 are the top-right menu, 2 and
	 * 3 the sub-panel top row, 4 and 5 its left column, and 7 and 8 the pet button.
	 */
	private void initImages() {
		String[][] imageFiles = {{"vip", "shangcheng", "huodong", "guaji"},
				{"vip_1", "shangcheng_1", "huodong_1", "guaji_1"},
				{"qianghua", "fuben", "shejiao", "gonghui", "paihang", "xitong"},
				{"qianghua_1", "fuben_1", "shejiao_1", "gonghui_1", "paihang_1", "xitong_1"},
				{"renwu", "beibao", "jineng", "fujin"},
				{"renwu_1", "beibao_1", "jineng_1", "fujin_1"}, {"mainLeftTop"}, {"chongwu"}, {"chongwu_1"}};
		buttonImages = new Image[imageFiles.length][];
		for (int i = 0; i < imageFiles.length; i++) {
			buttonImages[i] = new Image[imageFiles[i].length];
			for (int j = 0; j < imageFiles[i].length; j++) {
				String path = "/image/mainmenu/";
				// Row 6 alone is loaded from /newui/; every other row comes from /image/mainmenu/.
				if (i == 6) {
					path = "/newui/";
				}
				buttonImages[i][j] = PickCache.getInstance().getImage(path + imageFiles[i][j] + ".png");
			}
		}
		menuButtonImage = PickCache.getInstance().getImage("/image/mainmenu/caidan_1");
		noticeImage = PickCache.getInstance().getImage("/newui/noticeMain.png");
		giftImages = new Image[3];
		giftImages[0] = PickCache.getInstance().getImage("/image/main/gift.png");
		giftImages[1] = PickCache.getInstance().getImage("/image/main/giftok_1.png");
		giftImages[2] = PickCache.getInstance().getImage("/image/main/giftok_2.png");
	}

	/**
	 * The order of items in the main panel matters, because setGiftHighlight reads item 3 by its
	 * index.
	 */
	private void initPanels() {
		// The spacing is the first image's size plus 10 pixels, so every button is placed as if it
		// had that size.
		int gapX = buttonImages[0][0].getWidth() + 10;
		int gapY = buttonImages[0][0].getHeight() + 10;
		ImageWidget[] menuButtons = new ImageWidget[4];
		ArrayList items = new ArrayList();
		for (int i = 0; i < menuButtons.length; i++) {
			menuButtons[i] = new ImageWidget();
			menuButtons[i].setImages(buttonImages[0][i], buttonImages[1][i], buttonImages[0][i]);
			// Example: an image 50 wide gives a gap of 60, putting the four buttons at x 318, 378,
			// 438 and 498.
			menuButtons[i].setPosition(gapX * i + 318, 7);
			items.add(menuButtons[i]);
		}
		menuButtons[0].setClickListener(new ActivityTabListener(this, menuButtons));
		menuButtons[1].setClickListener(new BagTabClick2(this, menuButtons));
		menuButtons[2].setClickListener(new BagRevealClick(this, menuButtons));
		menuButtons[2].setIconRenderer(new BagPendingPainter(this, menuButtons));
		menuButtons[3].setClickListener(new BagUseClick(this, menuButtons));
		ImageButton giftButton = new ImageButton();
		giftButton.setBounds2(254, 0, 60, 60);
		giftButton.setClickListener(new BagGiftClick(this, giftButton));
		giftButton.setIconRenderer(new BagGiftPainter(this, giftButton));
		items.add(giftButton);
		ImageWidget petReviveButton = new ImageWidget();
		petReviveButton.setImages(buttonImages[7][0], buttonImages[8][0], buttonImages[7][0]);
		petReviveButton.setPosition(161, 7);
		petReviveButton.setClickListener(new BagPetReviveClick(this, petReviveButton));
		items.add(petReviveButton);
		ImageButton leftTopButton = new ImageButton();
		leftTopButton.setBounds2(0, 0, buttonImages[6][0].getWidth(),
				buttonImages[6][0].getHeight());
		leftTopButton.setClickListener(new BagFlagClick(this, leftTopButton));
		items.add(leftTopButton);
		// The task screen instance goes in as an item of the main panel only.
		items.add(TaskScreen.getInstance());
		ImageButton chatButton = new ImageButton();
		ShortBox chatArea = BubbleList.MAX_AREA;
		chatButton.setBounds2(315, 331, 50, 50);
		chatButton.setClickListener(new ClosePanelListener(this, chatButton));
		chatButton.setIconRenderer(new ChatIconDrawer(this, chatButton));
		items.add(chatButton);
		ImageButton mapButton = new ImageButton();
		ShortBox mapArea = MainScene.mapArea;
		// The hit area reaches 4 pixels past the map area on each side and 20 pixels above and
		// below it.
		mapButton.setBounds2(mapArea.getX() - 4, mapArea.getY() - 20, mapArea.getWidth() + 8,
				mapArea.getHeight() + 40);
		mapButton.setClickListener(new ActivityOpenListener(this, mapButton));
		items.add(mapButton);
		ImageButton warButton = new ImageButton();
		// The notice button sits just left of the map button, with its top 19 pixels above the map
		// button's bottom edge.
		warButton.setBounds2(mapButton.x - 50, mapButton.y + mapButton.h - 19, 50, 50);
		warButton.setClickListener(new ConfirmActionListener(this, warButton));
		warButton.setIconRenderer(new BlinkingIconDrawer(this, warButton));
		items.add(warButton);
		mainPanel = new ItemContainer(items);
		ImageWidget[] iconButtons = new ImageWidget[10];
		items = new ArrayList();
		int i;
		for (i = 0; i < 6; i++) {
			iconButtons[i] = new ImageWidget();
			iconButtons[i].setImages(buttonImages[2][i], buttonImages[3][i], buttonImages[2][i]);
			// Six icons run across the top from x 177, spaced by gapX.
			iconButtons[i].setPosition(gapX * i + 177, 0);
			items.add(iconButtons[i]);
		}
		for (i = 6; i < iconButtons.length; i++) {
			iconButtons[i] = new ImageWidget();
			iconButtons[i].setImages(buttonImages[4][i - 6], buttonImages[5][i - 6],
					buttonImages[4][i - 6]);
			// The other four run down the left edge from y 60, spaced by gapY.
			iconButtons[i].setPosition(0, 60 + gapY * (i - 6));
			items.add(iconButtons[i]);
		}
		iconButtons[0].setClickListener(new QuickFightListener(this, iconButtons));
		iconButtons[0].setIconRenderer(new BarDrawer(this, iconButtons));
		iconButtons[1].setClickListener(new CopyModeListener(this, iconButtons));
		iconButtons[1].setIconRenderer(new BagTabPainter1(this, iconButtons));
		iconButtons[2].setClickListener(new BagTabClick1(this, iconButtons));
		iconButtons[2].setIconRenderer(new BagTabPainter2(this, iconButtons));
		iconButtons[3].setClickListener(new BagTabClick3(this, iconButtons));
		iconButtons[3].setIconRenderer(new BagTabPainter3(this, iconButtons));
		iconButtons[4].setClickListener(new BagTabClick4(this, iconButtons));
		iconButtons[4].setIconRenderer(new BagTabPainter4(this, iconButtons));
		iconButtons[5].setClickListener(new BagTabClick5(this, iconButtons));
		iconButtons[5].setIconRenderer(new BagTabPainter5(this, iconButtons));
		iconButtons[6].setClickListener(new BagTabClick6(this, iconButtons));
		iconButtons[6].setIconRenderer(new BagTabPainter6(this, iconButtons));
		iconButtons[7].setClickListener(new BagTabClick7(this, iconButtons));
		iconButtons[7].setIconRenderer(new BagTabPainter7(this, iconButtons));
		iconButtons[8].setClickListener(new BagTabClick8(this, iconButtons));
		iconButtons[8].setIconRenderer(new BagTabPainter8(this, iconButtons));
		iconButtons[9].setClickListener(new BagTabClick9(this, iconButtons));
		iconButtons[9].setIconRenderer(new BagTabPainter9(this, iconButtons));
		// These four are the same instances as in the main panel, so they act the same in either
		// panel.
		items.add(leftTopButton);
		items.add(mapButton);
		items.add(chatButton);
		items.add(warButton);
		subPanel = new ItemContainer(items);

		currentPanel = mainPanel;
	}

	/**
	 * Takes the next chat log record and acts on it: level 2 opens tab 3 of the owner screen, and
	 * any other level opens a mode switch dialog. It returns false only when the log is empty.
	 */
	final boolean enterGuild() {
		boolean leaveRelogin = true;
		ItemDef pop = ChatLog.getInstance().pollRecord();
		if (pop == null) {
			leaveRelogin = false;
		} else {
			if (pop.level == 2) {
				OwnerScreen.getInstance().selectTab((byte) 3);
			} else {
				new ModeSwitchDialog(pop).show();
			}
		}
		return leaveRelogin;
	}

	/**
	 * Every reply resumes audio first, whatever its message number, matching the pause made before
	 * each request.
	 */
	@Override
	public void notify(int aId, Object res) {
		BaseScreen.resumeAudio();
		ObjectList btns;
		byte b = (byte) aId;
		// 高16位为消息号，低8位为结果
		switch ((short) (aId >> 16)) {
			// Example: aId = (4901 << 16) | 1 gives message 4901 with b = 1, which shows the
			// not-in-guild text.
			case 22563:
			case 22565:
				UiHelper.openFormDialog((String) res);
				break;
			case 609: {
				Object[] infos = (Object[]) res;
				new VipDialog(infos).show();
			}
			break;
			case 3841:
				if (b == 0) {
					new PetListScreen(res).show();
				} else new TextDialog((String) res, -1, null, -1).show();
				break;
			case 3861:
				new TextDialog((String) res, -1, null, 0).show();
				break;
			case 4901: //进入公会界面
				if (b == 0) {
					GuildInfoScreen guildInfoScreen = new GuildInfoScreen();
					guildInfoScreen.guildInfo = (NpcRecord) res;
					// The intro and notice texts are built only from non-blank strings, so a null
					// or blank field leaves that text unset.
					if (guildInfoScreen.guildInfo.note != null && guildInfoScreen.guildInfo.note.trim().length() > 0) {
						guildInfoScreen.introText = RichText
								.create(guildInfoScreen.guildInfo.note, 232);
					}
					if (guildInfoScreen.guildInfo.label == null || guildInfoScreen.guildInfo.label.trim()
							.length() <= 0) {
					}
					else {
						guildInfoScreen.noticeText = RichText
								.create(guildInfoScreen.guildInfo.label, 265);
					}
					guildInfoScreen.show();
				} else if (b == 1) {
					new TextDialog(
							"你还没有加入公会，角色满15级后可以去[" + RichText.colorText(65280, "英雄谷西") + "]找公会管理员创建公会。",
							-1, this, 0).show();
				}
				break;
			case 5911:
				ActivityPanel rankAwardsViewer = new ActivityPanel((Object[]) res);
				rankAwardsViewer.show();
				UiHelper.resetCaches();
				break;
			case 564:
				btns = (ObjectList) res;
				RankScreen rankableButtonViewer = new RankScreen(btns, (byte) 0);
				rankableButtonViewer.show();
				break;
		}
	}

	/**
	 * Each paint while the sub panel is shown moves it down 7 pixels: from -35 it reaches 0 after
	 * five paints and then stops.
	 */
	public void paint(Graphics g) {
		currentPanel.paint(g);
		if (currentPanel == subPanel && panelOffsetY < 0) {
			panelOffsetY += 7;
		}
	}

	public void setGiftHighlight(boolean highlight) {
		// Item 3 of the main panel is the fourth top-right button, added before the gift button in
		// initPanels.
		ImageWidget ei = (ImageWidget) mainPanel.getItems().get(3);
		if (highlight) {
			// With highlight on, the pressed image is used for every state.
			ei.setImages(buttonImages[1][3], buttonImages[1][3], buttonImages[1][3]);
		} else {
			ei.setImages(buttonImages[0][3], buttonImages[1][3], buttonImages[0][3]);
		}
	}

	/**
	 * Any pointer event that the active panel does not consume closes the sub panel.
	 */
	public boolean handlePointerEvent(Arrow mouse) {
		boolean ret = currentPanel.handleArrow(mouse);
		if (!ret) {
			showSubPanel(false);
		}
		return ret;
	}

	/**
	 * Handles the ids sent by the mode dialog and its confirm dialogs; it always returns false.
	 */
	@Override
	public boolean onArrowEvent(Arrow pointerEvent, int id) {
		if (id == -1) {
			dialog.hide();
			switchPage((byte) 1);
		} else if (id == -2) {
			dialog.hide();
			switchPage((byte) 0);
		} else if (id == -3) {
			dialog.hide();
			BaseScreen.pauseAudio();
			GameMessageHandler.getInstance().setListener(this);
			GameMessageHandler.getInstance().sendSurrender();
		} else if (id == -4) {
			confirmDialog.hide();
			BaseScreen.pauseAudio();
			ItemHandler2.getInstance().setCallback(this);
			ItemHandler2.getInstance()
					.sendUseItem(PetScene.getInstance().config.left, (byte) 0, (byte) 0, (byte) 0);
		} else if (id >= 100 && id <= 110) {
			if (id == 100) {
				// A confirmation is asked only when the choice would change the mode, so choosing
				// the current mode does nothing.
				if (GameConfig.mode != 1) {
					confirmDialog = new TextDialog("确认设置副本模式为英雄？", 0, this, -1);
					confirmDialog.show();
				}
			} else if (id == 101) {
				if (GameConfig.mode != 0) {
					confirmDialog = new TextDialog("确认设置副本模式为普通？", 0, this, -2);
					confirmDialog.show();
				}
			} else if (id == 102) {
				confirmDialog = new TextDialog("确认重置所有副本进度？", 0, this, -3);
				confirmDialog.show();
			}
		}
		return false;
	}

	/**
	 * Closing sets the offset back to -35, the same value as hiddenY, so the next opening slides
	 * in again.
	 */
	public void showSubPanel(boolean visible) {
		if (visible) {
			this.currentPanel = subPanel;
		} else {
			this.currentPanel = mainPanel;
			panelOffsetY = -35;
			// Every sub-panel item is deselected, so no button still shows as selected the next
			// time the panel opens.
			for (Component item : (ArrayList<Component>) subPanel.getItems()) {
				item.setSelected(false);
			}
		}
	}
}
