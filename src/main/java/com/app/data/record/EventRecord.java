/*
 * Reads one event entry: id, name, kind and count, then at most one field chosen by the packet's
 * command, then a trailing flag byte; for other commands subKind and value stay 0.
 */
package com.app.data.record;

import com.app.net.Packet;

public class EventRecord {

	public int id;
	public String name;
	public byte kind;

	public int count;
	public byte subKind;
	public int value;

	public byte flag;

	public EventRecord(Packet packet) {

		this.id = packet.readInt();
		this.name = packet.readString();
		this.kind = packet.readByte();
		this.count = packet.readInt();
		// the extra field depends on the packet's command
		if (packet.getCommand() == 0x1323) {
			this.subKind = packet.readByte();
		} else if (packet.getCommand() == 0x1359) {
			this.value = packet.readInt();
		}
		this.flag = packet.readByte();
	}
}
