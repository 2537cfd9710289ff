/*
 * Decodes skill- and item-related server packets for one shared handler and writes the results
 * into the Hero and PetScene singletons. It also builds outgoing requests and places them on the
 * PacketWriter queue. dispatch picks a reader by opcode, and each reader consumes its fields in
 * wire order, so an early break or a skipped read shifts everything after it. Replies that a
 * caller waits on go to the listener set by setCallback. That listener is notified once and then
 * cleared, so it must be set before the reply arrives.
 */
package com.app.net;

import com.app.battle.skill.Skill;
import com.app.battle.skill.SkillData;
import com.app.battle.skill.SkillInfo;
import com.app.camp.ui.MainScene;
import com.app.font.ByteUtils;
import com.app.player.stats.Hero;
import com.app.pet.PetScene;
import com.app.ui.Listener;

import java.lang.reflect.Array;

public class BattleHandler {
    /**
     * Created lazily by getInstance without synchronization.
     */
    private static BattleHandler instance;
    /**
     * One-shot listener: each reader that notifies it sets it back to null, so a second reply
     * needs another setCallback.
     */
    private Listener callback;

    private BattleHandler() {
    }

    public static BattleHandler getInstance()
    {
        if (instance == null) {
            instance = new BattleHandler();
        }
        return instance;
    }

    /**
     * The count byte comes first, and then the status picks the target. A nonzero status fills the
     * pet screen's list, and status 0 fills the hero's item grid.
     */
    private void onGridUpdate(Packet pkt) {
        SkillData[][] items;
        SkillData[] props;
        byte count = pkt.readByte();
        int i = 0;
        if (pkt.getStatus() != 0) {
            // Because props is cleared first, a read that throws partway leaves props null rather
            // than holding the previous array.
            PetScene.getInstance().props = null;
            // A negative count gives an empty array, and the loop below runs zero times.
            props = new SkillData[Math.max(count, 0)];
            while (i < count) {
                props[i] = SkillData.read(pkt);
                i++;
            }
            PetScene.getInstance().props = props;
            return;
        }
        // Entry i lands at row i / 10, column i % 10; for example, i = 23 goes to row 2, column 3.
        SkillData[][] itemTable = Hero.getInstance().itemTable;
        if (itemTable == null) {
            // 3 rows of 10 entries
            items = (SkillData[][]) Array.newInstance(SkillData.class, new int[]{3, 10});
            // The row check stops at 30 entries, and any further entries stay unread in the
            // packet.
            while (i < count && i / 10 < items.length) {
                items[i / 10][i % 10] = SkillData.read(pkt);
                i++;
            }
        } else {
            // Filled cells are updated in place with readFrom, so objects already referenced
            // elsewhere see the new data; only empty cells get new objects.
            while (i < count && i / 10 < itemTable.length && i % 10 < itemTable[i / 10].length) {
                if (itemTable[i / 10][i % 10] == null) {
                    itemTable[i / 10][i % 10] = SkillData.read(pkt);
                } else {
                    itemTable[i / 10][i % 10].readFrom(pkt);
                }
                i++;
            }
            items = itemTable;
        }
        Hero.getInstance().itemTable = items;
    }

    /**
     * The first call creates a six-entry shortcut array and only parses infos into it. Later calls
     * also rebuild the matching Skill in Hero.slots from each updated info.
     */
    private void onBoardInit(Packet pkt) {
        boolean first = false;
        byte size = pkt.readByte();
        if (Hero.getInstance().shortcuts == null) {
            Hero.getInstance().shortcuts = new SkillInfo[6];
            first = true;
        }
        SkillInfo[] slots = Hero.getInstance().shortcuts;
        Skill[] skills = Hero.getInstance().slots;
        for (int i = 0; i < size; i++) {
            byte idx = pkt.readByte();
            // An index outside either array stops the loop and leaves the remaining entries
            // unread. On the first call the Skill array is not checked, because it is not written.
            if (!inRange(slots, idx) || (!first && !inRange(skills, idx))) {
                break;
            }
            if (!first) {
                if (slots[idx] == null) {
                    slots[idx] = SkillInfo.parse(pkt);
                } else {
                    slots[idx].readFrom(pkt);
                }
                skills[idx] = Skill.create(slots[idx], Hero.getInstance());
            } else {
                slots[idx] = SkillInfo.parse(pkt);
            }
        }
        // The skills are marked ready even when the loop broke early.
        Hero.getInstance().skillsReady = true;
        // Icons are refreshed only while the main scene still exists.
        if (!MainScene.isDestroyed()) {
            MainScene.getInstance().reloadSkillIcons();
        }
    }

