/*
 * Decodes one battle-state packet. It writes fighter stats, queued hits, marks and buff removals
 * straight onto the units that FieldManager's layout finds by index. It then returns a
 * BattleLoader that holds the stage, the phase and the per-side id/count lists. The reads follow
 * the packet's field order section by section, so changing one section shifts every read after it.
 */
package com.app.f.script;

import com.app.game.stats.Descriptor;
import com.app.net.Packet;

public class BattleLoader {
    public short stage;
    public short[][] primaryIds;
    public byte[][] primaryCounts;
    public short[][] secondaryIds;
    public byte[][] secondaryCounts;
    public byte phase;
    public byte[] turnOrders;
    public boolean secondSideActive;

    public BattleLoader() {
        turnOrders = new byte[2];
        secondSideActive = false;
    }

    public static BattleLoader read(Packet p) {
        BattleLoader b = new BattleLoader();
        b.stage = p.readShort();
        // The turn count goes onto the shared FieldManager, not onto the returned object.
        FieldManager.getInstance().turnCount = p.readByte();
        byte unitCount = p.readByte();
        for (int n = 0; n < unitCount; n++) {
            byte index = p.readByte();
            Fighter f = FieldManager.getInstance().layout.findUnit(index);
            // Maximums are set before current values because setHp and setMp clamp to the stored
            // maximum; setting hp 500 while the old maximum is 300 would store 300.
            f.setMaxHp(p.readInt());
            f.setMaxMp(p.readInt());
            f.setHp(p.readInt());
            f.setMp(p.readInt());
            f.energy = p.readShort();
        }
        byte hitUnitCount = p.readByte();
        for (int n2 = 0; n2 < hitUnitCount; n2++) {
            byte index2 = p.readByte();
            byte hitCount = p.readByte();
            Fighter hitUnit = FieldManager.getInstance().layout.findUnit(index2);
            // Each decoded descriptor is both queued on the unit's pending-hit list through addHit
            // and kept in its hits array.
            Descriptor[] da = new Descriptor[hitCount];
            for (int m = 0; m < hitCount; m++) {
                da[m] = Descriptor.read(p);
                hitUnit.addHit(da[m]);
            }
            hitUnit.hits = da;
            // A trailing flag of 1 after a unit's hits sets bit 29 on that unit, the same bit the
            // marked list below sets.
            if (p.readByte() == 1) {
                hitUnit.setBit((byte) 29);
            }
        }
        byte markedCount = p.readByte();
        for (int n3 = 0; n3 < markedCount; n3++) {
            byte index3 = p.readByte();
            FieldManager.getInstance().layout.findUnit(index3).setBit((byte) 29);
        }
        b.phase = p.readByte();
        byte buffUnitCount = p.readByte();
        for (int n4 = 0; n4 < buffUnitCount; n4++) {
            byte index4 = p.readByte();
            short ib = p.readShort();
            Fighter fx = FieldManager.getInstance().layout.findUnit(index4);
            short[] bs = new short[ib];
            for (int o = 0; o < ib; o++) {
                bs[o] = p.readShort();
                fx.removeBuff(bs[o]);
            }
            // These descriptors are parsed only so that the packet position stays aligned for the
            // fields that follow.
            Descriptor[] is = new Descriptor[p.readByte()];
            for (int o2 = 0; o2 < is.length; o2++) {
                is[o2] = Descriptor.read(p);
            }
        }
        b.primaryIds = new short[2][];
        b.primaryCounts = new byte[2][];
        b.secondaryIds = new short[2][];
        b.secondaryCounts = new byte[2][];
        // Sides 0 and 1 each start with a flag. When the flag is not 1, that side's four arrays
        // stay null and its turn order stays 0, and only side 1 sets secondSideActive.
        for (int idx = 0; idx < 2; idx++) {
            if (p.readByte() == 1) {
                if (idx == 1) {
                    b.secondSideActive = true;
                }
                short t = p.readShort();
                b.primaryIds[idx] = new short[t];
                b.primaryCounts[idx] = new byte[t];
                for (int n5 = 0; n5 < t; n5++) {
                    b.primaryIds[idx][n5] = p.readShort();
                    b.primaryCounts[idx][n5] = p.readByte();
                }
                byte count = p.readByte();
                b.secondaryIds[idx] = new short[count];
                b.secondaryCounts[idx] = new byte[count];
                for (int n6 = 0; n6 < count; n6++) {
                    b.secondaryIds[idx][n6] = p.readShort();
                    b.secondaryCounts[idx][n6] = p.readByte();
                }
                b.turnOrders[idx] = p.readByte();
            }
        }
        return b;
    }
}
