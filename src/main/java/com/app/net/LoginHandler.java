/*
 * Handles login and role selection. Send methods queue requests, most with a command whose first
 * byte is 0. dispatch routes replies by opcode to handlers that fill chat logs, the role-selection
 * screen and the Hero, or show dialogs. Results reach the Listener set by setCallback, either
 * through notifyCallback's command/status key or through direct notify calls with fixed codes 1 to
 * 6. Most handlers then clear the listener, so it serves one exchange. reset drops the singleton,
 * which a successful enter-game reply triggers after creating the Hero, so the next getInstance
 * starts with no listener.
 */
package com.app.net;

import com.app.font.ByteUtils;
import com.app.game.chat.ChatInfo;
import com.app.game.chat.ChatLog;
import com.app.game.chat.NameEntry;
import com.app.game.chat.ScrollTicker;
import com.app.player.stats.Hero;
import com.app.camp.ui.RoleSelectScreen;
import com.app.camp.ui.SplashScreen;
import com.app.ui.dialog.TextDialog;
import com.app.log.Logger;
import com.app.login.LoginManager;
import com.app.ui.Label;
import com.app.ui.Listener;

public class LoginHandler {

	private static LoginHandler instance;
	Listener listener;

	public static LoginHandler getInstance() {
		if (instance == null) {
			instance = new LoginHandler();
		}
		return instance;
	}

	/**
	 * Same one-shot rule as the other handlers: the key is (command << 16) + status, and the
	 * listener is cleared after use.
	 */
	private void notifyCallback(Packet packet, Object result) {
		if (listener != null) {
			listener.notify((packet.getCommand() << 16) + packet.getStatus(),
					result);
			listener = null;
		}
	}

	public static void reset() {
		instance = null;
	}

	private void handleLoginResult(Packet packet) {
		// Status 0 reports code 1 and keeps the listener for a later reply. Any other status
		// reports code 2 with the matching text and clears it. Codes outside 0 to 9 map to no
		// text, so the listener then receives null.
		String errorMsg = getErrorMessage(packet.getStatus());
		if (packet.getStatus() == 0 && listener != null) {
			listener.notify(1, null);
		}
		if (packet.getStatus() != 0) {
			if (listener != null)
				listener.notify(2, errorMsg);
			setCallback(null);
		}
	}

	private void handleEnterGame(Packet packet) {
		Logger.getInstance().info("初始化角色并进入游戏 opt=" + packet.getStatus());
		// On success Hero.create reads the rest of the packet, then reset detaches this instance
		// from getInstance. The setCallback below still clears the listener on this detached
		// object.
		if (packet.getStatus() == 0) {
			if (listener != null) {
				listener.notify(4, null);
			}
			Hero.create(packet);
			reset();
		} else {
			if (listener != null) {
				listener.notify(5, null);
			}
			new TextDialog("进入游戏失败，角色可能尚在回合战斗中，请稍候再试。",
					-1, null, -1).show();
		}
		setCallback(null);
	}

	private void handleRoleList(Packet packet) {
		Logger.getInstance().error("opt=" + packet.getStatus());
		if (packet.getStatus() == 0) {
			// The names are read first, so showRoles receives the packet with those names already
			// consumed.
			byte count = packet.readByte();
			String[] names = new String[count];
			for (byte i = 0; i < count; i++) {
				names[i] = packet.readString();
			}
			RoleSelectScreen.getInstance().roleList=names;
			RoleSelectScreen.getInstance().showRoles(packet);
			if (SplashScreen.getInstance() != null
					&& SplashScreen.getInstance().isShown()) {
				SplashScreen.getInstance().hide();
			}
			if (listener != null) {
				listener.notify(3, null);
			}
		} else {
			notifyCallback(packet, null);
		}
		// The listener is cleared on both branches, after any notification.
		setCallback(null);
	}

	private void handleLoggedIn(Packet packet) {
		Logger.getInstance().info("已登陆到" + SocketManager.fallbackUrl);
		notifyCallback(packet, null);
	}

	private void handleInitData(Packet packet) {
		// The first byte is both the number of NameEntry records and the value stored as the chat
		// channel. A negative byte skips the loop but still becomes the channel.
		int versionByte = packet.readByte();
		ChatLog.getInstance().channel = (byte) versionByte;
		for (int i = 0; i < versionByte; i++) {
			NameEntry nameEntry = NameEntry.read(packet);
			ChatLog.getInstance().recent.add(nameEntry);
		}
		int ChatInfoSize = packet.readByte();
		// Queue 0 is reloaded before any new entry is added to it as a bubble.
		ChatLog.getInstance().getQueue((byte) 0).reload();
		for (int i = 0; i < ChatInfoSize; i++) {
			ChatInfo dot = ChatInfo.read(packet);
			if (dot.level == 0) {
				// Level-0 entries go to the ticker only when no callback is waiting.
				if (listener == null) {
					ScrollTicker.getInstance().add(dot.sender);
				}
			}
			if (dot.visible) {
				Label label = new Label((byte) 0, 0, null, dot.sender,
						dot.timestamp, (byte) 0);
				ChatLog.getInstance().addBubble((byte) 0, label);
			}
		}
		notifyCallback(packet, null);
	}

