/*
 * Abstract battle sprite with a priority and effect slots; subclasses decide completion and how to
 * execute.
 */
package com.app.battle.scene;

import com.app.f.item.ItemSlot;
import com.app.f.sprite.Sprite;

public abstract class BattleEntity extends Sprite {
	public byte priority;
	public ItemSlot[] effects;


	public abstract boolean isFinished();

	public abstract void execute();

	public abstract void executeWith(boolean isPlayer);


}
