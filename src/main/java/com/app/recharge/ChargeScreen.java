/*
 * Singleton recharge screen that lists the amounts of one price package, lets the player pick one
 * and passes payment on to a network handler or to RechargeScreen. The private constructor loads
 * images and pre-renders a 640x384 background once; setChargeData must run before show, because
 * show builds the widgets from selectedPackage and then builds the tip text. Listener classes in
 * this package read and write its package-private fields such as selectedAmount, resultDialog and
 * closeButton, and dialogs report back through onArrowEvent. hide drops the singleton, so the next
 * getInstance call builds everything again.
 */
package com.app.recharge;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.f.payment.TriggerTable;
import com.app.camp.ui.PopupMenu;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.TextDialog;
import com.app.cache.PickCache;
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

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChargeScreen extends BaseScreen implements Listener, ArrowListener {
	/**
	 * Cleared by hide, so each opening after a close starts from a new object.
	 */
	private static ChargeScreen instance;

	String title;
	String agreementName;
	String feedbackTitle;
	ScrollableItemContainer amountList;
	TriggerTable[] packages;
	TriggerTable selectedPackage;
	Image[][] images;
	private Image background;
	private ItemContainer panel;
	private ShortBox frame;
	private ShortBox amountArea;
	private ShortBox infoArea;
	ImageButton closeButton;
	RichText subtitleText;
	RichText titleText;
	private RichText tipText;
	private PopupMenu groupDialog;
	private PopupMenu amountDialog;
	private DoubleListDialog payDialog;
	DoubleListDialog resultDialog;
	/**
	 * Index into packages; selectedAmount below indexes the parallel starts, ends and hitPoints
	 * arrays of a package.
	 */
	private byte selectedGroup = 0;
	byte selectedAmount = 0;

	private final int columnCount = 3;

	Font font = FontCache.getFont(20);

	private final String amountPrompt = "请选择充值金额：";

	public static ChargeScreen getInstance() {
		if (instance == null) {
			instance = new ChargeScreen();
		}
		return instance;
	}

	/**
	 * Builds the tip from three parallel arrays at selectedAmount: starts gives the price, ends
	 * the coins and hitPoints an optional bonus. The text is wrapped to amountArea's width, so
	 * initLayout must have run.
	 */
	final void refreshTip() {
		StringBuffer buffer = new StringBuffer(new StringBuilder("小提示：一次性充值")
				.append(RichText.colorText(9777405, new StringBuilder(String.valueOf(this.selectedPackage.starts[this.selectedAmount])).append("元").toString())).append("可获得")
				.append(RichText.colorText(9777405, new StringBuilder(String.valueOf(this.selectedPackage.ends[this.selectedAmount])).append("金币").toString())).toString());
		// The bonus clause appears only for a positive entry; e.g. starts 10, ends 100, hitPoints
		// 0 yields just the price and coins.
		if (this.selectedPackage.hitPoints[this.selectedAmount] > 0) {
			buffer.append("，额外赠送" + RichText.colorText(9777405, new StringBuilder(String.valueOf(this.selectedPackage.hitPoints[this.selectedAmount])).append("金币").toString()));
		}
		this.tipText = RichText.create(buffer.toString(), this.amountArea.getWidth());
	}

	private void initLayout() {
		// Rows are later read by index (3/4 agreement and pay, 5/6 payment-method buttons, 7/8
		// feedback, 9 amount tile and its selection mark), so reordering rows breaks those
		// lookups.
		String[][] imageNames = { { "bg_1", "bg_2", "bg_3" }, { "imageLine", "imageCorner" }, { "xialaijian" }, { "xieyi", "sure" }, { "xieyi_1", "sure_1" }, { "card", "pay" }, { "card_1", "pay_1" },
				{ "chakanxiangqing" }, { "chakanxiangqing_1" }, { "di", "di_sel" } };
		this.images = new Image[imageNames.length][];
		for (int row = 0; row < imageNames.length; row++) {
			this.images[row] = new Image[imageNames[row].length];
			String folder = "/image/charge/";
			// Folder depends on the row: 0 from chat_form, 1, 7 and 8 from craft, 2 from consign,
			// the rest from charge.
			if (row == 0) {
				folder = "/image/chat_form/";
			} else if ((row == 1) || (row == 7) || (row == 8)) {
				folder = "/image/craft/";
			} else if (row == 2) {
				folder = "/image/consign/";
			}
			for (int col = 0; col < imageNames[row].length; col++) {
				this.images[row][col] = PickCache.getInstance().getImage(new StringBuilder(String.valueOf(folder)).append(imageNames[row][col]).append(".png").toString());
			}
		}
		// Static parts are drawn once into an off-screen image so draw only has to blit it.
		this.background = Image.createImage(640, 384);
		Graphics graphics = this.background.getGraphics();
		graphics.drawImage(this.images[0][0], 0, 0, 20);
		// Anchor 36 is BOTTOM|LEFT, so this piece sits against the bottom edge at y 384.
		graphics.drawImage(this.images[0][1], 0, 384, 36);
		graphics.drawImage(this.images[0][2], 0, 0, 20);
		this.frame = new ShortBox(63, 0, 577, 384);
		UiHelper.drawRectBorder(graphics, this.frame);
		// amountArea takes the left three fifths of the frame and infoArea the right two fifths,
		// each inset 10px per side; with the 577 frame width that gives 577*3/5 - 20 = 326 and
		// 577*2/5 - 20 = 210.
		this.amountArea = new ShortBox(this.frame.getX() + 10, this.frame.getY() + 18 + 25, this.frame.getWidth() * 3 / 5 - 20, 235);
		this.infoArea = new ShortBox(this.frame.getX() + this.frame.getWidth() * 3 / 5 + 10, this.frame.getY() + 30, this.frame.getWidth() * 2 / 5 - 20, 315);
		UiHelper.fillColorRect(graphics, this.infoArea.getX(), this.infoArea.getY(), this.infoArea.getWidth(), this.infoArea.getHeight(), 0);
		// The tiled line at infoArea top + 45 marks off the title band that draw centres the title
		// in.
		UiHelper.drawTiledRegion(graphics, this.images[1][0], 0, 0, this.images[1][0].getWidth(), this.images[1][0].getHeight(), this.infoArea.getWidth() - 4, this.infoArea.getX() + 2, this.infoArea
				.getY() + 45, 0);
		UiHelper.drawRoundFrame(graphics, this.infoArea.getX(), this.infoArea.getY(), this.infoArea.getWidth(), this.infoArea.getHeight(), this.images[1][1]);
	}

	/**
	 * Creates every interactive widget and wraps them in one ItemContainer that receives all arrow
	 * input via onCommand; it reads selectedPackage, so setChargeData must come first.
	 */
	private void buildPanels() {
		ArrayList panels = new ArrayList();

		ArrayList buttons = new ArrayList();
		for (int i = 0; i < 2; i++) {
			ImageButton button = new ImageButton();
			button.setImages(this.images[5][i], this.images[6][i], this.images[6][i]);
			// Stacks the two buttons from y 53; setBounds2 then enlarges each hit area by 10px
			// above and below without moving the image.
			button.setPosition(0, (button.getHeight2() + 20) * i + 53);
			button.setBounds2(button.getLeft(), button.getTop() - 10, button.getWidth2(), button.getHeight2() + 20);
			button.setIconId(i);
			button.setClickListener(new ConfirmPayListener(this, button));
			buttons.add(button);
		}
		ItemContainer buttonContainer = new ItemContainer(buttons);
		panels.add(buttonContainer);
		// The second payment button starts highlighted.
		buttonContainer.setSelectedIndex(1);

		Image closeNormal = PickCache.getInstance().getImage("/image/dialog/X_1");
		Image closeHover = PickCache.getInstance().getImage("/image/dialog/X_2");
		this.closeButton = new ImageButton();
		this.closeButton.setImages(closeNormal, closeHover, closeNormal);
		this.closeButton.setPosition(640 - closeNormal.getWidth(), 0);
		// The hit area grows 12px on every side around the top-right close icon.
		this.closeButton.setBounds2(this.closeButton.getLeft() - 12, this.closeButton.getTop() - 12, this.closeButton.getWidth2() + 24, this.closeButton.getHeight2() + 24);
		this.closeButton.setClickListener(new CloseListener(this));
		panels.add(this.closeButton);

		ArrayList items = new ArrayList();
		for (int i = 0; i < this.selectedPackage.starts.length; i++) {
			ImageButton2 item = new ImageButton2();
			item.setImages(this.images[9][0], this.images[9][0], this.images[9][0]);
			item.setIconId(i);
			// Three tiles per row: i % 3 picks the column and i / 3 the row; with a 326 width,
			// tile 4 lands at column 1 (x + 108) and row 1 (y + tile height + 10).
			item.setPosition(this.amountArea.getX() + this.amountArea.getWidth() / 3 * (i % 3), this.amountArea.getY() + i / 3 * (item.getHeight2() + 10));
			item.setIconRenderer(new AmountItemRenderer(this, item));
			item.setClickListener(new AmountSelectListener(this, item));
			items.add(item);
		}
		this.amountList = new ScrollableItemContainer(items);
		this.amountList.setVisibleCount(3);
		// Bounds pad amountArea by PADDING on every side so tiles at the edges stay inside the
		// list.
		this.amountList.setBounds(this.amountArea.getX() - ScrollableItemContainer.PADDING, this.amountArea.getY() - ScrollableItemContainer.PADDING,
				this.amountArea.getWidth() + ScrollableItemContainer.PADDING * 2, this.amountArea.getHeight() + ScrollableItemContainer.PADDING * 2);
		this.amountList.setDirection((byte) 0);
		this.amountList.deselectAll();
		panels.add(this.amountList);

		ImageWidget agreementButton = new ImageWidget();
		agreementButton.setImages(this.images[3][0], this.images[4][0], this.images[3][0]);
		agreementButton.setPosition(this.amountArea.getX(), this.frame.getY() + this.frame.getHeight() - agreementButton.getHeight2() - 10);
		agreementButton.setClickListener(new AgreementListener(this, agreementButton));
		panels.add(agreementButton);

		ImageWidget payButton = new ImageWidget();
		payButton.setImages(this.images[3][1], this.images[4][1], this.images[3][1]);
		payButton.setPosition(this.amountArea.getX() + this.amountArea.getWidth() - payButton.getWidth2(), this.frame.getY() + this.frame.getHeight() - payButton.getHeight2() - 10);
		payButton.setClickListener(new PayButtonListener(this, payButton));
		panels.add(payButton);

		ImageWidget feedbackButton = new ImageWidget();
		feedbackButton.setImages(this.images[7][0], this.images[8][0], this.images[7][0]);
		// Centred horizontally in infoArea, 20px above its bottom edge.
		feedbackButton.setPosition(this.infoArea.getX() + (this.infoArea.getWidth() - feedbackButton.getWidth2()) / 2, this.infoArea.getY() + this.infoArea.getHeight() - feedbackButton.getHeight2()
				- 20);
		feedbackButton.setClickListener(new FeedbackListener(this, feedbackButton));
		panels.add(feedbackButton);

		this.panel = new ItemContainer(panels);
	}

	/**
	 * Reached through notify's 4624 case; without a focused tile it asks the player to pick an
	 * amount, otherwise it hands an empty task to runOnMain and clears the list selection.
	 */
	private void onPayClicked() {
		BaseItem selected = (BaseItem) this.amountList.getFocusedItem();
		if (selected == null) {
			UiHelper.openFormDialog("请选择要充值的金额");
		} else {
			int amount = this.selectedPackage.starts[selected.getIconId()];
			runOnMain(new NoOpCallback(this));
			this.amountList.deselectAll();
		}
	}

	@Override
	public void hide() {
		super.hide();
		// With the singleton gone, the next getInstance reloads images and layout.
		instance = null;
	}

	@Override
	public void notify(int key, Object data) {
		// Audio is resumed before any key is handled.
		resumeAudio();
		// The upper 16 bits of the key select the action
		switch ((short) (key >> 16)) {
		case 4611:
			// data must be a String here, or the cast throws.
			TextDialog textDialog = new TextDialog((String) data, -1, null, -1);
			textDialog.show();
			break;
		case 4624:
			onPayClicked();
			break;
		}
	}

	public void setTexts(RichText titleText, RichText subtitleText, String feedbackTitle) {
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.feedbackTitle = feedbackTitle;
	}

	@Override
	public void onCommand(ActionState state) {
		// Every command goes to the panel container as an Arrow; the cast fails for other
		// ActionState types.
		this.panel.handleArrow((Arrow) state);
	}

	private ChargeScreen() {
		initLayout();
	}

	public void setChargeData(String title, String agreementName, TriggerTable[] packages) {
		this.title = title;
		this.agreementName = agreementName;
		this.packages = packages;
		// Defaults to the last package; an empty array throws ArrayIndexOutOfBoundsException here.
		this.selectedPackage = packages[(packages.length - 1)];
	}

	@Override
	public void draw(Graphics graphics) {
		UiHelper.fillColorRect(graphics, 0, 0, 640, 384, 20);
		graphics.drawImage(this.background, 0, 0, 20);
		// The tip sits 4px below amountArea; tipText is created by refreshTip, which show calls.
		this.tipText.drawLines(graphics, this.amountArea.getX(), this.amountArea.getY() + this.amountArea.getHeight() + 4, 0, this.tipText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
		this.panel.paint(graphics);
		graphics.setColor(16777215);
		// Anchor 36 (BOTTOM|LEFT) places the prompt's bottom 10px above the amount tiles.
		graphics.drawString("请选择充值金额：", this.amountArea.getX(), this.amountArea.getY() - 10, 36);
		// subtitleText is drawn under the same check, so setTexts must supply both.
		if (this.titleText != null) {
			// Centres the title in the 45px band above the separator line: a 20px font gives (45 -
			// 20) / 2 = 12.
			this.titleText.drawLines(graphics, this.infoArea.getX() + 10, this.infoArea.getY() + (45 - ScreenMetrics.fontHeight) / 2, 0, this.titleText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
			this.subtitleText.drawLines(graphics, this.infoArea.getX() + 10, this.infoArea.getY() + 50, 0, this.subtitleText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
		}
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int param) {
		// 100-199: group picked, 200-299: amount picked, 300: info dialog closed, 500: pay dialog
		if ((param >= 100) && (param < 200)) {
			// e.g. param 102 picks group 2 and resets the amount to index 0.
			this.selectedGroup = (byte) (param - 100);
			this.selectedAmount = 0;
			this.groupDialog.hide();
			this.groupDialog = null;
			refreshTip();
		} else if ((param >= 200) && (param < 300)) {
			// e.g. param 205 selects amount index 5.
			this.selectedAmount = (byte) (param - 200);
			this.amountDialog.hide();
			this.amountDialog = null;
			refreshTip();
		} else if (param == 300) {
			// 300 is the code the agreement and feedback dialogs were created with.
			this.resultDialog.hide();
			this.resultDialog = null;
		} else if (param == 500) {
			int start = this.packages[this.selectedGroup].starts[this.selectedAmount];
			int id = this.packages[this.selectedGroup].id;
			this.payDialog.hide();
			this.payDialog.hide();
		}
		return false;
	}

	@Override
	public void show() {
		// Widgets are rebuilt on each show from the current selectedPackage, and the tip is built
		// afterwards so it matches selectedAmount.
		buildPanels();
		super.show();
		refreshTip();
	}
}
