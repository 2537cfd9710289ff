/*
 * Decodes an item's detail block from a Packet in one strict order: an effects table stored on the
 * passed ItemInfo2, the position, then optional effect, set, extras and named options. A tail
 * chosen by item.type comes last. Each optional part is guarded by a count or flag read just
 * before it, so any change must keep the wire order exactly.
 */
package com.app.f.item;

import com.app.net.Packet;

public class ItemInfo {

	public int posX;
	public int posY;
	public int amount;
	protected int stat;
	protected int minDamage;
	protected int maxDamage;
	protected byte element;

	public byte optionFlag;
	public byte optionCount;
	protected String[] optionNames;
	protected byte[] optionValues;
	public ValueTable[] optionData;

	public String setName;
	public ValueTable setData;

	protected byte extraCount;
	public ValueTable extraData;

	public short effectCount;
	public String effectName;
	public ValueTable effectData;

	public byte charges;
	public int durability;
	public int maxDurability;
	protected byte flags;
	protected short requiredLevel = -999;

	public static ItemInfo read(Packet packet, ItemInfo2 item) {
		ItemInfo instance = new ItemInfo();
		// Stored on item, not on the returned instance. ValueTable.read gives null for an empty
		// table, so this field and the other table fields may be null.
		item.effects = ValueTable.read(packet);
		instance.posX = packet.readInt();
		instance.posY = packet.readInt();
		instance.effectCount = packet.readShort();
		if (instance.effectCount > 0) {
			instance.effectName = packet.readString();
			instance.effectData = ValueTable.read(packet);
		}
		if (packet.readByte() == 1) {
			instance.setName = packet.readString();
			instance.setData = ValueTable.read(packet);
		}
		instance.extraCount = packet.readByte();
		if (instance.extraCount > 0) {
			instance.extraData = ValueTable.read(packet);
		}
		instance.optionFlag = packet.readByte();
		if (instance.optionFlag > 0) {
			instance.optionCount = packet.readByte();
			if (instance.optionCount > 0) {
				instance.optionNames = new String[instance.optionCount];
				instance.optionValues = new byte[instance.optionCount];
				instance.optionData = new ValueTable[instance.optionCount];
				for (int i = 0; i < instance.optionCount; i++) {
					instance.optionNames[i] = packet.readString();
					instance.optionValues[i] = packet.readByte();
					instance.optionData[i] = ValueTable.read(packet);
				}
			}
		}
		// the remaining fields depend on the item type
		switch (item.type) {
		case 200: {
			instance.amount = packet.readInt();
			instance.durability = packet.readInt();
			instance.maxDurability = packet.readInt();
			instance.flags = packet.readByte();
			break;
		}
		case 100: {
			instance.amount = packet.readInt();
			instance.stat = packet.readByte();
			instance.minDamage = packet.readInt();
			instance.maxDamage = packet.readInt();
			instance.requiredLevel = packet.readShort();
			instance.element = packet.readByte();
			break;
		}
		case 400: {
			instance.amount = packet.readInt();
			instance.charges = packet.readByte();
			break;
		}
		default:
			break;
		}
		// Fields the item type does not read keep their defaults, so requiredLevel stays -999 and
		// the damage range stays 0 unless the type is 100.
		return instance;
	}

	/**
	 * Integer division truncates: damage 10 to 15 gives 12.
	 */
	public int averageDamage() {
		return (this.minDamage + this.maxDamage) / 2;
	}

}
