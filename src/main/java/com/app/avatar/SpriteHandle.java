/*
 * Pairs sprite data and an image sheet, both taken from BinPicCache under two keys, into a
 * SpriteRenderer held in a tree node. create returns null unless both entries are present, and the
 * draw methods do nothing when no renderer is set.
 */
package com.app.avatar;

import com.app.cache.BinPicCache;
import com.app.font.TreeNode;
import com.app.resource.ImageResource;
import javax.microedition.lcdui.Graphics;

public class SpriteHandle extends TreeNode {
    private SpriteRenderer renderer;
    /**
     * Keys the data and image were looked up under, recorded only when both were found.
     */
    String keyA;
    String keyB;

    private SpriteHandle() {
    }

    public static SpriteHandle create(String keyA, String keyB) {
        SpriteHandle handle = null;
        SpriteHandle created = new SpriteHandle();
        SpriteData data = BinPicCache.getInstance().getBin(keyA);
        if (data != null) {
            ImageResource image = BinPicCache.getInstance().getPic(keyB);
            if (image != null) {
                created.renderer = new SpriteRenderer(data, image);
                created.keyA = keyA;
                created.keyB = keyB;
                handle = created;
            }
        }
        return handle;
    }

    public void draw(Graphics g, int actionIndex, int frameIndex, int x, int y) {
        if (renderer != null) {
            renderer.draw(g, actionIndex, frameIndex, x, y);
        }
    }

    /**
     * rotate180 selects the renderer's mirrored drawing, which negates part x offsets and remaps
     * flip codes.
     */
    public void drawLooped(Graphics g, int actionIndex, int frameIndex, int x, int y, boolean rotate180) {
        if (renderer != null) {
            renderer.drawFrame(g, actionIndex, frameIndex, x, y, rotate180);
        }
    }

    public SpriteData getData() {
        if (renderer != null) {
            return renderer.getData();
        }
        return null;
    }

    public SpriteRenderer getRenderer() {
        return renderer;
    }

    public String getKeyA() {
        return keyA;
    }

    public String getKeyB() {
        return keyB;
    }
}
