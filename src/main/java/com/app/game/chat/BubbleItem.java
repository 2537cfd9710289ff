/*
 * One scrolling chat bubble owned by a BubbleList, holding its message, wrapped text, vertical
 * offset and pause counter.
 */
package com.app.game.chat;

import com.app.font.RichText;
import com.app.ui.Label;

class BubbleItem {
    public Label message;
    public RichText text;
    public int offsetY;
    public int lifetime;
    final BubbleList owner;

    BubbleItem(BubbleList owner) {
        this.owner = owner;
    }

    /**
     * The height is the line count times the owner's textColor field, which holds the font height;
     * 3 lines at 20 gives 60.
     */
    public int getHeight() {
        return this.text.getLineCount() * this.owner.textColor;
    }
}
