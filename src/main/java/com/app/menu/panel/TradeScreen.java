package com.app.menu.panel;

import com.app.cache.PickCache;
import com.app.f.item.ShopItemList;
import com.app.camp.ui.ShopGridScreen;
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

// 商 店 菜 单 界 面 ：
// 用 来 存 放 购 买 、 寄 卖 、 管 理 、 帮 助 标 签
public class TradeScreen extends ItemContainer implements Listener,
		ArrowListener {

	/**
	 * 标签选择项列表（购买，寄卖，管理，帮助）
	 */
	ItemContainer listPanel;

	/**
	 * 标签界面容器
	 */
	BaseScreen tradeMenu;

	/**
	 * 标签图片数组
	 */
	private Image[][] tabImages;

	/**
	 * 标签关闭后的回调接口
	 */
	BaseScreen closeListener;

	/**
	 * 初始化菜单
	 *
	 * @param l
	 *            回调接口
	 */
	public TradeScreen(BaseScreen l) {
		// closeListener is the screen hidden when a tab opens or the menu closes.
		closeListener = l;

		// Despite its name, this loads the tab images. It must run before detachItems, which reads
		// tabImages.
		selectFirstIfNone();
		detachItems();
	}

	/**
	 * 加载标签图片
	 */
	private void selectFirstIfNone() {
		// Row 0 holds the normal images and row 1 the active ones. The four columns define tabs 0
		// to 3 in order.
		String[][] tabImageNames = { { "goumai_1", "jimai_1", "guanli_1",
				"bangzhu_1" }, { "goumai", "jimai", "guanli", "bangzhu" }, };
		tabImages = new Image[tabImageNames.length][];

		for (int i1 = 0; i1 < tabImageNames.length; i1++) {
			tabImages[i1] = new Image[tabImageNames[i1].length];
			for (int i2 = 0; i2 < tabImageNames[i1].length; i2++)
				tabImages[i1][i2] = PickCache.getInstance()
						.getImage("/image/consign/" + tabImageNames[i1][i2] + ".png");
		}
	}

	/**
	 * 创建标签按钮和关闭按钮
	 */
	private void detachItems() {

		// Tabs are spaced tabWidth + 13 and start half of four tab widths left of 281,
		// so a width of 100 gives a start of 81.
		int tabWidth = tabImages[0][0].getWidth();
		// 开始的横坐标
		int startX = 281 - tabWidth * 4 / 2;
		ArrayList<ImageWidget> tabs = new ArrayList<ImageWidget>();
		for (int i1 = 0; i1 < tabImages[0].length; i1++) {
			ImageWidget c = new ImageWidget();

			c.setImages(tabImages[0][i1], tabImages[1][i1], tabImages[1][i1]);
			c.setPosition(startX + (tabWidth + 13) * i1, 4);
			// 标记元素所在位置序号
			c.setIconId(i1);
			c.setClickListener(new TradeMenuAction(this, c));
			tabs.add(c);
		}

		// 关闭按钮(X)
		Image closeImage = PickCache.getInstance().getImage("/image/dialog/X_1");
		Image closePressedImage = PickCache.getInstance().getImage("/image/dialog/X_2");
		ImageButton d = new ImageButton();
		d.setImages(closeImage, closePressedImage, closeImage);
		// The close button sits at the top-right of the 640 px screen.
		d.setPosition(640 - closeImage.getWidth(), 0);
		// Its hit area is 12 px larger on each side than the image.
		d.setBounds2(d.getLeft() - 12, d.getTop() - 12, d.getWidth2() + 24,
				d.getHeight2() + 24);
		d.setClickListener(new TradeDialogAction(this, d));

		ArrayList items = new ArrayList();

		// listPanel holds only the tabs, so selectTab indexes follow tab order.
		listPanel = new ItemContainer(tabs);
		items.add(listPanel);
		items.add(d);
		this.setItems(items);
	}

	/**
	 * 接收 GuildHandler 传来的封包数据
	 *
	 * @param type
	 *            封包类型
	 * @param value
	 *            从服务器返回的ShopItemList
	 */
	@Override
	public void notify(int type, Object value) {
		// 解除挂起
		BaseScreen.resumeAudio();

		byte result = (byte) type;
		// The high 16 bits carry the packet id and the low byte carries the result.
		short packetId = (short) (type >> 16);
		switch (packetId) {
		// 商店列表返回
		case 0xe09:
			if (result == 0) {
				// 商品列表
				ShopItemList g = (ShopItemList) value;
				// 设置商店列表
				ShopGridScreen.getInstance().model = g;
				ShopGridScreen.getInstance().show();

			} else {
				String msg = "NPC位置不正确";
				UiHelper.openFormDialog(msg);
			}
			break;
		default:
			break;
		}
	}

	// 标签回调
	@Override
	public boolean onArrowEvent(Arrow a, int eventType) {
		return false;
	}

	/**
	 * 设 置 当 前 界 面 选 中 的 标 签
	 *
	 * @param idx 选项索引
	 */
	public void selectTab(int idx) {
		listPanel.setSelectedIndex(idx);
	}

}
