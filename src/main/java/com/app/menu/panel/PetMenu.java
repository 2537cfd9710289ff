/*
 * Builds the pet submenu. The constructor loads two rows of label icons, then lays out three
 * ImageWidget buttons wired to PetButtonListener and a close ImageButton wired to
 * ExitDialogListener2, all in the item list handed to setItems. Button 2's request returns through
 * notify, which resumes audio and, for a successful response of kind 3841, swaps the callback
 * screen for a PetListScreen built from the response context. setCallbackScreen only records the
 * parent screen that the close listener re-shows.
 */
package com.app.menu.panel;

import com.app.cache.PickCache;
import com.app.ui.dialog.TextDialog;
import com.app.pet.breed.PetListScreen;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

/**
 * 宠物菜单
 *
 * 宠物二级菜单。包含3个宠物功能按钮：
 * - 宠物（索引0）：打开宠物详情界面
 * - 技能（索引1）：打开宠物技能界面
 * - 管理（索引2）：通过 ItemHandler2 发送请求，结果经 notify 返回
 *
 * 使用ItemContainer管理按钮容器，ImageWidget渲染
 * 按钮图标，ExitDialogListener2处理关闭。
 */
public class PetMenu extends BaseMenu implements Listener {

    /**
     * 标签图片数组
     * icons[0][i]: 普通状态图标 {chongwu_1, jineng_1, guanli_1}
     * icons[1][i]: 高亮/选中状态图标 {chongwu, jineng, guanli}
     */
    private Image[][] icons;

    /** 按钮容器 */
    private ItemContainer listView;

    /** 父屏幕引用，用于关闭时恢复父屏幕显示 */
    BaseScreen parent2;

    /**
     * 构造函数
     *
     * @param screen 父屏幕
     */
    public PetMenu(BaseScreen screen) {
        // Icons must be loaded before the UI is built, because detachItems reads icons[0][0] for
        // the button width.
        super(screen);
        // 加载图标
        selectFirstIfNone();
        // 构建UI
        detachItems();
    }

    /**
     * 加载按钮图标图片
     */
    private void selectFirstIfNone() {
        // Row 0 holds the normal images and row 1 the highlighted ones. Both rows need at least
        // three entries, because detachItems indexes 0 to 2.
        String[][] names = new String[][]{{"chongwu_1", "jineng_1", "guanli_1"}, {"chongwu", "jineng", "guanli"}};
        this.icons = new Image[names.length][];
        for (int row = 0; row < names.length; ++row) {
            this.icons[row] = new Image[names[row].length];
            for (int col = 0; col < names[row].length; ++col) {
                this.icons[row][col] = PickCache.getInstance().getImage("/image/label/" + names[row][col] + ".png");
            }
        }
    }

    /**
     * 构建菜单UI
     */
    private void detachItems() {
        int width = this.icons[0][0].getWidth();
        // Places the first button 2.5 icon widths left of x=294. For example, width 40 gives
        // startX 194, and with the 13-pixel gap the buttons sit at x=194, 247 and 300.
        int startX = 294 - width * 5 / 2;
        ArrayList buttons = new ArrayList();

        for(int index = 0; index < 3; ++index) {
            ImageWidget button = new ImageWidget();
            button.setImages(this.icons[0][index], this.icons[1][index], this.icons[1][index]);
            button.setPosition((width + 13) * index + startX, 4);
            button.setIconId(index);
            button.setClickListener(new PetButtonListener(this, button));
            buttons.add(button);
        }

        Image closeIcon = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image closePressed = PickCache.getInstance().getImage("/image/dialog/X_2");
        ImageButton closeButton = new ImageButton();
        closeButton.setImages(closeIcon, closePressed, closeIcon);
        closeButton.setPosition(640 - closeIcon.getWidth(), 0);
        // Grows the close button's hit area by 12 pixels on every side; a 30-wide icon gets a
        // 54-wide hit box starting 12 pixels left of the icon.
        closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
        closeButton.setClickListener(new ExitDialogListener2(this, closeButton));
        ArrayList items = new ArrayList();
        // Only the three tab buttons go into listView, which selectItem indexes; the close button
        // sits beside it in the menu items.
        this.listView = new ItemContainer(buttons);
        items.add(this.listView);
        items.add(closeButton);
        this.setItems(items);
    }

    /**
     * 通知回调
     *
     * type 高16位为 3841 时：
     * - 低8位为0 (成功): 隐藏回调屏幕，打开 PetListScreen(context)
     * - 否则 (失败): 弹出 TextDialog 显示错误消息
     */
    @Override
    public void notify(int type, Object context) {
        BaseScreen.resumeAudio();
        // The low 8 bits hold the status and bits 16 and up hold the kind. For example, type
        // 0x0F010000 gives kind 3841 and ok 0, so the PetListScreen opens.
        byte ok = (byte) type;
        short kind = (short) (type >> 16);
        switch(kind) {
            // On failure, context is cast to the error String for the dialog. Any other kind is
            // ignored apart from the audio resume above.
            case 3841:
                if (ok == 0) {
                    this.callbackScreen.hide();
                    (new PetListScreen(context)).show();
                } else {
                    (new TextDialog((String)context, -1, null, -1)).show();
                }
            default:
        }
    }

    /**
     * 设置回调屏幕
     */
    @Override
    public void setCallbackScreen(BaseScreen screen) {
        // Stores the screen in parent2 only; callbackScreen itself is not changed here.
        this.parent2 = screen;
    }

    /**
     * 选中指定按钮
     */
    @Override
    public void selectItem(int index) {
        // index picks one of the three tab buttons held in listView.
        this.listView.setSelectedIndex(index);
    }
}
