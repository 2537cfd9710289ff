/*
 * Builds the storage screen. The constructor loads images, paints the background and creates a
 * BankMenu, but no widget tree exists until notify receives message 4963 with sub-type 0. That
 * reply supplies the item codes: buildItemList then makes three tab widgets and one scrolling text
 * panel, and assembleRoot wraps them with the menu in rootGroup. Tab taps go through
 * SlotSelectListener2, which records the tab and sends a request with this screen as callback.
 * Drawing and input both skip rootGroup while it is null.
 */
package com.app.camp.ui;

import com.app.ui.dialog.DoubleListDialog;
import com.app.menu.panel.BankMenu;
import com.app.menu.panel.BaseMenu;
import com.app.cache.PickCache;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StorageScreen extends BaseScreen implements Listener, Overlay, ArrowListener {
    /**
     * Set by SlotSelectListener2 before each request, and applied as the tab selection when the
     * reply rebuilds the list.
     */
    public int selectedIndex;
    String[] itemCodes;
    private Image[][] images;

    private Image background;
    private ItemContainer rootGroup;
    private ItemContainer itemGroup;
    private ScrollableItemContainer listGroup;
    private ShortBox frame;
    private RichText caption;
    private int padding = 2;

    DoubleListDialog pendingDialog = null;

    private BaseMenu topLayer;

    /**
     * rootGroup stays null here, so until the first reply, draw shows only the background and
     * commands are ignored.
     */
    public StorageScreen() {
        this.buildImages();

        this.topLayer = new BankMenu(this, (byte) 2);
        // The bank menu starts with item 2 selected.
        this.topLayer.selectItem(2);
    }

    private void buildImages() {
        String[][] path = {{"bg_1", "bg_2", "bg_3", "bg_4"}, {"bg_1"}, {"suoyou", "cunru", "quchu"},
                {"suoyou_1", "cunru_1", "quchu_1"}, {"di"}, {"kuang_1", "kuang_2"}};

        this.images = new Image[path.length][];

        for (int i = 0; i < path.length; ++i) {
            this.images[i] = new Image[path[i].length];

            for (int j = 0; j < path[i].length; ++j) {
                // Row 0 comes from the property folder, row 1 from the bag form, rows 2 and 3 from
                // the depot folder, and rows 4 and 5 from the default folder.
                String root = "/image/neerby/";
                if (i == 1) {
                    root = "/image/bag_form/";
                } else if (i == 0) {
                    root = "/image/property/";
                } else if (i == 2 || i == 3) {
                    root = "/image/depot/";
                }
                this.images[i][j] = PickCache.getInstance().getImage(root + path[i][j] + ".png");
            }
        }

        this.background = Image.createImage(640, 384);
        Graphics graphics = this.background.getGraphics();
        graphics.drawImage(this.images[0][3], 0, 0, 20);
        graphics.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
        graphics.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
        graphics.drawImage(this.images[1][0], 43, this.images[0][3].getHeight(), 20);
        UiHelper.drawImageRegion(graphics, this.images[1][0], this.images[1][0].getWidth() + 43, this.images[0][3].getHeight(), 20, 2);
        // The text frame is one kuang_1 wide and seven tall; with a 40 pixel tall kuang_1, its
        // height is 2*7 + 280 = 294.
        this.frame = new ShortBox(65, 62, this.padding * 2 + this.images[5][0].getWidth(), this.padding * 7 + this.images[5][0].getHeight() * 7);
    }

    private void buildItemList() {
        ArrayList gold = new ArrayList();

        // The tabs stack 50 pixels apart, at y = 55, 105 and 155.
        for (int i = 0; i < 3; ++i) {
            ImageWidget groupRight = new ImageWidget();
            // Row 3 supplies the first image and row 2 the other two.
            groupRight.setImages(this.images[3][i], this.images[2][i], this.images[2][i]);
            groupRight.setPosition(0, i * (50) + 55);
            groupRight.setIconId(i);
            groupRight.setClickListener(new SlotSelectListener2(this, groupRight));
            gold.add(groupRight);
        }

        this.itemGroup = new ItemContainer(gold);
        // drawOverlay on this screen returns false without drawing.
        this.itemGroup.setIconRenderer((Overlay) this);
        this.itemGroup.setSelectedIndex(this.selectedIndex);
        ArrayList silver = new ArrayList();
        // With no item codes, the scrolling group is built empty, and caption keeps its previous
        // value.
        if (this.itemCodes.length > 0) {
            StringBuffer direction = new StringBuffer();

            // Codes are joined with "/m" between them and none after the last; ["a", "b"] becomes
            // "a/mb".
            for (int i = 0; i < this.itemCodes.length; ++i) {
                direction.append(this.itemCodes[i]);
                if (i != this.itemCodes.length - 1) {
                    direction.append("/m");
                }
            }

            // The joined text is wrapped to a width of 565 pixels and shown inside frame.
            this.caption = RichText.create(direction.toString(), 565);
            WrappedTextWidget elite = new WrappedTextWidget(this.caption, this.frame);
            silver.add(elite);
        }

        this.listGroup = new ScrollableItemContainer(silver);
        this.listGroup.setBounds(this.frame.getX() - ScrollableItemContainer.PADDING,
                this.frame.getY() - ScrollableItemContainer.PADDING,
                this.frame.getWidth() + ScrollableItemContainer.PADDING * 2,
                this.frame.getHeight() + ScrollableItemContainer.PADDING * 2);
        this.listGroup.setDirection((byte) 0);
        // Every reply replaces the tabs and the text panel, so any scroll or focus from earlier is
        // lost.
        this.assembleRoot();
    }

    private void assembleRoot() {
        ArrayList groups = new ArrayList();
        // The same BankMenu instance is reused in every rebuild, so a callback attached to it is
        // kept.
        groups.add(this.topLayer);
        groups.add(this.itemGroup);
        groups.add(this.listGroup);
        this.rootGroup = new ItemContainer(groups);
        this.rootGroup.setLocked(true);
    }

    @Override
    public void notify(int type, Object payload) {
        // The scene screen is hidden for every notification, whatever its type.
        SceneScreen.getInstance().hide();
        // message id in the high 16 bits, sub-type in the low byte
        byte kind = (byte) type;
        // Only type (4963 << 16) | 0 is handled; any other message or sub-type is ignored after
        // the hide.
        switch ((short) (type >> 16)) {
            case 4963:
                if (kind == 0) {
                    this.itemCodes = (String[]) payload;
                    this.buildItemList();
                }
                break;
        }

    }

    @Override
    public void onCommand(ActionState state) {
        // rootGroup is only set after a 4963/0 reply, so input that arrives before that reply is ignored.
        if (this.rootGroup != null) {
            this.rootGroup.handleArrow((Arrow) state);
        }
    }

    public void attachTopLayer(BaseScreen layer) {
        // topLayer is created in the constructor, so this works before any reply arrives.
        this.topLayer.setCallbackScreen(layer);
    }

    @Override
    public void draw(Graphics graphics) {
        // The screen is filled and the background drawn even before the first reply.
        UiHelper.fillColorRect(graphics, 0, 0, 640, 384,Graphics.TOP|Graphics.LEFT);
            graphics.drawImage(this.background, 0, 0, 20);
            if (this.rootGroup != null) {
                this.rootGroup.paint(graphics);
            }

    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int state) {

        // Returns false for every event; input arrives through onCommand.
        return false;
    }

    @Override
    public boolean drawOverlay(Graphics graphics, int index) {

        return false;
    }

    @Override
    public void show() {
        // Unlike the shop screen, the caches are cleared before the base show runs.
        UiHelper.resetCaches();
        super.show();
    }
}
