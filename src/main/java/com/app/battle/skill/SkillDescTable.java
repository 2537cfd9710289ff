/*
 * Skill description table loaded from the cached resource "skill.desc" into parallel arrays, one
 * index per skill. init creates the single instance, which loads at once if the resource is ready
 * or later through onItemReceived; getInstance stays null until then. Each lookup scans the ids in
 * order and uses the first match.
 */
package com.app.battle.skill;

import com.app.net.ItemCallback;
import com.app.resource.CachedResource;
import com.app.resource.ResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class SkillDescTable implements ItemCallback {

	private static SkillDescTable instance;

	public static synchronized void init() {
		if (instance == null) {
			instance = new SkillDescTable();
		}
	}

	private SkillDescTable() {

		CachedResource res = (CachedResource) ResourceLoader.getInstance()
				.loadCached("skill.desc", (byte) 5, this);

		if (res.isReady()) {
			this.load(res.getData());
			loaded = true;
		}
	}

	public static SkillDescTable getInstance() {
		return (instance != null && instance.loaded) ? instance : null;
	}

	private boolean loaded;

	/** Count of skills. */
	private short count;
	public String names[];
	/** Skill IDs. */
	private short ids[];
	public String descriptions[];
	private short levelValues[];
	/** Rank. */
	private byte ranks[];
	public byte types[];

	public byte levels[];
	public byte flags[];

	public byte extras[];

	@Override
	public void onItemReceived(CachedResource rs) {
		if (rs.isReady()) {
			this.load(rs.getData());
			loaded = true;
		}
	}

	/**
	 * Per record: UTF name, short id, UTF description, short level value, then rank, type, level,
	 * flag and extra bytes. On a read error the stack trace is printed, and records not yet read
	 * keep their default values.
	 */
	public void load(byte[] data) {
		DataInputStream dis = new DataInputStream(
				new ByteArrayInputStream(data));
		try {
			count = dis.readShort();
			names = new String[count];
			ids = new short[count];
			descriptions = new String[count];
			levelValues = new short[count];
			ranks = new byte[count];
			types = new byte[count];
			levels = new byte[count];
			flags = new byte[count];
			extras = new byte[count];
			for (int i = 0; i < count; i++) {
				names[i] = dis.readUTF();
				ids[i] = dis.readShort();
				descriptions[i] = dis.readUTF();
				levelValues[i] = dis.readShort();
				ranks[i] = dis.readByte();
				types[i] = dis.readByte();
				levels[i] = dis.readByte();
				flags[i] = dis.readByte();
				extras[i] = dis.readByte();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns -1 for a missing id, which looks the same as a stored level value of -1.
	 */
	public short getLevel(short id) {
		int j;
		for (j = 0; j < count; j++) {
			if (ids[j] == id) {
				break;
			}
		}
		if (j == count) {
			return -1;
		}
		return levelValues[j];
	}

	public int indexOf(short id) {
		for (int j = 0; j < ids.length; j++) {
			if (ids[j] == id) {
				return j;
			}
		}
		return -1;
	}

	/**
	 * Returns null, not an empty string, for an unknown id, unlike BuffTable.getName.
	 */
	public String getDescription(short id) {
		int index = indexOf(id);
		if (index != -1) {
			return descriptions[index];
		} else {
			return null;
		}
	}

	public String getName(short id) {
		int index = indexOf(id);
		if (index != -1) {
			return names[index];
		} else {
			return null;
		}
	}
}
