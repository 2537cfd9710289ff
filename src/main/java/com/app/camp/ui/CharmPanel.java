/*
 * Shows the charm bag as a fixed-width dialog whose scrollable list has one cell per stored charm,
 * plus one empty cell while the bag still has spare capacity. The constructor lays out the title
 * and list rectangles, paints the divider into the dialog buffer, and only then calls buildList,
 * which reads listRect. Arrow events go to pageManager, which wraps the same widgetList that holds
 * the list. reload throws that list away and rebuilds every cell from the current bag contents.
 */
package com.app.camp.ui;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;
import com.app.f.item.LimitedItemList;
import com.app.f.item.ItemSlot2;
import com.app.game.item.condition.StatusFlagCondition;
import com.app.player.stats.Hero;
import com.app.ui.dialog.AbstractDialog;
import com.app.bag.ui.ItemGridPanel;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.ShortBox;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.log.Logger;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class CharmPanel extends AbstractDialog implements ItemFilter {

    /**
     * Scroll container holding the charm cells; each buildList call replaces it.
     */
    ScrollableItemContainer playerList;
    private ItemContainer pageManager;
    private final int panelWidth;
    private final String title;
    private int panelHeight;
    private ShortBox titleRect;
    ShortBox listRect;

    public CharmPanel() {
        this.panelWidth = 300;
        this.title = "护符栏";
        this.closable = false;
        int titleHeight = ScreenMetrics.fontHeight;
        int gridHeight = ItemSlot2.getHeight4() * 5;
        // Height is the title line, five cell rows and 30 pixels of margin; with a 20-pixel font
        // and 40-pixel rows that is 20 + 200 + 30 = 250.
        this.panelHeight = titleHeight + gridHeight + 4 + 4 + 20 + 2;
        // Centred vertically on a 384-pixel screen, so the 250-pixel example gets y = (384 - 250)
        // / 2 = 67.
        this.bounds = new ShortBox(0xaa, (384 - panelHeight) / 2, this.panelWidth, panelHeight);
        this.titleRect = new ShortBox(bounds.getX(), bounds.getY()
                + 4 + 5, bounds.getWidth(), titleHeight);
        // The list starts 9 pixels in from the panel's left and is 18 pixels narrower, which
        // leaves 9 pixels on each side; it begins 12 pixels below the title.
        this.listRect = new ShortBox(bounds.getX() + 5 + 4, titleRect.getY()
                + titleRect.getHeight() + 10 + 2, bounds.getWidth() - 18, gridHeight);
        // The divider goes into the panel's own buffer, so the offset passed is the list top
        // relative to the panel, less 7.
        UiHelper.drawTiledRegion(this.createBuffer(),
                this.dividerImage, 0, 0, this.dividerImage.getWidth(),
                this.dividerImage.getHeight(), 294, 3,
                this.listRect.getY() - this.bounds.getY() - 5 - 2, 0);
        buildList();
    }

    private void buildList() {
        ArrayList widgetSet = new ArrayList();
        short itemCount = LimitedItemList.getLimitedInstance().size;
        // 还有剩余容量时多显示一个空格
        int total = LimitedItemList.getLimitedInstance().capacity
                > ((LimitedItemList) LimitedItemList.getLimitedInstance()).weight ? itemCount + 1 : (int) itemCount;
        // Example: 3 charms with weight 4 of capacity 10 give 4 cells; once weight reaches
        // capacity, only the 3 filled cells remain.
        for (int i = 0; i < total; i++) {
            ItemCell slot = new ItemCell();
            slot.setPosition(listRect.getX(), listRect.getY()
                    + ItemSlot2.getHeight4() * i);
            slot.setOffsetX(listRect.getWidth());
            slot.setOffsetY(ItemSlot2.getHeight4());
            // Cells are numbered 0 to total-1 by icon id, in the same top-to-bottom order as their
            // positions.
            slot.setIconId(i);
            /** 点击监听器 */
            slot.setClickListener(new ShopItemClickListener(this, slot));
            /** 装饰器 */
            slot.setIconRenderer(new ItemSlotPainter(this, slot));
            widgetSet.add(slot);
        }
        // 创建滚动容器
        this.playerList = new ScrollableItemContainer(widgetSet);
        // The container extends 5 pixels beyond the list on every side.
        this.playerList.setBounds(listRect.getX() - 5, listRect.getY() - 5,
                listRect.getWidth() + 10, listRect.getHeight() + 10);
        this.playerList.setDirection((byte) 0);
        this.widgetList.add(playerList);
        // 添加关闭按钮
        addCloseButton();
        // pageManager wraps the same widgetList that now holds the list and whatever
        // addCloseButton added.
        this.pageManager = new ItemContainer(widgetList);
    }

    @Override
    public void onCommand(ActionState event) {
        // Every event is cast to Arrow, so an ActionState that is not an Arrow throws
        // ClassCastException.
        this.pageManager.handleArrow((Arrow) event);
    }

    @Override
    public void draw(Graphics g) {
        // Anchor 20 is TOP|LEFT, so the prerendered buffer lands on the panel's top-left corner.
        g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(),
                20);
        g.setColor(16774052);
        g.drawString(this.title, this.titleRect.getX() + 0x16, this.titleRect.getY(),
                20);
        g.setFont(FontCache.getFont(0xe));
        // Builds the weight-over-capacity text, e.g. weight 4 and capacity 10 give 4/10. Anchor 40
        // is BOTTOM|RIGHT, so the text hangs from the title's bottom edge, 22 pixels in from its
        // right.
        StringBuffer capacityText = new StringBuffer("空间");
        capacityText.append(String.valueOf(((LimitedItemList) LimitedItemList.getLimitedInstance()).weight)).append(
                "/").append(
                String.valueOf(LimitedItemList.getLimitedInstance().capacity));
        g.drawString(capacityText.toString(), this.titleRect.getX() + this.titleRect.getWidth()
                - 0x16, this.titleRect.getY() + this.titleRect.getHeight(),
                40);
        // Restores the default font after the size-14 capacity text, before the widgets paint.
        g.setFont(ScreenMetrics.font);
        this.pageManager.paint(g);

        // Logs the list's scroll offset on every frame.
        Logger.getInstance().info(
                "charmList.getOffsetY()=" + this.playerList.getOffsetY());
    }

    @Override
    public boolean accept(ItemSlot item) {
        // Rejects every item.
        return false;
    }

    public void reload() {
        // A fresh widgetList is needed because buildList only appends; reusing the old one would
        // keep the previous list container beside the new one.
        this.widgetList = new ArrayList();
        buildList();
    }

    public void showCharmDialog() {
        ItemGridPanel dialog;
        // The picker is filtered by the hero's job and opens with this panel as
        // its parent.
        StatusFlagCondition specification = new StatusFlagCondition(
                11, Hero.getInstance().info.job);
        dialog = new ItemGridPanel("请选择护符", specification, false,
                (byte) 20);
        dialog.setParentScreen(this);
        dialog.show();
    }

}
