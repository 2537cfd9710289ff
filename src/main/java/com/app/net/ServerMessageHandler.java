/*
 * Handles the login stage of the protocol: static senders build account, registration, code and
 * query packets, and dispatch routes replies by opcode to private handlers. Requests on this stage
 * use command byte -86 combined with a per-request byte. handleServerList fills the parallel keys
 * and values arrays and the static session, host and time strings; handleServerInfo clears the
 * arrays again. Successful registration and some status codes move the UI to the server list
 * through handleServerForm. One Listener receives callback and list results.
 */
package com.app.net;

import com.app.serverform.ServerFormGroup;
import com.app.camp.ui.LoginScreen;
import com.app.camp.ui.LoginScreen2;
import com.app.camp.ui.RegisterScreen;
import com.app.camp.ui.ServerListScreen;
import com.app.resource.UpdateController;
import com.app.font.ByteUtils;
import com.app.log.Logger;
import com.app.login.LoginManager;
import com.app.ui.Listener;

/**
 * Single instance created lazily by getInstance, which is not synchronized.
 */
public class ServerMessageHandler {
    private static ServerMessageHandler instance;
    public static String sessionId;
    public static String serverHost;
    public static String serverTime;
    /**
     * Receiver for results; handleCallback clears it after notifying, whereas handleServerList
     * leaves it set.
     */
    Listener listener;
    /**
     * Server list names, index-aligned with values; null after handleServerInfo until the next
     * list arrives.
     */
    public String[] keys;
    public String[] values;

    public static ServerMessageHandler getInstance() {
        if (instance == null)
            instance = new ServerMessageHandler();
        return instance;
    }

