/*
 * Keeps the local team roster in TeamManager in step with server packets and sends team requests
 * under command group 9. dispatch sends each opcode to a handler. Most handlers update TeamManager
 * members, then call refreshTeamDisplay to rebuild an open TeamScreen and post a message to
 * ScrollTicker or ChatLog. Reply-style handlers instead report a string through a listener that is
 * cleared after one report. Handlers that look up a member by id dereference the result directly,
 * so the id must belong to a current member.
 */
package com.app.net;

import com.app.font.ByteUtils;
import com.app.game.chat.ChatLog;
import com.app.game.chat.ItemDef;
import com.app.game.chat.ScrollTicker;
import com.app.settings.GameConfig;
import com.app.team.TeamManager;
import com.app.team.TeamMember;
import com.app.camp.ui.TeamScreen;
import com.app.player.stats.Hero;
import com.app.ui.Label;
import com.app.ui.Listener;

public class TeamPacketHandler {

    private static TeamPacketHandler instance;
    /**
     * One-shot result receiver, cleared by notifyListener after each report.
     */
    private Listener listener;

    private TeamPacketHandler() {
    }

    /**
     * Created on first use and returned unchanged on every later call.
     */
    public static TeamPacketHandler getInstance() {
        if (instance == null) {
            instance = new TeamPacketHandler();
        }

        return instance;
    }

    /**
     * The tag is (command << 16) + status, e.g. command 1 with status 0 gives 65536. The listener
     * is cleared afterwards, so each request must set it again.
     */
    private void notifyListener(Packet packet, Object data) {
        if (listener != null) {
            int tag = (packet.getCommand() << 16) + packet.getStatus();
            listener.notify(tag, data);
            listener = null;
        }
    }

    private void handleStringReply(Packet packet) {
        String text = packet.readString();
        notifyListener(packet, text);
    }

    /**
     * Reads the name, then skips an int and a string. If option entry [2][0] equals 1, a status-0
     * reply goes straight out through sendTeamByte and nothing is logged. Otherwise a chat-log
     * record with quality 1, level 0 and type 0 carrying the name is added.
     */
    private void handleTeamCreate(Packet packet) {
        String name = packet.readString();
        packet.readInt();
        packet.readString();

        ItemDef record = new ItemDef();
        record.qualityCode = 1;
        record.name = name;
        record.level = 0;
        record.typeCode = 0;

        if (GameConfig.optionIndexes[2][0] == 1) {
            sendTeamByte((byte) 0);
        } else {
            ChatLog.getInstance().records.add(record);
        }
    }

    /**
     * Rebuilds the UI only when the screen is not released and is shown. The && stops isShown from
     * being consulted on a released screen.
     */
    private void refreshTeamDisplay() {
        if (!TeamScreen.isReleased() && TeamScreen.getInstance().isShown()) {
            TeamScreen.getInstance().initUi();
        }
    }

    private void forwardString(Packet packet) {
        String text = packet.readString();
        notifyListener(packet, text);
    }

    /**
     * Posts the text to the scrolling ticker; no listener is involved.
     */
    private void showTeamMessage(Packet packet) {
        String text = packet.readString();
        ScrollTicker.getInstance().add(text);
    }

    /**
     * The member is added before refreshTeamDisplay so the rebuilt screen includes them. The
     * ticker shows "[name] joined the team".
     */
    private void handleTeamJoin(Packet packet) {
        TeamMember member = TeamMember.read(packet);
        TeamManager.getInstance().addMember(member);

        StringBuffer buf = new StringBuffer("[");
        buf.append(member.name).append("]加入了队伍");

        ScrollTicker.getInstance().add(buf.toString());

        refreshTeamDisplay();
    }

    /**
     * Despite the method name, the string is stored in the member's title field.
     */
    private void setMemberName(Packet packet) {
        int memberId = packet.readInt();
        String title = packet.readString();
        TeamMember member = TeamManager.getInstance().findMember(memberId);
        member.title = title;
    }

    private void setMemberLevel(Packet packet) {
        int memberId = packet.readInt();
        byte level = packet.readByte();
        TeamMember member = TeamManager.getInstance().findMember(memberId);
        member.level = level;
    }

    /**
     * Resets the roster, then reads in order: a flag byte (1 sets maxMembers to 8, otherwise
     * maxMembers keeps whatever reset left), the distribution byte, a one-byte member count, and
     * that many members. A negative count adds no members.
     */
    private void handleTeamSync(Packet packet) {
        TeamManager.getInstance().reset();

        byte maxMembers = packet.readByte();
        if (maxMembers == 1) {
            TeamManager.getInstance().maxMembers = 8;
        }

        TeamManager.getInstance().distribution = packet.readByte();

        byte count = packet.readByte();
        for (int i = 0; i < count; i++) {
            TeamMember member = TeamMember.read(packet);
            TeamManager.getInstance().addMember(member);
        }

        refreshTeamDisplay();
    }

