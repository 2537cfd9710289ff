/*
 * Represents one item cell in a bag grid and draws it. A cell wraps the parsed item info, its icon
 * resource, a stack count and some display flags. Slots are built from a packet by read, cloned
 * with a new count by copyWithCount, and refreshed in place by update. drawIcon layers the icon,
 * an optional unusable overlay and lock, a grade frame, the count, a badge and a selection mark.
 * While the icon is not ready it requests the icon and shows a placeholder instead. The lock
 * image, the frames and the count font are loaded once, when the class is initialised.
 */
package com.app.f.item;

import com.app.font.BitmapFont;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ResourceKeys;
import com.app.render.ScreenMetrics;
import com.app.player.stats.Hero;
import com.app.resource.ImageResource;
import com.app.net.Packet;
import com.app.cache.PickCache;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemSlot {
    private static Image lockImage;

    /**
     * Five grade frames, loaded from f_1 to f_5; grade n uses index n-1, so only grades 1 to 5 get
     * a frame.
     */
    private static Image[] frameImages;

    private static Font countFont;

    public short x;

    public short y;

    public ItemInfo2 item;

    public ImageResource icon;

    public int count;

    public boolean usable;

    /**
     * drawBadge draws only when this is 1 and the item's count is above zero.
     */
    private byte badge;

    private boolean highlighted;

    /**
     * True by default; when false, drawIcon leaves out the unusable overlay and the lock image.
     */
    public boolean showFrame;

    BitmapFont font;

    static {
        lockImage = PickCache.getInstance().getImage("/image/bag_form/suo.png");
        frameImages = new Image[5];
        ItemSlot.countFont = FontCache.getFont(12);
        for (int i = 0; i < ItemSlot.frameImages.length; i++) {
            ItemSlot.frameImages[i] = PickCache.getInstance().getImage("/image/bag_form/f_" + (i + 1) + ".png");
        }
    }

    public ItemSlot() {
        this.showFrame = true;
        this.font = BitmapFont.getFont(14);
    }

    /**
     * Centres the item's count on the point 14 pixels right of and below the slot's own x and y,
     * not the position passed to drawIcon. Text width is estimated as the glyph width times the
     * length, so a 2-digit count with 6-pixel glyphs starts at x + 14 - 6.
     */
    private void drawBadge(Graphics g) {
        if (this.badge == 1 && this.item.count > 0) {
            UiHelper.drawCachedText(g, this.x, this.y, 38, 38, 16711680, 128);
            BitmapFont font = BitmapFont.getFont(12);
            String s = String.valueOf(this.item.count);
            font.drawText(g, s, this.x + 14 - font.getWidth() * s.length() / 2, this.y + 14 - font.getHeight() / 2);
        }
    }

    /**
     * Parses the item info from the stream, then takes usability from EquipSlots and the stack
     * count from the item's unitSize.
     */
    public static ItemSlot read(Packet inp) {
        ItemSlot slot = new ItemSlot();
        slot.item = ItemInfo2.parse(inp);
        slot.usable = slot.item.canUseBy(EquipSlots.getInstance());
        slot.count = slot.item.unitSize;
        return slot;
    }

    /**
     * The new slot holds the same item and icon references as this one; its position, badge and
     * highlight start at their defaults, and showFrame is true.
     */
    public ItemSlot copyWithCount(int number) {
        ItemSlot slot = new ItemSlot();
        slot.count = number;
        slot.item = this.item;
        slot.icon = this.icon;
        slot.usable = this.usable;
        return slot;
    }

    /**
     * Does nothing once an icon is set; an item with an empty title gets the placeholder picture
     * instead of a lookup by title.
     */
    public void loadIcon() {
        if (this.icon == null) {
            if (!this.item.title.equals("")) {
                this.icon = PickCache.getInstance().getPick(this.item.title + ResourceKeys.suffixes[0], (byte) 10);
            } else {
                this.icon = PickCache.getInstance().getOrCreatePic("/image/bag/itemnone");
            }
        }
    }

    public void setBadge(byte b) {
        this.badge = b;
    }

    /**
     * After the item rereads its data, usable and count are recomputed, as read does for a new
     * slot.
     */
    public void update(Packet inp) {
        this.item.readFrom(inp);
        this.usable = this.item.canUseBy(EquipSlots.getInstance());
        this.count = this.item.unitSize;
    }

    public void setHighlighted(boolean b) {
        this.highlighted = b;
    }

    /**
     * Draws only the count, at the slot's stored position; drawCount does not use the value passed
     * in i.
     */
    public void draw(Graphics g, int i) {
        this.drawCount(g, i, this.x, this.y);
    }

    public void drawIcon(Graphics g, int left, int top) {
        try
        {
            if (this.isIconReady()) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so left and top give the image's
                // top-left corner.
                g.drawImage(this.icon.getImage(), left, top, 20);
                if (this.showFrame) {
                    if (!this.usable) {
                        UiHelper.drawCachedText(g, left + 2, top + 2, 34, 34, 16711680, 65);
                    }
                    if (this.item.isBound()) {
                        g.drawImage(lockImage, left, top + 2 + 38 - lockImage.getHeight(), 20);
                    }
                }
                // For example, grade 3 draws frameImages[2] 2 pixels up and left of the icon, and
                // grade 0 or a grade above 5 draws no frame.
                if (this.item.grade > 0 && this.item.grade < 6) {
                    g.drawImage(frameImages[this.item.grade - 1], left - 2, top - 2, 20);
                }
                this.drawCount(g, 0, left, top);
                this.drawBadge(g);
                if (this.highlighted) {
                    UiHelper.drawSelectItem(g, left, top);
                }
            } else {
                // Icon not loaded yet: request it and show the placeholder meanwhile
                this.loadIcon();
                Image image = PickCache.getInstance().getImage("/image/bag/itemnone.png");
                // Centres the placeholder on the point 14 pixels in from left and top.
                g.drawImage(image, left + 14 - image.getWidth() / 2, top + 14 - image.getHeight() / 2, 20);
            }
						} catch (Exception e)
						{
						// Any exception while drawing is printed here and does not reach the
						// caller.
						e.printStackTrace();
				}
        
    }

    /**
     * Right-aligns the count 1 pixel in from the right edge of a 38-pixel cell; a 14-pixel-wide
     * string starts at iconX + 23. Counts of 0 or 1 are not drawn, and the shared font is restored
     * afterwards.
     */
    public void drawCount(Graphics g, int y_space, int iconX, int iconY) {
        if (this.count > 1) {
            g.setFont(ItemSlot.countFont);
            String str = String.valueOf(this.count);
            UiHelper.drawOutlinedText(g, str, true, iconX + 38 - 1 - ItemSlot.countFont.stringWidth(str), iconY + 4 + 38 - ItemSlot.countFont.getHeight(), 16777215, 0);
            g.setFont(ScreenMetrics.font);
        }
    }

    public boolean isIconReady() {
        // A missing icon counts as not ready, which sends drawIcon to its placeholder branch.
        return this.icon == null ? false : this.icon.isReady();
    }

    public boolean isRare() {
        return this.item.type == 100 || this.item.type == 200;
    }
}
