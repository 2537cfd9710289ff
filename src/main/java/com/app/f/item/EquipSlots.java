/*
 * Tracks equipped items in 18 slots. slotForType maps an item type byte to a slot index, and
 * readSlots decodes slot states, items and an id-to-type list from a Packet. equipSlot places an
 * item and keeps type-1 and type-3 items apart. A lazily created shared instance holds one slot
 * set, while loadCurrent builds a separate one in current with frames hidden.
 */
package com.app.f.item;

import com.app.log.Logger;
import com.app.net.Packet;

public class EquipSlots {

	public static EquipSlots current;

	private static EquipSlots sharedInstance;
	public static byte slotCount = 18;

	public short[] slotIds;
	public byte[] slotTypes;

	ItemSlot[] slots;
	private byte[] slotStates;

	private EquipSlots() {
		this.slots = new ItemSlot[this.slotCount];
		this.slotStates = new byte[this.slotCount];
	}

	/**
	 * Types 1 to 19 map to indexes 0 to 17, with types 1 and 2 both going to 12; any other type
	 * gives -1.
	 */
	public static byte slotForType(byte type) {
		byte index = 0;
		switch (type) {
		case 1:
		case 2: {
			index = 12;
			break;
		}
		case 18: {
			index = 17;
			break;
		}
		case 17: {
			index = 16;
			break;
		}
		case 16: {
			index = 15;
			break;
		}
		case 9: {
			index = 1;
			break;
		}
		case 14: {
			index = 2;
			break;
		}
		case 10: {
			index = 3;
			break;
		}
		case 6: {
			index = 4;
			break;
		}
		case 11: {
			index = 5;
			break;
		}
		case 4: {
			index = 6;
			break;
		}
		case 12: {
			index = 7;
			break;
		}
		case 5: {
			index = 8;
			break;
		}
		case 13: {
			index = 9;
			break;
		}
		case 8: {
			index = 10;
			break;
		}
		case 19: {
			index = 11;
			break;
		}
		case 7: {
			index = 0;
			break;
		}
		case 3: {
			index = 13;
			break;
		}
		case 15: {
			index = 14;
			break;
		}
		default: {
			index = -1;
		}
		}
		return index;
	}

	public static synchronized EquipSlots getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new EquipSlots();
		}
		return sharedInstance;
	}

	public static void reset() {
		sharedInstance = null;
	}

	/**
	 * Needs readSlots to have set slotIds; returns 0 when id is not listed.
	 */
	public byte typeForId(short id) {
		byte index = 0;
		for (int i = 0; i < this.slotIds.length; i++) {
			if (this.slotIds[i] == id) {
				index = this.slotTypes[i];
				break;
			}
		}
		return index;
	}

	public void clearSlot(int index) {
		this.slots[index] = null;
	}

	/**
	 * An occupied slot hands its position to the new item; an empty one uses the default grid. For
	 * example, index 5 is row 2 and column 1, stretched to 5, so x = 7 + 5*40 = 207 and y = 59 +
	 * 2*33 = 125.
	 */
	public void equipSlot(int index, ItemSlot slot) {
		if (this.slots[index] != null) {
			slot.x = this.slots[index].x;
			slot.y = this.slots[index].y;
		} else {
			// default layout: the first 12 slots in two columns, the rest in one row below
			int i, j;
			if (index < 12) {
				i = index / 2;
				j = index % 2;
				if (j == 1) {
					j = 5;
				}
			} else {
				i = 6;
				j = index - 12;
			}
			slot.x = (short) (7 + j * 40);
			slot.y = (short) (59 + i * 33);
		}
		this.slots[index] = slot;
		// Equipping a type-1 item empties the type-3 slot, index 13; a type-3 item empties index
		// 12 when that slot holds a type-1 item.
		if (slot.item.slot == 1) {
			clearSlot(slotForType((byte) 3));
		} else if (slot.item.slot == 3
				&& this.slots[slotForType((byte) 2)] != null
				&& this.slots[slotForType((byte) 2)].item.slot == 1) {
			clearSlot(slotForType((byte) 1));
		}
	}

	public void load(Packet packet) {
		boolean clear = packet.readByte() == 1;
		if (clear) {
			for (int i = 0; i < this.slotCount; i++) {
				this.slots[i] = null;
				this.slotStates[i] = 0;
			}
		}
		// Reads into the shared instance, whichever instance load is called on.
		EquipSlots.sharedInstance.readSlots(packet, EquipSlots.sharedInstance,
				true);
	}

	public void readSlots(Packet packet, EquipSlots target, boolean show) {
		byte i = 0;
		byte j = 0;
		byte k = packet.readByte();
		for (i = 0; i < k; i++) {
			byte type = packet.readByte();
			j = slotForType(type);
			// Unknown types are logged, but their state and item bytes are still read before
			// skipping, so later entries stay aligned.
			if (j == -1) {
				Logger.getInstance().error(getClass().getName());
			}
			byte state = packet.readByte();
			ItemSlot instance = null;
			if (packet.readByte() == 1) {
				instance = ItemSlot.read(packet);
			}
			if (j < 0 || j >= target.slots.length || j >= target.slotStates.length) {
				continue;
			}
			target.slotStates[j] = state;
			// An entry without an item changes only the state; a present item gets its type and
			// its slot index as itemId.
			if (instance != null) {
				instance.showFrame = show;
				instance.item.slot = type;
				target.slots[j] = instance;
				target.slots[j].item.itemId = j;
			}
		}

		k = packet.readByte();
		target.slotIds = new short[k];
		target.slotTypes = new byte[k];
		for (i = 0; i < k; i++) {
			target.slotIds[i] = packet.readShort();
			target.slotTypes[i] = packet.readByte();
		}
	}

	public ItemSlot itemAt(byte type) {
		int index = slotForType(type);
		if (index >= 0 && index < this.slots.length) {
			return this.slots[index];
		}
		return null;
	}

	public void loadCurrent(Packet packet) {
		EquipSlots.current = new EquipSlots();
		EquipSlots.current.readSlots(packet, EquipSlots.current, false);
	}

	public ItemSlot[] getSlots() {
		return this.slots;
	}
}
