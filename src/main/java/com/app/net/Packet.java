/*
 * Adds header fields to DataBuffer, whose bytes are the payload. The 16-bit command packs the
 * module in the high byte and the opcode in the low byte. The default command of -1 marks a packet
 * that PacketReader.enqueue drops.
 */
package com.app.net;

public class Packet extends DataBuffer {
	protected byte status;

	protected byte mode;

	protected short command = -1;

	protected int sequence = 0;

	protected byte version = 1;
	
	protected byte priority = 0;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setCommand(short id) {
		command = id;
	}

	public short getCommand() {
		return command;
	}

	public void setPriority(byte id) {
		priority = id;
	}

	public byte getModule() {
		// For example, command 0x5817 gives module 0x58 and opcode 23.
		return (byte) (command >> 8);
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public byte getOpcode() {
		return (byte) command;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public byte getVersion() {
		return version;
	}

	public int getSequence() {
		return sequence;
	}

	public byte getPriority() {
		return priority;
	}

	public byte getMode() {
		return mode;
	}
}
