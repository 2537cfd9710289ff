/*
 * Builds and runs the team window. The first getInstance loads the art, composes a static
 * background, and lays out a grid of member slots and a row of leader buttons inside one locked
 * container that receives every arrow command. Menu picks and dialog results come back to
 * onArrowEvent as numeric events and become requests or panels, while server replies arrive
 * through notify and show as dialogs. The layout depends on the team limit and on leadership at
 * build time, and hide drops the singleton so that the next getInstance rebuilds it.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.settings.GameConfig;
import com.app.player.stats.Hero;
import com.app.team.TeamManager;
import com.app.team.TeamMember;
import com.app.ui.dialog.TextDialog;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.net.GameHandler;
import com.app.net.GameStateHandler;
import com.app.net.TeamPacketHandler;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TeamScreen extends BaseScreen implements Listener, ArrowListener {

	private Image background;
	private ShortBox memberArea;
	private ShortBox leaderArea;
	ImageButton closeButton;
	ScrollableItemContainer memberList;
	private ItemContainer mainPanel;

	private PopupMenu menu;
	private PopupMenu subMenu;
	private TextDialog dialog;

	private ItemContainer leaderPanel;
	/**
	 * Image table filled by loadImages with one row per art group; rows 6 and 7 hold the normal
	 * and pressed faces of the leader buttons, which are read in reverse order.
	 */
	Image[][] slotImages;
	/**
	 * Fetched once when the screen is built; the member count, the limit and leadership are read
	 * through it on every draw and tap.
	 */
	TeamManager teamData = TeamManager.getInstance();
	private static TeamScreen instance;
	private int gap = 5;
	private final int rowHeight = 29;
	/**
	 * Horizontal space between leader buttons; three such spaces make the 114 pixels added to the
	 * leader area width.
	 */
	private final int cellSpacing = 38;

	private final String modeLabel = "当前队伍分配模式：";
	private final String offlineText = "离线";
	/**
	 * Index 1 labels empty member slots, and index 2 replaces the panel when the team has at most
	 * one member.
	 */
	final String[] hints = { "小提示：队伍人数越多，经验加成越多", "未加入", "你没有队伍" };

	private TeamScreen() {
		// The images and both layout boxes must exist before initUi builds buttons from them.
		loadImages();
		initUi();
	}

	public static TeamScreen getInstance() {
		if (instance == null) {
			instance = new TeamScreen();
		}
		return instance;
	}

	public static boolean isReleased() {
		return instance == null;
	}

	private void loadImages() {
		String[][] imagePaths = { { "bg_1", "bg_2", "bg_3", "bg_4" },
				{ "bg_1" }, { "dikuang", "leader" }, { "di_1" },
				{ "xuanzhongkuang" },
				{ "touxiangkuang_1" },
				{ "fenpeishezhi", "zhuanweituandui", "fubennandu", "tuichuduiwu" },
				{ "fenpeishezhi_1", "zhuanweituandui_1", "fubennandu_1", "tuichuduiwu_1" } };
		slotImages = new Image[imagePaths.length][];
		// The folder is chosen by row index, so reordering rows also changes where each image is
		// loaded from.
		for (int i = 0; i < imagePaths.length; i++) {
			slotImages[i] = new Image[imagePaths[i].length];
			for (int j = 0; j < imagePaths[i].length; j++) {
				String dir = "/image/shop/";
				if (i == 1 || i == 3) {
					dir = "/image/bag_form/";
				} else if (i == 0) {
					dir = "/image/property/";
				} else if (i == 2 || i == 4 || i == 6 || i == 7) {
					dir = "/image/team/";
				} else if (i == 5) {
					dir = "/image/role_form/";
				}
				slotImages[i][j] = ResourceLoader.getInstance().loadImage(
						dir + imagePaths[i][j] + ".png");
			}
		}
		// The backdrop is painted once into a 640x384 image: the header strip at the top, the side
		// piece at both edges, and a centre piece drawn at x 320, once right-aligned and once
		// through drawImageRegion.
		background = Image.createImage(640, 384);
		Graphics g = background.getGraphics();
		g.drawImage(slotImages[0][3], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(slotImages[0][2], 0, slotImages[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT);
		g.drawImage(slotImages[0][2], 640, slotImages[0][3].getHeight(),
				Graphics.TOP | Graphics.RIGHT);
		g.drawImage(slotImages[1][0], 320, slotImages[0][3].getHeight(),
				Graphics.TOP | Graphics.RIGHT);
		UiHelper.drawImageRegion(g, slotImages[1][0], 320,
				slotImages[0][3].getHeight(), Graphics.TOP | Graphics.LEFT, 2);
		// Four slots across with five gaps, and two rows with three gaps; a 140-pixel slot gives
		// 4*140+25 = 585 pixels, centred at x (640-585)/2 = 27.
		int memberAreaWidth = slotImages[2][0].getWidth() * 4
				+ gap * 5;
		int memberAreaHeight = gap * 3
				+ slotImages[2][0].getHeight() * 2;
		memberArea = new ShortBox((640 - memberAreaWidth) / 2,
				72, memberAreaWidth, memberAreaHeight);
		// Room for four leader buttons plus three 38-pixel spaces, centred horizontally at y 289.
		int leaderAreaWidth = slotImages[6][0].getWidth()
				* 4 + 114;
		leaderArea = new ShortBox(
				(640 - leaderAreaWidth) / 2,
				289,
				leaderAreaWidth, slotImages[6][0].getHeight());
	}

	private void buildMemberList() {
		// eight slots for an eight-member team, four otherwise
		int maxSlots = 8;
		ArrayList cells = new ArrayList();
		if (teamData.maxMembers != 8) {
			maxSlots = 4;
		}
		for (int i = 0; i < maxSlots; i++) {
			ImageButton2 button = new ImageButton2();
			button.setImages(slotImages[2][0], slotImages[2][0],
					slotImages[2][0]);
			// Slots fill rows of four: index 5 lands in column 5%4 = 1 and row 5/4 = 1, so four
			// slots make a single row.
			button.setPosition(
					memberArea.getX() + gap
							+ i % 4
							* (slotImages[2][0].getWidth() + gap),
					memberArea.getY() + gap
							+ i / 4
							* (slotImages[2][0].getHeight() + gap));
			// The icon id is the slot index, which the painter, the tap listener and
			// getSelectedMember use as the member index.
			button.setIconId(i);
			button.setIconRenderer(new MemberSlotPainter(this, button));
			button.setClickListener(new MemberSlotListener(this, button));
			cells.add(button);
		}
		memberList = new ScrollableItemContainer(cells);
		memberList.setBounds(memberArea.getX()
				- ScrollableItemContainer.PADDING, memberArea
				.getY()
				- ScrollableItemContainer.PADDING,
				memberArea.getWidth() + ScrollableItemContainer.PADDING * 2,
				memberArea.getHeight() + ScrollableItemContainer.PADDING * 2);
		memberList.setVisibleCount(4);
		memberList.setDirection((byte) 0);
		buildLeaderButtons();
		ArrayList buttons = new ArrayList();
		buttons.add(closeButton);
		buttons.add(memberList);
		buttons.add(leaderPanel);
		// Every arrow command from onCommand goes through this container, which holds the close
		// button, the member grid and the leader buttons.
		mainPanel = new ItemContainer(buttons);
		mainPanel.setLocked(true);
	}

	private void buildLeaderButtons() {
		ArrayList list = new ArrayList();
		int count;
		// Leaders get four buttons; everyone else gets only the first one, the leave button.
		if (teamData.isSelfLeader()) {
			count = 4;
		} else {
			count = 1;
		}
		for (int i = 0; i < count; i++) {
			ImageWidget btn = new ImageWidget();
			// Image index 3 - i makes button 0 use the last image of each row, which pairs it with
			// LeaveTeamListener.
			btn.setImages(
					slotImages[6][3 - i],
					slotImages[7][3 - i],
					slotImages[6][3 - i]);
			if (count == 1) {
				btn.setPosition(
						leaderArea.getX() + (leaderArea.getWidth() - btn.getWidth2())
								/ 2, leaderArea.getY());
			} else {
				// Several buttons line up leftward from the right edge, each starting width + 38
				// pixels left of the one before; a single button is centred instead.
				btn.setPosition(
						leaderArea.getX() + leaderArea.getWidth()
								- btn.getWidth2() - (btn.getWidth2() + cellSpacing)
								* i, leaderArea.getY());
			}
			if (i == 0) {
				btn.setClickListener(new LeaveTeamListener(this, btn));
			} else if (i == 1) {
				btn.setClickListener(new AllocationModeListener(this, btn));
			} else if (i == 2) {
				btn.setClickListener(new DisbandTeamListener(this, btn));
			} else if (i == 3) {
				btn.setClickListener(new TeamSettingListener(this, btn));
			}
			list.add(btn);
		}
		leaderPanel = new ItemContainer(list);
	}

	/**
	 * Returns null when the selected slot is an empty one, meaning its index is at or past the
	 * member count. The tapped slot keeps the focus; it is held down only while pressed.
	 */
	private TeamMember getSelectedMember() {
		int idx = ((BaseItem) memberList.getFocusedItem()).getIconId();
		// With three members, slot 3 gives null; with no members, every slot does.
		return idx <= teamData.getMemberCount() - 1 ? teamData.getMember(idx) : null;
	}

	@Override
	public void hide() {
		// Clearing the singleton first makes the next getInstance rebuild the layout for the
		// current team size and leadership.
		instance = null;
		super.hide();
		UiHelper.resetCaches();
	}

	public void sendRequest(byte type, int value) {
		GameHandler.getInstance().sendIntCommand(type, value);
		// Types 1 and 2 also show a waiting notice; other types are sent silently.
		if (type == 1 || type == 2) {
			showDialog("请求已发送，请等待对方回应。", -1, 0);
		}
	}

	@Override
	public void notify(int code, Object data) {
		// The low byte of code is a subtype and the upper 16 bits a response id; code (22565 <<
		// 16) | 2 shows the not-leader difficulty notice below. Unlisted ids are ignored.
		String msg = (String) data;
		// Resumes the audio that the senders pause before each request.
		resumeAudio();
		byte subType = (byte) code;
		short response = (short) (code >> 16);
		switch (response) {
		case -4604:
		case 2327:
		case 2337:
		case 2407:
		case 2817:
			if (subType != 0) {
				showDialog(msg, -1, 0);
			}
			break;
		case -4571:
		case 2305:
		case 2387:
		case 2403:
		case 3329:
		case 4881:
			showDialog(msg, -1, 0);
			break;
		case 519:
			if (data != null) {
				showDialog(msg, -1, 0);
			}
			break;
		case 0:
			setShown(true);
			break;
		case 22565:
			if (subType == 0) {
				showDialog("已经切换到【"
						+ (GameConfig.mode == 0 ? "普通" : "英雄")
						+ "模式】", -1, 0);
			} else if (subType == 1) {
				showDialog("你已经在当前请求的副本内", -1, 0);
			} else if (subType == 2) {
				showDialog("你不是队长,不能修改副本难度", -1, 0);
			} else if (subType == 3) {
				showDialog("还有队员在副本内,不能修改难度", -1, 0);
			}
			break;
		}
	}

	@Override
	public void onCommand(ActionState state) {
		// Forwards the command to the container and assumes every ActionState passed here is an
		// Arrow.
		mainPanel.handleArrow((Arrow) state);
	}

	protected void showMemberMenu(TeamMember member) {
		if (member.id != Hero.getInstance().info.id) {
			if (teamData.isSelfLeader()) {
				// Menu picks return to onArrowEvent as the base plus the item index: 600 to 606
				// for the leader menu and 700 to 703 otherwise.
				menu = new PopupMenu(new String[] { "查看", "聊天", "召唤",
						"操作", "委任队长", "移出队伍", "切磋" }, this, 600);
			} else {
				menu = new PopupMenu(new String[] { "查看", "聊天", "操作",
						"切磋" }, this, 700);
			}
			menu.show();
		}
	}

	protected void showDialog(String text, int type, int resultCode) {
		// Replaces the tracked dialog, so events 0 and 1 in onArrowEvent hide the newest one.
		dialog = new TextDialog(text, type, this, resultCode);
		dialog.show();
	}

	@Override
	public void draw(Graphics g) {
		UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		// A team of one or no members shows only the close button and the no-team hint.
		if (teamData.getMemberCount() > 1) {
			mainPanel.paint(g);
			String mode = teamData.getDistributionName(teamData.distribution);
			String text = modeLabel + mode;
			g.setColor(0xFFFFFF);
			// Label and mode are centred as one string: the label starts at (640 - w) / 2 and the
			// mode ends at (640 + w) / 2, so for w = 200 they span 220 to 420.
			g.drawString(
					modeLabel,
					(640 - ScreenMetrics.font.stringWidth(text)) / 2,
					(slotImages[0][3].getHeight() - ScreenMetrics.fontHeight) / 2,
					Graphics.TOP | Graphics.LEFT);
			g.setColor(0x18C20A);
			g.drawString(mode,
					(ScreenMetrics.font.stringWidth(text) + 640) / 2,
					(slotImages[0][3].getHeight() - ScreenMetrics.fontHeight) / 2,
					Graphics.TOP | Graphics.RIGHT);
			teamData.bonusLabel.drawLines(g, leaderArea.getX(), leaderArea
					.getY()
					+ leaderArea.getHeight() + 10, 0, teamData.bonusLabel.getLineCount(),
					ScreenMetrics.fontHeight, 0xFFFFFF);
		} else {
			closeButton.paint(g);
			g.setColor(0xFFFFFF);
			g.drawString(hints[2],
					(640 - ScreenMetrics.font.stringWidth(hints[2])) / 2,
					(384 - ScreenMetrics.fontHeight) / 2,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int event) {
		// Event 1 confirms leaving: the team data is cleared and the screen hidden before the
		// leave query is sent.
		if (event == 1) {
			dialog.hide();
			dialog = null;
			teamData.reset();
			hide();
			TeamPacketHandler.getInstance().sendTeamLeaveQuery();
		} else if (event == 0) {
			// Result code 0, used by the notice dialogs, only closes the dialog.
			dialog.hide();
			dialog = null;
		} else if (event >= 600 && event < 790) {
			// The member comes from the focused slot; each pair of ids below is the same entry in
			// the leader menu and the other menu.
			TeamMember member = getSelectedMember();
			menu.hide();
			menu = null;
			if (event == 600 || event == 700) {
				pauseAudio();
				GameStateHandler.getInstance().setCallback(this);
				GameStateHandler.getInstance()
						.requestValue((byte) 0, (byte) 0, member.id);
			} else if (event == 601 || event == 701) {
				OwnerScreen.getInstance().selectTabWithMessage((byte) 3,
						member.name);
			} else if (event == 602) {
				pauseAudio();
				TeamPacketHandler.getInstance().setListener(this);
				TeamPacketHandler.getInstance().sendTeamIntRequest(member.id);
			} else if (event == 603 || event == 702) {
				// Opens the second-level menu, whose picks arrive as events 800 to 804.
				subMenu = new PopupMenu(new String[] { "复制名字", "加为好友",
						"邀请公会", "拉黑", "举报" }, this, 800);
				subMenu.show();
			} else if (event == 604) {
				pauseAudio();
				TeamPacketHandler.getInstance().setListener(this);
				TeamPacketHandler.getInstance().sendTeamIntQuery(member.id);
			} else if (event == 605) {
				pauseAudio();
				TeamPacketHandler.getInstance().setListener(this);
				TeamPacketHandler.getInstance().sendTeamIntAction(member.id);
			} else if (event == 606 || event == 703) {
				sendRequest((byte) 0x1, member.id);
			}
		} else if (event == 800) {
			String name = getSelectedMember().name;
			// Copying runs through runOnMain; the notice dialog appears right away.
			runOnMain(new CopyNameCallback(this, name));
			showDialog("玩家名字[" + name + "]已经复制到剪切板",
					-1, 0);
			subMenu.hide();
			subMenu = null;
		} else if (event == 801) {
			TeamMember tm = getSelectedMember();
			UiHelper.openItemPanel((byte) 0, tm.id, tm.name, this);
			subMenu.hide();
			subMenu = null;
		} else if (event == 802) {
			UiHelper.openShopPanel(getSelectedMember().id, this);
			subMenu.hide();
			subMenu = null;
		} else if (event == 803) {
			TeamMember tm = getSelectedMember();
			UiHelper.openItemPanel((byte) 1, tm.id, tm.name, this);
			subMenu.hide();
			subMenu = null;
		} else if (event == 804) {
			TeamMember tm = getSelectedMember();
			new ReportScreen(tm.id, tm.name).show();
			subMenu.hide();
			subMenu = null;
		}
		return false;
	}

	@Override
	public void show() {
		super.show();
		UiHelper.resetCaches();
	}

	public void initUi() {
		Image btnImg = PickCache.getInstance()
				.getImage("/image/dialog/X_1");
		Image hoverImg = PickCache.getInstance()
				.getImage("/image/dialog/X_2");
		closeButton = new ImageButton();
		closeButton.setImages(btnImg, hoverImg, btnImg);
		// The close button sits in the top-right corner, and its touch area grows by 12 pixels on
		// every side; a 40-pixel image at x 600 accepts taps from x 588 across 64 pixels.
		closeButton.setPosition(640 - btnImg.getWidth(), 0);
		closeButton.setBounds2(
				closeButton.getLeft() - 12,
				closeButton.getTop() - 12,
				closeButton.getWidth2() + 24,
				closeButton.getHeight2() + 24);
		closeButton.setClickListener(new CloseButtonListener2(this));
		// Runs after the close button is created, because buildMemberList puts it into the main
		// container.
		buildMemberList();
	}
}
