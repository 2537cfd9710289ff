/*
 * Checks packet encoding and decoding against hand-written byte arrays, then feeds an encoded
 * stream through the private readPacket, the reader's queue and PacketDispatcher.dispatchPending,
 * recording which registered listener hears each packet. The arrays show the layout both tests
 * rely on: command in bytes 0–1, payload length 2–5, sequence 6–9, version 10, status 12, mode 13,
 * then the payload.
 */
package com.app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.app.font.ByteUtils;
import com.app.session.SessionManager;

/**
 * Packet framing (protocol.md §1.3, §2.1): the 15-byte little-endian header with the status byte,
 * the payload numbers and strings, and the reader → queue → dispatcher path by module.
 */
public class PacketWireTest {
	@Test
	public void theWriterPutsTheHeaderAndPayloadLittleEndian() {
		// The spec's 0xAA00 example: status 1, short versionCode 1
		Packet query = new Packet();
		// -86 is 0xAA as a byte, so the command is 0xAA00; little-endian, it goes out as 0x00 then
		// 0xAA.
		query.setCommand(ByteUtils.bytesToShort((byte) -86, (byte) 0));
		query.setStatus((byte) 1);
		query.writeShort((short) 1);
		// The payload is one short, so the length field reads 2 and the body is 1, 0.
		assertArrayEquals(bytes(0x00, 0xAA, 2, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 5, 1, 0),
				ByteCodec.encodePacket(query));
		// The heartbeat: no body, the role id as sequence
		Packet beat = new Packet();
		beat.setCommand(ByteUtils.bytesToShort((byte) 0, (byte) -14));
		beat.setSequence(1234);
		// 1234 is 0x04D2, written as 0xD2, 4 in the sequence field; the length is 0 and nothing
		// follows the header.
		assertArrayEquals(bytes(0xF2, 0, 0, 0, 0, 0, 0xD2, 4, 0, 0, 1, 0, 0, 0, 5), ByteCodec.encodePacket(beat));

		// Version 2 (0x0010), a negative status, every payload primitive; a pre-sized buffer sends
		// only what was written and grows past its size
		Packet login = new Packet();
		login.setCommand(ByteUtils.bytesToShort((byte) 0, (byte) 16));
		login.setVersion((byte) 2);
		login.setStatus((byte) -3);
		login.setData(new byte[4]);
		login.writeByte((byte) -2);
		login.writeShort((short) -2);
		login.writeInt(0x01020304);
		login.writeString("名a");
		// Length 13 = byte 1 + short 2 + int 4 + string 6 (a 2-byte length of 4, then 名 as three
		// UTF-8 bytes and a); status -3 shows as 0xFD, and the 4-byte starting buffer was
		// outgrown.
		assertArrayEquals(bytes(0x10, 0, 13, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0xFD, 0, 5,
				0xFE, 0xFE, 0xFF, 4, 3, 2, 1, 4, 0, 0xE5, 0x90, 0x8D, 'a'), ByteCodec.encodePacket(login));
		Packet small = new Packet();
		small.setData(new byte[16]);
		small.writeInt(5);
		// Only the 4 written bytes follow the header, not the 16 reserved.
		assertEquals(15 + 4, ByteCodec.encodePacket(small).length);

		// Read back: strings lose their surrounding blanks
		Packet in = new Packet();
		Packet body = new Packet();
		body.writeInt(-2);
		body.writeString(" 服务器 ");
		body.writeShort((short) 0x7F01);
		// Reading starts at position 0 of the copied data, so the values come back in the order
		// they were written.
		in.setData(body.getData());
		assertEquals(-2, in.readInt());
		assertEquals("服务器", in.readString());
		assertEquals(0x7F01, in.readShort());
	}

