/*
 * Handles in-game server packets and builds outgoing game commands. dispatch routes each incoming
 * Packet by opcode to a private handler. Each handler reads the payload in a fixed field order and
 * updates shared singletons such as Hero, MapView, SpriteManager, ItemList and the caches.
 * Request/reply flows share one Listener set with setListener; most handlers notify it once and
 * then drop it, so it must be set again before each request. Entering a room starts an
 * asynchronous map load: handleEnterRoom requests the map, loadMapResource requests its layers,
 * and onItemReceived finishes whichever arrives later, matching names against currentKey and keys.
 */
package com.app.net;

import com.app.cache.BinPicCache;
import com.app.cache.ChainedCache;
import com.app.cache.FallbackCache;
import com.app.cache.PickBinCache;
import com.app.cache.PickCache;
import com.app.f.sprite.MonsterSprite;
import com.app.battle.scene.SpriteManager;
import com.app.player.stats.Hero;
import com.app.player.stats.Member;
import com.app.player.stats.Npc;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.map.MapData;
import com.app.f.map.MapInfo;
import com.app.f.map.MapLayer2;
import com.app.f.map.SpawnTable;
import com.app.f.map.StageInfo;
import com.app.game.chat.NoticeBar;
import com.app.game.chat.ScrollTicker;
import com.app.settings.GameConfig;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.MapView;
import com.app.camp.ui.NearbyPlayerScreen;
import com.app.camp.ui.SplashScreen;
import com.app.ui.dialog.DropItemDialog;
import com.app.resource.CachedResource;
import com.app.resource.ResourceLoader;
import com.app.font.ByteUtils;
import com.app.font.ObjectList;
import com.app.render.ResourceKeys;
import com.app.log.Logger;
import com.app.main.AppInitializer;
import com.app.main.task.MainTask;
import com.app.main.task.PlayTimer;
import com.app.main.task.WorldManager;
import com.app.screen.ScreenManager;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;
import com.app.d.battle.Joystick;

/**
 * One shared instance, created lazily by getInstance; its fields carry room and map-loading state
 * between the packet handlers and the resource callback.
 */
public class GameMessageHandler implements ItemCallback {
    private static GameMessageHandler instance;
    /**
     * One-shot receiver for the reply to the last request; most handlers clear it after notifying,
     * and a reply that arrives while it is null is read but not reported.
     */
    private Listener listener;
    /**
     * Room of the last successful entry, starting at 0; sprite and monster packets carry a room
     * short that must equal it, otherwise their update is dropped.
     */
    private int currentRoomId;
    /**
     * Resource key of the current map, which onItemReceived compares with downloaded names to
     * recognise the map itself.
     */
    private String currentKey;
    /**
     * Resource keys of the current map's layers, index-aligned with MapView's layer array so that
     * applyLayer can place a layer by the position of its key.
     */
    private String[] keys;

    public GameMessageHandler() {
        super();
        this.currentRoomId = 0;
    }

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls receive the same
     * object.
     */
    public static synchronized GameMessageHandler getInstance() {
        if (instance == null)
            instance = new GameMessageHandler();
        return instance;
    }

    /**
     * Tears down world and scene state before a new room is set up: it stops the initializer and
     * resets sprites, world, map view and main scene. When a writer exists, it then stamps the
     * current time as the writer's last heartbeat.
     */
    public static void resetAll() {
        AppInitializer.getInstance().stop();
        SpriteManager.reset();
        WorldManager.releaseInstance();
        MapView.release();
        MainScene.release();
        if (PacketWriter.getInstance() != null)
            PacketWriter.getInstance().setLastHeartbeat(System.currentTimeMillis());
        return;
    }

