// Stand-in for the game's server, part of it: the map, its objects and the field (modules 88 and 115).
package standin.server;

import java.io.IOException;

class Scene extends Module {
	Scene(GameServer server) {
		super(server);
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		// MapInfo.read: origin, difficulty, map id, map file, name, hint, kind, levels, seed, no
		// icon, five empty counts (spawns, avatars, tiles, monsters, npcs), the map's music track
		c.send(0x5801, 0, new Body().s(Resources.ORIGIN_X).s(Resources.ORIGIN_Y).b(0).s(Resources.MAP_ID)
				.str(Resources.MAP).str(Resources.MAP_TITLE).str("Stand-in server map").b(0).b(1).b(100)
				.i(0).s(0).bytes(new byte[5]).str("map1.mp3"));
		c.send(0x0403, 0, new Body().b(0));
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0x5816:
			// the play timer's two digits, no hint, then the players who stand near the hero
			c.send(0x5817, 0, new Body().b(0).b(0).b(0).bytes(server.module(Social.class).nearby(c.role)));
			return true;
		case 0x5826:
			c.send(0x5826, 0, null);
			return true;
		default:
			return false;
		}
	}
}
