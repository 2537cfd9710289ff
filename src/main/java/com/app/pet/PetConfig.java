/*
 * Builds a pet's settings and base stats from one network packet. The static read method fills a
 * new instance by reading every field in a fixed order, and that order is the wire format. Some
 * values go into fields inherited from RoleInfo (title, hp, mp, attack, defense and others) and
 * the rest into the pet's own fields.
 */
package com.app.pet;

import com.app.player.stats.RoleInfo;
import com.app.f.item.ValueTable;
import com.app.net.Packet;

public class PetConfig extends RoleInfo {

   public String name;
   public byte hunger;
   public byte fun;
   public byte health;
   public byte state;
   public short left;
   public short top;
   public short width;
   public short height;
   public byte level;
   public byte energy;
   public byte clean;
   public byte mood;
   public byte sick;
   public byte age;
   public byte speed2;
   public byte skin;
   public int price;
   /**
    * Percentage threshold: PetScene.autoUse uses item slot 0 when current hp as a percent of max
    * hp drops below this.
    */
   public byte hungerLimit;
   /**
    * Percentage threshold: PetScene.autoUse uses item slot 1 when current mp as a percent of max
    * mp drops below this.
    */
   public byte funLimit;
   public ValueTable icon;
   public boolean visible;
   public boolean movable;
   public String nickname;
   public byte faction;
   public short speed;
   public int stamina;
   public int maxStamina;


   /**
    * Reads must stay in exactly this sequence, because each read consumes the next bytes of the
    * packet. The width of each value matters: attack and speed are shorts, while defense is an
    * int. The icon table sits between funLimit and stamina. The two flags become true only when
    * their byte equals 1.
    */
   public static PetConfig read(Packet packet) {
      boolean yes = true;
      PetConfig config = new PetConfig();
      config.left = packet.readShort();
      config.top = packet.readShort();
      config.width = packet.readShort();
      config.height = packet.readShort();
      config.name = packet.readString();
      config.hunger = packet.readByte();
      config.nickname = packet.readString();
      config.title = packet.readString();
      config.fun = packet.readByte();
      config.health = packet.readByte();
      config.faction = packet.readByte();
      config.state = packet.readByte();
      config.hp = packet.readInt();
      config.maxExp = packet.readInt();
      config.mp = packet.readInt();
      config.attack = packet.readShort();
      config.defense = packet.readInt();
      config.speed = packet.readShort();
      config.exp = packet.readInt();
      config.gold = packet.readInt();
      config.hitRate = packet.readInt();
      config.dodgeRate = packet.readInt();
      config.level = packet.readByte();
      config.energy = packet.readByte();
      config.clean = packet.readByte();
      config.mood = packet.readByte();
      config.sick = packet.readByte();
      config.age = packet.readByte();
      config.speed2 = packet.readByte();
      config.skin = packet.readByte();
      config.price = packet.readInt();
      config.hungerLimit = packet.readByte();
      config.funLimit = packet.readByte();
      config.icon = ValueTable.read(packet);
      config.stamina = packet.readInt();
      config.maxStamina = packet.readInt();
      config.visible = packet.readByte() == 1;
      config.movable = packet.readByte() == 1?yes:false;
      return config;
   }


}
