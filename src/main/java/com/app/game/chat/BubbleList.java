/*
 * Keeps one shared list of chat bubbles that enter at the bottom of a fixed screen box and drift
 * upward. add filters a Label by its align value against game options, wraps its text and stacks
 * it below the previous bubble. update is called once per frame; it moves every bubble up and
 * discards those that have left the top. draw and drawHighlighted paint the visible bubbles inside
 * a clipped backdrop. All offsets are measured from the box's top edge, so 0 is the top and height
 * is the bottom.
 */
package com.app.game.chat;

import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.settings.GameConfig;
import com.app.main.GameLoopThread;
import com.app.ui.Label;
import com.app.ui.ShortBox;

import javax.microedition.lcdui.Graphics;

public class BubbleList {
    /**
     * A fixed box whose position and size become the list's origin, width and height; its width is
     * also the text wrapping width.
     */
    public static final ShortBox MAX_AREA = new ShortBox(148, 303, 213, 81);
    private static BubbleList instance;
    private int height;
    private ObjectList items;
    private int originX;
    private int originY;
    /**
     * Holds ScreenMetrics.fontHeight and serves as the line height for bubble heights and for
     * drawing.
     */
    int textColor;
    private int width;

    private BubbleList() {
        this.items = new ObjectList(5, 3);
        this.textColor = ScreenMetrics.fontHeight;
        this.width = MAX_AREA.getWidth();
        this.height = MAX_AREA.getHeight();
        this.originX = MAX_AREA.getX();
        this.originY = MAX_AREA.getY();
    }

    public static final BubbleList getInstance() {
        if (instance == null) {
            instance = new BubbleList();
        }
        return instance;
    }

    private BubbleItem getItem(int index) {
        return (BubbleItem) this.items.get(index);
    }

    public void add(Label message) {
        // Alignments 1, 5, 2, 4 and 3 are each checked against their own option slot and pass only
        // when that slot is 0; any other align value always passes.
        if (message.align == 1 ? GameConfig.optionIndexes[0][3] == 0 : message.align == 5 ? GameConfig.optionIndexes[0][5] == 0 : message.align == 2 ? GameConfig.optionIndexes[0][6] == 0 : message.align == 4 ? GameConfig.optionIndexes[0][7] == 0 : message.align == 3 ? GameConfig.optionIndexes[0][8] == 0 : message.align != 3 || GameConfig.optionIndexes[0][8] == 0) {
            int offsetY;
            BubbleItem newItem = new BubbleItem(this);
            newItem.lifetime = 15;
            newItem.message = message;
            newItem.text = RichText.create(message.iconPath, MAX_AREA.getWidth());
            if (this.items.size() > 0) {
                BubbleItem last = getItem(this.items.size() - 1);
                // Stack two pixels below the last bubble, but never start above the bottom edge.
                // With height 81, a last bubble at 20 that is 48 tall gives 70, raised to 81. A
                // last bubble at 60 gives 110 and stays below the box.
                offsetY = (last.offsetY + last.getHeight()) + 2;
                if (offsetY <= this.height) {
                    offsetY = this.height;
                }
                newItem.offsetY = offsetY;
            } else {
                newItem.offsetY = this.height;
            }
            this.items.add(newItem);
        }
    }

    public void draw(Graphics g) {
        if (this.items.size() > 0) {
            // The backdrop reaches 4 pixels past the box on the left, right and top.
            UiHelper.drawBarWithColor(g, this.originX - 4, this.originY - 4, this.width + 8, this.height + 4, 128);
            // Clip so that bubbles still below the bottom or above the top are cut off.
            g.setClip(this.originX, this.originY, this.width, this.height);
            for (int i = 0; i < this.items.size(); i++) {
                BubbleItem item = getItem(i);
                int offsetY = item.offsetY;
                RichText text = item.text;
                int color = item.message.tint;
                text.drawLines(g, this.originX, this.originY + offsetY, 0, text.getLineCount(), this.textColor, color);
                // Bubbles are stacked in order, so once one reaches past the bottom, every later
                // one lies entirely below it and is skipped.
                if (item.getHeight() + offsetY > this.height) {
                    break;
                }
            }
            // Restore full-screen clipping for whatever is drawn next.
            UiHelper.clipToScreen(g);
        }
    }

    public void clear() {
        this.items.clear();
    }

    /**
     * Draws only bubbles whose align is 4, and paints the backdrop only if at least one such
     * bubble exists.
     */
    public void drawHighlighted(Graphics g) {
        boolean hasHighlighted = false;
        if (this.items.size() > 0) {
            int i = 0;
            while (i < this.items.size()) {
                if (getItem(i).message.align == 4) {
                    hasHighlighted = true;
                    break;
                }
                i++;
            }
            if (hasHighlighted) {
                UiHelper.drawBarWithColor(g, this.originX - 4, this.originY - 4, this.width + 8, this.height + 4, 128);
                g.setClip(this.originX, this.originY, this.width, this.height);
            }
            for (i = 0; i < this.items.size(); i++) {
                BubbleItem item = getItem(i);
                if (item.message.align == 4) {
                    int offsetY = item.offsetY;
                    RichText text = item.text;
                    int color = item.message.tint;
                    text.drawLines(g, this.originX, this.originY + offsetY, 0, text.getLineCount(), this.textColor, color);
                    // The same early stop as in draw, tested only on highlighted bubbles.
                    if (item.getHeight() + offsetY > this.height) {
                        break;
                    }
                }
            }
            UiHelper.clipToScreen(g);
        }
    }

    public void update() {
        for (int i = 0; i < this.items.size(); i++) {
            BubbleItem item = getItem(i);
            // a single bubble stops at the top and waits out its lifetime
            if (item.offsetY >= 0 && item.offsetY - 1 < 0 && this.items.size() == 1 && item.lifetime > 0) {
                // The test means offsetY is exactly 0; each call spends one unit of lifetime,
                // which add sets to 15, and returning skips all other movement.
                item.offsetY = 0;
                item.lifetime--;
                return;
            }
            // Scroll one pixel per call, or two when GameLoopThread.frameTime exceeds 90.
            item.offsetY--;
            if (GameLoopThread.frameTime > 90L) {
                item.offsetY--;
            }
            // A bubble is removed only once its bottom has passed the top edge; i is stepped back
            // so the element shifted into this slot is not skipped.
            if (item.offsetY < 0 && item.offsetY + item.getHeight() < 0) {
                this.items.removeAt(i);
                i--;
            }
        }
        // With more than 10 bubbles the oldest is dropped and every remaining offset is shifted so
        // the new first bubble sits at 0; a new first bubble at 30 moves all of them up by 30.
        if (this.items.size() > 10) {
            this.items.removeAt(0);
            int removeNum = getItem(0).offsetY;
            for (int i2 = this.items.size() - 1; i2 >= 0; i2--) {
                BubbleItem item = getItem(i2);
                item.offsetY -= removeNum;
            }
        }
    }
}
