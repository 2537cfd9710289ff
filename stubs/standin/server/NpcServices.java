// Stand-in for the game's server, part of it: NPC services: shop, sale, storage, repair, gifts and codes (module 5), and the consignment market (module 14).
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NpcServices extends Module {
	/** The shop's goods (the shop NPC's, also the VIP panel's remote shop), priced in 魔币; a good's id is its place + 1. */
	static final String[] GOODS = { "hp1", "hp2", "mp1", "helm1", "boots1", "sword1", "plan1", "box1" };
	/** The points shop, one group: catalogue key and its price in 荣誉点数; a good's id is its place. */
	static final Object[][] POINT_GOODS = { { "helm2", 120 }, { "sapphire", 80 }, { "book2", 200 } };
	/** The 荣誉点数 a new role has to spend there. */
	static final int POINTS = 300;
	/** The room of each storage. */
	static final int ROOM = 40;
	/** The market's types (NodeTree): id, name, then for a subtype (id / 10 = its type) the item type and subtype (0: any). */
	static final Object[][] TYPES = { { 1, "装备" }, { 11, "武器", Item.WEAPON, 0 }, { 12, "防具", Item.ARMOUR, 0 },
			{ 13, "护符", Item.CHARM, 0 }, { 2, "药品" }, { 21, "生命药水", Item.POTION, Item.HP_POTION },
			{ 22, "法力药水", Item.POTION, Item.MP_POTION }, { 3, "其他" }, { 31, "宝石", Item.GEM, 0 },
			{ 32, "材料", Item.MATERIAL, 0 }, { 33, "图纸", Item.CRAFT, Item.BLUEPRINT } };
	/** What the second player has up for consignment when the market first opens: key, count, price in silver. */
	static final Object[][] LOTS = { { "sword2", 1, 800 }, { "helm2", 1, 350 }, { "hp2", 5, 200 }, { "ruby", 2, 300 } };
	/** The help texts of 5/40 by id: 1 the market, 2..8 the craft screens, 12 pets, 13 the camp war. */
	static final Map<Integer, String> HELP = new HashMap<Integer, String>();
	/** The gifts every role can claim once: id, name, text, then the items (key, count). */
	static final Object[][] GIFTS = { { 1, "新手礼包", "新手的见面礼: 小生命药水*5, 布靴。", "hp1", 5, "boots1", 1 },
			{ 2, "登录奖励", "感谢登录测试服务器: 魔晶*3。", "crystal", 3 } };
	/** The gift codes the stand-in knows (upper case; the client's hint says case does not matter): code, key, count. */
	static final Object[][] CODES = { { "STANDIN2024", "hp2", 5 }, { "NEWHERO", "charm2", 1 } };

	static {
		HELP.put(1, "寄卖: 把背包里的物品标价寄卖, 别的玩家买下后银币存入你的个人仓库; 购买页可按类型、成色和名字搜索。");
		HELP.put(2, "装备制作: 放入图纸和材料, 制作图纸上的装备。");
		HELP.put(3, "装备强化: 放入强化材料提升装备等级。");
		HELP.put(4, "装备附魔: 为装备随机附上魔法属性。");
		HELP.put(5, "装备升级: 用材料提升装备的品质。");
		HELP.put(6, "物品合成: 把低级材料合成高级材料。");
		HELP.put(7, "宝石精炼: 用宝石喂养宝石, 提升它的等级。");
		HELP.put(8, "装备套装化: 让装备获得套装属性。");
		HELP.put(12, "宠物: 宠物死亡后可在驯兽师处复活, 两只宠物可以繁殖出新宠物。");
		// the bounty board's rules and the camp war's help are the camp group's
		HELP.put(11, CampBounty.BOUNTY_RULES);
		HELP.put(13, CampBounty.WAR_HELP);
	}

	/** A storage: its silver and its items, each with its own id there. */
	static class Store {
		int silver;
		final List<Item> items = new ArrayList<Item>();
	}

	/** An item up for consignment: its id, seller, the item and its price in silver. */
	static class Lot {
		int id;
		Role seller;
		Item item;
		int price;
	}

	/** The storages: personal and guild ones by kind and role id, the account's one under "1". */
	private final Map<String, Store> stores = new HashMap<String, Store>();
	/** What went in and out of the guild storages, by role id. */
	private final Map<Integer, List<String>> records = new HashMap<Integer, List<String>>();
	/** The market, every role's consignments. */
	private final List<Lot> market = new ArrayList<Lot>();
	private boolean seeded;
	/** Per role: the 荣誉点数 left, the gifts claimed and the codes used. */
	private final Map<Integer, Integer> points = new HashMap<Integer, Integer>();
	private final Map<Integer, Set<Integer>> claimed = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, Set<String>> used = new HashMap<Integer, Set<String>>();
	/** The ids of stored and consigned items. */
	private int nextId = 1;

	NpcServices(GameServer server) {
		super(server);
	}

	@Override
	synchronized boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0x0500:
			shop(c);
			return true;
		case 0x0502:
			r.b();
			r.b();
			buy(c, r.s(), r.b());
			return true;
		case 0x0506:
			r.b();
			r.b();
			sell(c, r);
			return true;
		case 0x0508:
		case 0x0512:
			repair(c, command == 0x0512, status);
			return true;
		case 0x0514:
			open(c, r.b());
			return true;
		case 0x0516:
			r.b();
			r.b();
			withdraw(c, status, r);
			return true;
		case 0x0518:
			r.b();
			r.b();
			deposit(c, status, r);
			return true;
		case 0x0524:
		case 0x0526:
			r.b();
			r.b();
			silver(c, status, r.i(), command == 0x0526);
			return true;
		case 0x0528:
			// handleTypedMessage: the help's id (the kind the client shows), then the text
			int id = r.b();
			String help = HELP.get(id);
			c.send(0x0529, 0, new Body().b(id).str(help == null ? "暂无帮助。" : help));
			return true;
		case 0x0544:
			return server.module(CampBounty.class).startBattle(c);
		case 0x0534:
			gifts(c);
			return true;
		case 0x0536:
			gift(c, r.i());
			return true;
		case 0x0538:
			r.b();
			r.b();
			claim(c, r.i());
			return true;
		case 0x0540:
			pointShop(c);
			return true;
		case 0x0542:
			r.b();
			r.b();
			pointBuy(c, status, r.b(), r.s(), r.b());
			return true;
		case 0x0548:
			r.b();
			r.b();
			redeem(c, r.str());
			return true;
		case 0x1362:
			records(c, r.b());
			return true;
		case 0x0E00:
			types(c);
			return true;
		case 0x0E02:
			r.b();
			r.b();
			consign(c, r.s(), r.b(), r.i());
			return true;
		case 0x0E04:
			r.b();
			r.b();
			buyLot(c, r.i());
			return true;
		case 0x0E06:
			r.b();
			r.b();
			search(c, r.b(), r.b(), r.str(), r.b(), r.s(), r.b());
			return true;
		case 0x0E08:
			mine(c);
			return true;
		case 0x0E10:
			r.b();
			r.b();
			cancel(c, r.i());
			return true;
		default:
			return false;
		}
	}

	/** count of the stack as an item of its own: the stack itself when all of it goes. */
	private static Item part(Item item, int count) {
		if (count >= item.count) {
			return item;
		}
		Item part = Item.of(item.key, count);
		part.flags = item.flags;
		return part;
	}

	/** Takes count of the item out of the list (a bag or a storage) and returns it as an item of its own. */
	private static Item takeOut(List<Item> list, Item item, int count) {
		Item part = part(item, count);
		if (part == item) {
			list.remove(item);
		} else {
			item.count -= count;
		}
		return part;
	}

	private static Item find(List<Item> list, int id) {
		for (Item item : list) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/** 5/0 (购买物品): Inventory.readItems reads a kind, the count and each good (ItemShopScreen opens on 1281). */
	private void shop(Connection c) throws IOException {
		Body b = new Body().b(0).b(GOODS.length);
		for (int k = 0; k < GOODS.length; k++) {
			Item good = Item.of(GOODS[k], 1);
			good.id = k + 1;
			good.write(b);
		}
		c.send(0x0501, 0, b);
	}

	/**
	 * 5/2 (confirm 406): the goods go into the bag for their price in 魔币; delegateToPanel adds
	 * the ItemSlot to the bag (status 0, "购买成功") or shows the refusal.
	 */
	private void buy(Connection c, int id, int count) throws IOException {
		Role role = c.role;
		if (id < 1 || id > GOODS.length || count < 1) {
			c.send(0x0503, 1, new Body().str("没有这件商品。"));
			return;
		}
		Item item = Item.of(GOODS[id - 1], count);
		if (role.money[Role.COINS] < item.price * count) {
			c.send(0x0503, 1, new Body().str("魔币不足"));
		} else if (!role.put(item)) {
			c.send(0x0503, 1, new Body().str(Items.BAG_FULL));
		} else {
			Items.pay(c, Role.COINS, item.price * count);
			c.send(0x0503, 0, item.write(new Body()));
		}
	}

	/**
	 * 5/6: with -1, the bag items listed (id, amount), else all the unworn equipment of that
	 * colour (BagScreen2's 成色). Each sells for a third of its price in 魔币 (商人收购价);
	 * handleDungeonInfo takes what was sold out of the bag: count, then id, kind 0, amount.
	 */
	private void sell(Connection c, Request r) throws IOException {
		Role role = c.role;
		List<Item> sold = new ArrayList<Item>();
		List<Integer> amounts = new ArrayList<Integer>();
		int quality = r.b();
		if (quality == -1) {
			for (int n = r.s(); n > 0; n--) {
				Item item = role.item(r.s());
				int count = r.b();
				// flag 2: 无法出售
				if (item != null && count > 0 && count <= item.count && (item.flags & 2) == 0) {
					sold.add(item);
					amounts.add(count);
				}
			}
		} else {
			for (Item item : role.bag) {
				if (item.equipment() && item.grade == quality) {
					sold.add(item);
					amounts.add(item.count);
				}
			}
		}
		int money = 0;
		Body b = new Body().s(sold.size());
		for (int k = 0; k < sold.size(); k++) {
			Item item = sold.get(k);
			money += item.price / 3 * amounts.get(k);
			b.s(item.id).b(0).b(amounts.get(k));
			takeOut(role.bag, item, amounts.get(k));
		}
		Items.earn(c, Role.COINS, money);
		c.send(0x0507, 0, b);
	}

	/**
	 * 5/8 asks what repairing costs (status 0 worn, 1 bag, 2 both: the VIP panel and the NPC send
	 * 2): handleItemStockUpdate gives GameContext the text, whose status 0..2 makes it a choice
	 * sent back as 5/18 with that status, and 3 a plain notice. 5/18 repairs for the 魔币 (one a
	 * point): handleItemUse reads the worn items' equip types and the bag items' ids.
	 */
	private void repair(Connection c, boolean confirmed, int kind) throws IOException {
		Role role = c.role;
		List<Item> worn = new ArrayList<Item>();
		List<Item> bag = new ArrayList<Item>();
		int cost = 0;
		for (Item item : role.worn) {
			if (kind != 1 && item != null && item.durability < 100) {
				worn.add(item);
				cost += 100 - item.durability;
			}
		}
		for (Item item : role.bag) {
			if (kind != 0 && item.equipment() && item.durability < 100) {
				bag.add(item);
				cost += 100 - item.durability;
			}
		}
		if (!confirmed) {
			if (cost == 0) {
				c.send(0x0509, 3, new Body().str("你的装备不需要修理。"));
			} else {
				c.send(0x0509, kind, new Body().str("修理" + (worn.size() + bag.size()) + "件装备需要" + cost + "魔币, 确定修理吗?"));
			}
			return;
		}
		if (!Items.pay(c, Role.COINS, cost)) {
			c.send(0x0513, 1, new Body().str("魔币不足"));
			return;
		}
		Body b = new Body().b(worn.size());
		for (Item item : worn) {
			item.durability = 100;
			b.b(item.slot);
		}
		b.s(bag.size());
		for (Item item : bag) {
			item.durability = 100;
			b.s(item.id);
		}
		c.send(0x0513, 0, b);
	}

	/** The storage of the kind (0 personal, 1 account, 2 guild) that the role uses. */
	private Store store(Role role, int kind) {
		String key = kind == 1 ? "1" : kind + ":" + role.id;
		Store store = stores.get(key);
		if (store == null) {
			store = new Store();
			stores.put(key, store);
		}
		return store;
	}

	private void record(Role role, int kind, String text) {
		if (kind != 2) {
			return;
		}
		List<String> list = records.get(role.id);
		if (list == null) {
			list = new ArrayList<String>();
			records.put(role.id, list);
		}
		list.add(role.name + text);
	}

	/** 5/20 (kind, x, y): EquipmentList.load reads the silver, the room, the count and the items. */
	private void open(Connection c, int kind) throws IOException {
		Store store = store(c.role, kind);
		Body b = new Body().i(store.silver).s(ROOM).s(store.items.size());
		for (Item item : store.items) {
			item.write(b);
		}
		c.send(0x0515, 0, b);
	}

	/**
	 * 5/22 (status the kind): storage items (id, amount) back to the bag. handleBoxResult reads
	 * the count, then each id and kind, 0 followed by the ItemSlot the bag gets (its id there, the
	 * amount moved), 1 when the bag had no room.
	 */
	private void withdraw(Connection c, int kind, Request r) throws IOException {
		Role role = c.role;
		Store store = store(role, kind);
		Body b = new Body();
		int n = r.s();
		b.s(n);
		for (; n > 0; n--) {
			int id = r.s();
			int count = r.b();
			Item item = find(store.items, id);
			b.s(id);
			if (item == null || count < 1 || count > item.count) {
				b.b(2);
				continue;
			}
			Item part = part(item, count);
			if (!role.put(part)) {
				b.b(1);
				continue;
			}
			takeOut(store.items, item, count);
			record(role, kind, " 取出 " + part.name + "*" + count);
			part.write(b.b(0));
		}
		c.send(0x0517, 0, b);
	}

	/**
	 * 5/24 (status the kind): bag items (id, amount) into the storage. handleSlotUpdate reads the
	 * count, then each id and result (DepositScreen's texts: 0 stored, with the amount the bag
	 * loses, 1 no such item, 2 storage full, 4 bound: the account and guild storages take none).
	 */
	private void deposit(Connection c, int kind, Request r) throws IOException {
		Role role = c.role;
		Store store = store(role, kind);
		Body b = new Body();
		int n = r.s();
		b.s(n);
		for (; n > 0; n--) {
			int id = r.s();
			int count = r.b();
			Item item = role.item(id);
			b.s(id);
			if (item == null || count < 1 || count > item.count) {
				b.b(1);
			} else if (kind != 0 && (item.flags & Item.BOUND) == Item.BOUND) {
				b.b(4);
			} else if (store.items.size() >= ROOM) {
				b.b(2);
			} else {
				Item part = takeOut(role.bag, item, count);
				part.id = nextId++;
				store.items.add(part);
				record(role, kind, " 存入 " + part.name + "*" + count);
				b.b(0).b(count);
			}
		}
		c.send(0x0519, 0, b);
	}

	/**
	 * 5/36 takes silver out of the storage (handleIntValue: status 0 and the amount, which
	 * BagScreen takes off the shown balance, or the refusal); 5/38 puts it in (handleText, the
	 * text DepositScreen shows).
	 */
	private void silver(Connection c, int kind, int amount, boolean in) throws IOException {
		Role role = c.role;
		Store store = store(role, kind);
		if (in) {
			if (amount <= 0) {
				c.send(0x0527, 1, new Body().str("请输入存入的数量。"));
			} else if (!Items.pay(c, Role.SILVER, amount)) {
				c.send(0x0527, 1, new Body().str(Items.NO_MONEY));
			} else {
				store.silver += amount;
				record(role, kind, " 存入 " + amount + "银");
				c.send(0x0527, 0, new Body().str("成功存入" + amount + "银"));
			}
		} else if (amount <= 0 || amount > store.silver) {
			c.send(0x0525, 1, new Body().str("仓库里没有这么多银币。"));
		} else {
			store.silver -= amount;
			Items.earn(c, Role.SILVER, amount);
			record(role, kind, " 取出 " + amount + "银");
			c.send(0x0525, 0, new Body().i(amount));
		}
	}

	/** 19/98 (记录 of the guild storage: 0 all, 1 存入, 2 取出): handleStringArray, a count and the lines. */
	private void records(Connection c, int filter) throws IOException {
		List<String> list = records.get(c.role.id);
		List<String> shown = new ArrayList<String>();
		for (String line : list == null ? new ArrayList<String>() : list) {
			if (filter == 0 || line.contains(filter == 1 ? " 存入 " : " 取出 ")) {
				shown.add(line);
			}
		}
		Body b = new Body().i(shown.size());
		for (String line : shown) {
			b.str(line);
		}
		c.send(0x1363, 0, b);
	}

	/** The gifts the role has not claimed yet. */
	private List<Object[]> giftsOf(Role role) {
		Set<Integer> done = claimed.get(role.id);
		List<Object[]> list = new ArrayList<Object[]>();
		for (Object[] gift : GIFTS) {
			if (done == null || !done.contains(gift[0])) {
				list.add(gift);
			}
		}
		return list;
	}

	private Object[] giftOf(Role role, int id) {
		for (Object[] gift : giftsOf(role)) {
			if ((Integer) gift[0] == id) {
				return gift;
			}
		}
		return null;
	}

	/** 5/52 (领取礼物): handleList reads a count, then each gift's id and name; none left: the text. */
	private void gifts(Connection c) throws IOException {
		List<Object[]> list = giftsOf(c.role);
		if (list.isEmpty()) {
			c.send(0x0535, 1, new Body().str("你没有可以领取的礼物。"));
			return;
		}
		Body b = new Body().b(list.size());
		for (Object[] gift : list) {
			b.i((Integer) gift[0]).str((String) gift[1]);
		}
		c.send(0x0535, 0, b);
	}

	/** 5/54 (a row): handleString, the gift's text that the 领取 dialog shows. */
	private void gift(Connection c, int id) throws IOException {
		Object[] gift = giftOf(c.role, id);
		c.send(0x0537, gift == null ? 1 : 0, new Body().str(gift == null ? "没有这个礼物。" : (String) gift[2]));
	}

	/**
	 * 5/56 (领取): the gift's items go into the bag; handleNamedValue reads the gift's name and a
	 * colour byte, which GiftListScreen turns into a colour tag (-1 is no colour it can read: white).
	 */
	private void claim(Connection c, int id) throws IOException {
		Role role = c.role;
		Object[] gift = giftOf(role, id);
		if (gift == null) {
			c.send(0x0539, 1, new Body().str("没有这个礼物。"));
			return;
		}
		if (role.bag.size() + (gift.length - 3) / 2 > role.bagSize) {
			c.send(0x0539, 1, new Body().str(Items.BAG_FULL));
			return;
		}
		for (int k = 3; k < gift.length; k += 2) {
			Items.give(c, Item.of((String) gift[k], (Integer) gift[k + 1]));
		}
		Set<Integer> done = claimed.get(role.id);
		if (done == null) {
			done = new HashSet<Integer>();
			claimed.put(role.id, done);
		}
		done.add(id);
		c.send(0x0539, 0, new Body().str((String) gift[1]).b(-1));
	}

	/**
	 * 5/72 (兑换): a known code gives its item once. handleNotice gives ExchangeDialog the text;
	 * status 0 closes it with the result.
	 */
	private void redeem(Connection c, String code) throws IOException {
		Role role = c.role;
		Object[] found = null;
		for (Object[] known : CODES) {
			if (known[0].equals(code.trim().toUpperCase())) {
				found = known;
			}
		}
		Set<String> done = used.get(role.id);
		if (done == null) {
			done = new HashSet<String>();
			used.put(role.id, done);
		}
		if (found == null) {
			c.send(0x0549, 1, new Body().str("兑换码无效。"));
		} else if (done.contains(found[0])) {
			c.send(0x0549, 2, new Body().str("这个兑换码已经使用过了。"));
		} else {
			Item item = Item.of((String) found[1], (Integer) found[2]);
			if (!Items.give(c, item)) {
				c.send(0x0549, 3, new Body().str(Items.BAG_FULL));
				return;
			}
			done.add((String) found[0]);
			c.send(0x0549, 0, new Body().str("兑换成功, 获得" + item.name + "*" + item.count + "。"));
		}
	}

	private int pointsOf(Role role) {
		Integer left = points.get(role.id);
		return left == null ? POINTS : left;
	}

	/**
	 * 5/64 (the points shop): ItemCatalog.load, one group; each good: its kind (the group), the
	 * ItemSlot, its id, no level, VIP, 魔币 or silver asked, no camp rule, its price in 荣誉点数 and
	 * no other points, no items asked.
	 */
	private void pointShop(Connection c) throws IOException {
		Body b = new Body().b(1).b(POINT_GOODS.length);
		for (int k = 0; k < POINT_GOODS.length; k++) {
			Item good = Item.of((String) POINT_GOODS[k][0], 1);
			good.id = k;
			good.write(b.b(0)).s(k).i(0).i(0).i(0).i(0).b(0).b(0).i((Integer) POINT_GOODS[k][1]).i(0).i(0).i(0)
					.b(0);
		}
		c.send(0x0541, 0, b);
	}

	/**
	 * 5/66 (kind, id, count): status 0 asks (handlePair, kind 1: RequirementTip asks again with
	 * status 1, kind 0: only shown), status 1 buys: the points go and the item comes.
	 */
	private void pointBuy(Connection c, int option, int kind, int id, int count) throws IOException {
		Role role = c.role;
		if (kind != 0 || id < 0 || id >= POINT_GOODS.length || count < 1) {
			c.send(0x0543, 0, new Body().b(0).str("没有这件商品。"));
			return;
		}
		Item item = Item.of((String) POINT_GOODS[id][0], count);
		int price = (Integer) POINT_GOODS[id][1] * count;
		int left = pointsOf(role);
		if (left < price) {
			c.send(0x0543, 0, new Body().b(0).str("荣誉点数不足: 需要" + price + ", 你有" + left + "。"));
		} else if (option == 0) {
			c.send(0x0543, 0, new Body().b(1).str("确定用" + price + "荣誉点数购买[" + item.name + "]*" + count + "吗? 你有" + left + "。"));
		} else if (!Items.give(c, item)) {
			c.send(0x0543, 0, new Body().b(0).str(Items.BAG_FULL));
		} else {
			points.put(role.id, left - price);
			c.send(0x0543, 0, new Body().b(0).str("购买成功, 剩余荣誉点数" + (left - price) + "。"));
		}
	}

	/** The market, with the second player's lots put up the first time it is asked for. */
	private List<Lot> market() {
		if (!seeded) {
			seeded = true;
			Role other = server.module(Social.class).other;
			for (Object[] lot : LOTS) {
				Item item = Item.of((String) lot[0], (Integer) lot[1]);
				lot(other, item, (Integer) lot[2]);
			}
		}
		return market;
	}

	private void lot(Role seller, Item item, int price) {
		Lot lot = new Lot();
		lot.id = nextId++;
		lot.seller = seller;
		lot.item = item;
		lot.price = price;
		market.add(lot);
	}

	private Lot lotOf(int id) {
		for (Lot lot : market()) {
			if (lot.id == id) {
				return lot;
			}
		}
		return null;
	}

	/** 14/0 (the market's 购买): the types, NodeTree.readNodes: count, then id, name, has subtypes, the subtypes. */
	private void types(Connection c) throws IOException {
		int types = 0;
		for (Object[] type : TYPES) {
			types += (Integer) type[0] < 10 ? 1 : 0;
		}
		Body b = new Body().b(types);
		for (Object[] type : TYPES) {
			int id = (Integer) type[0];
			if (id < 10) {
				int n = 0;
				for (Object[] sub : TYPES) {
					n += (Integer) sub[0] / 10 == id ? 1 : 0;
				}
				b.b(id).str((String) type[1]).b(1).b(n);
			} else {
				b.b(id).str((String) type[1]).b(0);
			}
		}
		c.send(0x0E01, 0, b);
	}

	/** Whether the item is of the type or subtype (0: any, -1: all of the type). */
	private static boolean matches(Item item, int type, int sub) {
		for (Object[] node : TYPES) {
			int id = (Integer) node[0];
			if (node.length > 2 && (type == 0 || id / 10 == type && (sub <= 0 || id == sub))
					&& item.type == (Integer) node[2] && ((Integer) node[3] == 0 || item.subType == (Integer) node[3])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 14/6 (搜索, paging): type, subtype, name, colour (-1: any), offset, page size.
	 * ShopItemList.load reads the total, the page's count, then each lot's id, ItemSlot, price and
	 * seller.
	 */
	private void search(Connection c, int type, int sub, String name, int quality, int offset, int size)
			throws IOException {
		List<Lot> found = new ArrayList<Lot>();
		for (Lot lot : market()) {
			if (matches(lot.item, type, sub) && lot.item.name.contains(name.trim())
					&& (quality < 0 || lot.item.grade == quality)) {
				found.add(lot);
			}
		}
		List<Lot> page = found.subList(Math.min(offset, found.size()), Math.min(offset + size, found.size()));
		Body b = new Body().i(found.size()).b(page.size());
		for (Lot lot : page) {
			lot.item.write(b.i(lot.id)).i(lot.price).str(lot.seller.name);
		}
		c.send(0x0E07, 0, b);
	}

	/**
	 * 14/4 (购买, confirm 420): the lot goes to the bag for its price in silver, which the seller
	 * finds in his personal storage; handleInfoList reads the ItemSlot and the price.
	 */
	private void buyLot(Connection c, int id) throws IOException {
		Role role = c.role;
		Lot lot = lotOf(id);
		if (lot == null) {
			c.send(0x0E05, 1, new Body().str("这件物品已经卖出了。"));
		} else if (role.money[Role.SILVER] < lot.price) {
			c.send(0x0E05, 1, new Body().str(Items.NO_MONEY));
		} else if (!Items.give(c, lot.item)) {
			c.send(0x0E05, 1, new Body().str(Items.BAG_FULL));
		} else {
			Items.pay(c, Role.SILVER, lot.price);
			store(lot.seller, 0).silver += lot.price;
			market.remove(lot);
			c.send(0x0E05, 0, lot.item.write(new Body()).i(lot.price));
		}
	}

	/**
	 * 14/2 (寄卖, confirm 422): the amount of the bag item goes up for the price; the 托管费, a
	 * twentieth of it, is paid in 魔币. handleCountOrText: the fee, or the refusal.
	 */
	private void consign(Connection c, int id, int count, int price) throws IOException {
		Role role = c.role;
		Item item = role.item(id);
		int fee = Math.max(1, price / 20);
		if (item == null || count < 1 || count > item.count) {
			c.send(0x0E03, 1, new Body().str("这件物品不存在."));
		} else if ((item.flags & Item.BOUND) == Item.BOUND) {
			c.send(0x0E03, 1, new Body().str("已绑定的物品不能寄卖。"));
		} else if (price <= 0) {
			c.send(0x0E03, 1, new Body().str("请输入寄卖价格。"));
		} else if (!Items.pay(c, Role.COINS, fee)) {
			c.send(0x0E03, 1, new Body().str("魔币不足"));
		} else {
			Item part = part(item, count);
			Items.take(c, id, count);
			part.count = count;
			market();
			lot(role, part, price);
			c.send(0x0E03, 0, new Body().i(fee));
		}
	}

	/** 14/8 (我的寄卖物品): ShopItemList.parse reads the count, then each lot's id, ItemSlot and price. */
	private void mine(Connection c) throws IOException {
		List<Lot> mine = new ArrayList<Lot>();
		for (Lot lot : market()) {
			if (lot.seller == c.role) {
				mine.add(lot);
			}
		}
		Body b = new Body().s(mine.size());
		for (Lot lot : mine) {
			lot.item.write(b.i(lot.id)).i(lot.price);
		}
		c.send(0x0E09, 0, b);
	}

	/** 14/16 (取消寄卖, confirm 423): the lot comes back to the bag; handleOptionalName, a text only on refusal. */
	private void cancel(Connection c, int id) throws IOException {
		Lot lot = lotOf(id);
		if (lot == null || lot.seller != c.role) {
			c.send(0x0E11, 1, new Body().str("没有这件寄卖物品。"));
		} else if (!Items.give(c, lot.item)) {
			c.send(0x0E11, 1, new Body().str(Items.BAG_FULL));
		} else {
			market.remove(lot);
			c.send(0x0E11, 0, null);
		}
	}
}
