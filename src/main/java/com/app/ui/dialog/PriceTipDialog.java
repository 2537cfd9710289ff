/*
 * Shop item screen in mode 7 that shows an item's description followed by its price rows in a
 * scrollable wrapped-text area, centered on a 640 by 384 layout. The price array is read by
 * position: index 2 as basePrice, 0 as comparePrice, 3 as discountPrice and 1 as completePrice. A
 * positive goldExperience adds a colored bonus line at the end.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.f.item.ItemSlot;
import com.app.ui.ShortBox;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;
import java.util.ArrayList;

public class PriceTipDialog extends ShopItemScreen {
    public PriceTipDialog(ItemSlot itemSlot, short[] itemPriceInfo, int goldExperience) {
        this.target = itemSlot;
        this.mode = (byte) 7;
        this.outerRect = new ShortBox((640 - this.width) / 2, (384 - this.width2) / 2, this.width, this.width2);
        this.innerRect = new ShortBox(this.outerRect.getX() + 15, this.outerRect.getY() + 15, this.innerWidth, this.height2);
        // The description is wrapped one unit narrower than the inner rectangle. A "/m" marker is
        // appended after it and after each price row.
        StringBuffer textBuffer = new StringBuffer(itemSlot.item.describe(true, this.innerRect.getWidth() - 1, false, -1, null, (byte) 0).toString());
        textBuffer.append("/m");
        short basePrice = itemPriceInfo[2];
        short comparePrice = itemPriceInfo[0];
        short discountPrice = itemPriceInfo[3];
        short completePrice = itemPriceInfo[1];
        // No price rows are written when basePrice is 0 or negative.
        if (basePrice > (short) 0) {
            // A discount applies only when it is positive and below basePrice. For example, base
            // 100 with discount 80 shows an original-price row and a discount row, while a
            // discount of 0 or 120 shows a single price row.
            if (discountPrice <= (short) 0 || discountPrice >= basePrice) {
                textBuffer.append("价格:").append(basePrice).append(RichText.imageTag((byte) 3));
                if (comparePrice > (short) 0) {
                    textBuffer.append("　或　").append(comparePrice).append(RichText.imageTag((byte) 2));
                }
                textBuffer.append("/m");
            } else {
                textBuffer.append("原价:").append(basePrice).append(RichText.imageTag((byte) 3));
                if (comparePrice > (short) 0) {
                    textBuffer.append("　或　").append(comparePrice).append(RichText.imageTag((byte) 2));
                }
                textBuffer.append("/m");
                textBuffer.append("折扣价:").append(discountPrice).append(RichText.imageTag((byte) 3));
                // The second discounted figure appears only if it is positive and below
                // comparePrice, so with comparePrice 0 it never shows.
                if (completePrice > (short) 0 && completePrice < comparePrice) {
                    textBuffer.append("　或　").append(completePrice).append(RichText.imageTag((byte) 2));
                }
                textBuffer.append("/m");
            }
        }
        // The bonus line is wrapped in a COL tag carrying a hex color value.
        if (goldExperience > 0) {
            textBuffer.append("<COL=0xffbb02|金币买即赠送消费点数").append(goldExperience).append(">");
        }
        WrappedTextWidget widget = new WrappedTextWidget(textBuffer.toString(), this.innerRect);
        ArrayList items = new ArrayList<>();
        items.add(widget);
        this.contentGroup = new ScrollableItemContainer(items);
        // The scroll container's bounds extend PADDING beyond the inner rectangle on every side.
        this.contentGroup.setBounds(this.innerRect.getX() - ScrollableItemContainer.PADDING, this.innerRect.getY() - ScrollableItemContainer.PADDING, this.innerRect.getWidth() + (ScrollableItemContainer.PADDING * 2), this.innerRect.getHeight() + (ScrollableItemContainer.PADDING * 2));
        this.contentGroup.setDirection((byte) 0);
        createWidgets();
        createBackground();
    }
}
