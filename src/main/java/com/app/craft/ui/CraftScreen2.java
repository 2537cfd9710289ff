/*
 * Runs the crafting flow: the player picks a type and then an item from server menus, the reply
 * fills the craft-item cell and the four material slots with a recipe, the player places
 * materials, and a final request submits them. Each request pauses audio and goes through
 * ItemPacketHandler2 with this screen as listener, and every reply arrives in notify, which
 * resumes audio. The handler and painter classes share slots, slotFilled and craftItem through
 * package fields. slotFilled marks slots whose materials were taken from ItemList and must be
 * given back.
 */
package com.app.craft.ui;

import com.app.cache.PickCache;
import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.game.item.condition.SlotSameCondition;
import com.app.f.level.section.MapSection;
import com.app.player.stats.Hero;
import com.app.bag.ui.ItemGridPanel;
import com.app.ui.dialog.ChoiceDialog;
import com.app.ui.dialog.TextDialog;
import com.app.menu.panel.CraftScreen;
import com.app.net.ItemPacketHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 合成面板
 */
public class CraftScreen2 extends BaseScreen implements Listener, Overlay, ArrowListener {
    private Image[][] images;
    private Image background;

    private ItemContainer root;
    ItemContainer slotPanel;
    private ItemContainer materialPanel;

    private ShortBox bounds;
    // 要合成的物品
    ItemSlot craftItem;

    /**
     * Holds the last server reply; after the item menu reply, onArrowEvent reads grades and counts
     * from it by menu index.
     */
    private ObjectList reply;
    private byte[] typeIds;

    private byte selectedType;
    private ChoiceDialog typeMenu;
    private ChoiceDialog itemMenu;

    private int spacing = 2;
    // 活力
    private String staminaText = "0";
    // 魔币
    private String coinText = "0";
    // 合成提示信息
    private RichText hintText;
    // 合成配方
    private MapSection recipe;

    // 合成面板中的格子
    ItemSlot[] slots;
    // 用来标记四个格子时候槽位是否有物品
    boolean[] slotFilled;
    /**
     * Confirmation shown for bound materials. Its id of -1 leads back to onArrowEvent, which hides
     * it and submits.
     */
    TextDialog confirmDialog;
    public byte grade;
    public short count;

    private CraftScreen bagView;

    /**
     * Images and bounds must be built before buildPanels, which positions every cell from bounds.
     * bagView must exist first because it becomes the first child of the root container.
     */
    public CraftScreen2(){
        recipe = null;
        hintText = RichText.create("物品合成是100％成功的。材料不足时，请点击下面的按钮进入商城购买。", 200);
        slots = new ItemSlot[4];
        slotFilled = new boolean[4];
        confirmDialog = null;
        bagView = new CraftScreen(this, 6);
        this.buildImages();
        this.buildPanels();
    }

    void openMaterialMenu(final int index) {
        ItemGridPanel dialog = new ItemGridPanel("请选择材料", new SlotSameCondition(index, recipe), false, (byte) 24);
        dialog.setParentScreen(this);
        dialog.show();
    }

    private void drawInfo(Graphics graphics) {
        // 设置文本颜色
        graphics.setColor(16777215);
        // 放入合成物品处的左边界
        int left = this.bounds.getX() + 5;
        int top = this.bounds.getY();
        graphics.drawString("放入合成物品", left, top, 20);
        // Rows are stacked from the top of bounds: the material caption is 80 pixels down, the
        // stamina line sits one slot height plus 80 below that, and the coin line one font height
        // plus 5 further.
        top = top + 80;
        graphics.drawString("放入材料", left, top, 20);
        top = top + (ItemSlot2.getHeight4() + 80);
        graphics.drawString("消耗活力：", left, top, 20);
        graphics.drawString(staminaText + " / " + Hero.getInstance().info.money, left + (ScreenMetrics.font.stringWidth("消耗活力：") + 5), top, 20);
        top = top + (ScreenMetrics.fontHeight + 5);
        graphics.drawString("消耗魔币：", left, top, 20);
        int coinX = left + (ScreenMetrics.font.stringWidth("消耗魔币：") + 5);
        graphics.drawString(coinText, coinX, top, 20);
        coinX += ScreenMetrics.font.stringWidth(coinText) + 10;
        graphics.drawImage(this.images[1][1], coinX, top, 20);
        // 设置颜色和字体大小
        graphics.setColor(16579725);
        graphics.setFont(FontCache.getFont(20));
        graphics.drawString("友情提示", this.bounds.getX() + 410, this.bounds.getY() + 17, 20);
        graphics.setFont(FontCache.getFont(16));
        hintText.drawLines(graphics, this.bounds.getX() + 360, this.bounds.getY() + 60, 0, this.hintText.getLineCount(), ScreenMetrics.fontHeight, 16579725);

        // Restores the default font that the hint heading and body replaced, so later drawing uses
        // it.
        graphics.setFont(ScreenMetrics.font);
    }

