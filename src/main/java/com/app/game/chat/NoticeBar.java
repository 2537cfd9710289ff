/*
 * Runs a queue of one-line notices that rise through a fixed band of the screen, one after
 * another. add appends a NoticeItem and bumps count. draw is called each frame; it starts or
 * advances items, removes those past the top limit, then paints the started ones inside a clip.
 * count must match the list size, since draw does nothing while count is 0.
 */
package com.app.game.chat;

import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.ItemStyles;
import com.app.f.item.ItemSlot;

import javax.microedition.lcdui.Graphics;

public class NoticeBar {
    private static NoticeBar instance;
    private byte count;
    private ObjectList notices = new ObjectList(3, 1);

    public static final NoticeBar getInstance() {
        if (instance == null) {
            instance = new NoticeBar();
        }
        return instance;
    }

    public void add(int color, String message) {
        this.notices.add(new NoticeItem(color, message));
        this.count = (byte) (this.count + 1);
    }

    public void add(String message) {
        // The default colour 16777215 is white in packed RGB.
        add(16777215, message);
    }

    public final void draw(Graphics graphics) {
        if (this.count > 0) {
            NoticeItem item = (NoticeItem) this.notices.get(0);
            // The head is started on its first frame and moves from the next frame on.
            if (!item.isDone()) {
                item.finish();
            } else if (item.advance()) {
                this.notices.removeAt(0);
                this.count = (byte) (this.count - 1);
            }
            for (int i = 1; i < this.notices.size(); i++) {
                NoticeItem next = (NoticeItem) this.notices.get(i);
                if (!next.isDone()) {
                    // a notice starts once the one before it has moved far enough
                    if (!((NoticeItem) this.notices.get(i - 1)).isNearEnd()) {
                        continue;
                    } else {
                        next.finish();
                    }
                } else if (next.advance()) {
                    this.notices.removeAt(0);
                    this.count = (byte) (this.count - 1);
                    i--;
                }
            }
            // The clip band starts at y 65 and is 265 - SCROLL_LIMIT tall; with a font height of
            // 24 that is 164 pixels.
            graphics.setClip(0, 65, 640, 265 - NoticeItem.SCROLL_LIMIT);
            int size = this.notices.size();
            for (int i2 = 0; i2 < size; i2++) {
                NoticeItem notice = (NoticeItem) this.notices.get(i2);
                // Notices that are still waiting are not drawn until they are started.
                if (notice.isDone()) {
                    notice.draw(graphics);
                }
            }
            UiHelper.clipToScreen(graphics);
        }
    }

    public void addAll(ItemSlot[] items) {
        for (int i = 0; i < items.length; i++) {
            ItemSlot item = items[i];
            // Each name is coloured by its item's quality through ItemStyles.colors.
            int color = ItemStyles.colors[item.item.quality];
            add(color, item.item.name);
        }
    }

    public void clear() {
        this.count = (byte) 0;
        this.notices.clear();
    }
}
