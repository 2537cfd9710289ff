// Stand-in for the game's server, part of it: the guild (module 19).
package standin.server;

import java.io.IOException;

class Guild extends Module {
	Guild(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		return false;
	}
}