    /**
     * Payload: two time-digit bytes, an optional hint string present only when the next byte is 1,
     * then a short count of Npc records. Nothing is read while Hero.hasNoInstance() is true, so
     * the payload stays unread in that case.
     */
    private void handleSpawnList(Packet packet) {
        if (!Hero.hasNoInstance()) {
            // Sending is reopened and now is recorded as the last acknowledgement before the
            // payload is parsed.
            PacketWriter.getInstance().canSend = true;
            PacketWriter.getInstance().lastAckTime = System.currentTimeMillis();
            int firstDigit = packet.readByte();
            int secondDigit = packet.readByte();
            if (packet.readByte() == 1)
                Hero.getInstance().hint = packet.readString();
            PlayTimer.getInstance().setTimeDigits(((byte) firstDigit), ((byte) secondDigit));
            int npcCount = packet.readShort();
            ObjectList npcs = new ObjectList();
            int index = 0;
            while (index < npcCount) {
                npcs.add(Npc.read(packet));
                index++;
            }
            // The NPC list replaces the sprite manager's actors as a whole, and then the picture
            // cache is reinitialised.
            SpriteManager.getInstance().setActors(npcs);
            BinPicCache.getInstance().init();
        }
        return;
    }

    /**
     * Parses a downloaded map and sizes the key and layer arrays to its entry count. It then
     * requests every layer with this object as callback. Layers that are already cached are
     * applied at once; the rest arrive through onItemReceived.
     */
    private void loadMapResource(CachedResource resource) {
        MapData mapData = new MapData();
        mapData.load(resource.getData());
        MapView.getInstance().setMapData(mapData);
        this.keys = new String[mapData.getEntryCount()];
        MapView.getInstance().setLayers(new MapLayer2[this.keys.length]);
        int index = 0;
        // All keys are built before any layer is requested, because a layer that is already ready
        // calls applyLayer immediately, and applyLayer searches this array.
        while (index < this.keys.length) {
            this.keys[index] = ResourceKeys.buildKey(((byte) 0), mapData.getEntries()[index]);
            index++;
        }
        int layerIndex = 0;
        while (layerIndex < this.keys.length) {
            CachedResource layer = ((CachedResource) ResourceLoader.getInstance().loadCached(mapData.getEntries()[layerIndex], ((byte) 0), this));
            if (layer.isReady())
                this.applyLayer(layer);
            layerIndex++;
        }
        return;
    }

    /**
     * Consumes the single count byte of this opcode; the loop only counts up to it and reads
     * nothing more.
     */
    private void skipCount(Packet packet) {
        int count = packet.readByte();
        int index = 0;
        while (index < count) {
            index++;
        }
        return;
    }

    /**
     * Finds the slot whose key equals the resource name, parses the data into that slot and
     * restarts the map view's layers. A name that matches no key is ignored. Only the first match
     * is filled, so keys are expected to be distinct.
     */
    private void applyLayer(CachedResource resource) {
        int index = 0;
        while (index < this.keys.length) {
            if (this.keys[index].equals(resource.getName())) {
                MapView.getInstance().getLayers()[index] = MapView.getInstance().parseLayer(resource.getData());
                MapView.getInstance().startLayers();
                break;
            }
            index++;
        }
        return;
    }

    /**
     * Status 0 means the room was entered, and a MapInfo record follows. Any other status is a
     * refusal whose payload is a message string for the listener.
     */
    private void handleEnterRoom(Packet packet) {
        if (packet.getStatus() == 0) {
            // Before MapInfo is read, the client clears the pick cache and sets hero bit 22, which
            // handleHeroUnlock clears. It also empties the screen stack, shows the splash screen
            // and resets world and hero state.
            PickCache.getInstance().clear();
            Hero.getInstance().setBit((byte) 22);
            ScreenManager.getInstance().clear();
            SplashScreen.getInstance().show();
            GameMessageHandler.resetAll();
            Hero.getInstance().resetAll();
            MapInfo mapInfo = MapInfo.read(packet);
            MapView.getInstance().setMapInfo(mapInfo);
            // Re-entering the same room (reward equal to currentRoomId) clears only the chained
            // cache. Moving to another room instead clears the fallback, pick-bin and picture
            // caches. For example, with currentRoomId 0, a first entry to room 5 takes the else
            // branch.
            if (this.currentRoomId == mapInfo.reward) {
                ChainedCache.getInstance().clear();
            } else {
                FallbackCache.getInstance().clear();
                PickBinCache.getInstance().clear();
                BinPicCache.getInstance().reset();
            }
            this.currentRoomId = mapInfo.reward;
            // currentKey must be set before loadCached, because a download that finishes later is
            // recognised by comparing its name with this key.
            this.currentKey = ResourceKeys.buildKey(((byte) 0), mapInfo.getTitle());
            CachedResource resource = ((CachedResource) ResourceLoader.getInstance().loadCached(mapInfo.getTitle(), ((byte) 0), this));
            if (resource.isReady())
                this.loadMapResource(resource);
            // Bit 23 is set by sendMove and sendTarget; both branches of this handler clear it.
            Hero.getInstance().clearBit((byte) 23);
            Hero.getInstance().stopAutoIfActive();
            // On success a pending listener is dropped without being notified.
            this.listener = null;
            Joystick.getInstance().resetBall();
        } else {
            Hero.getInstance().clearBit((byte) 23);
            MainTask.getInstance().setEnabled(false);
            if (this.listener != null) {
                // The code passed to listeners packs the command into the high 16 bits and the
                // status into the low bits; for example, command 1 with status 3 gives 65539.
                this.listener.notify((packet.getCommand() << 16) + packet.getStatus(), packet.readString());
                this.listener = null;
            }
        }
        return;
    }

