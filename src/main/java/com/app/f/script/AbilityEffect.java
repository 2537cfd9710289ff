/*
 * Reads one effect entry and resolves its target slot against the current field layout to fill the
 * target's name and level. Whether a trailing level byte is consumed depends on the type of unit
 * found, so the layout must be loaded before effects are decoded.
 */
package com.app.f.script;

import com.app.net.Packet;

public class AbilityEffect {
   public byte targetSlot;
   public int amount;
   public int duration;
   public int chance;
   public String targetName;
   public byte targetLevel;
   public boolean targetIsHero;

   public void readEffect( Packet s ) {
      targetSlot = s.readByte();
      amount = s.readInt();
      duration = s.readInt();
      chance = s.readInt();
      // findUnit returns null for an unknown slot id; then neither branch runs, targetName stays
      // null, and no level byte is read.
      Fighter unit = FieldManager.getInstance().layout.findUnit( targetSlot );
      if (unit instanceof Hero) {
         Hero hero = (Hero)unit;
         this.targetName = hero.profile.name;
         this.targetLevel = hero.profile.level;
      } else if (unit instanceof HeroSprite) {
         HeroSprite sprite = (HeroSprite)unit;
         this.targetName = sprite.unitName;
         // the level is only sent for hero sprites
         targetLevel = s.readByte();
         this.targetIsHero = true;
      }
   }
}
