/*
 * Handles module 2 of the protocol: dispatch routes each incoming packet by opcode to a private
 * handler, and the public request and send methods build outgoing packets and enqueue them on
 * PacketWriter. Handlers either write straight into shared singletons such as Hero, PlayTimer,
 * ReviveCountdown, GuideController and GameConfig, or parse a result and pass it to deliver.
 * deliver hands that result to the one Listener set by setCallback and then clears it, so a caller
 * sets the callback before sending a request and gets at most one answer through it. Each handler
 * reads fields in the exact order and width the server wrote them, so reordering a read misaligns
 * every field after it.
 */
package com.app.net;

import com.app.font.ByteUtils;
import com.app.font.ObjectList;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;
import com.app.player.stats.MenuGroups;
import com.app.player.stats.PlayerStats;
import com.app.player.stats.RoleInfo;
import com.app.battle.skill.SkillData;
import com.app.f.item.EquipSlots;
import com.app.data.record.ItemRecord;
import com.app.rolecreate.RoleAppearance;
import com.app.rolecreate.RoleBase;
import com.app.settings.GameConfig;
import com.app.game.ui.CampPanel;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.PropertyPanel;
import com.app.camp.ui.ReviveController;
import com.app.main.task.PlayTimer;
import com.app.main.task.ReviveCountdown;
import com.app.main.task.WorldManager;
import com.app.ui.Listener;

public class GameStateHandler {

    /**
     * Created lazily by getInstance on first use.
     */
    private static GameStateHandler instance;
    /**
     * One-shot listener for the next delivered result; while null, results passed to deliver are
     * dropped.
     */
    private Listener callback;

    // Hands the result to the pending callback once, keyed by command and flag.
    private void deliver(Packet packet, Object result) {
        if (callback != null) {
            // The key packs the command into the high 16 bits and adds the status, e.g. command 5
            // with status 1 gives 5 << 16 + 1 = 327681.
            callback.notify((packet.getCommand() << 16) + packet.getStatus(), result);
            // Cleared after one use, so a second response arriving without a new setCallback is
            // not delivered anywhere.
            callback = null;
        }
    }

    private void handleInfo(Packet packet) {
        // Body order is fixed: byte, int, 9 ints, 9 strings. Array elements keep that order.
        deliver(packet, new Object[]{
                Byte.valueOf(packet.readByte()),
                Integer.valueOf(packet.readInt()),
                packet.readInts(9),
                packet.readStrings(9)
        });
    }