    private void buildImages() {
        String[][] names = new String[][]{{"bg_1", "bg_2", "bg_3", "bg_4"}, {"bg_1", "mobi"}, {"chakanxiangqing", "querenhecheng", "shangchenggouwu"}, {"chakanxiangqing_1", "querenhecheng_1", "shangchenggouwu_1"}, {"kuang_1", "kuang_2"}, {"tishikuang", "imageLine", "imageCorner"}};
        this.images = new Image[names.length][];

        for (int row = 0; row < names.length; ++row) {
            this.images[row] = new Image[names[row].length];

            for (int col = 0; col < names[row].length; ++col) {
                String dir = "/image/neerby/";
                if (row == 1) {
                    dir = "/image/bag_form/";
                } else if (row == 0) {
                    dir = "/image/property/";
                } else if (row == 2 || row == 3 || row == 5) {
                    dir = "/image/craft/";
                }


                this.images[row][col] = PickCache.getInstance().getImage(dir + names[row][col] + ".png");
            }
        }


        // Unlike CraftPanel3, the cached background also holds the hint box: a 200×246 fill 352
        // pixels right of bounds, a tiled strip of images[5][1] starting 35 pixels below its top,
        // and a rounded frame over the same rectangle.
        this.background = Image.createImage(640, 384);
        Graphics graphics = this.background.getGraphics();
        graphics.drawImage(this.images[0][3], 0, 0, 20);
        graphics.drawImage(this.images[0][2], 0, images[0][3].getHeight(), 20);
        graphics.drawImage(this.images[0][2], 640, images[0][3].getHeight(), 24);
        graphics.drawImage(this.images[1][0], (640 - this.images[1][0].getWidth() * 2) / 2, images[0][3].getHeight(), 20);

        UiHelper.drawImageRegion(graphics, this.images[1][0], (640 - this.images[1][0].getWidth() * 2) / 2 + this.images[1][0].getWidth(), images[0][3].getHeight(), 20, 2);

        this.bounds = new ShortBox(320 - (this.spacing * 2 + this.images[4][0].getWidth()) / 2 + this.spacing, 59, this.spacing * 2 + this.images[4][0].getWidth(), this.spacing * 7 + this.images[4][0].getHeight() * 7);

        UiHelper.fillColorRect(graphics, this.bounds.getX() + 352, this.bounds.getY() + 10, 200, 246, 0);

        UiHelper.drawTiledRegion(graphics, this.images[5][1], 0, 0, this.images[5][1].getWidth(), this.images[5][1].getHeight(), 200, this.bounds.getX() + 352, this.bounds.getY() + 45, 0);
        UiHelper.drawRoundFrame(graphics, this.bounds.getX() + 352, this.bounds.getY() + 10, 200, 246, this.images[5][2]);
    }