    /**
     * Clears hero bit 22, which handleEnterRoom set when a room entry began.
     */
    private void handleHeroUnlock(Packet packet) {
        Hero.getInstance().clearBit((byte) 22);
        return;
    }

    /**
     * The mode byte comes before the two shorts on the wire but is the last argument, so it is
     * read into a local first. Java then evaluates the two readShort calls left to right.
     */
    private void handleTeleport(Packet packet) {
        Hero.getInstance().clearBit((byte) 23);
        int mode = packet.readByte();
        Hero.getInstance().onTeleport(packet.readShort(), packet.readShort(), ((byte) mode));
        return;
    }

    /**
     * Reads a short count of entries, each a kind byte, a layer byte and a Member record; the two
     * prefix bytes are stored on the member as relation and extra. The array replaces SpawnTable's
     * entries, audio resumes and a NearbyPlayerScreen opens.
     */
    private void handleMemberList(Packet packet) {
        int count = packet.readShort();
        Member[] members = new Member[count];
        int index = 0;
        while (index < count) {
            byte kind = packet.readByte();
            byte layer = packet.readByte();
            members[index] = Member.read(packet);
            members[index].extra = layer;
            members[index].relation = kind;
            index++;
        }
        SpawnTable.getInstance().setEntries(members);
        BaseScreen.resumeAudio();
        new NearbyPlayerScreen().show();
        return;
    }

    /**
     * Ignored when the hero has bit 2 set, and also when the room short differs from
     * currentRoomId; in both cases the rest of the payload stays unread.
     */
    private void handleSpriteFlag(Packet packet) {
        if (!Hero.getInstance().hasBit((byte) 2)) {
            int roomId = packet.readShort();
            if (this.currentRoomId == roomId) {
                // tile coordinates, scaled to pixels
                short x = ((short) (packet.readByte() << 4));
                // Shifting left by 4 multiplies by 16, so tile (3, 7) becomes (48, 112).
                short y = ((short) (packet.readByte() << 4));
                // Status 0 spawns a sprite from a flag byte, an int and a short. Status 1 gives
                // the monster found at that position a new level and clears its dead flag. Other
                // statuses change nothing.
                if (packet.getStatus() != 0) {
                    if (packet.getStatus() == 1) {
                        int level = packet.readByte();
                        MonsterSprite monster = MapView.getInstance().getEffects().findMonster(x, y);
                        if (monster != null) {
                            monster.level = ((byte) level);
                            monster.dead = false;
                        }
                    } else {
                        packet.getStatus();
                    }
                } else {
                    int flag = packet.readByte();
                    SpriteManager.getInstance().spawn(x, y, packet.readInt(), packet.readShort(), flag != 0);
                }
            }
        }
        return;
    }

