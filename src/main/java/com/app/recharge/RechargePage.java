/*
 * Shows a recharge reward list: each RewardTable row has a label with the amount, its reward items
 * and a claim button, inside a scrollable container, while the table name scrolls across a strip
 * at the top. The constructor loads images and areas, then builds the panels, and a 5909 reply
 * replaces the table and rebuilds them. Arrow input goes to rootPanel, and draw copies the back
 * buffer, paints the panels, then the scrolling name.
 */
package com.app.recharge;

import com.app.cache.PickCache;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.font.UiHelper;
import com.app.f.tables.RewardTable;
import com.app.f.item.ItemCell;
import com.app.menu.panel.ActivityMenu;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RechargePage extends BaseScreen implements Listener {

	/**
	 * Current reward table; values, items, counts and types are indexed by row.
	 */
	RewardTable data;
	protected ScrollableItemContainer itemList;
	private ItemContainer rootPanel;
	private ActivityMenu tabBar;
	private ShortBox listArea;
	private ShortBox contentArea;
	Image[][] images;
	/**
	 * Pixel width of data.name, used to know when the scrolling name has fully passed.
	 */
	private int textWidth;
	/**
	 * Horizontal shift of the name, 0 or negative, reset once the text is past.
	 */
	private int scrollOffset;
	private Image backBuffer;
	/**
	 * Height of one list row: the row image plus 3px gap.
	 */
	private int rowHeight;

	// Scrolls the title leftwards and starts over once it has fully passed.
	private void drawScrollText(Graphics canvas) {
		// The clip keeps the moving name inside the strip; clipToScreen below sets it back.
		canvas.setClip(contentArea.getX(), contentArea.getY(), contentArea.getWidth(), contentArea.getHeight());
		UiHelper.drawBarWithColor(canvas, contentArea.getX(), contentArea.getY(), contentArea.getWidth(), contentArea.getHeight(), 100);
		canvas.setColor(65280);
		canvas.drawString(this.data.name, contentArea.getX() + contentArea.getWidth() + scrollOffset, contentArea.getY(), 20);
		// Moves 3 pixels left per draw and restarts once the whole text has passed, e.g. a 90px
		// title in the 332px box restarts when the offset reaches -423, after 141 draws.
		scrollOffset -= 3;
		if (-scrollOffset > textWidth + contentArea.getWidth()) {
			scrollOffset = 0;
		}
		UiHelper.clipToScreen(canvas);
	}

	public RechargePage(RewardTable rewardTable) {
		this.data = rewardTable;
		loadImages();
		initLayout();
		// loadImages must run before initLayout, since it sets listArea and rowHeight used for
		// every row.
		textWidth = ScreenMetrics.font.stringWidth(data.name);
	}

	/**
	 * Loads images by row (row 0 from property, 1 from bag_form, 3 from shop, the rest from
	 * quest), paints the background into backBuffer and sets the list and title areas.
	 */
	private void loadImages() {
		String[][] imageNames = { { "bg_1", "bg_2", "bg_3", "bg_4" }, { "bg_1" }, { "di", "di2" }, { "lijichongzhi", "lijichongzhi_1" }, { "lingqu", "lingqu_1", "lingqu_2" } };
		this.images = new Image[imageNames.length][];
		for (int i = 0; i < imageNames.length; i++) {
			this.images[i] = new Image[imageNames[i].length];
			for (int j = 0; j < imageNames[i].length; j++) {
				String folder = "/image/quest/";
				if (i == 1) {
					folder = "/image/bag_form/";
				} else if (i == 0) {
					folder = "/image/property/";
				} else if (i == 3) {
					folder = "/image/shop/";
				}
				this.images[i][j] = PickCache.getInstance().getImage(folder + imageNames[i][j] + ".png");
			}
		}
		backBuffer = Image.createImage(640, 384);
		Graphics bufferGraphics = this.backBuffer.getGraphics();
		Image background4 = this.images[0][3];
		Image background3 = this.images[0][3];
		bufferGraphics.drawImage(background3, 0, 0, 20);
		bufferGraphics.drawImage(this.images[2][0], 0, background4.getHeight(), 20);
		rowHeight = images[2][1].getHeight() + 3;
		// The list box is three rows high, and the title strip is one font line, 332px wide.
		listArea = new ShortBox(23, 139, this.images[2][1].getWidth(), rowHeight * 3);
		contentArea = new ShortBox(143, 100, 332, ScreenMetrics.fontHeight);
	}

	/**
	 * Builds one row per table entry, each as a label, its reward cells, a claim button and a
	 * zero-width row marker, then wraps them in a scrollable container.
	 */
	private void initLayout() {
		this.tabBar = new ActivityMenu(this);
		this.tabBar.selectItem(1);
		ImageWidget chargeButton = new ImageWidget();
		chargeButton.setImages(this.images[3][0], this.images[3][1], this.images[3][0]);
		chargeButton.setPosition(502, 96);
		chargeButton.setClickListener(new CloseListener3(this, chargeButton));
		ArrayList items = new ArrayList();
		for (int i = 0; i < this.data.values.length; i++) {
			ImageButton2 labelImg = new ImageButton2();
			labelImg.setImages(this.images[2][1], images[2][1], images[2][1]);
			labelImg.setBounds(listArea.getX(), listArea.getY() + rowHeight * i, 0, rowHeight - 0);
			labelImg.setIconId(i);
			labelImg.setIconRenderer(new ChargeLabelDrawer(this, labelImg));
			items.add(labelImg);
			int rewardsStartX = listArea.getX() + 171;
			for (int index = 0; index < this.data.items[i].length; index++) {
				ItemCell rewardSlot = new ItemCell();
				// Reward cells start 171px into the row and step 60px, 13px below the row top.
				rewardSlot.setPosition(index * 60 + rewardsStartX , listArea.getY() + rowHeight  * i + 13);
				// Packs row and index as i * 100 + index, which SlotItemDrawer splits back with /
				// 100 and % 100.
				rewardSlot.setIconId(i * 100 + index);
				rewardSlot.setIconRenderer(new SlotItemDrawer(this, rewardSlot));
				rewardSlot.setClickListener(new ConsignItemListener(this, rewardSlot));
				items.add(rewardSlot);
			}
			int number = this.data.counts[i];
			// A count of 1 marks the row claimed; the button then shows the third image in every
			// state.
			final boolean isClaimed = number == 1;

			ImageButton2 claimButton = new ImageButton2();
			if (isClaimed) {
				claimButton.setImages(this.images[4][2], this.images[4][2], this.images[4][2]);
			} else {
				claimButton.setImages(this.images[4][0], this.images[4][1], this.images[4][0]);
			}
			// Places the claim button 470px in and centres it vertically on the row label.
			claimButton.setPosition(listArea.getX()+470, labelImg.getTop()+(labelImg.getHeight2()-claimButton.getHeight2())/2);
			claimButton.setIconId(this.data.types[i]);
			claimButton.setClickListener(new ChoiceListener(this, claimButton));
			items.add(claimButton);
			labelImg = new ImageButton2();
			labelImg.setBounds(listArea.getX(), listArea.getY() + rowHeight * i, 0, rowHeight);
			items.add(labelImg);

		}
		this.itemList = new ScrollableItemContainer(items);
		this.itemList.setBounds(listArea.getX()-this.itemList.PADDING, listArea.getY()-this.itemList.PADDING, listArea.getWidth()+this.itemList.PADDING*2, listArea.getHeight()+this.itemList.PADDING*2);
		this.itemList.setDirection((byte) 0);
		this.itemList.setVisibleCount(8);
		// Index 0 is the first row label, so selection starts on the next item.
		if (items.size() > 1) {
			this.itemList.setSelectedIndex(1);
		}
		ArrayList content = new ArrayList();
		content.add(this.tabBar);
		content.add(chargeButton);
		content.add(this.itemList);
		this.rootPanel = new ItemContainer(content);
	}

	@Override
	public void notify(int eventType, Object data) {
		BaseScreen.resumeAudio();
		// The high 16 bits carry the message id, the low byte the result code.
		int action = eventType & 0xFF;
		switch (eventType >> 16) {
		// The message in params[0] is always shown; only result 0 brings params[1] as a new table,
		// which replaces data and rebuilds the panels.
		case 5909:
			Object[] params = (Object[]) data;
			String message = (String) params[0];
			TextDialog dialog = new TextDialog(message, -1, null, 0);
			dialog.show();
			if (action == 0) {
				this.data = (RewardTable) params[1];
				initLayout();
			}
			break;
		}
	}

	@Override
	public void onCommand(ActionState command) {
		this.rootPanel.handleArrow((Arrow) command);
	}

	@Override
	public void draw(Graphics canvas) {
		canvas.drawImage(backBuffer, 0, 0, 20);
		this.rootPanel.paint(canvas);
		// Drawn last, so its clip reset does not affect the panels.
		drawScrollText(canvas);
	}
}
