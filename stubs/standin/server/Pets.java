// Stand-in for the game's server, part of it: pets (module 15).
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Pets extends Module {
	/** The pet slots PetListScreen draws (its capacity byte). */
	static final int CAPACITY = 8;
	/** The sprite data, sprite sheet and balloon image of every pet (PetConfig width, top, height). */
	static final int SPRITE = 901;
	static final String[] MODES = { "主动", "被动", "和平" };

	/** A pet of a role: what PetInfo lists and PetConfig shows of it. */
	static class Pet {
		final int id;
		final String name;
		/** The colour and quality index (ItemStyles, 0..5). */
		final int quality;
		int level = 1;
		boolean out;
		boolean dead;
		/** The battle mode: 0 主动, 1 被动, 2 和平. */
		int mode;
		/** The auto-medicine limits in percent, for hp and mp. */
		int hpLimit;
		int mpLimit;

		Pet(int id, String name, int quality) {
			this.id = id;
			this.name = name;
			this.quality = quality;
		}
	}

	private final Map<Integer, List<Pet>> pets = new HashMap<Integer, List<Pet>>();
	private int nextId = 1;

	Pets(GameServer server) {
		super(server);
	}

	/** Gives the role a new pet (a pet caught in battle, claimed or bred) and returns it. */
	Pet add(Role role, String name, int quality) {
		Pet pet = new Pet(nextId++, name, quality);
		pets(role).add(pet);
		return pet;
	}

	/** The role's pets; a role starts with two. */
	private List<Pet> pets(Role role) {
		List<Pet> list = pets.get(role.id);
		if (list == null) {
			list = new ArrayList<Pet>();
			pets.put(role.id, list);
			add(role, "火狐", 2);
			add(role, "雪狼", 3);
		}
		return list;
	}

	private Pet find(Role role, int id) {
		for (Pet pet : pets(role)) {
			if (pet.id == id) {
				return pet;
			}
		}
		return null;
	}

	private Pet out(Role role) {
		for (Pet pet : pets(role)) {
			if (pet.out) {
				return pet;
			}
		}
		return null;
	}

	@Override
	void enter(Connection c, Role role) throws IOException {
		Pet pet = out(role);
		if (pet != null) {
			follow(c, pet);
		}
	}

	@Override
	boolean handle(Connection c, int command, int status, Request r) throws IOException {
		Role role = c.role;
		Pet pet;
		switch (command) {
		case 0x0F00:
			list(c, role);
			return true;
		case 0x0F48:
			// Summon (PetListScreen 3913): one pet follows at a time; the scene first, then the text
			pet = find(role, r.s());
			if (out(role) != null) {
				c.send(0x0F49, 1, new Body().str("已有宠物跟随，请先让它休息。"));
				return true;
			}
			pet.out = true;
			follow(c, pet);
			c.send(0x0F49, 0, new Body().str(pet.name + "出战了。"));
			return true;
		case 0x0F46:
			// Rest (PetListScreen 3911): the client drops its pet scene on status 0
			pet = find(role, r.s());
			pet.out = false;
			c.send(0x0F47, 0, new Body().str(pet.name + "休息了。"));
			return true;
		case 0x0F10:
			// Release (PetListScreen 3857)
			pet = find(role, r.s());
			pets(role).remove(pet);
			c.send(0x0F11, 0, new Body().str(pet.name + "已被放生。"));
			return true;
		case 0x0F14:
			// Revive, status 1 at the NPC (+ its x, y): handleSceneReply reads a byte, then the
			// text, and wakes the pet scene on status 0
			pet = find(role, r.s());
			if (pet == null || !pet.dead) {
				c.send(0x0F15, 1, new Body().b(0).str("你的宠物未死亡"));
				return true;
			}
			pet.dead = false;
			c.send(0x0F15, 0, new Body().b(0).str(pet.name + "复活了。"));
			return true;
		case 0x0F58:
			// Claim a pet at the NPC (GameContext 3929)
			if (pets(role).size() >= CAPACITY) {
				c.send(0x0F59, 1, new Body().str("宠物栏已满。"));
				return true;
			}
			pet = add(role, "灵兔", 1);
			c.send(0x0F59, 0, new Body().str("你领取了" + pet.name + "。"));
			return true;
		case 0x0F40:
			// Battle mode in the status (PetDetailScreen 3905): the text, then the mode on status 0
			out(role).mode = status;
			c.send(0x0F41, 0, new Body().str("宠物战斗模式：" + MODES[status]).b(status));
			return true;
		case 0x0F32:
			// The auto-medicine limits (MedicineSettingsScreen.hide); the client reads no reply
			pet = out(role);
			pet.hpLimit = r.b();
			pet.mpLimit = r.b();
			return true;
		case 0x0F12:
			// The pet died beside the hero (PetScene.onPetDied): handleStateSwitch marks it dead
			out(role).dead = true;
			c.send(0x0F13, 0, null);
			return true;
		case 0xEE12:
			// Show in chat, status 2 for a pet (PurchaseDialog): the line on the chosen channel
			// (handleMessageEntry: channel, rank, sender, content, sender name, colour), then the
			// text (handleStringNotice)
			if (status != 2) {
				return false;
			}
			pet = find(role, r.s());
			c.send(0xEE05, 0, new Body().b(r.b()).b(0).i(role.id).str("展示宠物【" + pet.name + "】")
					.str(role.name).i(0xFFFFFF));
			c.send(0xEE13, 0, new Body().str("展示成功。"));
			return true;
		default:
			return false;
		}
	}

	/** handlePetList, status 0: capacity, count, PetInfo each (level 1 = following). */
	private void list(Connection c, Role role) throws IOException {
		List<Pet> list = pets(role);
		Body b = new Body().b(CAPACITY).b(list.size());
		for (Pet pet : list) {
			// id, title, subtitle, colour, icon, path, level shown, following
			b.s(pet.id).str(pet.name).str("").b(pet.quality).str("pet" + pet.id).str("").b(pet.level)
					.b(pet.out ? 1 : 0);
		}
		c.send(0x0F01, 0, b);
	}

	/** The pet that follows the hero: its scene (PetScene.open), skills and medicine slots. */
	private void follow(Connection c, Pet pet) throws IOException {
		// PetConfig.read: id, sprite sheet, sprite data, balloon, portrait, battle mode, name,
		// title, quality, gender, level, dead, hp, max exp, mp, attack, defense, speed, exp, gold,
		// hit, dodge; the mover's scan (level, energy, clean, mood, sick, age, speed2), shadow,
		// price, the medicine limits, one master bonus (ValueTable), stamina, max stamina, breeding
		// and treasure flags
		Body b = new Body().s(pet.id).s(SPRITE).s(SPRITE).s(SPRITE).str("pet" + pet.id).b(pet.mode).str(pet.name)
				.str("").b(pet.quality).b(pet.id % 2).b(pet.level).b(pet.dead ? 1 : 0).i(200).i(1000).i(100).s(10)
				.i(10).s(4).i(0).i(0).i(0).i(0).b(pet.level).b(6).b(6).b(1).b(1).b(5).b(5).b(1).i(0)
				.b(pet.hpLimit).b(pet.mpLimit).b(1).s(257).b(1).i(5).i(100).i(100).b(1).b(0);
		// PlayerStats.loadFromReader, as for the hero in 0x0019
		b.i(100).i(100).i(100).s(0).s(0).b(1).b(1).bytes(new byte[139]);
		c.send(0x0F05, 0, b);
		// handleMapItems: no fighting skills beyond the basic attack
		c.send(0x0F09, 0, new Body().b(0));
		// handleEquipSlots: a byte, then no medicine in either slot
		c.send(0x0F21, 0, new Body().b(0).b(0));
		// BattleHandler.onGridUpdate, status 1: the skills SkillScreen shows
		c.send(0x0401, 1, new Body().b(0));
	}
}
