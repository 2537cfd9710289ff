// Stand-in for the game's server, part of it: the turn-based battle and player challenges (module 16).
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Battle extends Module {
	/**
	 * The monsters that fight turn-based battles: id, name, level, life, attack, experience,
	 * silver, the catalogue item they leave, caught as a pet (1) or not. Scene's kind-4 monster
	 * (503) leads the group: engaging it brings the whole group onto the battlefield.
	 */
	static final Object[][] FOES = { { 503, "野猪王", 5, 20, 8, 30, 40, "hp1", 0 },
			{ 504, "小野猪", 2, 10, 4, 10, 15, "iron", 1 } };
	/** The command results of 16/24 (BattleScreen's ownResult): attack or skill, item, flee (4 skips). */
	static final int ACT = 1;
	static final int ITEM = 2;
	static final int FLEE = 3;
	/** The seconds a turn gives (BattleScreen's countdown); then the client sends its default. */
	static final int TURN = 20;
	/** The basic attack's skill id. */
	static final int ATTACK = 999;
	/** The ids the drops of a won battle carry in the team's loot dialog. */
	static final int DROP = 900;
	/** The battle's catch item: a potion kind the client aims at the enemy side (subtype 604). */
	static final int NET = 604;

	/** One fighter: its slot on the field (0 the hero, 4 his pet, 54.. the other side), life, attack, what it did. */
	static class Unit {
		final int slot;
		final String name;
		final int level;
		final int maxHp;
		int hp;
		final int attack;
		/** The monster's FOES row, or null for a player. */
		Object[] foe;
		/** The player, or null for a monster. */
		Role role;
		/** The hero's pet, or null. */
		Pets.Pet pet;
		boolean gone;
		int dealt;
		int taken;
		int healed;

		Unit(int slot, String name, int level, int maxHp, int hp, int attack) {
			this.slot = slot;
			this.name = name;
			this.level = level;
			this.maxHp = maxHp;
			this.hp = hp;
			this.attack = attack;
		}

		boolean up() {
			return !gone && hp > 0;
		}
	}

	/** A role's battle: its fighters, the round, the bet of a bet duel and, once over, the outcome. */
	static class Fight {
		final List<Unit> units = new ArrayList<Unit>();
		int round = 1;
		int bet;
		/** AbilityData.kind: 0 lost, 1 won, 2 fled; -1 while it goes on. */
		int outcome = -1;
		final List<String> caught = new ArrayList<String>();
		/** The team's loot mode (-1: no team); a win's drops, and who has each: -1 undecided, 0 the
		 * hero, 1 his teammate, 2 nobody. */
		int loot = -1;
		List<Item> drops;
		int[] owners;

		Unit hero() {
			return units.get(0);
		}

		Unit at(int slot) {
			for (Unit u : units) {
				if (u.slot == slot) {
					return u;
				}
			}
			return null;
		}

		/** The first standing fighter of the other side, or null. */
		Unit foe() {
			for (Unit u : units) {
				if (u.slot >= 50 && u.up()) {
					return u;
				}
			}
			return null;
		}
	}

	private final Map<Integer, Fight> fights = new HashMap<Integer, Fight>();
	/** The roles whose lost battle left them dead, until the map shows again. */
	private final Set<Integer> dead = new HashSet<Integer>();

	Battle(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		if (c.role == null) {
			// the way into the world and the account requests come before any role
			return false;
		}
		Fight fight = fights.get(c.role.id);
		switch (command) {
		case 0x1016:
			// A kind-4 monster met the hero (PlayerBattleController): its tile; its group fights
			engage(c, r.b(), r.b());
			return true;
		case 0x1020:
			// The battlefield's heartbeat (PkArtScene, ArenaScene): the next turn, or the outcome
			if (fight != null) {
				if (fight.outcome < 0) {
					turn(c, fight);
				} else {
					outcome(c, fight);
				}
			}
			return true;
		case 0x1018:
			if (fight != null && fight.outcome < 0) {
				round(c, fight, r);
			}
			return true;
		case 0x1026:
			leave(c, fight);
			return true;
		case 0x1000:
			// 切磋 or 杀戮 asked of a nearby player (status: the kind), his id: the second player accepts
			challenge(c, r.i(), 0);
			return true;
		case 0x1028:
			// A bet duel (NearbyPlayerScreen): his id and the bet; onErrorMessage shows status 0 as sent
			int id = r.i();
			int bet = r.i();
			if (c.role.money[Role.SILVER] < bet) {
				c.send(0x1029, 1, new Body().str(Items.NO_MONEY));
			} else {
				c.send(0x1029, 0, null);
				challenge(c, id, bet);
			}
			return true;
		case 0x5826:
			// The map shown again after a lost battle: the revive choice (Scene's reply to 115/16);
			// Scene answers the request itself
			if (dead.remove(c.role.id)) {
				server.module(Scene.class).handle(c, 0x7310, 0, null);
			}
			return false;
		case 0x1034:
			if (fight != null && fight.drops != null) {
				share(c, fight, status, r);
			}
			return true;
		case 0x1002:
			// A duel the second player asked for, answered in ModeSwitchDialog: 0 accepts
			if (r.b() == 0) {
				challenge(c, server.module(Social.class).other.id, 0);
			}
			return true;
		default:
			return false;
		}
	}

	/** The group of the kind-4 monster on the tile starts a battle. */
	private void engage(Connection c, int x, int y) throws IOException {
		if (fights.containsKey(c.role.id)) {
			return;
		}
		for (int[] m : Scene.MONSTERS) {
			if (m[0] == x && m[1] == y && m[2] == (Integer) FOES[0][0]) {
				Fight fight = start(c.role);
				// in a team, the second player fights beside the hero (slot 1)
				Role other = server.module(Social.class).other;
				fight.loot = server.module(Social.class).loot(c.role);
				if (fight.loot >= 0) {
					Unit mate = new Unit(1, other.name, other.level, 100, other.hp, 35);
					mate.role = other;
					fight.units.add(mate);
				}
				int slot = 54;
				for (Object[] foe : FOES) {
					Unit u = new Unit(slot++, (String) foe[1], (Integer) foe[2], (Integer) foe[3],
							(Integer) foe[3], (Integer) foe[4]);
					u.foe = foe;
					fight.units.add(u);
				}
				begin(c, fight, 0);
				return;
			}
		}
	}

	/** The second player takes the challenge: a battle against him (a bet, if any, goes to the winner). */
	private void challenge(Connection c, int id, int bet) throws IOException {
		Role other = server.module(Social.class).other;
		if (id != other.id) {
			c.send(0x1005, 0, new Body().str("对方不在线。"));
			return;
		}
		if (fights.containsKey(c.role.id)) {
			return;
		}
		Fight fight = start(c.role);
		fight.bet = bet;
		Unit u = new Unit(54, other.name, other.level, 100, other.hp, 35);
		u.role = other;
		fight.units.add(u);
		begin(c, fight, 1);
	}

	/**
	 * A new battle with the hero in slot 0: his life, his weapon's damage (its range's middle); the
	 * pet that follows him (if it lives) in slot 4, with the life and attack Pets.follow gives it.
	 */
	private Fight start(Role role) {
		Fight fight = new Fight();
		Item weapon = role.worn[12];
		Unit hero = new Unit(0, role.name, role.level, 100, role.hp,
				weapon == null ? 5 : (weapon.low + weapon.high) / 2);
		hero.role = role;
		fight.units.add(hero);
		Pets.Pet pet = server.module(Pets.class).out(role);
		if (pet != null && !pet.dead) {
			Unit u = new Unit(4, pet.name, pet.level, 200, 200, 10);
			u.pet = pet;
			fight.units.add(u);
		}
		fights.put(role.id, fight);
		return fight;
	}

	/**
	 * 0x1017, GameHandler.onGameStart (status: the battle mode): the turn's seconds, then
	 * FieldLayout.readLayout: the two sides' fighting power, the fighters (slot, kind, then
	 * Hero.readHero's Member and life, UnitSprite.readUnit's monster or HeroSprite.readHero's pet).
	 */
	private void begin(Connection c, Fight fight, int mode) throws IOException {
		int power = 0;
		for (Item item : c.role.worn) {
			power += item == null ? 0 : item.power;
		}
		int enemy = 0;
		for (Unit u : fight.units) {
			enemy += u.slot >= 50 ? u.attack * 10 : 0;
		}
		Body b = new Body().b(TURN).i(power).i(enemy).b(fight.units.size());
		for (Unit u : fight.units) {
			b.b(u.slot);
			if (u.role != null) {
				// Member.read: id, name, name flag, job, level, grade, state, appearance mode (the
				// portrait, the head) and appearance (type, 8 empty slots); max life, max mana,
				// life, mana, energy
				b.b(0).i(u.role.id).str(u.name).b(0).b(u.role.job).b(u.level).b(0).b(0).b(u.role.hair)
						.bytes(new byte[9]);
				b.i(u.maxHp).i(100).i(u.hp).i(u.role.mp).s(0);
			} else if (u.pet != null) {
				// id, name, name plate, sprite image and data (the pet's), body, level, max life,
				// max mana, life, mana, energy
				b.b(3).s(u.pet.id).str(u.name).s(Pets.SPRITE).s(Pets.SPRITE).s(Pets.SPRITE).b(0).b(u.level)
						.i(u.maxHp).i(100).i(u.hp).i(100).s(0);
			} else {
				// id, name, name plate, level, tier, shadow, sprite image and data (the field's),
				// life, mana, energy
				int id = (Integer) u.foe[0];
				b.b(1).i(id).str(u.name).i(id).b(u.level).b(0).b(0).s(id).s(id).i(u.maxHp).i(0).i(u.hp).i(0).s(0);
			}
		}
		c.send(0x1017, mode, b);
	}

	/**
	 * 0x1021, BattleLoader.read: the round, the turn's seconds, each fighter's life and mana, no
	 * hits, those out of the fight (fallen or caught), phase 0 (ArenaScene asks again after the
	 * playback), no buffs removed, then the hero's side and his pet's, if he has one (no skill or
	 * item cooldowns, every command open).
	 */
	private void turn(Connection c, Fight fight) throws IOException {
		Body b = new Body().s(fight.round).b(TURN).b(fight.units.size());
		List<Unit> fallen = new ArrayList<Unit>();
		for (Unit u : fight.units) {
			b.b(u.slot).i(u.maxHp).i(u.foe != null ? 0 : 100).i(u.hp).i(u.role != null ? u.role.mp : u.foe != null ? 0 : 100).s(0);
			if (!u.up()) {
				fallen.add(u);
			}
		}
		b.b(0).b(fallen.size());
		for (Unit u : fallen) {
			b.b(u.slot);
		}
		b.b(0).b(0).b(1).s(0).b(0).b(0);
		c.send(0x1021, 0, fight.at(4) != null ? b.b(1).s(0).b(0).b(0) : b.b(0));
	}

	/**
	 * 16/24, BattleScreen.submitTurn: the hero's command (result; for 1 and 2 the skill or item id
	 * and the target's slot), then the pet's. The round follows: the hero acts, then his pet as
	 * told, then each standing foe strikes him. 0x1019, Skill.readFrom: no animations, then one
	 * ScriptAction per deed.
	 */
	private void round(Connection c, Fight fight, Request r) throws IOException {
		List<Body> deeds = new ArrayList<Body>();
		Unit hero = fight.hero();
		act(c, fight, hero, r, deeds);
		Unit pet = fight.at(4);
		if (fight.outcome < 0 && pet != null && pet.up()) {
			act(c, fight, pet, r, deeds);
		}
		for (Unit u : fight.units) {
			if (fight.outcome < 0 && u.role != null && u.slot > 0 && u.slot < 50 && fight.foe() != null) {
				deeds.add(strike(u, fight.foe(), ATTACK, "攻击", u.attack));
			}
		}
		for (Unit u : fight.units) {
			if (fight.outcome < 0 && u.slot >= 50 && u.up() && hero.up()) {
				deeds.add(strike(u, hero, ATTACK, "攻击", u.attack));
			}
		}
		if (fight.outcome < 0 && !hero.up()) {
			fight.outcome = 0;
		} else if (fight.outcome < 0 && fight.foe() == null) {
			fight.outcome = 1;
		}
		fight.round++;
		c.role.hp = Math.max(hero.hp, 0);
		Body b = new Body().b(0).b(deeds.size());
		for (Body deed : deeds) {
			b.bytes(deed.toBytes());
		}
		c.send(0x1019, 0, b);
	}

	/**
	 * One command of 16/24 carried out by the hero or his pet: an attack or a skill on the chosen
	 * foe (a skill strikes twice as hard), an item, or fleeing (the hero ends the battle, the pet
	 * leaves it); skipping does nothing.
	 */
	private void act(Connection c, Fight fight, Unit unit, Request r, List<Body> deeds) throws IOException {
		int result = r.b();
		int id = 0;
		int target = 0;
		if (result == ACT || result == ITEM) {
			id = r.s();
			target = r.b();
		}
		if (result == ACT && fight.foe() != null) {
			Unit foe = fight.at(target);
			foe = foe != null && foe.up() && foe.slot >= 50 ? foe : fight.foe();
			deeds.add(strike(unit, foe, id, id == ATTACK ? "攻击" : Items.skillName(id), id == ATTACK ? unit.attack
					: unit.attack * 2));
		} else if (result == ITEM) {
			Body deed = use(c, fight, unit, id, target);
			if (deed != null) {
				deeds.add(deed);
			}
		} else if (result == FLEE) {
			// ScriptAction type 3 (EscapeBehavior): mode 1, it gets away
			if (unit.pet == null) {
				fight.outcome = 2;
			} else {
				unit.gone = true;
			}
			deeds.add(new Body().b(unit.slot).b(3).b(1).b(0));
		}
	}

	/**
	 * ScriptAction type 1 (ActionBehavior.collectSpoils): the striker, the skill id and name, no
	 * cost to himself, one target (its slot, one Descriptor: kind 1 a number, the damage; no
	 * buffs; 1 if it falls), no life or mana gained, no buffs, no conditions, no fellow fallen.
	 */
	private Body strike(Unit from, Unit to, int skill, String name, int damage) {
		damage = Math.min(damage, to.hp);
		to.hp -= damage;
		to.taken += damage;
		from.dealt += damage;
		Body b = new Body().b(from.slot).b(1).s(skill).str(name);
		hit(b, 0).b(1).b(to.slot).b(1);
		hit(b, damage).b(0).b(to.hp <= 0 ? 1 : 0);
		hit(hit(b, 0), 0).b(0);
		return hit(hit(b, 0), 0).b(0).b(0);
	}

	/** Descriptor.read: kind 1 (a number shown), mode 0, not critical, the amount. */
	private static Body hit(Body b, int amount) {
		return b.b(1).b(0).b(0).i(amount);
	}

	/**
	 * An item from the bag (ItemUseDialog, potions only): one is taken. A life or mana potion
	 * heals the target; the net (subtype 604) catches a monster that can be caught. ScriptAction
	 * type 2 (CatchBehavior): the item's name, one target (slot, the life lost: negative heals,
	 * mode 6 for mana; 1 if it falls; the catch: 1 caught, 2 not, 0 no catch), no fellow fallen.
	 */
	private Body use(Connection c, Fight fight, Unit user, int id, int target) throws IOException {
		Item item = c.role.item(id);
		Unit to = fight.at(target);
		if (item == null || to == null || !Items.take(c, id, 1)) {
			return null;
		}
		int mode = 0;
		int amount = 0;
		int caught = 0;
		if (item.subType == NET) {
			caught = to.foe != null && (Integer) to.foe[8] == 1 && to.up() ? 1 : 2;
			if (caught == 1) {
				to.gone = true;
				fight.caught.add(to.name);
				server.module(Pets.class).add(c.role, to.name, 1);
			}
		} else {
			for (int[] effect : item.effects) {
				mode = effect[0] == 4098 ? 6 : 0;
				amount = effect[2];
			}
			if (mode == 0) {
				amount = Math.min(amount, to.maxHp - to.hp);
				to.hp += amount;
				to.healed += amount;
			}
		}
		Body b = new Body().b(user.slot).b(2).str(item.name).b(1).b(to.slot).b(1);
		return b.b(1).b(mode).b(0).i(-amount).b(0).b(caught).b(0);
	}

	/**
	 * 0x1025, AbilityData.readAbility: the outcome (0 lost, 1 won, 2 fled), the seconds before
	 * the summary leaves, its title, no duel points; a win: experience, silver and the items
	 * (name, count, colour), which the role then holds; a loss: the experience and silver lost;
	 * then the players' rows (AbilityEffect: slot, damage dealt, taken, healed), own side first.
	 */
	private void outcome(Connection c, Fight fight) throws IOException {
		Role role = c.role;
		String[] titles = { "战斗失败", "战斗胜利", "逃跑成功" };
		Body b = new Body().b(fight.outcome).b(10).str(titles[fight.outcome]).b(0);
		if (fight.outcome == 1 && fight.drops == null) {
			fight.drops = new ArrayList<Item>();
			for (Unit u : fight.units) {
				if (u.foe != null && !u.gone) {
					Item item = Item.of((String) u.foe[7], 1);
					item.id = DROP + fight.drops.size();
					fight.drops.add(item);
				}
			}
			fight.owners = new int[fight.drops.size()];
			Arrays.fill(fight.owners, fight.loot < 0 ? 0 : -1);
		}
		if (fight.outcome == 1 && fight.loot >= 0 && undecided(fight)) {
			// GameHandler.onTableUpdate (status: the loot mode): the drops (ItemSlot.read), the
			// seconds to choose, and for the leader's mode the members' slots (his picker)
			Body table = new Body().b(fight.drops.size());
			for (Item item : fight.drops) {
				item.write(table);
			}
			c.send(0x1033, fight.loot, table.i(30).b(2).b(0).b(1));
			return;
		}
		if (fight.outcome == 1) {
			int exp = 0;
			int silver = fight.bet;
			List<Item> items = new ArrayList<Item>();
			for (Unit u : fight.units) {
				if (u.foe != null && !u.gone) {
					exp += (Integer) u.foe[5];
					silver += (Integer) u.foe[6];
				}
			}
			for (int k = 0; k < fight.drops.size(); k++) {
				Item item = fight.drops.get(k);
				if (fight.owners[k] == 0 && Items.give(c, item)) {
					items.add(item);
				} else if (fight.owners[k] == 1) {
					server.module(Social.class).other.put(item);
				}
			}
			role.exp += exp;
			c.send(0x0323, 6, new Body().i(role.exp));
			Items.earn(c, Role.SILVER, silver);
			b.b(0).b(0).i(exp).i(0).i(0).i(0).i(0).i(silver).b(items.size() + fight.caught.size());
			for (Item item : items) {
				b.str(item.name).b(1).b(item.grade);
			}
			for (String pet : fight.caught) {
				b.str(pet).b(1).b(1);
			}
		} else if (fight.outcome == 0) {
			int silver = Math.min(fight.bet, role.money[Role.SILVER]);
			Items.pay(c, Role.SILVER, silver);
			b.i(0).i(silver).b(0);
		}
		List<Unit> own = new ArrayList<Unit>();
		List<Unit> other = new ArrayList<Unit>();
		for (Unit u : fight.units) {
			if (u.role != null) {
				(u.slot < 50 ? own : other).add(u);
			}
		}
		c.send(0x1025, 0, rows(rows(b, own), other));
	}

	private static boolean undecided(Fight fight) {
		for (int owner : fight.owners) {
			if (owner < 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 16/52, LootDialog (status: the loot mode), a byte 1, then by need: the row and the choice (需求
	 * or 随意 keep it for the hero; 放弃 leaves it to the second player, who rolls for it); by the
	 * leader: the drop's id and the member's slot (onResultWithMessage answers it), or the row and
	 * -1 when it is thrown away. Once every drop has its owner, the summary follows.
	 */
	private void share(Connection c, Fight fight, int mode, Request r) throws IOException {
		r.b();
		int which = r.s();
		int choice = r.b();
		if (mode == 0) {
			fight.owners[which] = choice == 2 ? 1 : 0;
		} else if (choice < 0) {
			fight.owners[which] = 2;
		} else {
			fight.owners[which - DROP] = choice == 0 ? 0 : 1;
			c.send(0x1035, 0, null);
		}
		if (!undecided(fight)) {
			outcome(c, fight);
		}
	}

	private static Body rows(Body b, List<Unit> side) {
		b.b(side.size());
		for (Unit u : side) {
			b.b(u.slot).i(u.dealt).i(u.taken).i(u.healed);
		}
		return b;
	}

	/**
	 * 16/38, the summary left (ResultScreen): onRoundEnd status 0 ends the battle on the client,
	 * then the map again; a lost battle leaves the hero dead, to be revived once the map shows.
	 */
	private void leave(Connection c, Fight fight) throws IOException {
		fights.remove(c.role.id);
		c.send(0x1023, 0, null);
		if (fight != null && fight.outcome == 0) {
			c.role.hp = 0;
			dead.add(c.role.id);
		}
		server.module(Scene.class).back(c);
	}
}