    /**
     * Status left unset; the body is the int code.
     */
    public static void sendCode(int code) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) -86), (byte) 6));
        packet.writeInt(code);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * Status 1; the body order is password, account, an int 0, a byte 0, the version code short
     * and the update version tag.
     */
    public static void sendAccountRequest(String account, String password, int count, byte flag) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) -86), (byte) 4));
        packet.setStatus((byte) 1);
        packet.writeString(password);
        packet.writeString(account);
        packet.writeInt(0);
        packet.writeByte((byte) 0);
        packet.writeShort(LoginManager.versionCode);
        packet.writeString(UpdateController.getInstance().getVersionTag());
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * Same layout as the account request, with the extra string in place of the int 0.
     */
    public static void sendRegister(String account, String password, String extra) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) -86), (byte) 2));
        packet.setStatus((byte) 1);
        packet.writeString(password);
        packet.writeString(account);
        packet.writeString(extra);
        packet.writeByte((byte) 0);
        packet.writeShort(LoginManager.versionCode);
        packet.writeString(UpdateController.getInstance().getVersionTag());
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * After the version code and tag, each text is written in order with no count prefix.
     */
    public static void sendTextList(String... texts) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort(((byte) -86), (byte) 24));
        packet.setStatus((byte) 1);
        packet.writeShort(LoginManager.versionCode);
        packet.writeString(UpdateController.getInstance().getVersionTag());
        int index = 0;
        while (index < texts.length) {
            packet.writeString(texts[index]);
            index++;
        }
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * Status 0 is success: the login manager resumes and the rest of the payload is read as a
     * server form. Any other status sends the matching text to RegisterScreen, and a nonzero
     * status outside 1 to 9 keeps the initial text.
     */
    private void handleRegisterResult(Packet packet) {
        String message = "注册成功";
        switch (packet.getStatus()) {
            case 1: {
                message = "服务器维护中，请稍后再试。";
                break;
            }
            case 2: {
                message = "注册功能已关闭。";
                break;
            }
            case 3: {
                message = "注册失败，账号只能为3-11位数字或字母组成，请重新输入。";
                break;
            }
            case 4: {
                message = "注册失败，密码只能为6-8位数字或字母组成，请重新输入。";
                break;
            }
            case 5: {
                message = "未知异常";
                break;
            }
            case 6: {
                message = "很抱歉，这个账号已经被注册了，请重新注册其他账号。";
                break;
            }
            case 7: {
                message = "服务器异常，请稍后再试";
                break;
            }
            case 8: {
                message = "用户身份验证失败";
                break;
            }
            case 9: {
                message = "未知异常";
                break;
            }
        }
        if (packet.getStatus() != 0) {
            RegisterScreen.getInstance().handleResult(packet.getStatus(), message);
        } else {
            LoginManager.getInstance().onResume();
            this.handleServerForm(packet);
        }
        return;
    }

    /**
     * Logs the status and clears keys and values, so getValues returns null; ServerListScreen then
     * reads the packet.
     */
    private void handleServerInfo(Packet packet) {
        Logger.getInstance().info(new StringBuilder("收到服务器详情opt=").append(packet.getStatus()).toString());
        this.keys = null;
        this.values = null;
        ServerListScreen.getInstance().onPacket(packet);
        return;
    }

    /**
     * Reads a byte count of name/value string pairs, then the session id, host and time strings in
     * that order. A count of 2, for example, reads four strings before the three trailing ones.
     * The listener gets code 0 with no data and stays set.
     */
    private void handleServerList(Packet packet) {
        int count = packet.readByte();
        this.keys = new String[count];
        this.values = new String[count];
        int index = 0;
        while (index < count) {
            this.keys[index] = packet.readString();
            this.values[index] = packet.readString();
            index++;
        }
        sessionId = packet.readString();
        serverHost = packet.readString();
        serverTime = packet.readString();
        if (this.listener != null)
            this.listener.notify(0, null);
        return;
    }

    /**
     * Statuses 1, 2, 3 and 12 fall through to handleServerForm, and 0 and 11 are ignored. Any
     * other status goes to LoginScreen2, which reads the packet to show an error.
     */
    private void handleStatusCode(Packet packet) {
        int status = packet.getStatus();
        switch (status) {
            case 1: {
            }
            case 2: {
            }
            case 3: {
            }
            case 12: {
                this.handleServerForm(packet);
                break;
            }
            default: {
                if ((status != 0) && (status != 11))
                    LoginScreen2.getInstance().showError(packet);
                break;
            }
        }
        return;
    }

    /**
     * A leading byte is skipped before the ServerFormGroup record. The server list is opened and
     * shown before the login screens are destroyed or hidden.
     */
    private void handleServerForm(Packet packet) {
        packet.readByte();
        ServerFormGroup formGroup = ServerFormGroup.read(packet);
        ServerListScreen screen = ServerListScreen.getInstance();
        screen.open(formGroup);
        screen.show();
        LoginScreen2.destroy();
        LoginScreen.getInstance().hide();
        return;
    }

    /**
     * A message string follows only for a nonzero status, so success reports null. The code is the
     * command shifted left 16 bits plus the status.
     */
    private void handleCallback(Packet packet) {
        String message = null;
        if (packet.getStatus() != 0)
            message = packet.readString();
        if (this.listener != null) {
            this.listener.notify((packet.getCommand() << 16) + packet.getStatus(), message);
            this.listener = null;
        }
        return;
    }

    private void handleEmpty(Packet packet) {
        return;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        return;
    }

    /**
     * Unlisted opcodes are ignored; opcode 0x0013 goes to a handler that reads nothing.
     */
    public void dispatch(Packet packet) {
        switch (packet.getOpcode()) {
            case 0x0001: {
                this.handleServerList(packet);
                break;
            }
            case 0x0003: {
                this.handleRegisterResult(packet);
                break;
            }
            case 0x0005: {
                this.handleStatusCode(packet);
                break;
            }
            case 0x0007: {
                this.handleServerInfo(packet);
                break;
            }
            case 0x0009: {
                this.handleCallback(packet);
                break;
            }
            case 0x0013: {
                this.handleEmpty(packet);
                break;
            }
        }
        return;
    }

    /**
     * Status 1, with the version code short as the only body field.
     */
    public void sendQuery() {
        Packet packet = new Packet();
        packet.setStatus((byte) 1);
        packet.setCommand(ByteUtils.bytesToShort(((byte) -86), (byte) 0));
        packet.writeShort(LoginManager.versionCode);
        PacketWriter.getInstance().enqueue(packet);
        return;
    }

    /**
     * Returns the array itself, so callers see later changes, including null after
     * handleServerInfo.
     */
    public String[] getValues() {
        return this.values;
    }
}
