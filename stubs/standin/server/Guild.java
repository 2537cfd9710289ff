// Stand-in for the game's server, part of it: the guild (module 19).
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Guild extends Module {
	/** The titles' first names by key (GuildTitleScreen: 会长称号 .. 初级称号); key 0 is the leader. */
	static final String[] TITLES = { "会长", "副会长", "长老", "堂主", "精英", "帮众" };
	/** The title a new member gets. */
	static final int NEWCOMER = 5;
	/** The permissions (CodeTable rows, in the order of every permission list): code and name; value 0 禁止, 1 允许. */
	static final Object[][] RIGHTS = { { 1, "修改公告" }, { 2, "邀请成员" }, { 3, "踢出成员" }, { 4, "任免职务" } };
	static final int NOTICE = 0, INVITE = 1, KICK = 2, APPOINT = 3;
	/** Each title's permissions when a guild is made, by key, in the order of RIGHTS. */
	static final int[][] FIRST_RIGHTS = { { 1, 1, 1, 1 }, { 1, 1, 1, 1 }, { 1, 1, 1, 0 }, { 0, 1, 0, 0 },
			{ 0, 1, 0, 0 }, { 0, 0, 0, 0 } };
	static final int MAX_MEMBERS = 50;

	/** A guild: id (the rankings' key), name, notice, introduction, titles and their permissions, its members' titles by role id. */
	static class Info {
		static int count;
		final int id = ++count;
		String name;
		String notice = "";
		String intro = "";
		final String[] titles = TITLES.clone();
		final int[][] rights = new int[TITLES.length][];
		final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();

		Info(String name) {
			this.name = name;
			for (int k = 0; k < rights.length; k++) {
				rights[k] = FIRST_RIGHTS[k].clone();
			}
		}

		int leader() {
			for (Map.Entry<Integer, Integer> m : members.entrySet()) {
				if (m.getValue() == 0) {
					return m.getKey();
				}
			}
			return 0;
		}
	}

	/** The second player's own guild, which he leads at first. */
	static final String SECOND = "林间小筑";
	private List<Info> guilds;

	Guild(GameServer server) {
		super(server);
	}

	/** The guilds; at first the second player's own. */
	List<Info> guilds() {
		if (guilds == null) {
			guilds = new ArrayList<Info>();
			guilds.add(new Info(SECOND));
			guilds.get(0).members.put(second().id, 0);
			guilds.get(0).intro = "林风的公会, 欢迎喜欢结伴冒险的朋友加入。";
		}
		return guilds;
	}

	Role second() {
		return server.module(Social.class).other;
	}

	Info guildOf(Role role) {
		for (Info g : guilds()) {
			if (g.members.containsKey(role.id)) {
				return g;
			}
		}
		return null;
	}

	/** A member's role: the second player or one of the account's roles. */
	Role role(int id) {
		return id == second().id ? second() : server.findRole(id);
	}

	/**
	 * The rankings' 公会 list (GameStateHandler.handleItemList, kind 6), by members: the count, per
	 * guild its id (a short key) and an ItemRecord (id, name, level, leader's name, colour,
	 * members, room); then, if any, the role's guild: rank, name ("" none) and members.
	 */
	synchronized Body ranking(Body b, Role role) {
		List<Info> list = new ArrayList<Info>(guilds());
		Collections.sort(list, new Comparator<Info>() {
			public int compare(Info x, Info y) {
				return y.members.size() - x.members.size();
			}
		});
		b.b(list.size());
		for (Info g : list) {
			b.s(g.id).i(g.id).str(g.name).s(1).str(role(g.leader()).name).b(4).s(g.members.size()).s(MAX_MEMBERS);
		}
		Info own = guildOf(role);
		return list.isEmpty() ? b : b.s(list.indexOf(own) + 1).str(own == null ? "" : own.name).i(own == null ? 0 : own.members.size());
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		if (guildOf(role) != null) {
			table(c);
		}
	}

	/**
	 * PacketHandler.handleTableData (SettingsTable): the guild's name, the role's title key and
	 * name, then its permissions (code, value) in the order of RIGHTS; status 1, no guild.
	 */
	void table(Connection c) throws IOException {
		Info g = guildOf(c.role);
		if (g == null) {
			c.send(0x1303, 1, null);
			return;
		}
		int key = g.members.get(c.role.id);
		Body b = new Body().str(g.name).b(key).str(g.titles[key]).b(RIGHTS.length);
		for (int k = 0; k < RIGHTS.length; k++) {
			b.b((Integer) RIGHTS[k][0]).i(g.rights[key][k]);
		}
		c.send(0x1303, 0, b);
	}

	@Override
	synchronized boolean handle(Connection c, int command, int status, Request r) throws IOException {
		Info g = guildOf(c.role);
		switch (command) {
		case 0x1300:
			// 创建公会 (GuildCreateScreen.notify 4865): the NPC's tile, the name; the text shows,
			// status 0 closes the form
			r.b();
			r.b();
			create(c, g, r.str().trim());
			return true;
		case 0x1340:
			// CodeTable.load: each permission's code, name and values (text, value, label)
			Body codes = new Body().b(RIGHTS.length);
			for (Object[] right : RIGHTS) {
				codes.b((Integer) right[0]).str((String) right[1]).b(2).str("禁止").i(0).str("").str("允许").i(1).str("");
			}
			c.send(0x1341, 0, codes);
			return true;
		case 0x1328:
			// PacketHandler.handleIndexedTable (SettingsTable): each title's key, name and holders
			if (g == null) {
				c.send(0x1329, 1, null);
				return true;
			}
			Body titles = new Body().b(TITLES.length);
			for (int k = 0; k < TITLES.length; k++) {
				titles.b(k).str(g.titles[k]).s(Collections.frequency(g.members.values(), k));
			}
			c.send(0x1329, 0, titles);
			return true;
		case 0x1324:
			// 公会 (MainMenu.notify 4901, NpcRecord): level, points, points needed, name, leader's
			// name and colour, members, room, notice, introduction; status 1, no guild
			if (g == null) {
				c.send(0x1325, 1, null);
				return true;
			}
			c.send(0x1325, 0, new Body().s(1).i(0).i(1000).str(g.name).str(role(g.leader()).name).b(4)
					.s(g.members.size()).s(MAX_MEMBERS).str(g.notice).str(g.intro));
			return true;
		case 0x1326:
			// 公告 (status 0) or 介绍 (1) edited (GuildTextDialog.notify 4903): status 0 keeps the text
			String text = r.str();
			if (refused(c, 0x1327, g, NOTICE, "修改公告")) {
				return true;
			}
			if (status == 0) {
				g.notice = text;
			} else {
				g.intro = text;
			}
			c.send(0x1327, 0, new Body().str(status == 0 ? "公告已修改" : "介绍已修改"));
			return true;
		case 0x1306:
			// a guild's row in the rankings (RankScreen.notify 4871, handleStringPairReply on status
			// 0): its id and introduction, which the dialog titled with its name shows
			int id = r.s();
			for (Info other : guilds()) {
				if (other.id == id) {
					c.send(0x1307, 0, new Body().i(id).str(other.intro));
					return true;
				}
			}
			c.send(0x1307, 1, null);
			return true;
		case 0x1310:
			invite(c, r.i());
			return true;
		case 0x1314:
			answer(c, status);
			return true;
		case 0x1360:
			// 进入公会地图 at the NPC or 进入领地 (4961): status 1 and the reason; status 0 (nothing
			// shown) and the guild's territory, the second map, follows
			r.b();
			r.b();
			if (g == null) {
				c.send(0x1361, 1, new Body().str("你还没有加入公会"));
			} else {
				c.send(0x1361, 0, null);
				server.module(Scene.class).send(c, c.role, Resources.CAVE_ID);
			}
			return true;
		default:
			return members(c, g, command, r) || titles(c, g, command, r);
		}
	}

	private void create(Connection c, Info g, String name) throws IOException {
		String refusal = null;
		if (g != null) {
			refusal = "你已经加入了[" + g.name + "]公会";
		} else if (name.length() == 0) {
			refusal = "公会名不能为空";
		}
		for (Info other : guilds()) {
			if (other.name.equals(name)) {
				refusal = "公会名[" + name + "]已被使用";
			}
		}
		if (refusal != null) {
			c.send(0x1301, 1, new Body().str(refusal));
			return;
		}
		g = new Info(name);
		g.members.put(c.role.id, 0);
		guilds().add(g);
		c.send(0x1301, 0, new Body().str("公会[" + name + "]创建成功"));
		table(c);
	}

	/**
	 * The answer to the second player's invitation (ModeSwitchDialog: 0 接受, 1 关, which waits for
	 * nothing): joining his guild; 4885 shows the text of a status above 0.
	 */
	private void answer(Connection c, int status) throws IOException {
		Info g = guildOf(c.role);
		Info his = guildOf(second());
		String refusal = g != null ? "你已经加入了[" + g.name + "]公会" : his == null ? second().name + "已没有公会" : null;
		if (status != 0) {
			return;
		} else if (refusal != null) {
			c.send(0x1315, 1, new Body().str(refusal));
			return;
		}
		his.members.put(c.role.id, NEWCOMER);
		c.send(0x1315, 0, new Body().str("你加入了[" + his.name + "]公会"));
		table(c);
	}

	/**
	 * 邀请入会 (the player menus' 4881, the text shows): the second player accepts and leaves his
	 * own guild, which ends when nobody is left.
	 */
	private void invite(Connection c, int id) throws IOException {
		Info g = guildOf(c.role);
		if (refused(c, 0x1311, g, INVITE, "邀请成员")) {
			return;
		}
		Role invited = role(id);
		if (g.members.containsKey(id) || invited != second()) {
			c.send(0x1311, 1, new Body().str(g.members.containsKey(id) ? invited.name + "已经是本公会成员" : "对方不在线"));
			return;
		}
		Info his = guildOf(invited);
		if (his != null) {
			his.members.remove(id);
			if (his.members.isEmpty()) {
				guilds().remove(his);
			}
		}
		g.members.put(id, NEWCOMER);
		c.send(0x1311, 0, new Body().str(invited.name + "接受了邀请，加入了[" + g.name + "]公会"));
	}

	/**
	 * Refuses with status 1 and a text at the reply's command when the role has no guild or its
	 * title lacks the permission (right -1: only the leader may).
	 */
	private boolean refused(Connection c, int reply, Info g, int right, String what) throws IOException {
		String refusal = null;
		if (g == null) {
			refusal = "你还没有加入公会";
		} else if (right < 0 ? g.members.get(c.role.id) != 0 : g.rights[g.members.get(c.role.id)][right] == 0) {
			refusal = "你没有" + what + "的权限";
		}
		if (refusal != null) {
			c.send(reply, 1, new Body().str(refusal));
		}
		return refusal != null;
	}

	/** The members' tab (GuildScreen.notify): page, quit, kick, position, leader. */
	private boolean members(Connection c, Info g, int command, Request r) throws IOException {
		switch (command) {
		case 0x1322:
			// a page (4899, EventRecord of 0x1323): all, room, then from the offset: id, name,
			// colour, level, title key, online; status 1, no guild
			int from = r.s();
			int size = r.s();
			if (g == null) {
				c.send(0x1323, 1, null);
				return true;
			}
			List<Integer> ids = new ArrayList<Integer>(g.members.keySet());
			List<Integer> page = ids.subList(Math.min(from, ids.size()), Math.min(from + size, ids.size()));
			Body b = new Body().s(ids.size()).s(MAX_MEMBERS).b(page.size());
			for (int id : page) {
				Role m = role(id);
				b.i(id).str(m.name).b(4).i(m.level).b(g.members.get(id)).b(1);
			}
			c.send(0x1323, 0, b);
			return true;
		case 0x1318:
			// 退出公会 (4889): status 0 closes the guild's screens; a leader with members hands over
			// first, a leader alone ends the guild
			if (g == null || g.members.get(c.role.id) == 0 && g.members.size() > 1) {
				c.send(0x1319, 1, new Body().str(g == null ? "你还没有加入公会" : "会长不能退出公会，请先传位"));
				return true;
			}
			g.members.remove(c.role.id);
			if (g.members.isEmpty()) {
				guilds().remove(g);
			}
			c.send(0x1319, 0, new Body().str("你已退出[" + g.name + "]公会"));
			table(c);
			return true;
		case 0x1320:
			// 踢出 (4897): status 0 has no text (the client says 踢人成功), a refusal has one
			Integer kicked = r.i();
			if (!refused(c, 0x1321, g, KICK, "踢人")) {
				Integer key = g.members.get(kicked);
				if (key == null || key == 0) {
					c.send(0x1321, 1, new Body().str(key == null ? "对方不是本公会成员" : "不能踢出会长"));
				} else {
					g.members.remove(kicked);
					c.send(0x1321, 0, null);
				}
			}
			return true;
		case 0x1336:
			// 任免 (4919): the member takes the title of the key
			int id = r.i();
			int key = r.b();
			if (!refused(c, 0x1337, g, APPOINT, "任免职务")) {
				if (!g.members.containsKey(id) || key <= 0 || key >= TITLES.length || g.members.get(id) == 0) {
					c.send(0x1337, 1, new Body().str("不能任免会长，会长请用传位"));
				} else {
					g.members.put(id, key);
					c.send(0x1337, 0, new Body().str("已任命" + role(id).name + "为" + g.titles[key]));
				}
			}
			return true;
		case 0x1338:
			// 传位 (4921): the member becomes leader, the leader takes his title
			int heir = r.i();
			if (!refused(c, 0x1339, g, -1, "传位")) {
				if (!g.members.containsKey(heir) || heir == c.role.id) {
					c.send(0x1339, 1, new Body().str("对方不是本公会成员"));
				} else {
					g.members.put(c.role.id, g.members.put(heir, 0));
					c.send(0x1339, 0, new Body().str("已将会长传给" + role(heir).name));
					table(c);
				}
			}
			return true;
		default:
			return false;
		}
	}

	/** The titles' tab (GuildTitleScreen): rename, permissions; and disbanding at the NPC. */
	private boolean titles(Connection c, Info g, int command, Request r) throws IOException {
		switch (command) {
		case 0x1330:
			// 修改称号 (RenameItemDialog.notify 4913): the title's key, its new name
			int key = r.b();
			String name = r.str().trim();
			if (!refused(c, 0x1331, g, -1, "修改称号")) {
				if (name.length() == 0) {
					c.send(0x1331, 1, new Body().str("称号不能为空"));
				} else {
					g.titles[key] = name;
					c.send(0x1331, 0, new Body().str("称号已修改为" + name));
				}
			}
			return true;
		case 0x1332:
			// 设置权限 (PermissionScreen.notify 0x1333): the title's key, then (code, value) in the
			// order of RIGHTS
			key = r.b();
			Body b = new Body().b(key).b(RIGHTS.length);
			for (int k = 0; k < RIGHTS.length; k++) {
				b.b((Integer) RIGHTS[k][0]).i(g.rights[key][k]);
			}
			c.send(0x1333, 0, b);
			return true;
		case 0x1334:
			// saving them (0x1335): the title's key, a count, (code, value) each
			key = r.b();
			int count = r.b();
			if (!refused(c, 0x1335, g, -1, "设置权限")) {
				for (int n = 0; n < count; n++) {
					int code = r.b();
					int value = r.i();
					for (int k = 0; k < RIGHTS.length; k++) {
						if ((Integer) RIGHTS[k][0] == code) {
							g.rights[key][k] = value;
						}
					}
				}
				c.send(0x1335, 0, new Body().str("[" + g.titles[key] + "]的权限已保存"));
				table(c);
			}
			return true;
		case 0x1350:
			// 解散公会 at the NPC (GameContext.notify 4945): status 0 and the client forgets the guild
			if (!refused(c, 0x1351, g, -1, "解散公会")) {
				guilds().remove(g);
				c.send(0x1351, 0, new Body().str("[" + g.name + "]公会已解散"));
			}
			return true;
		default:
			return false;
		}
	}
}
