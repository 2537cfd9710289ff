/*
 * Holds a character's full stat sheet decoded from a Packet. read creates an instance and
 * readFields fills it in a fixed wire order, so each read must match the sender's layout exactly;
 * readFields can also refresh an existing instance.
 */
package com.app.player.stats;

import com.app.net.Packet;

public class RoleInfo {
   public int id;
    public String name;
    public byte sex;
    public byte job;
    public boolean online;
    public String title;
    public String[] titles;
    public byte country;
    public byte vipLevel;
    public byte level;
    public byte rank;
    public int exp;
    public int maxExp;
    public int hp;
    public short strength;
    public int mp;
    public short agility;
    public int attack;
    public int defense;
    public int hitRate;
    public int dodgeRate;
    public short fireResist;
    public short iceResist;
    public short poisonResist;
    public short thunderResist;
    public int money;
    public int gold;
    public byte pkMode;
    /**
     * readFields does not set timeScale or stage.
     */
    public int timeScale;
    public byte stage;

    public static RoleInfo read(Packet packet) {
        RoleInfo info = new RoleInfo();
        info.readFields(packet);
        return info;
    }

    public void readFields(Packet p) {
        this.id = p.readInt();
        this.name = p.readString();
        this.sex = p.readByte();
        this.job = p.readByte();
        this.country = p.readByte();
        this.vipLevel = p.readByte();
        this.level = p.readByte();
        // Only a byte of 1 counts as online; any other value is false.
        this.online = (p.readByte() == 1);
        this.title = p.readString();
        // An empty title is replaced by a fixed default text.
        if (this.title.equals("")) {
            this.title = "无称号";
        }
        // The count byte is signed, so zero or a value above 127 reads no titles; titles is then
        // left as it was, null on a fresh instance or an earlier array on refresh.
        int n = p.readByte();
        if (n > 0) {
            this.titles = new String[n];
            for (int i = 0; i < n; ++i) {
                this.titles[i] = p.readString();
            }
        }
        // Everything from rank on follows the title strings, so a wrong count shifts every later
        // field.
        this.rank = p.readByte();
        this.exp = p.readInt();
        this.maxExp = p.readInt();
        this.hp = p.readInt();
        this.strength = p.readShort();
        this.mp = p.readInt();
        this.agility = p.readShort();
        this.attack = p.readInt();
        this.defense = p.readInt();
        this.hitRate = p.readInt();
        this.dodgeRate = p.readInt();
        this.fireResist = p.readShort();
        this.iceResist = p.readShort();
        this.poisonResist = p.readShort();
        this.thunderResist = p.readShort();
        this.money = p.readInt();
        this.gold = p.readInt();
        this.pkMode = p.readByte();
    }
}
