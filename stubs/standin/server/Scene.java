// Stand-in for the game's server, part of it: the map, its objects and the field (modules 88 and 115).
package standin.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class Scene extends Module {
	/**
	 * The NPCs of the stand-in field, in a row three tiles below the hero's start (tile 30,20):
	 * tile x, tile y, name, kind (the menu's title is kind-name), and the services, as the flags
	 * of 0x0523 that ServerMessageHandler2.buildFlagItems turns into rows of GameContext.menuNames
	 * (the indexes after each flag; every menu ends with 47 返回). Right after entering, NPC k
	 * stands at screen (210 + 60k, 290).
	 */
	static final Object[][] NPCS = {
			// 购买物品 0, 出售物品 1; points shop 购买物品 8, 出售物品 9; 修理装备 10
			{ 20, 23, "杂货商", "商店", 1 | 524288 | 2 },
			// 个人仓库 2, 账号仓库 3, 公会仓库 4; market 购买物品 5, 寄卖物品 6, 我的寄卖物品 7
			{ 23, 23, "钱庄老板", "仓库与寄卖", 4 | 256 },
			// 装备制作 14, 强化 15, 附魔 16, 升级 17, 物品合成 18, 宝石精炼 19, 装备套装化 20
			{ 26, 23, "铁匠", "打造", 4096 },
			// 创建公会 23, 进入公会地图 24, 贡献物品 25, 解散公会 26; 选择阵营加入 27, 查看阵营帮助 28, 退出阵营 29
			{ 29, 23, "公会使者", "公会与阵营", 8 | 1024 },
			// single duel 34-36, team duel 37-39, Hero Valley 40-42, 发起战斗 43, camp war 44-46
			{ 32, 23, "竞技官", "竞技与阵营战", 8192 | 16384 | 131072 | 1048576 | 262144 },
			// 悬赏 12, 领赏 13
			{ 35, 23, "悬赏官", "悬赏", 2048 },
			// 领取礼物 21, 兑换奖品 22; 传送 11 (to the places of TELEPORTS)
			{ 38, 23, "礼官", "礼物与传送", 65536 | 4194304 },
			// 复活宠物 30, 宠物繁殖 31, 领取宠物 32, 查看帮助 33
			{ 41, 23, "驯兽师", "宠物", 64 } };

	/**
	 * The monster group on the field, up and right of the hero's start: tile x, tile y, monster
	 * id. Right after entering they stand at screen (640, 180), (680, 200), (640, 220). Above the
	 * start, at screen (380, 140), a monster of kind 4, which the battle group engages (Battle.FOES).
	 */
	static final int[][] MONSTERS = { { 42, 16, 501 }, { 44, 17, 501 }, { 42, 18, 502 }, { 29, 15, 503 } };

	/** The teleport point of the field: tile 18,20, on the path left of the hero's start. */
	static final int[] TELEPORT = { 18, 20 };
	/** The maps: id, map file, name, kind (5: a dungeon, whose minimap opens the local map), the text of 介绍. */
	static final Object[][] MAPS = { { Resources.MAP_ID, Resources.MAP, Resources.MAP_TITLE, 0, "新手村外的草地。" },
			{ Resources.CAVE_ID, Resources.CAVE, Resources.CAVE_TITLE, 5, "草地下的洞穴, 适合练级。" } };
	/** The game's announcements (NameEntry: id, title) and their texts (0/40). */
	static final String[][] NOTICES = { { "开服公告", "欢迎来到测试服务器。" }, { "维护公告", "每周一早上维护两小时。" } };

	/** Per role: the map it stands on, the tutorial's step flags (2/89), the dungeon mode. */
	private final Map<Integer, Integer> maps = new HashMap<Integer, Integer>();
	private final Map<Integer, int[]> steps = new HashMap<Integer, int[]>();
	private final Map<Integer, Integer> modes = new HashMap<Integer, Integer>();
	/** Per role: the money bags its kills left on the field, by tile (x << 8 | y), each with an item. */
	private final Map<Integer, Map<Integer, Item>> drops = new HashMap<Integer, Map<Integer, Item>>();

	Scene(GameServer server) {
		super(server);
	}

	private static Object[] map(int id) {
		for (Object[] m : MAPS) {
			if ((Integer) m[0] == id) {
				return m;
			}
		}
		return null;
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		// GuideController.loadProgress: the four words of step flags that the role has sent
		int[] done = steps.get(role.id);
		Body flags = new Body();
		for (int k = 0; k < 4; k++) {
			flags.i(done == null ? 0 : done[k]);
		}
		c.send(0x0258, 0, flags);
		// LoginHandler.handleInitData: the announcements (id, title), no chat lines
		Body notices = new Body().b(NOTICES.length);
		for (int k = 0; k < NOTICES.length; k++) {
			notices.s(k).str(NOTICES[k][0]);
		}
		c.send(0x0027, 0, notices.b(0));
		Integer at = maps.get(role.id);
		send(c, role, at == null ? Resources.MAP_ID : at);
		c.send(0x0403, 0, new Body().b(0));
	}

	/**
	 * 0x5801, MapInfo.read: origin, difficulty, map id, map file, name, hint, kind, levels, how
	 * long a drop lies (ms, WorldManager.releaseStaleUnits), no icon, the objects (MapLayer.read),
	 * the map's music track; on the field, then each NPC's services and quest mark.
	 */
	void send(Connection c, Role role, int id) throws IOException {
		Object[] m = map(id);
		maps.put(role.id, id);
		Body b = new Body().s(Resources.ORIGIN_X).s(Resources.ORIGIN_Y).b(0).s(id).str((String) m[1])
				.str((String) m[2]).str((String) m[4]).b((Integer) m[3]).b(1).b(100).i(60000).s(0);
		if (id == Resources.MAP_ID) {
			objects(b);
		} else {
			b.bytes(new byte[5]);
		}
		c.send(0x5801, 0, b.str("map1.mp3"));
		if (id != Resources.MAP_ID) {
			return;
		}
		// ServerMessageHandler2.handleTileUpdate: each NPC's tile, shown, its service flags
		Body services = new Body().b(NPCS.length);
		for (Object[] npc : NPCS) {
			services.b((Integer) npc[0]).b((Integer) npc[1]).b(1).i((Integer) npc[4]);
		}
		c.send(0x0523, 0, services);
		server.module(Quests.class).marks(c, NPCS);
	}

	/** StageInfo: the place, no elite, a monster level range, no terrain, items or note, no 活力 cost. */
	private static Body stage(Body b, Object[] m) {
		return b.str((String) m[2]).b(0).b(0).i(1).i(10).b(0).b(0).b(0).b(0).s(0);
	}

	/**
	 * MapLayer.read: the teleport point; the NPCs (Avatar.fromStream: tile, name, kind, no camp
	 * mark, facing, greeting, no phrases, teleport places, not a healer, bubble image, still
	 * sprite, shadow); the monsters (tile, id, look, not skipped: SpriteManager.loadFromMap asks
	 * 115/6 for each id); no map objects or drops.
	 */
	private void objects(Body b) {
		// SpawnPoint: the cave's StageInfo, one tile
		stage(b.b(1), map(Resources.CAVE_ID)).b(1).b(TELEPORT[0]).b(TELEPORT[1]);
		b.b(NPCS.length);
		for (Object[] npc : NPCS) {
			b.b((Integer) npc[0]).b((Integer) npc[1]).str((String) npc[2]).str((String) npc[3]).b(0).b(0)
					.str("有什么可以帮你的?").b(0).b(0);
			// the teleport NPC's places (GameContext's list): map id, name
			if (((Integer) npc[4] & 4194304) != 0) {
				b.b(MAPS.length);
				for (Object[] m : MAPS) {
					b.s((Integer) m[0]).str((String) m[2]);
				}
			} else {
				b.b(0);
			}
			b.b(0).s(1).s(2).s(0).b(1);
		}
		b.b(MONSTERS.length);
		for (int[] m : MONSTERS) {
			b.b(m[0]).b(m[1]).i(m[2]).s(0).b(0);
		}
		b.b(0).b(0);
	}

	/**
	 * 0x7307, MainHandler.handleActorUpdate then UnitData.read: id, name, name id, text, sizes, kind
	 * 0 (fights on the field; 503's 4 engages a battle), no labels, icon, tier, chase range,
	 * level, slotA 0 (fights back only), scan, attack and roaming ranges, its skills, sprite image
	 * and data, shadow, life, mana, skill level, the hit chance in 1/10000
	 * (MonsterStats.fireResist), five stats, two rates, the critical chance, bonus, hit boxes. A
	 * monster's plain hit never lands (its stats keep attack mode -1, Combat.rollCounter); the
	 * hero's takes 100. 野狼 dies at the third hit; 狼王 lasts fifty and bites: a hero who fights it
	 * dies; 野猪王 lasts fifty too, and engages its battle first. Unknown ids: the id alone.
	 */
	private void monster(Connection c, int id) throws IOException {
		Body b = new Body().i(id);
		if (id >= 501 && id <= 503) {
			boolean king = id == 502;
			b.str(king ? "狼王" : id == 501 ? "野狼" : "野猪王").i(id).str("").b(0).b(0).b(id == 503 ? 4 : 0).b(0)
					.b(0).i(id).b(0).b(3).b(1).b(0).b(4).b(4).b(1).b(1).b(4).b(4).b(king ? 1 : 0);
			if (king) {
				// SkillInfo.readFrom: id, name, shown; a plain attack (1), no element, target or
				// subkind, 1 s cooldown, no range, weapon, cast time or shield; one level (it has
				// effect frames), no hit or target count; at the hero (layer 2), in melee (0), no
				// reach; one target, no hit roll, dodge, block or critical; no recharge; one value,
				// 50 magic damage (Combat.applyAttack: index 1); no mana, levels, rank or extra
				b.s(1).str("撕咬").b(0).b(1).b(0).b(0).b(0).i(1000).i(0).b(0).i(0).b(0).b(1).b(0).b(0)
						.b(2).b(0).i(0).i(0).b(1).b(0).b(0).b(0).b(0).b(0).i(0).b(1).b(1).i(50).i(0).b(0).b(0)
						.b(0);
			}
			b.s(id).s(id).b(1).i(id == 501 ? 250 : 5000).i(0).i(1).s(5000).s(0).s(0).s(0).s(0).s(0).b(0).b(0).s(0)
					.b(0).i(0).s(0).s(0).s(0).s(0).s(0).s(0);
		}
		c.send(0x7307, 0, b);
	}

	/**
	 * 115/0, GameScreen.reportState as a monster leaves the field: the killer (status 0 the hero),
	 * its spawn tile, stats, and its tile in the last two bytes. MainHandler.handleRewards reads
	 * two skipped bytes, 魔币, exp, pet exp and honour earned, then the money bag where it fell
	 * (SceneInfo.read: its tile, its items): a piece of equipment, as DropItemDialog and NoticeBar
	 * colour a row by its quality, which only identified equipment has. Another's kill earns
	 * nothing.
	 */
	private void kill(Connection c, int status, Request r) throws IOException {
		int[] killed = null;
		int x = r.b();
		int y = r.b();
		for (int[] m : MONSTERS) {
			killed = m[0] == x && m[1] == y ? m : killed;
		}
		if (status != 0 || killed == null) {
			c.send(0x7301, 1, null);
			return;
		}
		while (r.left() > 2) {
			r.b();
		}
		int tile = r.b() << 8 | r.b();
		Item drop = Item.of(killed[2] == 502 ? "sword2" : "helm1", 1);
		if (!drops.containsKey(c.role.id)) {
			drops.put(c.role.id, new HashMap<Integer, Item>());
		}
		drops.get(c.role.id).put(tile, drop);
		Items.earn(c, Role.COINS, 5);
		server.module(Quests.class).killed(c, killed[2]);
		c.role.exp += 10;
		c.send(0x0323, 6, new Body().i(c.role.exp));
		Body b = new Body().b(0).b(0).i(5).i(10).i(0).i(0).b(1).b(tile >> 8).b(tile & 0xFF).b(1);
		c.send(0x7301, 0, drop.write(b));
	}

	/**
	 * 115/4, DropItemDialog's 拾取 on a money bag's tile: its item goes into the bag, which
	 * handleItemUpdate adds (count, ItemSlot); a full bag or no bag there: the text.
	 */
	private void pick(Connection c, int tile) throws IOException {
		Map<Integer, Item> mine = drops.get(c.role.id);
		Item drop = mine == null ? null : mine.get(tile);
		if (drop == null) {
			c.send(0x7305, 1, new Body().str("这里没有可拾取的东西。"));
		} else if (!c.role.put(drop)) {
			c.send(0x7305, 1, new Body().str(Items.BAG_FULL));
		} else {
			mine.remove(tile);
			c.send(0x7305, 0, drop.write(new Body().b(1)));
		}
	}

	/**
	 * 88/32: from the teleport point (its tile) the hero goes to the cave; from the world map (介绍,
	 * an area's id) handleStringResult shows the area's text.
	 */
	private void place(Connection c, int position, int value) throws IOException {
		Integer at = maps.get(c.role.id);
		if (at != null && at == Resources.MAP_ID && position == TELEPORT[0] && value == TELEPORT[1]) {
			send(c, c.role, Resources.CAVE_ID);
		} else if (map(position) != null) {
			c.send(0x5821, 0, new Body().str((String) map(position)[4]));
		} else {
			c.send(0x5821, 1, new Body().str("没有这个地方。"));
		}
	}

	/**
	 * 115/18, ReviveController: status 0 原地复活 costs 5 活力 (too little: the reason), 1 附近复活;
	 * MainHandler.handleUiMessage gets the kind, the hero's life comes back (0x0201: the role
	 * again, GameStateHandler.handleLogin fills his life), and the nearby revival puts him at the
	 * map's entry.
	 */
	private void revive(Connection c, int status) throws IOException {
		if (status == 0 && c.role.vigour < 5) {
			c.send(0x7313, 1, new Body().str("活力不足, 无法原地复活。"));
			return;
		}
		if (status == 0) {
			c.role.vigour -= 5;
		}
		c.role.hp = 100;
		c.send(0x7313, 0, new Body().b(status));
		c.send(0x0201, 0, Connection.info(c.role));
		if (status == 1) {
			send(c, c.role, maps.get(c.role.id));
		}
	}

	/** The map the role stands on, sent again (after a battle). */
	void back(Connection c) throws IOException {
		send(c, c.role, maps.get(c.role.id));
	}

	/** The NPC standing on the tile, or null. */
	static Object[] npcAt(int x, int y) {
		for (Object[] npc : NPCS) {
			if ((Integer) npc[0] == x && (Integer) npc[1] == y) {
				return npc;
			}
		}
		return null;
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0x5816:
			// the play timer's two digits, no hint, then the players who stand near the hero
			c.send(0x5817, 0, new Body().b(0).b(0).b(0).bytes(server.module(Social.class).nearby(c.role)));
			return true;
		case 0x5826:
			c.send(0x5826, 0, null);
			return true;
		case 0x7306:
			monster(c, r.i());
			return true;
		case 0x7300:
			kill(c, status, r);
			return true;
		case 0x7304:
			pick(c, r.b() << 8 | r.b());
			return true;
		case 0x7308:
			// a drop that lay too long (WorldManager) goes, MainHandler.handleNoop
			if (drops.containsKey(c.role.id)) {
				drops.get(c.role.id).remove(r.b() << 8 | r.b());
			}
			c.send(0x7309, 0, null);
			return true;
		case 0x5820:
			place(c, r.s(), r.b());
			return true;
		case 0x5818:
			// 传送 asked (WorldMapScreen2, the teleport NPC's list): handleStageInfo, plain text,
			// the place's StageInfo (its describe asks 是否前往); an unknown place: the reason
			Object[] to = map(r.s());
			if (to == null) {
				c.send(0x5819, 1, new Body().str("没有这个地方。"));
			} else {
				c.send(0x5819, 0, stage(new Body().b(0), to));
			}
			return true;
		case 0x5802:
			// 前往 the confirmed place (SaveQueue: mode 1 with the map id): the map
			int id = r.s();
			if (status != 1) {
				return false;
			}
			if (map(id) == null) {
				c.send(0x5801, 1, new Body().str("没有这个地方。"));
			} else {
				send(c, c.role, id);
			}
			return true;
		case 0x5824:
			// MainMenu's 副本 mode: handleConfigResult, the text, then the mode kept for the role
			modes.put(c.role.id, status);
			c.send(0x5825, 0, new Body().str(status == 1 ? "副本模式已设为英雄模式。" : "副本模式已设为普通模式。").b(status));
			return true;
		case 0x5822:
			// 重置副本进度: handleNamedResult, the text (status 0 also runs it on the ticker)
			c.send(0x5823, 0, new Body().str("副本进度已重置。"));
			return true;
		case 0x7310:
			// the hero died on the field: MainHandler.handleRefresh opens the revive choice
			c.role.hp = 0;
			c.send(0x7311, 0, new Body().b(1));
			return true;
		case 0x7312:
			revive(c, status);
			return true;
		case 0x0224:
			// 挂机 (status 0 on, 1 off): handleFlag, status 0 with id 0 and a byte turns auto mode
			// on (Hero.notify 549), any other status turns it off
			c.send(0x0225, status, status == 0 ? new Body().b(0).b(0) : null);
			return true;
		case 0x0237:
			// the hint shown while hunting (handleName)
			c.send(0x0238, 0, new Body().str("自动挂机中"));
			return true;
		case 0x0259:
			// the tutorial's step flags, kept for the next entry (no reply)
			int[] done = new int[4];
			for (int k = 0; k < 4 && r.left() >= 4; k++) {
				done[k] = r.i();
			}
			steps.put(c.role.id, done);
			return true;
		case 0x0028:
			// an announcement's text (AnnouncementTabClick): handleErrorText
			int n = r.s();
			if (n < 0 || n >= NOTICES.length) {
				c.send(0x0029, 1, new Body().str("没有这条公告。"));
			} else {
				c.send(0x0029, 0, new Body().str(NOTICES[n][1]));
			}
			return true;
		default:
			return false;
		}
	}
}
