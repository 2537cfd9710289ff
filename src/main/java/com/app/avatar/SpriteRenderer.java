/*
 * Draws one frame of an action from a SpriteData: each part of the frame names a module, a
 * rectangle of the image sheet, drawn with drawRegion at the base point plus the part's offset.
 * Mirrored drawing negates x offsets, anchors parts by their right edge and remaps flip codes.
 * Nothing is drawn until data and image are present and ready.
 */
package com.app.avatar;

import com.app.resource.ImageResource;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteRenderer {
    private SpriteData data;
    private ImageResource images;
    /**
     * Latches a successful ensureReady so later checks return true at once.
     */
    private boolean flipped = false;

    public SpriteRenderer(SpriteData data, ImageResource images) {
        this.data = data;
        this.images = images;
    }

    /**
     * Swaps flip codes 0 and 1 and turns 2 into 3; other codes, including 3, pass through.
     */
    private static int mirrorIndex(int index) {
        switch (index) {
            case 0:
                index = 1;
                break;
            case 1:
                index = 0;
                break;
            case 2:
                index = 3;
                break;
        }
        return index;
    }

    public static final void drawClipped(Graphics g, Image src, int srcX, int srcY, int dstX, int dstY, int width, int height, int flipMode, boolean rotate180) {
        // 20, 24, 36 and 40 are the Graphics anchors TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT and
        // BOTTOM|RIGHT.
        byte anchor = 20;

        if (rotate180) {
            anchor = 24;
            flipMode = mirrorIndex(flipMode);
        }

        // Maps flip codes to Sprite transforms: 1 to TRANS_MIRROR, 2 to TRANS_MIRROR_ROT180, 3 to
        // TRANS_ROT180, 4 to TRANS_ROT90, 5 to TRANS_ROT270, 6 to TRANS_MIRROR_ROT90, 7 to
        // TRANS_MIRROR_ROT270, else none. A mirrored code 0 thus becomes 1 and draws with
        // TRANS_MIRROR anchored top-right.
        switch (flipMode) {
            case 1:
                flipMode = 2;
                break;
            case 2:
                flipMode = 1;
                break;
            case 3:
                flipMode = 3;
                break;
            case 4:
                flipMode = 5;
                anchor = 24;
                break;
            case 5:
                flipMode = 6;
                anchor = 36;
                break;
            case 6:
                flipMode = 7;
                anchor = 40;
                break;
            case 7:
                flipMode = 4;
                break;
            default:
                flipMode = 0;
                break;
        }

        // Resets the clip to a fixed 640 by 384 area before every draw, replacing any clip the
        // caller set.
        g.setClip(0, 0, 640, 384);
        // Trims the region at the image's edge: width 20 from srcX 90 in a 100-pixel-wide image
        // draws 10.
        int clipWidth = (srcX + width > src.getWidth()) ? (src.getWidth() - srcX) : width;
        int clipHeight = (srcY + height > src.getHeight()) ? (src.getHeight() - srcY) : height;
        g.drawRegion(src, srcX, srcY, clipWidth, clipHeight, flipMode, dstX, dstY, anchor);
    }

    public SpriteData getData() {
        return data;
    }

    public void draw(Graphics g, int action, int frame, int x, int y) {
        drawFrame(g, action, frame, x, y, false);
    }

    public void drawFrame(Graphics g, int action, int frame, int x, int y, boolean rotate180) {
        if (data == null || images == null || !images.isReady() || images.getImage() == null) {
            return;
        }

        int currentFrame = frame;
        // A frame past the action's end draws the action's last frame.
        if (frame > data.actions[action].length - 1) {
            currentFrame = data.actions[action].length - 1;
        }
        drawAction(g, action, currentFrame, x, y, rotate180);
    }

    public void drawAction(Graphics g, int action, int frame, int baseX, int baseY, boolean rotate) {
        byte animationIndex = (byte) data.actions[action][frame];
        if (animationIndex < 0 || animationIndex >= data.frames.length) {
            return;
        }

        int segmentCount = data.frames[animationIndex].length;
        for (int seg = 0; seg < segmentCount; seg++) {
            short flipMode = data.frames[animationIndex][seg][3];
            int moduleIndex = Math.abs(data.frames[animationIndex][seg][0]);

            int drawX = baseX + data.frames[animationIndex][seg][1];
            // Mirrored parts sit left of baseX by their offset; with the top-right anchor their
            // right edge lands there.
            if (rotate) {
                drawX = baseX - data.frames[animationIndex][seg][1];
            }

            int drawY = baseY + data.frames[animationIndex][seg][2];
            short srcX = data.modules[moduleIndex][0];
            short srcY = data.modules[moduleIndex][1];
            short srcW = data.modules[moduleIndex][2];
            short srcH = data.modules[moduleIndex][3];

            if (images.isReady()) {
                drawClipped(g, images.getImage(), srcX, srcY, drawX, drawY, srcW, srcH, flipMode, rotate);
            }
        }
    }

    public boolean ensureReady() {
        if (flipped) {
            return true;
        }
        if (data == null) {
            return false;
        }
        if (images == null) {
            return false;
        }
        if (!data.isLoaded()) {
            return false;
        }
        if (!images.isReady()) {
            return false;
        }
        flipped = true;
        return flipped;
    }

    public ImageResource getImages() {
        return images;
    }
}
