/*
 * Singleton search screen whose progress is driven by replies arriving in notify. Reply 3591 with
 * status 0 builds the layout, and reply 3585 stores the category list in allItems and shows the
 * screen, which reloads images and rebuilds everything. Reply 3589 closes the buy panel and
 * reports the outcome. Picker dialogs write filter state (typeId, subTypeId, colorIndex and their
 * labels) back through onArrowEvent. The painters read that state, and sendBuyRequest sends it
 * with the page offset. Item data lives in the ShopItemList singleton, not in this screen.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.f.item.ShopItemList;
import com.app.f.nodes.NodeTree;
import com.app.player.stats.Hero;
import com.app.ui.dialog.ChoiceDialog;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;
import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.net.GuildHandler;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shop search screen. Lists items filtered by type, sub-type, quality and name, with paging.
 */
public class TradeScreen extends BaseScreen implements Listener, ArrowListener {

    private final int cellSize = 29;
    /**
     * This is cleared by hide; the next getInstance builds a new screen.
     */
    private static TradeScreen instance;
    private Image background;
    private ItemContainer rootContainer;
    /**
     * The class is fully qualified because the menu panel's simple name matches this class.
     */
    private com.app.menu.panel.TradeScreen filterMenu;
    private ScrollableItemContainer itemGrid;
    private int gap = 2;
    Image[][] images;
    /**
     * This is the flat NodeTree list from reply 3585: top-level types have id == parentId, and
     * sub-types point to their type through parentId.
     */
    public ObjectList allItems;
    /**
     * These are the sub-type choices for the current type, with a synthetic entry of id -1 always
     * at index 0.
     */
    public ObjectList selectedItems;
    /**
     * Holds the top-level types, filled by TypeButtonListener when empty; initLabels replaces it
     * with an empty list on every layout build.
     */
    public ObjectList typeList;
    RichText titleLabel;
    CustomEditText nameInput;
    /**
     * This is the field's width in layout units, and also the x offset of the first filter button
     * from the grid area.
     */
    int inputWidth = 120;
    ShopItemScreen buyPanel;
    ShortBox gridArea;
    ChoiceDialog typePicker;
    private ChoiceDialog subPicker;
    ChoiceDialog colorPicker;
    /**
     * There are seven entries: index 0 is the "all" option and 1 to 6 are quality names, so a pick
     * at index i stores colorIndex i - 1.
     */
    String[] colorNames;
    /**
     * A value of -1 means no quality filter; reset and the index-0 pick both restore it.
     */
    byte colorIndex = -1;
    /**
     * These two default labels stay until a picker replaces them, and reset puts both back.
     */
    String colorLabel = "\u9009\u62e9\u6210\u8272";
    /**
     * Both ids are 0 until a type or sub-type is picked, and reset sets them back to 0.
     */
    byte typeId = 0;
    byte subTypeId = 0;
    String typeLabel = "\u9009\u62e9\u7c7b\u578b";

    private TradeScreen() {
    }

    public static TradeScreen getInstance() {
        if (instance == null) {
            instance = new TradeScreen();
        }
        return instance;
    }

    private void drawPageInfo(Graphics g) {
        // Pages are zero-based, so 1 is added for display; a pageTotal of 0 is shown as 1, so an
        // empty result reads 1/1.
        String pageStr = String.valueOf(ShopItemList.getInstance().getPage() + 1);
        String totalStr = String.valueOf(ShopItemList.getInstance().pageTotal == 0 ? 1 : ShopItemList.getInstance().pageTotal);
        // The page text is three lines at x 5 from y 180, each one fontHeight below the last.
        g.drawString("\u7b2c", 5, 180, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(pageStr) + "/" + totalStr, 5, ScreenMetrics.fontHeight + 180, Graphics.TOP | Graphics.LEFT);
        g.drawString("\u9875", 5, ScreenMetrics.fontHeight + 180 + ScreenMetrics.fontHeight, Graphics.TOP | Graphics.LEFT);
    }

