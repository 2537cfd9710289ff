/*
 * Holds one effect's numbers for the battle code and plays its sprite once. loadSprite and
 * loadDuration fill sprite, frameCount and delay from BuffTable by animId, and draw advances one
 * frame per call.
 */
package com.app.game.stats;

import com.app.avatar.SpriteRenderer;
import com.app.battle.skill.BuffTable;

import javax.microedition.lcdui.Graphics;

public class Animation {
    public short kind;
    public byte priority = 8;
    public int value;
    public short amount;
    public boolean active;
    public boolean enabled;
    public byte level;
    public byte animId;
    public boolean persistent;
    public String text;
    public short scale = 1;
    public long startTime;
    public byte delay;
    public SpriteRenderer sprite;
    public byte frameCount;
    private byte frameIndex;
    private boolean finishedPlaying;
    public short power;

    /**
     * Must run before draw; while sprite is null, draw does nothing.
     */
    public void loadSprite() {
        this.sprite = BuffTable.getInstance().findAnimation(this.animId);
        this.frameCount = BuffTable.getInstance().getCost(this.animId);
    }

    /**
     * After the last frame of action 0 is drawn, finishedPlaying stays set, so later calls draw
     * nothing.
     */
    public void draw(Graphics g, int x, int y, boolean flipH) {
        if (this.sprite != null && this.sprite.ensureReady() && !this.finishedPlaying) {
            this.sprite.drawAction(g, 0, this.frameIndex, x, y, flipH);
            ++this.frameIndex;

            if (this.frameIndex >= this.sprite.getData().actions[0].length) {
                this.frameIndex = 0;
                this.finishedPlaying = true;
            }
        }
    }

    public void loadDuration() {
        this.delay = BuffTable.getInstance().getExtra(this.animId);
    }
}
