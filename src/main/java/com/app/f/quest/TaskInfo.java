/*
 * Parses one task's identity, rewards and description from a packet and renders its reward text.
 * isVisible gates both rewardHeader and rewardDetails, and each of them returns an empty string
 * when it is false.
 */
package com.app.f.quest;

import com.app.f.item.ItemSlot;
import com.app.font.RichText;
import com.app.net.Packet;

public class TaskInfo {

	public static final String[] typeNames = new String[] { "\u4e3b\u7ebf", "\u652f\u7ebf", "\u65e5\u5e38", "\u91cd\u590d", "\u516c\u4f1a" };
	public static final String[] statusNames = new String[] { "\u672a\u5b8c\u6210", "\u5df2\u5b8c\u6210", "\u5df2\u63d0\u4ea4", "\u5931\u8d25", "\u672a\u63a5" };
	public int id;
	public String name;
	public String title;
	public int exp;
	public String itemName;
	public ItemSlot[] rewards;
	public byte rewardCount;
	public int coin;
	public int silver;
	public short credit;
	public short honor;
	public String alias;
	public String description;

	public static TaskInfo parse(Packet packet) {
		TaskInfo info = new TaskInfo();
		info.id = packet.readInt();
		info.name = packet.readString();
		info.title = packet.readString();
		info.exp = packet.readInt();
		info.itemName = packet.readString();
		// The reward slots come before rewardCount, which is a separate byte read after them and
		// is not the length of the array.
		int reward = packet.readByte();
		info.rewards = new ItemSlot[reward];
		for (int i = 0; i < reward; i++) {
			info.rewards[i] = ItemSlot.read(packet);
			info.rewards[i].showFrame = false;
		}
		info.rewardCount = packet.readByte();
		info.coin = packet.readInt();
		info.silver = packet.readInt();
		info.credit = packet.readShort();
		info.honor = packet.readShort();
		// The alias is on the wire only when this byte is 1; otherwise alias stays null, and
		// rewardDetails uses that null to skip the alias line.
		byte hasAlias = packet.readByte();
		if (hasAlias == 1)
			info.alias = packet.readString();
		info.description = packet.readString();
		return info;
	}

	// True when the task grants exp, an item, coin, silver or credit
	public boolean isVisible() {
		boolean noExp = (this.exp == 0);
		boolean noItem = this.itemName.equals("");
		// honor plays no part in this check, so a task whose only reward is honor counts as not
		// visible; itemName must be non-null because equals is called on it.
		boolean noRewards = ((noExp & noItem) & (this.coin == 0)) & (this.silver == 0);
		boolean noCredit = (this.credit == 0);
		return !(noCredit & noRewards);
	}

	/**
	 * With rewardCount 2 the first text is chosen, with 0 the second, and when isVisible is false
	 * the result is empty.
	 */
	public String rewardHeader() {
		StringBuffer buffer = new StringBuffer();
		if (isVisible())
			if (this.rewardCount > 0) {
				buffer.append("\u53ef\u9009\u5956\u52b1\u7269\u54c1\uff1a");
			} else {
				buffer.append("\u5956\u52b1\u7269\u54c1");
			}
		return buffer.toString();
	}

	/**
	 * Coin shares the first line with exp when exp is positive, or stands alone when exp is not;
	 * each later entry starts with "/m". For example, exp 100 and coin 50 give the exp value
	 * followed by the coin image tag on one line.
	 */
	public String rewardDetails() {
		StringBuffer buffer = new StringBuffer();
		if (isVisible()) {
			if (this.exp > 0) {
				buffer.append("\u7ecf\u3000\u9a8c:").append(this.exp);
				if (this.coin > 0) {
					buffer.append("\u3000\u9b54\u3000\u5e01:").append(RichText.prefixedImageTag(this.coin, (byte) 0));
				}
			} else if (this.coin > 0) {
				buffer.append("\u9b54\u3000\u5e01:").append(RichText.prefixedImageTag(this.coin, (byte) 0));
			}
			if (!this.itemName.equals("")) {
				buffer.append("/m");
				buffer.append("\u7269\u3000\u54c1:" + this.itemName);
			}
			if (this.silver > 0) {
				buffer.append("/m");
				buffer.append("\u94f6\u3000\u5e01:").append(this.silver).append(RichText.imageTag((byte) 1));
			}
			if (this.credit > 0) {
				buffer.append("/m");
				buffer.append("\u516c\u4f1a\u79ef\u5206:").append(this.credit);
			}
			if (this.honor > 0) {
				buffer.append("/m");
				buffer.append("\u516c\u4f1a\u8363\u8a89:").append(this.honor);
			}
			if (this.alias != null) {
				buffer.append("/m");
				buffer.append("\u79f0\u3000\u53f7:").append(this.alias);
			}
		}
		return buffer.toString();
	}
}
