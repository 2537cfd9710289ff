// Stand-in for the game's server, part of it: chat (module -18), friends (13), team (9), trade (11), viewing a player (2/6), and the second player that the stand-in plays.
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Social extends Module {
	/** The chat emotes (RecordTable: name, and the tabs that offer it as bits 4..0: world, camp, private, team, guild). */
	static final String[] EMOTES = { "挥手", "鞠躬", "大笑", "拥抱" };
	static final int[] EMOTE_TABS = { 0x1F, 0x1F, 0x1B, 0x04 };
	/** The report types of ReportScreen, 1 to 4. */
	static final String[] REPORTS = { "", "外挂", "骚扰", "诈骗", "其它" };
	/** What the second player answers to a whispered word: the invitation he then sends (B11). */
	static final String[] WORDS = { "组队", "交易", "切磋", "杀戮", "公会", "召唤" };
	/** The silver the second player puts into a trade, with his first stack. */
	static final int TRADE_SILVER = 100;

	/** The second player: a role that the stand-in plays itself, standing near the hero. */
	final Role other = new Role();
	private final Map<Integer, State> states = new HashMap<Integer, State>();

	/** What this group keeps for a role: its friends, allies, blacklist, chat colours, whispers, team, pending invitations. */
	private static class State {
		final Set<Integer> friends = new LinkedHashSet<Integer>();
		final Set<Integer> allies = new LinkedHashSet<Integer>();
		final Set<Integer> blacklist = new LinkedHashSet<Integer>();
		/** The chat colour, then the four colours of the picker's own slots (GameConfig.bonusValues). */
		final int[] colours = { 0xFFFFFF, 0xFF0000, 0x00FF00, 0x00FFFF, 0xFFFF00 };
		/** Whispers to and from the role, each as HistoryScreen lists it: sender id, sender name, line. */
		final List<Object[]> whispers = new ArrayList<Object[]>();
		Team team;
		/** The invitations from the second player not yet answered, by ModeSwitchDialog's type code. */
		final Set<Integer> invited = new LinkedHashSet<Integer>();
		/** The trade with the second player, while its panel is open. */
		Trade trade;
	}

	/** The role's side of a trade: the silver and the bag items (id, count) offered, once locked. */
	private static class Trade {
		int money;
		final List<int[]> items = new ArrayList<int[]>();
		boolean locked;
	}

	/** A team: its members in order, the leader, the loot mode (0 by need, 1 by the leader) and whether it is a raid of 8. */
	private static class Team {
		final List<Role> members = new ArrayList<Role>();
		Role leader;
		int loot;
		boolean raid;
	}

	Social(GameServer server) {
		super(server);
		other.id = 2001;
		other.name = "林风";
		other.job = 2;
		other.hair = 3;
		other.level = 12;
		other.worn[0] = Item.of("helm2", 1);
		other.worn[0].id = 99;
	}

	private State state(Role role) {
		synchronized (states) {
			State s = states.get(role.id);
			if (s == null) {
				s = new State();
				states.put(role.id, s);
			}
			return s;
		}
	}

	/** The loot mode of the role's team (0 by need, 1 by the leader), or -1 without a team (Battle asks). */
	int loot(Role role) {
		Team team = state(role).team;
		return team == null ? -1 : team.loot;
	}

	/** GameConfig.load's bonus values in 0x0217: the role's five chat colours. */
	byte[] colours(Role role) {
		State s = state(role);
		Body b = new Body().b(s.colours.length);
		for (int colour : s.colours) {
			b.i(colour);
		}
		return b.toBytes();
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		// RecordTable.load: the emotes (id, name, tabs), no groups
		Body b = new Body().b(EMOTES.length);
		for (int k = 0; k < EMOTES.length; k++) {
			b.i(k + 1).str(EMOTES[k]).s(EMOTE_TABS[k]);
		}
		c.send(0xEE01, 0, b.b(0));
	}

	/** Member.read: id, name, name flag, job, level, camp, state (0 free), appearance mode, no appearance (type, 8 empty slots). */
	private Body member(Body b, Role role) {
		return b.i(role.id).str(role.name).b(0).b(role.job).b(role.level).b(0).b(0).b(0).bytes(new byte[9]);
	}

	/** The other member of the role's team, or null (pet breeding takes a pet of each). */
	Role partner(Role role) {
		Team team = state(role).team;
		return team == null ? null : team.members.get(team.members.get(0) == role ? 1 : 0);
	}

	/** The other players on the hero's map, as 0x5817 lists them (a short count, then each Npc.read). */
	byte[] nearby(Role role) {
		// Npc.read: flags, x and y in pixels (three tiles right of where the hero enters), facing, relation
		return member(new Body().s(1).b(0).s(Resources.ORIGIN_X + 48).s(Resources.ORIGIN_Y).b(0).b(0), other)
				.toBytes();
	}

	/** The role of the given id: the second player or one of the account's roles, or null. */
	private Role find(int id) {
		return id == other.id ? other : server.findRole(id);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0x5814:
			// 附近 (GameMessageHandler.handleMemberList): a short count, then per player a kind,
			// a layer and Member.read
			c.send(0x5815, 0, member(new Body().s(1).b(0).b(0), other));
			return true;
		case 0x0206:
			view(c, status, r);
			return true;
		case 0xEE02:
			chat(c, status, r);
			return true;
		case 0xEE03:
			emote(c, status, r);
			return true;
		case 0xEE06:
			history(c, r);
			return true;
		case 0xEE09:
			state(c.role).whispers.clear();
			return true;
		case 0xEE24:
			report(c, r);
			return true;
		case 0xEE26:
			colour(c, status, r);
			return true;
		case 0x0D00:
			addFriend(c, status, r.i());
			return true;
		case 0x0D02:
			// 移除 in the friends (status 0) or blacklist tab; FriendScreen (3331): status 0 done,
			// the row leaves the list
			int id = r.i();
			(status == 0 ? state(c.role).friends : state(c.role).blacklist).remove(id);
			state(c.role).allies.remove(id);
			c.send(0x0D03, 0, null);
			return true;
		case 0x0D04:
			friends(c);
			return true;
		case 0x0D06:
			// The enemies (status 1: nobody has killed the hero yet) or the blacklist (status 0)
			players(c, status == 1 ? new LinkedHashSet<Integer>() : state(c.role).blacklist);
			return true;
		case 0x0D09:
			ally(c, status, r.i());
			return true;
		case 0x0D11:
			// RebateScreen: the rebate total and its records; the allies have bought nothing in the mall
			c.send(0x0D12, 0, new Body().i(0).s(0));
			return true;
		case 0x0900:
			invite(c, r.i());
			return true;
		case 0x0904:
			answerTeam(c, status);
			return true;
		case 0x0914:
			leave(c);
			return true;
		case 0x0916:
		case 0x0920:
		case 0x0952:
		case 0x0962:
		case 0x0966:
			lead(c, command, status, r);
			return true;
		case 0x0956:
			answerSummon(c, status);
			return true;
		case 0x5824:
			return refuseMode(c);
		case 0x0B00:
			askTrade(c, r.i());
			return true;
		case 0x0B04:
			answerTrade(c, status);
			return true;
		case 0x0B08:
			offer(c, r);
			return true;
		case 0x0B16:
			confirmTrade(c);
			return true;
		case 0x0B12:
			// TradeCloseListener: the panel is closed, the trade is off (handleTradeCancelled's ticker)
			state(c.role).trade = null;
			c.send(0x0B13, 0, null);
			return true;
		default:
			return false;
		}
	}

	/**
	 * 查看 (GameStateHandler.handleDialog, status as asked): a byte, 1 (he exists) or 0 (the client
	 * says he is gone), then RoleInfo and PlayerStats as in 0x0019, his title, his appearance (type,
	 * 8 empty slots) and his worn items (EquipSlots.readSlots: equip type, state, present, ItemSlot;
	 * then no sets).
	 */
	private void view(Connection c, int status, Request r) throws IOException {
		r.b();
		Role role = find(r.i());
		if (role == null) {
			c.send(0x0207, status, new Body().b(0).b(0));
			return;
		}
		c.send(0x0207, status, new Body().b(0).b(1).i(role.id).str(role.name).b(role.gender).b(role.hair).b(0)
				.b(0).b(role.level).b(1).str("").b(0).b(role.job).i(role.exp).i(100).i(role.hp).s(0).i(role.mp)
				.s(0).i(10).i(10).i(0).i(0).s(0).s(0).s(0).s(0).i(0).i(0).b(0).i(100).i(100).i(100).s(0).s(0)
				.b(role.job).b(1).bytes(new byte[139]).str("").bytes(new byte[9]).bytes(worn(role)).b(0));
	}

	private static byte[] worn(Role role) {
		List<Item> items = new ArrayList<Item>();
		for (Item item : role.worn) {
			if (item != null) {
				items.add(item);
			}
		}
		Body b = new Body().b(items.size());
		for (Item item : items) {
			item.write(b.b(item.slot).b(0).b(1));
		}
		return b.toBytes();
	}

	/**
	 * Chat (-18/2): status 3 is a whisper (channel, text, target id, target name), any other
	 * status the tab the line is said in (a type byte, the text). 0xEE04 answers the sender
	 * (status 0, or a text the client shows); each line reaches the chat log through 0xEE05.
	 * The second player answers a whisper, and a word of WORDS in it makes him invite the hero.
	 */
	private void chat(Connection c, int status, Request r) throws IOException {
		r.b();
		String text = r.str();
		if (status != 3) {
			if (refuseTab(c, status)) {
				return;
			}
			c.send(0xEE04, 0, null);
			line(c, status, c.role, text, link(c.role) + "：" + text);
			return;
		}
		r.i();
		String to = r.str();
		Role target = to.equals(other.name) ? other : to.equals(c.role.name) ? c.role : null;
		if (target == null) {
			c.send(0xEE04, 1, new Body().str("玩家" + to + "不在线。"));
			return;
		}
		c.send(0xEE04, 0, null);
		whisper(c, c.role, target, text);
		if (target != other) {
			return;
		}
		for (String word : WORDS) {
			if (text.contains(word)) {
				whisper(c, other, c.role, "好，" + word + "。");
				invitation(c, word);
				return;
			}
		}
		whisper(c, other, c.role, "你好，" + c.role.name + "。跟我说“组队”“交易”“切磋”“杀戮”“公会”或“召唤”，我就邀请你。");
	}

	/** The team tab needs a team: 0xEE04 with the text the chat screen shows. */
	private boolean refuseTab(Connection c, int tab) throws IOException {
		if (tab == 4 && state(c.role).team == null) {
			c.send(0xEE04, 1, new Body().str("你还没有队伍。"));
			return true;
		}
		return false;
	}

	/**
	 * SocialHandler.handleMessageEntry: channel (the chat tab), rank, sender id, the text, the
	 * line as shown, the sender's chat colour. A whisper is kept for the history.
	 */
	private void line(Connection c, int channel, Role from, String text, String shown) throws IOException {
		c.send(0xEE05, 0, new Body().b(channel).b(0).i(from.id).str(text).str(shown).i(state(from).colours[0]));
		if (channel == 3) {
			state(c.role).whispers.add(new Object[] { from.id, from.name, shown });
		}
	}

	private void whisper(Connection c, Role from, Role to, String text) throws IOException {
		line(c, 3, from, text, link(from) + "对" + to.name + "说：" + text);
	}

	/**
	 * The sender's name as a line shows it (RichText): a gold link of type 99 holding his id,
	 * which opens PlayerContextMenu; a second link in a line would be an item's.
	 */
	private static String link(Role role) {
		return "<ID=" + (99 << 24 | 0xFFCC00) + "|" + role.id + "|" + role.name + ">";
	}

	/**
	 * An emote (ListDialog, -18/3 status = tab): 0, the emote's index, 1 and the target's id if a
	 * player was picked; 指点 (HeroJoinListener) is the one byte 1. 0xEE04 answers, the line
	 * reaches the tab.
	 */
	private void emote(Connection c, int tab, Request r) throws IOException {
		if (refuseTab(c, tab)) {
			return;
		}
		c.send(0xEE04, 0, null);
		if (r.b() == 1) {
			String text = "我在" + Resources.MAP_TITLE + "，请大家指点。";
			line(c, tab, c.role, text, link(c.role) + "：" + text);
			return;
		}
		int emote = r.b();
		r.b();
		Role target = find(r.i());
		String text = "向" + (target == null ? "大家" : target.name) + EMOTES[emote] + "。";
		line(c, tab, c.role, text, link(c.role) + text);
	}

	/** The private history (HistoryScreen, -18/6: offset, count): the total, then the page's whispers. */
	private void history(Connection c, Request r) throws IOException {
		List<Object[]> whispers = state(c.role).whispers;
		int from = r.i();
		int count = r.b();
		Body b = new Body().i(whispers.size());
		List<Object[]> page = whispers.subList(Math.min(from, whispers.size()), Math.min(from + count, whispers.size()));
		b.b(page.size());
		for (Object[] w : page) {
			b.b(3).i((Integer) w[0]).str((String) w[1]).str((String) w[2]);
		}
		c.send(0xEE07, 0, b);
	}

	/** A report (ReportScreen: id, type 1..4, contact, reason); 0xEE25 is the text the screen shows. */
	private void report(Connection c, Request r) throws IOException {
		Role role = find(r.i());
		int type = r.b();
		if (role == null) {
			c.send(0xEE25, 1, new Body().str("被举报的玩家不存在。"));
			return;
		}
		c.send(0xEE25, 0, new Body().str("已收到你对" + role.name + "的举报（" + REPORTS[type] + "）。"));
	}

	/**
	 * The chat colour (ColorPickerDialog2, status 0: the colour) or one of the picker's own slots
	 * (ColorPickerDialog, status 1: the slot, the colour); 0xEE27 status 0 keeps it on the client.
	 */
	private void colour(Connection c, int type, Request r) throws IOException {
		int slot = type == 1 ? r.b() + 1 : 0;
		state(c.role).colours[slot] = r.i();
		c.send(0xEE27, 0, new Body().str(type == 1 ? "自定义颜色已保存。" : "聊天颜色已更改。"));
	}

	/** Adds a friend (status 0) or blacklists (status 1); 0x0D01 status 0 and its text, or the refusal. */
	private void addFriend(Connection c, int status, int id) throws IOException {
		State s = state(c.role);
		Role role = find(id);
		String refusal = null;
		if (role == null) {
			refusal = "对方不在线。";
		} else if (role == c.role) {
			refusal = status == 0 ? "不能加自己为好友" : "不能把自己拉为黑名单";
		} else if ((status == 0 ? s.friends : s.blacklist).contains(id)) {
			refusal = status == 0 ? "对方已经是你的好友" : "对方已经在你的黑名单中";
		}
		if (refusal != null) {
			c.send(0x0D01, 1, new Body().str(refusal));
			return;
		}
		(status == 0 ? s.blacklist : s.friends).remove(id);
		s.allies.remove(id);
		(status == 0 ? s.friends : s.blacklist).add(id);
		c.send(0x0D01, 0, new Body().str(status == 0 ? "已将" + role.name + "加为好友。" : "已将" + role.name + "拉入黑名单。"));
	}

	/**
	 * The friend list (FriendScreen, new PlayerInfo): id, name, ally, then 1 and where he is, his
	 * level and (the 等级 column) his level again if he is online, else 0.
	 */
	private void friends(Connection c) throws IOException {
		State s = state(c.role);
		Body b = new Body().s(s.friends.size());
		for (int id : s.friends) {
			Role role = find(id);
			b.i(id).str(role.name).b(s.allies.contains(id) ? 1 : 0);
			if (role == other) {
				b.b(1).str(Resources.MAP_TITLE).b(role.level).i(role.level);
			} else {
				b.b(0);
			}
		}
		c.send(0x0D05, 0, b);
	}

	/** A list of players (PlayerInfo.parse): id, name, then 1, where he is, his level twice if he is online, else 0. */
	private void players(Connection c, Set<Integer> ids) throws IOException {
		Body b = new Body().s(ids.size());
		for (int id : ids) {
			Role role = find(id);
			b.i(id).str(role.name);
			if (role == other) {
				b.b(1).str(Resources.MAP_TITLE).i(role.level).b(role.level);
			} else {
				b.b(0);
			}
		}
		c.send(0x0D07, 0, b);
	}

	/** Makes a friend an ally (status 0) or not (status 1); FriendScreen shows 0x0D10's text, then asks for the list again. */
	private void ally(Connection c, int status, int id) throws IOException {
		State s = state(c.role);
		if (!s.friends.contains(id)) {
			c.send(0x0D10, 1, new Body().str("对方不是你的好友。"));
			return;
		}
		if (status == 0) {
			s.allies.add(id);
		} else {
			s.allies.remove(id);
		}
		c.send(0x0D10, 0, new Body().str(status == 0 ? find(id).name + "已成为你的盟友。" : "已取消与" + find(id).name + "的盟友关系。"));
	}

	/**
	 * TeamMember.read: id, name, level, job, face (job), portrait (hair), sex, online, where he is,
	 * whether he leads.
	 */
	private Body teamMember(Body b, Team team, Role role) {
		return b.i(role.id).str(role.name).b(role.level).b(role.job).b(role.job).b(role.hair).b(role.gender).b(1)
				.str(Resources.MAP_TITLE).b(team.leader == role ? 1 : 0);
	}

	/** The whole team (0x0925: raid flag, loot mode, members) and its bonus text (0x0951), which the team screen draws. */
	private void sendTeam(Connection c, Team team) throws IOException {
		Body b = new Body().b(team.raid ? 1 : 0).b(team.loot).b(team.members.size());
		for (Role role : team.members) {
			teamMember(b, team, role);
		}
		c.send(0x0925, 0, b);
		c.send(0x0951, 0, new Body().str("经验+" + team.members.size() * 5 + "%"));
	}

	/**
	 * Invites a player to the team (9/0): the second player accepts. 0x0901's text is shown by the
	 * screen that asked; a new team is pushed whole, a joining member with 0x0909.
	 */
	private void invite(Connection c, int id) throws IOException {
		State s = state(c.role);
		Role role = find(id);
		String refusal = null;
		if (role != other) {
			refusal = role == c.role ? "不能邀请自己。" : "对方不在线。";
		} else if (s.team != null && s.team.leader != c.role) {
			refusal = "只有队长才能邀请队员。";
		} else if (s.team != null && s.team.members.contains(other)) {
			refusal = other.name + "已经在队伍中。";
		}
		if (refusal != null) {
			c.send(0x0901, 1, new Body().str(refusal));
			return;
		}
		c.send(0x0901, 0, new Body().str(other.name + "接受了你的组队邀请。"));
		if (s.team == null) {
			s.team = new Team();
			s.team.leader = c.role;
			s.team.members.add(c.role);
			s.team.members.add(other);
			sendTeam(c, s.team);
		} else {
			s.team.members.add(other);
			c.send(0x0909, 0, teamMember(new Body(), s.team, other));
			c.send(0x0951, 0, new Body().str("经验+" + s.team.members.size() * 5 + "%"));
		}
	}

	/** The hero's answer to the second player's team invitation (9/4: 0 yes, 1 no); ModeSwitchDialog shows 0x0905's text. */
	private void answerTeam(Connection c, int status) throws IOException {
		State s = state(c.role);
		if (!s.invited.remove(0)) {
			c.send(0x0905, 1, new Body().str("邀请已经失效。"));
		} else if (status != 0) {
			c.send(0x0905, 1, new Body().str("你拒绝了" + other.name + "的组队邀请。"));
		} else if (s.team != null) {
			c.send(0x0905, 1, new Body().str("你已经有队伍了。"));
		} else {
			s.team = new Team();
			s.team.leader = other;
			s.team.members.add(other);
			s.team.members.add(c.role);
			c.send(0x0905, 0, new Body().str("你加入了" + other.name + "的队伍。"));
			sendTeam(c, s.team);
		}
	}

	/** Leaving (9/20): the client has already left; 0x0915 status 1 says the team of two is gone. */
	private void leave(Connection c) throws IOException {
		State s = state(c.role);
		s.team = null;
		c.send(0x0915, 1, new Body().i(c.role.id));
	}

	/**
	 * What the team leader does on the team screen, each refused to the others: appoint a leader
	 * (9/22 → 0x0917, then 0x0919), kick (9/32 → 0x0921, then 0x0923, status 1 when the team is
	 * gone), summon (9/82 → 0x0953's text), make the team a raid of 8 (9/98 → 0x0963's text), the
	 * loot mode (9/102, status = mode → 0x0967 and the mode).
	 */
	private void lead(Connection c, int command, int status, Request r) throws IOException {
		Team team = state(c.role).team;
		int reply = command + 1;
		if (team == null || team.leader != c.role) {
			c.send(reply, 1, new Body().str("你不是队长，无权进行这个操作"));
			return;
		}
		if (command == 0x0966) {
			team.loot = status;
			c.send(reply, 0, new Body().b(status));
			return;
		}
		if (command == 0x0962) {
			c.send(reply, team.raid ? 1 : 0, new Body().str(team.raid ? "队伍已经是团队了。" : "队伍已转为团队，人数上限为8人。"));
			team.raid = true;
			return;
		}
		Role role = find(r.i());
		if (!team.members.contains(role) || role == c.role) {
			c.send(reply, 1, new Body().str("对方不在你的队伍中。"));
		} else if (command == 0x0952) {
			c.send(reply, 0, new Body().str("已召唤" + role.name + "到你身边。"));
		} else if (command == 0x0916) {
			team.leader = role;
			c.send(reply, 0, null);
			c.send(0x0919, 0, new Body().i(role.id));
		} else {
			team.members.remove(role);
			c.send(reply, 0, null);
			c.send(0x0923, team.members.size() < 2 ? 1 : 0, new Body().i(role.id));
			if (team.members.size() < 2) {
				state(c.role).team = null;
			}
		}
	}

	/** The answer to the leader's summon (9/86: 0 yes); on yes the hero stands by the second player (0x5831). */
	private void answerSummon(Connection c, int status) throws IOException {
		if (!state(c.role).invited.remove(7)) {
			c.send(0x0957, 1, new Body().str("召唤已经失效。"));
			return;
		}
		c.send(0x0957, 0, null);
		if (status == 0) {
			c.send(0x5831, 0, new Body().b(0).s(Resources.ORIGIN_X + 16).s(Resources.ORIGIN_Y));
		}
	}

	/**
	 * The dungeon mode (88/36) is the team leader's: a member is refused (0x5825 status 2, which
	 * TeamScreen words itself); else the scene sets it.
	 */
	private boolean refuseMode(Connection c) throws IOException {
		Team team = state(c.role).team;
		if (team == null || team.leader == c.role) {
			return false;
		}
		c.send(0x5825, 2, new Body().str("你不是队长，不能修改副本难度。"));
		return true;
	}

	/**
	 * Asks the second player to trade (11/0, his id): he accepts. 0x0B01's text is shown by the
	 * screen that asked; 0x0B07 (status 0) opens the trade panel: a text, his id, name, name
	 * colour (his level), portrait (job) and sex.
	 */
	private void askTrade(Connection c, int id) throws IOException {
		State s = state(c.role);
		if (id != other.id || s.trade != null) {
			c.send(0x0B01, 1, new Body().str(id != other.id ? "对方不在线。" : "你正在交易中。"));
			return;
		}
		c.send(0x0B01, 0, new Body().str(other.name + "接受了你的交易请求。"));
		s.trade = new Trade();
		c.send(0x0B07, 0, new Body().str("").i(other.id).str(other.name).b(other.level).b(other.job).b(other.gender));
	}

	/** The answer to his trade invitation (11/4: 0 yes): ModeSwitchDialog opens the panel on 0x0B05 status 0, else shows its text. */
	private void answerTrade(Connection c, int status) throws IOException {
		State s = state(c.role);
		if (!s.invited.remove(4)) {
			c.send(0x0B05, 1, new Body().str("交易邀请已经失效。"));
		} else if (status != 0) {
			c.send(0x0B05, 1, new Body().str("你拒绝了" + other.name + "的交易邀请。"));
		} else {
			s.trade = new Trade();
			c.send(0x0B05, 0, new Body().str(""));
		}
	}

	/** The stack the second player offers in a trade: his first stack in the bag, or null. */
	private Item partnerItem() {
		for (Item item : other.bag) {
			if (item.stackable()) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 准备完毕 (11/8: silver, then each bag item's id and count): 0x0B09 status 0 locks the hero's
	 * offer, or its text refuses it; then the second player locks his (0x0B11: silver, his items
	 * as ItemSlot).
	 */
	private void offer(Connection c, Request r) throws IOException {
		Trade trade = state(c.role).trade;
		int money = r.i();
		int n = r.b();
		List<int[]> items = new ArrayList<int[]>();
		String refusal = trade == null ? "交易已经取消。" : money > c.role.money[Role.SILVER] ? Items.NO_MONEY : null;
		for (int k = 0; k < n; k++) {
			int[] item = { r.s(), r.b() };
			Item own = c.role.item(item[0]);
			if (own == null || own.count < item[1]) {
				refusal = "这件物品不存在.";
			}
			items.add(item);
		}
		if (refusal != null) {
			c.send(0x0B09, 1, new Body().str(refusal));
			return;
		}
		trade.money = money;
		trade.items.addAll(items);
		trade.locked = true;
		c.send(0x0B09, 0, null);
		Item mine = partnerItem();
		Body b = new Body().i(TRADE_SILVER).b(mine == null ? 0 : 1);
		if (mine != null) {
			mine.write(b);
		}
		c.send(0x0B11, 0, b);
	}

	/**
	 * 确定交易 (11/22): the second player confirms too (0x0B25) and the offers change hands, each
	 * with its bag and silver pushes; 0x0B17 status 0, then 0x0B21's text closes the panel. A bag
	 * too full for his offer refuses (0x0B17's text).
	 */
	private void confirmTrade(Connection c) throws IOException {
		State s = state(c.role);
		Role role = c.role;
		Item mine = partnerItem();
		if (s.trade == null || !s.trade.locked) {
			c.send(0x0B17, 1, new Body().str("请先确认准备。"));
			return;
		}
		if (mine != null && role.bag.size() >= role.bagSize) {
			c.send(0x0B17, 1, new Body().str(Items.BAG_FULL));
			return;
		}
		c.send(0x0B17, 0, null);
		c.send(0x0B25, 0, null);
		for (int[] offered : s.trade.items) {
			Item item = role.item(offered[0]);
			Item given = item.count == offered[1] ? item : Item.of(item.key, offered[1]);
			Items.take(c, offered[0], offered[1]);
			other.put(given);
		}
		Items.pay(c, Role.SILVER, s.trade.money);
		other.money[Role.SILVER] += s.trade.money - TRADE_SILVER;
		Items.earn(c, Role.SILVER, TRADE_SILVER);
		if (mine != null) {
			other.bag.remove(mine);
			Items.give(c, mine);
		}
		s.trade = null;
		c.send(0x0B21, 0, new Body().str("交易成功。"));
	}

	/**
	 * The second player's invitation for a whispered word, each as its handler reads it and adds
	 * it to the notification button: team (0x0903: text, id, name), trade (0x0B03: text, id, name,
	 * name colour, portrait, sex), duel and kill (0x1001, status 1 duel: text), guild (0x1313: id,
	 * name, four bytes, guild id, his guild's name), team summon (0x0955: text, only from his
	 * team's leader). The answers to a duel or kill (16/2) and to the guild's (19/20) are the
	 * battle and guild groups'.
	 */
	private void invitation(Connection c, String word) throws IOException {
		State s = state(c.role);
		if (word.equals("组队")) {
			s.invited.add(0);
			c.send(0x0903, 0, new Body().str(other.name + "邀请你加入他的队伍。").i(other.id).str(other.name));
		} else if (word.equals("交易")) {
			s.invited.add(4);
			c.send(0x0B03, 0, new Body().str(other.name + "想和你交易。").i(other.id).str(other.name).b(other.level)
					.b(other.job).b(other.gender));
		} else if (word.equals("切磋") || word.equals("杀戮")) {
			c.send(0x1001, word.equals("切磋") ? 1 : 2, new Body().str(other.name + "向你发起" + word + "。"));
		} else if (word.equals("公会")) {
			c.send(0x1313, 0, new Body().i(other.id).str(other.name).b(0).b(0).b(0).b(0).i(1).str("林间小筑"));
		} else if (s.team != null && s.team.leader == other) {
			s.invited.add(7);
			c.send(0x0955, 0, new Body().str("队长" + other.name + "召唤你到他身边。"));
		} else {
			whisper(c, other, c.role, "我不是你的队长，不能召唤你。");
		}
	}
}
