/*
 * Shows the rows of one bounty list and fetches the details of a row the player picks. The
 * constructor builds the background and images first, then the rows, because the rows read
 * `images` and `area`. Each row is drawn by a BountyRowRenderer and handled by a
 * BountyRowSelectListener. A click stores `selectedIndex` and sends an indexed request. The reply
 * comes back through `notify`, which either opens a confirm dialog or shows a message. Confirming
 * the dialog reaches `onArrowEvent`, which sends `submit((byte) 0)` for the same `selectedIndex`.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.f.data.NpcTable;
import com.app.ui.dialog.DoubleListDialog;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.net.ResultRouter;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BountyDetailScreen extends BaseScreen implements Listener,
		ArrowListener {
	ImageButton closeButton;
	private Image background;
	/**
	 * Image grid loaded in buildLayout. BountyRowRenderer reads row 4 (normal and selected row
	 * frames) when it paints each row.
	 */
	Image[][] images;
	private ItemContainer root;
	private ShortBox area;
	private ScrollableItemContainer list;
	/**
	 * Index into the task arrays for the row last clicked. BountyRowSelectListener sets it before
	 * `requestDetail` runs, and `submit` reads it again.
	 */
	int selectedIndex;
	private DoubleListDialog dialog;
	private int spacing = 2;
	/**
	 * Source of the row count, the row texts and the `sceneIds` sent to the server.
	 */
	NpcTable task;
	public short delay = 100;

	public BountyDetailScreen(NpcTable task) {
		this.task = task;
		buildLayout();
		buildList();
	}

	private void buildLayout() {
		// Row 0 is the frame backgrounds, row 1 the centre panel, rows 2 and 3 are loaded but
		// unused here, row 4 the normal and selected row frames, and row 5 the column header
		// strip.
		String[][] pngNames = { { "bg_1", "bg_2", "bg_3", "bg_4" }, { "bg_1" },
				{ "fabugonggao_1", "jinrulingdi_1", "tuichugonghui_1",
						"gonghuiliaotian_1" },
				{ "fabugonggao", "jinrulingdi", "tuichugonghui",
						"gonghuiliaotian" }, { "kuang_list_1", "kuang_list_2" },
				{ "di_1" } };

		images = new Image[pngNames.length][];
		for (int i = 0; i < pngNames.length; i++) {
			images[i] = new Image[pngNames[i].length];
			for (int j = 0; j < pngNames[i].length; j++) {
				String iconPath = "/image/shop/";
				if (i == 1 || i == 5) {
					iconPath = "/image/bag_form/";
				} else if (i == 0) {
					iconPath = "/image/property/";
				} else if (i == 2 || i == 3 || i == 4) {
					iconPath = "/image/guild/";			
				}

				images[i][j] = ResourceLoader.getInstance().loadImage(
						iconPath + pngNames[i][j] + ".png");

			}
		}
		// Every fixed part of the screen is drawn once into this 640x384 image, so `draw` needs
		// only one `drawImage` plus the widgets.
		background = Image.createImage(640, 384);

		Graphics g = background.getGraphics();

		g.drawImage(images[0][3], 0, 0, Graphics.TOP | Graphics.LEFT);

		g.drawImage(images[0][2], 0, images[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT);

		g.drawImage(images[0][2], 640, images[0][3].getHeight(),
				Graphics.TOP | Graphics.RIGHT);

		// Centres the panel and its mirrored copy as a pair: for a 200 px wide panel x is (640 -
		// 400) / 2 = 120, and the mirror starts at 320.
		g.drawImage(images[1][0],
				(640 - images[1][0].getWidth() * 2) / 2, images[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT);

		UiHelper.drawImageRegion(g, images[1][0], (640 - images[1][0].getWidth() * 2) / 2
				+ images[1][0].getWidth(), images[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT, Sprite.TRANS_MIRROR);

		// Row area at (44, 78): one frame width plus 2 px on each side, and tall enough for seven
		// rows with 2 px gaps. A 40 px frame gives 7 * 40 + 14 = 294.
		this.area = new ShortBox(44, 78, images[4][0].getWidth() + spacing * 2,
				(images[4][0].getHeight()) * 7 + spacing * 7);
		
		// draw tip text
		g.setColor(0xFFFFFF00);
		g.setFont(FontCache.getFont(20));
		// Each header label is centred over a header strip and placed 8 px above the strip's top.
		// Columns start at area x, two strip widths right, and three widths plus 60 right.
		g.drawString("悬赏目标", area.getX()
				+ (images[5][0].getWidth() - g.getFont()
						.stringWidth("悬赏目标")) / 2, images[0][3].getHeight()
				- images[5][0].getHeight() - 8, Graphics.TOP | Graphics.LEFT);
		g
				.drawImage(images[5][0], area.getX(), images[0][3].getHeight()
						- images[5][0].getHeight(), Graphics.TOP | Graphics.LEFT);
		g
				.drawString("赏金", area.getX()
						+ images[5][0].getWidth()
						* 2
						+ (images[5][0].getWidth() - g.getFont()
								.stringWidth("赏金")) / 2, images[0][3]
						.getHeight() - images[5][0].getHeight() - 8,
						Graphics.TOP | Graphics.LEFT);

		g.drawImage(images[5][0], area.getX() + images[5][0].getWidth() * 2,
				images[0][3].getHeight() - images[5][0].getHeight(),
				Graphics.TOP | Graphics.LEFT);

		g
				.drawString("状态", area.getX() + images[5][0].getWidth() * 3 + 60
						+ (images[5][0].getWidth() - g.getFont()
								.stringWidth("状态")) / 2, images[0][3]
						.getHeight() - images[5][0].getHeight() - 8,
						Graphics.TOP | Graphics.LEFT);

		g.drawImage(images[5][0], area.getX() + images[5][0].getWidth() * 3
				+ 60, images[0][3].getHeight() - images[5][0].getHeight(),
				Graphics.TOP | Graphics.LEFT);
		// Restores the default font, so later drawing does not keep the 20 px header font.
		g.setFont(ScreenMetrics.font);
	}

	private void buildList() {
		Image close = PickCache.getInstance().getImage(
				"/image/dialog/X_1");
		Image close_f = PickCache.getInstance().getImage(
				"/image/dialog/X_2");
		closeButton = new ImageButton();
		closeButton.setImages(close, close_f, close);

		closeButton.setPosition(640 - close.getWidth(), 0);
		// Grows the close button's hit box by 12 px on each side: a 40x40 icon gets a 64x64 touch
		// area.
		closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop()
				- 12, closeButton.getWidth2() + 24,
				closeButton.getHeight2() + 24);

		closeButton.setClickListener(new CloseListener2(this));

		ArrayList members = new ArrayList();
		// One row per entry up to `task.size`. Row i sits at area y + (2 + frame height) * i, so
		// with 40 px frames row 2 is 84 px down.
		for (int i = 0; i < task.size; i++) {

			ImageButton2 item = new ImageButton2();

			item.setImages(images[4][0], images[4][1], images[4][1]);

			item.setPosition(area.getX(),
					area.getY() + (spacing + images[4][0].getHeight()) * i);

			item.setIconId(i);
			item.setIconRenderer(new BountyRowRenderer(this, item));
			item.setClickListener(new BountyRowSelectListener(this, item));

			members.add(item);
		}

		this.list = new ScrollableItemContainer(members);

		// The list bounds exceed `area` by PADDING on every side, so the rows keep their inner
		// positions.
		list.setBounds(area.getX() - ScrollableItemContainer.PADDING, area
				.getY()
				- ScrollableItemContainer.PADDING, area.getWidth()
				+ ScrollableItemContainer.PADDING * 2, area.getHeight()
				+ ScrollableItemContainer.PADDING * 2);

		list.setDirection((byte) 0);
		buildRoot();
	}

	private void buildRoot() {
		ArrayList children = new ArrayList();
		children.add(closeButton);
		children.add(list);
		root = new ItemContainer(children);
		root.setLocked(true);
	}

	/**
	 * Rebuilt by BountyRowRenderer on every row paint, so it only ever holds the reward text of
	 * the row drawn last.
	 */
	RichText rewardText = null;

	/**
	 * Builds the dialog body as lines split by "/m": reward, status, remaining hours and minutes,
	 * publisher, then footer. A `mode` other than 0, 1 or 2 leaves the status text empty.
	 */
	public String describe(NpcTable task) {
		StringBuffer sb = new StringBuffer();
		sb.append("赏金："+task.sceneId);
		sb.append("/m");
		sb.append("状态：");
		if(task.mode==(byte)0){
			sb.append("未完成");
		}
		if(task.mode==(byte)1){
			sb.append("已完成");
		}
		if(task.mode==(byte)2){
			sb.append("待确认");
		}
		sb.append("/m");
		sb.append("剩余时间：").append(task.sub).append("时").append(task.sign).append("分");
		sb.append("/m");
		sb.append("发布者：").append(task.subtitle);
		sb.append("/m");
		sb.append(" ").append(task.footer);
		return sb.toString();
	}
	/**
	 * Dialog title: the target name, with a suffix only when `mode` is 1.
	 */
	public String describeTarget(NpcTable task) {
		StringBuffer sb = new StringBuffer();
		sb.append("悬赏目标："+task.title);
		if(task.mode==(byte)1){
			sb.append("(已终结)");
		}
	
		return sb.toString();
	}

	public void hide() {
		UiHelper.refreshRenderers();
		super.hide();
	}

	/**
	 * Registers this screen as the router callback before sending, so the reply arrives in
	 * `notify`.
	 */
	public void submit(byte action) {
		pauseAudio();
		ResultRouter router = ResultRouter.getInstance();
		router.setCallback(this);

		router.sendIndexQuery(task.sceneIds[selectedIndex], action);
	}

	/**
	 * The high 16 bits of `command` choose the reply kind and the low byte is the result code. For
	 * example, 0x11070000 gives kind 4359 and action 0. Any other kind is ignored.
	 */
	public void notify(int command, Object content) {
		SceneScreen.getInstance().hide();
		byte action = (byte) command;
		
	switch ((short) (command >> 16)) {
		case 4359: {
			// On success the content is an NpcTable. On failure it is a message string.
			if (action == 0) {
				NpcTable target = (NpcTable) content;

				String[] text = new String[1];
				text[0] = "/c领取赏金";
				// 1000 is the event type that comes back to `onArrowEvent` when the single "claim
				// reward" choice is used.
				dialog = new DoubleListDialog(text, describeTarget(target),describe(target),
						this, 1000);
				dialog.show();
			} else {
				String desp = (String) content;
				UiHelper.openFormDialog(desp);
			}
			break;
		}
		case 4361: {
			String desp = (String) content;
			UiHelper.openFormDialog(desp);
			break;
		}
		}
	}

	public void onCommand(ActionState command) {
		root.handleArrow((Arrow) command);
	}

	public void draw(Graphics g) {
		UiHelper.fillColorRect(g, 0, 0, 640, 384, 0x14);
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		root.paint(g);
	}

	public void show() {
		UiHelper.resetCaches();
		super.show();
	}

	public void requestDetail() {
		pauseAudio();
		ResultRouter router = ResultRouter.getInstance();
		router.setCallback(this);
		// Same routing as `submit`, but through `sendIndexedRequest` with action 0. Its 4359 reply
		// builds the confirm dialog.
		router.sendIndexedRequest(task.sceneIds[selectedIndex], (byte) 0);
		
	}

	public boolean onArrowEvent(Arrow command, int type) {
		// Assumes `dialog` was created in `notify`, because that is the only place that registers
		// type 1000. Returns false in every case.
		if (type == 1000) {
			dialog.hide();
			this.submit((byte) 0);

		}
		
		return false;
	}
 
}
