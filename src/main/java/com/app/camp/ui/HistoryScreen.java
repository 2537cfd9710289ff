/*
 * Shows a paged list of text records on a full-screen panel. An opener shows the screen and asks
 * SocialHandler for the first page. notify handles each page reply by working out pageCount,
 * refilling listPanel through addRecord and building the close, page and return controls into
 * mainGroup. Until the first successful reply mainGroup is null, so draw and onCommand skip it.
 * Page buttons change currentPage and call requestPage, whose reply returns to notify the same
 * way, and notify also opens message dialogs for several other reply codes.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.f.item.ItemSlot;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.ShopItemScreen;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.net.SocialHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Label;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.d.battle.Component;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.PlayerContextMenu;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HistoryScreen extends BaseScreen implements Listener, Overlay,
	ArrowListener {
    /**
     * Set true by show and false by hide, so other code can tell whether a history screen is up.
     */
    public static boolean visible = false;
    /**
     * Rows 0 and 1 build the background; rows 2 and 3 each hold three button images (the two page
     * buttons, then the return button); rows 4 and 5 are loaded as well.
     */
    private Image[][] images;
    private Image background;
    private ItemContainer mainGroup;
    private ItemContainer entryGroup;
    ImageButton closeButton;
    ScrollableItemContainer listPanel;
    ImageWidget returnButton;
    private ShortBox panelRect;
    /**
     * pageRows is 2.
     */
    private int pageRows = 2;
    DoubleListDialog messageDialog = null;
    // 每页记录个数
    protected byte itemsPerPage = 20;
    // 当前页
    int currentPage = 1;
    // 总记录
    int totalItems;
    // 总页数
    int pageCount;
    /**
     * panelWidths holds a single width, 544.
     */
    int[] panelWidths = { 544 };

    public HistoryScreen() {
	this.loadLayout();
    }

    /**
     * Folder is picked by row: row 0 from property, row 1 from bag_form, rows 2 and 3 from
     * chat_form, the rest from neerby.
     */
    private void loadLayout() {
	String[][] groups = { { "bg_1", "bg_2", "bg_3", "bg_4" }, { "bg_1" },
		{ "shangye", "xiaye", "qingchujilu" },
		{ "shangye_1", "xiaye_1", "qingchujilu_1" }, { "di" },
		{ "kuang_1", "kuang_2" } };
	this.images = new Image[groups.length][];
	int row = 0;
	while (row < groups.length) {
	    this.images[row] = new Image[groups[row].length];
	    String folder;
	    int col = 0;
	    while (col < groups[row].length) {
		folder = "/image/neerby/";
		if (row == 1) {
		    folder = "/image/bag_form/";
		} else if (row == 0) {
		    folder = "/image/property/";
		} else if ((row == 2) || (row == 3)) {
		    folder = "/image/chat_form/";
		}
		this.images[row][col] = PickCache.getInstance().getImage(
			folder + groups[row][col] + ".png");
		col = col + 1;
	    }
	    row = row + 1;
	}
	// Composes a fixed 640 × 384 background once: images[0][3] across the top, images[0][2] below
	// it at both the left and the right edge, and images[1][0] at x = 43 with a second copy
	// through drawImageRegion beside it.
	this.background = Image.createImage(640, 384);
	Graphics g = this.background.getGraphics();
	g.drawImage(this.images[0][3], 0, 0,
		Graphics.TOP | Graphics.LEFT);
	g.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(),
		Graphics.TOP | Graphics.LEFT);
	g.drawImage(this.images[0][2], 640,
		this.images[0][3].getHeight(), Graphics.TOP | Graphics.RIGHT);
	g.drawImage(this.images[1][0], 43,
		this.images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT);
	UiHelper.drawImageRegion(g, this.images[1][0], this.images[1][0]
		.getWidth()
		+ 43, this.images[0][3].getHeight(), Graphics.TOP
		| Graphics.LEFT, 2);
	this.panelRect = new ShortBox((short) 65, (short) 59, (short) 565,
		(short) 255);
	this.listPanel = new ScrollableItemContainer();
	// The scroll container is grown by PADDING on every side so the entries fit exactly inside
	// panelRect (65, 59, 565 × 255).
	this.listPanel
		.setBounds(
			(this.panelRect.getX() - ScrollableItemContainer.PADDING),
			(this.panelRect.getY() - ScrollableItemContainer.PADDING),
			(this.panelRect.getWidth() + (ScrollableItemContainer.PADDING * 2)),
			(this.panelRect.getHeight() + (ScrollableItemContainer.PADDING * 2)));
	ArrayList<Component> items = new ArrayList<Component>();
	this.listPanel.setItems(items);
    }

    /**
     * Runs after each successful page reply, so the controls and mainGroup are rebuilt for every
     * page.
     */
    private void buildControls() {
	Image normal = PickCache.getInstance().getImage("/image/dialog/X_1");
	Image pressed = PickCache.getInstance().getImage("/image/dialog/X_2");
	this.closeButton = new ImageButton();
	this.closeButton.setImages(normal, pressed, normal);
	this.closeButton.setPosition(640 - normal.getWidth(), 0);
	// enlarge the touch area of the close button
	this.closeButton.setBounds2(this.closeButton.getLeft() - 12,
		this.closeButton.getTop() - 12,
		this.closeButton.getWidth2() + 24,
		this.closeButton.getHeight2() + 24);
	this.closeButton.setClickListener(new ClosePanelListener(this));
	ArrayList<ImageWidget> buttons = new ArrayList<ImageWidget>();
	int i = 0;
	while (i < 2) {
	    ImageWidget button = new ImageWidget();
	    button
		    .setImages(images[3][i], images[2][i],
			    images[3][i]);
	    // Previous-page button at y = 55 and next-page button at y = 105, both at the left edge;
	    // their icon ids 0 and 1 are the actions PageChangeListener tests.
	    button.setPosition(0, i * 50 + 55);
	    button.setIconId(i);
	    button.setClickListener(new PageChangeListener(this, button));
	    buttons.add(button);
	    i++;
	}
	this.entryGroup = new ItemContainer(buttons);
	this.entryGroup.setIconRenderer(this);
	this.returnButton = new ImageWidget();
	this.returnButton.setIconId(0);
	this.returnButton.setImages(images[3][2],
		images[2][2],
		images[3][2]);
	// Centred under the panel and pushed 120 px right, on the same row (panelRect.y + 275) as the
	// page counter drawn in draw.
	this.returnButton.setPosition(this.panelRect.getX()
		+ ((this.panelRect.getWidth() - images[3][2].getWidth()) / 2)
		+ 120, this.panelRect.getY() + 275);
	this.returnButton.setClickListener(new ReturnListener(this));
	this.buildMainGroup();
    }

    private void buildMainGroup() {
	ArrayList<Component> group = new ArrayList<Component>();
	group.add(this.closeButton);
	group.add(this.listPanel);
	group.add(this.entryGroup);
	group.add(this.returnButton);
	this.mainGroup = new ItemContainer(group);
	this.mainGroup.setLocked(true);
    }

    public void hide() {
	visible = false;
	super.hide();
    }

    /**
     * Every reply first re-shows this screen and resumes audio, and ends by hiding SceneScreen.
     * message is set only when data is a String, so the dialogs below may get null.
     */
    public void notify(int code, Object data) {
	this.setShown(true);
	BaseScreen.resumeAudio();
	String message = null;
	if ((data instanceof String)) {
	    message = (String) data;
	}
	byte op = (byte) code;
	switch (code >> 16) {
	case -4601:
	    if (op == 0) {
		Object[] result = (Object[]) data;
		// String.valueOf lets result[0] arrive as a number or a string; text that is not a number
		// makes parseInt throw.
		this.totalItems = Integer.parseInt(String.valueOf(result[0]));
		int[] order = (int[]) result[2];
		String[] names = (String[]) result[4];
		// Rounds up: 45 records at 20 per page give 2 full pages plus a remainder of 5, so 3
		// pages; 40 records give 2; 0 records give 0.
		if ((totalItems % itemsPerPage) != 0) {
		    pageCount = (totalItems / itemsPerPage) + 1;
		} else {
		    pageCount = totalItems / itemsPerPage;
		}
		// The panel is emptied first so each page replaces the previous one instead of appending
		// to it.
		this.listPanel.setItems(new ArrayList<Component>());
		// Walks order backwards and reads names at the same index, so names needs at least
		// order.length entries and records are added last to first.
		for (int i = order.length - 1; i >= 0; i--) {
		    Label label = new Label((byte) 0, 0, null,
			    names[i], 0xffffff, (byte) 3);
		    this.addRecord(label);
		}
		this.buildControls();
	    }
	    break;
	case -4604:
	    if (op != 0) {
		UiHelper.openFormDialog(message);
	    }
	    break;
	case -4585:
	    if (op == 0) {
		ItemSlot slot = (ItemSlot) data;
		new ShopItemScreen(slot, (byte) -1).show();
	    } else {
		UiHelper.openFormDialog(message);
	    }
	    break;
	case -4571:
	case 2305:
	case 4881:
	    UiHelper.openFormDialog(message);
	    break;
	// A null payload means no message: the screen hides itself and registers as the context's
	// mapHelper.
	case 519:
	    if (data != null) {
		UiHelper.openFormDialog(message);
	    } else {
		this.setShown(false);
		GameContext.getInstance().mapHelper = this;
	    }
	    break;
	}
	SceneScreen.getInstance().hide();
    }

    /**
     * Appends one record and restacks the whole list from the panel top. When 30 entries are
     * already held, the oldest (index 0) is dropped first, so the list never exceeds 30 and a
     * 20-record page always fits. Every item must be a PlayerContextMenu, since the loops cast
     * each one.
     */
    public void addRecord(Label label) {
	ArrayList<Component> entries = this.listPanel.getItems();
	if (entries == null) {
	    entries = new ArrayList<Component>();
	}
	if (entries.size() >= 30) {
	    entries.remove(0);
	}
	ShortBox rect = this.panelRect;
	// The record text is wrapped to the panel width (565 px) before the entry is built.
	RichText icon = RichText.create(label.iconPath, rect.getWidth());
	PlayerContextMenu newEntry = new PlayerContextMenu(icon, rect.getX(), rect
		.getY(), rect.getWidth(), label);
	entries.add(entries.size(), newEntry);
	int totalHeight = 0;
	Iterator<Component> iterator = entries.iterator();
	while (iterator.hasNext()) {
	    PlayerContextMenu next = (PlayerContextMenu) (iterator.next());
	    totalHeight = (totalHeight + next.getHeight2());
	}
	// Scrolling is reset so the restacked list starts at the top.
	this.listPanel.offsetY = 0;
	this.listPanel.setItems(entries);
	int found = 0;
	int firstIndex = 0;
	int offset = 0;
	int i = 0;
	// Each entry's top is panelRect.y plus the heights of the entries before it: with 20 px
	// entries they sit at 59, 79, 99 and so on. firstIndex is the first entry whose bottom lies
	// below the panel top, which is entry 0 unless it has zero height.
	while (i < entries.size()) {
	    PlayerContextMenu entry = (PlayerContextMenu) entries.get(i);
	    entry.setTop(rect.getY() + offset);
	    offset += entry.getHeight2();
	    if (found == 0) {
		int top = entry.getTop();
		if ((entry.getHeight2() + top) > rect.getY()) {
		    found = 1;
		    firstIndex = i;
		}
	    }
	    i++;
	}
	int lastIndex = entries.size() - 1;
	this.listPanel.setDirection((byte) 0);
	this.listPanel.firstIndex = firstIndex;
	this.listPanel.lastIndex = lastIndex;
    }

    /**
     * Arrows are ignored until the first page reply has built mainGroup.
     */
    public void onCommand(ActionState state) {
	if (this.mainGroup != null) {
	    this.mainGroup.handleArrow((Arrow) state);
	}
    }

    public void draw(Graphics g) {
	UiHelper.fillColorRect(g, 0, 0, 640, 384, 0x14);
	g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
	if (this.mainGroup != null) {
	    this.mainGroup.paint(g);
	}
	// The title is centred horizontally 10 px from the top using the width of the size 0x14 font.
	g.setFont(FontCache.getFont(0x14));
	g.setColor(0xfcfc8d);
	String title = "历史记录";
	g.drawString(title, (640 - g.getFont().stringWidth(title)) / 2, 10,
		Graphics.TOP | Graphics.LEFT);
	g.setFont(ScreenMetrics.font);
	g.setColor(-1);
	g.setFont(FontCache.getFont(0x14));
	// Shows currentPage and pageCount, so it reads 1/0 when there are no records.
	String info = "当前页/总页数：" + this.currentPage + "/" + this.pageCount;
	g.drawString(info, panelRect.getX() + 30, panelRect.getY() + 275,
		Graphics.TOP | Graphics.LEFT);
	g.setFont(ScreenMetrics.font);
    }

    public boolean onArrowEvent(Arrow arrow, int action) {
	return false;
    }

    public boolean drawOverlay(Graphics g, int layerId) {
	return false;
    }

    /**
     * Offset is the first record of the current page: page 3 at 20 per page asks for 20 records
     * from offset 40.
     */
    public void requestPage() {
	BaseScreen.pauseAudio();
	SocialHandler.getInstance().setCallback(this);
	SocialHandler.getInstance().sendCountRequest(
		((currentPage - 1) * itemsPerPage), itemsPerPage);
    }

    public void show() {
	visible = true;
	super.show();
    }

}