    private void buildPanels() {
        ArrayList slotItems = new ArrayList();
        ArrayList buttons = new ArrayList();

        // The craft-item cell takes icon id 10, which MaterialButtonHandler uses to tell it apart
        // from material slots 0 to 3.
        ItemCell cell = new ItemCell();
        cell.setIconId(10);
        cell.setPosition(this.bounds.getX() + 10, this.bounds.getY() + ScreenMetrics.fontHeight);
        cell.setIconRenderer(new SlotInfoPainter(this, cell));
        cell.setClickListener(new SlotClickHandler(this, cell));
        slotItems.add(cell);

        // 生成四个合成材料的格子
        for (int i = 0; i < 4; ++i) {
            cell = new ItemCell();
            cell.setIconId(i);
            // The slots form a 2×2 grid with column i % 2 and row i / 2. Slot 3 therefore sits one
            // slot width plus 115 to the right of slot 0 and one slot height below it.
            cell.setPosition(this.bounds.getX() + 10 + (ItemSlot2.getWidth4() + 115) * (i % 2), this.bounds.getY() + 80 + ScreenMetrics.fontHeight + ItemSlot2.getHeight4() * (i / 2));
            cell.setIconRenderer(new SlotPainter(this, cell));
            cell.setClickListener(new SlotSelectHandler(this, cell));
            slotItems.add(cell);
        }

        // The first two buttons share MaterialButtonHandler and differ only by icon id; the third,
        // at x + 400, uses CraftButtonHandler3.
        ImageWidget button;
        for (int i = 0; i < 2; ++i) {
            button = new ImageWidget();
            button.setIconId(i);
            button.setImages(this.images[2][i], this.images[3][i], this.images[2][i]);
            if (i == 0) {
                button.setPosition(this.bounds.getX() + 30, this.bounds.getY() + 275);
            } else if (i == 1) {
                button.setPosition(this.bounds.getX() + 180, this.bounds.getY() + 275);
            }
            button.setClickListener(new MaterialButtonHandler(this, button));
            buttons.add(button);
        }
        button = new ImageWidget();
        button.setIconId(0);
        button.setImages(this.images[2][2], this.images[3][2], this.images[2][2]);
        button.setPosition(this.bounds.getX() + 400, this.bounds.getY() + 275);
        button.setClickListener(new CraftButtonHandler3(this, button));
        buttons.add(button);
        // Every call builds new containers, replacing the previous tree wholesale. The root is
        // ordered bag view, slots, then buttons.
        this.slotPanel = new ItemContainer(slotItems);
        this.slotPanel.setLocked(false);
        this.materialPanel = new ItemContainer(buttons);
        ArrayList panels = new ArrayList();
        panels.add(this.bagView);
        panels.add(this.slotPanel);
        panels.add(this.materialPanel);
        this.root = new ItemContainer(panels);
        this.root.setLocked(true);
    }

    @Override
    public void hide() {
        // Slots must be cleared before resetScreen, because resetState discards the arrays and any
        // placed materials would never be returned to ItemList.
        this.clearSlots();
        this.resetScreen();
        super.hide();
    }

    @Override
    public void notify(int event, Object data) {
        resumeAudio();
        // The upper 16 bits of event hold the reply code and the low byte holds the result, where
        // 0 is the success path.
        byte result = (byte) event;
        switch ((short) (event >> 16)) {
            case 5129:
                this.reply = (ObjectList) data;
                this.typeIds = (byte[]) this.reply.get(0);
                String[] typeNames = ((String[]) this.reply.get(1));
                // The type menu appears only when at least one name arrives. Its ids start at 1000
                // and the item menu's start at 2000, which keeps them apart in onArrowEvent.
                if (typeNames.length > 0) {
                    this.typeMenu = new ChoiceDialog(typeNames, "选择类型", this, 1000);
                    this.typeMenu.show();
                }
                break;
            case 5137:
                this.reply = (ObjectList) data;
                String[] itemNames = (String[]) this.reply.get(0);
                this.itemMenu = new ChoiceDialog(itemNames, "选择物品", this, 2000);
                this.itemMenu.show();
                break;
            case 5139:
                if (result != 0) {
                    // On a non-zero result the data is a message string, shown as it is.
                    UiHelper.openFormDialog((String) data);
                } else {
                    ObjectList list = (ObjectList) data;
                    // The craft item must be set before the slots because SlotPainter reads
                    // craftItem's grade for any non-null slot.
                    setCraftItem((ItemSlot) list.get(0));
                    this.recipe = (MapSection) list.get(1);
                    // Each recipe entry fills the slot of the same index without marking it
                    // filled, so the slot shows as a requirement still to be supplied.
                    for (int i = 0; i < this.recipe.entries.length; ++i) {
                        setSlot(recipe.entries[i], i);
                    }

                    // The stamina cost comes from the recipe's type field and the coin cost from
                    // its length field.
                    this.staminaText = UiHelper.formatNumberText((int) this.recipe.type);
                    this.coinText = UiHelper.formatNumberText(this.recipe.length);
                }
                break;
            case 5145:
                // After a successful craft the screen and recipe are cleared. The message is shown
                // for success and failure alike.
                if (result == 0) {
                    this.resetScreen();
                    this.recipe = null;
                }

                UiHelper.openFormDialog((String) data);
                break;
        }
    }

    @Override
    public void onCommand(ActionState state) {
        this.root.handleArrow((Arrow) state);
    }

    public void setCraftItem(ItemSlot item) {
        this.craftItem = item;
        this.buildPanels();
    }

