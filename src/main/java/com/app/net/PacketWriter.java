/*
 * Background thread that sends queued packets over the current SocketChannel, one per 20 ms tick.
 * When the queue is empty, it sends a heartbeat once sessionId is set and 30 s have passed. Every
 * tick it may also send a sendBuild request with the hero's position while the hero is idle. Other
 * code, including TradeMessageHandler and sendPendingItems, adds packets through enqueue, so
 * packets leave in the order they were queued. A write error stops this thread and the reader and
 * force-closes the socket. startWriter replaces the shared instance, as PacketReader.startReader
 * does.
 */
package com.app.net;

import com.app.resource.CachedResource;
import com.app.session.SessionManager;
import com.app.camp.ui.TeamResetManager;
import com.app.player.stats.Hero;
import com.app.font.ByteUtils;
import com.app.render.ResourceKeys;
import com.app.log.Logger;
import com.app.main.GameLoopThread;
import com.app.main.task.ReviveCountdown;

import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class PacketWriter extends Thread {
	private static PacketWriter instance;

	private SocketChannel connection;

	public boolean stopped;

	private boolean finished;

	private boolean ready;

	private long lastHeartbeat;

	public static int sessionId = -1;

	private Vector outgoing = new Vector();

	private byte heartbeatSeconds = 30;

	private boolean paused = true;

	private long lastQueryTime;// 玩家止住不动计时器

	public long lastAckTime;

	public boolean canSend = true;

	private boolean active = true;

	byte mode = 0;

	private PacketWriter() {
	}

	public static PacketWriter getInstance() {
		return instance;
	}

	public static synchronized void startWriter(SocketChannel connection) {
		if (instance != null) {
			instance.stopped = true;
		}

		instance = new PacketWriter();
		instance.connection = connection;

		instance.start();
	}

	private synchronized void writePacket(DataOutputStream dos, Packet request) {
		try {
			// Encodes the header and payload in one array and flushes after each packet, so it
			// leaves at once.
			dos.write(ByteCodec.encodePacket(request));
			dos.flush();
		} catch (Exception e) {
			Logger.getInstance().error("写数据错误:" + e + this.getClass().getName());
			stopped = true;
			TeamResetManager.getInstance().showConnectionLost();
			PacketReader.getInstance().shutdown();
			SocketManager.getInstance().forceDisconnect();
		}
	}

	private void sendHeartbeatIfDue(long heartbeatTime) {
		if (sessionId != -1) {
			// heartbeatSeconds * 1000 is 30000 ms; while lastHeartbeat is still 0, the first check
			// after the session id is set fires at once.
			if (heartbeatTime - lastHeartbeat >= heartbeatSeconds * 1000) {
				lastHeartbeat = heartbeatTime;
				sendHeartbeat();
			}
		}
	}

	private Packet dequeue() {
		// Only run calls this, and only after seeing a non-empty queue, so index 0 exists.
		Packet packet = (Packet) outgoing.elementAt(0);
		outgoing.removeElementAt(0);
		return packet;
	}

	private void checkState() {
		if (!ready) {
			GameLoopThread.getInstance();
		}
	}

	/**
	 * 心跳包
	 */
	private void sendHeartbeat() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 0,
				(byte) -14));
		// The heartbeat carries the session id in its sequence field and goes through the queue,
		// so it leaves on a later tick.
		packet.setSequence(sessionId);

		enqueue(packet);
	}

	public void setLastHeartbeat(long time) {
		lastHeartbeat = time;
	}

	public void enqueue(Packet packet) {
		outgoing.addElement(packet);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void sendPendingItems() {
		Hashtable reqCache = SessionManager
				.getInstance().getPendingRequests();
		int itemCount = reqCache.size();
		if (itemCount > 0) {
			Packet ack = new Packet();
			ack.setCommand(ByteUtils.bytesToShort((byte) -1,
					(byte) 2));
			// Body: byte 1, a byte item count, then for each item a short slot from trackRequest,
			// a type byte and the name payload as a length-prefixed string.
			ack.writeByte((byte) 1);
			ack.writeByte((byte) itemCount);
			// a fresh enumeration each pass, since every sent entry is removed
			while (reqCache.elements().hasMoreElements()) {
				CachedResource remItem = (CachedResource) reqCache.elements().nextElement();
				short slot = SessionManager.getInstance().trackRequest(
						remItem);
				String name = ResourceKeys
						.getPayload(remItem.getName());
				byte kind = ResourceKeys.getPrefixByte(remItem
						.getName());
				ack.writeShort(slot);
				ack.writeByte(kind);
				ack.writeString(name);
				reqCache.remove(remItem.getName());
			}
			enqueue(ack);
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void shutdown() {
		stopped = true;
	}

	public void sendQueryIfIdle() {
		if (!paused && Hero.getInstance().isIdle()) {
			long ms = System.currentTimeMillis();
			Hero player = Hero.getInstance();
			// Both gates are 3000 ms; for example, lastQueryTime 10000 and now 13500 passes.
			// canSend is then cleared, so no second query goes out until it is set true again, as
			// resumeQueries does.
			if ((ms - lastQueryTime > 3000L) && (canSend)) {
				if (lastAckTime == 0L
						|| System.currentTimeMillis() - lastAckTime > 3000L) {
					lastQueryTime = ms;
					canSend = false;
					GameMessageHandler.getInstance().sendBuild(player.getX(),
							player.getY(), player.getMode(),
							ReviveCountdown.getInstance().getDigits());
				}
			} else {
				ReviveCountdown.getInstance().unlockDigits();
			}
		}
	}

	public void resumeQueries() {
		paused = false;
		// Zeroing the timer lets the next idle tick send at once.
		lastQueryTime = 0;
		canSend = true;
		lastQueryTime = 0;
	}

	public void run() {
		while (!stopped) {
			try {

				// 0: not connected yet
				if (SocketManager.getInstance().getState() == 0) {
					Thread.sleep(500L);
				} else {

					Packet packet;
					if (outgoing.size() > 0) {
						packet = dequeue();
						writePacket(connection.getOutput(), packet);
					} else {
						sendHeartbeatIfDue(System.currentTimeMillis());
					}

					sendQueryIfIdle();

					checkState();

					Thread.sleep(20L);
				}
			} catch (Exception e) {
				break;
			}
		}
		finished = true;
	}
}
