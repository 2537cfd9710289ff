/*
 * Accumulates effect results for one combat calculation. applyEffects walks a table of SkillStats,
 * keeps only entries that pass Combat.meetsCondition and have type 7, and hands their power,
 * damage and delay to applyEffect. applyEffect routes by id: three ids overwrite the levels slots,
 * two add to damage or bonus, and three overwrite one of the pairs. Ids it does not list are
 * ignored.
 */
package com.app.game.stats;

import com.app.player.stats.PlayerStats;
import com.app.player.stats.ShortPair;
import com.app.battle.skill.SkillStats;

import java.util.Enumeration;
import java.util.Hashtable;

public class Tally {

    public int[] levels;
    public int[] values;

	public int damage;
	public int base;
	public short bonus;
	public byte phase;

	public ShortPair pairA;
	public ShortPair pairB;

	public ShortPair pairC;
	public int[][] grid;

	/**
	 * Both arrays hold three entries, so getValue and getLevel accept indices 0 to 2; any other
	 * index throws ArrayIndexOutOfBoundsException.
	 */
	public Tally() {
		grid = new int[2][2];
		pairA = new ShortPair();
		pairB = new ShortPair();
		pairC = new ShortPair();
		values = new int[3];
		levels = new int[3];
	}

	public int getValue(int i) {
		return values[i];
	}

	/**
	 * Keys must be Short and values SkillStats, or the casts throw ClassCastException. Hashtable
	 * enumeration order is unspecified, which matters only for the overwriting ids, where the last
	 * entry visited wins.
	 */
	public void applyEffects(PlayerStats source, PlayerStats target, Hashtable effects) {
		Enumeration keys = effects.keys();

		while (keys.hasMoreElements()) {
            SkillStats stats = (SkillStats) effects
                    .get((Short) keys.nextElement());
            // The skill's power is used as the effect id, its damage as arg and its delay as
            // value.
            if (Combat.meetsCondition(source, target, stats)
                    && stats.getType() == 7)
                applyEffect(stats.getPower(), stats.getDamage(),
                        stats.getDelay());
		}
	}

	/**
	 * Level and pair ids overwrite their slot, while damage and bonus accumulate. For example, two
	 * calls with 518 and value 5 raise damage by 10, but two calls with 257 leave levels[0]
	 * holding only the second value.
	 */
	public void applyEffect(short id, int arg, int value) {
		switch (id) {
        case (short) 257:
            levels[0] = value;
            break;
        case (short) 258:
            levels[1] = value;
            break;
        case (short) 259:
            levels[2] = value;
            break;
        case (short) 518:
            damage += value;
            break;
        case (short) 519:
            // bonus is a short, so the compound assignment narrows the sum back to 16 bits.
            bonus += value;
            break;
        case (short) 526:
            pairA.first = (short) arg;
            pairA.second = (short) value;
            break;
        case (short) 527:
            pairB.first = (short) arg;
            pairB.second = (short) value;
            break;
        case (short) 528:
            pairC.first = (short) arg;
            pairC.second = (short) value;
            break;
		}
	}

    public int getLevel(int index) {
		return levels[index];
	}
}
