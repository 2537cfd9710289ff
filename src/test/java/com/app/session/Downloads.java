package com.app.session;

import static org.junit.Assert.assertNotNull;

import com.app.font.ByteUtils;
import com.app.net.Packet;
import com.app.resource.CachedResource;

/**
 * Plays the server's side of a resource download: the pending request for a key is sent (as
 * PacketWriter.sendPendingItems does) and answered with the given bytes (module -1, opcode 3).
 */
public final class Downloads {
	public static void answer(String key, byte[] data) {
		SessionManager sessions = SessionManager.getInstance();
		CachedResource item = (CachedResource) sessions.getPendingRequests().remove(key);
		assertNotNull("requested: " + key, item);
		Packet body = new Packet();
		body.writeByte((byte) 1);
		body.writeShort(sessions.trackRequest(item));
		body.writeInt(data.length);
		body.writeBytes(data);
		Packet reply = new Packet();
		reply.setCommand(ByteUtils.bytesToShort((byte) -1, (byte) 3));
		reply.setData(body.getData());
		sessions.dispatch(reply);
	}
}
