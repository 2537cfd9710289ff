/*
 * A shared overlay screen that plays one sprite animation on top of the screen below and passes
 * all input down to that screen. show() loads the sprite and resets the frame counter.
 * drawAnimation, called by whoever renders the overlay, paints and advances the sprite, and hides
 * the overlay once the sprite reports it is finished.
 */
package com.app.camp.ui;

import com.app.avatar.Sprite;
import com.app.screen.ScreenManager;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;

import javax.microedition.lcdui.Graphics;

public class PlayerOverlay extends BaseScreen {
    /**
     * Created lazily on the first getInstance call; later calls return the same object.
     */
    private static PlayerOverlay instance;

    Sprite animation;
    private int frameCount = 0;

    private PlayerOverlay() {
    }

    public static PlayerOverlay getInstance() {
        if (instance == null) {
            instance = new PlayerOverlay();
        }

        return instance;
    }

    @Override
    public void hide() {
        // Clearing the sprite makes drawAnimation a no-op until show() loads a new one.
        this.frameCount = 0;
        this.animation = null;
        super.hide();
    }

    @Override
    public void onCommand(ActionState state) {
        // The overlay has no controls of its own, so commands go to whatever ScreenManager reports
        // below it; if nothing is below, the command is dropped.
        BaseScreen layer = (BaseScreen) ScreenManager.getInstance().below();
        if (layer != null) {
            layer.onCommand(state);
        }
    }

    @Override
    public void draw(Graphics graphics) {
    }

    /**
     * The frame count only grows while a sprite is set and unfinished, so advance runs on counts
     * 2, 4, 6 and so on, which is half the draw rate.
     */
    public void drawAnimation(Graphics graphics) {
        if (this.animation != null) {
            if (this.animation.isFinished()) {
                this.hide();
            } else {
                // The sprite is drawn at the fixed point (320, 192), the centre of a 640 by 384
                // screen.
                this.animation.draw(graphics, 320, 192);
                ++this.frameCount;
                // advance the animation every second frame
                if (this.frameCount % 2 == 0) {
                    this.animation.advance();
                }

            }
        }
    }


    @Override
    public void show() {
        super.show();
        this.frameCount = 0;
        // The sprite is replaced on every show, so showing again restarts the animation from a
        // fresh sprite.
        this.animation = Sprite.getQianghuaSprite();
    }
}
