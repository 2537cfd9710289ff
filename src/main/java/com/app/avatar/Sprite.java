/*
 * Single-action effect animations built from cached sprite data and images. loadSpriteWithPic
 * fetches the parsed binary data and the image sheet from ResourceCache, loading and caching each
 * on a miss, and gives null if either is unavailable. The static getters share one instance per
 * effect, created on first request, and some register it with EffectManager. advance steps a tick
 * counter and a displayed frame index through action 0, either looping or stopping at the last
 * frame, and draw renders that frame.
 */
package com.app.avatar;

import com.app.main.task.EffectManager;
import com.app.resource.ImageResource;
import com.app.resource.ResourceLoader;
import javax.microedition.lcdui.Graphics;

public class Sprite extends Animator {
    /**
     * Shared per-effect instances; a getter whose load returned null tries again on its next call.
     */
    private static Sprite waitSprite;
    private static Sprite moneybagSprite;
    private static Sprite qflashSprite;
    private static Sprite death1Sprite;
    private static Sprite death2Sprite;
    private static Sprite tflashSprite;
    private static Sprite cursorSprite;
    private static Sprite mapExitSprite;
    private SpriteRenderer renderer;
    private byte actionIndex;

    byte frameIndex;
    byte mirror;
    /**
     * True restarts action 0 when it ends; false holds the last frame.
     */
    boolean looping;

    public static Sprite getWaitSprite() {
        if (waitSprite == null) {
            waitSprite = createWait();
        }
        return waitSprite;
    }

    public static Sprite loadSprite(String path) {
        return loadSpriteWithPic(path, path);
    }

    public static Sprite loadSpriteWithPic(String binPath, String picPath) {
        Sprite sprite = null;
        // The two key suffixes differ, so the data and the image of the same path occupy separate
        // cache entries.
        String binKey = binPath + "bin_key";
        String picKey = picPath + "key_pic";

        SpriteData data = ResourceCache.getInstance().getEntry(binKey);
        if (data == null) {
            data = SpriteData.load(binPath);
            if (data != null) {
                ResourceCache.getInstance().putEntry(binKey, data);
            }
        }

        if (data != null) {
            ImageResource image = ResourceCache.getInstance().getImage(picKey);
            if (image == null) {
                image = ResourceLoader.getInstance().loadLocalImage(picPath);
                if (image != null) {
                    ResourceCache.getInstance().putEntry(picKey, image);
                }
            }

            if (image != null) {
                SpriteRenderer renderer = new SpriteRenderer(data, image);
                sprite = new Sprite();
                sprite.renderer = renderer;
                sprite.looping = true;
            }
        }

        return sprite;
    }

    public static Sprite getMoneybagSprite() {
        if (moneybagSprite == null) {
            moneybagSprite = createMoneybag();
        }
        return moneybagSprite;
    }

    public static Sprite getQflashSprite() {
        if (qflashSprite == null) {
            qflashSprite = createQflash();
        }
        return qflashSprite;
    }

    public static Sprite getDeath1Sprite() {
        if (death1Sprite == null) {
            death1Sprite = createDeath1();
            // Death effects are registered only when first created.
            EffectManager.getInstance().addItem(death1Sprite);
        }
        return death1Sprite;
    }

    public static Sprite getDeath2Sprite() {
        if (death2Sprite == null) {
            death2Sprite = createDeath2();
            EffectManager.getInstance().addItem(death2Sprite);
        }
        return death2Sprite;
    }

    public static Sprite getTflashSprite() {
        if (tflashSprite == null) {
            tflashSprite = createTflash();
        }
        return tflashSprite;
    }

    public static Sprite getCursorSprite() {
        if (cursorSprite == null) {
            cursorSprite = createCursor();
        }
        return cursorSprite;
    }

    public static Sprite getShengjiSprite() {
        return loadSprite("/newbin/shengji_2");
    }

    public static Sprite getQianghuaSprite() {
        return loadSprite("/newbin/qianghua");
    }

    public static Sprite getMapExitSprite() {
        if (mapExitSprite == null) {
            mapExitSprite = loadSprite("/newbin/mapExit");
        }
        // Registered on every call, not only on creation as the death effects are.
        EffectManager.getInstance().addItem(mapExitSprite);
        return mapExitSprite;
    }

    private static Sprite createDeath1() {
        return loadSprite("/newbin/Death1");
    }

    private static Sprite createDeath2() {
        return loadSprite("/newbin/Death2");
    }

    private static Sprite createMoneybag() {
        return loadSprite("/newbin/moneybag");
    }

    private static Sprite createWait() {
        return loadSprite("/newbin/wait");
    }

    private static Sprite createQflash() {
        // The flash effects use their own data but draw from the moneybag image sheet.
        return loadSpriteWithPic("/newbin/qflash", "/newbin/moneybag");
    }

    private static Sprite createTflash() {
        return loadSpriteWithPic("/newbin/tflash", "/newbin/moneybag");
    }

    private static Sprite createCursor() {
        return loadSprite("/newbin/cursor");
    }

    /**
     * Always draws action 0; a nonzero mirror draws it mirrored about x through drawFrame.
     */
    public void draw(Graphics g, int x, int y) {
        if (mirror == 0) {
            renderer.draw(g, 0, actionIndex, x, y);
        } else {
            renderer.drawFrame(g, 0, actionIndex, x, y, true);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * With 3 frames, frameIndex/actionIndex go 0/0, 1/0, 2/1, 3/2; a looping sprite then resets to
     * 0/0 and ticks to 1, while a non-looping one steps back and forward again, staying at 3/2 so
     * the last frame stays drawn.
     */
    @Override
    public void advance() {
        SpriteData spriteData = renderer.getData();
        int frameCount = spriteData.actions[0].length;
        if (frameIndex >= frameCount) {
            if (looping) {
                frameIndex = 0;
                actionIndex = 0;
            } else {
                frameIndex--;
            }
        } else if (frameIndex >= actionIndex + 1) {
            actionIndex++;
        }
        frameIndex++;
    }

    /**
     * Same codes as the monster animation, measured on action 0: with 5 frames, frameIndex 3 gives
     * 1, 4 gives 2, 5 gives 3 and 1 gives 4.
     */
    public byte getFrameState() {
        int state = 0;
        int frameCount = renderer.getData().actions[0].length;
        if (frameIndex == frameCount - 2) {
            state = 1;
        } else if (frameIndex == frameCount - 1) {
            state = 2;
        } else if (frameIndex == frameCount) {
            state = 3;
        } else if (frameIndex == frameCount - 4) {
            state = 4;
        }
        return (byte)state;
    }

    /**
     * Stays true for a non-looping sprite once it ends; a looping one shows it only until the next
     * advance resets it.
     */
    public boolean isFinished() {
        SpriteData spriteData = renderer.getData();
        return frameIndex >= spriteData.actions[0].length;
    }
}
