/*
 * Holds one skill record read field by field from a packet. The name and description are looked up
 * lazily from SkillDescTable by skillId and cached once found.
 */
package com.app.battle.skill;

import com.app.log.Logger;
import com.app.net.Packet;
import com.app.ui.Component;

public class SkillData extends Component {
	public byte castType;
	public byte targetType;
	public byte costType;
	public byte cooldown;
	public byte level;
	public byte tier;
	public byte flags;
	public int power;
	public byte effectCount;
	public short[] effectIds;
	public byte[] effectValues;
	public int bonus;
	public int mpCost;
    public int duration;
	public int range;
	public byte iconFrame;
	public int requiredLevel;
	public byte targetLimit;
	public byte comboCount;
	public byte sortOrder;
	public short skillId;
	public byte rangeType;
	public String name;
	public String iconPath;
	public String effectText;
	public String description;
	public boolean enabled;

	public static SkillData read(Packet packet) {
		SkillData data = new SkillData();
		data.readFrom(packet);
		return data;
	}

	/**
	 * The read order below is the wire layout, so reordering or skipping any read shifts every
	 * later field.
	 */
	public void readFrom(Packet packet) {
		this.skillId = packet.readShort(); 
		this.castType = packet.readByte();
		this.targetType = packet.readByte();
		this.rangeType = packet.readByte();
		this.costType = packet.readByte();
		this.cooldown = packet.readByte();

		this.effectCount = packet.readByte();
		// A count of zero or less allocates nothing, so on a reused object the effect arrays keep
		// their earlier contents, or stay null on a fresh one.
		if (effectCount > 0) {
			effectIds = new short[effectCount];
			effectValues = new byte[effectCount];

			for (int i = 0; i < effectCount; i++) {
				effectIds[i] = packet.readShort();
				effectValues[i] = packet.readByte();
			}
		}

		this.level = packet.readByte();
		this.tier = packet.readByte();
		this.power = packet.readByte();
		this.flags = packet.readByte();
		this.iconPath = packet.readString();
		this.effectText = packet.readString();
		this.mpCost = packet.readInt();
		this.duration = packet.readInt();
		this.range = packet.readInt();
		this.iconFrame = packet.readByte();
		this.requiredLevel = packet.readByte();
		this.targetLimit = packet.readByte();
		this.comboCount = packet.readByte();
		this.sortOrder = packet.readByte();
	}

	/**
	 * Despite the name, this returns SkillDescTable's level value for this skillId.
	 */
	public short getCost() {
		return SkillDescTable.getInstance().getLevel(skillId);
	}

	public String getName() {
		if (name == null) {
			name = SkillDescTable.getInstance().getName(skillId);

			// A missing name is not cached, so every later call repeats the lookup and logs the
			// error again.
			if (name == null) {
				Logger.getInstance().error(this + "技能名称为空");
			}
		}

		return name;
	}

	public String getDescription() {
		// A null description is not cached either, so the lookup repeats on each call until it
		// yields a value.
		if (description == null) {
			description = SkillDescTable.getInstance().getDescription(
					skillId);
		}

		return description;
	}
}
