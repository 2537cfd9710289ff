/*
 * Handles battle, arena, chat and loot packets for one shared handler, and builds the group-16
 * requests the client sends during a match. dispatch routes each incoming packet by opcode to a
 * reader that consumes its fields in wire order. The readers then update singletons such as
 * FieldManager, Hero, ChatLog and LootDialog, or open screens. onGameStart sets Hero bit 2, and
 * onRoundEnd clears it again and releases FieldManager. Replies awaited by a screen go to the
 * listener from setCallback, which every reader except onMoveResult clears after notifying it.
 */
package com.app.net;

import com.app.battle.result.ArenaScene;
import com.app.battle.result.BattleScreen;
import com.app.battle.result.PkArtScene;
import com.app.battle.result.ResultScreen;
import com.app.camp.ui.LootDialog;
import com.app.f.item.ItemSlot;
import com.app.game.chat.ChatLog;
import com.app.game.chat.ItemDef;
import com.app.game.chat.ScrollTicker;
import com.app.f.script.AbilityData;
import com.app.f.script.BattleLoader;
import com.app.f.script.FieldLayout;
import com.app.f.script.FieldManager;
import com.app.f.script.Fighter;
import com.app.f.script.Skill;
import com.app.font.ByteUtils;
import com.app.font.MusicPlayer;
import com.app.main.task.PlayTimer;
import com.app.player.stats.Hero;
import com.app.screen.ScreenManager;
import com.app.ui.Listener;

public class GameHandler {
    /**
     * Created lazily by getInstance without synchronization; the constructor is not private here.
     */
    private static GameHandler instance;
    /**
     * Package-private, so classes in com.app.net can set it directly as well as through
     * setCallback.
     */
    Listener callback;

    public static GameHandler getInstance()
    {
        if (instance == null) {
            instance = new GameHandler();
        }
        return instance;
    }

    /**
     * Marks the unit at the given field slot as attacking; an unknown slot is ignored.
     */
    private void onPlayerFlag(Packet pkt) {
        byte slot = pkt.readByte();
        Fighter fighter = FieldManager.getInstance().layout.findUnit(slot);
        if (fighter != null) {
            fighter.attacking = true;
        }
    }

    /**
     * Each join adds a chat record with quality 1 and level 0. Status 1 gives type code 1, and any
     * other status gives type code 8.
     */
    private void onRoomJoin(Packet pkt) {
        ItemDef itemDef = new ItemDef();
        itemDef.qualityCode = 1;
        itemDef.name = pkt.readString();
        itemDef.level = 0;
        if (pkt.getStatus() == 1) {
            itemDef.typeCode = 1;
        } else {
            itemDef.typeCode = 8;
        }
        ChatLog.getInstance().records.add(itemDef);
    }

    private void onResultWithMessage(Packet pkt) {
        // Only a nonzero status carries a message; status 0 notifies with null.
        String msg = pkt.getStatus() != 0 ? pkt.readString() : null;
        if (this.callback != null) {
            this.callback.notify((pkt.getCommand() << 16) + pkt.getStatus(), msg);
            this.callback = null;
        }
    }

    /**
     * A count below 1 skips the whole body, including the gold, and the loot dialog is not set up.
     */
    private void onTableUpdate(Packet pkt) {
        byte count = pkt.readByte();
        if (count >= 1) {
            ItemSlot[] slots = new ItemSlot[count];
            for (int i = 0; i < count; i++) {
                slots[i] = ItemSlot.read(pkt);
            }
            int gold = pkt.readInt();
            byte[] creeps = null;
            // Status 1 appends a byte count and that many creep bytes; otherwise creeps stays
            // null.
            if (pkt.getStatus() == 1) {
                creeps = new byte[Math.max(pkt.readByte(), 0)];
                for (int i2 = 0; i2 < creeps.length; i2++) {
                    creeps[i2] = pkt.readByte();
                }
            }
            LootDialog.getInstance().setup(pkt.getStatus(), slots, gold, creeps);
        }
    }

    /**
     * The screen stack is cleared and the PK scene is shown before the layout is read.
     * buildPending is set only after FieldManager.layout has been assigned.
     */
    private void onGameStart(Packet pkt) {
        Hero.getInstance().setBit((byte) 2);
        PkArtScene pkSrc = new PkArtScene();
        ScreenManager.getInstance().clear();
        pkSrc.show();
        FieldManager.getInstance().battleMode = pkt.getStatus();
        FieldManager.getInstance().turnCount = pkt.readByte();
        FieldManager.getInstance().layout = FieldLayout.readLayout(pkt);
        pkSrc.buildPending = true;
        MusicPlayer.getInstance().play("sound/music/round.mp3");
    }

