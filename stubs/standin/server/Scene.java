// Stand-in for the game's server, part of it: the map, its objects and the field (modules 88 and 115).
package standin.server;

import java.io.IOException;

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

	Scene(GameServer server) {
		super(server);
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		// MapInfo.read: origin, difficulty, map id, map file, name, hint, kind, levels, seed, no
		// icon, the objects (MapLayer.read), the map's music track
		Body b = new Body().s(Resources.ORIGIN_X).s(Resources.ORIGIN_Y).b(0).s(Resources.MAP_ID)
				.str(Resources.MAP).str(Resources.MAP_TITLE).str("Stand-in server map").b(0).b(1).b(100)
				.i(0).s(0);
		objects(b);
		c.send(0x5801, 0, b.str("map1.mp3"));
		// ServerMessageHandler2.handleTileUpdate: each NPC's tile, shown, its service flags
		Body services = new Body().b(NPCS.length);
		for (Object[] npc : NPCS) {
			services.b((Integer) npc[0]).b((Integer) npc[1]).b(1).i((Integer) npc[4]);
		}
		c.send(0x0523, 0, services);
		server.module(Quests.class).marks(c, NPCS);
		c.send(0x0403, 0, new Body().b(0));
	}

	/**
	 * MapLayer.read: no spawn points; the NPCs (Avatar.fromStream: tile, name, kind, no camp
	 * mark, facing, greeting, no phrases, teleport places, not a healer, bubble image, still
	 * sprite, shadow); no monsters, map objects or drops.
	 */
	private void objects(Body b) {
		b.b(0).b(NPCS.length);
		for (Object[] npc : NPCS) {
			b.b((Integer) npc[0]).b((Integer) npc[1]).str((String) npc[2]).str((String) npc[3]).b(0).b(0)
					.str("有什么可以帮你的?").b(0).b(0).b(0).b(0).s(1).s(2).s(0).b(1);
		}
		b.b(0).b(0).b(0);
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
		default:
			return false;
		}
	}
}
