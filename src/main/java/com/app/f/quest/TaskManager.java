/*
 * Holds every task group as a lazily created singleton; load parses groupCount groups in order and
 * adds each group's step count to totalSteps, which TaskGroup also changes as steps are added or
 * removed. After release, the next getInstance builds a new instance with totalSteps back at 0.
 */
package com.app.f.quest;

import com.app.net.Packet;

public class TaskManager {
	private static TaskManager instance;
	public byte groupCount;
	public byte totalSteps = 0;
	public TaskGroup[] groups;

	private TaskManager() {
	}

	public static TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	/**
	 * Matches on each group's kind, not its array position, and returns null when no group
	 * matches; findStep below takes an array index instead.
	 */
	public TaskGroup findGroup(int groupId) {
		for (int i = 0; i < this.groupCount; i++) {
			if (this.groups[i].kind == groupId)
				return this.groups[i];
		}
		return null;
	}

	public TaskStep findStep(byte groupIndex, int stepId) {
		return this.groups[groupIndex].findStep(stepId);
	}

	public void load(Packet packet) {
		this.groupCount = packet.readByte();
		this.groups = new TaskGroup[this.groupCount];
		for (int i = 0; i < this.groupCount; i++) {
			this.groups[i] = new TaskGroup(packet);
			this.totalSteps += this.groups[i].steps.size();
		}
	}
}
