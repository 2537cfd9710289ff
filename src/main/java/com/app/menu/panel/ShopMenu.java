/*
 * Builds a three-tab shop menu with a close button and opens the shop once the catalog arrives.
 * When ItemCatalog has no slots, the first tab's listener registers this menu as the
 * ServerMessageHandler2 callback. notify then resumes audio, hides the callback screen and shows a
 * ShopScreen over parentScreen. When slots are already present, the listener opens the same screen
 * directly.
 */
package com.app.menu.panel;

import com.app.cache.PickCache;
import com.app.camp.ui.ShopScreen;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.f.item.ItemCatalog;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class ShopMenu extends BaseMenu implements Listener {

    private Image[][] icons;
    
    private ItemContainer itemPanel;
    /**
     * Set through setCallbackScreen; it becomes the top layer under the ShopScreen and the
     * sub-screen of the BagScreen2 from the second tab, and the close listener re-shows it.
     */
    BaseScreen parentScreen;
    
    public ShopMenu(BaseScreen callback) {
        super(callback);
        
        loadIcons();
        buildItems();
    }
    
    private void loadIcons() {
        String[][] res = new String[][] { {"goumai_1", "chushou_1", "huigou_1"}, {"goumai", "chushou", "huigou"}};
        icons = new Image[res.length][];
        for(int i = 0; i < res.length; i++) {
            icons[i] = new Image[res[i].length];
            for(int j = 0; j< res[i].length; j++) {
                icons[i][j] = PickCache.getInstance().getImage("/image/label/"+res[i][j]+".png");
            }
        }
    }
    
    private void buildItems() {
        int iw = icons[0][0].getWidth();
        // Same layout as the other panel menus: with iw = 40, the tabs sit at 194, 247 and 300.
        int startX = 294 - (iw * 5 / 2);
        
        ArrayList items = new ArrayList();
        for(int i = 0; i < icons[0].length; i++) {
            ImageWidget item = new ImageWidget();
            item.setImages(icons[0][i], icons[1][i], icons[1][i]);
            item.setPosition(startX + i * (iw + 13), 4);
            item.setIconId(i);
            
            item.setClickListener(new ShopMenuItemListener(this, item));
            items.add(item);
        }
        
        Image imgX1 = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image imgX2 = PickCache.getInstance().getImage("/image/dialog/X_2");
        ImageButton closeButton = new ImageButton();
        closeButton.setImages(imgX1, imgX2, imgX1);
        closeButton.setPosition(640 - imgX1.getWidth(), 0);
        closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
        closeButton.setClickListener(new ShopDialogCloseListener(this, closeButton));
        
        ArrayList mainItems = new ArrayList();
        itemPanel = new ItemContainer(items);
        mainItems.add(itemPanel);
        mainItems.add(closeButton);
        setItems(mainItems);
    }

    @Override
    public void notify(int notifyID, Object data) {
        BaseScreen.resumeAudio();
        if(callbackScreen != null) {
            callbackScreen.hide();
        }
        
        // data is cast without a check, so a payload of another type throws ClassCastException.
        ItemCatalog catalog = (ItemCatalog) data;
        ShopScreen shop = new ShopScreen(catalog);
        shop.show();
        // show comes before attachTopLayer, matching the direct path in ShopMenuItemListener.
        shop.attachTopLayer(parentScreen);
    }

    @Override
    public void setCallbackScreen(BaseScreen callback) {
        parentScreen = callback;
    }

    @Override
    public void selectItem(int itemId) {
        itemPanel.setSelectedIndex(itemId);
    }

}
