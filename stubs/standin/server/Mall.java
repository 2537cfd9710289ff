// Stand-in for the game's server, part of it: the mall (module 12), the VIP panel (module 2), recharge (module 18) and the account requests (module -86).
package standin.server;

import java.io.IOException;

class Mall extends Module {
	Mall(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0x0260:
			vip(c);
			return true;
		case 0x1204:
			// PayManager: pay type 0 (pay at once, no confirm dialog); RechargeScreen's title and
			// text (RichText: not empty), sale text; a made-up order id, extra data, channel code
			c.send(0x1205, 0, new Body().b(0).str("Stand-in recharge").str("Nothing is charged here.").str("")
					.str("standin-" + System.nanoTime()).str("").str(""));
			return true;
		default:
			return false;
		}
	}

	/** VipDialog: level 0, total 0, the nine VIP thresholds, the nine privilege texts. */
	private void vip(Connection c) throws IOException {
		Body b = new Body().b(0).i(0);
		for (int level = 1; level <= 9; level++) {
			b.i(level * 100);
		}
		for (int level = 1; level <= 9; level++) {
			b.str("Stand-in privileges of VIP" + level + ".");
		}
		c.send(0x0261, 0, b);
	}
}
