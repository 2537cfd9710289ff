/*
 * Holds a lazily created table of code groups filled by load. Each group has a code byte, a name,
 * and parallel entries, values and labels arrays of length counts[i]. The lookups find a group by
 * code and then an entry by int value, returning the first match. Before load, count is 0, so they
 * return null or 0.
 */
package com.app.data.record;

import com.app.net.Packet;

public class CodeTable {

	private static CodeTable instance;

	public static CodeTable getInstance() {
		if (instance == null)
			instance = new CodeTable();
		return instance;
	}

	public byte count;
	public byte[] codes;
	public String[] names;
	public byte[] counts;
	public String[][] entries;
	public int[][] values;
	public String[][] labels;

	private CodeTable() {

	}


	public String nameOf(byte code) {
		int i;
		for (i = 0; i < this.count; i++) {
			if (this.codes[i] == code) {
				return this.names[i];
			}
		}
		return null;
	}

	/**
	 * Joins the group name and the entry text with a full-width colon. For example, name N with
	 * entry E stored at value 10 gives "N：E" for describe(code, 10). Returns null when the code or
	 * value is absent.
	 */
	public String describe(byte code, int value) {
		int i, j;
		for (i = 0; i < this.count; i++) {
			if (this.codes[i] == code) {
				for (j = 0; j < this.counts[i]; j++) {
					if (this.values[i][j] == value) {
						return this.names[i] + "：" + this.entries[i][j];
					}
				}
			}
		}
		return null;
	}

	public void load(Packet packet) {
		// count is a signed byte, so the table holds at most 127 groups; each group's arrays take
		// their length from counts.
		this.count = packet.readByte();
		this.codes = new byte[this.count];
		this.names = new String[this.count];
		this.counts = new byte[this.count];
		this.entries = new String[this.count][];
		this.values = new int[this.count][];
		this.labels = new String[this.count][];
		for (int i = 0; i < this.count; i++) {
			this.codes[i] = packet.readByte();
			this.names[i] = packet.readString();
			this.counts[i] = packet.readByte();
			this.entries[i] = new String[this.counts[i]];
			this.values[i] = new int[this.counts[i]];
			this.labels[i] = new String[this.counts[i]];
			for (int j = 0; j < this.counts[i]; j++) {
				this.entries[i][j] = packet.readString();
				this.values[i][j] = packet.readInt();
				this.labels[i][j] = packet.readString();
			}
		}
	}

	public String entryOf(byte code, int value) {
		int i, j;
		for (i = 0; i < this.count; i++) {
			if (this.codes[i] == code) {
				for (j = 0; j < this.counts[i]; j++) {
					if (this.values[i][j] == value) {
						return this.entries[i][j];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the position within the group, so 0 means either no match or the first entry.
	 */
	public byte indexOf(byte code, int value) {
		byte i, j;
		for (i = 0; i < this.count; i++) {
			if (this.codes[i] == code) {
				for (j = 0; j < this.counts[i]; j++) {
					if (this.values[i][j] == value) {
						return j;
					}
				}
			}
		}
		return 0;
	}

	public String[] entriesOf(byte code, int value) {
		for (int i = 0; i < this.count; i++) {
			if (this.codes[i] == code) {
				return this.entries[i];
			}
		}
		return null;

	}

}