    /**
     * Unlike putSlot, this stores a recipe entry without touching slotFilled or ItemList, and it
     * rebuilds the panels on each call.
     */
    public void setSlot(ItemSlot slot, int index) {
        this.slots[index] = slot;
        this.buildPanels();
    }

    public void draw(Graphics graphics) {
        UiHelper.fillColorRect(graphics, 0, 0, 640, 384, 20);
        graphics.drawImage(this.background, 0, 0, 20);
        this.root.paint(graphics);
        this.drawInfo(graphics);
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int id) {

        // Id -1 comes from the bound-material confirmation: the dialog is hidden and the craft is
        // submitted.
        if (id == -1) {
            confirmDialog.hide();
            this.submit();
        } else if (id >= 1000 && id < 2000) {
            // A type choice maps back through typeIds, so id 1002 selects typeIds[2], which is
            // then sent as a request.
            this.selectedType = this.typeIds[id - 1000];
            pauseAudio();
            ItemPacketHandler2.getInstance().setListener(this);
            ItemPacketHandler2.getInstance().sendRequestByte(this.selectedType);
        } else if (id >= 2000 && id < 3000) {
            this.typeMenu.hide();
            this.itemMenu.hide();
            // Menu index i picks the grade and count at index i of reply entries 2 and 3. The old
            // slots are returned and the screen reset before the new request goes out.
            id -= 2000;
            this.grade = ((byte[]) this.reply.get(2))[id];
            this.count = ((short[]) this.reply.get(3))[id];
            this.clearSlots();
            this.resetScreen();
            pauseAudio();
            ItemPacketHandler2.getInstance().setListener(this);
            ItemPacketHandler2.getInstance().sendByteShortAlt(this.grade, this.count);
        }

        return false;
    }

    @Override
    public boolean drawOverlay(Graphics graphics, int index) {
        return false;
    }

    public void putSlot(ItemSlot slot, int index) {
        // Replacing a filled slot first returns its old contents to ItemList, so no materials are
        // lost.
        if (this.slotFilled[index]) {
            ItemList.getInstance().add(this.slots[index]);
        }

        this.slots[index] = slot;
        // Placing a slot removes its count from ItemList and sets slotFilled, which clearSlots
        // later relies on to give the count back.
        ItemList.getInstance().removeQuantity(slot.item.itemId, slot.count);
        this.slotFilled[index] = true;
    }

    @Override
    public void show() {
        UiHelper.resetCaches();
        super.show();
    }

    public void submit() {
        if (this.craftItem != null) {
            // Only slots that are both set and filled are sent; recipe entries that were never
            // supplied are left out.
            ItemSlot[] slots = this.slots;
            ObjectList selected = new ObjectList();

            for (int i = 0; i < slots.length; ++i) {
                ItemSlot slot = slots[i];
                if (slot != null && this.slotFilled[i]) {
                    selected.add(slot);
                }
            }

            // Placed materials go back into ItemList and slotFilled is cleared before the request
            // is sent, while slots keep their entries.
            this.clearSlots();
            pauseAudio();
            ItemPacketHandler2.getInstance().setListener(this);
            ItemPacketHandler2.getInstance().sendByteShortItems(this.grade, this.count, selected);
        } else {
            UiHelper.openFormDialog("请先选择需要合成的物品");
        }
    }

    public void clearSlots() {
        for (int i = 0; i < this.slotFilled.length; ++i) {
            // Only filled slots are returned; recipe entries that were never supplied came from
            // the reply, not from ItemList.
            if (this.slotFilled[i]) {
                ItemSlot slot = this.slots[i];
                ItemList.getInstance().add(slot);
                this.slotFilled[i] = false;
            }
        }
    }

    public void resetScreen() {
        this.craftItem = null;
        this.resetState();
    }

    public void resetState() {
        // Fresh arrays replace the old ones, so callers must clear filled slots first.
        this.slots = new ItemSlot[4];
        this.slotFilled = new boolean[4];
        this.staminaText = "0";
        this.coinText = "0";
    }

    public boolean hasBoundMaterial() {
        // Returns true only when the craft item is unbound and some slot, filled or not, holds a
        // bound item. With no craft item it returns false.
        boolean result = false;
        if (this.craftItem != null && !this.craftItem.item.isBound()) {
            for (int i = 0; i < this.slots.length; ++i) {
                if (this.slots[i] != null && this.slots[i].item.isBound()) {
                    return true;
                }
            }
            return result;
        } else {
            return result;
        }
    }

}
