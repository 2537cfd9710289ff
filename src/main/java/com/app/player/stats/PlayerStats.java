/*
 * Holds a combatant's numeric stats, read in a fixed order from a Packet, and lets timed effects
 * (Animation objects) add changes to them and later undo them. applyEffect splits an effect's kind
 * into a category and a type and routes it to a per-category handler, passing sign 1 to apply and
 * -1 to reverse, so a reversal subtracts what applying added. HP and MP move only through the
 * increase and reduce methods, which clamp the current values into 0..max. Those moves are
 * recorded as Descriptor entries in the changes list. Active and passive effects sit in separate
 * lists with different match keys and removal rules.
 */
package com.app.player.stats;

import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.game.stats.Animation;
import com.app.game.stats.Combat;
import com.app.game.stats.Descriptor;
import com.app.game.stats.Tally;
import com.app.battle.skill.SkillInfo;
import com.app.net.Packet;

public class PlayerStats {

    /**
     * baseMinStrength and baseMinDex are the bases that loadRoleInfo and applyLevelEffect scale by
     * hpRate and mpRate to get maxHp and maxMp.
     */
    public int baseMinStrength;
    public int baseMinDex;
    /**
     * Indexes 0 to 2 back the strength, dexterity and vitality base accessors.
     */
    public int[] baseStats = new int[3];

    public short hpRate;
    public short mpRate;
    /**
     * Percent bonuses at index 0 and 1 that getStrength and getDexterity add to 100 before scaling
     * the matching base stat.
     */
    public short[] ratios = new short[2];

    public byte rank;
    public boolean online;

    /**
     * Starts at -1; only the value 1 on an attacker makes applyRatedEffect add a rollRandomRange
     * draw.
     */
    public byte brc;
    /**
     * Two rows of [row][0] min and [row][1] max; rollRandomRange sums the rows column by column.
     */
    public int[][] ranges = new int[2][2];

    public int skillLevel;
    public int ranking;
    public short armor;
    public int gold;
    public short fireResist;
    public int iceResist;
    public short hitRate;
    public int thunderResist;
    public short dodgeRate;
    public short magicAttack;
    public int darkResist;
    public short magicDefense;
    public int holyResist;
    public short physicalAttack;
    public short agility;
    public short physicalDefense;
    public byte fatigue;

    public int intelligence;
    public short dexterity;
    public int vitality;
    public short luck;
    public short wisdom;
    public short charisma;
    public int spirit;
    public short speed;
    public int evasion;
    public short accuracy;

    /**
     * hpEffect and mpEffect are adjusted by applyAttributeEffect, first by the effect's power and
     * second by its value; spEffect is only set by loadFromReader.
     */
    public ShortPair hpEffect = new ShortPair();
    public ShortPair mpEffect = new ShortPair();
    public ShortPair spEffect = new ShortPair();

    public int[] extraStats = new int[2];

    public short zhuiJia_gongJi;
    public short zhuiJia_baoJi;
    public short reflectRate;

    public byte zhuXing;
    public byte qingGong;
    public byte wuxing;

    /**
     * Seven slots of [slot][0] min and [slot][1] max; applySlotEffect only ever changes the max
     * column.
     */
    public short[][] slotRanges = new short[7][2];

    /**
     * title takes the text of the most recently added passive effect; tickCounter returns to 8 at
     * construction and in addPassiveEffect.
     */
    public String title;
    public byte tickCounter;

    /**
     * Creates both effect lists up front so the find and remove loops can call size() without a
     * null check.
     */
    public PlayerStats() {
        this.brc = -1;
        this.activeEffects = new ObjectList();
        this.passiveEffects = new ObjectList();
        this.tickCounter = 8;
    }
    
    /**
     * Clamps currentHp into 0..maxHp after each HP change, e.g. 530 against maxHp 500 becomes 500;
     * the upper clamp runs first, so a negative maxHp leaves currentHp at 0.
     */
    private void checkBaseAttributes() {
        if (currentHp > maxHp) currentHp = maxHp;
        if (currentHp < 0) currentHp = 0;
    }
    
    /**
     * Same clamp for currentMp against maxMp.
     */
    private void checkCurrentAttributes() {
        if (currentMp > maxMp) currentMp = maxMp;
        if (currentMp < 0) currentMp = 0;
    }

