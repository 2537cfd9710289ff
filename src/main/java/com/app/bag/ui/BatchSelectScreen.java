/*
 * Bag view with a BagPanel of type 17 and a TradeScreen opened on tab 1, drawn over BagScreen's
 * background and currency row. draw and drawStats both go through BagScreen.getInstance, so
 * drawing this screen builds the bag singleton if none exists. A notification with case 1319 shows
 * its message in a dialog with result 117, and onArrowEvent closes that dialog.
 */
package com.app.bag.ui;

import com.app.cache.PickCache;
import com.app.d.battle.BagPanel;
import com.app.d.battle.ItemContainer;
import com.app.font.UiHelper;
import com.app.menu.panel.TradeScreen;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.dialog.NumberInputDialog;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BatchSelectScreen extends BaseScreen implements Listener, ArrowListener {
    private ArrayList items;
    private ItemContainer root;
    private Image[][] images;
    private BagPanel scroller;
    private TextDialog dialog;
    private NumberInputDialog confirmDialog;
    private TradeScreen inputHandler;

    public BatchSelectScreen() {
        loadImages();
        inputHandler = new TradeScreen(this);
        // Tab 1 is selected before initMenu adds the TradeScreen to the root list.
        inputHandler.selectTab(1);
        initMenu();
    }

    private void showConfirm(String text, int type, int resultCode) {
        dialog = new TextDialog(text, type, this, resultCode);
        dialog.show();
    }

    private void drawStats(Graphics g) {
        BagScreen.getInstance().drawStats(g);
    }

    private void loadImages() {
        String[][] paths = {new String[]{"duoxuan", "piliangcunru", "cunruyinbi", "quxiaoduoxuan"}, new String[]{"duoxuan_1", "piliangcunru_1", "cunruyinbi_1", "quxiaoduoxuan_1"}};
        images = new Image[paths.length][];
        for (int i = 0; i < paths.length; i++) {
            images[i] = new Image[paths[i].length];
            for (int j = 0; j < paths[i].length; j++) {
                images[i][j] = PickCache.getInstance().getImage(new StringBuilder(String.valueOf("/image/bag_form/")).append(paths[i][j]).append(".png").toString());
            }
        }
    }

    private void initMenu() {
        items = new ArrayList();
        scroller = new BagPanel((byte) 17);
        items.add(scroller);
        items.add(inputHandler);
        root = new ItemContainer(items);
        root.setLocked(true);
    }

    @Override
    public void hide() {
        scroller.stopScroll();
        super.hide();
    }

    @Override
    public void notify(int id, Object p) {
        String msg = null;
        resumeAudio();
        byte error = (byte) id;
        // Only the high 16 bits choose the case; for 1319, p must be the message String.
        switch ((short) (id >> 16)) {
            case 1319:
                msg = (String) p;
                showConfirm(msg, -1, 117);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCommand(ActionState state) {
        root.handleArrow((Arrow) state);
    }

    @Override
    public void draw(Graphics g) {
        UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
        BagScreen.getInstance().drawBackground(g);
        root.paint(g);
        drawStats(g);
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        if (type == 200) {
            confirmDialog.getValue();
            confirmDialog.hide();
            confirmDialog = null;
        } else if (type == 117) {
            dialog.hide();
            dialog = null;
        }
        return true;
    }

    @Override
    public void show() {
        // Resets caches before super.show, the reverse of BagScreen's order.
        UiHelper.resetCaches();
        super.show();
    }
}
