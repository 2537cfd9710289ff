/*
 * Parses one map's metadata record from a data stream in the constructor and builds a display
 * label. The subtype decides which optional fields are present: 3 carries a base and sub level, 1
 * carries a rank range, and 4 is folded into 2. Exit coordinates are shifted by 80 horizontally
 * and 32 vertically. Offsets get the same shift for nonzero subtypes outside map type 1. A read
 * error is logged and leaves later fields at their defaults.
 */
package com.app.f.map;

import com.app.log.Logger;

import java.io.DataInputStream;

public class MapMeta
{

    public short mapId;
    public String mapName;
    public short mapType;
    public short areaCode;
    public byte faction;
    public boolean safeZone;
    public boolean isInstance;
    public short offsetX;
    public short offsetY;
    public byte level;
    public byte subtype;
    public byte baseLevel;
    public byte subLevel;
    public boolean open;
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    public boolean boss;
    public TileRecord exits[];
    public String label;
    public byte rankMin;
    public byte rankMax;

    public MapMeta(DataInputStream dis){
		try {
		    mapId= dis.readShort();
		    this.mapName = dis.readUTF();

		    this.mapType = dis.readShort();
		    this.areaCode = dis.readShort();
		    this.faction = dis.readByte();
		    this.safeZone = dis.readByte() == 1;
		    this.isInstance = dis.readByte() == 1;
		    this.offsetX = dis.readShort();
		    this.offsetY = dis.readShort();
		    this.level = dis.readByte();
		    this.subtype = dis.readByte();
            // Remapping 4 to 2 makes it take the subtype-2 label branch below.
            if(this.subtype == 4){
                    subtype = 2;
            }
            // For example, offset (10, 5) with subtype 2 and map type 0 becomes (90, 37).
            if(this.subtype != 0 && this.mapType != 1){
            	this.offsetX+=80;
                this.offsetY+=32;
            }
		    // Only subtypes 3 and 1 carry two extra bytes, so this branch decides where every
		    // later field starts.
		    if(this.subtype == 3){
				this.baseLevel=dis.readByte();
				this.subLevel=dis.readByte();
		    }else if(this.subtype == 1){
		    	this.rankMin = dis.readByte();
		    	this.rankMax = dis.readByte();
		    }
		    this.open = dis.readByte() == 1;
		    this.minX=dis.readShort();
		    this.minY=dis.readShort();
		    this.maxX=dis.readShort();
		    this.maxY=dis.readShort();
		    this.boss = dis.readByte() == 1;

		    byte exitsSize = dis.readByte();
		    this.exits = new TileRecord[exitsSize];
		    // Each exit is a count-prefixed list of short x,y pairs. A flag byte follows, and a
		    // short id comes after it only when the flag is nonzero.
		    for(int i = 0; i < exitsSize; i++){
				short tx[] = new short[dis.readByte()];
				short ty[] = new short[tx.length];
				for(int j = 0; j < tx.length; j++){
				    tx[j] = (short)(dis.readShort()+80);
				    ty[j] = (short)(dis.readShort()+32);
				}
				exits[i] = new TileRecord();
				exits[i].xs = tx;
				exits[i].ys = ty;
				exits[i].flag = dis.readByte();
				if(exits[i].flag!=0){
					exits[i].id=dis.readShort();
					Logger.getInstance().info("**********有箭头");
				}
		    }
		    Logger.getInstance().info("地图"+this.mapName+"，id="+this.mapId+"解析成功，阵营="+faction+"，开放="+open+"，副本等级="+this.baseLevel+"，boss="+boss);
		    // The label is the name plus a parenthesised suffix. Subtype 3 with baseLevel 20 gives
		    // "name(20级副本)", and an unmatched subtype gives "name()".
		    StringBuffer tb=new StringBuffer(mapName);
		    tb.append("(");
		    if(2==subtype){
		    	tb.append("安全区");
		    }else if(3==subtype){
		    	tb.append(this.baseLevel).append("级");
		    	tb.append("副本");
		    }else if(1==subtype){
		    	tb.append(this.rankMin).append("-").append(this.rankMax).append("级");
		    }
		    label=tb.append(")").toString();
		} catch (Exception e) {
		    Logger.getInstance().info("地图"+this.mapName+"，id="+this.mapId+"解析错误");
		}
    }
}
