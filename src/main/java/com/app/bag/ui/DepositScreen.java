/*
 * Deposit screen built from a BagPanel whose type depends on mode, a BankMenu and three right-edge
 * buttons: toggle selection, send selected items, enter an amount. The button handlers work
 * through the package-visible fields: they swap images, read selectBox and store confirmDialog,
 * whose result code 200 comes back here. Every request pauses audio and names this screen as
 * callback. notify then resumes audio, decodes the reply, clears the selection and shows the
 * result in a dialog with code 117, which onArrowEvent closes.
 */
package com.app.bag.ui;

import com.app.cache.PickCache;
import com.app.d.battle.BagPanel;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.f.item.SlotData;
import com.app.font.UiHelper;
import com.app.menu.panel.BankMenu;
import com.app.menu.panel.BaseMenu;
import com.app.net.ServerMessageHandler2;
import com.app.player.stats.Hero;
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

public class DepositScreen extends BaseScreen implements Listener, ArrowListener {
    private ArrayList items;
    private ItemContainer root;
    /**
     * Row 0 holds the normal and row 1 the alternate button images. Columns 0 and 3 are the two
     * looks that ToggleSelectAllHandler switches between.
     */
    Image[][] images;
    BagPanel selectBox;
    private TextDialog dialog;
    private ItemContainer listRoot;
    NumberInputDialog confirmDialog;
    /**
     * Set by the caller and never changed. It goes to BankMenu, the panel and both deposit
     * requests.
     */
    byte mode;
    private BaseMenu inputHandler;

    public DepositScreen(byte mode) {
        this.mode = mode;
        loadImages();
        inputHandler = new BankMenu(this, mode);
        // Entry 1 is selected before initMenu adds the menu to the root list.
        inputHandler.selectItem(1);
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
        ArrayList sideItems = new ArrayList();
        for (int i = 0; i < 3; i++) {
            ImageWidget btn = new ImageWidget();
            btn.setImages(images[0][i], images[1][i], images[0][i]);
            btn.setPosition(640 - images[0][i].getWidth(), (i * 46) + 76);
            if (i == 0) {
                btn.setClickListener(new ToggleSelectAllHandler(this, btn));
            } else if (i == 1) {
                btn.setClickListener(new ConfirmDepositHandler(this, btn));
            } else if (i == 2) {
                btn.setClickListener(new OpenDepositHandler(this, btn));
            }
            sideItems.add(btn);
        }
        listRoot = new ItemContainer(sideItems);
        items = new ArrayList();
        // Mode 1 gives panel type 12, mode 2 gives type 14, and any other mode gives type 10.
        byte scrollerType = 10;
        if (mode == 1) {
            scrollerType = 12;
        } else if (mode == 2) {
            scrollerType = 14;
        }
        selectBox = new BagPanel(scrollerType);
        selectBox.setMode(mode);
        items.add(selectBox);
        items.add(listRoot);
        items.add(inputHandler);
        root = new ItemContainer(items);
        root.setLocked(true);
    }

    @Override
    public void hide() {
        selectBox.stopScroll();
        super.hide();
    }

    @Override
    public void notify(int id, Object p) {
        resumeAudio();
        byte error = (byte) id;
        // The case comes from the high 16 bits and the status from the low byte. For example,
        // (1305 << 16) | 0 gives case 1305 with status 0, where p is a SlotData; any other status
        // means p is a message String.
        switch ((short) (id >> 16)) {
            case 1305:
                String msg = "";
                if (error == 0) {
                    // Each entry overwrites msg, so only the last entry's text is shown. A type
                    // outside 0..4 leaves the previous text, or the empty string if none came
                    // before.
                    for (int i = 0; i < ((SlotData) p).ids.length; i++) {
                        switch (((SlotData) p).types[i]) {
                            case 0:
                                msg = "物品已存入。";
                                break;
                            case 1:
                                msg = "物品不存在。";
                                break;
                            case 2:
                                msg = "仓库已满。";
                                break;
                            case 3:
                                msg = "物品中包含了不允许存入仓库的物品。";
                                break;
                            case 4:
                                msg = "已绑定的物品无法存入。";
                                break;
                        }
                    }
                } else {
                    msg = (String) p;
                }
                // After every 1305 reply the selection is cleared and the toggle button returns to
                // its column-0 images, matching ToggleSelectAllHandler's unselected look.
                selectBox.setDirty(false);
                selectBox.resetGrid();
                ((ImageWidget) listRoot.getItems().get(0)).setImages(images[0][0], images[1][0], images[0][0]);
                showConfirm(msg, -1, 117);
                return;
            case 1319:
                showConfirm((String) p, -1, 117);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCommand(ActionState state) {
        root.handleArrow((Arrow) state);
    }

    public void showChild(BaseScreen screen) {
        // Only hands the screen to the BankMenu as its callback; nothing is shown here.
        inputHandler.setCallbackScreen(screen);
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
            // Result 200 comes from the number dialog that OpenDepositHandler opens. The entered
            // value is sent with the hero's target and the mode, and the reply comes back through
            // notify.
            int price = confirmDialog.getValue();
            confirmDialog.hide();
            confirmDialog = null;
            pauseAudio();
            ServerMessageHandler2.getInstance().setCallback(this);
            ServerMessageHandler2.getInstance().sendIntFlagged(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(), price, mode);
        } else if (type == 117) {
            dialog.hide();
            dialog = null;
        }
        return true;
    }

    @Override
    public void show() {
        UiHelper.resetCaches();
        super.show();
    }
}
