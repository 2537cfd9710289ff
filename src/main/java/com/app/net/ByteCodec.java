/*
 * Converts between Java values and little-endian byte arrays, and builds the wire form of a
 * Packet: a 15-byte header followed by the payload. Ints take 4 bytes and shorts take 2, lowest
 * byte first. Strings are a 2-byte length prefix followed by UTF-8 bytes. readString,
 * stringToBytes and DataBuffer.readString all rely on that layout.
 */
package com.app.net;

import java.io.UnsupportedEncodingException;

public class ByteCodec {
	public static int readInt(int offset, byte[] data) {

		int byte0 = data[offset++] & 0xff;
		int byte1 = data[offset++] << 8 & 0xff00;
		int byte2 = data[offset++] << 16 & 0xff0000;
		// Masking after each shift drops sign-extended bits; for example, bytes 01 02 00 00 give
		// 0x0201 = 513.
		int byte3 = data[offset++] << 24 & 0xFF000000;

		int result = byte0 | byte1 | byte2 | byte3;

		return result;
	}

	public static byte[] intToBytes(int num) {
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			// Emits the lowest byte first, so 513 becomes 01 02 00 00, the inverse of readInt.
			b[i] = (byte) (num & 0xff);
			num = (int) num >> 8;
		}
		return b;
	}

	public static byte[] encodePacket(Packet packet) {
		// Header layout: command at 0-1, payload length at 2-5, sequence at 6-9, then version,
		// priority, status and mode at 10-13 and a fixed 5 at 14. PacketReader uses the same
		// offsets.
		int len = 15 + packet.getLength();
		byte[] result = new byte[len];

		byte[] commandBytes = shortToBytes(packet.getCommand());
		System.arraycopy(commandBytes, 0, result, 0, commandBytes.length);
		if(packet.getData() != null) 
		{
			System.arraycopy(intToBytes(packet.getLength()), 0, result,
					commandBytes.length, 4);
		} 
		else 
		{
			System.arraycopy(intToBytes(0), 0, result,
					commandBytes.length, 4);
		}
		System.arraycopy(intToBytes(packet.getSequence()), 0, result,
				commandBytes.length + 4, 4);
		result[10] = packet.getVersion();
		result[11] = packet.getPriority();
		result[12] = packet.getStatus();
		result[13] = packet.getMode();
		result[14] = 5;

		if (packet.getData() != null) {
			System.arraycopy(packet.getData(), 0, result, 15, result.length - 15);
		}
		return result;
	}

	public static byte[] encodeString(String text) {
		return stringToBytes(text);
	}

	public static byte[] shortToBytes(short num) {
		byte[] b = new byte[2];
		b[0] = (byte) (num & 0xff);
		b[1] = (byte) (num >> 8 & 0xff);
		return b;
	}

	public static String readString(int offset, byte[] data) {
		short length = readShort(offset, data);

		String text = null;
		try {
			text = new String(data, offset + 2, length, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.trim();
	}

	public static short readShort(int offset, byte[] data) {
		return toShort(data[offset], data[offset + 1]);
	}

	public static short toShort(byte low, byte high) {
		return (short) (high << 8 | low & 0xff);
	}

	public static byte[] stringToBytes(String text) {
		byte[] b = null;
		try {
			byte[] textBytes = text.getBytes("UTF-8");
			short length = (short) textBytes.length;
			b = new byte[2 + length];
			b[0] = (byte) (length & 0xff);
			b[1] = (byte) (length >> 8 & 0xff);
			System.arraycopy(textBytes, 0, b, 2, length);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return b;
	}
}
