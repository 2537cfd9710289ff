/*
 * Reads a skill record from a packet. It builds one sprite renderer per id from cached bin and
 * picture resources (types 6 and 7), then parses a byte-counted list of ScriptAction entries in
 * order.
 */
package com.app.f.script;

import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;
import com.app.cache.ChainedCache;
import com.app.render.ResourceKeys;
import com.app.resource.ImageResource;
import com.app.net.Packet;

public class Skill {
    public byte count;
    public short[] ids;
    public SpriteRenderer[] animations;
    public byte effectCount;
    public ScriptAction[] effects;

    public void readFrom(Packet p) {
        count = p.readByte();
        ids = p.readShorts(count);
        animations = new SpriteRenderer[count];
        // animations has count slots, so each index reads the id that readShorts returned at the
        // same position.
        for (int i = 0; i < animations.length; i++) {
            SpriteData bin = ChainedCache.getInstance().getBinResource(new StringBuilder(String.valueOf(ids[i])).toString(), (byte) 6);
            ImageResource image = ChainedCache.getInstance().getPicResource(String.valueOf(ids[i]) + ResourceKeys.suffixes[0], (byte) 7);
            animations[i] = new SpriteRenderer(bin, image);
        }
        effectCount = p.readByte();
        effects = new ScriptAction[effectCount];
        for (int i2 = 0; i2 < effectCount; i2++) {
            effects[i2] = ScriptAction.parse(p);
        }
    }
}
