// Stand-in for the game's server, part of it: NPC services: shop, sale, storage, repair, gifts and codes (module 5), and the consignment market (module 14).
package standin.server;

import java.io.IOException;

class NpcServices extends Module {
	NpcServices(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0x0528:
			// 查看帮助 (5/40): the camp war's and the bounty board's are the camp group's
			return server.module(CampBounty.class).help(c, r);
		case 0x0544:
			return server.module(CampBounty.class).startBattle(c);
		default:
			return false;
		}
	}
}