    /**
     * On failure the listener gets the bare status, without the command in the high bits, plus a
     * message. On success an int is discarded; when the next byte is 1, one ItemSlot is read and
     * added to ItemList. The listener receives a one-element array whose element stays null when
     * no slot followed.
     */
    private void handleItemResult(Packet packet) {
        ItemSlot[] slots = new ItemSlot[1];
        if (packet.getStatus() != 0) {
            if (this.listener != null) {
                this.listener.notify(packet.getStatus(), packet.readString());
                this.listener = null;
            }
        } else {
            packet.readInt();
            if (packet.readByte() == 1) {
                ItemSlot slot = ItemSlot.read(packet);
                ItemList.getInstance().add(slot);
                slots[0] = slot;
            }
            if (this.listener != null) {
                this.listener.notify(packet.getStatus(), slots);
                this.listener = null;
            }
        }
        return;
    }

    /**
     * Reads a byte count of ItemSlot records and hands them to the listener; unlike
     * handleItemResult, it does not add them to ItemList. With no listener the slots are read and
     * then discarded.
     */
    private void handleItemListResult(Packet packet) {
        int index = 0;
        if (packet.getStatus() != 0) {
            if (this.listener != null) {
                this.listener.notify((packet.getCommand() << 16) + packet.getStatus(), packet.readString());
                this.listener = null;
            }
        } else {
            ItemSlot[] slots = new ItemSlot[packet.readByte()];
            while (index < slots.length) {
                slots[index] = ItemSlot.read(packet);
                index++;
            }
            if (this.listener != null) {
                this.listener.notify((packet.getCommand() << 16) + packet.getStatus(), slots);
                this.listener = null;
            }
        }
        return;
    }

    /**
     * On success it reads a coin int, shown as a notice only when above 0. A byte count of
     * ItemSlot records follows; they are added to ItemList and shown together on the notice bar.
     * On failure only a message string is read. DropItemDialog is notified only while a listener
     * is set, and the listener is kept.
     */
    private void handleNoticeAndItems(Packet packet) {
        String message = null;
        if (packet.getStatus() != 0) {
            message = packet.readString();
        } else {
            int coins = packet.readInt();
            if (coins > 0) {
                NoticeBar.getInstance().add(new StringBuilder("\u9b54\u5e01+").append(coins).toString());
            }
            ItemSlot[] slots = new ItemSlot[packet.readByte()];
            int index = 0;
            while (index < slots.length) {
                ItemSlot slot = ItemSlot.read(packet);
                ItemList.getInstance().add(slot);
                slots[index] = slot;
                index++;
            }
            NoticeBar.getInstance().addAll(slots);
        }
        if (this.listener != null)
            DropItemDialog.getInstance().notify((packet.getCommand() << 16) + packet.getStatus(), message);
        return;
    }

    /**
     * Gated the same way as handleSpriteFlag. Each entry is an x byte, a y byte and a level byte.
     * The coordinates are scaled by 16, and the level goes to the monster found there; entries
     * with no monster are read and skipped.
     */
    private void handleMonsterFlags(Packet packet) {
        if (!Hero.getInstance().hasBit((byte) 2)) {
            int roomId = packet.readShort();
            if (this.currentRoomId == roomId) {
                int count = packet.readByte();
                int index = 0;
                while (index < count) {
                    short x = ((short) (packet.readByte() << 4));
                    short y = ((short) (packet.readByte() << 4));
                    int level = packet.readByte();
                    MonsterSprite monster = MapView.getInstance().getEffects().findMonster(x, y);
                    if (monster != null)
                        monster.level = ((byte) level);
                    index++;
                }
            }
        }
        return;
    }

    /**
     * On success a flag byte precedes the StageInfo record; flag 1 selects the detailed
     * description and any other value the short one. On failure the text is a message string.
     */
    private void handleStageInfo(Packet packet) {
        boolean detailed = true;
        int command = packet.getCommand();
        String text = null;
        if (packet.getStatus() != 0) {
            text = packet.readString();
        } else {
            int flag = packet.readByte();
            StageInfo stage = new StageInfo(packet);
            if (flag != 1)
                detailed = false;
            text = stage.describe(detailed);
        }
        if (this.listener != null) {
            this.listener.notify((command << 16) + packet.getStatus(), text);
            this.listener = null;
        }
        return;
    }

    /**
     * Passes the packet's string to the listener and clears it; without a listener the string is
     * not read.
     */
    private void handleStringResult(Packet packet) {
        if (this.listener != null) {
            this.listener.notify((packet.getCommand() << 16) + packet.getStatus(), packet.readString());
            this.listener = null;
        }
        return;
    }

