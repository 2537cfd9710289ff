// Stand-in for the game's server, part of it: the turn-based battle and player challenges (module 16).
package standin.server;

import java.io.IOException;

class Battle extends Module {
	Battle(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		return false;
	}
}
