/*
 * Runs a singleton recharge form. The constructor prerenders the background and creates the
 * widgets, and setProduct plus setTexts or setTextLines must supply data before show. Helper
 * listeners open menus and dialogs with this screen as listener and a base type (100 card, 200
 * amount, 300 agreement or feedback, 500 confirm), which onArrowEvent dispatches on. The request
 * result returns through notify.
 */
package com.app.recharge;

import com.app.f.payment.TriggerTable;
import com.app.camp.ui.PopupMenu;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.TextDialog;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.net.RoomHandler;
import com.app.cache.PickCache;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RechargeScreen extends BaseScreen implements Listener, ArrowListener {

	/**
	 * Cleared by hide, so the next getInstance rebuilds the images, layout and controls from
	 * scratch.
	 */
	private static RechargeScreen instance;
	private Image backgroundImage;
	private ItemContainer itemList;
	/**
	 * Rows follow the files table in buildLayout: row 2 holds the drop-down arrow, rows 3/4 and
	 * 7/8 hold normal and pressed button images, and rows 5/6 hold the tab images.
	 */
	Image images[][];
	ImageButton closeButton;

	private ShortBox frameRect;

	/**
	 * Static so that SubmitListener can pass them on to ChargeScreen; FeedbackListener2 uses a
	 * non-null titleText as its condition.
	 */
	static RichText titleText;
	static RichText descriptionText;
	private static RichText tipText;
	String helpText;

	TriggerTable cardGroups[];

	ShortBox leftArea;
	private ShortBox rightArea;

	String productName;
	String productCode;
	TriggerTable[] cardTypes;

	CustomEditText serialField;
	CustomEditText passwordField;

	PopupMenu cardMenu;
	PopupMenu amountMenu;

	DoubleListDialog confirmDialog;

	DoubleListDialog agreementDialog;

	byte selectedCard = 0;
	byte selectedAmount = 0;

	private final String[] prompts = { "请选择充值卡类型：", "请选择充值卡金额：",
			"请输入充值卡序列号：", "请输入充值卡密码：" };

	private void showEditor(CustomEditText field) {
		runOnMain(new ShowEditorAction(this, field));
	}

	private void clearField(CustomEditText field) {
		runOnMain(new ClearFieldAction(this, field));
	}

	public void setTexts(RichText title, RichText desc, String help) {
		titleText = title;
		descriptionText = desc;
		helpText = help;
	}

	/**
	 * setProduct must run first, since updateTip reads cardGroups; the editor tasks show the
	 * fields only if the screen is still shown when they run.
	 */
	@Override
	public void show() {
		super.show();
		showEditor(serialField);
		showEditor(passwordField);

		updateTip();
	}
	
	@Override
	public void hide() {
		super.hide();
		
		instance = null;
	}

	@Override
	public void draw(Graphics g) {
		UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);

		g.drawImage(backgroundImage, 0, 0, (Graphics.TOP | Graphics.LEFT));

		// 画小提示
		tipText.drawLines(g, leftArea.getX(), leftArea.getY() + leftArea.getHeight() + 4, 0, tipText.getLineCount(),
				ScreenMetrics.fontHeight, 0xffffff);

		itemList.paint(g);

		// The title goes in the 45-pixel header band above the line tiled in buildLayout; the
		// description starts 5 pixels below that line.
		if (titleText != null) {
			titleText.drawLines(g, rightArea.getX() + 10, rightArea.getY() + (45 - ScreenMetrics.fontHeight) / 2, 0,
					titleText.getLineCount(), ScreenMetrics.fontHeight, 0xffffff);
			descriptionText.drawLines(g, rightArea.getX() + 10, rightArea.getY() + 45 + 5, 0,
					descriptionText.getLineCount(), ScreenMetrics.fontHeight, 0xffffff);
		}

		g.setColor(0xffffff);

		// Each prompt heads one quarter of the left area and is centered in that quarter's first
		// eighth: with height 260, rows start at 0, 65, 130 and 195, and a 16-pixel font is offset
		// by (32 - 16) / 2 = 8.
		for (int i = 0; i < 4; i++)
			g.drawString(prompts[i], leftArea.getX(),
					leftArea.getY() + leftArea.getHeight() * i / 4 + (leftArea.getHeight() / 8 - ScreenMetrics.fontHeight) / 2, (Graphics.TOP | Graphics.LEFT));
	}



	/**
	 * Expects at least three lines and needs rightArea from buildLayout; the wrap width is the
	 * area width minus 20, matching the 10-pixel inset used in draw.
	 */
	public void setTextLines(String[] lines) {
		titleText = RichText.create(lines[0], rightArea.getWidth() - 20);
		descriptionText = RichText.create(lines[1], rightArea.getWidth() - 20);
		helpText = lines[2];
	}

	/**
	 * groups needs at least one element: with four groups, cardTypes gets the first three, and an
	 * empty array makes the size negative and throws.
	 */
	public void setProduct(String name, String code, TriggerTable[] groups) {
		productName = name;
		productCode = code;
		cardGroups = groups;

		// 最后一组不放入可选列表
		cardTypes = new TriggerTable[cardGroups.length - 1];
		for (int i = 0; i < cardTypes.length; i++) {
			cardTypes[i] = cardGroups[i];
		}
	}

	@Override
	public void onCommand(ActionState command) {
		itemList.handleArrow((Arrow) command);
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int type) {
		if (type >= 100 && type < 200) {
			selectedCard = (byte) (type - 100);
			// The amount resets because the new card may have fewer amounts than the old index;
			// the menu is dropped because CardMenuListener builds a new one on each open.
			selectedAmount = 0;
			cardMenu.hide();
			cardMenu = null;
			updateTip();
		} else if (type >= 200 && type < 300) {
			selectedAmount = (byte) (type - 200);
			amountMenu.hide();
			amountMenu = null;
			updateTip();
		} else if (type == 300) {
			agreementDialog.hide();
			agreementDialog = null;
		} else if (type == 500) {
			int amount = cardTypes[selectedCard].starts[selectedAmount];
			String serial = serialField.getText().toString();
			String pass = passwordField.getText().toString();

			int cardId = cardTypes[selectedCard].id;
			confirmDialog.hide();
			confirmDialog.hide();
			// The callback is set before sending so that the result reaches notify.
			RoomHandler.getInstance().setCallback(this);
			RoomHandler.getInstance().sendRoomRequest(cardId, amount, serial, pass);
		}

		return false;
	}

	/**
	 * Reads cardGroups, whose first entries are the same objects as cardTypes, so selectedCard
	 * indexes both; for starts 10, ends 100 and hitPoints 20, the tip names 10元, 100金币 and an
	 * extra 20金币.
	 */
	private void updateTip() {
		StringBuffer builder = new StringBuffer("小提示：" + RichText.colorText(0x9530fd,
				cardGroups[selectedCard].starts[selectedAmount] + "元") + cardGroups[selectedCard].title + "充值卡可获得"
				+ RichText.colorText(0x9530fd, cardGroups[selectedCard].ends[selectedAmount] + "金币"));

		// The bonus clause is added only when the bonus is positive.
		if (cardGroups[selectedCard].hitPoints[selectedAmount] > 0)
			builder.append("，额外赠送"
					+ RichText.colorText(0x9530fd, cardGroups[selectedCard].hitPoints[selectedAmount] + "金币"));

		tipText = RichText.create(builder.toString(), leftArea.getWidth());
	}

	@Override
	public void notify(int id, Object sender) {
		resumeAudio();

		// The message type is in the upper 16 bits of id, and the lower 16 bits are ignored.
		// resumeAudio above runs for every message, including types not handled here.
		switch ((short) (id >> 16)) {
		// 充值请求返回结果
		case 4611:
			(new TextDialog((String) sender, -1, null, -1)).show();
			// Both fields are emptied after every result, whatever its text, through tasks posted
			// to the main thread.
			clearField(serialField);
			clearField(passwordField);
			break;

		default:
			break;
		}
	}

	private void buildLayout() {
		String[][] files = { { "bg_1", "bg_2", "bg_3" }, { "imageLine", "imageCorner" }, { "xialaijian" },
				{ "xieyi", "sure" }, { "xieyi_1", "sure_1" }, { "card", "pay" }, { "card_1", "pay_1" },
				{ "chakanxiangqing" }, { "chakanxiangqing_1" } };

		images = new Image[files.length][];

		for (int i = 0; i < files.length; i++) {
			images[i] = new Image[files[i].length];
			String prefix = "/image/charge/";

			// Row 0 loads from chat_form, rows 1, 7 and 8 from craft, row 2 from consign, and all
			// other rows from charge.
			if (i == 0)
				prefix = "/image/chat_form/";
			else if (i == 1 || i == 7 || i == 8)
				prefix = "/image/craft/";
			else if (i == 2)
				prefix = "/image/consign/";

			for (int j = 0; j < files[i].length; j++)
				images[i][j] = PickCache.getInstance().getImage(prefix + files[i][j] + ".png");
		}

		backgroundImage = Image.createImage(640, 384);

		Graphics g = backgroundImage.getGraphics();

		g.drawImage(images[0][0], 0, 0, (Graphics.TOP | Graphics.LEFT));
		g.drawImage(images[0][1], 0, 384, (Graphics.BOTTOM | Graphics.LEFT));
		g.drawImage(images[0][2], 0, 0, (Graphics.TOP | Graphics.LEFT));

		frameRect = new ShortBox(63, 0, 577, 384);

		// 框
		UiHelper.drawRectBorder(g, frameRect);

		// With the frame at x 63 and width 577, leftArea is x 73, y 6, width 346 - 20 = 326,
		// height 260; rightArea is x 419, y 30, width 230 - 20 = 210, height 315.
		leftArea = new ShortBox(frameRect.getX() + 10, frameRect.getY() + 6, (frameRect.getWidth()) * 3 / 5 - 20, 260);
		rightArea = new ShortBox(frameRect.getX() + frameRect.getWidth() * 3 / 5 + 10, frameRect.getY() + 30,
				(frameRect.getWidth()) * 2 / 5 - 20, 315);

		UiHelper.fillColorRect(g, rightArea.getX(), rightArea.getY(), rightArea.getWidth(), rightArea.getHeight(), 0);

		UiHelper.drawTiledRegion(g, images[1][0], 0, 0, images[1][0].getWidth(), images[1][0].getHeight(),
				rightArea.getWidth() - 4, rightArea.getX() + 2, rightArea.getY() + 45, 0);

		UiHelper.drawRoundFrame(g, rightArea.getX(), rightArea.getY(), rightArea.getWidth(), rightArea.getHeight(),
				images[1][1]);
	}

	private void buildControls() {
		Image enableImage;
		Image normalImage;
		Image disableImage;

		ArrayList widgets = new ArrayList();
		ArrayList buttons = new ArrayList();

		// 左边切换按钮列表
		for (int i = 0; i < 2; i++) {
			// Two tabs are stacked from y 53, one button height plus 20 apart; each hit box grows
			// 10 pixels above and below, which fills that gap.
			ImageButton button = new ImageButton();
			button.setImages(images[5][i], images[6][i], images[6][i]);
			button.setPosition(0, 53 + (button.getHeight2() + 20) * i);

			button.setBounds2(button.getLeft(), button.getTop() - 10, button.getWidth2(), button.getHeight2() + 20);
			button.setIconId(i);

			button.setClickListener(new SubmitListener(this,button));

			buttons.add(button);
		}

		// 放入列表
		widgets.add(new ItemContainer(buttons));

		// 关闭
		enableImage = PickCache.getInstance().getImage("/image/dialog/X_1");
		normalImage = PickCache.getInstance().getImage("/image/dialog/X_2");
		disableImage = enableImage;
		closeButton = new ImageButton();
		closeButton.setImages(enableImage, normalImage, disableImage);

		closeButton.setPosition(640 - enableImage.getWidth(), 0);

		closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24,
				closeButton.getHeight2() + 24);

		closeButton.setClickListener(new CloseListener2(this));

		widgets.add(closeButton);

		// The card and amount selectors take the first two quarter rows of the left area at 240
		// wide, and their painters draw in the lower half of each row.
		ImageWidget widget = new ImageWidget(leftArea.getX(), leftArea.getY(), 240, leftArea.getHeight() / 4);
		widget.setIconRenderer(new CardNamePainter(this,widget));

		widget.setClickListener(new CardMenuListener(this,widget));

		widgets.add(widget);

		widget = new ImageWidget(leftArea.getX(), leftArea.getY() + leftArea.getHeight() / 4, 240,
				leftArea.getHeight() / 4);
		widget.setIconRenderer(new AmountPainter(this,widget));

		widget.setClickListener(new AmountMenuListener(this,widget));

		widgets.add(widget);

		// serialField and passwordField stay null until this task runs on the main thread.
		runOnMain(new InitFieldsAction(this));

		// 左下角用户协议
		widget = new ImageWidget();
		widget.setImages(images[3][0], images[4][0], images[3][0]);
		widget.setPosition(leftArea.getX(),
				frameRect.getY() + frameRect.getHeight() - widget.getHeight2() - 10);
		widget.setClickListener(new AgreementListener2(this,widget));

		widgets.add(widget);

		// 确认支付
		widget = new ImageWidget();
		widget.setImages(images[3][1], images[4][1], images[3][1]);
		widget.setPosition(leftArea.getX() + leftArea.getWidth() - widget.getWidth2(), frameRect.getY()
				+ frameRect.getHeight() - widget.getHeight2() - 10);
		widget.setClickListener(new ConfirmPayListener2(this,widget));

		widgets.add(widget);

		// 反馈
		widget = new ImageWidget();
		widget.setImages(images[7][0], images[8][0], images[7][0]);
		widget.setPosition(rightArea.getX() + (rightArea.getWidth() - widget.getWidth2()) / 2,
				rightArea.getY() + rightArea.getHeight() - widget.getHeight2() - 20);
		widget.setClickListener(new FeedbackListener2(this,widget));

		widgets.add(widget);

		// 建立列表
		itemList = new ItemContainer(widgets);
	}

	/**
	 * buildLayout must run first, because the controls read images, frameRect, leftArea and
	 * rightArea.
	 */
	private RechargeScreen() {
		buildLayout();
		buildControls();
	}

	public static RechargeScreen getInstance() {
		if (instance == null)
			instance = new RechargeScreen();

		return instance;
	}
}
