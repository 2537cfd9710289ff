/*
 * Builds the shop submenu with the same layout as PetMenu: three tab buttons made from two icon
 * rows, each wired to TradeTabAction, and a close button wired to TradeCloseAction. notify treats
 * every callback as a result to show. It resumes audio, hides the callback screen if one is set,
 * and opens an ItemShopScreen on the Inventory passed as context, handing it the parent screen
 * stored by setCallbackScreen.
 */
package com.app.menu.panel;

import com.app.cache.PickCache;
import com.app.f.item.Inventory;
import com.app.camp.ui.ItemShopScreen;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

/**
 * 商店二级菜单
 *
 * 继承 BaseMenu，三个按钮（购买/出售/回购），
 * 收到通知数据后打开 ItemShopScreen。
 */
public class ShopMenu2 extends BaseMenu implements Listener {

    /** 标签图片: [0][i]=普通图标 {goumai_1,chushou_1,huigou_1}, [1][i]=高亮图标 */
    private Image[][] icons;

    /** 容器组件 */
    private ItemContainer listView;

    /** 父屏幕引用 */
    BaseScreen parent3;

    /**
     * 构造函数
     */
    public ShopMenu2(BaseScreen screen) {
        super(screen);
        // Icons must load first, because detachItems reads icons[0][0] and sizes its loop by
        // icons[0].length.
        this.selectFirstIfNone();
        this.detachItems();
    }

    /**
     * 加载按钮图标
     */
    private void selectFirstIfNone() {
        String[][] names = new String[][]{{"goumai_1", "chushou_1", "huigou_1"}, {"goumai", "chushou", "huigou"}};
        this.icons = new Image[names.length][];

        for(int row = 0; row < names.length; ++row) {
            this.icons[row] = new Image[names[row].length];

            for(int col = 0; col < names[row].length; ++col) {
                this.icons[row][col] = PickCache.getInstance().getImage("/image/label/" + names[row][col] + ".png");
            }
        }
    }

    /**
     * 构建菜单UI
     */
    private void detachItems() {
        int width = this.icons[0][0].getWidth();
        // Button i sits at (w+13)*i + 294 - 2.5w for icon width w; for example, w=40 gives x=194,
        // 247 and 300.
        int startX = 294 - width * 5 / 2;
        ArrayList buttons = new ArrayList();

        // Unlike PetMenu, the button count follows icons[0].length rather than a fixed 3.
        for(int i = 0; i < this.icons[0].length; ++i) {
            ImageWidget item = new ImageWidget();
            item.setImages(this.icons[0][i], this.icons[1][i], this.icons[1][i]);
            item.setPosition((width + 13) * i + startX, 4);
            item.setIconId(i);
            buttons.add(item);
            item.setClickListener(new TradeTabAction(this, item));
        }

        Image closeIcon = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image closePressed = PickCache.getInstance().getImage("/image/dialog/X_2");
        ImageButton closeButton = new ImageButton();
        closeButton.setImages(closeIcon, closePressed, closeIcon);
        closeButton.setPosition(640 - closeIcon.getWidth(), 0);
        // Widens the close button's hit area by 12 pixels on each side.
        closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
        closeButton.setClickListener(new TradeCloseAction(this, closeButton));
        ArrayList items = new ArrayList();
        this.listView = new ItemContainer(buttons);
        items.add(this.listView);
        items.add(closeButton);
        this.setItems(items);
    }

    /**
     * 通知回调
     * 收到数据后隐藏回调屏幕并打开 ItemShopScreen
     */
    @Override
    public void notify(int type, Object context) {
        // Neither type nor context is checked, so context must be an Inventory or the cast throws
        // ClassCastException.
        BaseScreen.resumeAudio();
        if (this.callbackScreen != null) {
            this.callbackScreen.hide();
        }

        ItemShopScreen shop = new ItemShopScreen((Inventory)context);
        shop.show();
        shop.showDetail(this.parent3);
    }

    /**
     * 设置回调屏幕
     */
    @Override
    public void setCallbackScreen(BaseScreen screen) {
        // Only parent3 is set here; notify later passes it to ItemShopScreen.showDetail.
        this.parent3 = screen;
    }

    /**
     * 选中对应标签页
     */
    @Override
    public void selectItem(int index) {
        this.listView.setSelectedIndex(index);
    }
}
