// Stand-in for the game's server, part of it: camp and rankings (module 2), arena, camp war and Hero Valley (module 22), and the bounty board (module 17).
package standin.server;

import java.io.IOException;

class CampBounty extends Module {
	CampBounty(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		return false;
	}
}