    /**
     * The string is read whatever the status; on status 0 it is also added to the scrolling
     * ticker.
     */
    private void handleNamedResult(Packet packet) {
        int status = packet.getStatus();
        String text = packet.readString();
        if (status == 0)
            ScrollTicker.getInstance().add(text);
        if (this.listener != null) {
            this.listener.notify((packet.getCommand() << 16) + packet.getStatus(), text);
            this.listener = null;
        }
        return;
    }

    /**
     * The text comes before the mode byte on the wire, so it is read first. The mode byte is read
     * only on status 0, where it sets GameConfig.mode.
     */
    private void handleConfigResult(Packet packet) {
        String text = packet.readString();
        if (packet.getStatus() == 0) {
            GameConfig.mode = packet.readByte();
            ScrollTicker.getInstance().add(text);
        }
        if (this.listener != null) {
            this.listener.notify((packet.getCommand() << 16) + packet.getStatus(), text);
            this.listener = null;
        }
        return;
    }

    /**
     * Hands the whole payload to the map view's effects, which read the spawn points themselves.
     */
    private void handleEffectUpdate(Packet packet) {
        MapView.getInstance().getEffects().readSpawnPoints(packet);
        return;
    }

    /**
     * Statuses 0 to 2 carry two shorts, current and total, which are formatted into MainScene's
     * status line; for example, status 1 with 4 and 8 ends in 4/8. Other statuses carry a byte and
     * a string, which are consumed while the status line stays unchanged.
     */
    private void handleBattleStatus(Packet packet) {
        StringBuffer buffer;
        int status = packet.getStatus();
        if ((status < 0) || (status > 2)) {
            packet.readByte();
            packet.readString();
        } else {
            int current = packet.readShort();
            int total = packet.readShort();
            buffer = new StringBuffer();
            switch (status) {
                case 0: {
                    buffer.append("剩余怪物:");
                    buffer.append(current).append("/").append(total);
                    break;
                }
                case 1: {
                    buffer.append("参与玩家:");
                    buffer.append(current).append("/").append(total);
                    break;
                }
                case 2: {
                    buffer.append("阵营战-天启").append(current).append(":复仇").append(total);
                    break;
                }
                default: {
                    buffer.append("参与玩家:");
                    buffer.append(current).append("/").append(total);
                    break;
                }
            }
            MainScene.getInstance().statusMessage = buffer.toString();
        }
        return;
    }

    /**
     * Consumes a short count of entries, each a string, two ints and a byte, without storing any
     * of them.
     */
    private void handleFlagList(Packet packet) {
        int count = packet.readShort();
        int index = 0;
        while (index < count) {
            packet.readString();
            packet.readInt();
            packet.readInt();
            packet.readByte();
            index++;
        }
        return;
    }