    /**
     * The received string is passed to the listener; with no listener it is read and dropped.
     */
    private void onStringResult(Packet pkt) {
        String result = pkt.getStatus() != 0 ? pkt.readString() : pkt.readString();
        if (this.callback != null) {
            // The command goes into the upper 16 bits and the status is added, so command c and
            // status s give the listener c * 65536 + s.
            this.callback.notify((pkt.getCommand() << 16) + pkt.getStatus(), result);
            this.callback = null;
        }
    }

    /**
     * On status 0 the body holds a flag byte, a shortcut entry when that flag is 1, one item
     * entry, then a count byte and that many skill ids. Any other status carries only an error
     * string, which becomes the listener's payload.
     */
    private void onCardUpdate(Packet pkt) {
        int i;
        String error = null;
        switch (pkt.getStatus()) {
            case 0:
                if (pkt.readByte() == 1) {
                    byte idx = pkt.readByte();
                    SkillInfo info = SkillInfo.parse(pkt);
                    if (inRange(Hero.getInstance().shortcuts, idx)) {
                        Hero.getInstance().shortcuts[idx] = info;
                    }
                }
                // The id is peeked so the matching grid entry can be found before the entry is
                // decoded.
                short id = pkt.readShort();
                // step back so the entry reads its own id
                pkt.skip(-2);
                SkillData[][] items = Hero.getInstance().itemTable;
                boolean changed = false;
                for (i = 0; items != null && i < items.length; i++) {
                    for (int j = 0; j < items[i].length; j++) {
                        if (items[i][j] != null && items[i][j].skillId == id) {
                            items[i][j].readFrom(pkt);
                            changed = true;
                            break;
                        }
                    }
                    if (changed) {
                        break;
                    }
                }
                // With no match, the entry is decoded into a throwaway object so that the count
                // byte after it is read from the right place.
                if (!changed) {
                    SkillData.read(pkt);
                }
                // Every grid entry whose skillId is in this list is set to level 1; a duplicate id
                // just sets it again.
                i = pkt.readByte();
                short[] ids = new short[Math.max(i, 0)];
                if (i > 0) {
                    for (int k = 0; k < i; k++) {
                        ids[k] = pkt.readShort();
                    }
                    for (int k2 = 0; k2 < ids.length; k2++) {
                        for (int k3 = 0; items != null && k3 < items.length; k3++) {
                            for (int j2 = 0; j2 < items[k3].length; j2++) {
                                if (items[k3][j2] != null && items[k3][j2].skillId == ids[k2]) {
                                    items[k3][j2].level = 1;
                                }
                            }
                        }
                    }
                    break;
                } else {
                    break;
                }
            default:
                error = pkt.readString();
                break;
        }
        if (this.callback != null) {
            // error stays null on status 0, so success reaches the listener with a null payload.
            this.callback.notify((pkt.getCommand() << 16) + pkt.getStatus(), error);
            this.callback = null;
        }
    }