     /**
      * Builds a fresh instance and fills it through loadFromReader, so the packet must be
      * positioned at the start of a stats record.
      */
     public static PlayerStats fromReader(Packet packet) {
        PlayerStats playerAttr = new PlayerStats();
        playerAttr.loadFromReader(packet);
        return playerAttr;
    }
     
     
     /**
      * Applies hpDamage through increaseCurrentHp, so a positive value raises HP before clamping,
      * and returns a Descriptor whose count has the opposite sign, tagged mode 5 as HP is
      * elsewhere; the caller must queue it with addChange. For 40 with currentHp 100 and maxHp
      * 120, HP ends at 120 and count is -40.
      */
     private Descriptor createHpChange(int hpDamage)
     {
         	increaseCurrentHp(hpDamage);
    		Descriptor change = new Descriptor();
    		change.count = -hpDamage;
    		change.kind = 1;
    		change.mode = 5;
    		return change;
     }

    /**
     * MP counterpart of createHpChange, tagged mode 6.
     */
    public Descriptor createMpChange(int mpDamage) {
        increaseCurrentMp(mpDamage);
        Descriptor change = new Descriptor();
        change.count = -mpDamage;
        change.kind = 1;
        change.mode = 6;
        return change;
    }

    public short getEnergy() {
        return energy;
    }

    /**
     * Changed only by applyEnergyEffect type 1.
     */
    public short energy;

    /**
     * Maps fatigue onto 0..9 by subtracting it from 14 and clamping: fatigue 10 gives 4, fatigue 3
     * gives 11 clamped to 9, fatigue 20 gives -6 clamped to 0.
     */
    public byte getFatigueLevel()
    {
        byte levFt = (byte) (14 - fatigue);
        if (levFt < 0) levFt = 0;
        if (levFt > 9) levFt = 9;
        return levFt;
    }

    /**
     * Lazily creates the list so callers never get null; addChange fills the same field.
     */
    public ObjectList getChanges()
    {
        if (changes == null)
        {
            changes = new ObjectList();
        }
        return changes;
    }

    /**
     * Empties the list in place instead of dropping it, so a reference taken from getChanges stays
     * the live list.
     */
    public void flushChanges()
    {
        if (changes != null && changes.size() > 0)
        {
            changes.clear();
        }
    }

    /**
     * Lazily created like getChanges; it is filled only through addPendingChange, and no method of
     * this class moves its entries into changes.
     */
    public ObjectList getPendingChanges()
    {
        if (pendingChanges == null)
        {
            pendingChanges = new ObjectList();
        }
        return pendingChanges;
    }

