/*
 * Holds one group's steps parsed from a packet and keeps count in step with the list and with the
 * TaskManager singleton's totalSteps.
 */
package com.app.f.quest;

import com.app.font.ObjectList;
import com.app.net.Packet;

public class TaskGroup {
	public byte count;
	public byte kind;
	public ObjectList steps;

	public TaskGroup(Packet packet) {
		this.kind = packet.readByte();
		this.count = packet.readByte();
		this.steps = new ObjectList();
		for (int i = 0; i < this.count; i++)
			this.steps.add(new TaskStep(packet, this.kind));
	}

	/**
	 * Removes only the first step whose id matches and does nothing when none does; removal goes
	 * through removeStep so both counters drop.
	 */
	public void removeStepById(int stepId) {
		for (byte i = 0; i < this.count; i++) {
			TaskStep current = (TaskStep) this.steps.get(i);
			if (current.stepId == stepId) {
				removeStep(current);
				return;
			}
		}
	}

	/**
	 * Changes to steps should go through addStep and removeStep, because adding to the list
	 * directly would leave count and totalSteps behind.
	 */
	public void addStep(TaskStep step) {
		this.steps.add(step);
		this.count++;
		TaskManager.getInstance().totalSteps++;
	}

	public TaskStep findStep(int stepId) {
		for (byte i = 0; i < this.count; i++) {
			TaskStep current = (TaskStep) this.steps.get(i);
			if (current.stepId == stepId)
				return current;
		}
		return null;
	}

	public void removeStep(TaskStep step) {
		this.steps.remove(step);
		this.count--;
		TaskManager.getInstance().totalSteps--;
	}
}
