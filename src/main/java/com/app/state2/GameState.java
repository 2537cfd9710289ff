/*
 * Lazily created singleton that holds player state, including two four-slot item arrays. reset
 * drops the instance, so the next getInstance builds a fresh one with empty slots, zero counts and
 * mode 1; references held elsewhere keep the old object.
 */
package com.app.state2;

import com.app.f.item.ItemSlot;

public class GameState {
	private static GameState instance;

	public byte countA;

	public byte countB;

	public int level;

	public byte lastState;

	public byte mode;

	public String playerName;

	public byte prevState;

	public int score;

	public ItemSlot[] slotsA;

	public ItemSlot[] slotsB;

	private GameState() {
		this.slotsA = new ItemSlot[4];
		this.countA = 0;
		this.slotsB = new ItemSlot[4];
		this.countB = 0;
		this.mode = 1;
	}

	public static GameState getInstance() {
		if (instance == null) {
			instance = new GameState();
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * If a slot already holds an item with the same itemId, that slot is replaced by a copy with
	 * the new count. Otherwise the first empty slot gets a new ItemSlot with this count and the
	 * item, icon and usable flag from the argument. If all four slots hold other items, nothing is
	 * stored. Only slotsA is changed, and countA stays as it is.
	 */
	public void putItem(ItemSlot slot, byte count) {
		for (int i = 0; i < this.slotsA.length; i++) {
			if (this.slotsA[i] != null
					&& this.slotsA[i].item.itemId == slot.item.itemId) {
				this.slotsA[i] = slot.copyWithCount(count);
				return;
			}
		}
		for (int i = 0; i < this.slotsA.length; i++) {
			if (this.slotsA[i] == null) {
				this.slotsA[i] = new ItemSlot();
				this.slotsA[i].count = count;
				this.slotsA[i].item = slot.item;
				this.slotsA[i].icon = slot.icon;
				this.slotsA[i].usable = slot.usable;
				return;
			}
		}
	}
}
