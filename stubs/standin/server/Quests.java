// Stand-in for the game's server, part of it: quests and activities (modules 7 and 23).
package standin.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class Quests extends Module {
	/** A quest of the catalogue: its goal is to talk to the hand-in NPC, to kill monsters or to bring items. */
	static class Quest {
		final int id;
		/** The log's group (TaskInfo.typeNames: 0 主线, which cannot be abandoned, 1 支线, 2 日常). */
		final int group;
		final String name;
		/** The goal's line (TaskInfo.title) and the text (the description). */
		final String title;
		final String text;
		/** Indexes in Scene.NPCS of the NPC that offers it and of the one that takes it. */
		final int giver;
		final int taker;
		/** The goal: a monster id or an item key, and how many; null for a talk. */
		final Object target;
		final int amount;
		final int exp;
		final int coins;
		final int silver;
		/** Reward items (catalogue key, count); pick: the role takes one of them, else all. */
		final Object[][] rewards;
		final boolean pick;

		Quest(int id, int group, String name, String title, String text, int giver, int taker, Object target,
				int amount, int exp, int coins, int silver, Object[][] rewards, boolean pick) {
			this.id = id;
			this.group = group;
			this.name = name;
			this.title = title;
			this.text = text;
			this.giver = giver;
			this.taker = taker;
			this.target = target;
			this.amount = amount;
			this.exp = exp;
			this.coins = coins;
			this.silver = silver;
			this.rewards = rewards;
			this.pick = pick;
		}
	}

	/**
	 * All at the 竞技官 (the other NPCs' menus keep their rows where they were). A new role holds the
	 * first, which the 杂货商 gave it, as the 旧信件's quest (Items, 7/16) is too. Each has two
	 * rewards and a text of four lines, as the guide's hotspots expect the dialogs' buttons and the
	 * log's 任务寻路 where such a quest puts them (steps 2, 3 and 29).
	 */
	static final Quest[] QUESTS = {
			new Quest(2, 0, "送信", "把信交给竞技官",
					"杂货商托你把一封信送到竞技官手里。信里写着下一场竞技大会要发的奖品, 竞技官一直在等它。竞技官就站在杂货商的东边, 走几步就到。",
					0, 4, null, 0, 50, 0, 100, new Object[][] { { "hp1", 5 }, { "mp1", 5 } }, true),
			new Quest(3, 1, "清除野狼", "击败野狼",
					"野狼在村外的草地上游荡, 已经咬伤了好几个来比武的年轻人。竞技官请你出手, 击败两只野狼后回来找他领取奖励。小心狼王, 它比野狼凶得多。",
					4, 4, 501, 2, 100, 20, 0, new Object[][] { { "hp2", 2 }, { "box1", 1 } }, false),
			new Quest(4, 2, "收集铁矿", "铁矿石",
					"竞技官要为比武的新人打造一批练习用的兵器, 可是铁矿石不够用了。给他带三块铁矿石, 他会送你一颗宝石作为谢礼, 红宝石或蓝宝石由你挑。",
					4, 4, "iron", 3, 80, 0, 200, new Object[][] { { "ruby", 1 }, { "sapphire", 1 } }, true) };

	/** A quest's state in a role's log; one it never took is not there. */
	static final int ACCEPTED = 1;
	static final int HANDED_IN = 2;
	static final int ABANDONED = 3;

	/**
	 * The daily activities (23/4's 日常 tab and the 活跃值 panel) and the others of the activity
	 * list, by tab: group, id, time, name, text, how many times a day, points. Progress: wolves
	 * killed, quests handed in, online gifts claimed. The 副本 row's 进入 goes to the cave.
	 */
	static final Object[][] ACTIVITIES = { { 0, 1, "全天", "击败野狼", "在村外的草地上击败三只野狼。", 3, 10 },
			{ 0, 2, "全天", "完成任务", "在NPC处提交一个任务。", 1, 20 }, { 0, 3, "全天", "在线礼包", "领取一次在线礼包。", 1, 10 },
			{ 1, 4, "全天", "洞穴探险", "从传送点或礼官处进入草地下的洞穴。", 0, 0 },
			{ 2, 5, "周六20:00", "公会争霸", "各公会在公会地图中争夺积分。", -1, 0 },
			{ 3, 6, "全天", "充值返利", "累计充值达到档位即可在充值页领取奖励。", 0, 0 } };
	/** The 活跃值 boxes: id, the points they need, the item inside. */
	static final Object[][] BOXES = { { 1, 10, "hp2" }, { 2, 30, "box1" }, { 3, 40, "ruby" } };
	/** The recharge reward tiers: id, the amount recharged they need, the items. */
	static final Object[][] TIERS = { { 1, 100, new String[] { "hp2", "mp1" } }, { 2, 500, new String[] { "box2" } },
			{ 3, 1000, new String[] { "sword2" } } };

	/** A role's quests and daily counts. */
	private static class Log {
		final Map<Integer, Integer> states = new HashMap<Integer, Integer>();
		/** Kills counted for each accepted kill quest. */
		final Map<Integer, Integer> kills = new HashMap<Integer, Integer>();
		int wolves;
		int handedIn;
		int gifts;
		final Set<Integer> boxes = new HashSet<Integer>();
		final Set<Integer> tiers = new HashSet<Integer>();

		Log() {
			states.put(2, ACCEPTED);
		}
	}

	/** Per role: when its next online gift is ready (ms). */
	private final Map<Integer, Long> gifts = new HashMap<Integer, Long>();
	private final Map<Integer, Log> logs = new HashMap<Integer, Log>();

	Quests(GameServer server) {
		super(server);
	}

	private Log log(Role role) {
		if (!logs.containsKey(role.id)) {
			logs.put(role.id, new Log());
		}
		return logs.get(role.id);
	}

	private static Quest quest(int id) {
		for (Quest q : QUESTS) {
			if (q.id == id) {
				return q;
			}
		}
		return null;
	}

	/** The index in Scene.NPCS of the NPC on the tile, or -1. */
	private static int npc(int x, int y) {
		for (int k = 0; k < Scene.NPCS.length; k++) {
			if ((Integer) Scene.NPCS[k][0] == x && (Integer) Scene.NPCS[k][1] == y) {
				return k;
			}
		}
		return -1;
	}

	private boolean accepted(Connection c, Quest q) {
		return q != null && Integer.valueOf(ACCEPTED).equals(log(c.role).states.get(q.id));
	}

	/** How far the role is with an accepted quest's goal (a talk is met at once). */
	private int done(Connection c, Quest q) {
		if (q.target instanceof String) {
			return Math.min(c.role.count((String) q.target), q.amount);
		}
		Integer n = log(c.role).kills.get(q.id);
		return n == null ? 0 : n;
	}

	private boolean met(Connection c, Quest q) {
		return q.target == null || done(c, q) >= q.amount;
	}

	/**
	 * What the NPC does with the quest, as TaskReward.flag and the NPC's mark: 0 offers it (not
	 * taken, or abandoned), 1 takes it (its goal met), 2 waits for its goal; -1 nothing.
	 */
	private int flag(Connection c, Quest q, int npc) {
		Integer state = log(c.role).states.get(q.id);
		if (q.giver == npc && (state == null || state == ABANDONED)) {
			return 0;
		}
		if (q.taker == npc && accepted(c, q)) {
			return met(c, q) ? 1 : 2;
		}
		return -1;
	}

	/** TaskCondition.parse: one goal (done, needed, its line, no hint), no time limit. */
	private Body condition(Body b, Connection c, Quest q) {
		return b.b(1).s(done(c, q)).s(q.amount).str(q.title).str("").i(0);
	}

	/**
	 * TaskStep: id, name, its level (shown as 等级), kind 1 (已完成) or 0 with its condition,
	 * auto-start 1 (a done one offers the route), no note, the map of its route.
	 */
	private Body step(Body b, Connection c, Quest q) {
		b.i(q.id).str(q.name).i(1);
		if (met(c, q)) {
			b.b(1);
		} else {
			condition(b.b(0), c, q);
		}
		return b.b(1).str("").s(Resources.MAP_ID);
	}

	/**
	 * TaskInfo.parse: id, name, title, exp, no item line, the reward items (ItemSlot), 1 when one
	 * is picked, 魔币, silver, no guild points or honour, no title, the text.
	 */
	private static Body info(Body b, Quest q) {
		b.i(q.id).str(q.name).str(q.title).i(q.exp).str("").b(q.rewards.length);
		for (Object[] reward : q.rewards) {
			Item.of((String) reward[0], (Integer) reward[1]).write(b);
		}
		return b.b(q.pick ? 1 : 0).i(q.coins).i(q.silver).s(0).s(0).b(0).str(q.text);
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		// TaskManager.load: the groups 主线, 支线, 日常 (a group's kind is its index, as
		// handleQuestProgress finds it), each with the role's accepted quests
		Body b = new Body().b(3);
		for (int group = 0; group < 3; group++) {
			Body steps = new Body();
			int n = 0;
			for (Quest q : QUESTS) {
				if (q.group == group && accepted(c, q)) {
					step(steps, c, q);
					n++;
				}
			}
			b.b(group).b(n).bytes(steps.toBytes());
		}
		c.send(0x0701, 0, b);
		gift(c);
	}

	/** ActivityHandler.handleModeSwitch: the seconds to the next online gift, 0 when it is ready. */
	private void gift(Connection c) throws IOException {
		Long ready = gifts.get(c.role.id);
		long left = ready == null ? 0 : Math.max(0, ready - System.currentTimeMillis());
		c.send(0x1709, 0, new Body().i((int) ((left + 999) / 1000)));
	}

	/**
	 * QuestHandler.handleMapCells, after the map and whenever a quest changes: each NPC's tile and
	 * quest mark, the flag of its first quest (Avatar.drawShadow draws 0, 1, 2 and 4). Mark 3 would
	 * skip the talk (GameContext.setPlayer builds the menu at once); 5 draws no mark and makes a
	 * tap ask 7/4.
	 */
	void marks(Connection c, Object[][] npcs) throws IOException {
		Body b = new Body().b(npcs.length);
		for (int k = 0; k < npcs.length; k++) {
			int mark = 5;
			for (Quest q : QUESTS) {
				mark = mark == 5 && flag(c, q, k) >= 0 ? flag(c, q, k) : mark;
			}
			b.b((Integer) npcs[k][0]).b((Integer) npcs[k][1]).b(mark);
		}
		c.send(0x0721, 0, b);
	}

	/**
	 * Scene's kill: a 野狼 counts for the day, and for each accepted quest to kill the monster
	 * handleQuestProgress shows its count (mode 0, the quest's group and id, state 0: done,
	 * needed) or, when met, state 1 with where to hand it in (map, the taker's place in pixels),
	 * which offers the route.
	 */
	void killed(Connection c, int monster) throws IOException {
		Log log = log(c.role);
		log.wolves += monster == 501 ? 1 : 0;
		for (Quest q : QUESTS) {
			if (accepted(c, q) && Integer.valueOf(monster).equals(q.target) && !met(c, q)) {
				log.kills.put(q.id, done(c, q) + 1);
				Body b = new Body().b(0).b(1).b(q.group).i(q.id).str(q.name);
				if (met(c, q)) {
					Object[] npc = Scene.NPCS[q.taker];
					b.b(1).b(0).s(Resources.MAP_ID).s((Integer) npc[0] * 16 + 8).s((Integer) npc[1] * 16 + 8);
				} else {
					b.b(0).s(done(c, q)).s(q.amount).str("");
				}
				c.send(0x0719, 0, b);
				marks(c, Scene.NPCS);
			}
		}
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0x0704:
			talk(c, r.b(), r.b());
			return true;
		case 0x0706:
			offer(c, r.b(), r.b(), quest(r.i()));
			return true;
		case 0x0708:
			accept(c, r.b(), r.b(), quest(r.i()));
			return true;
		case 0x0716:
			handIn(c, r.b(), r.b(), quest(r.i()), r.b());
			return true;
		case 0x0702:
			r.b();
			detail(c, quest(r.i()));
			return true;
		case 0x0714:
			r.b();
			abandon(c, quest(r.i()));
			return true;
		case 0x5802:
			// the route (SaveQueue type 2: the map, the quest): handleTeleport, mode 0 walks the
			// hero (Hero.startAutoPath) to the pixel place of the quest's monsters while its kills
			// are short, else of the NPC who takes it; no such quest: handleEnterRoom's text
			if (status != 2) {
				return false;
			}
			r.s();
			Quest q = quest(r.left() >= 4 ? r.i() : 0);
			if (!accepted(c, q)) {
				c.send(0x5801, 1, new Body().str("你没有接受这个任务。"));
				return true;
			}
			int[] at = q.target instanceof Integer && !met(c, q) ? Scene.MONSTERS[0]
					: new int[] { (Integer) Scene.NPCS[q.taker][0], (Integer) Scene.NPCS[q.taker][1] };
			c.send(0x5831, 0, new Body().b(0).s(at[0] * 16 + 8).s(at[1] * 16 + 8));
			return true;
		case 0x1710:
			// 礼包 (online gift): handleNotice, the text and a byte; status 0 (MainScene 5905) says
			// it is claimed, the next one ready in 10 minutes; before then status 1 and the reason
			Long ready = gifts.get(c.role.id);
			if (ready != null && ready > System.currentTimeMillis()) {
				c.send(0x1711, 1, new Body().str("在线礼包还没有准备好。"));
			} else {
				gifts.put(c.role.id, System.currentTimeMillis() + 600000);
				Items.earn(c, Role.SILVER, 100);
				log(c.role).gifts++;
				c.send(0x1711, 0, new Body().str("领取在线礼包: 银两+100").b(0));
				gift(c);
			}
			return true;
		case 0x1704:
			activities(c);
			return true;
		case 0x1706:
			// an activity row (its tab, its id): handleTitleResult, the activity's text
			int group = r.b();
			int id = r.s();
			for (Object[] a : ACTIVITIES) {
				if ((Integer) a[0] == group && (Integer) a[1] == id) {
					c.send(0x1707, 0, new Body().str((String) a[4]));
					return true;
				}
			}
			c.send(0x1707, 1, null);
			return true;
		case 0x1716:
			// 日常 (ActivityMenu, or the HUD's 活动 at first): handleItemDetails, the panel's data
			c.send(0x1717, 0, daily(c, new Body()));
			return true;
		case 0x1718:
			claimBox(c, r.b());
			return true;
		case 0x1712:
			c.send(0x1713, 0, tiers(c, new Body()));
			return true;
		case 0x1714:
			claimTier(c, r.b());
			return true;
		default:
			return false;
		}
	}

	/**
	 * The NPC talk at tile (x, y): QuestHandler.handleNpcTasks reads a count of TaskReward (quest id,
	 * name, 0 and the flag, which picks the row's mark), GameContext.buildMenu adds its services;
	 * no NPC there: status 1 (NPC不存在)
	 */
	private void talk(Connection c, int x, int y) throws IOException {
		int npc = npc(x, y);
		if (npc < 0) {
			c.send(0x0705, 1, null);
			return;
		}
		Body rows = new Body();
		int n = 0;
		for (Quest q : QUESTS) {
			if (flag(c, q, npc) >= 0) {
				rows.i(q.id).str(q.name).b(0).b(flag(c, q, npc));
				n++;
			}
		}
		c.send(0x0705, 0, new Body().b(n).bytes(rows.toBytes()));
	}

	/**
	 * 7/6, a quest row of the NPC's menu: handleTaskRecord (TaskRecord: TaskInfo, a text, the type,
	 * for types 0 and 1 a note, for type 4 its lock and four unread fields) opens
	 * GameContext.openTaskDialog: type 4 locked shows the text and then 接受任务 and 接受并寻路 (where
	 * the guide points), 1 the rewards and 提交任务, 0 the note alone (the goal not met yet).
	 */
	private void offer(Connection c, int x, int y, Quest q) throws IOException {
		int flag = q == null ? -1 : flag(c, q, npc(x, y));
		if (flag < 0) {
			c.send(0x0707, 1, new Body().str("这里没有这个任务。"));
			return;
		}
		Body b = info(new Body(), q).str("");
		if (flag == 0) {
			b.b(4).b(1).i(0).str("").str("").b(0).i(0);
		} else if (flag == 1) {
			b.b(1).str(q.pick ? "请选择一件奖励物品。" : "任务完成了, 这是你的奖励。");
		} else {
			b.b(0).str("你还没有完成任务: " + q.title + " " + done(c, q) + "/" + q.amount + "。");
		}
		c.send(0x0707, 0, b);
	}

	/**
	 * 7/8, 接受任务 at the NPC's tile: the step joins the tracker (handleQuestBatch: its group, the
	 * TaskStep), then handleQuestUpdate (kind, the name shown in 接受任务[…], route mode 1, no
	 * extra, the route's map, an int, no text); taken already or not offered here: the text.
	 */
	private void accept(Connection c, int x, int y, Quest q) throws IOException {
		if (q == null || flag(c, q, npc(x, y)) != 0) {
			c.send(0x0709, 1, new Body().str(accepted(c, q) ? "你已经接受了这个任务。" : "这里没有这个任务。"));
			return;
		}
		log(c.role).states.put(q.id, ACCEPTED);
		log(c.role).kills.remove(q.id);
		c.send(0x0725, 0, step(new Body().b(1).b(q.group), c, q));
		c.send(0x0709, 0, new Body().b(q.group).str(q.name).b(1).str("").s(Resources.MAP_ID).i(0).b(0));
		marks(c, Scene.NPCS);
	}

	/**
	 * 7/22, 提交任务 at the NPC's tile with the picked reward: the quest's items are taken, the reward
	 * goes into the bag, the money and exp are pushed, then handleRewardResult (group and id, which
	 * leave the tracker, exp, pet exp, 魔币, silver, two shorts and an int) and GameContext closes
	 * the dialog. A goal not met, no reward picked or a full bag: status 1 and the text.
	 */
	private void handIn(Connection c, int x, int y, Quest q, int pick) throws IOException {
		int flag = q == null ? -1 : flag(c, q, npc(x, y));
		String refusal = flag == 2 ? "任务目标还没有完成。" : flag != 1 ? "这里不能提交这个任务。"
				: q.pick && (pick < 0 || pick >= q.rewards.length) ? "请选择一个奖励物品" : null;
		if (refusal == null && c.role.bag.size() + q.rewards.length > c.role.bagSize) {
			refusal = Items.BAG_FULL;
		}
		if (refusal != null) {
			c.send(0x0717, 1, new Body().str(refusal));
			return;
		}
		if (q.target instanceof String) {
			int left = q.amount;
			for (Item item : c.role.bag.toArray(new Item[0])) {
				int n = item.key.equals(q.target) ? Math.min(left, item.count) : 0;
				if (n > 0) {
					Items.take(c, item.id, n);
					left -= n;
				}
			}
		}
		for (int k = 0; k < q.rewards.length; k++) {
			if (!q.pick || k == pick) {
				Items.give(c, Item.of((String) q.rewards[k][0], (Integer) q.rewards[k][1]));
			}
		}
		Log log = log(c.role);
		log.states.put(q.id, HANDED_IN);
		log.handedIn++;
		Items.earn(c, Role.COINS, q.coins);
		Items.earn(c, Role.SILVER, q.silver);
		c.role.exp += q.exp;
		c.send(0x0323, 6, new Body().i(c.role.exp));
		c.send(0x0717, 0, new Body().b(q.group).i(q.id).i(q.exp).i(0).i(q.coins).i(q.silver).s(0).s(0).i(0));
		marks(c, Scene.NPCS);
	}

	/**
	 * 7/2, a row of the quest log or the tracker: handleTaskDetail, the kind (0 with its condition
	 * while the goal is short, 1 met), TaskInfo, the place and the NPC who takes it, route mode 1
	 * (任务寻路, 查看奖励, 放弃任务), no extra, the route's map; not accepted: status 1.
	 */
	private void detail(Connection c, Quest q) throws IOException {
		if (!accepted(c, q)) {
			c.send(0x0703, 1, null);
			return;
		}
		Body b = info(new Body().b(met(c, q) ? 1 : 0), q).str((String) Scene.MAPS[0][2]).str((String) Scene.NPCS[q.taker][2]);
		if (!met(c, q)) {
			condition(b, c, q);
		}
		c.send(0x0703, 0, b.b(1).str("").s(Resources.MAP_ID));
	}

	/**
	 * 7/20, 放弃任务: handleQuestAccept takes the step out of the tracker (group, id, no next step)
	 * and the giver offers it again; not accepted: status 1, a main quest: status 2 (the client's
	 * texts).
	 */
	private void abandon(Connection c, Quest q) throws IOException {
		if (!accepted(c, q)) {
			c.send(0x0715, 1, null);
		} else if (q.group == 0) {
			c.send(0x0715, 2, null);
		} else {
			log(c.role).states.put(q.id, ABANDONED);
			c.send(0x0715, 0, new Body().b(q.group).i(q.id).b(0));
			marks(c, Scene.NPCS);
		}
	}

	/** An activity's progress today: wolves killed, quests handed in, gifts claimed, at most its count. */
	private int progress(Connection c, Object[] a) {
		Log log = log(c.role);
		int n = (Integer) a[1] == 1 ? log.wolves : (Integer) a[1] == 2 ? log.handedIn : (Integer) a[1] == 3 ? log.gifts : 0;
		return Math.min(n, Math.max((Integer) a[5], 0));
	}

	/** The role's 活跃值: the points of the daily activities done. */
	private int points(Connection c) {
		int points = 0;
		for (Object[] a : ACTIVITIES) {
			points += (Integer) a[5] > 0 && progress(c, a) >= (Integer) a[5] ? (Integer) a[6] : 0;
		}
		return points;
	}

	/**
	 * 23/4, the activity list: handleRecordTable, four tabs (日常, 副本, 公会, 福利) of SkillRecord:
	 * id, time, name, done, times a day (0 无限制, -1 none), 1 for an 进入 button, its map
	 * (SaveQueue type 0, the teleport list's 88/24); QuestScreen shows it.
	 */
	private void activities(Connection c) throws IOException {
		Body b = new Body().b(4);
		for (int group = 0; group < 4; group++) {
			Body rows = new Body();
			int n = 0;
			for (Object[] a : ACTIVITIES) {
				if ((Integer) a[0] == group) {
					rows.s((Integer) a[1]).str((String) a[2]).str((String) a[3]).b(progress(c, a)).b((Integer) a[5])
							.b(group == 1 ? 1 : 0).s(group == 1 ? Resources.CAVE_ID : 0);
					n++;
				}
			}
			b.b(n).bytes(rows.toBytes());
		}
		c.send(0x1705, 0, b);
	}

	/**
	 * The 活跃值 panel (ActivityPanel) as handleItemDetails reads it: the level, the points, no VIP
	 * points, the boxes (SkillTable: id, the item, the points needed, 1 claimed), the daily
	 * activities (NameTable: name, done, needed, points, text).
	 */
	private Body daily(Connection c, Body b) {
		Log log = log(c.role);
		b.b(c.role.level).s(points(c)).s(0).b(BOXES.length);
		for (Object[] box : BOXES) {
			Item.of((String) box[2], 1).write(b.b((Integer) box[0])).s((Integer) box[1])
					.b(log.boxes.contains(box[0]) ? 1 : 0);
		}
		Body rows = new Body();
		int n = 0;
		for (Object[] a : ACTIVITIES) {
			if ((Integer) a[0] == 0) {
				rows.str((String) a[3]).b(progress(c, a)).b((Integer) a[5]).b((Integer) a[6]).str((String) a[4]);
				n++;
			}
		}
		return b.b(n).bytes(rows.toBytes());
	}

	/**
	 * 23/24, a box's 领取 (its id): handleDetailedItems, the text, then on status 0 the panel's data
	 * again; the item goes into the bag. Points short, claimed already or a full bag: status 1.
	 */
	private void claimBox(Connection c, int id) throws IOException {
		Log log = log(c.role);
		for (Object[] box : BOXES) {
			if ((Integer) box[0] == id) {
				if (log.boxes.contains(id)) {
					c.send(0x1719, 1, new Body().str("这个宝箱已经领取过了。"));
				} else if (points(c) < (Integer) box[1]) {
					c.send(0x1719, 1, new Body().str("活跃值达到" + box[1] + "才能领取这个宝箱。"));
				} else if (!Items.give(c, Item.of((String) box[2], 1))) {
					c.send(0x1719, 1, new Body().str(Items.BAG_FULL));
				} else {
					log.boxes.add(id);
					c.send(0x1719, 0, daily(c, new Body().str("领取成功: " + Item.CATALOGUE.get(box[2]).name)));
				}
				return;
			}
		}
		c.send(0x1719, 1, new Body().str("没有这个宝箱。"));
	}

	/**
	 * The recharge tiers (RewardTable, which RechargePage lists): its scrolling line with what the
	 * role has recharged (Mall.recharged: nothing is ever paid), an id, then each tier: id, the
	 * amount it needs, its items, 1 claimed.
	 */
	private Body tiers(Connection c, Body b) {
		b.str("你已累计充值" + Mall.recharged + "元, 达到档位即可领取奖励").i(Mall.recharged).b(TIERS.length);
		for (Object[] tier : TIERS) {
			String[] items = (String[]) tier[2];
			b.b((Integer) tier[0]).i((Integer) tier[1]).b(items.length);
			for (String key : items) {
				Item.of(key, 1).write(b);
			}
			b.b(log(c.role).tiers.contains(tier[0]) ? 1 : 0);
		}
		return b;
	}

	/**
	 * 23/20, a tier's 领取: handleTextWithItems, the text, then on status 0 the tiers again; the
	 * items go into the bag. Not reached, claimed already or a full bag: status 1 and the text.
	 */
	private void claimTier(Connection c, int id) throws IOException {
		for (Object[] tier : TIERS) {
			if ((Integer) tier[0] == id) {
				String[] items = (String[]) tier[2];
				String refusal = log(c.role).tiers.contains(id) ? "这个档位的奖励已经领取过了。"
						: Mall.recharged < (Integer) tier[1] ? "累计充值达到" + tier[1] + "元才能领取这个档位的奖励。"
								: c.role.bag.size() + items.length > c.role.bagSize ? Items.BAG_FULL : null;
				if (refusal != null) {
					c.send(0x1715, 1, new Body().str(refusal));
					return;
				}
				for (String key : items) {
					Items.give(c, Item.of(key, 1));
				}
				log(c.role).tiers.add(id);
				c.send(0x1715, 0, tiers(c, new Body().str("领取成功")));
				return;
			}
		}
		c.send(0x1715, 1, new Body().str("没有这个档位。"));
	}
}
