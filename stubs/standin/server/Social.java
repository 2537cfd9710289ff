// Stand-in for the game's server, part of it: chat (module -18), friends (13), team (9), trade (11), viewing a player (2/6), and the second player that the stand-in plays.
package standin.server;

import java.io.IOException;

class Social extends Module {
	/** The second player: a role that the stand-in plays itself, standing near the hero. */
	final Role other = new Role();

	Social(GameServer server) {
		super(server);
		other.id = 2001;
		other.name = "林风";
		other.job = 2;
		other.hair = 3;
		other.level = 12;
	}

	/** Member.read: id, name, name flag, job, level, camp, state (0 free), appearance mode, no appearance (type, 8 empty slots). */
	private Body member(Body b, Role role) {
		return b.i(role.id).str(role.name).b(0).b(role.job).b(role.level).b(0).b(0).b(0).bytes(new byte[9]);
	}

	/** The other players on the hero's map, as 0x5817 lists them (a short count, then each Npc.read). */
	byte[] nearby(Role role) {
		// Npc.read: flags, x and y in pixels (three tiles right of where the hero enters), facing, relation
		return member(new Body().s(1).b(0).s(Resources.ORIGIN_X + 48).s(Resources.ORIGIN_Y).b(0).b(0), other)
				.toBytes();
	}

	/** The role of the given id: the second player or one of the account's roles, or null. */
	private Role find(int id) {
		return id == other.id ? other : server.findRole(id);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0x5814:
			// 附近 (GameMessageHandler.handleMemberList): a short count, then per player a kind,
			// a layer and Member.read
			c.send(0x5815, 0, member(new Body().s(1).b(0).b(0), other));
			return true;
		case 0x0206:
			view(c, status, r);
			return true;
		case 0xEE02:
			chat(c, status, r);
			return true;
		default:
			return false;
		}
	}

	/**
	 * 查看 (GameStateHandler.handleDialog, status as asked): a byte, 1 (he exists) or 0 (the client
	 * says he is gone), then RoleInfo and PlayerStats as in 0x0019, his title, his appearance (type,
	 * 8 empty slots) and his worn items (EquipSlots.readSlots: none, no slot ids).
	 */
	private void view(Connection c, int status, Request r) throws IOException {
		r.b();
		Role role = find(r.i());
		if (role == null) {
			c.send(0x0207, status, new Body().b(0).b(0));
			return;
		}
		c.send(0x0207, status, new Body().b(0).b(1).i(role.id).str(role.name).b(role.gender).b(role.hair).b(0)
				.b(0).b(role.level).b(1).str("").b(0).b(role.job).i(role.exp).i(100).i(role.hp).s(0).i(role.mp)
				.s(0).i(10).i(10).i(0).i(0).s(0).s(0).s(0).s(0).i(0).i(0).b(0).i(100).i(100).i(100).s(0).s(0)
				.b(role.job).b(1).bytes(new byte[139]).str("").bytes(new byte[9]).b(0).b(0));
	}

	/**
	 * Chat (-18/2): status 3 is a whisper (channel, text, target id, target name), any other
	 * status the tab the line is said in (a type byte, the text). 0xEE04 answers the sender
	 * (status 0, or a text the client shows); each line reaches the chat log through 0xEE05.
	 */
	private void chat(Connection c, int status, Request r) throws IOException {
		r.b();
		String text = r.str();
		if (status != 3) {
			c.send(0xEE04, 0, null);
			line(c, status, c.role, text);
			return;
		}
		r.i();
		String to = r.str();
		if (!to.equals(other.name)) {
			c.send(0xEE04, 1, new Body().str("玩家" + to + "不在线。"));
			return;
		}
		c.send(0xEE04, 0, null);
		line(c, 3, c.role, text);
		line(c, 3, other, "你好，" + c.role.name + "。你说的是“" + text + "”。");
	}

	/**
	 * SocialHandler.handleMessageEntry: channel (the chat tab), rank, sender id, the text, the
	 * line as shown (RichText: the sender's name is a gold link of type 99 holding his id), colour.
	 */
	private void line(Connection c, int channel, Role from, String text) throws IOException {
		c.send(0xEE05, 0, new Body().b(channel).b(0).i(from.id).str(text)
				.str("<ID=" + (99 << 24 | 0xFFCC00) + "|" + from.id + "|" + from.name + ">：" + text).i(0xFFFFFF));
	}
}
