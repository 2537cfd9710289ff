// Stand-in for the game's server, part of it: quests and activities (modules 7 and 23).
package standin.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class Quests extends Module {
	/** Per role: when its next online gift is ready (ms). */
	private final Map<Integer, Long> gifts = new HashMap<Integer, Long>();

	Quests(GameServer server) {
		super(server);
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		// TaskManager.load: one group (kind 0) of one step: id, target, amount (shown as its
		// level), kind 1 (done: no condition), auto-start 1 (a tap offers the route), note, order
		c.send(0x0701, 0, new Body().b(1).b(0).b(1).i(1).str("Stand-in quest").i(1).b(1).b(1).str("").s(0));
		gift(c);
	}

	/** ActivityHandler.handleModeSwitch: the seconds to the next online gift, 0 when it is ready. */
	private void gift(Connection c) throws IOException {
		Long ready = gifts.get(c.role.id);
		long left = ready == null ? 0 : Math.max(0, ready - System.currentTimeMillis());
		c.send(0x1709, 0, new Body().i((int) ((left + 999) / 1000)));
	}

	/**
	 * QuestHandler.handleMapCells, after the map: each NPC's tile and quest mark. Mark 3 would
	 * skip the talk (GameContext.setPlayer builds the menu at once); 5 draws no mark
	 * (Avatar.drawShadow draws 0, 1, 2 and 4) and makes a tap ask 7/4.
	 */
	void marks(Connection c, Object[][] npcs) throws IOException {
		Body b = new Body().b(npcs.length);
		for (Object[] npc : npcs) {
			b.b((Integer) npc[0]).b((Integer) npc[1]).b(5);
		}
		c.send(0x0721, 0, b);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0x0704:
			// The NPC talk at tile (x, y): QuestHandler.handleNpcTasks reads a count of TaskReward
			// (the quest rows of the NPC's menu, none yet), GameContext.buildMenu adds its services;
			// no NPC there: status 1 (NPC不存在)
			if (Scene.npcAt(r.b(), r.b()) == null) {
				c.send(0x0705, 1, null);
			} else {
				c.send(0x0705, 0, new Body().b(0));
			}
			return true;
		case 0x1710:
			// 礼包 (online gift): handleNotice, the text and a byte; status 0 (MainScene 5905) says
			// it is claimed, the next one ready in 10 minutes; before then status 1 and the reason
			Long ready = gifts.get(c.role.id);
			if (ready != null && ready > System.currentTimeMillis()) {
				c.send(0x1711, 1, new Body().str("在线礼包还没有准备好。"));
			} else {
				gifts.put(c.role.id, System.currentTimeMillis() + 600000);
				c.role.money[Role.SILVER] += 100;
				c.send(0x1711, 0, new Body().str("领取在线礼包: 银两+100").b(0));
				gift(c);
			}
			return true;
		default:
			return false;
		}
	}
}
