/*
 * Background thread that reads framed packets off the current SocketChannel and routes them. While
 * the socket state is non-zero it polls the input, and when bytes are available it reads one
 * 15-byte header plus its payload. Close notices go straight to PacketDispatcher, and everything
 * else is queued for drainQueue. startReader replaces the shared instance and flags the previous
 * one to stop. A read error shows the connection-lost screen, stops the writer and force-closes
 * the socket.
 */
package com.app.net;

import com.app.camp.ui.TeamResetManager;
import com.app.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class PacketReader extends Thread {
	private static PacketReader instance;

	private SocketChannel connection;

	public boolean stopped;

	private Vector queue = new Vector();

	private boolean finished;

	private Packet readPacket(DataInputStream dis) throws IOException {
		Packet packet = new Packet();

		byte[] headerBytes = new byte[15];

		int len = 0;

		// read may return fewer bytes than asked, so it loops until the whole header is in; -1
		// means the stream ended mid-frame.
		while (len < 15) {
			int available = dis.read(headerBytes, len, 15 - len);
			if (available < 0) {
				throw new EOFException();
			}
			len += available;
		}

		short command = ByteCodec.readShort(0, headerBytes);
		int length = ByteCodec.readInt(2, headerBytes);
		packet.setCommand(command);
		packet.setSequence(ByteCodec.readInt(6, headerBytes));
		// Byte 10 (version) and byte 14 are not copied, so the packet keeps its default version.
		packet.setPriority(headerBytes[11]);
		packet.setStatus(headerBytes[12]);
		packet.setMode(headerBytes[13]);

		if (length < 0) {
			throw new IOException("invalid payload length: " + length);
		}

		// The payload is read in chunks of at most 4096 bytes, so a large declared length does not
		// allocate its full size before the bytes arrive; a length of 0 yields an empty payload.
		ByteArrayOutputStream payload = new ByteArrayOutputStream(Math.min(length, 4096));
		byte[] chunk = new byte[Math.min(length, 4096)];
		len = 0;
		while (len < length) {
			int available = dis.read(chunk, 0, Math.min(chunk.length, length - len));
			if (available < 0) {
				throw new EOFException();
			}
			payload.write(chunk, 0, available);
			len += available;
		}
		packet.setData(payload.toByteArray());
		return packet;
	}

	public static PacketReader getInstance() {
		return instance;
	}

	public static synchronized void startReader(SocketChannel connection) {
		if (instance != null) {
			// The old thread only sees the flag on its next loop pass; nothing waits for it.
			instance.stopped = true;
		}

		instance = new PacketReader();
		instance.connection = connection;

		instance.start();
	}
	
	private boolean isCloseNotice(Packet nextCommand) {
		switch (nextCommand.getModule()) {
		case 0x58:
			switch (nextCommand.getOpcode()) {
			case 23:
				return true;
			}
		}
		return false;
	}

	private static void discard(Packet nextCommand) {
	// 忽略其它所有返回
	}

	private Packet pollPacket() {
		Packet packet = null;
		if (queue.size() > 0) {
			packet = (Packet) queue.elementAt(0);
			queue.removeElementAt(0);
		}
		return packet;
	}

	public void enqueue(Packet packet) {
		// Command -1 is Packet's unset default, so such packets are dropped silently.
		if (packet.getCommand() != -1) {
			if (packet.getCommand() != 160) {
				queue.addElement(packet);
			} else {
				discard(packet);
			}
		}
	}

	public Packet[] drainQueue() {
		// The size is taken once, so packets the reader enqueues during the drain are left for the
		// next call.
		short length = (short) queue.size();
		Packet[] packets = new Packet[length];
		for (short i = 0; i < length; ++i) {
			packets[i] = pollPacket();
		}
		return packets;
	}

	public boolean isFinished() {
		return finished;
	}

	public void shutdown() {
		stopped = true;
	}

	public void run() {
		while (!stopped) {
			try {
				if (!stopped) {
					// 0: not connected yet
					if (SocketManager.getInstance().getState() == 0) 
					{
						Thread.sleep(500L);
					}
					else
					{
						Packet packet = null;
	
						try
						{
							if (connection.getInput().available() > 0)
								packet = readPacket(connection.getInput());
						}
						catch (Exception e)
						{
							Logger.getInstance().error("读取数据错误:" + e + getClass().getName());
							TeamResetManager.getInstance().showConnectionLost();
							stopped = true;
							PacketWriter.getInstance().shutdown();
							SocketManager.getInstance().forceDisconnect();
							break;
						}
	
						if (packet != null) {
							if (isCloseNotice(packet)) {
								PacketDispatcher.dispatch(packet);
							} else {
								enqueue(packet);
							}
						} else {
							Thread.sleep(10L);
						}
					}
				} else {
					break;
				}
	
			} catch (Exception e) {
				
			}
		}
		finished = true;
	}
}
