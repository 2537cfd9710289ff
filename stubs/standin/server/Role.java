// Stand-in for the game's server: a role and the small state that the stand-in keeps for it.
package standin.server;

import java.util.ArrayList;
import java.util.List;

class Role {
	/** The four values of 0x0323 (PlayerStats.getStat): magic coins, silver, gold tickets, gold. */
	static final int COINS = 0;
	static final int SILVER = 1;
	static final int TICKETS = 2;
	static final int GOLD = 3;
	/** EquipSlots' indexes: 18 slots, 11 being the charm bar's button. */
	static final int WORN = 18;

	int id;
	String name;
	byte job;
	byte hair;
	byte gender;
	int level = 1;
	int hp = 100;
	int mp = 100;
	int exp;
	/** The camp (RoleInfo.country): 0 none, 1 天启者, 2 复仇者. */
	byte camp;
	final int[] money = { 1000, 5000, 50, 100 };
	/** 活力: 原地复活 takes 5 (Scene.revive). */
	int vigour = 10;
	/** The title shown with the name, the activated talent tab (0 none) and the dual talent. */
	String title = "";
	byte talent;
	boolean dual;
	/** The bag's room (ItemList.capacity) and its items in the client's order, each with its own id. */
	int bagSize = 40;
	final List<Item> bag = new ArrayList<Item>();
	/** Worn equipment by EquipSlots index; the client addresses one by that index or by its id. */
	final Item[] worn = new Item[WORN];
	/** The charm bar (LimitedItemList): its room, counted in the charms' extra, and the charms in it. */
	int charmRoom = 6;
	final List<Item> charms = new ArrayList<Item>();
	private int nextItemId = 100;

	Role() {
		worn[12] = Item.of("sword1", 1);
		worn[4] = Item.of("coat1", 1);
		// the starting gear has seen use: the NPC's repair restores it
		worn[12].durability = 40;
		worn[4].durability = 70;
		charms.add(Item.of("charm1", 1));
		String[] start = { "helm1", "helm2", "sword2", "boots1", "armour2", "blade2", "hp1", "hp2", "mp1", "box1",
				"box2", "ruby", "sapphire", "letter", "charm1", "charm2", "iron", "plan1", "book1", "bless",
				"net1", "stone", "scroll", "crystal", "jade", "refine", "setstone" };
		for (String key : start) {
			Item item = Item.of(key, 1);
			item.count = item.stackable() ? 5 : 1;
			put(item);
		}
		for (Item item : worn) {
			if (item != null) {
				item.id = nextItemId++;
			}
		}
		charms.get(0).id = nextItemId++;
	}

	/** The bag item with this id, or null. */
	Item item(int id) {
		for (Item item : bag) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/** The EquipSlots index of the worn item that the client names by its index or its id, or -1. */
	int wornIndex(int id) {
		for (int k = 0; k < WORN; k++) {
			if (worn[k] != null && (k == id || worn[k].id == id)) {
				return k;
			}
		}
		return -1;
	}

	/** How many of the catalogue entry the bag holds. */
	int count(String key) {
		int n = 0;
		for (Item item : bag) {
			if (item.key.equals(key)) {
				n += item.count;
			}
		}
		return n;
	}

	/** Puts the item into the bag, onto a stack of its kind with room or into a free cell, and gives it
	 * that stack's id or a new one; false (and nothing changes) when the bag is full. */
	boolean put(Item item) {
		if (item.stackable()) {
			for (Item stack : bag) {
				if (stack.key.equals(item.key) && stack.count + item.count <= stack.stack) {
					stack.count += item.count;
					item.id = stack.id;
					return true;
				}
			}
		}
		if (bag.size() >= bagSize) {
			return false;
		}
		item.id = nextItemId++;
		bag.add(item);
		return true;
	}
}
