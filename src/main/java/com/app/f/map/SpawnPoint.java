/*
 * Reads a stage description and a list of cell coordinates from a packet. It then finds which cell
 * the hero's bounds overlap and draws an exit sprite on every cell. Cells are 16 pixels square, so
 * each byte coordinate is shifted left by 4.
 */
package com.app.f.map;

import com.app.avatar.Sprite;
import com.app.render.ScreenMetrics;
import com.app.player.stats.Hero;
import com.app.net.Packet;
import com.app.ui.Box;

import javax.microedition.lcdui.Graphics;

public class SpawnPoint {
	public StageInfo info;
	public byte count;
	public static int spawnCounter;
	
	public int mapId;
	public byte[] xs;
	public byte[] ys;
	public SpawnPoint(Packet packet){
		info = new StageInfo(packet);
		count=packet.readByte();
		xs=new byte[count];
		ys=new byte[count];
		for(int i=0;i<count;i++){
			xs[i]=packet.readByte();
			ys[i]=packet.readByte();
		}
	}
	
	/**
	 * Returns the index of the first cell whose 16x16 square intersects the hero bounds, or -1
	 * when none does.
	 */
	public int findFreeSlot(){
		Box heroBounds=Hero.getInstance().getBounds();
		for(int i=0,len=count;i<len;i++){
			if(heroBounds.intersects(xs[i]<<4,ys[i]<<4,16,16)){
				return i;
			}
		}
		return -1;
	}
	
	public void draw(Graphics g,int originX,int originY){
		Sprite sprite=Sprite.getMapExitSprite();
		int dx,dy;
		for(int i=0,len=count;i<len;i++){
			// Adding 8 centres the sprite in its cell; cell (3, 2) with origin (0, 0) draws at
			// (56, 40).
			dx = originX+(xs[i]<<4)+8;
			dy = originY+(ys[i]<<4)+8;
			ScreenMetrics.viewport.intersects(dx-8,dy-3,16,6);
			sprite.draw(g, dx, dy);
		}
	}
	
}
