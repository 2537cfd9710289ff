/*
 * Builds a bank menu of two or three tabs, depending on mode, plus a close button, each wired to
 * its own listener. The constructor stores mode before building because buildLayout reads it to
 * choose the tab count. The listeners read mode, itemPanel and parentScreen through package
 * access. notify does nothing; the tab listeners register the new screens, not this menu, as
 * callbacks.
 */
package com.app.menu.panel;

import com.app.cache.PickCache;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class BankMenu extends BaseMenu implements Listener {

    ItemContainer itemPanel;
    private Image[][] icons;
    BaseScreen parentScreen;
    
    /**
     * Passed to the BagScreen and DepositScreen and to the op20 request; only the value 2 adds the
     * third tab.
     */
    byte mode;

    public BankMenu(BaseScreen callback, byte mode) {
        super(callback);
        this.mode = mode;
        loadIcons();
        buildLayout();
    }
    
    private void loadIcons() {
        String[][] res = new String[][] { {"quchu_1", "cunru_1", "jilu_1"}, {"quchu", "cunru", "jilu"}};
        icons = new Image[res.length][];
        for(int i = 0; i < res.length; i++) {
            icons[i] = new Image[res[i].length];
            for(int j = 0; j< res[i].length; j++) {
                icons[i][j] = PickCache.getInstance().getImage("/image/label/"+res[i][j]+".png");
            }
        }
    }
    
    private void buildLayout() {
        int iw = icons[0][0].getWidth();
        int startX = 294 - (iw * 5 / 2);
        
        ArrayList items = new ArrayList();
        // With mode 2, three tabs are built; with any other mode, only the first two icon columns
        // are used.
        int amount = 2;
        if(mode == 2) {
            amount = 3;
        }
        for(int i = 0; i < amount; i++) {
            ImageWidget item = new ImageWidget();
            item.setImages(icons[0][i], icons[1][i], icons[1][i]);
            item.setPosition(startX + i * (iw + 13), 4);
            item.setIconId(i);
            
            item.setClickListener(new BankMenuItemListener(this, item));
            items.add(item);
        }
        
        Image imgX1 = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image imgX2 = PickCache.getInstance().getImage("/image/dialog/X_2");
        ImageButton closeButton = new ImageButton();
        closeButton.setImages(imgX1, imgX2, imgX1);
        closeButton.setPosition(640 - imgX1.getWidth(), 0);
        // Same enlargement of the close button's hit area as in the other menus: back 12 on the
        // left and top, with 24 more width and height.
        closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
        closeButton.setClickListener(new BankDialogCloseListener(this, closeButton));
        
        ArrayList mainItems = new ArrayList();
        itemPanel = new ItemContainer(items);
        mainItems.add(itemPanel);
        mainItems.add(closeButton);
        setItems(mainItems);
    }
    
    @Override
    public void notify(int notifyID, Object data) {
    }

    @Override
    public void setCallbackScreen(BaseScreen callback) {
        parentScreen = callback;
    }

    @Override
    public void selectItem(int itemId) {
        itemPanel.setSelectedIndex(itemId);
    }
    
    public BaseScreen getParentScreen() {
        return parentScreen;
    }

    /**
     * Casts itemPanel's focused item to ImageWidget, so a tab widget must have focus; returns the
     * 0-based id set in buildLayout.
     */
    public int getSelectedIconId() {
        ImageWidget w = (ImageWidget) itemPanel.getFocusedItem();
        return w.getIconId();
    }
}
