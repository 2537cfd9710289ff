// Stand-in for the game's server, part of it: character, bag and skills (modules 3 and 4, and module 2's character requests).
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Items extends Module {
	/** The refusals other groups send when a helper below says no. */
	static final String BAG_FULL = "背包已满";
	static final String NO_MONEY = "银币不足";
	static final String NO_ITEM = "这件物品不存在.";
	/** EquipSlots.slotForType: the slot index of each equip type byte. */
	static final int[] SLOT = { -1, 12, 12, 13, 6, 8, 4, 0, 10, 1, 3, 5, 7, 9, 2, 14, 15, 16, 17, 11 };
	/** The titles a role holds (GameStateHandler.handleTable: id, name). */
	static final String[] TITLES = { "", "初出茅庐", "江湖新秀", "勇者" };
	/** 状态 and 货币 (RecordListForm, modes 1 and 0): each row's label, and the text it opens. */
	static final String[][] STATES = { { "新手保护", "剩余60分钟", "新手保护期间被击败不会损失经验。" },
			{ "双倍经验", "剩余30分钟", "打怪获得的经验翻倍。" } };
	static final String[][] CURRENCIES = { { "魔币", "购买药水和修理装备使用。" }, { "银币", "与商店和其他玩家交易使用。" },
			{ "金票", "在商城购买部分物品使用。" }, { "金币", "在商城购买所有物品使用，可通过充值获得。" } };
	/** What a chest holds: coins, then items and counts. */
	static final Map<String, Object[]> CHESTS = new HashMap<String, Object[]>();
	static {
		CHESTS.put("box1", new Object[] { 100, "hp1", 3 });
		CHESTS.put("box2", new Object[] { 300, "ruby", 1, "crystal", 2 });
	}
	/** The phrases an item is shown in chat with (PurchaseDialog: the text before it, after it). */
	static final String[][] PHRASES = { { "大家看看我的", "，怎么样？" }, { "我刚得到了", "！" }, { "谁认识", "？" } };
	/** The skills of the talent grid (ids 1..30, ten a tab), and the gold that the dual talent costs. */
	static final int SKILLS = 30;
	static final int DUAL_GOLD = 50;

	/** What only this group keeps for a role: the auto-potion profile, skill points and levels, the shortcuts. */
	static class Character {
		int hpPercent = 50;
		int mpPercent = 30;
		String[] potions = { "hp1", "mp1" };
		int points = 1;
		final int[] levels = new int[SKILLS + 1];
		final int[] shortcuts = new int[6];
	}

	private final Map<Integer, Character> characters = new HashMap<Integer, Character>();

	Items(GameServer server) {
		super(server);
	}

	private synchronized Character character(Role role) {
		Character ch = characters.get(role.id);
		if (ch == null) {
			ch = new Character();
			characters.put(role.id, ch);
		}
		return ch;
	}

	static String skillName(int id) {
		return "技能" + id;
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		Character ch = character(role);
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
		// handleTableSnapshot: the phrases (colour, before, after)
		Body phrases = new Body().b(PHRASES.length);
		for (String[] phrase : PHRASES) {
			phrases.b(0).str(phrase[0]).str(phrase[1]);
		}
		c.send(0xEE15, 0, phrases);
		// handleProfile: the auto-potion thresholds and potions, and a byte it skips
		c.send(0x0227, 0, new Body().b(ch.hpPercent).b(ch.mpPercent).str(ch.potions[0]).str(ch.potions[1]).b(0));
		// BattleHandler.onGridUpdate: 3 talent tabs of 10 SkillData
		Body grid = new Body().b(SKILLS);
		for (int id = 1; id <= SKILLS; id++) {
			skill(grid, id, ch.levels[id]);
		}
		c.send(0x0401, 0, grid);
	}

	/**
	 * SkillData.readFrom: id, cast, target, kind (the first row active, the second passive), row
	 * (cost type), column (cooldown), no effects, level, tier, max points, points (the level learnt),
	 * icon, text, mp cost, duration, range, icon frame, required level, target limit, combo, order.
	 */
	private static Body skill(Body b, int id, int level) {
		int k = id - 1;
		return b.s(id).b(0).b(0).b(k % 10 < 5 ? 1 : 0).b(k % 10 / 5).b(k % 5 * 2).b(0).b(0).b(0).b(5).b(level)
				.str("").str("").i(10).i(3000).i(3000).b(0).b(1).b(0).b(0).b(k);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		Role role = c.role;
		Character ch = character(role);
		int id;
		Item item;
		switch (command) {
		case 0x0228:
			lists(c, status);
			return true;
		case 0x0235:
			// a row of 状态 or 货币 (ItemSelectHandler: mode, row): handleRaw, the row's text
			int row = r.b();
			c.send(0x0236, 0, new Body().str(status == 1 ? STATES[row][2] : CURRENCIES[row][1]));
			return true;
		case 0x0246:
			// 自动吃药 saved when it closes (AutoPotionDialog): thresholds, the two potions; no reply
			ch.hpPercent = r.b();
			ch.mpPercent = r.b();
			ch.potions[0] = r.str();
			ch.potions[1] = r.str();
			return true;
		case 0x0252:
			// a title picked (PropertyScreen2): handleMessage, a text only for status 1
			id = r.b();
			if (id < 0 || id >= TITLES.length) {
				c.send(0x0253, 1, new Body().str("你还没有这个称号"));
			} else {
				role.title = TITLES[id];
				c.send(0x0253, 0, null);
			}
			return true;
		case 0x0254:
			// 设置称号 (ExitHandler): handleTable, the titles held (id, name)
			Body titles = new Body().b(TITLES.length - 1);
			for (int k = 1; k < TITLES.length; k++) {
				titles.b(k).str(TITLES[k]);
			}
			c.send(0x0255, 0, titles);
			return true;
		case 0x0302:
			discard(c, r.s(), r.b());
			return true;
		case 0x0304:
			// a potion drunk (UseItemListener, Hero.usePotions), which the client has already
			// counted down: handleQuantityUpdate sets what is left (count, id)
			id = r.s();
			item = role.item(id);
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
		case 0x0314:
			charmOff(c, r.s());
			return true;
		case 0x0318:
			id = r.s();
			if (role.wornIndex(id) >= 0) {
				unequip(c, role.wornIndex(id));
			} else {
				charmOn(c, id);
			}
			return true;
		case 0x0326:
			identify(c, status == 1 ? -1 : r.s());
			return true;
		case 0x0330:
			open(c, r.s(), status);
			return true;
		case 0x0332:
			// a book used (UseItemListener): it gives a skill point; handleNameList, the text
			id = r.s();
			item = role.item(id);
			if (item == null || item.use < 2) {
				c.send(0x0333, 1, new Body().str(NO_ITEM));
			} else {
				take(c, id, 1);
				ch.points++;
				c.send(0x0333, 0, new Body().str("使用了【" + item.name + "】，获得1点技能点"));
			}
			return true;
		case 0x0710:
			// 任务 on a quest item (ExitFieldClickListener: its id): handleTaskSlot, the id, a byte,
			// the TaskRecord of the quest it starts; or the text
			id = r.s();
			item = role.item(id);
			if (item == null || item.subType != Item.QUEST_ITEM) {
				c.send(0x0711, 1, new Body().str(NO_ITEM));
			} else {
				// the record: the quest, no text, kind 4 (offered): not locked, value, label, hint,
				// tier, bonus
				c.send(0x0711, 0, quest(new Body().s(id).b(0), item).str("").b(4).b(0).i(0).str("").str("").b(0)
						.i(0));
			}
			return true;
		case 0x0712:
			// the quest accepted (TaskAcceptDialog.acceptTask: the item's id, which only 7/16 gives a
			// quest dialog, so 7/18 comes from quest items alone): the item is spent and
			// the quest joins the log's group (0x0725, QuestHandler.handleQuestBatch: group, TaskStep:
			// id, target, amount, kind 1, auto-start, note, order); the dialog reads handleQuestUpdate
			// (1801): kind, the quest, mode, extra, order, an int, no text; or the text
			item = role.item(r.s());
			if (item == null || item.subType != Item.QUEST_ITEM) {
				c.send(0x0709, 1, new Body().str(NO_ITEM));
			} else {
				take(c, item.id, 1);
				c.send(0x0725, 0, new Body().b(1).b(0).i(item.extra).str(QUEST).i(1).b(1).b(1).str("").s(0));
				c.send(0x0709, 0, new Body().b(0).str(QUEST).b(0).str("").s(0).i(0).b(0));
			}
			return true;
		case 0x0404:
			shortcut(c, r.b(), r.s());
			return true;
		case 0x0406:
			// 确定 on the learning form (EquipSkillAction): onCardUpdate, no shortcut, the skill
			// learnt one level up, no other skills; or the text
			id = r.s();
			if (ch.points < 1) {
				c.send(0x0407, 1, new Body().str("技能点不足，无法学习"));
			} else {
				ch.points--;
				ch.levels[id]++;
				c.send(0x0407, 0, skill(new Body().b(0), id, ch.levels[id]).b(0));
			}
			return true;
		case 0x0411:
			// 学习 (LearnSkillAction): onStringResult, the cost that the learning form shows
			id = r.s();
			if (ch.levels[id] >= 5) {
				c.send(0x0412, 1, new Body().str("【" + skillName(id) + "】已达到最高等级"));
			} else if (ch.points < 1) {
				c.send(0x0412, 1, new Body().str("技能点不足，无法学习【" + skillName(id) + "】"));
			} else {
				c.send(0x0412, 0, new Body().str("学习【" + skillName(id) + "】第" + (ch.levels[id] + 1)
						+ "级需要1点技能点，你有" + ch.points + "点。"));
			}
			return true;
		case 0x0413:
			// 激活天赋 (TalentPanel): onResetSlots, the text; status 0 clears the shortcuts, and
			// the hero's refresh (0x0201) shows the talent
			int tab = r.b();
			if (role.talent != 0 && !role.dual) {
				c.send(0x0414, 1, new Body().str("只可激活一个天赋，开启双天赋后可再激活"));
			} else {
				role.talent = (byte) tab;
				Arrays.fill(ch.shortcuts, 0);
				c.send(0x0414, 0, new Body().str("天赋已激活"));
				c.send(0x0201, 0, Connection.info(role));
			}
			return true;
		case 0x0415:
			// 双天赋 (TalentConfirmListener): 1 asks (status 1 asks to confirm), 2 confirms;
			// onFlagUpdate, the text, status 0 turning it on
			if (role.dual) {
				c.send(0x0416, 2, new Body().str("已开启双天赋"));
			} else if (r.b() == 1) {
				c.send(0x0416, 1, new Body().str("开启双天赋需要" + DUAL_GOLD + "金币，确定开启吗？"));
			} else if (!pay(c, Role.GOLD, DUAL_GOLD)) {
				c.send(0x0416, 2, new Body().str("金币不足，无法开启双天赋"));
			} else {
				role.dual = true;
				c.send(0x0416, 0, new Body().str("双天赋已开启"));
			}
			return true;
		case 0xEE12:
			if (status == 2) {
				// a pet shown: the pets group's
				return false;
			}
			show(c, r.s(), r.b(), r.b());
			return true;
		case 0xEE16:
			// a shown item's link tapped (PlayerContextMenu 查看物品: channel, item id): handleItemView
			r.b();
			item = held(role, r.i());
			c.send(0xEE17, item == null ? 1 : 0, item == null ? null : item.write(new Body()));
			return true;
		case 0x1404:
			decompose(c, status, r.s());
			return true;
		case 0x1406:
			embed(c, r.s(), r.s());
			return true;
		case 0x1436:
			unembed(c, r.s());
			return true;
		case 0x1446:
			// 绑定 (ShopItemScreen): the item bound; handleStringMsg4, the text
			item = role.item(r.s());
			if (item == null || (item.flags & Item.BOUND) == Item.BOUND) {
				c.send(0x1447, 1, new Body().str(item == null ? NO_ITEM : "这件物品已绑定"));
			} else {
				item.flags |= Item.BOUND;
				changed(c, item);
				c.send(0x1447, 0, new Body().str("【" + item.name + "】已绑定"));
			}
			return true;
		default:
			return false;
		}
	}

	/** 状态 (mode 1) and 货币 (mode 0), MenuGroups.loadEntries: a group, its rows (kind = the row,
	 * label, value, shown). */
	private void lists(Connection c, int mode) throws IOException {
		Body b = new Body().b(1);
		if (mode == 1) {
			b.str("状态").b(STATES.length);
			for (int k = 0; k < STATES.length; k++) {
				b.b(k).str(STATES[k][0]).str(STATES[k][1]).b(1);
			}
		} else {
			b.str("货币").b(CURRENCIES.length);
			for (int k = 0; k < CURRENCIES.length; k++) {
				b.b(k).str(CURRENCIES[k][0]).str(String.valueOf(c.role.money[k])).b(1);
			}
		}
		c.send(0x0229, 0, b);
	}

	/** -18/18 (展示, PurchaseDialog: the item's id, channel, phrase): the chat line with the hero's
	 * and the item's links, pushed on that channel (handleMessageEntry: channel, rank, sender, text,
	 * the line, colour); handleStringNotice, the text. */
	private void show(Connection c, int id, int channel, int phrase) throws IOException {
		Item item = held(c.role, id);
		if (item == null) {
			c.send(0xEE13, 1, new Body().str(NO_ITEM));
			return;
		}
		// a link: its values (a player's link: 99 in the first's high byte), then its text
		String line = "<ID=" + (99 << 24) + "|" + c.role.id + "|" + c.role.name + ">：" + PHRASES[phrase][0] + "<ID=1|"
				+ id + "|[" + item.name + "]>" + PHRASES[phrase][1];
		c.send(0xEE05, 0, new Body().b(channel).b(0).i(c.role.id).str(PHRASES[phrase][0] + item.name).str(line)
				.i(0xFFFFFF));
		c.send(0xEE13, 0, new Body().str("已展示【" + item.name + "】"));
	}

	/** The role's item with this id: in the bag, worn (also by its slot) or in the charm bar. */
	private static Item held(Role role, int id) {
		Item item = role.item(id);
		int k = role.wornIndex(id);
		for (Item charm : role.charms) {
			item = charm.id == id ? charm : item;
		}
		return item != null ? item : k >= 0 ? role.worn[k] : null;
	}

	/** The quest that the quest item starts (its extra is the quest's id). */
	static final String QUEST = "送信";

	/** TaskInfo.parse: id, name, title, exp, no item, no rewards, coins, silver, credit, honour, no alias, text. */
	private static Body quest(Body b, Item item) {
		return b.i(item.extra).str(QUEST).str(QUEST).i(50).str("").b(0).b(0).i(100).i(0).s(0).s(0).b(0)
				.str("把【" + item.name + "】送到收信人手中。");
	}

	/** 3/6 (ShopItemScreen.showItemDetail): the bag item goes to its slot, bound, and what was worn
	 * there comes back to the bag; handleItemStatus reads the id, then the equip type or a text. */
	private void equip(Connection c, int id) throws IOException {
		Role role = c.role;
		Item item = role.item(id);
		if (item == null || !item.equipment() || !item.identified) {
			c.send(0x0307, 1, new Body().s(id).str(item == null ? NO_ITEM : "这件物品不能装备."));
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
			c.send(0x0319, 1, new Body().str(NO_ITEM));
		} else if (used + item.extra > role.charmRoom) {
			c.send(0x0319, 1, new Body().str("护符栏空间不足"));
		} else {
			role.bag.remove(item);
			role.charms.add(item);
			c.send(0x0319, 0, new Body().s(id).s(id));
		}
	}

	/** 3/20 (a charm's 卸下, RemoveItemListener): handleItemRemove takes it off the bar, and it
	 * comes back to the bag; a full bag refuses. */
	private void charmOff(Connection c, int id) throws IOException {
		Role role = c.role;
		Item item = null;
		for (Item charm : role.charms) {
			item = charm.id == id ? charm : item;
		}
		if (item == null || role.bag.size() >= role.bagSize) {
			c.send(0x0315, 1, new Body().str(item == null ? NO_ITEM : BAG_FULL));
			return;
		}
		role.charms.remove(item);
		c.send(0x0315, 0, new Body().s(id));
		give(c, item);
	}

	/** 3/2 (丢弃): handleBoxResult takes the amount off (id, amount), or shows the text. */
	private void discard(Connection c, int id, int count) throws IOException {
		Item item = c.role.item(id);
		if (item == null || item.count < count) {
			c.send(0x0303, 1, new Body().str(NO_ITEM));
			return;
		}
		take(c.role, item, count);
		c.send(0x0303, 0, new Body().s(id).b(count));
	}

	/** 3/38, one item (鉴定) or all (-1, 鉴定 of the bag): handleItemBatch, each item identified
	 * (its whole ItemSlot, which starts with its id), then a text, which the bag shows. */
	private void identify(Connection c, int id) throws IOException {
		List<Item> found = new ArrayList<Item>();
		for (Item item : c.role.bag) {
			if (!item.identified && (id == -1 || item.id == id)) {
				item.identified = true;
				found.add(item);
			}
		}
		Body b = new Body().s(found.size());
		for (Item item : found) {
			item.write(b);
		}
		if (id != -1 && !found.isEmpty()) {
			b.b(0);
		} else {
			b.b(1).str(found.isEmpty() ? "没有需要鉴定的物品" : "鉴定了" + found.size() + "件物品");
		}
		c.send(0x0327, 0, b);
	}

	/** 3/48 (打开; 1 with gold, 2 with a key): the chest leaves the bag and what it holds comes in;
	 * handleLootMessage, the coins and items (name, colour, count), or the text. */
	private void open(Connection c, int id, int how) throws IOException {
		Role role = c.role;
		Item chest = role.item(id);
		Object[] loot = chest == null ? null : CHESTS.get(chest.key);
		String refusal = loot == null ? NO_ITEM
				: role.bagSize - role.bag.size() < loot.length / 2 ? BAG_FULL
						: how == 2 && role.count("key1") == 0 ? "没有宝箱钥匙"
								: how == 1 && role.money[Role.GOLD] < 10 ? "金币不足" : null;
		if (refusal != null) {
			c.send(0x0331, 1, new Body().str(refusal));
			return;
		}
		if (how == 1) {
			pay(c, Role.GOLD, 10);
		} else if (how == 2) {
			take(c, findKey(role), 1);
		}
		take(c, id, 1);
		earn(c, Role.COINS, (Integer) loot[0]);
		Body b = new Body().i((Integer) loot[0]).b(loot.length / 2);
		for (int k = 1; k < loot.length; k += 2) {
			Item item = Item.of((String) loot[k], (Integer) loot[k + 1]);
			give(c, item);
			b.str(item.name).b(item.grade).s(item.count);
		}
		c.send(0x0331, 0, b);
	}

	private static int findKey(Role role) {
		for (Item item : role.bag) {
			if (item.key.equals("key1")) {
				return item.id;
			}
		}
		return -1;
	}

	/** 20/4: one item (分解, status 0, its id) or every bag equipment of a colour (批量, status 1):
	 * they leave the bag and their materials come in; handleStringReply, the text. */
	private void decompose(Connection c, int all, int value) throws IOException {
		Role role = c.role;
		List<Item> found = new ArrayList<Item>();
		for (Item item : role.bag) {
			if (item.equipment() && (all == 1 ? item.grade == value : item.id == value)) {
				found.add(item);
			}
		}
		if (found.isEmpty()) {
			c.send(0x1405, 1, new Body().str(all == 1 ? "背包内没有这种成色的装备" : "这件物品不能分解"));
			return;
		}
		int[] got = new int[3];
		for (Item item : found) {
			take(c, item.id, 1);
			got[item.type == Item.WEAPON ? 0 : 1] += 2;
			got[2] += item.grade >= 2 ? 1 : 0;
		}
		String[] keys = { "iron", "cloth", "crystal" };
		StringBuilder text = new StringBuilder("分解了" + found.size() + "件装备，获得");
		for (int k = 0; k < keys.length; k++) {
			if (got[k] > 0) {
				Item material = Item.of(keys[k], got[k]);
				give(c, material);
				text.append(material.name).append("*").append(got[k]).append(" ");
			}
		}
		c.send(0x1405, 0, new Body().str(text.toString().trim()));
	}

	/** 20/6 (镶嵌: the equipment chosen in the bag, the gem chosen for it): the gem leaves the bag
	 * and fills a free socket; handleString, the text. */
	private void embed(Connection c, int equipId, int gemId) throws IOException {
		Role role = c.role;
		Item equip = role.item(equipId);
		Item gem = role.item(gemId);
		if (equip == null || gem == null || gem.type != Item.GEM || !equip.identified) {
			c.send(0x1407, 1, new Body().str(NO_ITEM));
		} else if (equip.gems.size() >= equip.sockets) {
			c.send(0x1407, 1, new Body().str("【" + equip.name + "】没有空余的镶嵌孔"));
		} else {
			take(c, gemId, 1);
			equip.gems.add(Item.of(gem.key, 1));
			changed(c, equip);
			c.send(0x1407, 0, new Body().str("【" + gem.name + "】已镶嵌在【" + equip.name + "】上"));
		}
	}

	/** 20/54 (取下): the gems come back to the bag; handleStringMsg2, the text. */
	private void unembed(Connection c, int id) throws IOException {
		Role role = c.role;
		Item equip = role.item(id);
		if (equip == null || equip.gems.isEmpty()) {
			c.send(0x1437, 1, new Body().str(NO_ITEM));
		} else if (role.bagSize - role.bag.size() < equip.gems.size()) {
			c.send(0x1437, 1, new Body().str(BAG_FULL));
		} else {
			for (Item gem : equip.gems) {
				give(c, gem);
			}
			equip.gems.clear();
			changed(c, equip);
			c.send(0x1437, 0, new Body().str("宝石已取下并放入背包"));
		}
	}

	/** 4/4 (BattleView): the skill on a shortcut slot, leaving the slot it was on; onSingleSlotUpdate,
	 * the slot, the skill's SkillInfo, the slot cleared (-1 none). */
	private void shortcut(Connection c, int slot, int id) throws IOException {
		Character ch = character(c.role);
		int was = -1;
		for (int k = 0; k < ch.shortcuts.length; k++) {
			if (ch.shortcuts[k] == id && k != slot) {
				ch.shortcuts[k] = 0;
				was = k;
			}
		}
		ch.shortcuts[slot] = id;
		// SkillInfo.readFrom: id, name, display, category, element, target, sub-category,
		// cooldown (ms), range, no weapon needed, cast time, no shield, no sprite, hits, targets,
		// layer, melee, reach, radius, kind, hit mode, effect, impact, motion, sound, recharge, no
		// slot values, mana, no level table, rank, no extra
		c.send(0x0405, 0, new Body().b(slot).s(id).str(skillName(id)).b(0).b(0).b(0).b(0).b(0).i(3000).i(0)
				.b(0).i(0).b(0).b(0).b(1).b(1).b(1).b(0).i(60).i(60).b(0).b(0).b(0).b(0).b(0).b(0).i(0)
				.b(0).i(10).b(0).b(0).b(0).b(was));
	}

	/** ItemList.load (0x0311 status 0): the bag's room, its item count, each item. */
	static void sendBag(Connection c, Role role) throws IOException {
		Body b = new Body().s(role.bagSize).s(role.bag.size());
		for (Item item : role.bag) {
			item.write(b);
		}
		c.send(0x0311, 0, b);
	}

	/** Puts the item into the bag and pushes it (0x0301 add: a stack grows by its count); false when the bag
	 * is full. */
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

	/** Takes count off a bag stack, the stack leaving the bag when none is left. */
	private static void take(Role role, Item item, int count) {
		item.count -= count;
		if (item.count <= 0) {
			role.bag.remove(item);
		}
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
