// Stand-in for the game's server, part of it: camp and rankings (module 2), arena, camp war and Hero Valley (module 22), and the bounty board (module 17).
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CampBounty extends Module {
	/** The camps by Hero.info.country (0 none, 1 天启者, 2 复仇者). */
	static final String[] CAMPS = { "", "天启者", "复仇者" };
	/** CampSelectScreen.campTitles: each camp's description, then the camp help. */
	static final String[] CAMP_TEXTS = { "天启者: 守护秩序的阵营。加入后可参加阵营战, 与复仇者争夺荣誉。",
			"复仇者: 挑战旧秩序的阵营。加入后可参加阵营战, 与天启者争夺荣誉。",
			"阵营帮助: 在公会使者处选择天启者或复仇者加入, 也可以退出阵营; 加入阵营后才能报名阵营战。" };
	/** The help texts of 5/40 (ServerMessageHandler2.sendToggle) that this group answers: 13 the camp war's. */
	static final String WAR_HELP = "阵营战: 加入阵营后在竞技官处报名, 由竞技官发起战斗; 聊天的阵营频道可查看战况与奖励。";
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

	CampBounty(GameServer server) {
		super(server);
	}

	private Entry entry(Role role) {
		Entry e = entries.get(role.id);
		if (e == null) {
			e = new Entry();
			entries.put(role.id, e);
		}
		return e;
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
		default:
			return false;
		}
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
			c.send(0x0234, 0, new Body().b(kind).b(0));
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

	/** 5/40 asked by NpcServices: the help text of the kind in the body, if it is this group's (else false). */
	boolean help(Connection c, Request r) throws IOException {
		int kind = r.b();
		if (kind != 13) {
			return false;
		}
		// ServerMessageHandler2.handleTypedMessage: status 0, the kind, the text (FramedDialog)
		c.send(0x0529, 0, new Body().b(kind).str(WAR_HELP));
		return true;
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