    /**
     * Outgoing requests each build a Packet whose command ByteUtils.bytesToShort makes from byte
     * 88 and a per-request byte, then queue it on PacketWriter. This one carries its argument in
     * the status field and has no body.
     */
    public void sendAction(byte action) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 38));
        packet.setStatus(action);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * Sets hero bit 23 before queueing; handleEnterRoom and handleTeleport clear it. The body is
     * pre-sized to the two bytes that are written.
     */
    public void sendMove(byte first, byte second) {
        Hero.getInstance().setBit((byte) 23);
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 2));
        packet.setStatus((byte) 0);
        packet.setData(new byte[2]);
        packet.writeByte(first);
        packet.writeByte(second);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * Writes the three bytes into the body in argument order.
     */
    public void sendUseItem(byte first, byte second, byte third) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 4));
        packet.writeByte(first);
        packet.writeByte(second);
        packet.writeByte(third);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * The status carries the first argument, and the body holds a single short.
     */
    public void sendSelect(byte status, short value) {
        Packet packet = new Packet();
        packet.setStatus(status);
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 24));
        packet.writeShort(value);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * Uses the same command as sendMove but puts the mode in the status. The body is the target
     * short, followed by the amount int only when mode is 2 and amount is above 0. Mode 2 with 500
     * writes a short and an int; mode 2 with 0, or mode 1, writes only the short.
     */
    public void sendTarget(byte mode, short target, int amount) {
        Hero.getInstance().setBit((byte) 23);
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 2));
        packet.setStatus(mode);
        packet.writeShort(target);
        if ((mode == 2) && (amount > 0))
            packet.writeInt(amount);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * Installs the one-shot listener for the next reply; a later call replaces a listener that has
     * not yet been notified.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        return;
    }

    /**
     * Routes by opcode; an opcode without a case is ignored and its payload left unread.
     */
    public void dispatch(Packet packet) {
        switch (packet.getOpcode()) {
            case 0x0001: {
                this.handleEnterRoom(packet);
                break;
            }
            case 0x0005: {
                this.handleItemResult(packet);
                break;
            }
            case 0x0007: {
                this.handleSpriteFlag(packet);
                break;
            }
            case 0x0009: {
                this.handleItemListResult(packet);
                break;
            }
            case 0x0011: {
                this.handleNoticeAndItems(packet);
                break;
            }
            case 0x0013: {
                this.handleMonsterFlags(packet);
                break;
            }
            case 0x0015: {
                this.handleMemberList(packet);
                break;
            }
            case 0x0017: {
                this.handleSpawnList(packet);
                break;
            }
            case 0x0019: {
                this.handleStageInfo(packet);
                break;
            }
            case 0x0021: {
                this.handleStringResult(packet);
                break;
            }
            case 0x0023: {
                this.handleNamedResult(packet);
                break;
            }
            case 0x0025: {
                this.handleConfigResult(packet);
                break;
            }
            case 0x0026: {
                this.handleHeroUnlock(packet);
                break;
            }
            case 0x0027: {
                this.handleEffectUpdate(packet);
                break;
            }
            case 0x0029: {
                this.handleBattleStatus(packet);
                break;
            }
            case 0x0031: {
                this.handleTeleport(packet);
                break;
            }
            case 0x0033: {
                this.handleFlagList(packet);
                break;
            }
            case 0x0035: {
                this.skipCount(packet);
                break;
            }
        }
        return;
    }

    /**
     * Resource callback for loads started in handleEnterRoom and loadMapResource. A failed load is
     * logged but still matched by name. A map match runs loadMapResource, which rebuilds keys, so
     * the layer search that follows uses the new map's keys.
     */
    @Override
    public void onItemReceived(CachedResource resource) {
        if (!resource.isReady())
            Logger.getInstance().error(new StringBuilder("下载失败:").append(resource.getName()).append(this.getClass().getName()).toString());
        if (resource.getName().equals(this.currentKey))
            this.loadMapResource(resource);
        int index = 0;
        while (index < this.keys.length) {
            if (resource.getName().equals(this.keys[index])) {
                this.applyLayer(resource);
                break;
            }
            index++;
        }
        return;
    }

    /**
     * The body is a position short followed by a byte.
     */
    public void sendPlace(short position, byte value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 32));
        packet.writeShort(position);
        packet.writeByte(value);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * The 8-byte body holds three part bytes, the kind byte and two shorts, with y written before
     * x. parts must hold at least three elements, or the writes throw
     * ArrayIndexOutOfBoundsException.
     */
    public void sendBuild(short x, short y, byte kind, byte[] parts) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 22));
        packet.setData(new byte[8]);
        // the three parts are interleaved with the other fields
        packet.writeByte(parts[0]);
        packet.writeByte(kind);
        packet.writeByte(parts[1]);
        packet.writeShort(y);
        packet.writeByte(parts[2]);
        packet.writeShort(x);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * The item goes in the status field, and the body is empty.
     */
    public void sendBuy(byte item) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 36));
        packet.setStatus(item);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * The body holds two bytes in argument order.
     */
    public void sendDiscard(byte first, byte second) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 8));
        packet.writeByte(first);
        packet.writeByte(second);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * Command only; no status or body is set here.
     */
    public void sendEndTurn() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 20));
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * The body holds two bytes in argument order.
     */
    public void sendExchange(byte first, byte second) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 16));
        packet.writeByte(first);
        packet.writeByte(second);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * Command only; no status or body is set here.
     */
    public void sendSurrender() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) 88), (byte) 34));
        PacketWriter.getInstance().enqueue(packet);
        return;
    }
}