	@Test
	public void theReaderFramesAStreamAndTheDispatcherRoutesEachPacketByModule() throws Exception {
		List<String> heard = new ArrayList<String>();
		LoginHandler.getInstance().setCallback((e, o) -> heard.add("login " + Integer.toHexString(e)));
		ServerMessageHandler.getInstance().setListener((e, o) -> heard.add("login-server " + Integer.toHexString(e) + " " + o));
		RoomHandler.getInstance().setCallback((e, o) -> heard.add("recharge " + Integer.toHexString(e) + " " + o));
		SessionManager.getInstance().registerRequest((e, o) -> heard.add("resources " + e + " "
				+ ((Packet) o).getStatus() + " " + ((Packet) o).getLength() + " " + ((Packet) o).getData()[4999]));

		byte[] big = new byte[5000];
		big[4999] = 42;
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		// module 0x11 opcode 0x00: nothing listens; swapped module/opcode would reach 0x0011's listener
		wire.write(encode(0x1100, 0, 0, new Packet()));
		Packet text = new Packet();
		text.writeString(" 帐号已冻结 ");
		byte[] textPacket = encode(0xAA09, 3, 0x01020304, text);
		textPacket[13] = 9; // mode
		wire.write(textPacket);
		// a reply to an id never sent: the handler throws, the next packets still go through
		Packet unknown = new Packet();
		unknown.writeByte((byte) 1);
		unknown.writeShort((short) 9999);
		wire.write(encode(0xFF03, 0, 0, unknown));
		Packet ok = new Packet();
		ok.writeString("ok");
		wire.write(encode(0x1203, 0, 0, ok));
		wire.write(encode(0x0011, 0, 0, new Packet()));
		Packet large = new Packet();
		large.writeBytes(big);
		wire.write(encode(0xFF01, 1, 0, large));
		byte[] all = wire.toByteArray();

		PacketReader.startReader(null);
		PacketReader reader = PacketReader.getInstance();
		try {
			// TrickleStream makes each read return at most three bytes, so readPacket has to keep
			// reading until each header and the 5000-byte payload are complete.
			DataInputStream in = new DataInputStream(new TrickleStream(all));
			Packet[] read = new Packet[6];
			for (int i = 0; i < read.length; i++) {
				read[i] = readPacket(reader, in);
			}
			// -1 here shows that the six reads consumed the stream exactly, with no byte left over
			// or taken from a neighbouring packet.
			assertEquals(-1, in.read());
			assertEquals(0x01020304, read[1].getSequence());
			assertEquals(3, read[1].getStatus());
			assertEquals(9, read[1].getMode());
			// The module is the command's high byte (0xAA) and the opcode its low byte (9).
			assertEquals((byte) 0xAA, read[1].getModule());
			assertEquals(9, read[1].getOpcode());
			for (Packet p : read) {
				reader.enqueue(p);
			}
			// Packets are dispatched in wire order; of the six, 0x1100 has no listener and 0xFF03
			// throws, so only four lines are heard.
			PacketDispatcher.dispatchPending();
		} finally {
			reader.shutdown();
		}
		List<String> expected = new ArrayList<String>();
		// The event is command << 16 | status: 0xAA09 with status 3 gives aa090003, and 0x0011
		// with status 0 prints as 110000 because toHexString drops leading zeros.
		expected.add("login-server aa090003 帐号已冻结");
		expected.add("recharge 12030000 ok");
		expected.add("login 110000");
		// The resources listener gets the whole packet: status 1, length 5000 and last byte 42, so
		// the large payload arrived intact.
		expected.add("resources 1 1 5000 42");
		assertEquals(expected, heard);

		// A negative payload length is a broken stream
		try {
			readPacket(reader, new DataInputStream(new ByteArrayInputStream(
					bytes(0x11, 0, 0xFF, 0xFF, 0xFF, 0xFF, 0, 0, 0, 0, 1, 0, 0, 0, 5))));
			fail("negative length read");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("-1"));
		}
	}

	private static byte[] encode(int command, int status, int sequence, Packet body) {
		body.setCommand((short) command);
		body.setStatus((byte) status);
		// encode overwrites the header fields on the body packet itself, so each body is encoded
		// once with the values given here.
		body.setSequence(sequence);
		return ByteCodec.encodePacket(body);
	}

	private static Packet readPacket(PacketReader reader, DataInputStream in) throws Exception {
		Method read = PacketReader.class.getDeclaredMethod("readPacket", DataInputStream.class);
		read.setAccessible(true);
		try {
			return (Packet) read.invoke(reader, in);
		} catch (InvocationTargetException e) {
			// Unwrapping lets an IOException from readPacket reach the caller's catch instead of
			// arriving inside a reflection wrapper.
			throw (Exception) e.getCause();
		}
	}

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Narrowing lets the tables be written as unsigned values: 0xAA becomes -86.
			b[i] = (byte) values[i];
		}
		return b;
	}

	/** A socket that hands over at most three bytes a read. */
	private static class TrickleStream extends InputStream {
		private final ByteArrayInputStream data;

		TrickleStream(byte[] bytes) {
			this.data = new ByteArrayInputStream(bytes);
		}

		@Override
		public int read() {
			return this.data.read();
		}

		@Override
		public int read(byte[] b, int off, int len) {
			return this.data.read(b, off, Math.min(len, 3));
		}
	}
}
