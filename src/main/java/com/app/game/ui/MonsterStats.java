/*
 * Builds a map unit's battle stats from its UnitData once, in the constructor. clampCurrentHp
 * copies each attribute into a PlayerStats field by a fixed mapping whose field names often
 * differ, then starts the unit at full HP and MP by making each maximum equal its current value.
 */
package com.app.game.ui;

import com.app.player.stats.PlayerStats;

public class MonsterStats extends PlayerStats {

	private UnitData config;

	public MonsterStats(UnitData dataFile) {
		super();
		this.config = dataFile;
		clampCurrentHp();
	}

	private void clampCurrentHp() {
		skillLevel = config.skillLevel;
		fireResist = config.speed;
		hitRate = config.defense;
		dodgeRate = config.adjustA;
		magicAttack = config.adjustB;
		luck = config.adjustC;
		charisma = config.adjustD;
		physicalDefense = config.hitRate;
		fatigue = config.dodgeRate;
		hpEffect = config.hitBoxA;
		mpEffect = config.hitBoxB;
		spEffect = config.hitBoxC;
        physicalAttack = config.costA;
        agility = config.costB;
        rank = config.bonusType;
		baseStats[0] = config.bonusA;
		baseStats[1] = config.bonusB;
		baseStats[2] = config.bonusC;
		currentHp = config.hp;
		currentMp = config.mp;
		maxHp = currentHp;
		maxMp = currentMp;
	}
}
