/*
 * Shows a storage grid of up to 210 item slots read from the EquipmentList singleton, five tabs
 * that scroll the grid a page at a time, and a side column of four action buttons. The constructor
 * loads the images, creates the BankMenu controller and builds the layout. Input reaches rootPanel
 * through onCommand, and the listeners in this package act on the package-visible fields grid,
 * selected, selectMode, rows, mode, images and dialog. Server requests pause audio and name this
 * screen as the callback. Replies arrive in notify, which resumes audio, keys on the high 16 bits
 * of cmd and treats a low byte of 0 as success.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.f.item.EquipmentList;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot2;
import com.app.f.item.SlotData;
import com.app.font.UiHelper;
import com.app.net.ServerMessageHandler2;
import com.app.menu.panel.BankMenu;
import com.app.menu.panel.BaseMenu;
import com.app.player.stats.Hero;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.NumberInputDialog;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BagScreen extends BaseScreen implements Listener, ArrowListener {

	private ItemContainer rootPanel;
	private ItemContainer sidePanel;
	Image[][] images;
	private TextDialog popup;
	ScrollableItemContainer grid;
	NumberInputDialog dialog;
	/**
	 * Selection marks are indexed [slot / 8][slot % 8]. Every reset replaces the array with a new
	 * one sized from rows.
	 */
	boolean[][] selected;
	int rows;
	ShortBox frame = com.app.bag.ui.BagScreen.getLayout();
	boolean selectMode = false;
	byte mode;
	private BaseMenu gridController;

	/**
	 * buildLayout reads images and adds gridController, so both must exist before it runs.
	 */
	public BagScreen(byte mode) {
		this.mode = mode;
		loadImages();
		gridController = new BankMenu(this, mode);
		gridController.selectItem(0);
		buildLayout();
	}

	/**
	 * Every caller passes 116, the id that onArrowEvent answers by hiding the popup and clearing
	 * the field.
	 */
	private void showMessage(String msg, int buttonIndex, int nextState) {
		popup = new TextDialog(msg, buttonIndex,
				this, nextState);
		popup.show();
	}

	/**
	 * Prints EquipmentList's id field as the amount. notify lowers this value after a withdrawal,
	 * and the amount dialog uses it as its maximum.
	 */
	private void drawGold(Graphics g) {
		UiHelper.drawCurrencyText(g, frame
						.getX() + 19 + 256, frame.getY()
						+ frame.getHeight() + 10,  String
						.valueOf(EquipmentList.getInstance().id), (byte) 1);
	}

	private void loadImages() {
		// Rows 0 and 1 hold the tabs' normal and alternate images, and rows 2 and 3 hold the side
		// buttons' images, where index 4 is the toggle's select-mode look. Row 4 holds the
		// selection mark.
		String[][] names = { { "c1", "c2", "c3", "c4", "c5" },
				{ "c1_1", "c2_1", "c3_1", "c4_1", "c5_1" },
				{ "duoxuan", "piliangquchu", "tiquyinbi", "sortDepot",
						"quxiaoduoxuan" },
				{ "duoxuan_1", "piliangquchu_1", "tiquyinbi_1", "sortDepot_1",
						"quxiaoduoxuan_1" }, { "gou_1" } };
		images = new Image[names.length][];
		for (int i = 0; i < names.length; i++) {
			images[i] = new Image[names[i].length];
			for (int j = 0; j < names[i].length; j++) {
				images[i][j] = PickCache.getInstance()
						.getImage("/image/bag_form/" + names[i][j] + ".png");
			}
		}
	}

	private void buildLayout() {
		ArrayList mainItems = new ArrayList();
		ArrayList tabButtons = new ArrayList();
		ImageButton imageButton;
		for (int i = 0; i < 5; i++) {
			imageButton = new ImageButton();
			imageButton.setImages(images[0][i], images[1][i], images[1][i]);
			// The bounds start 10 px above each tab and add its 20 px gap, so the gaps stay
			// tappable. A 40 px tab 1 sits at y 113 and takes touches from 103 to 163.
			imageButton.setPosition(0,
					i * (imageButton.getHeight2() + 20) + 43 + 10);
			imageButton.setBounds(imageButton.getLeft(),
					imageButton.getTop() - 10, imageButton.getWidth2(),
					imageButton.getHeight2() + 20);
			imageButton.setIconId(i);
			imageButton.setClickListener(new TabClickListener(this, imageButton));
			tabButtons.add(imageButton);
		}
		ItemContainer tabPanel = new ItemContainer(tabButtons);

		ArrayList panelItems = new ArrayList();
		// Spreads equal gaps around 8 columns and 5 rows. A 400 px frame with 40 px cells gives
		// (400 - 320) / 9 = 8 px.
		int margin1 = (frame.getWidth() - ItemSlot2.getWidth4() * 8) / 9;
		int margin2 = (frame.getHeight() - ItemSlot2.getHeight4() * 5) / 6;

		EquipmentList bag = EquipmentList.getInstance();
		// Rows round up: capacity 50 gives 6 full rows plus 1.
		rows = bag.capacity / 8;
		if (bag.capacity % 8 != 0){
			rows++;
		}
		selected = new boolean[rows][8];
		// Builds 210 cells whatever the capacity, with cell i at column i % 8 and row i / 8.
		for (int i = 0; i < 210; i++) {
			ItemCell cell = new ItemCell();
			cell.setIconId(i);
			cell.setPosition(frame.getX() + margin1
					+ i % 8 * (margin1 + ItemSlot2.getWidth4()), frame.getY()
					+ margin2 + i / 8
					* ((margin2 + ItemSlot2.getHeight4())));
			 cell.setIconRenderer(new SlotPainter(this, cell));
			cell.setClickListener(new SlotSelectListener(this, cell));
			panelItems.add(cell);
		}
		grid = new ScrollableItemContainer(panelItems);
		grid.setBoundsFromRect(frame);
		grid.setDirection((byte) 0);
		grid.setVisibleCount(8);
		panelItems = new ArrayList();
		ImageWidget widget;
		for (int i = 0; i < 4; i++) {
			widget = new ImageWidget();
			widget.setImages(images[2][i], images[3][i], images[2][i]);
			widget.setPosition(640 - images[2][i].getWidth(), i * 46 + 76);
			// Index 0 toggles select mode, 1 withdraws the marked slots, 2 opens the amount dialog
			// and 3 sends the mode request.
			if (i == 0) {
				widget.setClickListener(new SelectModeToggle(this, widget));
			} else if (i == 1) {
				widget.setClickListener(new WithdrawSelectedListener(this, widget));
			} else if (i == 2) {
				widget.setClickListener(new OpenDialogListener(this, widget));
			} else if (i == 3) {
				widget.setClickListener(new LevelUpListener(this, widget));
			}
			panelItems.add(widget);
		}
		sidePanel = new ItemContainer(panelItems);
		mainItems.add(gridController);
		mainItems.add(tabPanel);
		mainItems.add(grid);
		mainItems.add(sidePanel);
		rootPanel = new ItemContainer(mainItems);
	}

	final short countSelected() {
		int total = 0;
		for (int i = 0; i < selected.length; i++) {
			for (int j = 0; j < selected[i].length; j++) {
				if (selected[i][j]) {
					total++;
				}
			}
		}
		return (short) total;
	}

	@Override
	public void hide() {
		super.hide();
		EquipmentList.reset();
	}

	@Override
	public void notify(int cmd, Object result) {
		resumeAudio();
		String msg;
		byte status = (byte) cmd;
		// On 1301 success the layout is rebuilt, so rows and selected follow the refreshed
		// capacity. On failure this screen closes, BankMenu's parent is shown again and the error
		// text appears.
		switch ((short) (cmd >> 16)) {
		case 1301:
			if (status == 0) {
				buildLayout();
				show();
			} else {
				hide();
				((BankMenu) gridController).getParentScreen().setShown(true);
				msg = (String) result;
				TextDialog popup = new TextDialog(msg, -1, null, -1);
				popup.show();
			}
			break;
		case 1303:
			if (status == 0) {
				SlotData data = (SlotData) result;
				// Counts as full success only when the returned count equals the number of ids.
				if (data.itemCount == data.ids.length) {
					msg = "取出物品成功。";
				} else {
					msg = "部分物品无法取出,可能背包已满.";
				}
				selectMode = false;
				selected = new boolean[rows][8];
				ImageWidget widget = (ImageWidget) sidePanel.getItems().get(0);
				widget.setImages(images[2][0], images[3][0], images[2][0]);
			} else {
				msg = (String) result;
				// Failure clears the marks but stays in select mode.
				selected = new boolean[rows][8];
			}
			showMessage(msg, -1, 116);
			break;
		case 1317:
			String money = (String) result;
			// The result is the amount as text on success and the error text otherwise.
			if (status == 0) {
				EquipmentList.getInstance().id -= Integer.parseInt(money);
				showMessage("成功取出" + money
						+ "银", -1, 116);
			} else {
				showMessage(money, -1, 116);
			}
			break;
		}
	}

	@Override
	public void onCommand(ActionState msg) {
		rootPanel.handleArrow((Arrow) msg);
	}

	public void bindScene(BaseScreen scene) {
		gridController.setCallbackScreen(scene);
	}

	@Override
	public void draw(Graphics g) {
		// Clears the 640x384 screen, then draws the shared bag background, then the widgets, and
		// finally the amount on top.
		UiHelper.fillColorRect(g, 0, 0, 640, 384,
				Graphics.TOP | Graphics.LEFT);
		com.app.bag.ui.BagScreen.getInstance().drawBackground(g);
		rootPanel.paint(g);
		drawGold(g);
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int itemIdx) {
		switch (itemIdx) {
		case 116:
			popup.hide();
			popup = null;
			break;
		case 200: {
			// Reads the value from the amount dialog before hiding it, then sends it with mode and
			// the hero's target.
			int amount = dialog.getValue();
			dialog.hide();
			dialog = null;
			pauseAudio();
			ServerMessageHandler2.getInstance().setCallback(this);
			ServerMessageHandler2.getInstance().sendIntWithFlag(
					Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(),
					amount, mode);
			break;
		}
		default:
			break;
		}
		return true;
	}

	@Override
	public void show() {
		super.show();
		UiHelper.resetCaches();
	}
}
