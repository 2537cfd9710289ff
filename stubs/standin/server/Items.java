// Stand-in for the game's server, part of it: character, bag and skills (modules 3 and 4, and module 2's character requests).
package standin.server;

import java.io.IOException;

class Items extends Module {
	Items(GameServer server) {
		super(server);
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		// PlayerStats.applyUpdate, status -1 (all at once): the four values the bag shows, then
		// hp, mp, exp and level as in 0x0019
		c.send(0x0323, -1, new Body().i(role.money[Role.COINS]).i(role.money[Role.SILVER])
				.i(role.money[Role.TICKETS]).i(role.money[Role.GOLD]).i(role.hp).i(role.mp).i(role.exp)
				.i(role.level));
		// BattleHandler.onGridUpdate: 3 talent tabs of 10 SkillData, each skill 1 (the one row of
		// skill.desc), laid out in two rows of five: id, cast, target, range, row (cost type),
		// column (cooldown), no effects, level, tier, max points, points, icon, text, mp cost,
		// duration, range, icon frame, required level, target limit, combo, order
		Body grid = new Body().b(30);
		for (int k = 0; k < 30; k++) {
			grid.s(1).b(0).b(0).b(0).b(k % 10 / 5).b(k % 5 * 2).b(0).b(0).b(0).b(5).b(0).str("").str("")
					.i(0).i(0).i(0).b(0).b(1).b(0).b(0).b(k);
		}
		c.send(0x0401, 0, grid);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		switch (command) {
		case 0x0411:
			// Learning a skill (SkillFormDialog): the stand-in teaches none, status 1 shows the text
			c.send(0x0412, 1, new Body().str("The stand-in server teaches no skills."));
			return true;
		default:
			return false;
		}
	}
}
