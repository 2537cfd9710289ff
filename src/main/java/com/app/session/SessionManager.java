/*
 * Tracks resource downloads and routes incoming session packets to them. createRequest and
 * findRequest keep one pending CachedResource per key built from a type and name, and attach any
 * callback to it. trackRequest gives an item a short id and holds it in sentRequests until
 * dispatch receives an opcode-3 batch naming that id. Opcode-1 packets go to the single listener
 * set by registerRequest, which is cleared after one use.
 */
package com.app.session;

import com.app.font.ByteUtils;
import com.app.render.ResourceKeys;
import com.app.net.ItemCallback;
import com.app.net.Packet;
import com.app.net.PacketWriter;
import com.app.resource.CachedResource;
import com.app.ui.Listener;

import java.util.Hashtable;

public class SessionManager {
	private static SessionManager instance;
	/**
	 * Pending items keyed by the ResourceKeys string; entries are added here but never removed in
	 * this class.
	 */
	private Hashtable pendingRequests;
	/**
	 * Items awaiting a batch reply, keyed by the decimal string of their request id.
	 */
	private Hashtable sentRequests;
	private Listener listener;
	private short sequence;

	private SessionManager() {
		this.pendingRequests = new Hashtable();
		this.sentRequests = new Hashtable();
	}

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	/**
	 * Each id in the batch is read just before its item consumes its own payload, so the items
	 * must read exactly their share for the next id to line up; a negative count byte runs no
	 * iterations.
	 */
	private void dispatchBatch(Packet packet) {
		byte count = packet.readByte();
		for (int i = 0; i < count; i++) {
			String id = String.valueOf(packet.readShort());
			CachedResource item = (CachedResource) this.sentRequests.get(id);
			this.sentRequests.remove(id);
			item.onDownloaded(packet);
		}
	}

	/**
	 * Clearing the listener makes it one-shot: a second opcode-1 packet without a new
	 * registerRequest call is dropped.
	 */
	private void notifyListener(Packet packet) {
		if (this.listener != null) {
			this.listener.notify(1, packet);
			this.listener = null;
		}
	}

	/**
	 * Flags and callback are applied only to a new item; an existing pending item with the same
	 * key keeps its flags and just gains the callback.
	 */
	public CachedResource createRequest(String name, byte type, byte flags, ItemCallback callback) {
		String key = ResourceKeys.buildKey(type, name);
		CachedResource item = findRequest(key, callback);
		if (item == null) {
			item = new CachedResource();
			item.setFlags(flags);
			item.setName(key);
			if (callback != null) {
				item.addListener(callback);
			}
			this.pendingRequests.put(key, item);
		}
		return item;
	}

	public CachedResource findRequest(String key, ItemCallback callback) {
		CachedResource item = (CachedResource) this.pendingRequests.get(key);
		if (item != null && callback != null) {
			item.addListener(callback);
		}
		return item;
	}

	public short trackRequest(CachedResource item) {
		// Next request id, kept within 1..32766
		this.sequence = (short) ((this.sequence + 1) % 32766);
		this.sequence = (short) (this.sequence + 1);
		this.sentRequests.put(String.valueOf(this.sequence), item);
		return this.sequence;
	}

	/**
	 * Payload order is two ints, two flag bytes, then the short, and the packet is queued rather
	 * than sent directly.
	 */
	public void sendMessage(int left, int right, byte leftFlags, byte rightFlags, short value) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) -1, (byte) 0));
		packet.writeInt(left);
		packet.writeInt(right);
		packet.writeByte(leftFlags);
		packet.writeByte(rightFlags);
		packet.writeShort(value);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void registerRequest(Listener callback) {
		this.listener = callback;
	}

	public void dispatch(Packet packet) {
		switch (packet.getOpcode()) {
		case 1:
			notifyListener(packet);
			break;
		case 3:
			dispatchBatch(packet);
			break;
		}
	}

	public Hashtable getPendingRequests() {
		return this.pendingRequests;
	}
}
