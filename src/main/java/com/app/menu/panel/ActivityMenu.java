/*
 * Builds a three-tab activity menu with a close button, and turns server replies into screens. The
 * constructor loads the icon pairs first because buildItems reads the first icon's width. Each tab
 * gets an ActivityMenuItemListener, which pauses audio and registers this menu with
 * ActivityHandler before sending a request. notify later resumes audio and, depending on the
 * reply's opcode, opens a RechargePage or an ActivityPanel and hides the callback screen.
 */
package com.app.menu.panel;

import com.app.cache.PickCache;
import com.app.camp.ui.ActivityPanel;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.f.tables.RewardTable;
import com.app.recharge.RechargePage;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class ActivityMenu extends BaseMenu implements Listener {

    /**
     * Row 0 holds the images named with the "_1" suffix and row 1 the plain ones, one column per
     * tab; buildItems uses row 0 as a tab's first image and row 1 for the other two.
     */
    private Image[][] icons;
    
    private ItemContainer itemPanel;
    /**
     * Set through setCallbackScreen, not the constructor; the close listener re-shows it after
     * hiding callbackScreen.
     */
    BaseScreen parentScreen;
    
    public ActivityMenu(BaseScreen callback) {
        super(callback);
        
        loadIcons();
        buildItems();
    }
    
    private void loadIcons() {
        String[][] res = new String[][] { {"huodong_1", "chongzhi_1", "richang_1"}, {"huodong", "chongzhi", "richang"}};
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
        // Tabs are placed left to right, iw + 13 apart, starting at 294 minus two and a half icon
        // widths: with iw = 40, startX = 294 - 100 = 194, so the tabs sit at x 194, 247 and 300.
        int startX = 294 - (iw * 5 / 2);
        
        ArrayList items = new ArrayList();
        for(int i = 0; i < 3; i++) {
            ImageWidget item = new ImageWidget();
            item.setImages(icons[0][i], icons[1][i], icons[1][i]);
            item.setPosition(startX + i * (iw + 13), 4);
            item.setIconId(i);
            
            item.setClickListener(new ActivityMenuItemListener(this, item));
            items.add(item);
        }
        
        Image imgX1 = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image imgX2 = PickCache.getInstance().getImage("/image/dialog/X_2");
        ImageButton closeButton = new ImageButton();
        closeButton.setImages(imgX1, imgX2, imgX1);
        closeButton.setPosition(640 - imgX1.getWidth(), 0);
        // Grows the close button's hit area by 12 on each side: left and top move back 12, and
        // width and height each gain 24.
        closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
        closeButton.setClickListener(new ActivityDialogCloseListener(this, closeButton));
        
        ArrayList mainItems = new ArrayList();
        itemPanel = new ItemContainer(items);
        mainItems.add(itemPanel);
        mainItems.add(closeButton);
        setItems(mainItems);
    }

    @Override
    public void notify(int notifyID, Object data) {
        BaseScreen.resumeAudio();
        
        byte type = (byte) notifyID;
        // the message id is carried in the upper 16 bits
        short opcode = (short) (notifyID >> 16);
        // For notifyID 0x17130000 the shift gives 0x1713 and a RechargePage opens; any other
        // opcode leaves audio resumed and changes nothing else.
        switch(opcode) {
            case 0x1713:
                RewardTable rewards = (RewardTable) data;
                RechargePage page = new RechargePage(rewards);
                page.show();
                callbackScreen.hide();
                
                break;
            case 0x1717:
                Object[] iconObjects = (Object[]) data;
                ActivityPanel panel = new ActivityPanel(iconObjects);
                panel.show();
                callbackScreen.hide();
                
                break;
        }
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
