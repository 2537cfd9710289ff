// Stand-in for the game's server, part of it: crafting and item modification (module 20).
package standin.server;

import java.io.IOException;

class Craft extends Module {
	Craft(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		return false;
	}
}
