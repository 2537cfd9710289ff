/*
 * Builds a buff from a packet and, for kind 0, fills in its polarity, draw slot, turns and
 * animation flag from BuffTable. When the table marks the buff as animated, it also builds a
 * sprite renderer from cached resources. Fighter keeps these buffs and calls drawFrame on the
 * first animated one each time it paints.
 */
package com.app.f.script;

import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;
import com.app.cache.ChainedCache;
import com.app.render.ResourceKeys;
import com.app.battle.skill.BuffTable;
import com.app.resource.ImageResource;
import com.app.net.Packet;

import javax.microedition.lcdui.Graphics;

public class Buff {
    public byte kind;
    public short buffId;
    public String buffName;
    public boolean positive;
    public short amount;
    public byte turns;
    public boolean animated;
    public byte slot;
    public SpriteRenderer animation;
    private byte frame;
    private boolean finished;
    public byte rank;

    public Buff() {
        // Rank starts at -1 until readFrom replaces it with the packet value.
        rank = (byte) -1;
    }

    public void readFrom(Packet p) {
        kind = p.readByte();
        buffId = p.readShort();
        amount = p.readShort();
        rank = p.readByte();
        buffName = BuffTable.getInstance().getName(buffId);
        // Only kind 0 gets table data. Other kinds keep positive false, slot and turns 0 and no
        // animation, so drawActiveBuff skips them.
        if (kind == (byte) 0) {
            positive = BuffTable.getInstance().getClass(buffId) == (byte) 0;
            animated = BuffTable.getInstance().isEnabled(buffId);
            slot = BuffTable.getInstance().getCost(buffId);
            turns = BuffTable.getInstance().getExtra(buffId);
            ChainedCache.getInstance().getImage(new StringBuilder("/buff/").append(buffId).toString());
            if (animated) {
                SpriteData bin = ChainedCache.getInstance().getBinLegacy(String.valueOf(buffId), (byte) 16);
                ImageResource image = ChainedCache.getInstance().getPicLegacy(String.valueOf(buffId) + ResourceKeys.suffixes[0], (byte) 17);
                animation = new SpriteRenderer(bin, image);
            }
        }
    }

    // Plays the animation once, then stops drawing.
    public void drawFrame(Graphics g, int x, int y, boolean flip) {
        if (animation != null && animation.ensureReady() && !finished) {
            animation.drawAction(g, 0, frame, x, y, flip);
            frame = (byte) (frame + 1);
            // The counter wraps to 0 but finished stays set, so later calls draw nothing instead
            // of restarting the animation.
            if (frame >= animation.getData().actions[0].length) {
                frame = (byte) 0;
                finished = true;
            }
        }
    }
}
