/*
 * Describes one skill type read from a packet: identity and display fields, range and timing
 * values, three tagged slot values and a per-level table of SkillStats. After reading, it builds
 * the skill's sprite from either the fallback or the basic cache. A record with id 999 carries
 * only id, name and displayType on the wire. create builds such a record in memory with maxLevel 1
 * and layer 2.
 */
package com.app.battle.skill;

import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;
import com.app.cache.BasicCache;
import com.app.cache.FallbackCache;
import com.app.net.Packet;
import com.app.resource.ImageResource;
import com.app.render.ResourceKeys;

import java.util.Hashtable;

public class SkillInfo {
	public int rangeX, rangeY;
	public SpriteRenderer sprite;
	public byte category, subCategory, displayType;
	public boolean hasExtra;
	/**
	 * Stays null unless a packet carries at least one level entry. Keys are Short values of each
	 * entry's power.
	 */
	private Hashtable levels;
	public String name;
	public short id;
	public byte element, maxLevel, targetMode, targetCount, layer, priority;
	public int reach, radius;
	public byte hitCount;
	public byte kind, hitMode, effectType, impactType, motionType, soundType;
	public int recharge, energyCost;
	public byte levelCount, animType;
	public int castTime;
	public byte rank;
	private boolean loaded = false;
	/**
	 * Filled by tag: a tag of 0, 1 or 2 selects the index that receives the following int.
	 */
	public int[] slots = new int[3];

	public static SkillInfo create() {
		SkillInfo skillInfo = new SkillInfo();
		skillInfo.id = 999;
		skillInfo.priority = 0;
		skillInfo.maxLevel = 1;
		skillInfo.layer = 2;
		return skillInfo;
	}

	private void loadSprite(boolean useFallback) {
		// A sprite is built only when maxLevel is positive. A fresh object read with id 999 keeps
		// maxLevel 0 and so gets no sprite.
		if (maxLevel > 0) {
			SpriteData data;
			ImageResource img;
			if (useFallback) {
				// Both cache branches request the binary resource of type 6 named by the decimal
				// id, and the picture of type 7 named by the id plus the first suffix.
				data = FallbackCache.getInstance().getBinResource(id + "",
						(byte) 6);
				img = FallbackCache.getInstance().getPicResource(
						id + ResourceKeys.suffixes[0], (byte) 7);
				sprite = new SpriteRenderer(data, img);
			} else {
				data = BasicCache.getInstance().getBinResource(id + "", (byte) 6);
				img = BasicCache.getInstance().getPicResource(
						id + ResourceKeys.suffixes[0], (byte) 7);
				sprite = new SpriteRenderer(data, img);
			}
		}
	}

	public static SkillInfo parse(Packet packet) {
		return parse(packet, false);
	}

	public static SkillInfo parse(Packet packet, boolean useFallback) {
		SkillInfo skillInfo = new SkillInfo();
		skillInfo.readFrom(packet, useFallback);
		return skillInfo;
	}

	/**
	 * Finds the level entry whose power equals id and returns its delay. It returns 0 when there
	 * is no table or no matching entry.
	 */
	public int getLevelValue(short id) {
		if (levels != null) {
			SkillStats stats = (SkillStats) levels.get(new Short(id));
			if (stats != null) {
				return stats.getDelay();
			}
		}

		return 0;
	}

	public void readFrom(Packet packet) {
		readFrom(packet, false);
	}

	public void readFrom(Packet packet, boolean useFallback) {
		byte count;
		id = packet.readShort();
		name = packet.readString();
		displayType = packet.readByte();
		// For id 999, the remaining fields are not on the wire and keep their current values.
		if (id != 999) {
			category = packet.readByte();
			element = packet.readByte();
			targetMode = packet.readByte();
			subCategory = packet.readByte();

			rangeX = packet.readInt();
			rangeY = packet.readInt();
			animType = packet.readByte();
			castTime = packet.readInt();
			levelCount = packet.readByte();
			maxLevel = packet.readByte();
			hitCount = packet.readByte();
			targetCount = packet.readByte();
			layer = packet.readByte();
			priority = packet.readByte();
			reach = packet.readInt();
			radius = packet.readInt();

			kind = packet.readByte();
			hitMode = packet.readByte();
			effectType = packet.readByte();
			impactType = packet.readByte();
			motionType = packet.readByte();
			soundType = packet.readByte();
			recharge = packet.readInt();
			count = packet.readByte();
			for (int i = 0; i < count; i++) {
				// A tag other than 0, 1 or 2 consumes only the tag byte and reads no int.
				switch (packet.readByte()) {
				case 0:
					slots[0] = packet.readInt();
					break;
				case 1:
					slots[1] = packet.readInt();
					break;
				case 2:
					slots[2] = packet.readInt();
					break;
				}
			}
			    energyCost = packet.readInt();
			    count = packet.readByte();
			// A count of zero or less leaves levels unchanged, which is null for a freshly parsed
			// object.
			if (count > 0) {
				levels = new Hashtable(count);

				for (int i = 0; i < count; i++) {
					SkillStats skillStats = new SkillStats();
					skillStats.setPower(packet.readShort());
					skillStats.setRank(packet.readByte());
					skillStats.setRange(packet.readShort());
					skillStats.setFlags(packet.readByte());
					skillStats.setDuration(packet.readInt());
					skillStats.setCost(packet.readShort());
					skillStats.setDamage(packet.readInt());
					skillStats.setCooldown(packet.readByte());
					skillStats.setDelay(packet.readInt());

					
					skillStats.setType(packet.readByte());

					// Entries with the same power replace earlier ones, so the table can hold
					// fewer entries than count.
					levels.put(new Short(skillStats.getPower()), skillStats);
				}
			}

			rank = packet.readByte();
			hasExtra = packet.readByte() != 0;
		}

		loadSprite(useFallback);
	}

	public byte getKind() {
		// For kind 3, this returns the delay of the level entry keyed 4867, narrowed to a byte.
		// Every other kind yields 1.
		if (kind == 3) {
			return (byte) getLevelValue((short) 4867); 
		}
		return 1;
	}

	public Hashtable getLevelTable() {
		return levels;
	}
}