    private void loadImages() {
        String[][] imageNames = {
                {"bg_1", "bg_2", "bg_3", "bg_4", "wupingkuang"},
                {"bg_1"},
                {"shangye", "xiaye"},
                {"shangye_1", "xiaye_1"},
                {"chongzhi", "sousuo"},
                {"chongzhi_1", "sousuo_1"},
                {"wupinglan", "xuanzhong"},
                {"kuang_1", "xialaijian"}
        };
        images = new Image[imageNames.length][];

        int y;
        for (y = 0; y < imageNames.length; y++) {
            images[y] = new Image[imageNames[y].length];

            for (int j = 0; j < imageNames[y].length; j++) {
                String basePath = "/image/shop/";
                if (y == 1) {
                    basePath = "/image/bag_form/";
                } else if (y == 0) {
                    basePath = "/image/property/";
                } else if (y != 4 && y != 5 && y != 7 && y != 2 && y != 3) {
                    basePath = "/image/shop/";
                } else {
                    basePath = "/image/consign/";
                }

                images[y][j] = ResourceLoader.getInstance().loadImage(String.valueOf(basePath) + imageNames[y][j] + ".png");
            }
        }

        background = Image.createImage(640, 384);
        Graphics g = background.getGraphics();
        g.drawImage(images[0][3], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(images[0][2], 0, images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(images[0][2], 640, images[0][3].getHeight(), Graphics.TOP | Graphics.RIGHT);
        g.drawImage(images[1][0], (640 - images[1][0].getWidth() * 2) / 2, images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT);
        UiHelper.drawImageRegion(g, images[1][0], (640 - images[1][0].getWidth() * 2) / 2 + images[1][0].getWidth(), images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT, 2);
        gridArea = new ShortBox(65, 62, gap * 2 + images[6][0].getWidth() * 3, gap * 2 + images[6][0].getHeight() * 3);
    }

    private void initLabels() {
        // The rich label is created with a width of the label's pixel width plus one.
        titleLabel = RichText.create(colorLabel, ScreenMetrics.font.stringWidth(colorLabel) + 1);
        typeList = new ObjectList();
        selectedItems = new ObjectList();
        colorNames = new String[7];
        // Entry 0 reuses colors[0]; the loop then fills entries 1 to 6 from colors[i] and
        // qualityNames[i] for i = 0 to 5, so both tables need at least six entries.
        colorNames[0] = RichText.colorTag(RichText.toColorString(ItemStyles.colors[0]), "\u5168\u90e8");

        for (int i = 0; i < colorNames.length - 1; i++) {
            colorNames[i + 1] = RichText.colorTag(RichText.toColorString(ItemStyles.colors[i]), ItemStyles.qualityNames[i]);
        }
    }

    private void buildLayout() {
        // This runs first because the painters read titleLabel and the quality picker reads
        // colorNames.
        initLabels();
        // Creation of the text field is handed to runOnMain as a task rather than done inline.
        runOnMain(new TradeInputInit(this));
        ArrayList buttons = new ArrayList();

        int i;
        ImageWidget button;
        for (i = 0; i < 2; i++) {
            button = new ImageWidget();
            // The filter buttons are 120 by 28 at y 344, starting right after the text field and
            // 130 apart, which leaves a 10-unit gap.
            button.setBounds(gridArea.getX() + inputWidth + i * 130, 344, 120, 28);
            button.setIconId(i);
            button.setClickListener(new TypeButtonListener(this, button));
            button.setIconRenderer(new ColorButtonPainter(this, button));
            buttons.add(button);
        }

        for (i = 0; i < 2; ++i) {
            button = new ImageWidget();
            button.setImages(images[4][i], images[5][i], images[4][i]);
            // The action buttons are right-aligned from x 610, with button 1 moved 93 further
            // left; 80-pixel images would give x 530 and 437.
            button.setPosition(610 - images[4][i].getWidth() - i * 93, 344);
            button.setIconId(i);
            button.setClickListener(new SubmitButtonListener(this, button));
            buttons.add(button);
        }

        // This container holds both filter buttons and both action buttons.
        colorButtons = new ItemContainer(buttons);
        buttons = new ArrayList();

        for (i = 0; i < 2; ++i) {
            button = new ImageWidget();
            button.setImages(images[3][i], images[2][i], images[3][i]);
            // The paging buttons are stacked at x 0, y 55 and 105, using row 3 as the normal image
            // and row 2 as the second state.
            button.setPosition(0, i * 50 + 55);
            button.setIconId(i);
            button.setClickListener(new RefreshButtonListener(this, button));
            buttons.add(button);
        }

        typeButtons = new ItemContainer(buttons);
        buttons = new ArrayList();
        ItemSlot[] items = ShopItemList.getInstance().getItems();
        if (items != null) {
            // One cell is made per ShopItemList item, three per row; cell i sits at column i % 3
            // and row i / 3.
            for (i = 0; i < items.length; ++i) {
                ImageButton2 button2 = new ImageButton2();
                button2.setImages(images[6][0], images[6][1], images[6][0]);
                button2.setPosition(gridArea.getX() + i % 3 * (images[6][0].getWidth() + gap), gridArea.getY() + i / 3 * (images[6][0].getHeight() + gap));
                button2.setIconId(i);
                button2.setIconRenderer(new ItemCellPainter(this, button2));
                button2.setClickListener(new ItemCellListener(this, button2));
                buttons.add(button2);
            }
        }

        // The scroll container is padded by PADDING on every side of the grid area.
        itemGrid = new ScrollableItemContainer(buttons);
        itemGrid.setBounds(gridArea.getX() - ScrollableItemContainer.PADDING, gridArea.getY() - ScrollableItemContainer.PADDING, gridArea.getWidth() + ScrollableItemContainer.PADDING * 2, gridArea.getHeight() + ScrollableItemContainer.PADDING * 2);
        itemGrid.setVisibleCount(3);
        itemGrid.setDirection((byte) 0);
        buildRootContainer();
    }

    private void buildRootContainer() {
        ArrayList children = new ArrayList();
        // A new filter menu is created on every rebuild, replacing the previous one.
        filterMenu = new com.app.menu.panel.TradeScreen(this);
        children.add(filterMenu);
        children.add(colorButtons);
        children.add(itemGrid);
        children.add(typeButtons);
        rootContainer = new ItemContainer(children);
        rootContainer.setLocked(true);
    }

    private ItemContainer colorButtons;
    private ItemContainer typeButtons;

    @Override
    public void hide() {
        super.hide();
        // The static reference is cleared after the base hide, so the next getInstance starts with
        // a fresh screen.
        instance = null;
    }

    @Override
    public void notify(int eventData, Object payload) {
        SceneScreen.getInstance().hide();
        // Low 8 bits carry the status and bits 16 and up carry the reply type; (3589 << 16) | 2
        // gives type 3589, status 2. Status is a signed byte, so 128 to 255 read as negative.
        byte status = (byte) (eventData & 255);
        short msgType = (short) (eventData >> 16);
        switch (msgType) {
            case 3585:
                if (status == 0) {
                    // The list is stored before show so the type picker can build from it.
                    allItems = (ObjectList) payload;
                    show();
                } else {
                    UiHelper.openFormDialog("\u6253\u5f00\u8d2d\u4e70\u754c\u9762\u51fa\u9519");
                }
                break;
            case 3589:
                String message = "";
                if (status == 0) {
                    // On success, element 1 of the Object[] payload is parsed as an amount and
                    // shown through prefixedImageTag. A positive status carries the text in the
                    // payload, and a negative one leaves the message empty.
                    message = "\u8d2d\u4e70\u6210\u529f,\u6d88\u8017" + RichText.prefixedImageTag(Integer.parseInt(String.valueOf(((Object[]) ((Object[]) payload))[1])), (byte) 1);
                } else if (status > 0) {
                    message = (String) payload;
                }

                // This expects a buy panel opened earlier by an item cell.
                buyPanel.hide();
                UiHelper.openFormDialog(message);
                break;
            case 3591:
                if (status == 0) {
                    // This path builds the layout and selects tab 0 but does not call show or load
                    // images.
                    buildLayout();
                    filterMenu.selectTab(0);
                } else if (status > 0) {
                    (new TextDialog("NPC\u4f4d\u7f6e\u4e0d\u6b63\u786e", -1, null, -1)).show();
                }
        }

    }

    @Override
    public void onCommand(ActionState action) {
        // Every action is cast to Arrow, and rootContainer must already exist from buildLayout.
        rootContainer.handleArrow((Arrow) action);
    }

    @Override
    public void draw(Graphics graphics) {
        UiHelper.fillColorRect(graphics, 0, 0, 640, 384, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        rootContainer.paint(graphics);
        // Page info is drawn last so it sits above every widget.
        drawPageInfo(graphics);
    }

    // 1000+: type picked, 1200+: sub-type picked, 2000+: quality picked
    @Override
    public boolean onArrowEvent(Arrow arrow, int eventType) {
        boolean handled = false;
        NodeTree selectedNode;
        // A type pick such as 1002 selects typeList[2]. The sub-type list then gets the "all"
        // entry (id -1, parentId 0) followed by every node whose parentId is that type's id,
        // leaving out the type node itself.
        if (eventType >= 1000 && eventType < 1200) {
            selectedNode = (NodeTree) typeList.get(eventType - 1000);
            typeId = selectedNode.id;
            typeLabel = "\u5168\u90e8" + selectedNode.name;
            selectedItems.clear();
            NodeTree allNode = new NodeTree();
            allNode.id = -1;
            allNode.parentId = 0;
            allNode.name = RichText.colorTag(RichText.toColorString(ItemStyles.colors[0]), "\u5168\u90e8");
            selectedItems.add(allNode);

            int k;
            NodeTree child;
            for (k = 0; k < allItems.size(); ++k) {
                child = (NodeTree) allItems.get(k);
                if (child.parentId == selectedNode.id && child.parentId != child.id) {
                    selectedItems.add(child);
                }
            }

            String[] names = new String[selectedItems.size()];
            for (k = 0; k < selectedItems.size(); ++k) {
                child = (NodeTree) selectedItems.get(k);
                names[k] = child.name;
            }

            // The sub-type dialog reports its picks as 1200 plus the index, which lands in the
            // next branch.
            subPicker = new ChoiceDialog(names, selectedNode.name, this, 1200);
            subPicker.show();
        } else if (eventType >= 1200 && eventType < 1400) {
            // Index 0 is the synthetic "all" entry: the type label built above is kept and
            // subTypeId becomes -1.
            int index = eventType - 1200;
            selectedNode = (NodeTree) selectedItems.get(index);
            if (index != 0) {
                typeLabel = selectedNode.name;
            }

            subTypeId = selectedNode.id;
            // Both dialogs are closed; typePicker was stored by TypeButtonListener before it
            // opened the chain.
            typePicker.hide();
            subPicker.hide();
        } else if (eventType >= 2000 && eventType < 3000) {
            // For example, 2003 picks colorNames[3] and stores colorIndex 2, while 2000 picks
            // "all" and stores -1; titleLabel is rebuilt so ColorButtonPainter shows the new
            // label.
            int index = eventType - 2000;
            colorLabel = colorNames[index];
            titleLabel = RichText.create(colorLabel, ScreenMetrics.font.stringWidth(colorLabel) + 1);
            colorIndex = (byte) (index - 1);
            colorPicker.hide();
        }

        return handled;
    }

    @Override
    public void show() {
        // Each show reloads images and rebuilds every widget, discarding the previous ones.
        loadImages();
        buildLayout();
        filterMenu.selectTab(0);
        super.show();
        UiHelper.resetCaches();
    }

    /**
     * Restores default labels and ids, clears the ShopItemList contents and paging back to page 0,
     * then rebuilds the layout. The text field is cleared through a queued task.
     */
    public void reset() {
        BaseScreen.runOnMain(new InputClearCallback(this));
        typeLabel = "\u9009\u62e9\u7c7b\u578b";
        colorLabel = "\u9009\u62e9\u6210\u8272";
        titleLabel = RichText.create(colorLabel, ScreenMetrics.font.stringWidth(colorLabel) + 1);
        // The chained assignment sets both typeId and subTypeId to 0.
        subTypeId = typeId = 0;
        colorIndex = -1;
        ShopItemList.getInstance().clear();
        ShopItemList.getInstance().pageTotal = 0;
        ShopItemList.getInstance().setPage((byte) 0);
        ShopItemList.reset();
        buildLayout();
        filterMenu.selectTab(0);
    }

    /**
     * Registers this screen as the handler's callback so the reply arrives in notify. It sends
     * type, sub-type, name text and quality, plus an offset of page * slotSize: page 2 with 9
     * slots asks from item 18, for slotSize items. This needs nameInput to have been created
     * already.
     */
    public void sendBuyRequest() {
        BaseScreen.pauseAudio();
        GuildHandler.getInstance().setCallback(this);
        GuildHandler.getInstance().sendDetailedUpdate(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(), typeId, subTypeId, nameInput.getText().toString(), colorIndex, (short) (ShopItemList.getInstance().getPage() * ShopItemList.getInstance().slotSize), ShopItemList.getInstance().slotSize);
    }
}
