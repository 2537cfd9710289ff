/*
 * Paints one material slot from the screen's shared slots and slotFilled arrays. A set entry shows
 * its icon and name, an empty slot shows a lock image, and an entry not yet supplied gets an extra
 * marker drawn over it.
 */
package com.app.craft.ui;

import com.app.cache.PickCache;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SlotPainter implements Overlay {
    final CraftScreen2 screen;
    private final ItemCell slot;

    SlotPainter(CraftScreen2 screen, ItemCell slot) {
        this.screen = screen;
        this.slot = slot;
    }

    public boolean drawOverlay(Graphics graphics, int index) {
        // 根据合成面板上面槽位是否有物品来进行相应操作
        ItemSlot slotItem = this.screen.slots[index];
        Image lockImage;
        if (slotItem != null) {
            slotItem.drawIcon(graphics, this.slot.getX(), this.slot.getY());
            graphics.setFont(FontCache.getFont(15));
            // The name colour is taken from the craft item's grade, so craftItem must be
            // non-null whenever a slot is set.
            RichText.create(slotItem.item.coloredName(), 200).drawLines(graphics, slot.getX() + ItemSlot2.getWidth4() + 5, slot.getY() + 10, 0, 1, ScreenMetrics.fontHeight, ItemStyles.colors[this.screen.craftItem.item.grade]);

            graphics.setFont(ScreenMetrics.font);
            // An unfilled entry is a recipe requirement. This marking matches the check in
            // MaterialButtonHandler that blocks crafting.
            if (!this.screen.slotFilled[index]) {
                UiHelper.drawCachedText(graphics, this.slot.getX() + 2, this.slot.getY() + 2, 34, 34, 16711680, 65);
                this.screen.slots[index].draw(graphics, 2);
            }
        } else {
            // The lock image is fetched through PickCache on each paint.
            lockImage = PickCache.getInstance().getImage("/image/bag_form/suo.png");
            graphics.drawImage(lockImage, this.slot.getX(), this.slot.getY(), 20);
        }
        return false;
    }
}
