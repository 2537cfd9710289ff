/*
 * Builds a two-tab bar for one crafting function chosen by craftType, with a function tab, a help
 * tab and a close button. The constructor must load the tab images before building the widgets,
 * because the widgets read their sizes from those images. CraftTabAction reads craftType and
 * closeListener to open the matching screen. notify receives the reply to the craftType 12
 * request. On success it hides closeListener and opens a BreedScreen; otherwise it shows the
 * returned message.
 */
package com.app.menu.panel;

import com.app.cache.PickCache;
import com.app.pet.breed.BreedScreen;
import com.app.font.UiHelper;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

// 功 能 菜 单 界 面 ：
// 用 来 存 放 制 造 / 强 化 / 附 魔 等 功 能 及 帮 助 的 标 签
public class CraftScreen extends ItemContainer implements Listener,
		ArrowListener {

	/**
	 * 功能类型：制作，强化，附魔等
	 */
	int craftType;

	/**
	 * 标签选择项列表
	 */
	ItemContainer listPanel;

	/**
	 * 标签界面容器
	 */
	BaseScreen craftMenu;

	/**
	 * 标签图片数组
	 */
	private Image[][] tabImages;

	/**
	 * 标签关闭后的回调接口
	 */
	public BaseScreen closeListener;

	/**
	 * 初始化菜单
	 *
	 * @param l
	 *            回调接口
	 */
	public CraftScreen(BaseScreen l, int t) {
		closeListener = l;
		craftType = t;
		// Must run before detachItems, which reads tabImages.
		selectFirstIfNone();
		detachItems();
	}

	/**
	 * 按功能类型加载标签图片
	 */
	private void selectFirstIfNone() {
		// Row 0 holds the normal images and row 1 the active ones; each row lists the function tab
		// and then the help tab.
		String[][] tabImageNames = null;

		switch (craftType) {
		// 制 造
		case 2:
			tabImageNames = new String[][] { { "zhizuo_1", "bangzhu_1" },
					{ "zhizuo", "bangzhu" }, };
			break;
		// 强 化
		case 3:
			tabImageNames = new String[][] { { "qianghua_1", "bangzhu_1" },
					{ "qianghua", "bangzhu" }, };
			break;
		// 附 魔
		case 4:
			tabImageNames = new String[][] { { "fumo_1", "bangzhu_1" },
					{ "fumo", "bangzhu" }, };
			break;
		// 升 级
		case 5:
			tabImageNames = new String[][] { { "shengji_1", "bangzhu_1" },
					{ "shengji", "bangzhu" }, };
			break;
		// 合 成
		case 6:
			tabImageNames = new String[][] { { "hecheng_1", "bangzhu_1" },
					{ "hecheng", "bangzhu" }, };
			break;
		// 精 炼
		case 7:
			tabImageNames = new String[][] { { "jinglian_1", "bangzhu_1" },
					{ "jinglian", "bangzhu" }, };
			break;
		// 套 装
		case 8:
			tabImageNames = new String[][] {
					{ "taozhuanghua_1", "bangzhu_1" },
					{ "taozhuanghua", "bangzhu" }, };
			break;
		// 返 制
		case 12:
			tabImageNames = new String[][] { { "fanzhi_1", "bangzhu_1" },
					{ "fanzhi", "bangzhu" }, };
			break;
		// craftType must match one of the cases above; otherwise tabImageNames stays null and the
		// length read below throws a NullPointerException.
		default:
			break;
		}

		tabImages = new Image[tabImageNames.length][];
		for (int i1 = 0; i1 < tabImageNames.length; i1++) {
			tabImages[i1] = new Image[tabImageNames[i1].length];
			for (int i2 = 0; i2 < tabImageNames[i1].length; i2++)
				tabImages[i1][i2] = PickCache.getInstance().getImage(
						"/image/craft/" + tabImageNames[i1][i2] + ".png");
		}
	}

	/**
	 * 创建标签按钮和关闭按钮
	 */
	private void detachItems() {

		int tabWidth = tabImages[0][0].getWidth();
		ArrayList<ImageWidget> tabs = new ArrayList<ImageWidget>();
		for (int i1 = 0; i1 < tabImages[0].length; i1++) {
			ImageWidget c = new ImageWidget();

			c.setImages(tabImages[0][i1], tabImages[1][i1], tabImages[1][i1]);
			// Tabs start at x = 30 with a stride of the first image's width plus 13; a width of
			// 100 puts the help tab at x = 143.
			c
					.setPosition(30 + (tabWidth + 13) * i1,
							4);
			// 标记元素所在位置序号
			c.setIconId(i1);
			// CraftTabAction switches on eventType, with 0 for the function tab and 1 for help,
			// matching these icon ids.
			c.setClickListener(new CraftTabAction(this, c));
			tabs.add(c);
		}
		// 关闭按钮(X)
		Image closeImage = PickCache.getInstance().getImage("/image/dialog/X_1");
		Image closePressedImage = PickCache.getInstance().getImage("/image/dialog/X_2");
		ImageButton d = new ImageButton();
		d.setImages(closeImage, closePressedImage, closeImage);
		// Places the button flush with the right edge of a 640-pixel-wide screen, at the top.
		d.setPosition(640 - closeImage.getWidth(), 0);
		// Enlarges the close button's bounds by 12 pixels on each side of its image.
		d.setBounds2(d.getLeft() - 12, d.getTop() - 12, d.getWidth2() + 24, d
				.getHeight2() + 24);
		d.setClickListener(new ExitDialogListener(this, d));

		ArrayList items = new ArrayList();

		// listPanel holds only the tabs, so selectTab indexes tabs directly without counting the
		// close button.
		listPanel = new ItemContainer(tabs);
		items.add(listPanel);
		items.add(d);
		this.setItems(items);
	}

	/**
	 * 接收 ItemHandler2 传来的封包数据
	 *
	 * @param type
	 *            封包类型
	 * @param value
	 *            从服务器返回的BreedScreen类构造函数所需的Object[]，或错误信息
	 */
	@Override
	public void notify(int type, Object value) {
		// 解除挂起
		BaseScreen.resumeAudio();

		// The low byte of type is the result code, and the upper 16 bits are the packet id.
		byte result = (byte) type;
		short packetId = (short) (type >> 16);
		switch (packetId) {
		// Answers the craftType 12 request that CraftTabAction sends through ItemHandler2; on
		// success value is BreedScreen's argument array, otherwise an error message string.
		case 0xF55:

			if (result == 0) {
				// 关闭当前界面
				if (closeListener != null) {
					closeListener.hide();
				}
				BreedScreen c = new BreedScreen((Object[]) value);
				c.show();
			} else
				UiHelper.openFormDialog((String) value);
			break;
		default:
			break;
		}
	}

	// 标签回调
	@Override
	public boolean onArrowEvent(Arrow a, int eventType) {
		// Tab clicks go to CraftTabAction, so this listener always returns false.
		return false;
	}

	/**
	 * 设 置 当 前 界 面 选 中 的 标 签
	 *
	 * @param idx
	 *            选项索引
	 */
	public void selectTab(int idx) {
		// idx counts tabs from 0, with the function tab first.
		listPanel.setSelectedIndex(idx);
	}

}
