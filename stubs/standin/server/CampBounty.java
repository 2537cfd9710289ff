// Stand-in for the game's server, part of it: camp and rankings (module 2), arena, camp war and Hero Valley (module 22), and the bounty board (module 17).
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CampBounty extends Module {
	/** The camps by Hero.info.country (0 none, 1 天启者, 2 复仇者). */
	static final String[] CAMPS = { "", "天启者", "复仇者" };
	/** CampSelectScreen.campTitles: each camp's description, then the camp help. */
	static final String[] CAMP_TEXTS = { "天启者: 守护秩序的阵营。加入后可参加阵营战, 与复仇者争夺荣誉。",
			"复仇者: 挑战旧秩序的阵营。加入后可参加阵营战, 与天启者争夺荣誉。",
			"阵营帮助: 在公会使者处选择天启者或复仇者加入, 也可以退出阵营; 加入阵营后才能报名阵营战。" };
	/** The help texts of 5/40 (ServerMessageHandler2.sendToggle) that this group answers: 13 the camp war's, 11 the bounty board's. */
	static final String WAR_HELP = "阵营战: 加入阵营后在竞技官处报名, 由竞技官发起战斗; 聊天的阵营频道可查看战况与奖励。";
	static final String BOUNTY_RULES = "悬赏规则: 发布悬赏时扣除赏金; 猎手终结目标后由发布者确认领赏或拒绝支付, 确认后猎手在悬赏官处领取赏金。";
	/** The bounties posted at first by the second player: target and silver. */
	static final Object[][] BOUNTIES = { { "独眼狼", 300 }, { "黑风寨主", 500 }, { "山贼头目", 200 }, { "毒蝎", 150 },
			{ "血狼", 400 }, { "白骨精", 600 }, { "鬼面人", 250 }, { "铁臂熊", 350 } };
	/** The camp war's rewards (22/24), before the role's part. */
	static final String WAR_REWARDS = "胜利阵营每人银币500、荣誉10; 失败阵营每人银币200、荣誉5; 平局每人银币300。";
	/** The silver that the Hero Valley reward gives. */
	static final int VALLEY_REWARD = 200;

	/** What a role has signed up for at the 竞技官: the duels, Hero Valley (and its reward taken), the camp war. */
	static class Entry {
		boolean duel;
		boolean valley;
		boolean rewarded;
		boolean war;
	}

	private final Map<Integer, Entry> entries = new HashMap<Integer, Entry>();

	/** A bounty: target, silver, poster, note, state (0 未完成, 2 待确认: a hunter ended the target, 1 已完成: the poster confirmed), hunter. */
	static class Bounty {
		final int id;
		final String target;
		final int silver;
		final Role poster;
		final String note;
		int state;
		Role hunter;

		Bounty(int id, String target, int silver, Role poster, String note) {
			this.id = id;
			this.target = target;
			this.silver = silver;
			this.poster = poster;
			this.note = note;
		}
	}

	private final Map<Integer, Bounty> bounties = new LinkedHashMap<Integer, Bounty>();
	private int nextBounty = 1;

	CampBounty(GameServer server) {
		super(server);
	}

	/**
	 * What the role has signed up for; made when first asked, with the role's first bounties: one
	 * it ended for the second player, confirmed, one it ended that waits for him, and one it posted
	 * on him that he ended. The first time, the second player's part: his bounties on the board,
	 * his camp (复仇者) and his camp war sign-up.
	 */
	private Entry entry(Role role) {
		Entry e = entries.get(role.id);
		if (e == null) {
			Role other = server.module(Social.class).other;
			if (entries.isEmpty()) {
				for (Object[] b : BOUNTIES) {
					post((String) b[0], (Integer) b[1], other, "", null, 0);
				}
				other.camp = 2;
				Entry his = new Entry();
				his.war = true;
				entries.put(other.id, his);
			}
			e = new Entry();
			entries.put(role.id, e);
			post("狂刀", 320, other, "", role, 1);
			post("夜枭", 280, other, "", role, 2);
			post(other.name, 200, role, "", other, 2);
		}
		return e;
	}

	private void post(String target, int silver, Role poster, String note, Role hunter, int state) {
		Bounty b = new Bounty(nextBounty++, target, silver, poster, note);
		b.hunter = hunter;
		b.state = state;
		bounties.put(b.id, b);
	}

	@Override
	synchronized boolean handle(Connection c, int command, int status, Request r) throws IOException {
		Role role = c.role;
		Entry e = role == null ? null : entry(role);
		switch (command) {
		case 0x0250:
			// 选择阵营加入 / 查看阵营帮助 (GameContext.submitPurchase, the NPC's tile):
			// GameStateHandler.handleOptions, status 0 and the three texts of CampSelectScreen
			c.send(0x0251, 0, new Body().str(CAMP_TEXTS[0]).str(CAMP_TEXTS[1]).str(CAMP_TEXTS[2]));
			return true;
		case 0x0248:
			camp(c, status, r.b());
			return true;
		case 0x0233:
			ranking(c, status);
			return true;
		case 0x1606:
			// The duels' sign-up and leave (the NPC's tile): TradeHandler.handleReply, the text
			// GameContext shows
			c.send(0x1607, e.duel ? 1 : 0, new Body().str(e.duel ? "你已经报名了决斗" : "报名决斗成功, 请等待对手"));
			e.duel = true;
			return true;
		case 0x1608:
			c.send(0x1609, e.duel ? 0 : 1, new Body().str(e.duel ? "你已退出决斗" : "你还没有报名决斗"));
			e.duel = false;
			return true;
		case 0x1600:
			// 报名参战英雄谷 and 领取奖励: the reward is the signed-up role's, once
			c.send(0x1601, e.valley ? 1 : 0, new Body().str(e.valley ? "你已经报名了英雄谷" : "报名英雄谷成功"));
			e.valley = true;
			return true;
		case 0x1602:
			if (!e.valley || e.rewarded) {
				c.send(0x1603, 1, new Body().str(e.rewarded ? "你已经领取过奖励了" : "你没有可领取的奖励, 请先报名参战英雄谷"));
			} else {
				e.rewarded = true;
				Items.earn(c, Role.SILVER, VALLEY_REWARD);
				c.send(0x1603, 0, new Body().str("领取英雄谷奖励: 银币" + VALLEY_REWARD));
			}
			return true;
		case 0x1612:
			// 报名阵营战 (a camp is needed) and 退出阵营战
			String text = role.camp == 0 ? "你还未加入阵营, 不能报名阵营战"
					: e.war ? "你已经报名了阵营战" : "报名阵营战成功, 你代表" + CAMPS[role.camp] + "出战";
			c.send(0x1613, role.camp == 0 || e.war ? 1 : 0, new Body().str(text));
			e.war = role.camp != 0;
			return true;
		case 0x1614:
			c.send(0x1615, e.war ? 0 : 1, new Body().str(e.war ? "你已退出阵营战" : "你还没有报名阵营战"));
			e.war = false;
			return true;
		case 0x1620:
			score(c);
			return true;
		case 0x1618:
			// 奖励 (the chat's camp tab): TradeHandler.handleReply25's text, OwnerScreen's 阵营战奖励
			c.send(0x1619, 0, new Body().str(WAR_REWARDS + (e.war ? "你已报名阵营战, 战斗结束后按胜负发放。" : "你还没有报名阵营战。")));
			return true;
		case 0x1104:
			// 悬赏 (BountyScreen, paging): the NPC's tile, the first row, the rows asked
			r.b();
			r.b();
			board(c, r.s(), r.b());
			return true;
		case 0x1102:
			// 领赏 (status 1: the bounties the role ended) and the 管理 tab (status 0: those it posted):
			// ResultRouter.handleList (NpcTable.readEntries): count, then id, target, a byte, silver,
			// state (待确认: the hunter's name and a byte)
			Body list = new Body();
			int n = 0;
			for (Bounty b : bounties.values()) {
				if (status == 0 ? b.poster == role : b.hunter == role) {
					list.i(b.id).str(b.target).b(0).i(b.silver).b(b.state);
					if (b.state == 2) {
						list.str(b.hunter.name).b(1);
					}
					n++;
				}
			}
			c.send(0x1103, 0, new Body().b(n).bytes(list.toBytes()));
			return true;
		case 0x1106:
			// A row: ResultRouter.handleTyped (NpcTable.readHeader): target, a byte, poster, a byte,
			// silver, state, hours and minutes left, the note
			Bounty b = bounties.get(r.i());
			if (b == null) {
				c.send(0x1107, 1, new Body().str("这个悬赏不存在"));
			} else {
				c.send(0x1107, 0, new Body().str(b.target).b(0).str(b.poster.name).b(0).i(b.silver).b(b.state).b(24)
						.b(0).str(b.note));
			}
			return true;
		case 0x1108:
			pay(c, status, bounties.get(r.i()));
			return true;
		case 0x1100:
			// 发布悬赏 (BountyButtonHandler): the NPC's tile, the target, the silver, the note;
			// ResultRouter.deliverRaw's text, status 0 empties the form
			r.b();
			r.b();
			String target = r.str();
			int silver = r.i();
			String note = r.str();
			if (findPlayer(target) == null) {
				c.send(0x1101, 1, new Body().str("玩家" + target + "不存在"));
			} else if (silver <= 0 || !Items.pay(c, Role.SILVER, silver)) {
				c.send(0x1101, 1, new Body().str(silver <= 0 ? "悬赏金额必须大于0" : Items.NO_MONEY));
			} else {
				post(target, silver, role, note, null, 0);
				c.send(0x1101, 0, new Body().str("发布悬赏成功, 赏金" + silver + "银币"));
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * 战绩 (22/32, the chat's camp tab): TradeHandler.handleTradeList, with the war's state as the
	 * status (3 under way; 4 none: the text alone), the text, then three ItemTable: everyone
	 * signed up, 天启者, 复仇者; per player id, name, colour (the job), a byte, kills, deaths, honour.
	 */
	private void score(Connection c) throws IOException {
		List<Role> players = new ArrayList<Role>();
		synchronized (server.roles) {
			players.addAll(server.roles);
		}
		players.add(server.module(Social.class).other);
		Body[] teams = { new Body(), new Body(), new Body() };
		int[] counts = new int[3];
		for (Role p : players) {
			Entry e = entries.get(p.id);
			if (e != null && e.war && p.camp != 0) {
				for (int t : new int[] { 0, p.camp }) {
					teams[t].i(p.id).str(p.name).b(p.job).b(0).s(0).s(0).s(0);
					counts[t]++;
				}
			}
		}
		if (counts[0] == 0) {
			c.send(0x1617, 4, new Body().str("阵营战尚未开始"));
			return;
		}
		Body b = new Body().str("阵营战进行中");
		for (int t = 0; t < 3; t++) {
			b.b(counts[t]).bytes(teams[t].toBytes());
		}
		c.send(0x1617, 3, b);
	}

	/** The player of the name: one of the account's roles or the second player, or null. */
	private Role findPlayer(String name) {
		Role other = server.module(Social.class).other;
		if (other.name.equals(name)) {
			return other;
		}
		synchronized (server.roles) {
			for (Role p : server.roles) {
				if (p.name.equals(name)) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * 17/4: the open bounties from the row asked. ResultRouter.handleOptional (status 0, the
	 * NpcTable): how many are open (the pages), the count, then id, target, a byte, poster, a
	 * byte, silver.
	 */
	private void board(Connection c, int first, int rows) throws IOException {
		List<Bounty> open = new ArrayList<Bounty>();
		for (Bounty b : bounties.values()) {
			if (b.state == 0) {
				open.add(b);
			}
		}
		List<Bounty> page = open.subList(Math.min(first, open.size()), Math.min(first + rows, open.size()));
		Body body = new Body().i(open.size()).b(page.size());
		for (Bounty b : page) {
			body.i(b.id).str(b.target).b(0).str(b.poster.name).b(0).i(b.silver);
		}
		c.send(0x1105, 0, body);
	}

	/**
	 * 17/8, the text shown (ResultRouter.handleObject): status 0 the hunter takes a confirmed
	 * bounty's silver; the poster confirms (1) or refuses (2) one that waits, which opens again.
	 */
	private void pay(Connection c, int type, Bounty b) throws IOException {
		String text;
		if (b == null || (type == 0 ? b.hunter != c.role : b.poster != c.role)) {
			text = "这个悬赏不存在";
		} else if (b.state != (type == 0 ? 1 : 2)) {
			text = type == 0 ? "悬赏发布者尚未确认, 还不能领取赏金" : "这个悬赏不需要确认";
		} else if (type == 0) {
			bounties.remove(b.id);
			Items.earn(c, Role.SILVER, b.silver);
			text = "领取赏金" + b.silver + "银币";
		} else if (type == 1) {
			b.state = 1;
			text = "已确认支付, 赏金归" + b.hunter.name;
		} else {
			b.state = 0;
			b.hunter = null;
			text = "已拒绝支付, 悬赏重新开放";
		}
		c.send(0x1109, 0, new Body().str(text));
	}

	/**
	 * 2/72 (GameStateHandler.sendToggle): status 0 joins the camp in the body (CampSelectScreen), 1
	 * leaves it (GameContext). GameStateHandler.handleStatus reads, on status 0, the role's camp
	 * (Hero.info.country), then the text shown.
	 */
	private void camp(Connection c, int leave, int camp) throws IOException {
		Role role = c.role;
		if (leave == 0 && role.camp != 0) {
			c.send(0x0249, 1, new Body().str("你已经加入了" + CAMPS[role.camp] + "阵营"));
		} else if (leave == 0) {
			role.camp = (byte) camp;
			c.send(0x0249, 0, new Body().b(camp).str("你已加入" + CAMPS[camp] + "阵营"));
		} else if (role.camp == 0) {
			c.send(0x0249, 1, new Body().str("你还未加入阵营"));
		} else {
			String left = CAMPS[role.camp];
			role.camp = 0;
			entry(role).war = false;
			c.send(0x0249, 0, new Body().b(0).str("你已退出" + left + "阵营"));
		}
	}

	/**
	 * 排行 (2/51, the list's kind in the status): GameStateHandler.handleItemList reads the kind, a
	 * count, then per player id, name, colour (the job) and value; then the role's rank and value.
	 * The players are the account's roles and the second player, by value.
	 */
	private void ranking(Connection c, final int kind) throws IOException {
		if (kind == 6) {
			// 公会: the guilds' list, which Guild writes
			c.send(0x0234, 0, server.module(Guild.class).ranking(new Body().b(kind), c.role));
			return;
		}
		List<Role> players;
		synchronized (server.roles) {
			players = new ArrayList<Role>(server.roles);
		}
		players.add(server.module(Social.class).other);
		Collections.sort(players, new Comparator<Role>() {
			public int compare(Role a, Role b) {
				return value(b, kind) - value(a, kind);
			}
		});
		Body b = new Body().b(kind).b(players.size());
		for (Role p : players) {
			value(b.i(p.id).str(p.name).b(p.job), kind, p);
		}
		c.send(0x0234, 0, value(b.s(players.indexOf(c.role) + 1), kind, c.role));
	}

	/** A player's value in the list of the kind: 0 level, 1 fighting power (his worn items'), 2 silver; no kills (3, 4) or duels (13) are counted. */
	private static int value(Role p, int kind) {
		int power = 0;
		for (Item item : p.worn) {
			power += item == null ? 0 : item.power;
		}
		return kind == 0 ? p.level : kind == 1 ? power : kind == 2 ? p.money[Role.SILVER] : 0;
	}

	/** The value as the kind reads it: a short for the kills (3, 4), wins, losses and rate for the duels (13), else an int. */
	private static Body value(Body b, int kind, Role p) {
		return kind == 3 || kind == 4 ? b.s(0) : kind == 13 ? b.i(0).i(0).s(0) : b.i(value(p, kind));
	}

	/** 发起战斗 (5/68, the NPC's tile), asked by NpcServices: handleMessage's text, which GameContext shows. */
	synchronized boolean startBattle(Connection c) throws IOException {
		if (!entry(c.role).war) {
			c.send(0x0545, 1, new Body().str("你还没有报名阵营战"));
		} else {
			c.send(0x0545, 0, new Body().str("已向对方阵营发起战斗, 请等待应战"));
		}
		return true;
	}
}