	private void handleErrorText(Packet packet) {
		// The body string is present only when the status is 0, so nothing is read otherwise.
		notifyCallback(
				packet,
				packet.getStatus() == 0 ? packet.readString() : null);
	}

	private void handleServerError(Packet packet) {
		if (listener != null) {
			// Status 0 reports code 6 with null, and a nonzero status reports the fixed text. With
			// no listener set, nothing happens.
			String errorMsg = packet.getStatus() != 0 ? "服务器异常，请稍后重试。" : null;
			listener.notify(6, errorMsg);
			listener = null;
		}
	}

	/**
	 * Codes outside 0 to 9 fall through the switch and return null.
	 */
	String getErrorMessage(byte errorCode) {
		String errorMsg = null;
		switch (errorCode) {
		case 0:
			errorMsg = "创建成功";
			break;
		case 1:
			errorMsg = "很抱歉，这个名字已经有人用了，请重新输入。";
			break;
		case 2:
			errorMsg = "很抱歉，根据上级有关规定，您不能用这个名字，请重新输入。";
			break;
		case 3:
			errorMsg = "很抱歉，角色名字只能为2-4个汉字或者3－8个字符，请重新输入。";
			break;
		case 4:
			errorMsg = "角色数量已达上限";
			break;
		case 5:
			errorMsg = "职业编号错误";
			break;
		case 6:
			errorMsg = "服务器异常";
			break;
		case 7:
			errorMsg = "创建角色已关闭";
			break;
		case 8:
			errorMsg = "帐号未登录";
			break;
		case 9:
			errorMsg = "角色创建失败";
			break;
		}

		return errorMsg;
	}

	public void sendCreateRole(byte sex, short hairStyle, short skinColor,
			byte flag) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 0, (byte) 32));
		packet.setStatus(sex);
		packet.writeShort(hairStyle);
		packet.writeShort(skinColor);
		packet.writeByte(flag);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendSelectRole(int sessionId) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 0, (byte) 24));
		// The sequence field carries sessionId, which is also stored in PacketWriter.sessionId
		// after the enqueue.
		packet.setSequence(sessionId);
		PacketWriter.getInstance().enqueue(packet);
		PacketWriter.sessionId = sessionId;
	}

	public void sendTwoInts(int serverId, int sessionKey) {
		Packet packet = new Packet();
		// The command comes from SocketManager.statusCode, and the 8-byte buffer holds exactly the
		// two ints.
		packet.setCommand(SocketManager.statusCode);
		packet.setData(new byte[8]);
		packet.writeInt(serverId);
		packet.writeInt(sessionKey);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendCreate(int sessionKey, String token, int race, byte slotCount,
			byte flag) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 0, (byte) 16));
		// Marked version 2. The body is sessionKey, token, race, a byte 1,
		// LoginManager.versionCode as a short, and a final byte 1.
		packet.setVersion((byte) 2);
		packet.writeInt(sessionKey);
		packet.writeString(token);
		packet.writeInt(race);
		packet.writeByte((byte) 1);
		packet.writeShort(LoginManager.versionCode);
		packet.writeByte((byte) 1);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void setCallback(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Unlisted opcodes are ignored.
	 */
	public void dispatch(Packet packet) {
		switch (packet.getOpcode()) {
		case 17:
			handleLoggedIn(packet);
			break;
		case 21:
			handleRoleList(packet);
			break;
		case 23:
			handleLoginResult(packet);
			break;
		case 25:
			handleEnterGame(packet);
			break;
		case 37:
			handleServerError(packet);
			break;
		case 39:
			handleInitData(packet);
			break;
		case 41:
			handleErrorText(packet);
			break;
		}
	}

	public void sendLogin(String username, byte roleIndex, byte statusCode,
			byte sessionIndex, byte flag) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 0, (byte) 22));

		// Body order is the encoded name, then roleIndex, statusCode, flag and sessionIndex. Flag
		// comes before sessionIndex, unlike the parameter order. The ints 3 and 0 follow.
		byte[] nameBytes = ByteCodec.encodeString(username);
		packet.setData(new byte[nameBytes.length + 6]);
		packet.writeBytes(nameBytes);// 登陆用户名
		packet.writeByte(roleIndex);
		packet.writeByte(statusCode);
		packet.writeByte(flag);
		packet.writeByte(sessionIndex);
		packet.writeInt(3);
		packet.writeInt(0);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendRoleQuery(short id) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 0, (byte) 40));
		packet.writeShort(id);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendDelete(int roleId) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 0, (byte) 36));
		packet.writeInt(roleId);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void requestRoleList() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 0, (byte) 20));
		PacketWriter.getInstance().enqueue(packet);
		Logger.getInstance().error("HandlerGameServer：请求角色列表");
		Logger.getInstance().error("HandlerGameServer：请求角色列表");
	}
}
