// Stand-in for the game's server, part of it: the item model every group shares (one item or stack, the small
// catalogue, and the wire form that the client's ItemSlot.read reads).
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Item {
	/** ItemInfo2.type, the kinds the client tells apart: types up to 400 carry the equipment layout. */
	static final int MATERIAL = 1;
	static final int WEAPON = 100;
	static final int ARMOUR = 200;
	static final int CHARM = 400;
	static final int GEM = 500;
	static final int POTION = 600;
	static final int CRAFT = 700;
	static final int OTHER = 800;
	/** Subtypes the client's filters pick: life and mana potions (ResultRangeCondition), blueprints
	 * (CraftPage), chests, quest items and skill books (ShopItemScreen.buildRowsByItemKind). */
	static final int HP_POTION = 601;
	static final int MP_POTION = 602;
	static final int BLUEPRINT = 701;
	static final int CHEST = 801;
	static final int QUEST_ITEM = 802;
	static final int SKILL_BOOK = 805;
	/** ItemInfo2 flag bits: a stack, and the four bits that together mean bound (isBound, bind). */
	static final int STACKABLE = 0x100;
	static final int BOUND = 0x6C;
	/** The set that the catalogue's set pieces belong to (ItemInfo.effectCount), and its bonuses. */
	static final int SET = 1;
	static final String SET_NAME = "新手套装";
	static final int[][] SET_BONUS = { { 263, 5 }, { 774, 5 } };

	/** The catalogue id, sent as iconName (and title, the icon's name): the client finds like items by it. */
	final String key;
	final String name;
	final int type;
	final int subType;
	/** This item's own id in the role's bag (ItemInfo2.itemId), by which the client addresses it. */
	int id;
	int count = 1;
	int flags;
	/** The most one stack holds (stackSize). */
	int stack = 1;
	/** ItemInfo2.setId: 0 no use button, 1 used at once with 3/4, 2 used through the server with 3/50. */
	int use;
	int price;
	int level = 1;
	/** The colour (ItemStyles index 0..5), which batch decomposing picks by. */
	int grade;
	String tip = "";
	/** One ValueTable row per effect: key, then its values. */
	int[][] effects = {};
	/** Equipment: the EquipSlots type byte, identified (state 1), quality, fighting power, and the
	 * weapon's damage range or the armour's armour and magic resistance. */
	int slot;
	boolean identified = true;
	int quality;
	int power;
	int low;
	int high;
	int sockets;
	/** Equipment: how much of its durability (100) is left, which repairing restores. */
	int durability = 100;
	final List<Item> gems = new ArrayList<Item>();
	int set;
	/** Charms: the room taken in the charm bar. Potions: the cooldown in ms. Chests: 1 = opened with
	 * gold or a key (two buttons). Quest items: the quest they start. */
	int extra;

	Item(String key, String name, int type, int subType) {
		this.key = key;
		this.name = name;
		this.type = type;
		this.subType = subType;
	}

	/** A new item (or stack of count) of the catalogue entry; its bag id is given when it enters a bag. */
	static Item of(String key, int count) {
		Item t = CATALOGUE.get(key);
		Item item = new Item(t.key, t.name, t.type, t.subType);
		item.count = count;
		item.flags = t.flags;
		item.stack = t.stack;
		item.use = t.use;
		item.price = t.price;
		item.level = t.level;
		item.grade = t.grade;
		item.tip = t.tip;
		item.effects = t.effects;
		item.slot = t.slot;
		item.identified = t.identified;
		item.quality = t.quality;
		item.power = t.power;
		item.low = t.low;
		item.high = t.high;
		item.sockets = t.sockets;
		for (Item gem : t.gems) {
			item.gems.add(of(gem.key, 1));
		}
		item.set = t.set;
		item.extra = t.extra;
		return item;
	}

	boolean stackable() {
		return (flags & STACKABLE) != 0;
	}

	boolean equipment() {
		return type == WEAPON || type == ARMOUR;
	}

	/** ItemSlot.read → ItemInfo2.readFrom: id, names, price, base fields, then the kind's own layout. */
	Body write(Body b) {
		b.s(id).str(name).str("").str(key).i(price).i(flags).b(stack).b(count).b(use).i(level).b(grade).i(type)
				.i(subType).str(key).str(tip);
		if (type == MATERIAL) {
			return b;
		}
		if (type <= CHARM) {
			// equip type, no job limit, state, then for state 1 the quality and ItemInfo.read
			b.b(slot).b(0).b(identified ? 1 : 0);
			if (!identified) {
				return b;
			}
			table(b.b(quality), effects).i(durability).i(100).s(set);
			if (set > 0) {
				table(b.str(SET_NAME), SET_BONUS);
			}
			// no enchantment, no extra values, the sockets and the gems in them
			b.b(0).b(0).b(sockets);
			if (sockets > 0) {
				b.b(gems.size());
				for (Item gem : gems) {
					table(b.str(gem.name).b(gem.grade), gem.effects);
				}
			}
			if (type == WEAPON) {
				// power, physical, damage range, speed, main hand
				return b.i(power).b(0).i(low).i(high).s(0).b(0);
			}
			if (type == ARMOUR) {
				// power, armour, magic resistance, cloth
				return b.i(power).i(low).i(high).b(1);
			}
			return b.i(power).b(extra);
		}
		if (subType == CHEST) {
			return b.b(extra);
		}
		if (subType == QUEST_ITEM) {
			return b.str(name).b(extra);
		}
		// the others of 800 read nothing more, except 803 and 805..811: state 1 and the effects
		if (type != OTHER || subType == 803 || subType >= 805 && subType <= 811) {
			table(b.b(1), effects);
		}
		if (subType == 501) {
			// a gem that refines: its experience kind, experience and the most it takes
			b.b(0).s(0).s(100);
		}
		return type == POTION ? b.i(extra) : b;
	}

	/** ValueTable.read: a count, then each row's key, its number of values and the values. */
	static Body table(Body b, int[][] rows) {
		b.b(rows.length);
		for (int[] row : rows) {
			b.s(row[0]).b(row.length - 1);
			for (int k = 1; k < row.length; k++) {
				b.i(row[k]);
			}
		}
		return b;
	}

	/** The catalogue, a few entries of each kind. */
	static final Map<String, Item> CATALOGUE = new LinkedHashMap<String, Item>();

	private static Item add(String key, String name, int type, int subType, int price, int grade) {
		Item item = new Item(key, name, type, subType);
		item.price = price;
		item.grade = grade;
		CATALOGUE.put(key, item);
		return item;
	}

	private static void wear(Item item, int slot, int power, int low, int high, int sockets) {
		item.slot = slot;
		item.quality = item.grade > 2 ? 2 : item.grade;
		item.power = power;
		item.low = low;
		item.high = high;
		item.sockets = sockets;
	}

	private static void stack(Item item, int stack, int use) {
		item.flags = STACKABLE;
		item.stack = stack;
		item.use = use;
	}

	static {
		// Equipment: EquipSlots type 7 is the head (slot 0), 6 the body (4), 8 the feet (10), 2 the
		// main hand (12); the armour subtypes are those StatusFlagCondition matches for each slot.
		wear(add("helm1", "皮盔", ARMOUR, 204, 120, 0), 7, 20, 5, 2, 0);
		wear(add("helm2", "铁盔", ARMOUR, 204, 300, 2), 7, 35, 9, 4, 1);
		wear(add("coat1", "布衣", ARMOUR, 203, 150, 1), 6, 25, 8, 6, 0);
		wear(add("boots1", "布靴", ARMOUR, 205, 100, 1), 8, 15, 3, 3, 0);
		wear(add("sword1", "铁剑", WEAPON, 101, 200, 0), 2, 30, 8, 12, 0);
		wear(add("sword2", "青锋剑", WEAPON, 101, 600, 3), 2, 60, 14, 20, 2);
		wear(add("armour2", "精铁战甲", ARMOUR, 203, 400, 2), 6, 40, 12, 8, 0);
		wear(add("blade2", "长刀", WEAPON, 101, 400, 1), 2, 45, 11, 16, 0);
		CATALOGUE.get("coat1").set = SET;
		CATALOGUE.get("sword1").set = SET;
		CATALOGUE.get("sword2").set = SET;
		CATALOGUE.get("armour2").identified = false;
		CATALOGUE.get("blade2").identified = false;
		// Charms (CharmPanel's picker: type 400, the equip type of the bar), extra = room taken
		wear(add("charm1", "平安符", CHARM, 401, 80, 1), 19, 10, 0, 0, 0);
		wear(add("charm2", "护身符", CHARM, 402, 160, 2), 19, 20, 0, 0, 0);
		CATALOGUE.get("charm1").extra = 1;
		CATALOGUE.get("charm2").extra = 2;
		// Gems (the embed picker: type 500) with the bonus they give
		stack(add("ruby", "红宝石", GEM, 502, 200, 2), 20, 0);
		stack(add("sapphire", "蓝宝石", GEM, 503, 200, 3), 20, 0);
		CATALOGUE.get("ruby").effects = new int[][] { { 263, 5 } };
		CATALOGUE.get("sapphire").effects = new int[][] { { 774, 5 } };
		CATALOGUE.get("sword2").gems.add(CATALOGUE.get("ruby"));
		// Potions (Combat.useItem: effect 4097 life, 4098 mana: duration, amount), extra = cooldown
		stack(add("hp1", "小生命药水", POTION, HP_POTION, 20, 0), 20, 1);
		stack(add("hp2", "大生命药水", POTION, HP_POTION, 60, 1), 20, 1);
		stack(add("mp1", "小法力药水", POTION, MP_POTION, 20, 0), 20, 1);
		CATALOGUE.get("hp1").effects = new int[][] { { 4097, 0, 50 } };
		CATALOGUE.get("hp2").effects = new int[][] { { 4097, 0, 200 } };
		CATALOGUE.get("mp1").effects = new int[][] { { 4098, 0, 50 } };
		// the battle's net: a potion kind (604) the battle aims at a foe, to catch it as a pet
		stack(add("net1", "捕兽网", POTION, 604, 50, 1), 20, 0);
		CATALOGUE.get("hp1").extra = 3000;
		CATALOGUE.get("hp2").extra = 3000;
		CATALOGUE.get("mp1").extra = 3000;
		// Materials (what decomposing gives) and blueprints
		stack(add("iron", "铁矿石", MATERIAL, 0, 10, 0), 50, 0);
		stack(add("cloth", "布料", MATERIAL, 0, 10, 0), 50, 0);
		stack(add("crystal", "魔晶", MATERIAL, 0, 30, 2), 50, 0);
		add("plan1", "铁剑图纸", CRAFT, BLUEPRINT, 100, 1);
		add("plan2", "布衣图纸", CRAFT, BLUEPRINT, 100, 1);
		// Chests (extra 1: opened with gold or a key), quest items (extra: the quest), skill books
		add("box1", "木宝箱", OTHER, CHEST, 50, 1);
		add("box2", "铁宝箱", OTHER, CHEST, 100, 2).extra = 1;
		add("letter", "旧信件", OTHER, QUEST_ITEM, 0, 0).extra = 2;
		add("key1", "宝箱钥匙", OTHER, 804, 50, 0);
		add("book1", "技能书·重击", OTHER, SKILL_BOOK, 300, 2).use = 2;
		add("book2", "技能书·治疗", OTHER, SKILL_BOOK, 300, 2).use = 2;
		CATALOGUE.get("book1").effects = new int[][] { { 263, 10 } };
		CATALOGUE.get("book2").effects = new int[][] { { 774, 10 } };
		CATALOGUE.get("letter").flags = 2;
		// The pets' blessing item (BreedScreen)
		stack(add("bless", "繁殖祝福", OTHER, 0, 100, 2), 20, 0);
	}
}
