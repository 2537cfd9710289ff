// Stand-in for the game's server, part of it: crafting and item modification (module 20).
package standin.server;

import java.io.IOException;
import java.util.Random;

class Craft extends Module {
	/** What each craft takes in 魔币 (Role.COINS, the stat 0 the screens compare); it asks no 活力. */
	static final int COST = 50;
	static final String NO_MATERIAL = "材料不足";
	static final String NO_COINS = "魔币不足";
	/** The recipes: what comes out (null: the item put in changes), then the materials asked, (key, count) each. */
	static final Object[] ENHANCE = { null, "stone", 1 };
	static final Object[] ENCHANT = { null, "crystal", 1 };
	static final Object[] UPGRADE = { null, "crystal", 1 };
	/** Blueprints (CraftPage): the blueprint, then its recipe. */
	static final Object[][] PLANS = { { "plan1", "sword1", "iron", 3 }, { "plan2", "coat1", "cloth", 3 } };
	/** Synthesis (CraftScreen2): the types by id (1, 2, ...) and the recipes of each. */
	static final String[] TYPES = { "材料", "药水" };
	static final Object[][][] SYNTHESIS = { { { "crystal", "iron", 3 }, { "stone", "iron", 2 } },
			{ { "hp2", "hp1", 3 } } };

	private final Random random = new Random();