    /**
     * Stores the text as the team's bonus text.
     */
    private void handleTeamNotice(Packet packet) {
        String text = packet.readString();
        TeamManager.getInstance().setBonusText(text);
    }

    /**
     * The member's status comes from the packet header and the title from the payload.
     */
    private void updateMemberInfo(Packet packet) {
        int memberId = packet.readInt();
        TeamMember member = TeamManager.getInstance().findMember(memberId);
        member.status = packet.getStatus();
        member.title = packet.readString();
    }

    /**
     * Status 0 raises maxMembers to 8 and refreshes the screen. Every status then shows the text
     * as a type-4 chat bubble and reports it to the listener.
     */
    private void handleTeamEnterSelf(Packet packet) {
        if (packet.getStatus() == 0) {
            TeamManager.getInstance().maxMembers = 8;
            refreshTeamDisplay();
        }

        String text = packet.readString();
        Label bubble = new Label((byte) 0, 0, "", text, 16777215, (byte) 4);
        ChatLog.getInstance().addBubble((byte) 4, bubble);
        notifyListener(packet, text);
    }

    /**
     * Always sets maxMembers to 8. The text goes to a chat bubble and the ticker, not to the
     * listener.
     */
    private void handleTeamEnterSelf2(Packet packet) {
        TeamManager.getInstance().maxMembers = 8;

        String text = packet.readString();
        Label bubble = new Label((byte) 0, 0, "", text, 16777215, (byte) 4);
        ChatLog.getInstance().addBubble((byte) 4, bubble);
        ScrollTicker.getInstance().add(text);
    }

    /**
     * With an empty roster the id is read and nothing else happens. The name is captured before
     * removal so it can still be shown. Status 1 clears the whole team with a "left, team
     * disbanded" message; any other status removes just that member.
     */
    private void handleTeamLeave(Packet packet) {
        int memberId = packet.readInt();
        if (TeamManager.getInstance().getMemberCount() >= 1) {
            TeamMember member = TeamManager.getInstance().findMember(memberId);
            String name = member.name;

            StringBuffer buf = new StringBuffer("[");
            buf.append(name);

            if (packet.getStatus() == 1) {
                TeamManager.getInstance().reset();
                buf.append("]离开了队伍，队伍解散");
            } else {
                TeamManager.getInstance().removeMember(memberId);
                buf.append("]离开了队伍");
            }

            ScrollTicker.getInstance().add(buf.toString());
            refreshTeamDisplay();
        }
    }

    /**
     * Only a non-zero status carries text; status 0 reports null.
     */
    private void handleTeamMessage(Packet packet) {
        String text = packet.status != 0 ? packet.readString() : null;
        notifyListener(packet, text);
    }

    /**
     * The old leader is fetched before the new id is read so both can be named. The flags are
     * swapped and the hero's own id is shown as "you". Status 0 reads "X handed leadership to Y";
     * any other status reads "Y is now leader".
     */
    private void handleLeaderChange(Packet packet) {
        TeamMember oldLeader = TeamManager.getInstance().getLeader();
        int newLeaderId = packet.readInt();
        TeamMember newLeader = TeamManager.getInstance().findMember(newLeaderId);

        oldLeader.leaderFlag = 0;
        newLeader.leaderFlag = 1;

        StringBuffer buf = new StringBuffer();
        int selfId = Hero.getInstance().info.id;

        if (packet.getStatus() == 0) {
            buf.append(oldLeader.id == selfId ? "你" : oldLeader.name);
            buf.append("将队长委任给了");
            buf.append(newLeader.id == selfId ? "你" : newLeader.name);
        } else {
            buf.append(newLeader.id == selfId ? "你" : newLeader.name);
            buf.append("现在是队长。");
        }

        refreshTeamDisplay();
        ScrollTicker.getInstance().add(buf.toString());
    }

    /**
     * Same rule as handleTeamMessage: text only when the status is non-zero.
     */
    private void forwardOptionalString(Packet packet) {
        String text = packet.status != 0 ? packet.readString() : null;
        notifyListener(packet, text);
    }

