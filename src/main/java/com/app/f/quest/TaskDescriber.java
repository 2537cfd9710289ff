/*
 * Builds a task's display text from a TaskInfo, a TaskCondition and the place and NPC names held
 * on the describer, with sections separated by the marker "/m".
 */
package com.app.f.quest;

public class TaskDescriber {
	public TaskInfo info;
	public String summary;
	public byte kind;
	public String head;
	public short order;
	public byte mode;
	public TaskCondition condition;
	public String place;
	public String npcName;
	public String extra;

	public String describe(byte index, TaskInfo info, TaskCondition cond) {
		StringBuffer buffer = new StringBuffer();
		// Kind 2 only shows its fixed text
		if (this.kind == 2) {
			buffer.append(head);
			return buffer.toString();
		}
		// Kind 0 puts the task title first and adds a progress line only when the first amount is
		// positive, for example "3/10" when codes[index] is 3 and amounts[0] is 10; any other kind
		// except 2 goes straight to the place and NPC sentence.
		if (kind == 0) {
			buffer.append(info.title);
			buffer.append("/m");
			if (cond.amounts[0] > 0) {
				buffer.append(cond.titles[index]);
				buffer.append("\uff1a");
				buffer.append(cond.codes[index]).append("/").append(cond.amounts[0]);
				buffer.append("/m");
			}
			buffer.append("\u4efb\u52a1\u5b8c\u6210\u540e");
		}
		buffer.append("\u5230");
		buffer.append(place);
		buffer.append("\u4e0e");
		buffer.append(npcName);
		buffer.append("\u5bf9\u8bdd\u3002");
		buffer.append("/m");
		buffer.append("\u3010\u4efb\u52a1\u63cf\u8ff0\u3011");
		buffer.append("/m");
		buffer.append("    ");
		buffer.append(info.description);
		return buffer.toString();
	}
}
