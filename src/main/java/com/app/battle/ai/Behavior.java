/*
 * Base class for scripted battle action behaviors. create picks a subclass from the action's type
 * or its SkillDescTable entry. The constructor resolves the acting and target units and copies the
 * skill's table values. Callers call begin() to move from state 0 to 1, after which each
 * subclass's update() runs its own states, and setLinked ties the start to another behavior.
 */
package com.app.battle.ai;

import com.app.f.script.FieldManager;
import com.app.f.script.Fighter;
import com.app.f.script.ScriptAction;
import com.app.f.sprite.Sprite;
import com.app.battle.skill.SkillDescTable;

import javax.microedition.lcdui.Graphics;

public abstract class Behavior extends Sprite {
	public ScriptAction unit;
	Fighter sprite;
	Fighter target;
	protected byte ticks;
	protected boolean engaged;
	protected boolean started;
	protected byte accuracy = 0;
	protected byte evasion = 0;
	protected byte stance = 2;
	protected byte bonus = 0;
	protected int index;
	protected Behavior linked;
	public byte state;

	/**
	 * Returns null for any code the switch does not list. For example, action.type 2 becomes code
	 * 111 and yields a CatchBehavior, while a table type of 5 yields a DashBehavior.
	 */
	public static Behavior create(ScriptAction action) {
		Behavior behavior = null;
		byte code = 0;
		int row = SkillDescTable.getInstance().indexOf(action.code);
		if (row != -1) {
			code = SkillDescTable.getInstance().types[row];
		}
		// action types 2 and 3 use their own behaviors regardless of the skill table
		if (action.type == 2) {
			code = 111;
		}
		if (action.type == 3) {
			code = 119;
		}
		switch (code) {
		case 0:
			behavior = new RetreatBehavior(action);
			break;
		case 3:
		case 5:
			behavior = new DashBehavior(action);
			break;
		case 1:
			behavior = new StrikeBehavior(action);
			break;
		case 6:
		case 4:
			behavior = new GuardBehavior(action);
			break;
		case 2:
			behavior = new PursuitBehavior(action);
			break;
		case 119:
			behavior = new EscapeBehavior(action, true);
			break;
		case 111:
			behavior = new CatchBehavior(action);
			break;
		}
		return behavior;
	}

	public Behavior(ScriptAction action) {
		this.unit = action;
		// The actor is found by unit.kind, and the target by the first entry of argTypes.
		this.sprite = FieldManager.getInstance().layout.findUnit(this.unit.kind);
		this.target = FieldManager.getInstance().layout.findUnit(this.unit.argTypes[0]);
		this.index = SkillDescTable.getInstance().indexOf(action.code);
		// Without a table row, the defaults stay: accuracy 0, evasion 0, stance 2 and bonus 0.
		if (this.index != -1) {
			this.accuracy = SkillDescTable.getInstance().levels[this.index];
			this.evasion = SkillDescTable.getInstance().types[this.index];
			this.stance = SkillDescTable.getInstance().flags[this.index];
			this.bonus = SkillDescTable.getInstance().extras[this.index];
		}
		this.state = 0;
	}

	/**
	 * Leaves target unset and skips the table, so subclasses built this way must not use target;
	 * EscapeBehavior is built this way.
	 */
	public Behavior(ScriptAction action, boolean flag) {
		this.unit = action;
		this.sprite = FieldManager.getInstance().layout.findUnit(this.unit.kind);
		this.state = 0;
	}

	public abstract void update();

	/**
	 * This behavior's tryBegin waits until the linked behavior has started and counted 20 ticks.
	 */
	public void setLinked(Behavior seqs) {
		this.linked = seqs;
	}

	public void setStarted(boolean flag) {
		this.started = flag;
	}

	public void begin() {
		this.state = 1;
	}

	public abstract void draw(Graphics graphics);

	public boolean isStarted() {
		return this.started;
	}

	public void reset() {
	}
}