    private void onPlayerResult(Packet pkt) {
        // When a listener is waiting, the screen is opened and passed to it with code 1; otherwise
        // enter is used.
        BattleLoader stats = BattleLoader.read(pkt);
        if (this.callback != null) {
            BattleScreen rs = BattleScreen.open(stats);
            this.callback.notify(1, rs);
            this.callback = null;
            return;
        }
        BattleScreen.enter(stats);
    }

    /**
     * Unlike the other readers, this one does not clear the listener after notifying it, so the
     * same listener also receives later replies until it is replaced.
     */
    private void onMoveResult(Packet pkt) {
        Skill skill = new Skill();
        skill.readFrom(pkt);
        if (this.callback != null) {
            this.callback.notify(0, skill);
        } else {
            ArenaScene.startArena(skill);
        }
    }

    /**
     * Any loot dialog still open is released before the ability data is read.
     */
    private void onRoundStart(Packet pkt) {
        if (!LootDialog.isReleased()) {
            LootDialog.getInstance().release();
        }
        AbilityData decodeSkillData = AbilityData.readAbility(pkt);
        // The arena scene becomes the listener. When getInstance returns one, it gets code 2 with
        // the data and is then cleared; a null result falls back to ResultScreen.
        setCallback(ArenaScene.getInstance());
        if (this.callback != null) {
            this.callback.notify(2, decodeSkillData);
            this.callback = null;
        } else {
            ResultScreen.show(decodeSkillData);
        }
    }

    /**
     * Undoes onGameStart: FieldManager is released and Hero bit 2 is cleared. Only status 0
     * notifies a waiting listener, with code 0.
     */
    private void onRoundEnd(Packet pkt) {
        FieldManager.release();
        Hero.getInstance().clearBit((byte) 2);
        if (pkt.getStatus() == 0 && this.callback != null) {
            this.callback.notify(0, null);
            this.callback = null;
        }
    }

    private void onErrorMessage(Packet pkt) {
        // A zero or negative status yields a null message.
        String msg = pkt.getStatus() > 0 ? pkt.readString() : null;
        if (this.callback != null) {
            this.callback.notify((pkt.getCommand() << 16) + pkt.getStatus(), msg);
            this.callback = null;
        }
    }

    /**
     * The data buffer is preallocated to the size of the written fields: one byte here, and four
     * for the int in sendIntCommand.
     */
    public void sendPlayerAction(byte status, byte value) {
        Packet pkt = new Packet();
        pkt.setStatus(status);
        pkt.setCommand(ByteUtils.bytesToShort((byte) 16, (byte) 2));
        pkt.setData(new byte[1]);
        pkt.writeByte(value);
        PacketWriter.getInstance().enqueue(pkt);
    }

    public void sendIntCommand(byte status, int v) {
        Packet pkt = new Packet();
        pkt.setCommand(ByteUtils.bytesToShort((byte) 16, (byte) 0));
        pkt.setStatus(status);
        pkt.setData(new byte[4]);
        pkt.writeInt(v);
        PacketWriter.getInstance().enqueue(pkt);
    }

    public void sendShortCommand(byte status, short id, byte choice, byte memberId) {
        Packet pkt = new Packet();
        pkt.setCommand(ByteUtils.bytesToShort((byte) 16, (byte) 52));
        pkt.setStatus(status);
        // After the flag byte and the short, status 0 appends choice and status 1 appends memberId. Other
        // statuses send nothing more.
        pkt.writeByte((byte) 1);
        pkt.writeShort(id);
        switch (status) {
            case 0:
                pkt.writeByte(choice);
                break;
            case 1:
                pkt.writeByte(memberId);
                break;
        }
        PacketWriter.getInstance().enqueue(pkt);
    }

