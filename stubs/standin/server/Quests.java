// Stand-in for the game's server, part of it: quests and activities (modules 7 and 23).
package standin.server;

import java.io.IOException;

class Quests extends Module {
	Quests(GameServer server) {
		super(server);
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		// TaskManager.load: one group (kind 0) of one step: id, target, amount (shown as its
		// level), kind 1 (done: no condition), auto-start 1 (a tap offers the route), note, order
		c.send(0x0701, 0, new Body().b(1).b(0).b(1).i(1).str("Stand-in quest").i(1).b(1).b(1).str("").s(0));
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		return false;
	}
}
