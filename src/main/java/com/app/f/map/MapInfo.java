/*
 * Builds a MapInfo from a server packet that describes a destination. read consumes the fields in
 * a fixed order, and while doing so it puts the target name and description on the splash screen.
 * It also lets the map view's effects read their own section before the footer string.
 */
package com.app.f.map;

import com.app.camp.ui.MapView;
import com.app.camp.ui.SplashScreen;
import com.app.net.Packet;

import javax.microedition.lcdui.Image;

public class MapInfo {
	
	public short reward;// 奖励
	public byte minLevel;// 参加最小等级
	public byte maxLevel;// 参加最大等级
	public short originX;// 进入坐标X
	public short originY;// 进入坐标Y
	public int seed;
	public byte difficulty;// 难度
	public String footer;

	String title;
	String targetName;
	String description;
	public byte kind; // 场景类别
	public Image icon; // 副本图标
	
	private MapInfo(){}
	
	/**
	 * The field order must match the sender exactly. An icon length of zero or less means no image
	 * bytes follow.
	 */
	public static MapInfo read(Packet packet){
		MapInfo mapInfo = new MapInfo();
		mapInfo.originX=packet.readShort();
		mapInfo.originY=packet.readShort();
		mapInfo.difficulty = packet.readByte();
		mapInfo.reward = packet.readShort();
		mapInfo.title = packet.readString();
		mapInfo.targetName = packet.readString();
		mapInfo.description = packet.readString();
		SplashScreen.getInstance().setMessage("正在前往["+mapInfo.targetName+"]");
		SplashScreen.getInstance().setHintText(mapInfo.description);
		mapInfo.kind = packet.readByte();
		mapInfo.minLevel = packet.readByte();
		mapInfo.maxLevel = packet.readByte();
		mapInfo.seed=packet.readInt();
		int iconLen = packet.readShort();
		if(iconLen>0){
			mapInfo.icon = Image.createImage(packet.readBytes(iconLen), 0, iconLen);
		}
		// The effects section sits between the icon and the footer, so it must be consumed here to
		// keep the remaining reads aligned.
		MapView.getInstance().getEffects().read(packet);
		mapInfo.footer=packet.readString();
		return mapInfo;
	}

	public String getTitle() {
		return title;
	}
	
	
}
