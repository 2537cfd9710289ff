/*
 * Lazily created singleton whose public arrays are filled outside this class. reset drops the
 * instance, so the next getInstance returns a fresh empty one.
 */
package com.app.data.record;

public class SettingsTable {

	private static SettingsTable instance;

	public static SettingsTable getInstance() {
		if (instance == null) {
			instance = new SettingsTable();
		}
		return instance;
	}

	public byte type;
	public byte mode;
	public String title;
	public byte[] keys;
	public String[] names;
	public int[] values;
	public short[] shorts;
	public byte[] codes;
	public String label;

	public byte defaultValue = -1;


	private SettingsTable() {

	}

	/**
	 * keys must be set and names at least as long; the first matching key wins, and null means
	 * absent.
	 */
	public String nameOf(byte index) {
		for (int i = 0; i < this.keys.length; i++) {
			if (this.keys[i] == index) {
				return this.names[i];
			}
		}
		return null;
	}

	public static void reset() {
		instance = null;
	}

}
