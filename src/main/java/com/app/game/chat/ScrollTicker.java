/*
 * Scrolls queued messages one at a time, right to left, across a strip at the top of the screen.
 * add wraps text into a RichText and appends it to a queue of at most ten. draw is called each
 * frame; it counts scrollPos down and draws the head message at an x derived from it. When
 * scrollPos runs out, draw drops the head and sets scrollPos for the next message. Nothing is
 * drawn while the splash screen is shown or the queue is empty.
 */
package com.app.game.chat;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.camp.ui.SplashScreen;
import com.app.main.GameLoopThread;
import com.app.ui.ShortBox;

import javax.microedition.lcdui.Graphics;

public class ScrollTicker {
    /**
     * Pixels moved per scrollPos step; the head is drawn at x = scrollPos * frameDelay minus its
     * width.
     */
    private static byte frameDelay = (byte) 3;
    private static ScrollTicker instance;
    private final int lineHeight;
    private RichText[] messages;
    private byte[] levels;
    private byte count;
    /**
     * Steps left for the head message.
     */
    private short scrollPos;
    private final ShortBox area;

    public ScrollTicker() {
        this.lineHeight = 45;
        this.count = (byte) 0;
        this.scrollPos = (short) 0;
        this.area = new ShortBox(60, 45, 520, ScreenMetrics.fontHeight);
    }

    public static final ScrollTicker getInstance() {
        if (instance == null) {
            instance = new ScrollTicker();
        }
        return instance;
    }

    public void add(String text) {
        add(text, (byte) 0);
    }

    public void add(String text, byte level) {
        // Laid out with a width of 100000, far wider than the 520-pixel strip.
        RichText newMsg = RichText.create(text, 100000);
        if (this.messages == null) {
            this.messages = new RichText[10];
        }
        if (this.levels == null) {
            this.levels = new byte[10];
        }
        if (this.count >= 10) {
            // queue full: drop the oldest message
            this.messages[0] = null;
            for (byte i = (byte) 1; i < this.count; i = (byte) (i + 1)) {
                this.messages[i - 1] = this.messages[i];
                this.levels[i - 1] = this.levels[i];
            }
            this.count = (byte) (this.count - 1);
            this.messages[this.count] = newMsg;
            this.levels[this.count] = level;
            this.count = (byte) (this.count + 1);
            // Restarts the new head at the right: a 300-pixel message gives (300 + 640) / 3 = 313,
            // placing it near x 640.
            this.scrollPos = (short) ((this.messages[0].getTotalWidth() + 640) / frameDelay);
            return;
        }
        this.messages[this.count] = newMsg;
        this.levels[this.count] = level;
        if (this.count == (byte) 0) {
            // The first message of an empty queue starts further left: a 300-pixel text gives (300
            // + 426) / 3 = 242, about x 426.
            this.scrollPos = (short) ((ScreenMetrics.font.stringWidth(text) + 426) / frameDelay);
        }
        this.count = (byte) (this.count + 1);
    }

    public final void draw(Graphics graphics) {
        if ((SplashScreen.getInstance() == null || !SplashScreen.getInstance().isShown()) && this.count > 0) {
            graphics.setClip(this.area.getX(), this.area.getY(), this.area.getWidth(), this.area.getHeight());
            // At 1 or below, the head has scrolled to about minus its width; it is dropped and the
            // next message begins.
            if (this.scrollPos <= (short) 1) {
                this.messages[0] = null;
                this.levels[0] = (byte) 0;
                byte n = this.count;
                for (byte i = (byte) 1; i < n; i = (byte) (i + 1)) {
                    this.messages[i - 1] = this.messages[i];
                    this.levels[i - 1] = this.levels[i];
                }
                this.count = (byte) (this.count - 1);
                if (this.count > 0) {
                    this.scrollPos = (short) ((this.messages[0].getTotalWidth() + 640) / frameDelay);
                }
            } else {
                // One step per frame, or two when GameLoopThread.frameTime exceeds 90.
                this.scrollPos = (short) (this.scrollPos - 1);
                if (GameLoopThread.frameTime > 90L) {
                    this.scrollPos = (short) (this.scrollPos - 1);
                }
            }
            UiHelper.drawBarWithColor(graphics, this.area.getX(), this.area.getY(), this.area.getWidth(), this.area.getHeight(), 128);
            // The head is null right after the only message has been dropped, which leaves an
            // empty bar for that frame.
            if (this.messages[0] != null) {
                graphics.setClip(this.area.getX(), this.area.getY(), this.area.getWidth(), this.area.getHeight());
                this.messages[0].drawLines(graphics, (this.scrollPos * frameDelay) - this.messages[0].getTotalWidth(), 45, 0, this.messages[0].getLineCount(), ScreenMetrics.fontHeight, 16777215);
            }
            UiHelper.clipToScreen(graphics);
        }
    }

    /**
     * Only the count is reset; later adds overwrite the old slots and restart scrolling from count
     * 0.
     */
    public void clear() {
        this.count = (byte) 0;
    }
}
