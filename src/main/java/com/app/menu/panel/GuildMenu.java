/*
 * Builds the guild menu's tabs and close button without extending BaseMenu, so it keeps its own
 * callbackScreen field and has no setCallbackScreen. It loads icons from the guild image folder,
 * then builds either three tabs or two depending on a setting read at construction time. Each tab
 * gets a GuildMenuItemListener.
 */
package com.app.menu.panel;

import com.app.cache.PickCache;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.data.record.SettingsTable;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class GuildMenu extends ItemContainer implements ArrowListener {

    ItemContainer itemPanel;
    /**
     * Read by GuildDialogCloseListener, which re-shows it after hiding callbackScreen whenever it
     * is non-null.
     */
    BaseScreen backTarget;
    private Image[][] icons;
    
    BaseScreen callbackScreen;
    
    public GuildMenu(BaseScreen callback) {
        super();
        callbackScreen = callback;
        loadIcons();
        buildItems();
    }
    
    private void loadIcons() {
        String[][] res = new String[][] { {"xinxi_1", "chengyuan_1", "guanli_1"}, {"xinxi", "chengyuan", "guanli"}};
        icons = new Image[res.length][];
        for(int i = 0; i < res.length; i++) {
            icons[i] = new Image[res[i].length];
            for(int j = 0; j< res[i].length; j++) {
                icons[i][j] = PickCache.getInstance().getImage("/image/guild/"+res[i][j]+".png");
            }
        }
    }
    
    private void buildItems() {
        int iw = icons[0][0].getWidth();
        int startX = 294 - (iw * 5 / 2);
        
        ArrayList items = new ArrayList();
		// icons[0].length is 3 here, so the count drops to 2 only when the setting is non-zero;
		// the setting is read once per menu.
		int amount = icons[0].length;
        // the last tab is hidden when the setting is non-zero
        if(SettingsTable.getInstance().defaultValue != 0) {
            amount = 2;
		}
        for(int i = 0; i < amount; i++) {
            ImageWidget item = new ImageWidget();
            item.setImages(icons[0][i], icons[1][i], icons[1][i]);
            // With iw = 40, startX = 194 and the tabs sit at 194, 247 and 300, matching the other
            // panel menus.
            item.setPosition(startX + i * (iw + 13), 4);
            item.setIconId(i);
            items.add(item);
            item.setClickListener(new GuildMenuItemListener(this, item));
        }
        
        Image imgX1 = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image imgX2 = PickCache.getInstance().getImage("/image/dialog/X_2");
        ImageButton closeButton = new ImageButton();
        closeButton.setImages(imgX1, imgX2, imgX1);
        closeButton.setPosition(640 - imgX1.getWidth(), 0);
        closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
        closeButton.setClickListener(new GuildDialogCloseListener(this, closeButton));
        
        ArrayList mainItems = new ArrayList();
        itemPanel = new ItemContainer(items);
        mainItems.add(itemPanel);
        mainItems.add(closeButton);
        setItems(mainItems);        
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int phase) {
        return false;
    }
    
    public void selectItem(int itemId) {
        itemPanel.setSelectedIndex(itemId);
    }

}
