/*
 * Plays one action from a monster's sprite data. setAction or setActionFlip picks an action,
 * treating numbers above 3 as 2, and restarts it only when the action or flip changes. advance
 * moves a tick counter and a displayed frame index through that action and wraps both to 0 at its
 * end. The draw methods pass the displayed frame to the shared SpriteRenderer, mirrored when flip
 * is nonzero.
 */
package com.app.avatar;

import com.app.log.Logger;
import javax.microedition.lcdui.Graphics;

public class MonsterAnimation extends Animator {
    private byte action;
    /**
     * Position within the current action that gets drawn; it trails the tick counter frame by one.
     */
    private byte actionFrame;
    byte frame;
    byte flip;
    SpriteRenderer renderer;

    public MonsterAnimation(SpriteRenderer renderer) {
        this.renderer = renderer;
    }

    private void clampAction() {
        if (action > 3) {
            action = 2;
        }
    }

    /**
     * Codes how close the tick counter is to the action's end: with 6 frames, frame 4 gives 1, 5
     * gives 2, 6 gives 3 and 2 gives 4, anything else 0.
     */
    public byte getFrameState() {
        int state = 0;
        int frameCount = this.renderer.getData().actions[action].length;
        if (frame == frameCount - 2) {
            state = 1;
        } else if (frame == frameCount - 1) {
            state = 2;
        } else if (frame == frameCount) {
            state = 3;
        } else if (frame == frameCount - 4) {
            state = 4;
        }
        return (byte)state;
    }

    /**
     * Restarts only on a change. The comparison uses the clamped action number, so repeating an
     * action above 3 keeps it playing.
     */
    public void setAction(int action) {
        if (action > 3) action = 2;
        if (this.action != action) {
            this.action = (byte)action;
            this.actionFrame = 0;
            this.frame = 0;
            clampAction();
        }
    }

    public void setActionFlip(int action, byte flip) {
        if (action > 3) action = 2;
        if (this.action != action || this.flip != flip) {
            this.action = (byte)action;
            this.flip = flip;
            this.actionFrame = 0;
            this.frame = 0;
            clampAction();
        }
    }

    public void draw(Graphics g, int x, int y) {
        drawAt(g, x, y, true);
    }

    public void drawAt(Graphics g, int x, int y, boolean flipped) {
        if (flip == 0) {
            renderer.draw(g, action, actionFrame, x, y);
        } else {
            renderer.drawFrame(g, action, actionFrame, x, y, true);
        }
    }

    @Override
    public void advance() {
        try {
            SpriteData data = renderer.getData();
            int frameCount = data.actions[action].length;
            // actionFrame moves up one per call while frame is ahead of it, so it stays one
            // behind; pausing or locking freezes frame and so stops both.
            if (frame >= frameCount) {
                frame = 0;
                actionFrame = 0;
            } else if (frame >= actionFrame + 1) {
                actionFrame++;
            }
            if (!isPaused() && !isLocked()) {
                frame++;
            }
        } catch (Exception e) {
            Logger logger = Logger.getInstance();
            logger.error("AnimitionMonster.nextFrame()异常:" + e);
            Logger.getInstance().error("动作总数:" + renderer.getData().actions.length + "动作索引:" + action);
        }
    }
}