    private void handleIntArray(Packet packet) {
        // Exactly four ints are read, in order, and the array goes to GuideController as its
        // progress.
        int[] arr = new int[4];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = packet.readInt();
        }
        GuideController.getInstance().loadProgress(arr);
    }

    private void setTimeScale(Packet packet) {
        Hero.getInstance().getSkillInfo().timeScale = packet.readInt();
    }

    private void handleRaw(Packet packet) {
        deliver(packet, packet.readString());
    }

    private void handleEntity(Packet packet) {
        MenuGroups v = new MenuGroups();
        v.loadEntries(packet);
        deliver(packet, v);
    }

    public static GameStateHandler getInstance() {
        // Created on the first call and reused after that; there is no locking around the check.
        if (instance == null) {
            instance = new GameStateHandler();
        }
        return instance;
    }

    private void handleEmpty(Packet packet) {
        deliver(packet, null);
    }

    private void handleRefresh(Packet packet) {
        GameConfig.load(packet);
    }

    private void handleUserSetting(Packet packet) {
        // The first int always overwrites the hero's hp; the second is read even when it is not
        // applied.
        Hero.getInstance().info.hp = packet.readInt();
        int mp = packet.readInt();
        // A second value of -1 means no pet update, and the update is also skipped when no
        // PetScene exists.
        if (mp != -1 && PetScene.getInstance() != null) {
            PetScene.getInstance().config.hp = mp;
        }
    }

    private void handleSync(Packet packet) {
        CampPanel.getInstance().refresh();
    }

    private void handleIgnoredA(Packet packet) {
    }

    private void handleIgnoredB(Packet packet) {
    }

    private void handleFlag(Packet packet) {
        // Only status 0 has a body; any other status delivers null without reading anything.
        if (packet.getStatus() == 0) {
            byte id = packet.readByte();
            if (id == 0) {
                // For id 0 one more byte follows and is consumed to keep the stream aligned, and
                // the result is the Byte 0 rather than a string.
                packet.readByte();
                deliver(packet, new Byte(id));
            } else {
                deliver(packet, packet.readString());
            }
        } else {
            deliver(packet, null);
        }
    }

    private void handleProfile(Packet packet) {
        Hero.getInstance().hpThreshold = packet.readByte();
        Hero.getInstance().mpThreshold = packet.readByte();
        Hero.getInstance().potionNames = new String[]{packet.readString(), packet.readString()};
        // Trailing byte is read and dropped; sendProfile writes the same four fields without it.
        packet.readByte();
    }

    private void handleName(Packet packet) {
        Hero.getInstance().hint = packet.readString();
    }

    private void handleLevel(Packet packet) {
        PlayTimer.getInstance().remainingMillis = packet.readInt();
    }

    private void handleTimer(Packet packet) {
        int v = packet.readInt();
        Hero h = Hero.getInstance();
        // A positive value, e.g. 30, stamps the current time as the revive deadline base, shows
        // the revive prompt with 30 and sets hero bit 15; zero or negative resets the deadline to
        // 0, notifies the controller with code 2 and clears bit 15.
        if (v > 0) {
            ReviveCountdown.getInstance().reviveDeadline = System.currentTimeMillis();
            ReviveController.getInstance().showRevive(v);
            h.setBit((byte) 15);
        } else {
            ReviveCountdown.getInstance().reviveDeadline = 0L;
            ReviveController.getInstance().notify(2, null);
            h.clearBit((byte) 15);
        }
    }

    private void handleItemList(Packet packet) {
        byte kind = packet.readByte();
        byte count = packet.readByte();
        // Kind 6 has its own layout: each entry is a short key followed by an ItemRecord that
        // parses itself from the packet.
        if (kind == 6) {
            ItemRecord[] items = new ItemRecord[count];
            short[] keys = new short[count];
            for (int i = 0; i < items.length; i++) {
                keys[i] = packet.readShort();
                items[i] = new ItemRecord(packet);
            }
            String[] info = null;
            // The trailer (short, string, int, all turned into strings) exists only when count >
            // 0; with count 0 the delivered info is null.
            if (count > 0) {
                info = new String[]{
                        String.valueOf(packet.readShort()),
                        packet.readString(),
                        String.valueOf(packet.readInt())
                };
            }
            // Delivered list order is items, keys, info; receivers index by this order.
            ObjectList v = new ObjectList();
            v.add(items);
            v.add(keys);
            v.add(info);
            deliver(packet, v);
        } else {
            int[] ids = new int[count];
            String[] names = new String[count];
            byte[] statusFlags = new byte[count];
            int[] values;
            // kind 13 carries three values per entry
            if (kind != 13) {
                values = new int[count];
            } else {
                // Kind 13 stores three values per entry at i*3, e.g. entry 2 fills values[6], values[7]
                // and values[8].
                values = new int[count * 3];
            }
            if (kind == 13) {
                for (int i = 0; i < count; i++) {
                    ids[i] = packet.readInt();
                    names[i] = packet.readString();
                    statusFlags[i] = packet.readByte();
                    values[i * 3] = packet.readInt();
                    values[i * 3 + 1] = packet.readInt();
                    values[i * 3 + 2] = packet.readShort();
                }
            } else {
                // Value width depends on kind: int for kinds 0, 1, 2 and 5, short for 3 and 4; any
                // other kind reads no value and its slot stays 0.
                for (int i = 0; i < count; i++) {
                    ids[i] = packet.readInt();
                    names[i] = packet.readString();
                    statusFlags[i] = packet.readByte();
                    switch (kind) {
                        case 0:
                        case 1:
                        case 2:
                        case 5:
                            values[i] = packet.readInt();
                            break;
                        case 3:
                        case 4:
                            values[i] = packet.readShort();
                            break;
                        case 13:
                            values[i] = packet.readInt();
                            values[i + 1] = packet.readInt();
                            values[i + 2] = packet.readShort();
                            break;
                    }
                }
            }
            // The trailer exists only when count > 0: a short, then the kind-dependent value. Kind
            // 13 adds int, int, short, hence length 4. With count 0 the delivered ownStats is null.
            int[] ownStats = null;
            if (count > 0) {
                if (kind != 13) {
                    ownStats = new int[2];
                } else {
                    ownStats = new int[4];
                }
                ownStats[0] = packet.readShort();
                // Uses the same per-kind widths as the entries; for unlisted kinds only
                // ownStats[0] is read and ownStats[1] stays 0.
                switch (kind) {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                        ownStats[1] = packet.readInt();
                        break;
                    case 3:
                    case 4:
                        ownStats[1] = packet.readShort();
                        break;
                    case 13:
                        ownStats[1] = packet.readInt();
                        ownStats[2] = packet.readInt();
                        ownStats[3] = packet.readShort();
                        break;
                }
            }
            // Delivered list order is ids, names, statusFlags, values, ownStats.
            ObjectList v = new ObjectList();
            v.add(ids);
            v.add(names);
            v.add(statusFlags);
            v.add(values);
            v.add(ownStats);
            deliver(packet, v);
        }
    }

    private void handleReset(Packet packet) {
        // Receiving this opcode immediately answers with a reset request (opcode byte 50).
        requestReset();
    }

    private void handleLogin(Packet packet) {
        // The player is disabled while its info and stats are rebuilt, then enabled again before
        // skills are updated.
        WorldManager.getInstance().playerEnabled = false;
        // Existing objects are reused and refilled in place, so other holders of these references
        // see the new values.
        if (Hero.getInstance().info == null) {
            Hero.getInstance().info = RoleInfo.read(packet);
        } else {
            Hero.getInstance().info.readFields(packet);
        }
        // Stats are read after the RoleInfo fields because both come from the same stream in that
        // order.
        if (Hero.getInstance().role == null) {
            Hero.getInstance().role = PlayerStats.fromReader(packet);
        } else {
            Hero.getInstance().role.loadFromReader(packet);
        }
        // Needs both info and role filled, so it must follow both reads.
        Hero.getInstance().role.loadRoleInfo(Hero.getInstance().info);
        WorldManager.getInstance().playerEnabled = true;
        Hero.getInstance().updateSkills();
    }

    private void handleDialog(Packet packet) {
        // First byte is skipped; the second byte equal to 1 means the target's data follows.
        packet.readByte();
        String msg = null;
        if (packet.readByte() == 1) {
            switch (packet.getStatus()) {
                case 0:
                case 1:
                    // Read order is fixed: role info, stats, title string, appearance, then the
                    // equipment slots loaded into EquipSlots.current.
                    RoleInfo api = RoleInfo.read(packet);
                    PlayerStats st = PlayerStats.fromReader(packet);
                    String title = packet.readString();
                    st.loadRoleInfo(api);
                    RoleAppearance appearance = new RoleAppearance();
                    appearance.read(packet);
                    EquipSlots.getInstance().loadCurrent(packet);
                    // Builds the header shown in the property panel from the freshly read role
                    // info plus the title as its remark.
                    RoleBase info = new RoleBase();
                    info.vip = api.vipLevel;
                    info.appearance = appearance;
                    info.rank = api.rank;
                    info.faction = api.country;
                    info.gender = api.sex;
                    info.remark = title;
                    new PropertyPanel(st, api, info, EquipSlots.current.getSlots()).show();
                    break;
                case 2:
                    // Two bytes are skipped, then skillCount records are read into a 3x10 grid at
                    // [i / 10][i % 10], e.g. i = 13 goes to [1][3].
                    packet.readByte();
                    packet.readByte();
                    byte skillCount = packet.readByte();
                    SkillData[][] skills = new SkillData[3][10];
                    for (int i = 0; i < skillCount; i++) {
                        skills[i / 10][i % 10] = SkillData.read(packet);
                    }
                    break;
            }
        } else {
            // A fixed message string is delivered in place of null when the second byte is not 1.
            msg = "\u8fd9\u4e2a\u4eba\u5df2\u7ecf\u4e0b\u7ebf\u6216\u8005\u4e0d\u5b58\u5728\u3002";
        }
        // On success msg is still null, so the listener gets null after the panel or skills were
        // handled.
        deliver(packet, msg);
    }

    private void handleOptions(Packet packet) {
        // Status 0 reads and delivers three strings; any other status reads nothing and delivers
        // null.
        deliver(packet, packet.getStatus() == 0 ? new String[]{packet.readString(), packet.readString(), packet.readString()} : null);
    }

    private void handleStatus(Packet packet) {
        String[] p = new String[2];
        // Only status 0 carries a country byte, which also updates the hero; e.g. status 1
        // delivers {null, text}.
        if (packet.getStatus() == 0) {
            byte country = packet.readByte();
            Hero.getInstance().info.country = country;
            p[0] = String.valueOf(country);
        }
        // The string is read for every status, after the optional country byte.
        p[1] = packet.readString();
        deliver(packet, p);
    }

    private void handleMessage(Packet packet) {
        deliver(packet, packet.getStatus() == 1 ? packet.readString() : null);
    }

    private void handleTable(Packet packet) {
        if (packet.getStatus() == 0) {
            // The arrays get one extra slot for a fixed default entry at index 0, so count 2
            // yields arrays of length 3 with server entries at 1 and 2.
            byte count = packet.readByte();
            byte[] ids = new byte[count + 1];
            String[] names = new String[count + 1];
            ids[0] = 0;
            // Default entry with id 0 and a fixed name string.
            names[0] = "\u65e0\u79f0\u53f7";
            for (int i = 1; i < count + 1; i++) {
                ids[i] = packet.readByte();
                names[i] = packet.readString();
            }
            deliver(packet, new Object[]{ids, names});
        } else if (packet.getStatus() == 1) {
            deliver(packet, packet.readString());
        }
    }

    public void requestRefresh() {
        Packet packet = new Packet();
        // Every outgoing command here is built from the module byte 2 and an opcode byte via
        // ByteUtils.bytesToShort.
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 96));
        PacketWriter.getInstance().enqueue(packet);
    }

    public void requestSlot(byte idx) {
        Packet packet = new Packet();
        // The slot index travels in the status field, not in the body.
        packet.setStatus(idx);
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 40));
        PacketWriter.getInstance().enqueue(packet);
    }

    public void requestSetting(byte kind, byte value) {
        Packet packet = new Packet();
        packet.setStatus(kind);
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 53));
        packet.writeByte(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void requestValue(byte cmd, byte v1, int targetId) {
        Packet packet = new Packet();
        packet.setStatus(cmd);
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 6));
        packet.writeByte(v1);
        packet.writeInt(targetId);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Mode picks the opcode byte: 0 gives 8, 1 gives 16, any other value gives 18.
     */
    public void requestBatch(byte mode, byte[] ids) {
        Packet packet = new Packet();
        if (mode == 0) {
            packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 8));
        } else if (mode == 1) {
            packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 16));
        } else {
            packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 18));
        }
        // Ids are written one byte each with no count prefix, so the receiver works out the count
        // from the body length.
        for (int i = 0; i < ids.length; i++) {
            packet.writeByte(ids[i]);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    public void setCallback(Listener listener) {
        callback = listener;
    }

    public void dispatch(Packet packet) {
        // Opcodes not listed here are ignored and their body is never read; handleIgnoredA and
        // handleIgnoredB likewise read nothing.
        switch (packet.getOpcode()) {
            case 1:
                handleLogin(packet);
                break;
            case 7:
                handleDialog(packet);
                break;
            case 9:
            case 17:
            case 19:
                handleEmpty(packet);
                break;
            case 21:
                handleUserSetting(packet);
                break;
            case 23:
                handleRefresh(packet);
                break;
            case 25:
                handleSync(packet);
                break;
            case 33:
                handleIgnoredA(packet);
                break;
            case 35:
                handleIgnoredB(packet);
                break;
            case 37:
                handleFlag(packet);
                break;
            case 39:
                handleProfile(packet);
                break;
            case 41:
                handleEntity(packet);
                break;
            case 49:
                handleReset(packet);
                break;
            case 52:
                handleItemList(packet);
                break;
            case 54:
                handleRaw(packet);
                break;
            case 56:
                handleName(packet);
                break;
            case 65:
                handleLevel(packet);
                break;
            case 67:
                handleTimer(packet);
                break;
            case 73:
                handleStatus(packet);
                break;
            case 81:
                handleOptions(packet);
                break;
            case 83:
                handleMessage(packet);
                break;
            case 85:
                handleTable(packet);
                break;
            case 87:
                setTimeScale(packet);
                break;
            case 88:
                handleIntArray(packet);
                break;
            case 97:
                handleInfo(packet);
                break;
        }
    }

    public void sendIds(int[] ids) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 89));
        // Ints are written back to back with no count prefix.
        for (int i = 0; i < ids.length; i++) {
            packet.writeInt(ids[i]);
        }
        System.out.println(ids);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendProfile() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 70));
        // Writes the fields handleProfile reads, in the same order: two thresholds, then the two
        // potion names.
        packet.writeByte(Hero.getInstance().hpThreshold);
        packet.writeByte(Hero.getInstance().mpThreshold);
        packet.writeString(Hero.getInstance().potionNames[0]);
        packet.writeString(Hero.getInstance().potionNames[1]);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void requestDetail(byte id) {
        Packet packet = new Packet();
        packet.setStatus(id);
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 36));
        // Body is a single zero byte; the id goes in the status field.
        packet.writeByte((byte) 0);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendPair(byte kind, byte id) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 80));
        packet.writeByte(kind);
        packet.writeByte(id);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void requestList() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 55));
        PacketWriter.getInstance().enqueue(packet);
    }

    public void requestState(byte type) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 51));
        packet.setStatus(type);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendToggle(byte id, byte state) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 72));
        packet.setStatus(id);
        packet.writeByte(state);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void requestHeartbeat() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 66));
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendMode(byte id) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 82));
        packet.writeByte(id);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void requestReset() {
        Packet packet = new Packet();
        // Also sent automatically by handleReset when opcode 49 arrives.
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 50));
        PacketWriter.getInstance().enqueue(packet);
    }

    public void requestFinish() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 2, (byte) 84));
        PacketWriter.getInstance().enqueue(packet);
    }
}
