// Stand-in for the game's server: the base of its module groups, each answering its own requests.
package standin.server;

import java.io.IOException;

abstract class Module {
	final GameServer server;

	Module(GameServer server) {
		this.server = server;
	}

	/** Answers the request if it belongs to this group; says whether it did. */
	abstract boolean handle(Connection c, int command, int status, Request r) throws IOException;

	/** What this group pushes when the role enters the world, after 0x0019. */
	void enter(Connection c, Role role) throws IOException {
	}
}
