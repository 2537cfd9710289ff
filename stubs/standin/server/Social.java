// Stand-in for the game's server, part of it: chat (module -18), friends (13), team (9), trade (11), viewing a player (2/6), and the second player that the stand-in plays.
package standin.server;

import java.io.IOException;

class Social extends Module {
	Social(GameServer server) {
		super(server);
	}

	/** The other players on the hero's map, as 0x5817 lists them (a short count, then each Npc.read). */
	byte[] nearby(Role role) {
		return new Body().s(0).toBytes();
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		return false;
	}
}
