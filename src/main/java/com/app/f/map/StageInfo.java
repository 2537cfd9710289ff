/*
 * Parses a stage's requirements from a packet and formats them as a confirmation prompt. The
 * constructor reads a place name, then either a monster level range or an instance level depending
 * on typeFlag, then terrain strings. Required and consumed items follow, each with a type and a
 * count, then an optional note and a stamina cost. describe joins these into text in which "/m"
 * separates lines and RichText colours the names.
 */
package com.app.f.map;

import com.app.font.RichText;
import com.app.render.ItemStyles;
import com.app.settings.GameConfig;
import com.app.net.Packet;

public class StageInfo {
	public int minMonsterLevel;
	public int maxMonsterLevel;
	public int copyLevel;
	public short staminaCost;
	
	public byte eliteFlag;
	public byte hasNote;
	public String note;
	public String placeName;
	public byte typeFlag;
	public byte terrainCount;
	public String[] terrains;
	public byte requiredCount;
	public String[] requiredItems;
	public byte[]  requiredItemTypes;
	public byte[]  requiredCounts;
	public byte consumeCount;
	public String[] consumeItems;
	public byte[] consumeItemTypes;
	public byte[] consumeCounts;
	
	public StageInfo (Packet packet){
		placeName = packet.readString();
		eliteFlag = packet.readByte();
		typeFlag = packet.readByte();
		// typeFlag 0 means a monster level range follows. Any other value means a single instance
		// level, and the fields left unread stay 0.
		if(typeFlag == 0){
			minMonsterLevel = packet.readInt();
			maxMonsterLevel = packet.readInt();
		}else{
			copyLevel = packet.readInt();
		}
		terrainCount = packet.readByte();
		terrains = packet.readStrings(terrainCount);
		
		requiredCount = packet.readByte();
		requiredItems = new String[requiredCount];
		requiredItemTypes = new byte[requiredCount];
		requiredCounts = new byte[requiredCount];
		// Each item record is a name, a type byte and a count byte, in that order. The consume
		// list below uses the same layout.
		for(int i=0;i<requiredCount;i++){
			requiredItems[i]=packet.readString();
			requiredItemTypes[i]=packet.readByte();
			requiredCounts[i]=packet.readByte();
		}
		
		consumeCount = packet.readByte();
		consumeItems = new String[consumeCount];
		consumeItemTypes = new byte[consumeCount];
		consumeCounts = new byte[consumeCount];
		for(int i=0;i<consumeCount;i++){
			consumeItems[i]=packet.readString();
			consumeItemTypes[i]=packet.readByte();
			consumeCounts[i]=packet.readByte();
		}
		hasNote = packet.readByte();
		// Only the value 1 means a note string follows.
		if(hasNote == 1){
			note = packet.readString();
		}
		staminaCost=packet.readShort();
	}
	
	
	public String describe(boolean existed){
		StringBuffer sb = new StringBuffer();
		// A positive copyLevel selects the instance wording. The hero-mode tag is added only when
		// eliteFlag is 1 and GameConfig.mode is 1.
		if(copyLevel >0){
			sb.append("是否进入副本【").append(RichText.colorText(16315392, placeName)).append("】");
			if (eliteFlag == 1 && GameConfig.mode == 1)
			{
				sb.append("(英雄模式)");
			}
		}else{
			sb.append("是否前往").append(RichText.colorText(16315392, placeName));
		}
		sb.append("？");
		
		if(maxMonsterLevel>0){
			sb.append("/m");
			sb.append("怪物等级:").append(minMonsterLevel).append("~").append(maxMonsterLevel);
		}
		if(copyLevel>0){
			sb.append("/m");
			sb.append("副本等级:").append(copyLevel);
		}
		for(int i=0;i<terrainCount;i++){
			sb.append("/m");
			sb.append("地形特性:").append(terrains[i]);
		}
		for(int i=0;i<requiredCount;i++){
			// The item type byte indexes ItemStyles.colors to choose the colour of the item name.
			int t = ItemStyles.colors[requiredItemTypes[i]];
			sb.append("/m");
			sb.append("需要物品:").append(RichText.colorText(t, requiredItems[i]));
			// An item with count 3 renders as "需要物品:name*3".
			sb.append("*").append(requiredCounts[i]);
		}
		for(int i=0;i<consumeCount;i++){
			int t = ItemStyles.colors[consumeItemTypes[i]];
			sb.append("/m");
			sb.append("消耗物品:").append(RichText.colorText(t, consumeItems[i]));
			sb.append("*").append(consumeCounts[i]);
		}
		// The stamina line appears only when the caller passes true.
		if(existed){
			sb.append("/m");
			sb.append("消耗活力:").append(staminaCost);
		}
		if(hasNote == 1){
			sb.append("/m");
			sb.append(note);
		}
		return sb.toString();
	}
}
