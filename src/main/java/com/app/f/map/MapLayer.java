/*
 * Holds one map's spawn points, avatars, tile records and monster and NPC sprites, all filled from
 * a packet by read, which consumes spawn points before the layer body because the stream carries
 * them in that order. Lookups scan these arrays by pixel or tile coordinates and return null or -1
 * when nothing matches. Values beyond the packet's tile records live in the optional tables made
 * by ensureTables and are addressed by indices that continue after tileCount.
 */
package com.app.f.map;

import com.app.font.ObjectList;
import com.app.f.sprite.Avatar;
import com.app.f.sprite.MonsterSprite;
import com.app.f.sprite.NpcSprite;
import com.app.net.Packet;

import javax.microedition.lcdui.Graphics;

public class MapLayer {
	public byte[] topTiles;
	public byte[] bottomTiles;
	public byte[] flags;
	public short[] heights;
	public ObjectList tileTable;
	public ObjectList flagTable;
	public ObjectList heightTable;

	private byte spawnCount;
	private SpawnPoint[] spawnPoints;
	private byte avatarCount;
	private Avatar[] avatars;
	private byte tileCount;
	private int[] tileIds;
	private ObjectList layerTable;
	/**
	 * Monsters and NPCs are appended by readLayer and never cleared here, so reading a second
	 * packet adds to the existing lists.
	 */
	private ObjectList monsters = new ObjectList(5, 1);

	private ObjectList npcs = new ObjectList(5, 1);

	private void readLayer(Packet stream) {
		this.avatarCount = stream.readByte();
		this.avatars = new Avatar[this.avatarCount];
		for (int i = 0; i < this.avatarCount; i++) {
			this.avatars[i] = Avatar.fromStream(stream);
		}
		this.tileCount = stream.readByte();
		this.topTiles = new byte[this.tileCount];
		this.bottomTiles = new byte[this.tileCount];
		this.tileIds = new int[this.tileCount];
		this.heights = new short[this.tileCount];
		this.flags = new byte[this.tileCount];
		// Each tile record is five fields in fixed order: top byte, bottom byte, id int, height
		// short, flag byte.
		for (int i = 0; i < this.tileCount; i++) {
			this.topTiles[i] = stream.readByte();
			this.bottomTiles[i] = stream.readByte();
			this.tileIds[i] = stream.readInt();
			this.heights[i] = stream.readShort();
			this.flags[i] = stream.readByte();
		}
		byte count = stream.readByte();
		for (byte i = 0; i < count; i++) {
			MonsterSprite unit = MonsterSprite.create(stream);
			// The sprite's direction is set to its position in the packet list, the first monster
			// getting 0.
			unit.direction = i;
			this.monsters.add(unit);
		}
		count = stream.readByte();
		for (byte i = 0; i < count; i++) {
			NpcSprite unit = NpcSprite.create(stream);
			this.npcs.add(unit);
		}
	}

	public Avatar findAvatar(short x, short y) {
		for (int i = 0; i < this.avatars.length; i++) {
			if ((this.avatars[i].x == x) && (this.avatars[i].y == y)) {
				return this.avatars[i];
			}
		}
		return null;
	}

	public short getTileValue(byte index) {
		// Indices at or above tileCount address the extra table; with tileCount 5, index 7 reads
		// element 2. The table holds Short objects.
		return ((Short) this.tileTable.get(index - this.tileCount)).shortValue();
	}

	public void read(Packet stream) {
		readSpawnPoints(stream);
		readLayer(stream);
	}

	public void draw(Graphics g, int offsetY, int offsetX) {
		// The counter is static, so every SpawnPoint shares one 0 to 15 cycle advanced once per
		// draw call.
		SpawnPoint.spawnCounter = (byte) ((SpawnPoint.spawnCounter + 1) % 16);
		for (int i = 0; i < this.spawnCount; i++) {
			this.spawnPoints[i].draw(g, offsetY, offsetX);
		}
	}

	public Avatar[] getAvatars() {
		return this.avatars;
	}

	public byte getTotalCount() {
		// Counts packet tiles plus extra-table entries minus one; 5 tiles and 3 table entries give
		// 7.
		return this.layerTable != null ? (byte) (this.tileCount + this.layerTable.size() - 1) : this.tileCount;
	}

	public MonsterSprite findMonster(short x, short y) {
		for (int i = 0; i < this.monsters.size(); i++) {
			MonsterSprite unit = (MonsterSprite) this.monsters.get(i);
			if ((unit.x == x) && (unit.y == y)) {
				return unit;
			}
		}
		return null;
	}

	public short getFlagValue(byte index) {
		return ((Short) this.flagTable.get(index - this.tileCount)).shortValue();
	}

	public void readSpawnPoints(Packet stream) {
		this.spawnCount = stream.readByte();
		this.spawnPoints = new SpawnPoint[this.spawnCount];
		for (int i = 0; i < this.spawnCount; i++) {
			this.spawnPoints[i] = new SpawnPoint(stream);
		}
	}

	public byte findTileIndex(short x, short y) {
		for (byte i = 0; i < this.tileCount; i++) {
			// Tiles are matched on 16-pixel cells: x 40 and y 70 compare against cells 2 and 4.
			if ((this.topTiles[i] == x >> 4) && (this.bottomTiles[i] == y >> 4)) {
				return i;
			}
		}
		return -1;
	}

	public short getHeightValue(byte index) {
		return ((Short) this.heightTable.get(index - this.tileCount)).shortValue();
	}

	public int[] getTileIds() {
		return this.tileIds;
	}

	public ObjectList getNpcs() {
		return this.npcs;
	}

	public ObjectList getMonsters() {
		return this.monsters;
	}

	public byte[] getTopTiles() {
		return this.topTiles;
	}

	public byte[] getBottomTiles() {
		return this.bottomTiles;
	}

	public SpawnPoint findActiveSpawn() {
		byte count = this.spawnCount;
		for (int i = 0; i < count; i++) {
			int idx = this.spawnPoints[i].findFreeSlot();
			if (idx != -1) {
				// The free slot found is stored on the spawn point before it is returned, so
				// callers read it from mapId.
				this.spawnPoints[i].mapId = idx;
				return this.spawnPoints[i];
			}
		}
		return null;
	}

	public ObjectList ensureTables() {
		if (this.layerTable == null) {
			this.layerTable = new ObjectList();
			this.tileTable = new ObjectList();
			this.flagTable = new ObjectList();
			this.heightTable = new ObjectList();
		}
		return this.layerTable;
	}
}