	Craft(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0x1430:
			enhancing(c, r.s());
			return true;
		case 0x1432:
			// 20/50, a share put in (EnhanceScreen.startEnhance): SectionHeader, the success rate first
			r.s();
			c.send(0x1433, 0, new Body().b(rate(c.role, given(r, false))).b(0).b(0).b(0));
			return true;
		case 0x1434:
			enhance(c, r.s(), given(r, false));
			return true;
		case 0x1438:
			r.b();
			r.b();
			blueprint(c, r.s());
			return true;
		case 0x1402:
			r.b();
			r.b();
			make(c, r.s(), given(r, true));
			return true;
		case 0x1420:
			r.b();
			r.b();
			scroll(c, r.s());
			return true;
		case 0x1424:
			r.b();
			r.b();
			enchant(c, r.s(), r.s(), given(r, false));
			return true;
		case 0x1440:
			upgrading(c, r.s());
			return true;
		case 0x1442:
			upgrade(c, r.s(), new int[][] { { r.s(), r.b() } });
			return true;
		case 0x1408:
			// 20/8 (the item cell of 物品合成): handleByteStringArrays, the types (id, name)
			Body types = new Body().b(TYPES.length);
			for (int k = 0; k < TYPES.length; k++) {
				types.b(k + 1).str(TYPES[k]);
			}
			c.send(0x1409, 0, types);
			return true;
		case 0x1410:
			products(c, r.b());
			return true;
		case 0x1412:
			synthesis(c, r.b(), r.s());
			return true;
		case 0x1418:
			synthesize(c, r.b(), r.s(), given(r, false));
			return true;
		case 0x1450:
			refining(c, r.s(), given(r, false));
			return true;
		case 0x1448:
			refine(c, r.s(), given(r, false));
			return true;
		case 0x1452:
			// 20/82, a material put in (CraftPanel): handleShortPairArray, the 活力 and 魔币 it costs
			c.send(0x1453, 0, new Body().s(0).i(COST));
			return true;
		case 0x1444:
			r.b();
			r.b();
			makeSet(c, r.s(), r.s());
			return true;
		default:
			return false;
		}
	}

	/** The materials a request lists: a count, then each (count byte, id short), or (id, count) in 20/2. */
	private static int[][] given(Request r, boolean idFirst) {
		int[][] list = new int[r.b()][];
		for (int k = 0; k < list.length; k++) {
			int a = idFirst ? r.s() : r.b();
			int b = idFirst ? r.b() : r.s();
			list[k] = idFirst ? new int[] { a, b } : new int[] { b, a };
		}
		return list;
	}

	/** How many of the kind (a catalogue key, or null: the gems and stones that refine) the materials given put in. */
	private static int units(Role role, int[][] given, String key) {
		int n = 0;
		for (int[] g : given) {
			Item item = role.item(g[0]);
			if (item != null && item.count >= g[1]
					&& (key == null ? item.subType == 501 || item.subType == 807 : item.key.equals(key))) {
				n += g[1];
			}
		}
		return n;
	}

	/** Whether the materials given hold the recipe's (key, count) pairs. */
	private static boolean enough(Role role, int[][] given, Object[] recipe) {
		for (int k = 1; k < recipe.length; k += 2) {
			if (units(role, given, (String) recipe[k]) < (Integer) recipe[k + 1]) {
				return false;
			}
		}
		return true;
	}

	/** Takes the 魔币 and the materials given (pushed), or says why not. */
	private static String pay(Connection c, int[][] given, boolean enough) throws IOException {
		if (!enough) {
			return NO_MATERIAL;
		}
		if (!Items.pay(c, Role.COINS, COST)) {
			return NO_COINS;
		}
		for (int[] g : given) {
			Items.take(c, g[0], g[1]);
		}
		return null;
	}

	/**
	 * MapSection.load, what the craft screens show before a craft: 活力 (none), 魔币, the header (its start
	 * the success rate in %), then the materials asked, an ItemSlot each whose count is the amount.
	 */
	private static Body section(Body b, int rate, Object[] recipe) {
		b.s(0).i(COST).b(rate).b(0).b(0).b(0).b(recipe.length / 2);
		for (int k = 1; k < recipe.length; k += 2) {
			Item.of((String) recipe[k], (Integer) recipe[k + 1]).write(b);
		}
		return b;
	}

	/** The bag's equipment with this id, or null. */
	private static Item equipment(Role role, int id) {
		Item item = role.item(id);
		return item != null && item.equipment() ? item : null;
	}

	/** Enhancing: each stone put in is a share worth 20% of success. */
	private static int rate(Role role, int[][] given) {
		return Math.min(100, 20 * units(role, given, "stone"));
	}

	/**
	 * 20/48, the equipment put in (RefineClickListener): handleSixByteItem, the six bytes of enhanceData
	 * (the next +N, the most shares, stones a share, failing keeps the +N, 0, all values +5% a level), then
	 * the section with the stone asked.
	 */
	private void enhancing(Connection c, int id) throws IOException {
		Item item = equipment(c.role, id);
		if (item == null) {
			c.send(0x1431, 1, new Body().str("这件物品不能强化"));
			return;
		}
		Body b = new Body().b(item.plus + 1).b(5).b(1).b(0).b(0).b(5 * (item.plus + 1));
		c.send(0x1431, 0, section(b, 20, ENHANCE));
	}

	/**
	 * 20/52 (确认强化): the shares and 魔币 are taken, and the +N rises as often as the rate says;
	 * handleStringWithItem: the text and the item, status 0 risen, 2 failed, 1 refused (text only).
	 */
	private void enhance(Connection c, int id, int[][] given) throws IOException {
		Item item = equipment(c.role, id);
		int rate = rate(c.role, given);
		String refusal = item == null ? Items.NO_ITEM : pay(c, given, rate > 0);
		if (refusal != null) {
			c.send(0x1435, 1, new Body().str(refusal));
			return;
		}
		boolean risen = random.nextInt(100) < rate;
		item.plus += risen ? 1 : 0;
		Items.changed(c, item);
		String text = (risen ? "强化成功, 【" : "强化失败, 【") + item.name + "】+" + item.plus;
		c.send(0x1435, risen ? 0 : 2, item.write(new Body().str(text)));
	}

	/** The blueprint's row of PLANS, or null. */
	private static Object[] plan(Role role, int id) {
		Item item = role.item(id);
		for (Object[] plan : PLANS) {
			if (item != null && item.key.equals(plan[0])) {
				return plan;
			}
		}
		return null;
	}

	/** The recipe part of a row (what comes out, then the materials). */
	private static Object[] recipe(Object[] row) {
		Object[] recipe = new Object[row.length - 1];
		System.arraycopy(row, 1, recipe, 0, recipe.length);
		return recipe;
	}

	/** 20/56, a blueprint put in (SelectItemClickListener): handleItemEntry, a name and a byte skipped, the section. */
	private void blueprint(Connection c, int id) throws IOException {
		Object[] plan = plan(c.role, id);
		if (plan == null) {
			c.send(0x1439, 1, new Body().str("这不是图纸"));
			return;
		}
		c.send(0x1439, 0, section(new Body().str((String) plan[1]).b(0), 100, recipe(plan)));
	}

	/** 20/2 (确认制作): the blueprint, materials and 魔币 are taken and the item made; forwardString's text. */
	private void make(Connection c, int id, int[][] given) throws IOException {
		Object[] plan = plan(c.role, id);
		String refusal = plan == null ? "这不是图纸" : pay(c, given, enough(c.role, given, recipe(plan)));
		if (refusal != null) {
			c.send(0x1403, 1, new Body().str(refusal));
			return;
		}
		Items.take(c, id, 1);
		Item made = Item.of((String) plan[1], 1);
		Items.give(c, made);
		c.send(0x1403, 0, new Body().str("制作成功, 获得【" + made.name + "】"));
	}

	/** 20/32, an enchant blueprint put in (StackTransferClickListener): handleOptionalRecord, the section or a text. */
	private void scroll(Connection c, int id) throws IOException {
		Item item = c.role.item(id);
		if (item == null || item.subType != 702) {
			c.send(0x1421, 1, new Body().str("这不是附魔图纸"));
			return;
		}
		c.send(0x1421, 0, section(new Body(), 100, ENCHANT));
	}

	/** 20/36 (确认附魔): the blueprint, materials and 魔币 are taken, the equipment carries its enchantment; a text. */
	private void enchant(Connection c, int id, int scroll, int[][] given) throws IOException {
		Item item = equipment(c.role, id);
		Item paper = c.role.item(scroll);
		String refusal = item == null || paper == null || paper.subType != 702 ? Items.NO_ITEM
				: pay(c, given, enough(c.role, given, ENCHANT));
		if (refusal != null) {
			c.send(0x1425, 1, new Body().str(refusal));
			return;
		}
		Items.take(c, scroll, 1);
		item.enchant = Item.CATALOGUE.get(paper.key);
		Items.changed(c, item);
		c.send(0x1425, 0, new Body().str("附魔成功, 【" + item.name + "】获得了附魔属性"));
	}

	/** 20/64, the equipment put in (TransferItemClickListener), below quality 3: handleRecordReply, section or text. */
	private void upgrading(Connection c, int id) throws IOException {
		Item item = equipment(c.role, id);
		if (item == null || item.quality >= 3) {
			c.send(0x1441, 1, new Body().str(item == null ? "这件物品不能升级" : "【" + item.name + "】已是最高品质"));
			return;
		}
		c.send(0x1441, 0, section(new Body(), 100, UPGRADE));
	}

	/** 20/66 (确认升级): the material and 魔币 are taken, the quality rises; handleItemReply, the text and the item. */
	private void upgrade(Connection c, int id, int[][] given) throws IOException {
		Item item = equipment(c.role, id);
		String refusal = item == null || item.quality >= 3 ? "这件物品不能升级"
				: pay(c, given, enough(c.role, given, UPGRADE));
		if (refusal != null) {
			c.send(0x1443, 1, new Body().str(refusal));
			return;
		}
		item.quality++;
		Items.changed(c, item);
		c.send(0x1443, 0, item.write(new Body().str("升级成功, 【" + item.name + "】的品质提升了")));
	}

	/** 20/16, a type chosen: handleShortArrays, its recipes (the type, the recipe's index, the name, 0). */
	private void products(Connection c, int type) throws IOException {
		Object[][] recipes = recipes(type);
		Body b = new Body().s(recipes.length);
		for (int k = 0; k < recipes.length; k++) {
			b.b(type).s(k).str(Item.CATALOGUE.get(recipes[k][0]).name).b(0);
		}
		c.send(0x1411, 0, b);
	}

	/** The synthesis recipes of a type (none for an unknown one). */
	private static Object[][] recipes(int type) {
		return type > 0 && type <= TYPES.length ? SYNTHESIS[type - 1] : new Object[0][];
	}

	/** The recipe of a type and index, or null. */
	private static Object[] synthesis(int type, int k) {
		return k >= 0 && k < recipes(type).length ? recipes(type)[k] : null;
	}

	/** 20/18, an item chosen: handleItemList, the item made (ItemSlot) and the section, or a text. */
	private void synthesis(Connection c, int type, int k) throws IOException {
		Object[] recipe = synthesis(type, k);
		if (recipe == null) {
			c.send(0x1413, 1, new Body().str("没有这种配方"));
			return;
		}
		c.send(0x1413, 0, section(Item.of((String) recipe[0], 1).write(new Body()), 100, recipe));
	}

	/** 20/24 (确认合成): the materials and 魔币 are taken and the item made; forwardMessage's text. */
	private void synthesize(Connection c, int type, int k, int[][] given) throws IOException {
		Object[] recipe = synthesis(type, k);
		String refusal = recipe == null ? "没有这种配方" : pay(c, given, enough(c.role, given, recipe));
		if (refusal != null) {
			c.send(0x1419, 1, new Body().str(refusal));
			return;
		}
		Item made = Item.of((String) recipe[0], 1);
		Items.give(c, made);
		c.send(0x1419, 0, new Body().str("合成成功, 获得【" + made.name + "】"));
	}

	/** The bag's gem that refines (501) with this id, or null. */
	private static Item gem(Role role, int id) {
		Item item = role.item(id);
		return item != null && item.subType == 501 ? item : null;
	}

	/**
	 * 20/80, a material put in (ShopItemScreen.sendTradeData): handleStatsArray, 活力 and 魔币, the gem's
	 * +N now and after, its experience now and after (20 for each material, 100 a level).
	 */
	private void refining(Connection c, int id, int[][] given) throws IOException {
		Item gem = gem(c.role, id);
		if (gem == null) {
			c.send(0x1451, 1, new Body().str(Items.NO_ITEM));
			return;
		}
		int exp = gem.extra + 20 * units(c.role, given, null);
		c.send(0x1451, 0, new Body().s(0).i(COST).b(gem.plus).b(gem.plus + exp / 100).s(gem.extra).s(exp % 100));
	}

	/** 20/72 (确认精炼): the materials and 魔币 are taken and the gem gains their experience; a text. */
	private void refine(Connection c, int id, int[][] given) throws IOException {
		Item gem = gem(c.role, id);
		int units = units(c.role, given, null);
		String refusal = gem == null ? Items.NO_ITEM : pay(c, given, units > 0);
		if (refusal != null) {
			c.send(0x1449, 1, new Body().str(refusal));
			return;
		}
		int exp = gem.extra + 20 * units;
		gem.plus += exp / 100;
		gem.extra = exp % 100;
		Items.changed(c, gem);
		c.send(0x1449, 0, new Body().str("精炼成功, 【" + gem.name + "】+" + gem.plus + ", 经验" + gem.extra + "/100"));
	}

	/** 20/68 (确认套装): the material (803) and 魔币 are taken and the equipment joins the set; a text. */
	private void makeSet(Connection c, int id, int material) throws IOException {
		Item item = equipment(c.role, id);
		Item stone = c.role.item(material);
		String refusal = item == null ? Items.NO_ITEM
				: pay(c, new int[][] { { material, 1 } }, stone != null && stone.subType == 803);
		if (refusal != null) {
			c.send(0x1445, 1, new Body().str(refusal));
			return;
		}
		item.set = Item.SET;
		Items.changed(c, item);
		c.send(0x1445, 0, new Body().str("套装化成功, 【" + item.name + "】成为【" + Item.SET_NAME + "】的一件"));
	}
}
