/*
 * Decodes a scripted action whose payload layout depends on the type byte, followed in every case
 * by a shared list of byte parameters. Type 1 reads a code, name, conditions, argument entries and
 * steps, type 2 reads a text and argument entries, type 3 reads only a mode, and any other type
 * reads nothing before the tail. flag is a separate state value set through setFlag and read
 * through isFlag.
 */
package com.app.f.script;

import com.app.game.stats.Descriptor;
import com.app.net.Packet;

public class ScriptAction {
	public byte kind;
	public byte type;
	/**
	 * mode stays -1 unless the type is 3.
	 */
	public byte mode = -1;
	public byte paramCount;
	public byte[] params;
	public byte count;
	public byte[] argTypes;
	public byte[] flags;
	public byte[] ranks;
	public byte[] argCounts;
	public Descriptor[][] args;
	public short code;
	public String name;
	public Descriptor condition;
	public byte firstKind;
	public byte tail;
	public Descriptor successCond;
	public Descriptor failCond;
	public byte[] subCounts;
	public Buff[][] subSteps;
	public byte stepCount;
	public Buff[] steps;
	public Descriptor startCond;
	public Descriptor endCond;
	public String text;
	boolean flag;

	/**
	 * Descriptors and Buff steps each read themselves from the same packet, so each must consume
	 * exactly its own bytes for the fields after it to line up.
	 */
	public static ScriptAction parse(Packet p) {
		ScriptAction desc = new ScriptAction();
		desc.kind = p.readByte();
		desc.type = p.readByte();
		switch (desc.type) {
			case 1:
				desc.code = p.readShort();
				desc.name = p.readString();
				desc.condition = Descriptor.read(p);
				desc.count = p.readByte();
				desc.argTypes = new byte[desc.count];
				desc.argCounts = new byte[desc.count];
				desc.args = new Descriptor[desc.count][];
				desc.subCounts = new byte[desc.count];
				desc.subSteps = new Buff[desc.count][];
				desc.ranks = new byte[desc.count];
				// Each of the count entries is laid out as type, argument count, that many
				// Descriptors, sub-step count, that many Buffs, then rank; for example, count 2
				// with argument counts 1 and 0 reads one Descriptor for the first entry and none
				// for the second.
				for (int i = 0; i < desc.count; i++) {
					desc.argTypes[i] = p.readByte();
					desc.argCounts[i] = p.readByte();
					desc.args[i] = new Descriptor[desc.argCounts[i]];
					for (int j = 0; j < desc.argCounts[i]; j++)
						desc.args[i][j] = Descriptor.read(p);
					desc.subCounts[i] = p.readByte();
					desc.subSteps[i] = new Buff[desc.subCounts[i]];
					for (int j = 0; j < desc.subCounts[i]; j++) {
						desc.subSteps[i][j] = new Buff();
						desc.subSteps[i][j].readFrom(p);
					}
					desc.ranks[i] = p.readByte();
				}
				// Copies the first entry's type, so type 1 needs count to be at least 1, or this
				// index throws ArrayIndexOutOfBoundsException.
				desc.firstKind = desc.argTypes[0];
				desc.startCond = Descriptor.read(p);
				desc.endCond = Descriptor.read(p);
				desc.stepCount = p.readByte();
				desc.steps = new Buff[desc.stepCount];
				for (int i = 0; i < desc.stepCount; i++) {
					desc.steps[i] = new Buff();
					desc.steps[i].readFrom(p);
				}
				desc.successCond = Descriptor.read(p);
				desc.failCond = Descriptor.read(p);
				desc.tail = p.readByte();
				break;
			case 2:
				desc.text = p.readString();
				desc.count = p.readByte();
				desc.argTypes = new byte[desc.count];
				desc.ranks = new byte[desc.count];
				desc.flags = new byte[desc.count];
				desc.argCounts = new byte[desc.count];
				desc.args = new Descriptor[desc.count][];
				// Type 2 entries have no sub-steps and carry an extra flag byte after the rank.
				for (int i = 0; i < desc.count; i++) {
					desc.argTypes[i] = p.readByte();
					desc.argCounts[i] = p.readByte();
					desc.args[i] = new Descriptor[desc.argCounts[i]];
					for (int j = 0; j < desc.argCounts[i]; j++)
						desc.args[i][j] = Descriptor.read(p);
					desc.ranks[i] = p.readByte();
					desc.flags[i] = p.readByte();
				}
				break;
			case 3:
				desc.mode = p.readByte();
				break;
		}
		// The parameter list is read for every type, including types the switch does not handle.
		desc.readTail(p);
		return desc;
	}

	private void readTail(Packet p) {
		this.paramCount = p.readByte();
		this.params = new byte[this.paramCount];
		for (int i = 0; i < this.paramCount; i++)
			this.params[i] = p.readByte();
	}

	public void setFlag(boolean state) {
		this.flag = state;
	}

	public boolean isFlag() {
		return this.flag;
	}
}
