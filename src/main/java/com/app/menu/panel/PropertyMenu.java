/*
 * Builds a five-tab property menu with a close button, extending ItemContainer directly and
 * keeping its own callbackScreen. Icons load from the property image folder before buildItems
 * runs, because buildItems reads the first icon's width. Each tab gets a PropertyMenuItemListener,
 * which hides callbackScreen before opening a screen.
 */
package com.app.menu.panel;

import com.app.cache.PickCache;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.screen.base.BaseScreen;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class PropertyMenu extends ItemContainer {

    private Image[][] icons;
    
    private ItemContainer itemPanel;
    BaseScreen callbackScreen;
    
    public PropertyMenu(BaseScreen callback) {
        super();
        callbackScreen = callback;
        loadIcons();
        buildItems();
    }
    
    private void loadIcons() {
        String[][] res = new String[][] { {"renwu_1", "beibao_1", "jineng_1", "zhuangtai_1", "huobi_1"}, {"renwu", "beibao", "jineng", "zhuangtai", "huobi"}};
        icons = new Image[res.length][];
        for(int i = 0; i < res.length; i++) {
            icons[i] = new Image[res[i].length];
            for(int j = 0; j< res[i].length; j++) {
                icons[i][j] = PickCache.getInstance().getImage("/image/property/"+res[i][j]+".png");
            }
        }
    }
    
    private void buildItems() {
        int iw = icons[0][0].getWidth();
        // With iw = 40, startX = 194 and the five tabs sit at x 194, 247, 300, 353 and 406; the
        // tab count follows icons[0].length.
        int startX = 294 - (iw * 5 / 2);
        
        ArrayList items = new ArrayList();
        for(int i = 0; i < icons[0].length; i++) {
            ImageWidget item = new ImageWidget();
            item.setImages(icons[0][i], icons[1][i], icons[1][i]);
            item.setPosition(startX + i * (iw + 13), 4);
            item.setIconId(i);
            
            items.add(item);
            item.setClickListener(new PropertyMenuItemListener(this, item));
        }
        
        Image imgX1 = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image imgX2 = PickCache.getInstance().getImage("/image/dialog/X_2");
        ImageButton closeButton = new ImageButton();
        closeButton.setImages(imgX1, imgX2, imgX1);
        closeButton.setPosition(640 - imgX1.getWidth(), 0);
        // The hit area grows 12 on each side; for a 30 by 30 box at (610, 0), the bounds become
        // (598, -12, 54, 54).
        closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
        closeButton.setClickListener(new PropertyDialogCloseListener(this, closeButton));
        
        ArrayList mainItems = new ArrayList();
        itemPanel = new ItemContainer(items);
        mainItems.add(itemPanel);
        mainItems.add(closeButton);
        setItems(mainItems);
    }

    /**
     * Selects on itemPanel, the inner tab container, not on the menu itself.
     */
    public void selectItem(int itemId) {
        itemPanel.setSelectedIndex(itemId);
    }

}
