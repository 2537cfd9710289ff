package com.app.guild.ui;

import com.app.data.record.CodeTable;
import com.app.data.record.SettingsTable;
import com.app.ui.dialog.AbstractDialog;
import com.app.ui.dialog.TextDialog;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.net.PacketHandler;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 组织内： 权限设置对话框
public class PermissionScreen extends AbstractDialog implements Listener,
		ArrowListener {

	ImageWidget menu; // 确 定 按 钮
	TextDialog confirmDialog; // 确 认 对 话 框

	private RichText titleLabel; // 标 题 标 签
	private ScrollableItemContainer optionList; // 权 限 列 表
	String[][] optionValues; // 各 权 限 的 可 选 值 列 表
	RichText[][] optionLabels; // 各 权 限 名 和 当 前 值 的 富 文 本
	byte[] optionIndexes; // 各 权 限 当 前 选 择 的 值 的 索 引
	Image[][] buttonImages; // 按 钮 图 片 集 合
	private byte selectedValue; // 当 前 所 选 择 的 职 务
	private String selectedName; // 当 前 所 选 择 的 职 务 名 称

	private ShortBox optionsFrame; // 标 题 区 域
	private ShortBox listFrame; // 权 限 名 称 和 权 限 选 项 区 域

	// 加 载 按 钮 图 片
	private void loadImages() {
		// Group 0 is the confirm button's normal image, group 1 its active image, and group 2 the
		// arrow pair used by every option row.
		String[][] names = {
				// 确定按钮：普通状态
				{ "queding" },
				// 确定按钮：激活状态
				{ "queding_1" },
				// 权限列表的箭头图片
				{ "jiantou", "jiantou_2" }, };
		buttonImages = new Image[names.length][];
		for (int i1 = 0; i1 < names.length; i1++) {
			buttonImages[i1] = new Image[names[i1].length];
			for (int i2 = 0; i2 < names[i1].length; i2++) {
				String folder = "/image/dialog/";
				// Only the arrow group (index 2) loads from the guild folder. The button images
				// load from the dialog folder.
				if (i1 == 2)
					folder = "/image/guild/";
				buttonImages[i1][i2] = ResourceLoader.getInstance().loadImage(
						folder + names[i1][i2] + ".png");
			}
		}
	}

	// 布局对话框的图片和文本元素
	private void layoutWidgets() {
		loadImages();

		// 创建标题富文本
		titleLabel = RichText.create("/c权限设置", 482);
		// The title height follows the line count of the title wrapped at 482 px.
		int labelH = titleLabel.getLineCount() * ScreenMetrics.fontHeight;
		
		int itemH = 40;//权限列表项的高度
		// The list shows at most four 40 px rows. Fewer options shrink it, so 3 options give 120
		// px.
		int listH = 4 * itemH;
		if(optionLabels.length<=4)
			listH = optionLabels.length * itemH;
		
		// Height is 20 + title + list + 42. With a one-line title of height f and four rows, that
		// is 222 + f, centred in a 384 px tall area.
		int dialogH = 20 + (labelH + listH) ;
		// 对话框的高度
		dialogH += 8 + 4 + 30;
		// The dialog spans x 70 to 570, centred on the 640 px wide screen.
		bounds = new ShortBox(70, (384 - dialogH) / 2, 500, dialogH);

		// 标题区域
		optionsFrame = new ShortBox(bounds.getX() + 4 + 5, bounds.getY() + 4
				+ 5, 482, labelH);
		// 权限列表区域
		listFrame = new ShortBox(bounds.getX() + 4 + 5, optionsFrame.getY()
				+ optionsFrame.getHeight() + 10 + 2, 482, listH);
		// 分隔图片
		Graphics buf = createBuffer();
		UiHelper.drawTiledRegion(buf, dividerImage, 0, 0, dividerImage
				.getWidth(), dividerImage.getHeight(), (482 + 12),
				3, listFrame.getY() - bounds.getY() - 5 - 2, 0);
		// 创建确定按钮
		menu = new ImageWidget();
		menu.setImages(buttonImages[0][0], buttonImages[1][0], buttonImages[1][0]);
		// The button is centred horizontally on the 640 px screen.
		menu.setPosition((640 - buttonImages[0][0].getWidth()) / 2, bounds
				.getY()
				+ labelH + listH + 40 - 18);
		
		menu.setIconId(-1);
		// The confirm button does not send anything itself. It opens a confirmation dialog first.
		menu.setClickListener(new ConfirmAction(this));

	}

	// 创 建 权 限 项 列 表
	private void buildOptionList() {
		ArrayList<ImageButton2> d = new ArrayList<ImageButton2>();
		
		// Each option takes five cells: name, left arrow, value, right arrow and a trailing cell.
		// Row is i1 / 5 and column is i1 % 5, the same split that the painter and arrow action
		// apply.
		for (int i1 = 0; i1 < optionLabels.length * 5; i1++) {
			ImageButton2 c = new ImageButton2();
			c.setIconId(i1);
			if (i1 % 5 == 0) {
				// Rows are 40 px apart to match itemH in layoutWidgets.
				c.setBounds(listFrame.getX(), listFrame.getY() + (i1 / 5) * 40,
						200, 40);
			}
			// 向左箭头
			else if (i1 % 5 == 1) {
				c.setImages(buttonImages[2][0], buttonImages[2][1],
						buttonImages[2][1]);
				c.setBounds(listFrame.getX() + 150, listFrame.getY()
						+ (i1 / 5) * 40, 110, 40);
			}
			// 选项文本
			else if (i1 % 5 == 2) {
				c.setBounds(listFrame.getX() + 260, listFrame.getY()
						+ (i1 / 5) * 40, 110, 40);
			}
			// 向右箭头
			else if (i1 % 5 == 3) {
				c.setBounds(listFrame.getX() + 370, listFrame.getY()
						+ (i1 / 5) * 40, 110, 40);
			} else if (i1 % 5 == 4) {
				c.setBounds(listFrame.getX() + 480, listFrame.getY()
						+ (i1 / 5) * 40, 100, 40);
			}
			c.setIconRenderer(new OptionItemPainter(this, c));
			c.setClickListener(new OptionArrowAction(this, c));
			d.add(c);
		}
		optionList = new ScrollableItemContainer(d);
		optionList.setBounds(listFrame.getX() - 5, listFrame.getY() - 5,
				listFrame.getWidth() + 10, listFrame.getHeight() + 10);
		optionList.setVisibleCount(5);
		optionList.setDirection((byte) 0);

		// listFrame and menu must already exist, so this only works after layoutWidgets.
		widgetList.add(optionList);
		widgetList.add(menu);
		addCloseButton();
		widgets = new ItemContainer(widgetList);
	}

	/**
	 * 接收 PacketHandler 传来的封包数据
	 */
	@Override
	public void notify(int type, Object value) {
		setShown(true);
		BaseScreen.resumeAudio();

		byte result = (byte) type;
		// The high 16 bits carry the packet id and the low byte carries the result, where 0 means
		// success.
		short packetId = (short) (type >> 16);
		switch (packetId) {
		case 0x1333:// 请求信息返回
			if (result == 0) {
				// 根据服务器传来的信息，设置控件和供显示的相关数组
				Object[] data = (Object[]) value;
				// data[0] goes through its string form, so any boxed number parses, but it must
				// fit a byte.
				this.selectedValue = Byte.parseByte(String.valueOf(data[0]));
				this.selectedName = SettingsTable.getInstance().nameOf(
						this.selectedValue);

				CodeTable cd = CodeTable.getInstance();
				// codes and values are parallel. codes.length sets the option count, and values
				// must be at least as long.
				byte[] codes = (byte[]) data[1];
				int[] values = (int[]) data[2];
				// The title's own values, which the arrows edit and the confirm sends.
				SettingsTable.getInstance().values = values;
				this.optionLabels = new RichText[codes.length][2];
				this.optionIndexes = new byte[codes.length];
				this.optionValues = new String[codes.length][];
				for (int i = 0; i < codes.length; i++) {
					this.optionIndexes[i] = cd.indexOf(codes[i], values[i]);
					this.optionValues[i] = cd.entriesOf(codes[i], values[i]);
					// The wrap width is the text width + 1, so each label stays on one line.
					this.optionLabels[i][0] = RichText.create(cd
							.nameOf(codes[i]), ScreenMetrics.font
							.stringWidth(cd.nameOf(codes[i])) + 1);
					this.optionLabels[i][1] = RichText.create(cd.entryOf(
							codes[i], values[i]), ScreenMetrics.font
							.stringWidth(cd.entryOf(codes[i], values[i])) + 1);
				}
			}
			// show() rebuilds the layout from the arrays, once they have been filled.
			if (this.optionLabels != null)
				show();
			break;
		case 0x1335:// 设置信息返回
			String msg = (String) value;
			TextDialog tx = new TextDialog(msg, -1, this, 0);
			tx.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 屏幕绘制操作： 对话框背景图、富文本字符串，控件，滚动条
	 */
	@Override
	public void draw(Graphics g) {
		g.drawImage(buffer, bounds.getX(), bounds.getY(), Graphics.TOP
				| Graphics.LEFT);

		titleLabel.drawLines(g, optionsFrame.getX(), optionsFrame.getY(),
				0, 1,
				ScreenMetrics.fontHeight, 0xffffff);

		widgets.paint(g);

		short x0 = listFrame.getX();
		int x1 = x0 + listFrame.getWidth();
		short y0 = listFrame.getY();
		short h = listFrame.getHeight();
		int y1 = optionList.getScrollRange();
		UiHelper.drawArrowBar(g, x1, y0, h, h + y1, h, -optionList.offsetY);
	}

	/**
	 * 权限设置确认后： 向服务器传送数据
	 */
	@Override
	public boolean onArrowEvent(Arrow a, int eventType) {
		// -2 is the event id ConfirmAction gives its dialog, so only the confirmation reply sends
		// settings.
		if (eventType == -2) {
			confirmDialog.hide();

			// The values come from SettingsTable, which OptionArrowAction updates on every arrow
			// press.
			byte[] codes = SettingsTable.getInstance().codes;
			int[] values = SettingsTable.getInstance().values;
			// Audio stays paused until notify receives the reply and resumes it.
			BaseScreen.pauseAudio();
			PacketHandler.getInstance().setCallback(this);
			PacketHandler.getInstance().sendByteArrays(
					this.selectedValue, codes, values);
		}

		return false;
	}

	/**
	 * 显 示 权 限 设 置 对 话 框 ： 先 布 局 控 件 ， 再 创 建 权 限 项 列 表
	 */
	@Override
	public void show() {

		// Layout must run first, because buildOptionList reads listFrame and menu.
		this.layoutWidgets();
		this.buildOptionList();

		super.show();
	}

}
