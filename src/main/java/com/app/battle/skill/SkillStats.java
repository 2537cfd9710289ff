/*
 * Plain holder for one skill's numbers, with a getter and a setter for every field and no checks;
 * unset fields read as zero. Nothing here links the values to each other.
 */
package com.app.battle.skill;

public class SkillStats {

	private short power;
	private byte flags;
	private byte rank;
	private byte type;
	private short range;
	/**
	 * duration and delay are ints while cooldown is a byte; the code here fixes no unit for any of
	 * them.
	 */
	private int duration;
	private byte cooldown;
	/**
	 * cost is a short here, unlike the byte costs that BuffTable reads.
	 */
	private short cost;
	private int damage;
	private int delay;

	public short getCost() {
		return cost;
	}

	public byte getType() {
		return type;
	}

	public short getRange() {
		return range;
	}

	public int getDuration() {
		return duration;
	}

	public byte getCooldown() {
		return cooldown;
	}

	public void setPower(short powerValue) {
		this.power = powerValue;
	}

	public void setFlags(byte flagsValue) {
		this.flags = flagsValue;
	}

	public void setRank(byte rankValue) {
		this.rank = rankValue;
	}

	public void setType(byte typeValue) {
		this.type = typeValue;
	}

	public void setRange(short rangeValue) {
		this.range = rangeValue;
	}

	public void setDuration(int durationValue) {
		this.duration = durationValue;
	}

	public void setCooldown(byte cooldownValue) {
		this.cooldown = cooldownValue;
	}

	public void setCost(short costValue) {
		this.cost = costValue;
	}

	public byte getFlags() {
		return flags;
	}

	public byte getRank() {
		return rank;
	}

	public int getDamage() {
		return damage;
	}

	public void setDamage(int damageValue) {
		this.damage = damageValue;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delayValue) {
		this.delay = delayValue;
	}

	public short getPower() {
		return power;
	}
}
