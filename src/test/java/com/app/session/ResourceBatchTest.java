/*
 * Drives SessionManager, PacketWriter and PacketDispatcher with no socket: two resources are
 * requested, the writer's queued batch is read back through reflection and parsed, and a reply
 * built from the ids it carried is dispatched. The update listener is then checked with a
 * hand-made packet.
 */
package com.app.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import com.app.net.ItemCallback;
import com.app.net.Packet;
import com.app.net.PacketDispatcher;
import com.app.net.PacketWriter;
import com.app.resource.CachedResource;

/**
 * Resource downloads (protocol.md §2.2): the pending requests go out as one 0xFF02 batch with a
 * request id each, and a 0xFF03 reply, in any order, fills the waiting resource and tells its
 * listeners once; the update check's 0xFF01 reaches its one-shot listener.
 */
public class ResourceBatchTest {
	@Test
	public void aBatchGoesOutWithIdsAndEachReplyReachesItsResource() throws Exception {
		SessionManager sessions = SessionManager.getInstance();
		List<String> heard = new ArrayList<String>();
		ItemCallback first = item -> heard.add("first " + item.getName());
		ItemCallback second = item -> heard.add("second " + item.getName());
		CachedResource map = sessions.createRequest("map1.bin", (byte) 0, (byte) 8, first);
		// Asking again for map1.bin returns the same object, so both callbacks hang on one
		// resource and hear it in the order they were added.
		assertSame(map, sessions.createRequest("map1.bin", (byte) 0, (byte) 8, second));
		CachedResource sprite = sessions.createRequest("m_1_act.bin", (byte) 5, (byte) 8, first);

		PacketWriter.startWriter(null);
		PacketWriter writer = PacketWriter.getInstance();
		Map<String, Short> ids = new HashMap<String, Short>();
		try {
			writer.sendPendingItems();
			assertTrue(sessions.getPendingRequests().isEmpty());
			// outgoing is private, so reflection reads the queue to check the batch without a
			// connection.
			Field field = PacketWriter.class.getDeclaredField("outgoing");
			field.setAccessible(true);
			Vector<?> outgoing = (Vector<?>) field.get(writer);
			assertEquals(1, outgoing.size());
			Packet batch = incoming((Packet) outgoing.get(0));
			assertEquals((short) 0xFF02, batch.getCommand());
			assertEquals(1, batch.readByte());
			// The second byte equals the number of entries the loop reads; after two entries the
			// position equals the length, so nothing trails them.
			assertEquals(2, batch.readByte());
			Map<String, Byte> types = new HashMap<String, Byte>();
			for (int i = 0; i < 2; i++) {
				short id = batch.readShort();
				byte type = batch.readByte();
				String name = batch.readString();
				ids.put(name, id);
				types.put(name, type);
			}
			assertEquals(batch.getLength(), batch.getPosition());
			assertEquals(Byte.valueOf((byte) 0), types.get("map1.bin"));
			assertEquals(Byte.valueOf((byte) 5), types.get("m_1_act.bin"));
			assertNotEquals(ids.get("map1.bin"), ids.get("m_1_act.bin"));
		} finally {
			// The writer is shut down even when an assertion in the block fails.
			writer.shutdown();
		}

		// The reply answers the sprite first
		Packet reply = new Packet();
		// Reply body: an entry count, then per entry the id, an int length and that many bytes;
		// the sprite comes first, against the request order.
		reply.writeByte((byte) 2);
		reply.writeShort(ids.get("m_1_act.bin"));
		reply.writeInt(3);
		reply.writeBytes(new byte[] { 7, 8, 9 });
		reply.writeShort(ids.get("map1.bin"));
		reply.writeInt(2);
		reply.writeBytes(new byte[] { 1, 2 });
		reply.setCommand((short) 0xFF03);
		PacketDispatcher.dispatch(incoming(reply));
		assertTrue(map.isReady() && sprite.isReady());
		assertArrayEquals(new byte[] { 1, 2 }, map.getData());
		assertArrayEquals(new byte[] { 7, 8, 9 }, sprite.getData());
		List<String> expected = new ArrayList<String>();
		// Listeners hear names prefixed with the type and an underscore, so type 5 and m_1_act.bin
		// give 5_m_1_act.bin.
		expected.add("first 5_m_1_act.bin");
		expected.add("first 0_map1.bin");
		expected.add("second 0_map1.bin");
		assertEquals(expected, heard);

		// The update check's reply: its listener hears it once
		heard.clear();
		// The listener gets 1 and the packet, so status 3 set below is heard as update 1 3.
		sessions.registerRequest((e, o) -> heard.add("update " + e + " " + ((Packet) o).getStatus()));
		Packet update = new Packet();
		update.setCommand((short) 0xFF01);
		update.setStatus((byte) 3);
		PacketDispatcher.dispatch(update);
		// Dispatching the same packet twice leaves a single entry.
		PacketDispatcher.dispatch(update);
		assertEquals(1, heard.size());
		assertEquals("update 1 3", heard.get(0));
	}

	/** The packet as the reader hands it over: the same header, its body read from the start. */
	private static Packet incoming(Packet sent) {
		Packet p = new Packet();
		p.setCommand(sent.getCommand());
		p.setStatus(sent.getStatus());
		p.setData(sent.getData());
		return p;
	}
}