    /**
     * The body is a slot index with its info, then a second index whose slot is cleared, where -1
     * means nothing to clear. The info is always read so that the next byte lines up, but it is
     * stored only if the index fits both arrays.
     */
    private void onSingleSlotUpdate(Packet pkt) {
        byte idx = pkt.readByte();
        SkillInfo info = SkillInfo.parse(pkt);
        if (inRange(Hero.getInstance().shortcuts, idx) && inRange(Hero.getInstance().slots, idx)) {
            Hero.getInstance().shortcuts[idx] = info;
            Hero.getInstance().slots[idx] = Skill.create(Hero.getInstance().shortcuts[idx], Hero.getInstance());
        }
        byte last = pkt.readByte();
        if (last != -1 && inRange(Hero.getInstance().shortcuts, last) && inRange(Hero.getInstance().slots, last)) {
            Hero.getInstance().shortcuts[last] = null;
            Hero.getInstance().slots[last] = null;
        }
        if (this.callback != null) {
            this.callback.notify((pkt.getCommand() << 16) + pkt.getStatus(), null);
            this.callback = null;
        }
        // The refresh runs after the listener call even when no slot changed.
        MainScene.getInstance().reloadSkillIcons();
    }

    /**
     * On status 0 all six shortcuts and skills are cleared; the string is read either way and
     * handed to the listener.
     */
    private void onResetSlots(Packet pkt) {
        String error = pkt.readString();
        if (pkt.getStatus() == 0) {
            for (int i = 0; i < 6; i++) {
                Hero.getInstance().shortcuts[i] = null;
                Hero.getInstance().slots[i] = null;
            }
        }
        if (this.callback != null) {
            this.callback.notify((pkt.getCommand() << 16) + pkt.getStatus(), error);
            this.callback = null;
        }
    }

    private void onFlagUpdate(Packet pkt) {
        String error = pkt.readString();
        // Status 0 sets role wuxing 1; the string goes to the listener either way.
        if (pkt.getStatus() == 0) {
            Hero.getInstance().role.wuxing = 1;
        }
        if (this.callback != null) {
            this.callback.notify((pkt.getCommand() << 16) + pkt.getStatus(), error);
            this.callback = null;
        }
    }

    /**
     * Guards every index taken from a packet; a null array counts as out of range.
     */
    private static boolean inRange(Object[] arr, int idx) {
        return arr != null && idx >= 0 && idx < arr.length;
    }

    /**
     * Each send method builds a packet whose command comes from two bytes, group 4 then a
     * sub-code. It writes its fields in order and only queues the packet; nothing waits for a
     * reply here.
     */
    public void sendByteCommand(byte iconId) {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte) 4, (byte) 19));
        p.writeByte(iconId);
        PacketWriter.getInstance().enqueue(p);
    }

    public void sendByteShortCommand(byte slotIndex, short skillId) {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte) 4, (byte) 4));
        p.writeByte(slotIndex);
        p.writeShort(skillId);
        PacketWriter.getInstance().enqueue(p);
    }

    public void setCallback(Listener listener) {
        this.callback = listener;
    }

    /**
     * Unknown opcodes are ignored without reading the packet.
     */
    public void dispatch(Packet p) {
        switch (p.getOpcode()) {
            case (byte) 1:
                onGridUpdate(p);
                return;
            case (byte) 3:
                onBoardInit(p);
                return;
            case (byte) 5:
                onSingleSlotUpdate(p);
                return;
            case (byte) 7:
                onCardUpdate(p);
                return;
            case (byte) 18:
                onStringResult(p);
                return;
            case (byte) 20:
                onResetSlots(p);
                return;
            case (byte) 22:
                onFlagUpdate(p);
                return;
            default:
                return;
        }
    }

    public void sendShortCommand(short skillId) {
        Packet pkt = new Packet();
        // Any exception while building or queueing is printed, and the request is dropped.
        try {
            pkt.setCommand(ByteUtils.bytesToShort((byte) 4, (byte) 17));
            pkt.writeShort(skillId);
            PacketWriter.getInstance().enqueue(pkt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendStatusByte(byte status) {
        Packet pkt = new Packet();
        pkt.setCommand(ByteUtils.bytesToShort((byte) 4, (byte) 21));
        pkt.writeByte(status);
        PacketWriter.getInstance().enqueue(pkt);
    }

    public void sendStatusShort(short skillId) {
        Packet pkt = new Packet();
        pkt.setCommand(ByteUtils.bytesToShort((byte) 4, (byte) 6));
        pkt.writeShort(skillId);
        PacketWriter.getInstance().enqueue(pkt);
    }
}
