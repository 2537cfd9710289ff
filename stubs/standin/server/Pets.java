// Stand-in for the game's server, part of it: pets (module 15).
package standin.server;

import java.io.IOException;

class Pets extends Module {
	Pets(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		return false;
	}
}
