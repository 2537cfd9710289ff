/*
 * Bag panel made of two child containers: five tab buttons stacked on the left, and a scrollable
 * grid of 210 item cells placed eight per row inside BagScreen's layout rectangle. The occupied
 * matrix marks chosen cells by row and column. getItemIds and selectFirstIfNone read those marks
 * through ItemList as ids and unit sizes. A mode byte decides which item flag canPlaceItem
 * rejects. The dirty flag is only stored and reported back through detachItems.
 */
package com.app.d.battle;

import com.app.cache.PickCache;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.bag.ui.BagScreen;
import com.app.ui.dialog.TextDialog;
import com.app.screen.base.BaseScreen;
import com.app.ui.ShortBox;

import java.lang.reflect.Array;
import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class BagPanel extends ItemContainer {
    /**
     * Rows 0 and 1 hold the five tab images passed to each button; the third row is a single
     * image.
     */
    Image[][] images;
    private ItemContainer page;
    ScrollableItemContainer itemList;
    BaseScreen listener;
    private ShortBox screen = BagScreen.getLayout();
    boolean dirty = false;
    /**
     * -1 matches no branch in canPlaceItem, so until setMode is called every item is accepted.
     */
    private byte mode = (byte) -1;
    byte kind;
    private int rowCount;
    /**
     * rowCount by 8 marks, addressed as [row][column]; cell (r, c) refers to ItemList index r * 8
     * + c.
     */
    boolean[][] occupied;

    public BagPanel(byte kind) {
        this.kind = kind;
        loadImages();
        // This is the ceiling of capacity / 8: a capacity of 45 gives 5, plus 1 for the remainder,
        // so 6 rows.
        this.rowCount = ItemList.getInstance().capacity / 8;
        if (ItemList.getInstance().capacity % 8 != 0) {
            this.rowCount++;
        }
        this.occupied = (boolean[][]) Array.newInstance(Boolean.TYPE, new int[]{this.rowCount, 8});
        // Must run after loadImages, because the tab buttons read images[0][i] and images[1][i].
        buildLayout();
    }

    private void showMessage(String message, int resultCode) {
        new TextDialog(message, -1, null, resultCode).show();
    }

    // Each mode refuses items that carry its own blocking flag.
    boolean canPlaceItem(ItemSlot itemSlot) {
        // Any refusal shows the same dialog with result code 116 and returns false. Modes other
        // than 0, 1 and 2 fall through to true.
        if (this.mode == (byte) 0) {
            if (itemSlot.item.unique) {
                showMessage("这件物品不能存入", 116);
                return false;
            }
        } else if (this.mode == (byte) 1) {
            if (itemSlot.item.boundToOwner) {
                showMessage("这件物品不能存入", 116);
                return false;
            }
        } else if (this.mode == (byte) 2 && itemSlot.item.lockedByUser) {
            showMessage("这件物品不能存入", 116);
            return false;
        }
        return true;
    }

    private void loadImages() {
        String[][] imageNames = new String[][]{new String[]{"beibao1_1", "beibao2_1", "beibao3_1", "beibao4_1", "beibao5_1"}, new String[]{"beibao1", "beibao2", "beibao3", "beibao4", "beibao5"}, new String[]{"gou_1"}};
        this.images = new Image[imageNames.length][];
        for (int i = 0; i < imageNames.length; i++) {
            this.images[i] = new Image[imageNames[i].length];
            for (int i2 = 0; i2 < imageNames[i].length; i2++) {
                // Each name becomes a path like /image/bag_form/<name>.png, loaded through
                // PickCache.
                this.images[i][i2] = PickCache.getInstance().getImage(new StringBuffer().append("/image/bag_form/").append(imageNames[i][i2]).append(".png").toString());
            }
        }
    }

    private void buildLayout() {
        int i;
        ArrayList arrayList = new ArrayList();
        for (i = 0; i < 5; i++) {
            ImageButton imageButton = new ImageButton();
            imageButton.setImages(this.images[0][i], this.images[1][i], this.images[1][i]);
            // Buttons stack downward from y = 53, with a 20-pixel gap. With a height of 30 they
            // start at 53, 103, 153, and so on.
            imageButton.setPosition(0, ((imageButton.getHeight2() + 20) * i) + 53);
            // The hit area extends 10 pixels above and below the image, so neighbouring touch
            // areas meet with no dead gap.
            imageButton.setBounds2(imageButton.getLeft(), imageButton.getTop() - 10, imageButton.getWidth2(), imageButton.getHeight2() + 20);
            imageButton.setIconId(i);
            imageButton.setClickListener(new ButtonListener(this, imageButton));
            arrayList.add(imageButton);
        }
        this.page = new ItemContainer(arrayList);
        ArrayList arrayList2 = new ArrayList();
        // The cell count is fixed at 210 and does not follow ItemList capacity; each cell's icon
        // id is its grid index.
        for (i = 0; i < 210; i++) {
            ItemCell itemCell = new ItemCell();
            itemCell.setIconId(i);
            int[] cellPosition = getCellPosition(i);
            itemCell.setPosition(cellPosition[0], cellPosition[1]);
            // The renderer and click handler receive this panel and the cell, so they can consult
            // the panel's state when drawing or handling a click.
            itemCell.setIconRenderer(new IconRenderer(this, itemCell));
            itemCell.setClickListener(new ItemClickHandler(this, itemCell));
            arrayList2.add(itemCell);
        }
        this.itemList = new ScrollableItemContainer(arrayList2);
        this.itemList.setBoundsFromRect(this.screen);
        this.itemList.setDirection((byte) 0);
        this.itemList.setVisibleCount(8);
        arrayList2 = new ArrayList();
        arrayList2.add(this.page);
        arrayList2.add(this.itemList);
        setItems(arrayList2);
        // The page container and the item list become this container's only children, in that
        // order.
        setLocked(true);
    }

    private short countOccupied() {
        int count = 0;
        for (int i2 = 0; i2 < this.occupied.length; i2++) {
            for (int i3 = 0; i3 < this.occupied[i2].length; i3++) {
                if (this.occupied[i2][i3]) {
                    count++;
                }
            }
        }
        return (short) count;
    }

    public ItemSlot getSelectedItem2() {
        // The focused cell's icon id is its grid index, which doubles as the ItemList index.
        return ItemList.getInstance().getItem(((ImageWidget) this.itemList.getFocusedItem()).getIconId());
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void scrollTo(int i) {
        this.itemList.setFlinging(false);
        this.itemList.offsetY = 0;
        // Scrolls i whole pages from the top. One page is screen height minus twice the padding
        // minus 1. With a height of 200 and padding 5, i = 2 scrolls 378 pixels.
        this.itemList.scrollBy((byte) 0, ((this.screen.getHeight() - (ScrollableItemContainer.PADDING * 2)) - 1) * i);
    }

    public void setListener(BaseScreen baseScreen) {
        this.listener = baseScreen;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    // Collects the ids of all occupied cells, filled from the end of the array.
    public short[] getItemIds() {
        short countOccupied = countOccupied();
        short[] itemIds = new short[countOccupied];
        countOccupied = (short) (countOccupied - 1);
        for (int i = 0; i < this.occupied.length; i++) {
            for (short s = (short) 0; s < this.occupied[i].length; s++) {
                if (this.occupied[i][s]) {
                    // The scan is row-major, so marks at indices 3 and 10 produce {id of 10, id of
                    // 3}.
                    itemIds[countOccupied] = ItemList.getInstance().getItem((i * 8) + s).item.itemId;
                    countOccupied = (short) (countOccupied - 1);
                }
                
            }
        }
        return itemIds;
    }

    // Evenly spaced grid of 8 columns inside the layout area.
    public int[] getCellPosition(int i) {
        int[] position = new int[2];
        // The gaps split the leftover width into 9 equal spaces around 8 columns, and the leftover
        // height into 6 spaces around 5 rows. Later rows fall below the area and are reached by
        // scrolling.
        int width = (this.screen.getWidth() - (ItemSlot2.getWidth4() * 8)) / 9;
        int height = (this.screen.getHeight() - (ItemSlot2.getHeight4() * 5)) / 6;
        int x = this.screen.getX() + width;
        width += ItemSlot2.getWidth4();
        // With a width of 240 and cells 24 wide, the gap is 5 and the column step is 29. Index 9
        // (column 1, row 1) gets x = area x + 5 + 29.
        position[0] = (i % 8) * width + x;
        x = this.screen.getY() + height;
        height += ItemSlot2.getHeight4();
        position[1] = (i / 8) * height + x;
        return position;
    }

    /**
     * Walks the grid like getItemIds but collects item quantities as bytes, again in reverse scan
     * order. An empty grid gives an empty array.
     */
    public byte[] selectFirstIfNone() {
        short countOccupied = countOccupied();
        byte[] unitSizes = new byte[countOccupied];
        countOccupied = (short) (countOccupied - 1);
        for (int i = 0; i < this.occupied.length; i++) {
            for (short s = (short) 0; s < this.occupied[i].length; s++) {
                if (this.occupied[i][s]) {
                    unitSizes[countOccupied] = ItemList.getInstance().getItem((i * 8) + s).item.unitSize;
                    countOccupied = (short) (countOccupied - 1);
                }
                
            }
        }
        return unitSizes;
    }

    public boolean detachItems() {
        // Reports the flag stored by setDirty; nothing here changes the items.
        return this.dirty;
    }

    public void resetGrid() {
        // A fresh all-false matrix of the same size clears every mark in one step.
        this.occupied = (boolean[][]) Array.newInstance(Boolean.TYPE, new int[]{this.rowCount, 8});
    }

    public void stopScroll() {
        this.itemList.setFlinging(false);
    }
}