    public void sendBetAction(byte ownResult, short ownTargetId, byte ownAction, byte partnerResult, short partnerTargetId, byte partnerAction) {
        Packet pkt = new Packet();
        pkt.setCommand(ByteUtils.bytesToShort((byte) 16, (byte) 24));
        // types 1 and 2 carry an extra short and byte
        int len;
        if (ownResult != 1 && ownResult != 2) {
            len = 2;
        } else {
            len = 5;
        }
        // partnerResult values 1 and 2 add three more bytes (short and byte). For example, ownResult=1 and partnerResult=2
        // gives 5+3=8 bytes, and ownResult=0 and partnerResult=0 gives 2. Keep these sizes in step with the writes
        // below.
        pkt.setData(new byte[partnerResult == 1 || partnerResult == 2 ? len + 3 : len]);
        pkt.writeByte(ownResult);
        if (ownResult == 1 || ownResult == 2) {
            pkt.writeShort(ownTargetId);
            pkt.writeByte(ownAction);
        }
        pkt.writeByte(partnerResult);
        if (partnerResult == 1 || partnerResult == 2) {
            pkt.writeShort(partnerTargetId);
            pkt.writeByte(partnerAction);
        }
        PacketWriter.getInstance().enqueue(pkt);
    }

    public void sendPairCommand(int first, int second) {
        Packet pkt = new Packet();
        pkt.setCommand(ByteUtils.bytesToShort((byte) 16, (byte) 40));
        pkt.setData(new byte[2]);
        pkt.writeInt(first);
        pkt.writeInt(second);
        PacketWriter.getInstance().enqueue(pkt);
    }

    public void setCallback(Listener listener) {
        this.callback = listener;
    }

    /**
     * Opcodes 5, 17, 19 and 21 each carry a single string for the scrolling ticker; any unlisted
     * opcode is ignored unread.
     */
    public void dispatch(Packet p) {
        switch (p.getOpcode()) {
            case (byte) 1:
                onRoomJoin(p);
                return;
            case (byte) 5:
            case (byte) 17:
            case (byte) 19:
            case (byte) 21:

                onChatMessage(p);
                return;
            case (byte) 23:
                onGameStart(p);
                return;
            case (byte) 25:
                onMoveResult(p);
                return;
            case (byte) 33:
                onPlayerResult(p);
                return;
            case (byte) 35:
                onRoundEnd(p);
                return;
            case (byte) 37:
                onRoundStart(p);
                return;
            case (byte) 39:
                onPlayerFlag(p);
                return;
            case (byte) 41:
                onErrorMessage(p);
                return;
            case (byte) 51:
                onTableUpdate(p);
                return;
            case (byte) 53:
                onResultWithMessage(p);
                return;
            default:
                return;
        }
    }

    /**
     * Releases the field and arena state without sending anything.
     */
    public void resetState() {
        FieldManager.release();
        ArenaScene.release();
    }

    /**
     * A request goes out only when the play timer's cooldown has run out. The timer restarts after
     * queueing, so calls made during the cooldown are dropped. Hero bit 20 turns auto mode off and
     * bit 24 resets the hero state before sending.
     */
    public void sendActionIfAllowed(byte offsetX, byte offsetY) {
        if (PlayTimer.getInstance().getCooldown() <= 0) {
            Hero hp = Hero.getInstance();
            if (hp.hasBit((byte) 20)) {
                hp.setAutoMode(false);
            }
            if (hp.hasBit((byte) 24)) {
                hp.resetState();
            }
            Packet p = new Packet();
            p.setCommand(ByteUtils.bytesToShort((byte) 16, (byte) 22));
            p.setData(new byte[2]);
            p.writeByte(offsetX);
            p.writeByte(offsetY);
            PacketWriter.getInstance().enqueue(p);
            PlayTimer.getInstance().resetCooldown();
        }
    }

    public void onChatMessage(Packet pkt) {
        ScrollTicker ticker = ScrollTicker.getInstance();
        ticker.add(pkt.readString());
    }

    /**
     * Music stops as soon as the leave request is queued, without waiting for a reply.
     */
    public void sendLeaveRequest() {
        Packet pkt = new Packet();
        pkt.setCommand(ByteUtils.bytesToShort((byte) 16, (byte) 38));
        PacketWriter.getInstance().enqueue(pkt);
        MusicPlayer.getInstance().stop();
    }

    /**
     * The heartbeat carries only the command and no data.
     */
    public void sendHeartbeat() {
        Packet pkt = new Packet();
        pkt.setCommand(ByteUtils.bytesToShort((byte) 16, (byte) 32));
        PacketWriter.getInstance().enqueue(pkt);
    }
}
