// Stand-in for the game's server, part of it: character, bag and skills (modules 3 and 4, and module 2's character requests).
package standin.server;

import java.io.IOException;
import java.util.Comparator;

class Items extends Module {
	/** The refusals other groups send when a helper below says no. */
	static final String BAG_FULL = "背包已满";
	static final String NO_MONEY = "银币不足";

	Items(GameServer server) {
		super(server);
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		// PlayerStats.applyUpdate, status -1 (all at once): the four values the bag shows, then
		// hp, mp, exp and level as in 0x0019
		c.send(0x0323, -1, new Body().i(role.money[Role.COINS]).i(role.money[Role.SILVER])
				.i(role.money[Role.TICKETS]).i(role.money[Role.GOLD]).i(role.hp).i(role.mp).i(role.exp)
				.i(role.level));
		// EquipSlots.load: clear, the worn items (equip type, state, present, ItemSlot), then the
		// sets worn (set id, pieces worn), which ItemInfo2.canUseBy compares with the set's bonuses
		// for every item read: so the sets go first, in a push with no items
		int n = 0;
		int pieces = 0;
		for (Item item : role.worn) {
			n += item == null ? 0 : 1;
			pieces += item != null && item.set == Item.SET ? 1 : 0;
		}
		byte[] sets = new Body().b(1).s(Item.SET).b(pieces).toBytes();
		c.send(0x0313, 0, new Body().b(1).b(0).bytes(sets));
		Body worn = new Body().b(1).b(n);
		for (Item item : role.worn) {
			if (item != null) {
				item.write(worn.b(item.slot).b(0).b(1));
			}
		}
		c.send(0x0313, 0, worn.bytes(sets));
		sendBag(c, role);
		// handleBagItems: the charm bar's room, then its charms
		Body bar = new Body().s(role.charmRoom).b(role.charms.size());
		for (Item item : role.charms) {
			item.write(bar);
		}
		c.send(0x0317, 0, bar);
		// BattleHandler.onGridUpdate: 3 talent tabs of 10 SkillData, each skill 1 (the one row of
		// skill.desc), laid out in two rows of five: id, cast, target, range, row (cost type),
		// column (cooldown), no effects, level, tier, max points, points, icon, text, mp cost,
		// duration, range, icon frame, required level, target limit, combo, order
		Body grid = new Body().b(30);
		for (int k = 0; k < 30; k++) {
			grid.s(1).b(0).b(0).b(0).b(k % 10 / 5).b(k % 5 * 2).b(0).b(0).b(0).b(5).b(0).str("").str("")
					.i(0).i(0).i(0).b(0).b(1).b(0).b(0).b(k);
		}
		c.send(0x0401, 0, grid);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		Role role = c.role;
		switch (command) {
		case 0x0302:
			discard(c, r.s(), r.b());
			return true;
		case 0x0304:
			// A potion drunk (UseItemListener, Hero.usePotions), which the client has already
			// counted down: handleQuantityUpdate sets what is left (count, id)
			int id = r.s();
			Item item = role.item(id);
			if (item != null) {
				take(role, item, 1);
				c.send(0x0305, 0, new Body().b(item.count).s(id));
			}
			return true;
		case 0x0306:
			equip(c, r.s());
			return true;
		case 0x0310:
			// 整理 (CloseBagHandler): the bag in order of kind and catalogue entry, then the whole bag
			role.bag.sort(new Comparator<Item>() {
				public int compare(Item a, Item b) {
					return a.type != b.type ? a.type - b.type : a.key.compareTo(b.key);
				}
			});
			sendBag(c, role);
			return true;
		case 0x0318:
			id = r.s();
			if (role.wornIndex(id) >= 0) {
				unequip(c, role.wornIndex(id));
			} else {
				charmOn(c, id);
			}
			return true;
		case 0x0411:
			// Learning a skill (SkillFormDialog): the stand-in teaches none, status 1 shows the text
			c.send(0x0412, 1, new Body().str("The stand-in server teaches no skills."));
			return true;
		default:
			return false;
		}
	}

	/** EquipSlots.slotForType: the slot index of each equip type byte. */
	static final int[] SLOT = { -1, 12, 12, 13, 6, 8, 4, 0, 10, 1, 3, 5, 7, 9, 2, 14, 15, 16, 17, 11 };

