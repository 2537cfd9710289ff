/*
 * Decodes one ability record from a Packet into public fields and answers two yes/no questions
 * about the decoded values. readAbility reads a header (kind, subKind, name, optional cooldown),
 * then a body whose layout depends on kind: kind 0 fills value and target arrays, kind 1 fills
 * bonus and step arrays, and any other kind has no body. Two effect lists follow for every kind,
 * each entry decoded by AbilityEffect.readEffect. Reads must stay in exactly this order, since
 * each one advances the packet.
 */
package com.app.f.script;

import com.app.net.Packet;

public class AbilityData {
   public byte kind;
   public byte subKind;
   public String name;
   public int baseValue;
   public int extraValue;
   public byte targetCount;
   public byte[] targetTypes;
   public String[] targetNames;
   public byte[] targetLevels;
   public int attackBonus;
   public int defenseBonus;
   public int speedBonus;
   public int rangeBonus;
   public int healBonus;
   public byte stepCount;
   public String[] stepNames;
   public byte[] stepKinds;
   public byte[] stepValues;
   public AbilityEffect[] onStartEffects;
   public AbilityEffect[] onEndEffects;
   public int cooldown;

   public static AbilityData readAbility( Packet data ) {
      AbilityData a = new AbilityData();
      a.kind = data.readByte();
      a.subKind = data.readByte();
      a.name = data.readString();
      // cooldown is present only when this flag byte equals 1; otherwise it stays 0, which isTimed
      // and hasBonus treat as no cooldown.
      if (data.readByte() == 1) {
         a.cooldown = data.readInt();
      }
      if (a.kind == 0) {
         a.baseValue = data.readInt();
         a.extraValue = data.readInt();
         a.targetCount = data.readByte();
         // A zero or negative count leaves the three target arrays null, so readers must check
         // targetCount before indexing them.
         if (a.targetCount > 0) {
            a.targetTypes = new byte[ a.targetCount ];
            a.targetNames = new String[ a.targetCount ];
            a.targetLevels = new byte[ a.targetCount ];
            for (int i = 0; i < a.targetCount; i++) {
               a.targetTypes[ i ] = data.readByte();
               a.targetNames[ i ] = data.readString();
               a.targetLevels[ i ] = data.readByte();
            }
         }
      } else if (a.kind == 1) {
         // skipped fields
         data.readByte();
         // Each discarded read still advances the packet, so dropping one would shift every later
         // field of the record.
         data.readByte();
         a.attackBonus = data.readInt();
         data.readInt();
         a.defenseBonus = data.readInt();
         a.speedBonus = data.readInt();
         a.rangeBonus = data.readInt();
         a.healBonus = data.readInt();
         a.stepCount = data.readByte();
         if (a.stepCount > 0) {
            a.stepNames = new String[ a.stepCount ];
            a.stepKinds = new byte[ a.stepCount ];
            a.stepValues = new byte[ a.stepCount ];
            for (int i = 0; i < a.stepCount; i++) {
               a.stepNames[ i ] = data.readString();
               a.stepKinds[ i ] = data.readByte();
               a.stepValues[ i ] = data.readByte();
            }
         }
      }
      // Effect lists are read for every kind. The count is a signed byte and must lie in 0..127; a
      // negative value makes the array allocation throw.
      byte startCount = data.readByte();
      a.onStartEffects = new AbilityEffect[ startCount ];
      for (int i = 0; i < startCount; i++) {
         a.onStartEffects[ i ] = new AbilityEffect();
         a.onStartEffects[ i ].readEffect( data );
      }
      byte endCount = data.readByte();
      a.onEndEffects = new AbilityEffect[ endCount ];
      for (int i = 0; i < endCount; i++) {
         a.onEndEffects[ i ] = new AbilityEffect();
         a.onEndEffects[ i ].readEffect( data );
      }
      return a;
   }

   /**
    * True when either cooldown or speedBonus is positive; zero or negative values in both count as
    * untimed.
    */
   public boolean isTimed() {
      return cooldown > 0 || speedBonus > 0;
   }

   /**
    * Passive checks the kind 1 fields and active checks the kind 0 fields, and both accept a
    * positive cooldown or speedBonus. Example: a kind 0 record with baseValue 5 and everything
    * else 0 gives true for hasBonus(false) and false for hasBonus(true).
    */
   public boolean hasBonus( boolean isPassive ) {
      return isPassive
         ? (attackBonus > 0 || defenseBonus > 0
            || rangeBonus > 0 || healBonus > 0
            || stepCount > 0 || cooldown > 0
            || speedBonus > 0)
         : (baseValue > 0 || targetCount > 0
            || extraValue > 0 || cooldown > 0
            || speedBonus > 0);
   }
}
