/*
 * Reads NPC data from packets in three layouts: the Packet constructor fills the id and a list of
 * per-scene entries, readEntries builds a list of entries with optional extra fields, and
 * readHeader builds an object holding only header text and bytes. readEntries and readHeader
 * return a new NpcTable and leave the receiver unchanged, so each result holds only the fields its
 * own layout reads.
 */
package com.app.f.data;

import com.app.net.Packet;

public class NpcTable {
	public int id;
	public String title;
	public byte priority;
	public String subtitle;
	public byte level;
	public int sceneId;
	public byte mode;
	public byte sub;
	public byte sign;
	public String footer;
	public byte size;
	public int[] sceneIds;
	public String[] labels;
	public byte[] kinds;
	public int[] values;
	public String[] texts;
	public byte[] levels;
	public byte[] extraFlags;
	public String[] extraNames;
	public byte[] extraCounts;

	public NpcTable() {
	}

	/**
	 * Reads the id and then size entries in parallel arrays, with each entry's fields in the order
	 * scene id, label, kind, text, level, value.
	 */
	public NpcTable(Packet packet) {
		this.id = packet.readInt();
		this.size = packet.readByte();
		this.sceneIds = new int[this.size];
		this.labels = new String[this.size];
		this.kinds = new byte[this.size];
		this.values = new int[this.size];
		this.texts = new String[this.size];
		this.levels = new byte[this.size];
		for (int i = 0; i < this.size; i++) {
			this.sceneIds[i] = packet.readInt();
			this.labels[i] = packet.readString();
			this.kinds[i] = packet.readByte();
			this.texts[i] = packet.readString();
			this.levels[i] = packet.readByte();
			this.values[i] = packet.readInt();
		}
	}

	/**
	 * Unlike the constructor, each entry here has a value and then a flag byte after the kind,
	 * with no text or level read.
	 */
	public NpcTable readEntries(Packet packet) {
		NpcTable ctx = new NpcTable();
		ctx.size = packet.readByte();
		ctx.sceneIds = new int[ctx.size];
		ctx.labels = new String[ctx.size];
		ctx.kinds = new byte[ctx.size];
		ctx.texts = new String[ctx.size];
		ctx.levels = new byte[ctx.size];
		ctx.values = new int[ctx.size];
		ctx.extraFlags = new byte[ctx.size];
		ctx.extraNames = new String[ctx.size];
		ctx.extraCounts = new byte[ctx.size];
		for (int j = 0; j < ctx.size; j++) {
			ctx.sceneIds[j] = packet.readInt();
			ctx.labels[j] = packet.readString();
			ctx.kinds[j] = packet.readByte();
			ctx.values[j] = packet.readInt();
			ctx.extraFlags[j] = packet.readByte();
			// Only entries flagged 2 carry a name and a count; for other entries extraNames stays
			// null and extraCounts stays 0.
			if (ctx.extraFlags[j] == 2) {
				ctx.extraNames[j] = packet.readString();
				ctx.extraCounts[j] = packet.readByte();
			}
		}
		return ctx;
	}

	public NpcTable readHeader(Packet packet) {
		NpcTable ctx = new NpcTable();
		ctx.title = packet.readString();
		ctx.priority = packet.readByte();
		ctx.subtitle = packet.readString();
		ctx.level = packet.readByte();
		ctx.sceneId = packet.readInt();
		ctx.mode = packet.readByte();
		ctx.sub = packet.readByte();
		ctx.sign = packet.readByte();
		ctx.footer = packet.readString();
		return ctx;
	}
}
