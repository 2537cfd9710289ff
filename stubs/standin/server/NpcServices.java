// Stand-in for the game's server, part of it: NPC services: shop, sale, storage, repair, gifts and codes (module 5), and the consignment market (module 14).
package standin.server;

import java.io.IOException;

class NpcServices extends Module {
	NpcServices(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		return false;
	}
}
