/*
 * Bag screen kept as one shared instance. It puts a PropertyMenu, a BagPanel and a right-hand
 * column of three image buttons into one root container, and paints a background and a currency
 * row that DepositScreen and BatchSelectScreen reuse through drawBackground and drawStats. The
 * button handlers open confirmation or quality dialogs, and those dialogs report their result
 * codes to onArrowEvent. onArrowEvent hides the dialogs, pauses audio and sends a request with
 * this screen as callback. Replies arrive in notify, which resumes audio and shows the message.
 */
package com.app.bag.ui;

import com.app.cache.PickCache;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.MainScene;
import com.app.d.battle.BagPanel;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.f.item.ItemSlot;
import com.app.f.item.PlayerStats;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.menu.panel.PropertyMenu;
import com.app.net.ItemPacketHandler;
import com.app.net.ItemPacketHandler2;
import com.app.render.ItemStyles;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BagScreen extends BaseScreen implements Listener, ArrowListener {
    /**
     * Built lazily by getInstance; clearInstance drops it, so the next getInstance builds a fresh
     * screen with new menus.
     */
    private static BagScreen instance;
    /**
     * Supplies the x, y and height that drawStats uses to place the currency row; every loadImages
     * call rebuilds it from two image sizes.
     */
    private static ShortBox layout;
    /**
     * Shared by all instances. Rows 0 and 1 hold five images each, rows 2 and 3 the normal and
     * alternate side-button images, row 4 four background pieces and row 5 a single image.
     */
    private static Image[][] images;
    private ArrayList items;
    private ItemContainer root;
    private BagPanel scroller;
    private TextDialog dialog;
    private PropertyMenu inputHandler;
    /**
     * Package-visible so BatchDecomposeHandler can store the quality dialog it opens, and
     * onArrowEvent can hide it once decomposing is confirmed.
     */
    DoubleListDialog decomposeDialog;

    /**
     * The dialog is kept so onArrowEvent can hide it later; resultCode is the type it reports back, such
     * as 117 or 2010 plus a quality.
     */
    final void showConfirm(String text, int type, int resultCode) {
        dialog = new TextDialog(text, type, this, resultCode);
        dialog.show();
    }

    static {
        // Runs once at class load, so images and layout exist before any instance does; static
        // getLayout and drawBackground rely on this.
        loadImages();
    }

    private BagScreen() {
        // Loads the images again and rebuilds layout for each new instance, on top of the static
        // load.
        loadImages();
        inputHandler = new PropertyMenu(this);
        initMenu();
    }

    public static BagScreen getInstance() {
        if (instance == null) {
            instance = new BagScreen();
        }
        return instance;
    }

    public static ShortBox getLayout() {
        return layout;
    }

    public static void clearInstance() {
        instance = null;
    }

    private static void loadImages() {
        String[][] paths = {new String[]{"beibao1_1", "beibao2_1", "beibao3_1", "beibao4_1", "beibao5_1"}, new String[]{"beibao1", "beibao2", "beibao3", "beibao4", "beibao5"}, new String[]{"zhengli", "jiandin", "piliang"}, new String[]{"zhengli_1", "jiandin_1", "piliang_1"}, new String[]{"bg_1", "bg_2", "bg_3", "bg_4"}, new String[]{"bg_1"}};
        images = new Image[paths.length][];
        for (int i = 0; i < paths.length; i++) {
            images[i] = new Image[paths[i].length];
            for (int j = 0; j < paths[i].length; j++) {
                String basePath = "/image/bag_form/";
                // Only row 4 comes from the property folder; every other row, including the single
                // row-5 image, comes from the bag folder.
                if (i == 4) {
                    basePath = "/image/property/";
                }
                images[i][j] = PickCache.getInstance().getImage(new StringBuilder(String.valueOf(basePath)).append(paths[i][j]).append(".png").toString());
            }
        }
        // The first two arguments come from image sizes, so the box moves if those images change;
        // the last two are fixed.
        layout = new ShortBox(images[0][0].getWidth(), images[4][3].getHeight() + 8, 445, 301);
    }

    private void initMenu() {
        ArrayList sideItems = new ArrayList();
        // Three buttons sit on the right edge of the 640-wide screen, each right-aligned by its
        // own image width, starting at y 76 and 46 pixels apart. Index 0 sends the bag-open byte,
        // 1 asks to identify all items and 2 opens the decompose quality list.
        for (int i = 0; i < 3; i++) {
            ImageWidget btn = new ImageWidget();
            btn.setImages(images[2][i], images[3][i], images[2][i]);
            btn.setPosition(640 - images[2][i].getWidth(), (i * 46) + 76);
            if (i == 0) {
                btn.setClickListener(new CloseBagHandler(this, btn));
            } else if (i == 1) {
                btn.setClickListener(new UnidentifyAllHandler(this, btn));
            } else if (i == 2) {
                btn.setClickListener(new BatchDecomposeHandler(this, btn));
            }
            sideItems.add(btn);
        }
        ItemContainer sideContainer = new ItemContainer(sideItems);
        items = new ArrayList();
        items.add(inputHandler);
        scroller = new BagPanel((byte) 0);
        items.add(scroller);
        items.add(sideContainer);
        root = new ItemContainer(items);
        root.setLocked(true);
    }

    @Override
    public void hide() {
        // Stops the panel's scrolling before hiding, then runs guide step 26 on the main scene.
        scroller.stopScroll();
        super.hide();
        GuideController.getInstance().runStep((byte) 26, MainScene.getInstance());
    }

    @Override
    public void notify(int notification, Object param) {
        String msg = null;
        if (param instanceof String) {
            msg = (String) param;
        }
        // Runs for every notification before the switch, undoing the pauseAudio done before each
        // request.
        resumeAudio();
        // Only the high 16 bits choose the case; for example, (807 << 16) | 3 gives 807.
        switch ((short) (notification >> 16)) {
            case 807:
            case 5125:
                showConfirm(msg, -1, 116);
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
        // Layers paint in this order, each over the last: filled backdrop, background images,
        // widgets, then the currency row.
        UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
        drawBackground(g);
        root.paint(g);
        drawStats(g);
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        // 2000..2009: quality picked in the decompose dialog, 2010..2019: decomposing confirmed
        if (type == 117) {
            // Result 117 comes from the identify-all confirmation. The query goes out with this
            // screen as callback, so the reply reaches notify.
            dialog.hide();
            dialog = null;
            pauseAudio();
            ItemPacketHandler.getInstance().setCallback(this);
            ItemPacketHandler.getInstance().sendItemQueryByte((byte) 1, (short) 0);
        } else if (type < 2000 || type >= 2010) {
            // Decomposing was confirmed, so both dialogs are closed and the colour index is sent;
            // for example, type 2012 sends 2.
            if (type >= 2010 && type < 2020) {
                pauseAudio();
                dialog.hide();
                dialog = null;
                decomposeDialog.hide();
                decomposeDialog = null;
                ItemPacketHandler2.getInstance().setListener(this);
                ItemPacketHandler2.getInstance().sendByteShort((byte) 1, (short) (type - 2010));
            }
        } else {
            // A pick in 2000..2009 maps to colour index type - 2000 + 1, so 2000 gives index 1,
            // the first row's colour in BatchDecomposeHandler. The confirmation's result is 2010
            // plus that index, which the branch above turns back into the index.
            int quality = (type - 2000) + 1;
            showConfirm("确定分解背包内所有成色为“" + RichText.colorTag(RichText.toColorString(ItemStyles.colors[quality]), ItemStyles.colorNames[quality]) + "”－的" + RichText.colorTag(RichText.toColorString(ItemStyles.colors[quality]), ItemStyles.qualityNames[quality]) + "装备？", 0, quality + 2010);
        }
        return true;
    }

    public void drawBackground(Graphics g) {
        // Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, so the second images[4][2] copy is pinned to
        // the right edge at x 640. Every piece after the first starts at the first piece's height.
        g.drawImage(images[4][3], 0, 0, 20);
        g.drawImage(images[4][2], 0, images[4][3].getHeight(), 20);
        g.drawImage(images[4][2], 640, images[4][3].getHeight(), 24);
        g.drawImage(images[5][0], 43, images[4][3].getHeight(), 20);
        UiHelper.drawImageRegion(g, images[5][0], images[5][0].getWidth() + 43, images[4][3].getHeight(), 20, 2);
    }

    @Override
    public void show() {
        // Goes through the static instance rather than this, and selects menu entry 1 before
        // showing; guide step 20 then runs on this screen.
        instance.inputHandler.selectItem(1);
        super.show();
        UiHelper.resetCaches();
        GuideController.getInstance().runStep((byte) 20, this);
    }

    public void drawStats(Graphics g) {
        // Draws four currency values 128 pixels apart on one row, starting 19 pixels right of the
        // layout box and 10 below its bottom, with kind bytes 3 down to 0. The deposit and batch
        // screens also call this through getInstance.
        int x = BagScreen.getLayout().getX() + 19;
        int y = BagScreen.getLayout().getY() + BagScreen.getLayout().getHeight() + 10;
        UiHelper.drawCurrencyText(g, x, y, PlayerStats.getInstance().description, (byte) 3);
        int x2 = x + 128;
        UiHelper.drawCurrencyText(g, x2, y, PlayerStats.getInstance().footer, (byte) 2);
        int x3 = x2 + 128;
        UiHelper.drawCurrencyText(g, x3, y, PlayerStats.getInstance().hint, (byte) 1);
        UiHelper.drawCurrencyText(g, x3 + 128, y, PlayerStats.getInstance().title, (byte) 0);
    }

    public ItemSlot getBagData() {
        // Delegates to the panel's current selection.
        return scroller.getSelectedItem2();
    }

    public BagPanel getScroller() {
        return scroller;
    }
}