	/** 3/6 (ShopItemScreen.showItemDetail): the bag item goes to its slot, bound, and what was worn
	 * there comes back to the bag; handleItemStatus reads the id, then the equip type or a text. */
	private void equip(Connection c, int id) throws IOException {
		Role role = c.role;
		Item item = role.item(id);
		if (item == null || !item.equipment() || !item.identified) {
			c.send(0x0307, 1, new Body().s(id).str(item == null ? "这件物品不存在." : "这件物品不能装备."));
			return;
		}
		int k = SLOT[item.slot];
		Item old = role.worn[k];
		role.bag.remove(item);
		item.flags |= Item.BOUND;
		role.worn[k] = item;
		c.send(0x0307, 0, new Body().s(id).b(item.slot));
		if (old != null) {
			give(c, old);
		}
	}

	/** 3/24 on a worn item (its popup's 卸下): handleSlotUpdate clears the slot shown, and the item
	 * comes back to the bag; a full bag keeps it worn. */
	private void unequip(Connection c, int k) throws IOException {
		Role role = c.role;
		if (role.bag.size() >= role.bagSize) {
			c.send(0x0309, 1, new Body().str(BAG_FULL));
			return;
		}
		Item item = role.worn[k];
		role.worn[k] = null;
		c.send(0x0309, 0, null);
		give(c, item);
	}

	/** 3/24 on a bag charm (请选择护符): handleItemLock moves it from the bag to the charm bar (its id,
	 * its id there); a bar without room for it refuses. */
	private void charmOn(Connection c, int id) throws IOException {
		Role role = c.role;
		Item item = role.item(id);
		int used = 0;
		for (Item charm : role.charms) {
			used += charm.extra;
		}
		if (item == null || item.type != Item.CHARM) {
			c.send(0x0319, 1, new Body().str("这件物品不存在."));
		} else if (used + item.extra > role.charmRoom) {
			c.send(0x0319, 1, new Body().str("护符栏空间不足"));
		} else {
			role.bag.remove(item);
			role.charms.add(item);
			c.send(0x0319, 0, new Body().s(id).s(id));
		}
	}

	/** 3/2 (丢弃): handleBoxResult takes the amount off (id, amount), or shows the text. */
	private void discard(Connection c, int id, int count) throws IOException {
		Item item = c.role.item(id);
		if (item == null || item.count < count) {
			c.send(0x0303, 1, new Body().str("这件物品不存在."));
			return;
		}
		take(c.role, item, count);
		c.send(0x0303, 0, new Body().s(id).b(count));
	}

	/** Takes count off a bag stack, the stack leaving the bag when none is left. */
	private static void take(Role role, Item item, int count) {
		item.count -= count;
		if (item.count <= 0) {
			role.bag.remove(item);
		}
	}

	/** ItemList.load (0x0311 status 0): the bag's room, its item count, each item. */
	static void sendBag(Connection c, Role role) throws IOException {
		Body b = new Body().s(role.bagSize).s(role.bag.size());
		for (Item item : role.bag) {
			item.write(b);
		}
		c.send(0x0311, 0, b);
	}

	/** Puts the item into the bag and pushes it (0x0301 add: a stack grows by its count); false when the bag is full. */
	static boolean give(Connection c, Item item) throws IOException {
		if (!c.role.put(item)) {
			return false;
		}
		c.send(0x0301, 0, item.write(new Body().b(0).b(1)));
		return true;
	}

	/** Takes count of the bag item with this id and pushes it (0x0301 remove); false when the bag holds fewer. */
	static boolean take(Connection c, int id, int count) throws IOException {
		Item item = c.role.item(id);
		if (item == null || item.count < count) {
			return false;
		}
		take(c.role, item, count);
		c.send(0x0301, 0, new Body().b(1).b(1).s(id).b(count));
		return true;
	}

	/** Pushes a bag item that changed in place (0x0301 replace, by its id). */
	static void changed(Connection c, Item item) throws IOException {
		c.send(0x0301, 0, item.write(new Body().b(2).b(1)));
	}

	/** Takes amount of a currency (Role.COINS..GOLD) and pushes its value (0x0323); false when the role has less. */
	static boolean pay(Connection c, int currency, int amount) throws IOException {
		if (c.role.money[currency] < amount) {
			return false;
		}
		earn(c, currency, -amount);
		return true;
	}

	/** Adds amount to a currency (Role.COINS..GOLD) and pushes its value (0x0323, status = the currency). */
	static void earn(Connection c, int currency, int amount) throws IOException {
		c.role.money[currency] += amount;
		c.send(0x0323, currency, new Body().i(c.role.money[currency]));
	}
}
