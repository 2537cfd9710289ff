/*
 * Holds keyed int arrays read from a Packet: a count byte, then for each entry a short key, a size
 * byte and that many ints.
 */
package com.app.f.item;

import com.app.net.Packet;

public class ValueTable {

	private byte count;
	private short[] keys;
	private byte[] sizes;
	private int[][] values;

	public static ValueTable read(Packet packet) {
		byte length;
		length = packet.readByte();
		ValueTable instance = null;
		// A count of 0 or less yields null, so callers must null-check the result.
		if (length > 0) {
			instance = new ValueTable();
			instance.count = length;
			instance.keys = new short[instance.count];
			instance.sizes = new byte[instance.count];
			instance.values = new int[instance.count][];
			for (int i = 0; i < length; i++) {
				instance.keys[i] = packet.readShort();
				instance.sizes[i] = packet.readByte();
				instance.values[i] = packet.readInts(instance.sizes[i]);
			}
		}
		return instance;
	}

	public byte getCount() {
		return count;
	}

	/**
	 * The first matching key wins; returns null when absent.
	 */
	public int[] valuesFor(short key) {
		for (int i = 0; i < keys.length; i++) {
			if (key == keys[i]) {
				return values[i];
			}
		}
		return null;
	}

	/**
	 * Returns the internal array itself.
	 */
	public short[] getKeys() {
		return keys;
	}

	public int[][] getValues() {
		return values;
	}
}
