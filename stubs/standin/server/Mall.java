// Stand-in for the game's server, part of it: the mall (module 12), the VIP panel (module 2), recharge (module 18) and the account requests (module -86).
package standin.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class Mall extends Module {
	/** The service page that LoginScreen2's button opens (0xAA01's session id field). */
	static final String SERVICE_PAGE = "http://127.0.0.1/standin-service";
	/**
	 * What every role has recharged: nothing is ever paid here, so it stays 0 (VIP 0, below the
	 * level that VipDialog asks of its four remote services); only a test sets it.
	 */
	static int recharged;

	/** The mall's six tabs (热销, 辅助, 强化, 装备, 技能, 宠物): the catalogue keys of their goods. */
	private static final String[][] GOODS = { { "hp2", "box2" }, { "hp1", "mp1" },
			{ "ruby", "sapphire", "crystal", "stone", "scroll", "refine", "setstone" },
			{ "helm2", "sword2" }, { "book1", "book2" }, { "charm1", "charm2" } };
	/** Each good's price in gold tickets and in gold (0: not sold for that one), as GOODS lists them. */
	private static final int[][][] PRICES = { { { 5, 10 }, { 0, 40 } }, { { 2, 0 }, { 0, 5 } },
			{ { 20, 30 }, { 0, 30 }, { 3, 0 }, { 2, 0 }, { 5, 0 }, { 2, 0 }, { 5, 0 } }, { { 0, 60 }, { 80, 150 } },
			{ { 0, 50 }, { 30, 0 } },
			{ { 0, 20 }, { 10, 0 } } };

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
		case 0x0C04:
			mall(c);
			return true;
		case 0x0C06:
			buy(c, r);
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
	 * InventoryHandler: the label ShopScreen2 shows (0x0C01), then the six tabs (0x0C05): the tab,
	 * its goods (SlotData2.load: the item, its place in the tab as kind, the prices in tickets
	 * and gold as was and now, no bonus points).
	 */
	private void mall(Connection c) throws IOException {
		c.send(0x0C01, 0, new Body().str("商城的物品可以用金票或金币购买。"));
		Body b = new Body().b(GOODS.length);
		for (int tab = 0; tab < GOODS.length; tab++) {
			b.b(tab).s(GOODS[tab].length);
			for (int k = 0; k < GOODS[tab].length; k++) {
				int[] price = PRICES[tab][k];
				Item.of(GOODS[tab][k], 1).write(b).b(k).s(price[0]).s(price[0]).s(price[1]).s(price[1]).i(0);
			}
		}
		c.send(0x0C05, 0, b);
	}

	/**
	 * InventoryHandler.sendSlotSelection: tab, kind (the place in the tab), count, pay type (2
	 * tickets, 3 gold, Role's indexes). The item goes into the bag and the price is taken; the
	 * answer (0x0C07: status, text) shows in ShopItemScreen, which offers to recharge when a
	 * refusal says 没有.
	 */
	private void buy(Connection c, Request r) throws IOException {
		int tab = r.b();
		int k = r.b();
		int count = r.b();
		int currency = r.b();
		int price = PRICES[tab][k][currency == Role.TICKETS ? 0 : 1] * count;
		String refusal = currency == Role.TICKETS ? "您没有足够的金票。" : "您没有足够的金币。";
		if (c.role.money[currency] < price) {
			c.send(0x0C07, 1, new Body().str(refusal));
		} else if (!Items.give(c, Item.of(GOODS[tab][k], count))) {
			c.send(0x0C07, 1, new Body().str(Items.BAG_FULL));
		} else {
			Items.pay(c, currency, price);
			c.send(0x0C07, 0, new Body().str("购买成功"));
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
		Body b = new Body().b(recharged / 100).i(recharged);
		for (int level = 1; level <= 9; level++) {
			b.i(level * 100);
		}
		for (int level = 1; level <= 9; level++) {
			b.str("Stand-in privileges of VIP" + level + ".");
		}
		c.send(0x0261, 0, b);
	}
}