    /**
     * Returns the first active effect whose kind equals effectType, or null; kind is the packed
     * category and type value that applyEffect decodes.
     */
    public Animation findActiveEffect(short effectType) {
        for (int i = 0; i < activeEffects.size(); i++) {
            Animation effect = (Animation) activeEffects.get(i);
            if (effect.kind == effectType) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Passive effects are matched by animId rather than kind; returns the first match or null.
     */
    public Animation findPassiveEffect(short typeId) {
        for (int i = 0; i < passiveEffects.size(); i++) {
            Animation effect = (Animation) passiveEffects.get(i);
            if (effect.animId == typeId) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Replaces both lists without reversing their effects, so stats already changed by them stay
     * changed.
     */
    public void resetEffectLists() {
        activeEffects = new ObjectList();
        passiveEffects = new ObjectList();
    }

    /**
     * Derives a magnitude from effect.value times level and the weapon rank. With effect.amount 0
     * it applies the magnitude at once; otherwise it stores it in effect.value with the sign
     * flipped and divided by effect.amount. Ranks 1 and 2 use the magnitude directly for HP and
     * MP, while ranks 3 and 4 treat it as a percent of maxHp or maxMp. Any other rank changes
     * nothing. effect.value is overwritten in every handled case, so a second call on the same
     * effect starts from the new value.
     */
    public void applyRatedEffect(byte weaponRank, Animation effect, int level, SkillInfo info, Tally hitResult, PlayerStats attackerAttr) {
        int baseValue = effect.value * level;

        switch (weaponRank) {
            case 1: {
                // Adds the attacker's base dexterity, baseStats[1], not the rate-scaled
                // getDexterity.
                int physicalDamage = baseValue + attackerAttr.getDexterityBase();
                // Only an attacker whose brc is 1 adds a draw from its own summed ranges.
                if (attackerAttr != null && attackerAttr.brc == 1) {
                    int variance = rollRandomRange();
                    physicalDamage += variance;
                }
                // Ranks 1 and 2 require info.soundType 1 as well as a successful Combat.rollHit on
                // this target; a hit rescales the damage through Combat.scaleByPercent with
                // agility plus the tally's bonus and sets effect.enabled, which the queued
                // Descriptor copies.
                if (info.soundType == 1 && Combat.rollHit(this, hitResult)) {
                    physicalDamage = Combat.scaleByPercent(physicalDamage, (short) (agility + hitResult.bonus));
                    effect.enabled = true;
                }
                // Instant case: HP changes now and a Descriptor is queued in changes. Otherwise
                // the total is split with truncating division, e.g. 90 with amount 3 stores -30,
                // and 100 with amount 3 stores -33.
                if (effect.amount == 0) {
                    effect.value = physicalDamage;
                    Descriptor change = createHpChange(effect.value);
                    
                    change.enabled = effect.enabled;
                    addChange(change);
                } else {
                    effect.value = -physicalDamage / effect.amount;
                }
                break;
            }
            // Same flow as rank 1 without the dexterity and range additions, applied to MP through
            // createMpChange.
            case 2: {
                int magicDamage = baseValue;
                if (info.soundType == 1 && Combat.rollHit(this, hitResult)) {
                    magicDamage = Combat.scaleByPercent(magicDamage, (short) (agility + hitResult.bonus));
                    effect.enabled = true;
                }
                if (effect.amount == 0) {
                    effect.value = magicDamage;
                    Descriptor change = createMpChange(effect.value);
                    change.enabled = effect.enabled;
                    addChange(change);
                } else {
                    effect.value = -magicDamage / effect.amount;
                }
                break;
            }
            // Example: value 5 at level 2 gives baseValue 10, and with maxHp 500 the damage is 10
            // * 500 / 100 = 50.
            case 3: {
                // Percentage of the maximum HP
                int dmg = baseValue * maxHp / 100;
                // Unlike ranks 1 and 2, this roll is not gated on info.soundType.
                if (Combat.rollHit(this, hitResult)) {
                    dmg = Combat.scaleByPercent(dmg, (short) (agility + hitResult.bonus));
                    effect.enabled = true;
                }
                effect.value = dmg;
                if (effect.amount == 0) {
                    effect.value = dmg;
                    Descriptor change = createHpChange(effect.value);
                    
                    change.enabled = effect.enabled;
                    addChange(change);
                } else {
                    effect.value = -dmg / effect.amount;
                }
                break;
            }
            // Same as rank 3 but against maxMp and applied through createMpChange; baseValue 10
            // with maxMp 300 gives 30.
            case 4: {
                 // Percentage of the maximum MP
                 int spirDamage = baseValue * maxMp / 100;
                 if (Combat.rollHit(this, hitResult)) {
                      spirDamage = Combat.scaleByPercent(spirDamage, (short) (agility + hitResult.bonus));
                      effect.enabled = true;
                 }
                 if (effect.amount == 0) {
                     effect.value = spirDamage;
                     Descriptor change = createMpChange(effect.value);
                     change.enabled = effect.enabled;
                     addChange(change);
                 } else {
                     effect.value = -spirDamage / effect.amount;
                 }
                break;
            }
        }
    }

    /**
     * Descriptor records of HP and MP changes, appended by applyRatedEffect and applyLevelEffect
     * and emptied by flushChanges.
     */
    public ObjectList changes;

    public int getStrengthBase() {
        return baseStats[0];
    }

    public ObjectList pendingChanges;

    public int getDexterityBase() {
        return baseStats[1];
    }

    /**
     * Scales base strength by its percent rate with integer division: base 200 and rate 50 give
     * 200 * 150 / 100 = 300, and rate -100 gives 0.
     */
    public int getStrength() {
        return baseStats[0] * (getStrengthRate() + 100) / 100;
    }

    public void setStrengthBase(int value) {
        baseStats[0] = value;
    }

    public int getVitalityBase() {
        return baseStats[2];
    }

    /**
     * Same scaling for dexterity, using ratios[1].
     */
    public int getDexterity() {
        return baseStats[1] * (getDexterityRate() + 100) / 100;
    }

    public void setDexterityBase(int value) {
        baseStats[1] = value;
    }

    /**
     * Matched by kind and reversed through applyEffect when removed, except that the flagged and
     * unflagged removals skip reversal for persistent entries.
     */
    public ObjectList activeEffects;

    /**
     * Matched by animId and removed without any reversal.
     */
    public ObjectList passiveEffects;

    public void setVitalityBase(int value) {
        baseStats[2] = value;
    }

    /**
     * 0, 1 and 2 map to the strength, dexterity and vitality bases; any other index, negatives
     * included, yields 0 instead of throwing.
     */
    public int getBaseStatByIndex(int index) {
        switch (index) {
            case 0:
                return getStrengthBase();
            case 1:
                return getDexterityBase();
            case 2:
                return getVitalityBase();
            default:
                return 0;
        }
    }

    public short getStrengthRate() {
        return ratios[0];
    }

    public short getDexterityRate() {
        return ratios[1];
    }

    /**
     * Narrows to short, so values outside the short range wrap.
     */
    public void setStrengthRate(int value) {
        ratios[0] = (short) value;
    }

    public void setDexterityRate(int value) {
        ratios[1] = (short) value;
    }

    /**
     * Only two rates exist; any other index returns 0.
     */
    public int getRatioByIndex(int index) {
        switch (index) {
            case 0:
                return getStrengthRate();
            case 1:
                return getDexterityRate();
            default:
                return 0;
        }
    }

    /**
     * Per-slot accessors over slotRanges: [0] is the min read from the packet, and [1] is the max
     * that applySlotEffect adjusts.
     */
    public short getSlot0Min() {
        return slotRanges[0][0];
    }

    public short getSlot0Max() {
        return slotRanges[0][1];
    }

    /**
     * Derived as base times (rate + 100) / 100 by loadRoleInfo and applyLevelEffect; the clamp
     * methods cap currentHp and currentMp against these.
     */
    public int maxHp;
    public int maxMp;

    public short getSlot1Min() {
        return slotRanges[1][0];
    }

    public short getSlot1Max() {
        return slotRanges[1][1];
    }

    public short getSlot2Min() {
        return slotRanges[2][0];
    }

    public short getSlot2Max() {
        return slotRanges[2][1];
    }

    public short getSlot3Min() {
        return slotRanges[3][0];
    }

    public short getSlot3Max() {
        return slotRanges[3][1];
    }

    public short getSlot4Min() {
        return slotRanges[4][0];
    }

    public short getSlot4Max() {
        return slotRanges[4][1];
    }

    public short getSlot5Min() {
        return slotRanges[5][0];
    }

    public short getSlot5Max() {
        return slotRanges[5][1];
    }

    public short getSlot6Min() {
        return slotRanges[6][0];
    }

    public int currentHp;

    public short getSlot6Max() {
        return slotRanges[6][1];
    }

    /**
     * True only for stateKind 1 to 5; 0 and the kinds 6 and 7, which applyStateEffect can also
     * set, give false.
     */
    public boolean isInSpecialState() {
        switch (stateKind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Sums the two rows of ranges into one interval and draws from it. Mins 5 and 3 with maxes 10
     * and 4 give min 8, max 14 and span 7; UiHelper.randomBelow(7) is then added to 8. If the
     * summed max is below the summed min, min is returned without a draw.
     */
    public int rollRandomRange() {
        int min = ranges[0][0] + ranges[1][0];
        int max = ranges[0][1] + ranges[1][1];
        if (max >= min) {
            int span = max - min + 1;
            return min + UiHelper.randomBelow(span);
        }
        return min;
    }

    /**
     * Removes each effect whose active flag is set, reversing every non-persistent active effect
     * through applyEffect with singleMode false before removing it; passive entries are dropped
     * without reversal. Reached from applyToggleEffect when a toggle is applied.
     */
    public void removeFlaggedEffects() {
        for (int i = 0; i < activeEffects.size(); i++) {
            Animation effect = (Animation) activeEffects.get(i);
            if (effect.active) {
                if (!effect.persistent) {
                    applyEffect(null, effect, false, null);
                }
                activeEffects.removeAt(i);
                // Stepping back keeps the loop on the same index after removeAt, so an entry that
                // shifts into that slot is still checked.
                i--;
            }
        }
        for (int i = 0; i < passiveEffects.size(); i++) {
            Animation effect = (Animation) passiveEffects.get(i);
            if (effect.active) {
                passiveEffects.removeAt(i);
                i--;
            }
        }
    }

    /**
     * Mirror of removeFlaggedEffects for entries whose active flag is clear; reached when a toggle
     * is reversed.
     */
    public void removeUnflaggedEffects() {
        for (int i = 0; i < activeEffects.size(); i++) {
            Animation effect = (Animation) activeEffects.get(i);
            if (!effect.active) {
                if (!effect.persistent) {
                    applyEffect(null, effect, false, null);
                }
                activeEffects.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < passiveEffects.size(); i++) {
            Animation effect = (Animation) passiveEffects.get(i);
            if (!effect.active) {
                passiveEffects.removeAt(i);
                i--;
            }
        }
    }

    /**
     * Removes every active effect of the given kind and reverses each one first, whatever its
     * persistent flag, unlike the flagged and unflagged removals.
     */
    public void removeActiveEffect(short effectType) {
        for (int i = 0; i < activeEffects.size(); i++) {
            Animation effect = (Animation) activeEffects.get(i);
            if (effect.kind == effectType) {
                applyEffect(null, effect, false, null);
                activeEffects.removeAt(i);
                i--;
            }
        }
    }

    /**
     * Removes every passive entry with the given animId; nothing is reversed.
     */
    public void removePassiveEffect(short typeId) {
        for (int i = 0; i < passiveEffects.size(); i++) {
            if (((Animation) passiveEffects.get(i)).animId == typeId) {
                passiveEffects.removeAt(i);
                i--;
            }
        }
    }

    public int currentMp;

    /**
     * A positive amount takes 50 from physicalDefense and 1000 from hitRate and dodgeRate; zero or
     * a negative amount adds the same back. applyStateEffect passes its sign, so applying and then
     * reversing state 7 cancel out.
     */
    public void applyMovementEffect(int amount) {
        if (amount > 0) {
            physicalDefense -= 50;
            hitRate -= 1000;
            dodgeRate -= 1000;
        } else {
            physicalDefense += 50;
            hitRate += 1000;
            dodgeRate += 1000;
        }
    }

    /**
     * Written by applyStateEffect for states 1 to 6, nonzero while applied and 0 on reversal;
     * state 7 leaves it as it was.
     */
    public int stateValue;

    public byte stateKind;

    /**
     * Stamps the wall-clock start in milliseconds; the effect's stat changes are not applied here.
     */
    public void addActiveEffect(Animation effect) {
        effect.startTime = System.currentTimeMillis();
        activeEffects.add(effect);
    }

    /**
     * Lazily creates the shared list, the same way getChanges does.
     */
    public void addChange(Descriptor descriptor) {
        if (changes == null) {
            changes = new ObjectList();
        }
        changes.add(descriptor);
    }

    /**
     * Loads the effect's sprite and duration before stamping startTime, then makes its text the
     * current title and resets tickCounter to the constructor's 8.
     */
    public void addPassiveEffect(Animation effect) {
        effect.loadSprite();
        effect.loadDuration();
        effect.startTime = System.currentTimeMillis();
        passiveEffects.add(effect);
        title = effect.text;
        tickCounter = 8;
    }

    public void addPendingChange(Descriptor descriptor) {
        if (pendingChanges == null) {
            pendingChanges = new ObjectList();
        }
        pendingChanges.add(descriptor);
    }

    /**
     * Example: kind 0x0502 (1282) gives category 5 and type 2, so applyLevelEffect changes the HP
     * rate. singleMode true applies with sign 1 and false reverses with sign -1, which is what the
     * removal methods pass. Categories without a case do nothing.
     */
    public void applyEffect(PlayerStats attackerStats, Animation effect, boolean singleMode, Tally hitResult) {
        // High byte selects the category, low byte the effect within it
        byte category = (byte) ((effect.kind >> 8) & 255);
        byte effectType = (byte) (effect.kind & 255);
        int sign = 1;
        if (!singleMode) {
            sign = -1;
        }

        switch (category) {
            case 1:
                applyBaseStatEffect(effectType, effect, sign);
                break;
            case 2:
                applyAttributeEffect(effectType, effect, sign);
                break;
            case 3:
                applyCounterEffect(effectType, effect, sign);
                break;
            case 4: // Slot Range
                applySlotEffect(effectType, effect, sign);
                break;
            case 5:
                applyLevelEffect(effectType, effect, sign);
                break;
            case 17: // State
                applyStateEffect(effectType, effect, sign);
                break;
            case 18: // Energy
                applyEnergyEffect(effectType, effect, sign);
                break;
            case 19: // Toggle
                applyToggleEffect(effectType, effect, sign);
                break;
        }
    }

    /**
     * Adds effect.value times sign to a base stat (types 1 to 3), a percent rate (5 and 6) or
     * armor (8). A rate change also shifts what getStrength and getDexterity return. Other types
     * are ignored.
     */
    public boolean applyBaseStatEffect(byte index, Animation effect, int sign) {
        int delta;
        delta = effect.value * sign;
        switch (index) {
            case 1:
                setStrengthBase(delta + getStrengthBase());
                break;
            case 2:
                setDexterityBase(delta + getDexterityBase());
                break;
            case 3:
                setVitalityBase(delta + getVitalityBase());
                break;
            case 5:
                setStrengthRate(delta + getStrengthRate());
                break;
            case 6:
                setDexterityRate(delta + getDexterityRate());
                break;
            case 8:
                armor = (short) (delta + armor);
                break;
        }
        return false;
    }

    /**
     * Types 15 and 16 each move a pair: first by effect.power and second by effect.value, both
     * times sign. The other types adjust one short field, and the cast wraps on overflow.
     */
    public boolean applyAttributeEffect(byte index, Animation effect, int sign) {
        int amount;
        amount = effect.value * sign;
        switch (index) {
            case 2:
                fireResist = (short) (amount + fireResist);
                break;
            case 4:
                magicDefense = (short) (amount + magicDefense);
                break;
            case 6:
                physicalAttack = (short) (amount + physicalAttack);
                break;
            case 7:
                agility = (short) (amount + agility);
                break;
            case 8:
                physicalDefense = (short) (amount + physicalDefense);
                break;
            case 11:
                speed = (short) (amount + speed);
                break;
            case 13:
                accuracy = (short) (amount + accuracy);
                break;
            case 15:
                hpEffect.first += effect.power * sign;
                hpEffect.second = (short) (amount + hpEffect.second);
                break;
            case 16:
                mpEffect.first += effect.power * sign;
                mpEffect.second = (short) (amount + mpEffect.second);
                break;
        }
        return false;
    }

    /**
     * Compound assignment narrows each short field implicitly, so results wrap just like the
     * explicit casts in the other handlers.
     */
    public boolean applyCounterEffect(byte index, Animation effect, int sign) {
        switch (index) {
            case 2:
                hitRate += effect.value * sign;
                break;
            case 4:
                dodgeRate += effect.value * sign;
                break;
            case 5:
                magicAttack += effect.value * sign;
                break;
            case 7:
                dexterity += effect.value * sign;
                break;
            case 9:
                luck += effect.value * sign;
                break;
            case 11:
                charisma += effect.value * sign;
                break;
        }
        return false;
    }

    /**
     * Only type 1 changes energy; this handler returns true for every type, while the other
     * handlers return false.
     */
    public boolean applyEnergyEffect(byte index, Animation effect, int sign) {
        int delta = effect.value * sign;
        switch (index) {
            case 1:
                energy = (short) (delta + energy);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Changes hpRate (type 2) or mpRate (type 4), recomputes the maximum, then moves the current
     * value by the same difference and logs it. Example: base 400 and hpRate 0 give maxHp 400;
     * applying value 25 gives hpRate 25 and maxHp 500, so delta is 100, currentHp rises by 100 and
     * the Descriptor count is -100. Reversing restores hpRate 0 and maxHp 400 and takes the 100
     * back.
     */
    public boolean applyLevelEffect(byte index, Animation effect, int sign) {
        int delta = effect.value * sign;
        // This local shadows the field; addChange stores it in this.changes.
        Descriptor changes = new Descriptor();
        int oldValSub;

        switch (index) {
            case 2: // HP
                oldValSub = maxHp;
                hpRate = (short) (delta + hpRate);
                // maxHp must be updated before increaseCurrentHp because the clamp reads the new
                // maximum; in the other order the gain would be cut at the old cap.
                maxHp = baseMinStrength * (hpRate + 100) / 100;
                delta = maxHp - oldValSub; // diff
                if (delta > 0) {
                    increaseCurrentHp(delta);
                    changes.count = -delta;
                } else {
                    // A falling maximum passes its drop as a positive amount to reduceCurrentHp,
                    // and count = -delta is then positive.
                    reduceCurrentHp(-delta);
                    changes.count = -delta;
                }
                changes.mode = 5; // HP
                changes.kind = 1;
                addChange(changes);
                break;
            case 4: // MP
                oldValSub = maxMp;
                mpRate = (short) (delta + mpRate);
                maxMp = baseMinDex * (mpRate + 100) / 100;
                delta = maxMp - oldValSub;
                if (delta > 0) {
                    increaseCurrentMp(delta);
                    changes.count = -delta;
                } else {
                    reduceCurrentMp(-delta);
                    changes.count = -delta;
                }
                changes.mode = 6; // MP
                changes.kind = 1;
                addChange(changes);
                break;
        }
        return false;
    }

    /**
     * Type 2k + 2, for k from 0 to 6, raises the max of slot k, so type 8 changes
     * slotRanges[3][1]; type 16 changes all seven maxes. Mins are never touched.
     */
    public boolean applySlotEffect(byte index, Animation effect, int sign) {
        int amount = effect.value * sign;
        switch (index) {
            case 2:
                slotRanges[0][1] = (short) (amount + slotRanges[0][1]);
                break;
            case 4:
                slotRanges[1][1] = (short) (amount + slotRanges[1][1]);
                break;
            case 6:
                slotRanges[2][1] = (short) (amount + slotRanges[2][1]);
                break;
            case 8:
                slotRanges[3][1] = (short) (amount + slotRanges[3][1]);
                break;
            case 10:
                slotRanges[4][1] = (short) (amount + slotRanges[4][1]);
                break;
            case 12:
                slotRanges[5][1] = (short) (amount + slotRanges[5][1]);
                break;
            case 14:
                slotRanges[6][1] = (short) (amount + slotRanges[6][1]);
                break;
            case 16:
                slotRanges[0][1] += amount;
                slotRanges[1][1] += amount;
                slotRanges[2][1] += amount;
                slotRanges[3][1] += amount;
                slotRanges[4][1] += amount;
                slotRanges[5][1] += amount;
                slotRanges[6][1] = (short) (amount + slotRanges[6][1]);
                break;
        }
        return false;
    }

    /**
     * Applying sets stateKind to the type number; reversing sets it to 0, whichever state is
     * current at that moment.
     */
    public boolean applyStateEffect(byte index, Animation effect, int sign) {
        switch (index) {
            case 1:
                stateKind = sign == 1 ? (byte) 1 : 0;
                stateValue = computeFirstStateValue(sign);
                break;
            case 2:
                stateKind = sign == 1 ? (byte) 2 : 0;
                stateValue = computeFirstStateValue(sign);
                break;
            case 3:
                stateKind = sign == 1 ? (byte) 3 : 0;
                stateValue = computeFirstStateValue(sign);
                break;
            case 4:
                stateKind = sign == 1 ? (byte) 4 : 0;
                stateValue = computeFirstStateValue(sign);
                break;
            case 5:
                stateKind = sign == 1 ? (byte) 5 : 0;
                stateValue = computeFirstStateValue(sign);
                break;
            case 6:
                stateKind = sign == 1 ? (byte) 6 : 0;
                stateValue = computeSecondStateValue(sign);
                break;
            case 7:
                stateKind = sign == 1 ? (byte) 7 : 0;
                applyMovementEffect(sign);
                break;
        }
        return false;
    }

    
    /**
     * Stored for states 1 to 5: a fixed constant while applied, 0 on reversal.
     */
    public int computeFirstStateValue(int sign) {
        return sign > 0 ? 31 : 0;
    }

    /**
     * Same pattern for state 6.
     */
    public int computeSecondStateValue(int sign) {
        return sign > 0 ? 4 : 0;
    }

    /**
     * Only type 1 is handled: applying removes the flagged entries and reversing removes the
     * unflagged ones.
     */
    public boolean applyToggleEffect(byte index, Animation effect, int sign) {
        switch (index) {
            case 1:
                if (sign > 0) {
                    removeFlaggedEffects();
                } else {
                    removeUnflaggedEffects();
                }
                break;
            
        }
        return false;
    }

    /**
     * Copies the role's bases and rates, derives maxHp and maxMp with the (rate + 100) / 100
     * formula and starts both current values full. Role hp 300 with strength 20 gives maxHp and
     * currentHp of 360.
     */
    public void loadRoleInfo(RoleInfo role) {
        baseMinStrength = role.hp;
        hpRate = role.strength;
        baseMinDex = role.mp;
        mpRate = role.agility;
        maxHp = baseMinStrength * (hpRate + 100) / 100;
        maxMp = baseMinDex * (mpRate + 100) / 100;
        currentHp = maxHp;
        currentMp = maxMp;
        
    }
    
    /**
     * Reads every field in a fixed order of ints, shorts and bytes, so the sender must write the
     * same sequence; adding or reordering a read shifts every later field. Effect lists are reset
     * first without reversal. online is true only for byte 1. Max and current HP and MP, energy
     * and state are not read here.
     */
    public void loadFromReader(Packet packet) {
        resetEffectLists();
        setStrengthBase(packet.readInt());
        setDexterityBase(packet.readInt());
        setVitalityBase(packet.readInt());
        setStrengthRate(packet.readShort());
        setDexterityRate(packet.readShort());
        rank = packet.readByte();
        online = packet.readByte() == 1;
        setFirstRangeMin(packet.readInt());
        setFirstRangeMax(packet.readInt());
        setSecondRangeMin(packet.readInt());
        setSecondRangeMax(packet.readInt());
        brc = packet.readByte();
        skillLevel = packet.readInt();
        ranking = packet.readInt();
        armor = packet.readShort();
        gold = packet.readInt();
        fireResist = packet.readShort();
        iceResist = packet.readInt();
        hitRate = packet.readShort();
        thunderResist = packet.readInt();
        dodgeRate = packet.readShort();
        magicAttack = packet.readShort();
        darkResist = packet.readInt();
        magicDefense = packet.readShort();
        holyResist = packet.readInt();
        

        physicalAttack = packet.readShort();
        agility = packet.readShort();
        physicalDefense = packet.readShort();
        fatigue = packet.readByte();
        intelligence = packet.readInt();
        dexterity = packet.readShort();
        vitality = packet.readInt();
        luck = packet.readShort();
        wisdom = packet.readShort();
        charisma = packet.readShort();
        spirit = packet.readInt();
        speed = packet.readShort();
        evasion = packet.readInt();
        accuracy = packet.readShort();
        hpEffect.first = packet.readShort();
        hpEffect.second = packet.readShort();
        mpEffect.first = packet.readShort();
        mpEffect.second = packet.readShort();
        spEffect.first = packet.readShort();
        spEffect.second = packet.readShort();

        // Each slot is read as min, then max.
        setSlot0Range(packet.readShort(), packet.readShort());
        setSlot1Range(packet.readShort(), packet.readShort());
        setSlot2Range(packet.readShort(), packet.readShort());
        setSlot3Range(packet.readShort(), packet.readShort());
        setSlot4Range(packet.readShort(), packet.readShort());
        setSlot5Range(packet.readShort(), packet.readShort());
        setSlot6Range(packet.readShort(), packet.readShort());
        zhuiJia_gongJi = packet.readShort();
        zhuiJia_baoJi = packet.readShort();
        zhuXing = packet.readByte();
        qingGong = packet.readByte();
        wuxing = packet.readByte();
    }

    public void setSlot0Range(short min, short max) {
        slotRanges[0][0] = min;
        slotRanges[0][1] = max;
    }
    
    public void setSlot1Range(short min, short max) {
        slotRanges[1][0] = min;
        slotRanges[1][1] = max;
    }
    
    public void setSlot2Range(short min, short max) {
        slotRanges[2][0] = min;
        slotRanges[2][1] = max;
    }
    
    public void setSlot3Range(short min, short max) {
        slotRanges[3][0] = min;
        slotRanges[3][1] = max;
    }
    
    public void setSlot4Range(short min, short max) {
        slotRanges[4][0] = min;
        slotRanges[4][1] = max;
    }
    
    public void setSlot5Range(short min, short max) {
        slotRanges[5][0] = min;
        slotRanges[5][1] = max;
    }
    
    public void setSlot6Range(short min, short max) {
        slotRanges[6][0] = min;
        slotRanges[6][1] = max;
    }
    
    /**
     * These fill the two rows of ranges that rollRandomRange sums.
     */
    public void setFirstRangeMin(int value) {
        ranges[0][0] = value;
    }
    
    public void setFirstRangeMax(int value) {
        ranges[0][1] = value;
    }
    
    public void setSecondRangeMin(int value) {
        ranges[1][0] = value;
    }
    
    public void setSecondRangeMax(int value) {
        ranges[1][1] = value;
    }
    
    /**
     * Subtracts and then clamps, so a reduction larger than currentHp leaves 0, and a negative
     * amount acts as an increase still capped at maxHp.
     */
    public void reduceCurrentHp(int amount) {
        currentHp -= amount;
        checkBaseAttributes();
    }

    
    public void reduceCurrentMp(int amount) {
        currentMp -= amount;
        checkCurrentAttributes();
    }
    
    /**
     * Adds and then clamps; createHpChange and applyLevelEffect both route HP gains through here.
     */
    public void increaseCurrentHp(int amount) {
        currentHp += amount;
        checkBaseAttributes();
    }
    
    public void increaseCurrentMp(int amount) {
        currentMp += amount;
        checkCurrentAttributes();
    }
}
