// Stand-in for the game's server, part of it: pets (module 15).
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Pets extends Module {
	/** The pet slots PetListScreen draws (its capacity byte). */
	static final int CAPACITY = 8;
	/** The sprite data, sprite sheet and balloon image of every pet (PetConfig width, top, height). */
	static final int SPRITE = 901;
	static final String[] MODES = { "主动", "被动", "和平" };
	/** The skills pets learn from the catalogue's skill books (skill.desc ids), and the one they start with. */
	static final String[] BOOKS = { "book1", "book2" };
	static final int[] BOOK_SKILLS = { 31, 32 };
	static final int FIRST_SKILL = 33;
	/** What learning or replacing a skill costs in gold (SkillScreen's tip), and breeding in magic coins. */
	static final int SKILL_PRICE = 50;
	static final int BREED_PRICE = 100;
	/** The blessing item that breeding takes (BreedScreen's picker lists the bag items like it). */
	static final String BLESSING = "bless";

	/** A pet of a role: what PetInfo lists and PetConfig shows of it. */
	static class Pet {
		final int id;
		final String name;
		/** The colour and quality index (ItemStyles, 0..5). */
		final int quality;
		int level = 1;
		boolean out;
		boolean dead;
		/** The battle mode: 0 主动, 1 被动, 2 和平; a new pet is 被动, as the tutorial's guide sets it. */
		int mode = 1;
		/** The auto-medicine limits in percent, for hp and mp. */
		int hpLimit;
		int mpLimit;
		/** The medicine in its life and mana slots, or null. */
		final Item[] medicine = new Item[2];
		/** Its skills' ids (skill.desc). */
		final List<Integer> skills = new ArrayList<Integer>();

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
		pet.skills.add(FIRST_SKILL);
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

	Pet out(Role role) {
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
			// Battle mode in the status (PetDetailScreen 3905; the tutorial's guide sends one too):
			// the text, then the mode on status 0
			pet = out(role);
			if (pet == null) {
				c.send(0x0F41, 1, new Body().str("你没有宠物跟随。"));
				return true;
			}
			pet.mode = status;
			c.send(0x0F41, 0, new Body().str("宠物战斗模式：" + MODES[status]).b(status));
			return true;
		case 0x0F32:
			// The auto-medicine limits (MedicineSettingsScreen.hide); the client reads no reply
			pet = out(role);
			pet.hpLimit = r.b();
			pet.mpLimit = r.b();
			return true;
		case 0x0F26:
			medicine(c, out(role), role.item(r.s()), r.s(), r.b());
			return true;
		case 0x0F34:
			// The pet drank from a slot (PetScene.autoUse): handleDurability, what is left, the slot
			pet = out(role);
			int slot = r.s();
			pet.medicine[slot].count--;
			c.send(0x0F35, 0, new Body().b(pet.medicine[slot].count).s(slot));
			if (pet.medicine[slot].count <= 0) {
				pet.medicine[slot] = null;
			}
			return true;
		case 0x0F62:
			skill(c, out(role), r.s());
			return true;
		case 0x0F54:
			// Breeding at the NPC (GameContext 3925)
			breedScreen(c, role);
			return true;
		case 0x0F56:
			breed(c, role, r.s());
			return true;
		case 0x0F12:
			// The pet died beside the hero (PetScene.onPetDied): handleStateSwitch marks it dead
			out(role).dead = true;
			c.send(0x0F13, 0, null);
			return true;
		case 0xEE12:
			// Show in chat, status 2 for a pet (PurchaseDialog: id, channel, phrase): the line on the
			// channel (handleMessageEntry: channel, rank, sender, text, the line as shown, colour), then
			// the text (handleStringNotice)
			if (status != 2) {
				return false;
			}
			pet = find(role, r.s());
			int channel = r.b();
			String[] phrase = Items.PHRASES[r.b()];
			String text = phrase[0] + "【" + pet.name + "】" + phrase[1];
			c.send(0xEE05, 0, new Body().b(channel).b(0).i(role.id).str(text).str(role.name + "：" + text)
					.i(0xFFFFFF));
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

	/**
	 * 15/38, MedicineSettingsScreen: count of the bag item goes into the life (0) or mana (1) slot,
	 * a stack of another kind there going back to the bag; handleItemList (type 0) puts the record
	 * in the slot, then handleEmptyReply (3879) has the screen show it.
	 */
	private void medicine(Connection c, Pet pet, Item item, int slot, int count) throws IOException {
		if (item == null || !Items.take(c, item.id, count)) {
			c.send(0x0F27, 1, null);
			return;
		}
		Item old = pet.medicine[slot];
		if (old != null && old.key.equals(item.key)) {
			count += old.count;
		} else if (old != null) {
			Items.give(c, old);
		}
		pet.medicine[slot] = Item.of(item.key, count);
		c.send(0x0F31, 0, pet.medicine[slot].write(new Body().b(0).b(1)));
		c.send(0x0F27, 0, null);
	}

	/**
	 * 15/98, SkillScreen (index 0: learn into a free slot) or its skill form (替换, the skill's id):
	 * a skill book from the bag and the gold go, the pet has the book's skill; the skills pushed,
	 * then the text (handleReply99).
	 */
	private void skill(Connection c, Pet pet, int replaced) throws IOException {
		Item book = null;
		for (Item item : c.role.bag) {
			if (book == null && item.subType == Item.SKILL_BOOK) {
				book = item;
			}
		}
		int learnt = book == null ? 0 : BOOK_SKILLS[Arrays.asList(BOOKS).indexOf(book.key)];
		if (book == null) {
			c.send(0x0F63, 1, new Body().str("背包里没有技能书。"));
		} else if (pet.skills.contains(learnt)) {
			c.send(0x0F63, 1, new Body().str("宠物已掌握" + book.name.substring(4) + "。"));
		} else if (!Items.pay(c, Role.GOLD, SKILL_PRICE)) {
			c.send(0x0F63, 1, new Body().str("金币不足。"));
		} else {
			Items.take(c, book.id, 1);
			pet.skills.remove((Integer) replaced);
			pet.skills.add(learnt);
			skills(c, pet);
			c.send(0x0F63, 0, new Body().str("宠物学会了" + book.name.substring(4) + "。"));
		}
	}

	/** BattleHandler.onGridUpdate, status 1: the pet's skills that SkillScreen shows (SkillData, learnt). */
	private void skills(Connection c, Pet pet) throws IOException {
		Body b = new Body().b(pet.skills.size());
		for (int k = 0; k < pet.skills.size(); k++) {
			b.s(pet.skills.get(k)).b(0).b(0).b(0).b(0).b(0).b(0).b(1).b(0).b(5).b(1).str("").str("").i(0).i(0)
					.i(0).b(0).b(1).b(0).b(0).b(k);
		}
		c.send(0x0401, 1, b);
	}

	/**
	 * handleResultDetail (BreedScreen): stamina and price, the blessing item that the picker
	 * matches, the parents as items (each with a flag): the pet that follows the hero and the first
	 * of his team mate's, whose names the screen takes from the team; otherwise the text.
	 */
	private void breedScreen(Connection c, Role role) throws IOException {
		Role partner = server.module(Social.class).partner(role);
		if (refuseBreeding(c, 0x0F55, role, partner)) {
			return;
		}
		Body b = new Body().i(20).i(BREED_PRICE);
		Item.of(BLESSING, 1).write(b);
		parent(out(role)).write(b).b(0);
		parent(pets(partner).get(0)).write(b).b(0);
		c.send(0x0F55, 0, b);
	}

	private boolean refuseBreeding(Connection c, int reply, Role role, Role partner) throws IOException {
		String refusal = partner == null ? "请与另一位玩家组队后再来繁殖。"
				: out(role) == null ? "请先召唤要繁殖的宠物。" : null;
		if (refusal != null) {
			c.send(reply, 1, new Body().str(refusal));
		}
		return refusal != null;
	}

	private static Item parent(Pet pet) {
		Item item = new Item("pet" + pet.id, pet.name, Item.OTHER, 0);
		item.grade = pet.quality;
		return item;
	}

	/**
	 * 15/86, BreedScreen's 确认繁殖 (the blessing item's id, or -1 for none): the magic coins and the
	 * item go, a young pet of the two parents joins the hero's list, one grade better with a
	 * blessing; the text (handleReply87).
	 */
	private void breed(Connection c, Role role, int blessing) throws IOException {
		Role partner = server.module(Social.class).partner(role);
		if (refuseBreeding(c, 0x0F57, role, partner)) {
			return;
		}
		Pet mine = out(role);
		if (pets(role).size() >= CAPACITY) {
			c.send(0x0F57, 1, new Body().str("宠物栏已满。"));
		} else if (role.money[Role.COINS] < BREED_PRICE) {
			c.send(0x0F57, 1, new Body().str("魔币不足。"));
		} else if (blessing != -1 && !Items.take(c, blessing, 1)) {
			c.send(0x0F57, 1, new Body().str("没有这个祝福道具。"));
		} else {
			Items.pay(c, Role.COINS, BREED_PRICE);
			int quality = Math.max(mine.quality, pets(partner).get(0).quality) + (blessing != -1 ? 1 : 0);
			Pet young = add(role, "小" + mine.name, Math.min(quality, 5));
			c.send(0x0F57, 0, new Body().str("繁殖成功，得到了" + young.name + "。"));
		}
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
				.i(10).s(4).i(0).i(0).i(0).i(0).b(pet.level).b(6).b(6).b(6).b(6).b(5).b(5).b(1).i(0)
				.b(pet.hpLimit).b(pet.mpLimit).b(1).s(257).b(1).i(5).i(100).i(100).b(1).b(0);
		// PlayerStats.loadFromReader, as for the hero in 0x0019
		b.i(100).i(100).i(100).s(0).s(0).b(1).b(1).bytes(new byte[139]);
		c.send(0x0F05, 0, b);
		// handleMapItems: no fighting skills beyond the basic attack
		c.send(0x0F09, 0, new Body().b(0));
		// handleEquipSlots: a byte, then the medicine in its slots (each record's slot: 0, the only
		// one ItemSlot.read gives a potion)
		Body slots = new Body().b(0).b(pet.medicine[0] == null ? 0 : 1);
		if (pet.medicine[0] != null) {
			pet.medicine[0].write(slots);
		}
		c.send(0x0F21, 0, slots);
		skills(c, pet);
	}
}
