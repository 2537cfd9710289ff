// Stand-in for the game's server, part of it: the mall (module 12), the VIP panel (module 2), recharge (module 18) and the account requests (module -86).
package standin.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class Mall extends Module {
	/** The service page that LoginScreen2's button opens (0xAA01's session id field). */
	static final String SERVICE_PAGE = "http://127.0.0.1/standin-service";
	/**
	 * What every role has recharged: nothing is ever paid here, so it stays at VIP 4, the level
	 * that VipDialog asks of its four remote services.
	 */
	static final int RECHARGED = 450;

	/** The accounts of LoginScreen2 and RegisterScreen, by name: their passwords. */
	private final Map<String, String> accounts = new HashMap<String, String>();

	Mall(GameServer server) {
		super(server);
		accounts.put("standin", "123456");
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0xAA04:
			login(c, r);
			return true;
		case 0xAA02:
			register(c, r);
			return true;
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

	/**
	 * ServerMessageHandler.sendAccountRequest: password, account, ... Status 1 with the server
	 * form opens the server list; 4 (an empty field) and 5 (no such account or a wrong password)
	 * are LoginScreen2.showError's texts.
	 */
	private void login(Connection c, Request r) throws IOException {
		String password = r.str();
		String account = r.str();
		synchronized (accounts) {
			if (account.isEmpty() || password.isEmpty()) {
				c.send(0xAA05, 4, null);
			} else if (!password.equals(accounts.get(account))) {
				c.send(0xAA05, 5, null);
			} else {
				c.send(0xAA05, 1, Connection.serverForm());
			}
		}
	}

	/**
	 * ServerMessageHandler.sendRegister: password, account, ... Status 0 with the server form
	 * opens the server list; 3 and 4 (the account's or the password's form) and 6 (a taken name)
	 * are handleRegisterResult's texts.
	 */
	private void register(Connection c, Request r) throws IOException {
		String password = r.str();
		String account = r.str();
		synchronized (accounts) {
			if (!account.matches("[0-9A-Za-z]{3,11}")) {
				c.send(0xAA03, 3, null);
			} else if (!password.matches("[0-9A-Za-z]{6,8}")) {
				c.send(0xAA03, 4, null);
			} else if (accounts.containsKey(account)) {
				c.send(0xAA03, 6, null);
			} else {
				accounts.put(account, password);
				c.send(0xAA03, 0, Connection.serverForm());
			}
		}
	}

	/** VipDialog: level, total, the nine VIP thresholds, the nine privilege texts. */
	private void vip(Connection c) throws IOException {
		Body b = new Body().b(RECHARGED / 100).i(RECHARGED);
		for (int level = 1; level <= 9; level++) {
			b.i(level * 100);
		}
		for (int level = 1; level <= 9; level++) {
			b.str("Stand-in privileges of VIP" + level + ".");
		}
		c.send(0x0261, 0, b);
	}
}
