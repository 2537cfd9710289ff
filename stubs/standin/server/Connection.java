// Stand-in for the game's server: one client connection, its framing, the replies on the way into the world, and the
// module groups that answer the rest.
package standin.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

class Connection implements Runnable {
	/** Handed out in 0xAA07 as the command id of the session packet; the client sends it before 0x0010. */
	static final int SESSION_COMMAND = 0x0012;
	static final int SERVER_ID = 1;
	static final int SESSION_KEY = 7;
	/** RoleSelectScreen has five slots. */
	static final int MAX_ROLES = 5;

	private final GameServer server;
	private final Socket socket;
	private OutputStream out;
	/** The role in the world on this connection, or null. */
	Role role;

	Connection(GameServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new BufferedOutputStream(socket.getOutputStream());
			byte[] head = new byte[15];
			while (true) {
				in.readFully(head);
				Request h = new Request(head);
				int command = h.s() & 0xFFFF;
				int length = h.i();
				int sequence = h.i();
				byte[] data = new byte[length];
				in.readFully(data);
				GameServer.log(String.format("recv 0x%04X st=%d len=%d", command, head[12], length));
				handle(command, sequence, head[12], new Request(data));
			}
		} catch (EOFException e) {
			GameServer.log("connection closed by the client");
		} catch (IOException e) {
			GameServer.log("connection ended: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
			server.closed(socket);
		}
	}

	private void handle(int command, int sequence, int status, Request r) throws IOException {
		switch (command) {
		case 0xAA00:
			// no notices, the service page LoginScreen2 opens, no forum host, no time
			send(0xAA01, 0, new Body().b(0).str(Mall.SERVICE_PAGE).str("").str(""));
			break;
		case 0xAA18:
			// Status 1 opens the server list (0 and 11 are ignored by the client).
			send(0xAA05, 1, serverForm());
			break;
		case 0xAA06:
			send(0xAA07, 0, new Body().i(r.i()).str(GameServer.HOST).i(server.getPort())
					.s(SESSION_COMMAND).b(0).i(SESSION_KEY).str("standin"));
			break;
		case 0xAA02:
		case 0xAA04:
			// the account screens' register and sign-in, before any role is in the world
			server.module(Mall.class).handle(this, command, status, r);
			break;
		case 0xFF00:
			send(0xFF01, 0, null);
			break;
		case SESSION_COMMAND:
		case 0x00F2:
			break;
		case 0x0010:
			send(0x0011, 0, null);
			sendRoles();
			break;
		case 0x0014:
			sendRoles();
			break;
		case 0x0016:
			createRole(r);
			break;
		case 0x0024:
			server.deleteRole(r.i());
			send(0x0025, 0, null);
			break;
		case 0x0018:
			enter(sequence);
			break;
		case 0xFF02:
			download(r);
			break;
		default:
			for (Module m : server.modules) {
				if (m.handle(this, command, status, r)) {
					return;
				}
			}
			GameServer.log(String.format("  0x%04X not answered", command));
		}
	}

	/** ServerMessageHandler.handleServerForm: a skipped byte, then one group holding the one server. */
	static Body serverForm() {
		return new Body().b(0).b(1).str("Stand-in").b(1).i(SERVER_ID).str("Stand-in " + GameServer.HOST).b(0);
	}

	private void createRole(Request r) throws IOException {
		String name = r.str();
		r.b();
		byte job = (byte) r.b();
		byte hair = (byte) r.b();
		byte gender = (byte) r.b();
		if (server.roles.size() >= MAX_ROLES) {
			send(0x0017, 4, null);
			return;
		}
		server.createRole(name, job, hair, gender);
		send(0x0017, 0, null);
		sendRoles();
	}

	private void sendRoles() throws IOException {
		Body b = new Body().b(4);
		for (int job = 1; job <= 4; job++) {
			b.str("Stand-in description of job " + job + ".");
		}
		synchronized (server.roles) {
			b.b(server.roles.size());
			for (Role role : server.roles) {
				// RoleDetail: id, faction, rank (= job), title, vip (= hair), gender, level, name, map
				b.i(role.id).b(role.camp).b(role.job).str("").b(role.hair).b(role.gender).b(1)
						.str(role.name).str(Resources.MAP_TITLE);
				// RoleAppearance: type, then 8 empty slots
				b.bytes(new byte[9]);
			}
		}
		send(0x0015, 0, b);
	}

	private void enter(int roleId) throws IOException {
		Role role = server.findRole(roleId);
		if (role == null) {
			send(0x0019, 1, null);
			return;
		}
		send(0x0019, 0, info(role));
		// GameConfig.load, which the main scene's HUD reads: the chat group (counts, names shown,
		// channels shown), the prompt group (invites by hand, mini map, shadows, timer and hints
		// on), the six key shortcuts, the chat colours, mode 0
		send(0x0217, 0, new Body().bytes(new byte[] { 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1,
				0, 1, 2, 3, 4, 5 }).bytes(server.module(Social.class).colours(role)).b(0));
		this.role = role;
		for (Module m : server.modules) {
			m.enter(this, role);
		}
	}

	/** The role as 0x0019 carries it, and 0x0201 (GameStateHandler.handleLogin) on coming back to life. */
	static Body info(Role role) {
		// RoleInfo.readFields: id, name, sex, job (= head/hair 1..8), country, vip, level, online,
		// title, title count, rank (= job 1..4), exp, maxExp, hp, strength, mp, agility, attack,
		// defense, hit, dodge, 4 resistances, money (the 活力 that the craft and breeding screens show),
		// gold, pk mode
		Body b = new Body().i(role.id).str(role.name).b(role.gender).b(role.hair).b(role.camp).b(0).b(1).b(1)
				.str(role.title).b(0).b(role.job).i(0).i(100).i(100).s(0).i(100).s(0).i(10).i(10).i(0).i(0)
				.s(0).s(0).s(0).s(0).i(role.vigour).i(0).b(0);
		// PlayerStats.loadFromReader, 157 bytes: three base ints (the first, 100, is the damage of
		// the field fight's Combat.applyAttack), two rates, rank, online, then 139 bytes: the two
		// damage ranges (8..12), mode, three values, the hit chance in 1/10000 (fireResist,
		// Combat.rollCounter), zeros, then the activated talent, qingGong and the dual talent
		return b.i(100).i(100).i(100).s(0).s(0).b(role.job).b(1).i(8).i(12).i(0).i(0).b(0).i(0).i(0).s(0)
				.i(0).s(9000).bytes(new byte[103]).b(role.talent).b(0).b(role.dual ? 1 : 0);
	}

	private void download(Request r) throws IOException {
		r.b();
		int count = r.b() & 0xFF;
		for (int k = 0; k < count; k++) {
			int id = r.s();
			int type = r.b();
			String name = r.str();
			byte[] data = server.resources.get(type, name);
			GameServer.log("  resource " + type + "_" + name + " (" + data.length + " bytes)");
			send(0xFF03, 0, new Body().b(1).s(id).i(data.length).bytes(data));
		}
	}

	synchronized void send(int command, int status, Body body) throws IOException {
		byte[] data = body == null ? new byte[0] : body.toBytes();
		out.write(new Body().s(command).i(data.length).i(0).b(1).b(0).b(status).b(0).b(5).toBytes());
		out.write(data);
		out.flush();
		GameServer.log(String.format("send 0x%04X st=%d len=%d", command, status, data.length));
	}
}