    /**
     * The member is looked up before removal so the name stays usable. A non-zero status resets
     * the whole team. isSelfLeader is checked after the roster changes, and the message says
     * whether the hero, the hero as leader, or someone else did the kicking.
     */
    private void handleMemberKick(Packet packet) {
        int memberId = packet.readInt();
        TeamMember member = TeamManager.getInstance().findMember(memberId);

        if (packet.getStatus() != 0) {
            TeamManager.getInstance().reset();
        } else {
            TeamManager.getInstance().removeMember(memberId);
        }

        refreshTeamDisplay();

        StringBuffer buf = new StringBuffer();
        if (member.id == Hero.getInstance().info.id) {
            buf.append("你被踢出了队伍");
        } else if (TeamManager.getInstance().isSelfLeader()) {
            buf.append("你将[");
            buf.append(member.name);
            buf.append("]踢出了队伍。");
        } else {
            buf.append("[");
            buf.append(member.name);
            buf.append("]被踢出了队伍。");
        }

        ScrollTicker.getInstance().add(buf.toString());
    }

    /**
     * Status 0 stores a new distribution byte and reports null. Any other status reports an error
     * string.
     */
    private void handleTeamMode(Packet packet) {
        String text = null;
        if (packet.getStatus() == 0) {
            TeamManager.getInstance().distribution = packet.readByte();
        } else {
            text = packet.readString();
        }
        notifyListener(packet, text);
    }

    private void handleTeamSignal(Packet packet) {
        String text = packet.readString();
        notifyListener(packet, text);
    }

    /**
     * Adds a chat-log record with quality 1, level 0 and type 7 carrying the received name.
     */
    private void handleTeamChat(Packet packet) {
        String name = packet.readString();

        ItemDef record = new ItemDef();
        record.qualityCode = 1;
        record.name = name;
        record.level = 0;
        record.typeCode = 7;

        ChatLog.getInstance().records.add(record);
    }

    /**
     * Reads text only for a positive status. Zero or a negative status reports null without
     * reading.
     */
    private void handleOptionalString(Packet packet) {
        Object text = packet.getStatus() > 0 ? packet.readString() : null;
        notifyListener(packet, text);
    }

    private void handleTeamMessage2(Packet packet) {
        String text = packet.readString();
        ScrollTicker.getInstance().add(text);
    }

    /**
     * The value travels as the packet status and there is no payload.
     */
    public void sendTeamByte(byte value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 9, (byte) 4));
        packet.setStatus(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Sends the int as the only payload.
     */
    public void sendTeamInt(int value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 9, (byte) 0));
        packet.writeInt(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Replaces any listener still waiting for a reply.
     */
    public void setListener(Listener newListener) {
        listener = newListener;
    }

    /**
     * Opcodes not listed are ignored.
     */
    public void dispatch(Packet packet) {
        switch (packet.getOpcode()) {
            case 3:
                handleTeamCreate(packet);
                break;
            case 9:
                handleTeamJoin(packet);
                break;
            case 99:
                handleTeamEnterSelf(packet);
                break;
            case 17:
                setMemberName(packet);
                break;
            case 7:
                showTeamMessage(packet);
                break;
            case 85:
                handleTeamChat(packet);
                break;
            case 19:
                setMemberLevel(packet);
                break;
            case 5:
                forwardString(packet);
                break;
            case 1:
                handleStringReply(packet);
                break;
            case 87:
                handleOptionalString(packet);
                break;
            case 37:
                handleTeamSync(packet);
                break;
            case 81:
                handleTeamNotice(packet);
                break;
            case 97:
                updateMemberInfo(packet);
                break;
            case 21:
                handleTeamLeave(packet);
                break;
            case 103:
                handleTeamMode(packet);
                break;
            case 23:
                handleTeamMessage(packet);
                break;
            case 25:
                handleLeaderChange(packet);
                break;
            case 33:
                forwardOptionalString(packet);
                break;
            case 35:
                handleMemberKick(packet);
                break;
            case 101:
                handleTeamEnterSelf2(packet);
                break;
            case 83:
                handleTeamSignal(packet);
                break;
            case 89:
                handleTeamMessage2(packet);
                break;
        }
    }

    /**
     * Sends a header-only request.
     */
    public void sendTeamQuery() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 9, (byte) 98));
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The byte travels in the status field, as in sendTeamByte.
     */
    public void sendTeamByteQuery(byte value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 9, (byte) 102));
        packet.setStatus(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendTeamIntQuery(int value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 9, (byte) 22));
        packet.writeInt(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Sends a header-only request.
     */
    public void sendTeamLeaveQuery() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 9, (byte) 20));
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The byte travels in the status field.
     */
    public void sendTeamByteAction(byte value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 9, (byte) 86));
        packet.setStatus(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendTeamIntAction(int value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 9, (byte) 32));
        packet.writeInt(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Sends the int as the sole payload under its own sub-code.
     */
    public void sendTeamIntRequest(int value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 9, (byte) 82));
        packet.writeInt(value);
        PacketWriter.getInstance().enqueue(packet);
    }
}
