/*
 * Singleton lookup table of per-skill bytes loaded from the "skill.ani" resource. The constructor
 * requests the resource with itself as callback. It parses at once if the resource is ready,
 * otherwise when onItemReceived delivers it. getInstance returns null until loaded is set, so init
 * must run first and callers must handle null.
 */
package com.app.battle.skill;

import com.app.net.ItemCallback;
import com.app.resource.CachedResource;
import com.app.resource.ResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class SkillTable implements ItemCallback {
	private short[] skillIds;

	private byte[] kinds;

	private byte[] flags;

	private byte[][] rows;

	private boolean loaded;

	private byte[] costs;

	private byte[] durations;

	private static SkillTable instance;

	private SkillTable() {
		CachedResource res = (CachedResource) ResourceLoader.getInstance().loadUncached(
				"skill.ani", (byte) 5, this);
		if (res.isReady()) {
			parse(res.getData());
			loaded = true;
		}
	}

	public static synchronized void init() {
		if (instance == null) {
			instance = new SkillTable();
		}
	}

	public static SkillTable getInstance() {
		return (instance == null || !instance.loaded) ? null : instance;
	}

	/**
	 * Linear scan: with duplicate ids the first match wins, and an absent id gives -1.
	 */
	private int indexOf(short skillId) {
		for (int i = 0; i < skillIds.length; i++) {
			if (skillIds[i] == skillId) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public void onItemReceived(CachedResource res) {
		if (res.isReady()) {
			parse(res.getData());
			loaded = true;
		}
	}

	/**
	 * Layout is a short count followed by 8-byte records: short id, kind, flag, three row bytes,
	 * duration and cost. Count 2 therefore needs 18 bytes.
	 */
	public void parse(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			short count = dis.readShort();

			skillIds = new short[count];
			kinds = new byte[count];
			flags = new byte[count];
			rows = new byte[count][3];
			costs = new byte[count];
			durations = new byte[count];

			for (int i = 0; i < count; i++) {
				skillIds[i] = dis.readShort();
				kinds[i] = dis.readByte();
				flags[i] = dis.readByte();

				for (int j = 0; j < 3; j++) {
					rows[i][j] = dis.readByte();
				}

				durations[i] = dis.readByte();
				costs[i] = dis.readByte();
			}
		} catch (Exception ex) {
		}
		       finally {
			try {
				dis.close();
			} catch (Exception ex) {
			}
		}
	}

	public byte[] getRow(short skillId) {
		int index = indexOf(skillId);
		// Returns the stored array itself, so a caller that writes into it changes the table.
		return (index != -1) ? rows[index] : null;
	}

	public byte getCost(short skillId) {
		int index = indexOf(skillId);
		// Absent ids read as 0, which TargetSkill.refreshOwner treats as "use the owner's frame
		// width".
		return (index != -1) ? costs[index] : 0;
	}

	public byte getDuration(short skillId) {
		int index = indexOf(skillId);
		return (index != -1) ? durations[index] : 0;
	}

	public byte getKind(short skillId) {
		int index = indexOf(skillId);
		return (index != -1) ? kinds[index] : 0;
	}
}
