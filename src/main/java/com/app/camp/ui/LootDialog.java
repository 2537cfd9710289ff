/*
 * Shows a single, shared loot-distribution dialog in which each item row gets side buttons that
 * depend on the mode. Mode 0 gives three choices per row, mode 1 gives assign-to-member and
 * give-up, and mode 2 gives none. Callers get the instance, call setup, then show, which lays out
 * the panel and builds the row widgets. The row handlers call distribute, confirmDistribute and
 * openMemberPicker. Confirmation dialogs and the member picker answer through onArrowEvent by
 * identifier range, and the server's reply to an assignment comes back through notify. draw
 * refreshes the countdown each frame.
 */
package com.app.camp.ui;

import com.app.battle.result.ProgressBar;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.f.script.FieldManager;
import com.app.f.script.Hero;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.log.Logger;
import com.app.main.task.Countdown;
import com.app.main.task.PlayTimer;
import com.app.net.GameHandler;
import com.app.player.stats.Member;
import com.app.render.ScreenMetrics;
import com.app.resource.ResourceLoader;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.team.TeamManager;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.AbstractDialog;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class LootDialog extends AbstractDialog implements Listener,
		ArrowListener {
	/**
	 * Scrolling container holding every row widget; the painters add its offsets so icons follow
	 * scrolling.
	 */
	ScrollableItemContainer itemList;
	/**
	 * Row 0 holds the normal side-button images, row 1 the selected versions at the same indexes,
	 * and row 2 the scroll arrow.
	 */
	private Image[][] icons;
	private Member[] members;
	/**
	 * Distribution mode from setup: 0 gives three buttons per row, 1 gives two, and 2 gives none
	 * with a narrower panel.
	 */
	private byte mode;
	/**
	 * Fragments of confirmation prompts. Index 0 wraps an item name and a member name; indexes 1
	 * and 2 each wrap only an item name.
	 */
	private final String[][] messages = {
			new String[] { "确认将【", "】分配给【", "】吗？" },
			new String[] { "确认丢弃【", "】吗？" }, new String[] { "确认放弃【", "】吗？" } };
	ItemSlot[] items;
	/**
	 * Character ids from setup, one per member picker entry and in the same order.
	 */
	private byte[] itemIds;
	private CompactPopupMenu memberPicker;
	/**
	 * One flag per row, set once that row's choice has been sent; every handler and painter checks
	 * it.
	 */
	boolean[] distributed;
	private TextDialog confirmDialog;
	/**
	 * Rows not yet distributed. It starts at items.length, and draw shows only the waiting notice
	 * once it reaches 0.
	 */
	byte remaining;
	private Countdown itemCounter;
	private ProgressBar progressBar;
	short itemCount;
	private int total;
	private ShortBox titleRect;
	private ShortBox itemRect;
	private ShortBox bottomRect;
	private ShortBox sideRect;
	private static LootDialog instance;

	private final int panelHeight = 300;
	private int panelWidth = 440;

	/**
	 * Records a mode 0 row choice. Choice 2 goes through confirmDistribute first. Other choices
	 * mark the row, decrement remaining and send this.mode, the row and the choice at once. The
	 * parameter mode shadows the field.
	 */
	void distribute(byte mode, short index) {
		// Returning early on a distributed row keeps remaining from being decremented twice.
		if (distributed[index])
			return;
		if (mode == 2) {
			confirmDistribute(index);
		} else {
			distributed[index] = true;
			remaining--;
			if (this.mode == 1) {
				pauseAudio();
			}
			GameHandler.getInstance().sendShortCommand(this.mode, index, mode,
					(byte) -1);
		}

	}

	private void showMessage(String text) {
		confirmDialog = new TextDialog(text, -1, null, -1);
		confirmDialog.show();
	}

	/**
	 * Builds the prompt from pair 1 in mode 1 and pair 2 otherwise, around the item's name. The
	 * dialog identifier is row + 300, e.g. row 4 gives 304, which onArrowEvent maps back to the
	 * row.
	 */
	void confirmDistribute(short index) {
		StringBuffer sb = new StringBuffer();
		if (mode == 1) {
			sb.append(messages[1][0]);
		} else {
			sb.append(messages[2][0]);
		}
		sb.append(items[index].item.name);
		if (mode == 1) {
			sb.append(messages[1][1]);
		} else {
			sb.append(messages[2][1]);
		}
		confirmDialog = new TextDialog(sb.toString(), 0, this, index + 300);
		confirmDialog.show();
	}

	public static LootDialog getInstance() {
		if (instance == null) {
			instance = new LootDialog();
		}
		return instance;
	}

	public static boolean isReleased() {
		return instance == null;
	}

	/**
	 * The dialog is created non-closable and loads its icons once per instance.
	 */
	private LootDialog() {
		closable = false;
		loadIcons();
	}

	/**
	 * The first two icon rows load from the round drop folder and the third from the dialog
	 * folder. The path switch at i == 2 relies on this row order.
	 */
	private void loadIcons() {
		String[][] res = new String[][] { { "xuqiu", "suiyi", "fangqi",
				"fenpei" }, { "xuqiu_1", "suiyi_1", "fangqi_1", "fenpei_1" },
				{ "jiantou2" } };
		icons = new Image[res.length][];
		String path = "/image/round/drop/";
		for (int i = 0; i < res.length; i++) {
			icons[i] = new Image[res[i].length];
			if (i == 2) {
				path = "/image/dialog/";
			}
			for (int j = 0; j < res[i].length; j++) {
				icons[i][j] = ResourceLoader.getInstance().loadImage(
						path + res[i][j] + ".png");
			}
		}
	}

	/**
	 * Sizes the panel for the mode and centers it on a 640-wide screen, e.g. 440 wide starts at x
	 * 100 and 248 starts at x 196. It then stacks the title, four row heights of items and the
	 * bottom area. The side column fills the width right of the 230-wide item column, which is 192
	 * pixels at 440. Must run after setup, because buildItemList reads items and mode.
	 */
	private void layout() {
		if (mode == 2) {
			panelWidth = 240 + 8;
		} else {
			panelWidth = 440;
		}
		bounds = new ShortBox((640 - panelWidth) / 2, 27, panelWidth,
				panelHeight);
		int titleHeight = ScreenMetrics.fontHeight;
		int itemsHeight = 4 * ItemSlot2.getHeight4();
		titleRect = new ShortBox(bounds.getX(), bounds.getY() + 4
				+ 5, bounds.getWidth(),
				titleHeight);
		itemRect = new ShortBox(bounds.getX() + 4 + 5, titleRect.getY()
				+ titleRect.getHeight() + 10 + 2, 240 - 10, itemsHeight);
		sideRect = new ShortBox(itemRect.getX() + itemRect.getWidth() + 5,
				titleRect.getY() + titleRect.getHeight() + 10 + 2, bounds
						.getWidth()
						- (itemRect.getWidth() + 18), itemsHeight);
		bottomRect = new ShortBox(bounds.getX() + 20, itemRect.getY()
				+ itemRect.getHeight() + 10, bounds.getWidth() - 40, panelHeight
				- titleHeight - itemsHeight - 2 - 8 - 25);

		// The divider is tiled into the panel's buffer once here, so draw only blits the buffer.
		UiHelper.drawTiledRegion(createBuffer(),
				dividerImage, 0, 0,
				dividerImage.getWidth(),
				dividerImage.getHeight(), panelWidth - 6, 3,
				itemRect.getY() - bounds.getY() - 5 - 2, 0);

		// The progress bar sits 22 pixels above the bottom edge of the bottom area.
		progressBar = new ProgressBar(bottomRect.getX(), bottomRect.getY()
				+ bottomRect.getHeight() - 22, bottomRect.getWidth());

		buildItemList();
	}

	/**
	 * Each row gets an ItemCell for its icon, a 176-wide name button and the mode's side buttons,
	 * all at itemRect top + row * row height.
	 */
	private void buildItemList() {

		ArrayList itemArray = new ArrayList();
		for (int i = 0; i < items.length; i++) {

			ItemCell itemSlot = new ItemCell();
			itemSlot.setIconId(i);
			itemSlot.setPosition(itemRect.getX(), itemRect.getY() + i
					* ItemSlot2.getHeight4());
			itemSlot.setIconRenderer(new ItemRowPainter(this, itemSlot));
			itemSlot.setClickListener(new ItemRowClickHandler(this, itemSlot));
			itemArray.add(itemSlot);

			ImageButton2 nameButton = new ImageButton2();
			nameButton.setBounds(itemRect.getX() + itemSlot.getWidth2(), itemRect
					.getY()
					+ i * ItemSlot2.getHeight4(), 176, itemSlot.getHeight2());
			nameButton.setIconId(i);
			nameButton.setClickListener(new ItemNameClickHandler(this, nameButton));
			itemArray.add(nameButton);

			// choice buttons carry row * 1000 + choice as their id
			if (mode == 0) {
				// The side column is split into thirds with 1 pixel trimmed each side: at width
				// 192 the buttons are 62 wide at offsets 1, 65 and 129. Icon j matches the choice
				// j later passed to distribute.
				for (int j = 0; j < 3; j++) {
					ImageButton2 b = new ImageButton2();
					b.setBounds(sideRect.getX() + sideRect.getWidth() * j / 3
							+ 1, itemSlot.getTop(), sideRect.getWidth() / 3 - 2,
							itemSlot.getHeight2());
					Image[] images = new Image[] { icons[0][j], icons[1][j] };
					b.setIconId(i * 1000 + j);
					b.setIconRenderer(new ItemButtonPainter(this, b, images));
					b.setClickListener(new ItemButtonClickHandler(this, b));
					itemArray.add(b);
				}
			} else if (mode == 1) {
				// The side column is split into halves: at width 192 the buttons are 94 wide at
				// offsets 1 and 97. Choice 0 uses icon 3 and opens the picker; choice 1 uses icon
				// 2 and asks to give the row up.
				for (int j = 0; j < 2; j++) {
					ImageButton2 b = new ImageButton2();
					b.setBounds(sideRect.getX() + sideRect.getWidth() * j / 2
							+ 1, itemSlot.getTop(), sideRect.getWidth() / 2 - 2,
							itemSlot.getHeight2());
					Image[] images = new Image[2];
					if (j == 0) {
						images[0] = icons[0][3];
						images[1] = icons[1][3];
					} else {
						images[0] = icons[0][2];
						images[1] = icons[1][2];
					}
					b.setIconId(i * 1000 + j);
					b.setIconRenderer(new ChoiceButtonPainter(this, b, images));
					b.setClickListener(new ChoiceButtonClickHandler(this, b));
					itemArray.add(b);
				}
			}
		}

		itemList = new ScrollableItemContainer(itemArray);
		// The container is padded 5 pixels around the item and side columns.
		itemList.setBounds(itemRect.getX() - 5, itemRect.getY() - 5, itemRect
				.getWidth()
				+ sideRect.getWidth() + 15, itemRect.getHeight() + 10);
		// Mode 2 leaves the container's visible count unchanged.
		if (mode == 0) {
			itemList.setVisibleCount(5);
		} else if (mode == 1) {
			itemList.setVisibleCount(4);
		}
		itemList.setDirection((byte) 0);
		widgetList.add(itemList);

		// The chat button has a fixed screen position and sits outside the scrolling list.
		ImageButton b = new ImageButton();
		b.setBounds2(600 - 285, 331, 50, 50);
		b.setClickListener(new ChatButtonClickHandler(this, b));
		b.setIconRenderer(new ChatButtonPainter(this, b));
		widgetList.add(b);

		// widgets wraps widgetList, so draw paints the list and the chat button in one call.
		widgets = new ItemContainer(widgetList);

	}

	/**
	 * Looks up each id in itemIds as a hero on the field and lists the heroes' names, colored by
	 * level. The picker identifier 500 falls in onArrowEvent's 500–599 range, which leads to
	 * confirmAssign.
	 */
	final void openMemberPicker() {
		members = new Member[itemIds.length];
		String[] list = new String[itemIds.length];
		for (int i = 0; i < members.length; i++) {
			members[i] = ((Hero) FieldManager.getInstance().layout
					.findUnit(itemIds[i])).profile;
			list[i] = RichText.colorText(
					UiHelper.getColorOfLevel(members[i].level),
					members[i].name);
		}
		memberPicker = new CompactPopupMenu(list, this, 500);
		memberPicker.show();
	}

	/**
	 * The member index is the picker's getScrollRange() value and the item is the focused row.
	 * Identifier -200 routes the answer back to onArrowEvent.
	 */
	private void confirmAssign() {
		StringBuffer sb = new StringBuffer(messages[0][0]);
		sb.append(items[selectedIndex()].item.name);
		sb.append(messages[0][1]);
		sb.append(RichText.colorText(UiHelper
				.getColorOfLevel(members[memberPicker.getScrollRange()].level),
				members[memberPicker.getScrollRange()].name));
		sb.append(messages[0][2]);
		confirmDialog = new TextDialog(sb.toString(), 0, this, -200);
		confirmDialog.show();
	}

	/**
	 * Divides the focused widget's id by 1000, which gives the row for side buttons with id row *
	 * 1000 + choice, e.g. 3001 gives 3.
	 */
	private int selectedIndex() {
		return ((BaseItem) itemList.getFocusedItem()).getIconId() / 1000;
	}

	/**
	 * Clearing instance makes the next getInstance build a fresh dialog.
	 */
	public void release() {
		super.hide();
		instance = null;
	}

	/**
	 * Must be called before show. The countdown and total both take timeout, and remaining and
	 * distributed are sized to the items. A null charIds keeps the ids from an earlier call.
	 */
	public void setup(byte distributeMode, ItemSlot[] items, int timeout, byte[] charIds) {
		mode = distributeMode;
		this.items = items;
		Logger.getInstance().info("items.length" + items.length);

		itemCounter = new Countdown(timeout);
		total = timeout;
		remaining = (byte) items.length;
		distributed = new boolean[items.length];
		if (charIds != null) {
			itemIds = charIds;
		}
	}

	/**
	 * Receives the server's reply, since the -200 branch registers this dialog as callback before
	 * sending. Audio paused before sending resumes here. The top 16 bits pick the event. For 4149,
	 * a nonzero low byte shows lparam as a message and leaves the row open; otherwise the focused
	 * row is marked.
	 */
	public void notify(int event, Object lparam) {
		resumeAudio();
		byte param = (byte) event;
		switch ((short) (event >> 16)) {
		case 4149:
			if (param != 0) {
				showMessage((String) lparam);
				return;
			}
			distributed[selectedIndex()] = true;
			remaining--;
			break;
		}
	}

	public void draw(Graphics g) {
		// The countdown is read once per frame into itemCount, which ItemButtonClickHandler also
		// checks before accepting a choice.
		itemCount = (short) itemCounter.remainingSeconds();
		// When time runs out or no rows remain, only the waiting notice is drawn and the widgets
		// are not painted.
		if (itemCount < 1 || remaining < 1) {
			UiHelper.drawOutlinedText(g, "请等待其他玩家操作...", false,
					(640 - ScreenMetrics.font
							.stringWidth("请等待其他玩家操作...")) / 2, bounds.getY()
							+ 50, 0xFFFF00, 0);
			return;
		}

		g.drawImage(buffer, bounds.getX(), bounds.getY(), Graphics.TOP
				| Graphics.LEFT);
		g.setColor(0xFFFFFF);
		String name = TeamManager.getInstance().getDistributionName(mode);
		String toper = name + " " + itemCount;
		short x = titleRect.getX();
		g.drawString(toper,
				x
						+ (titleRect.getWidth() - ScreenMetrics.font
								.stringWidth(name)) / 2, titleRect.getY(),
				Graphics.TOP | Graphics.LEFT);

		widgets.paint(g);

		// Shows the seconds left as a percentage of total, e.g. 15 of 30 gives 50; total must be
		// positive.
		progressBar.setProgress(itemCount * 100 / total);
		progressBar.paint(g);
		int dy = 0;
		// dy toggles between 0 and 3 every four ticks, so both arrows bob.
		if (PlayTimer.getInstance().getTickCount() % 8 < 4) {
			dy = 3;
		}
		// The down arrow shows while -offsetY is below the scroll range, meaning more rows lie
		// below. The up arrow, rotated 180, shows whenever offsetY is not 0.
		if (-itemList.offsetY < itemList.getScrollRange()) {
			g.drawRegion(
					icons[2][0],
					0,
					0,
					icons[2][0].getWidth(),
					icons[2][0].getHeight(),
					Sprite.TRANS_NONE,
					bounds.getX()
							+ (bounds.getWidth() - icons[2][0].getWidth()) / 2,
					itemRect.getY() + itemRect.getHeight() + dy, Graphics.TOP
							| Graphics.LEFT);
		}
		if (itemList.offsetY != 0) {
			g.drawRegion(icons[2][0], 0, 0, icons[2][0].getWidth(),
					icons[2][0].getHeight(), Sprite.TRANS_ROT180,
					bounds.getX()
							+ (bounds.getWidth() - icons[2][0].getWidth()) / 2,
					itemRect.getY() - icons[2][0].getHeight() - dy,
					Graphics.TOP | Graphics.LEFT);
		}

	}

	public boolean onArrowEvent(Arrow arrow, int identifier) {
		// 300–399 is a confirmed give-up for row identifier - 300, sent as choice 2, the same
		// command distribute sends for other choices.
		if (identifier >= 300 && identifier < 400) {
			confirmDialog.hide();
			confirmDialog = null;
			distributed[identifier - 300] = true;
			remaining--;
			GameHandler.getInstance().sendShortCommand(this.mode,
					(short) (identifier - 300), (byte) 2, (byte) -1);
		} else if (identifier >= 500 && identifier < 600) {
			confirmAssign();
		} else {
			// -200 is a confirmed assignment. It sends the item's itemId with the chosen character
			// id, and the row is marked only when notify gets the reply.
			if (identifier == -200) {
				confirmDialog.hide();
				confirmDialog = null;
				memberPicker.hide();
				pauseAudio();
				GameHandler.getInstance().setCallback(this);
				GameHandler.getInstance().sendShortCommand(
						this.mode,
						items[selectedIndex()].item.itemId,
						(byte) -1,
						itemIds[memberPicker.getScrollRange()]);
				memberPicker = null;
			}
		}
		return false;
	}

	/**
	 * Layout runs before super.show so that bounds, the buffer and the widgets exist when the
	 * dialog appears.
	 */
	public void show() {
		layout();
		super.show();
	}
}
