/*
 * One rising notice line: it starts at y 265, climbs 2 pixels per advance and reports when it
 * passes SCROLL_LIMIT.
 */
package com.app.game.chat;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;

import javax.microedition.lcdui.Graphics;

public class NoticeItem {
    /**
     * Computed once at class load from the font height; with a height of 24 it is 101, reached
     * after 83 advances.
     */
    public static short SCROLL_LIMIT = ((short) (125 - ScreenMetrics.fontHeight));
    private boolean done;
    private int color;
    private String text;
    private int posY;

    public NoticeItem(int color, String text) {
        this.color = color;
        this.text = text;
        this.posY = 265;
    }

    /**
     * Sets the flag that NoticeBar treats as started.
     */
    public void finish() {
        this.done = true;
    }

    public void draw(Graphics g) {
        // Anchor 24 is TOP | RIGHT, so the text ends at x 625.
        UiHelper.drawOutlinedTextFull(g, text, false, 625, this.posY, this.color, 0, 24);
    }

    public boolean isDone() {
        return this.done;
    }

    public boolean advance() {
        this.posY -= 2;
        return this.posY < SCROLL_LIMIT;
    }

    public boolean isNearEnd() {
        // True once the line has risen more than one font height, which takes 13 advances at a
        // height of 24.
        return this.posY < 265 - ScreenMetrics.fontHeight;
    }
}
