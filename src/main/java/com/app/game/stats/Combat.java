/*
 * Resolves battle actions between two BattleStage units: plain attacks, skills by category, and
 * items. A hit first goes through computeHit, which picks a hit kind from random rolls.
 * applyAttack then turns the attacker's stats and a per-action Tally into damage via calcDamage,
 * lowers the target's HP and runs chance-based follow-ups. Skill entries become Animation effects
 * kept on PlayerStats in two lists: active ones found by kind and passive markers found by animId,
 * with an existing entry refreshed in place rather than added again. Rates are compared with
 * UiHelper.randomBelow(10000), and scale factors are divided by 10000.
 */
package com.app.game.stats;

import com.app.font.UiHelper;
import com.app.battle.scene.BattleStage;
import com.app.player.stats.PlayerStats;
import com.app.battle.skill.BuffTable;
import com.app.battle.skill.Skill;
import com.app.battle.skill.SkillInfo;
import com.app.battle.skill.SkillStats;
import com.app.game.ui.GameScreen;
import com.app.f.item.ItemInfo2;
import com.app.f.item.ValueTable;

import java.util.Enumeration;
import java.util.Hashtable;

public class Combat {
    /**
     * Returns 1 for a normal hit, and always 1 against a target in its special state. It returns 2
     * when impactType is 1 and the roll is at or below the target's hitRate minus the attacker's
     * magicDefense. It returns 3 when motionType is 1 and the roll is at or below that threshold
     * plus dodgeRate, checked second. Example with 1000, 200 and 500: roll 700 gives 2, roll 1200
     * gives 3, roll 2000 gives 1.
     */
    private static byte pickAttackKind(PlayerStats attacker, PlayerStats dummy, SkillInfo skillInfo) {
        byte result = 1;
        if (!dummy.isInSpecialState()) {
            int roll = UiHelper.randomBelow(10000);
            short dodgeChance = dummy.hitRate;
            short evadeBonus = dummy.dodgeRate;
            short oppMagicDef = attacker.magicDefense;

            if (skillInfo.impactType == 1 && roll <= dodgeChance - oppMagicDef) {
                result = 2;
            } else if (skillInfo.motionType == 1 && roll <= dodgeChance + evadeBonus - oppMagicDef) {
                result = 3;
            }
        }

        return result;
    }

    /**
     * Maps a power code to an element: 4353 to 4359 give 1 to 7, 526 gives 8, 259 gives 9, and
     * anything else gives 0. Elements 8 and 9 match the animIds of the effects built in
     * applyStatusOverTime and applyDebuffDamage.
     */
    private static byte skillElement(SkillStats skill) {
        byte element;
        switch(skill.getPower()) {
            case 259:
                element = 9;
                break;
            case 526:
                element = 8;
                break;
            case 4353:
                element = 1;
                break;
            case 4354:
                element = 2;
                break;
            case 4355:
                element = 3;
                break;
            case 4356:
                element = 4;
                break;
            case 4357:
                element = 5;
                break;
            case 4358:
                element = 6;
                break;
            case 4359:
                element = 7;
                break;
            default:
                element = 0;
        }

        return element;
    }

    /**
     * Raises base by percent with integer math, multiplying before dividing: base 200 with percent
     * 50 gives 300, and percent -100 gives 0.
     */
    public static int scaleByPercent(int base, short percent) {
        int result = (percent + 100) * base / 100;
        return result;
    }

    /**
     * Type 0 uses defender.luck - attacker.speed as the defence factor and, for hit kind 3, first
     * takes defender.magicAttack off the base. Type 1 uses charisma - accuracy. Any other type,
     * such as 2, keeps the factor at 0.
     */
    private static int calcDamage(PlayerStats attacker, PlayerStats defender, int baseDamage, byte damageType, byte hitKind) {
        int defFactor = 0;
        switch(damageType) {
            case 0:
                defFactor = defender.luck - attacker.speed;
                if (hitKind == 3) {
                    baseDamage -= defender.magicAttack;
                }
                break;
            case 1:
                defFactor = defender.charisma - attacker.accuracy;
                break;
        }

        // Integer math runs left to right, truncating after each factor. Base 500, factor 2000,
        // armor 1000 and dexterity 500 give 400, then 440, then 418. Any result below 1, even from
        // a negative base, becomes 1.
        float finalDmg = (float)((10000 - defFactor) * baseDamage / 10000 * (10000 + attacker.armor) / 10000 * (10000 - defender.dexterity) / 10000);
        if (finalDmg < 1.0F) {
            finalDmg = 1.0F;
        }

        return (int)finalDmg;
    }

    /**
     * Turns one level-table entry into an active effect of kind getPower. Turns come from
     * getDamage / 1000 when getCooldown is 1, else from the skill's level value for 5377. A
     * non-zero castTime overrides both.
     */
    private static Animation buildEffect(PlayerStats ownerU, PlayerStats ownerT, SkillInfo sk, SkillStats timing, Tally ctx) {
        Animation effect = new Animation();
        effect.kind = timing.getPower();
        short duration = 0;
        if (timing.getCooldown() == 1) {
            duration = (short) (timing.getDamage() / 1000);
        }

        if (duration == 0) {
            duration = (short) (sk.getLevelValue((short) 5377) / 1000);
        }

        if (sk.castTime != 0) {
            duration = (short) (sk.castTime / 1000);
        }

        // Elements 8 and 9 get fixed counts of 5 and 4 with getDelay split across them, and return
        // before the rating step; delay 300 with element 8 gives 60 per turn. Elements 1 to 7 take
        // their turns from getDelay / 1000 instead.
        byte dmg = skillElement(timing);
        if (dmg > 0) {
            if (dmg == 8) {
                effect.amount = 5;
                effect.value = timing.getDelay() / effect.amount;
                return effect;
            }

            if (dmg == 9) {
                effect.amount = 4;
                effect.value = timing.getDelay() / effect.amount;
                return effect;
            }

            duration = (short) (timing.getDelay() / 1000);
        }

        effect.amount = duration;
        effect.value = timing.getDelay();
        // Kinds 4097 to 4100 go to the target's applyRatedEffect with their low byte, 1 to 4; 4098
        // gives 2.
        switch(effect.kind) {
            case 4097:
            case 4098:
            case 4099:
            case 4100:
                ownerT.applyRatedEffect((byte)(effect.kind & 255), effect, 1, sk, ctx, ownerU);
        }

        return effect;
    }

    /**
     * Builds the passive marker that goes with an effect, lasting the given turns. A non-zero
     * element from skillStats becomes the animId and marks the marker active. Otherwise a non-zero
     * skill rank is used, together with hasExtra and hitCount. The text always comes from the
     * rank's name.
     */
    private static Animation buildStatusEffect(SkillInfo skillInfo, SkillStats skillStats, short turns) {
        Animation result = new Animation();
        result.amount = turns;
        byte element = 0;
        if (skillStats != null) {
            element = skillElement(skillStats);
        }

        if (element != 0) {
            result.animId = element;
            result.active = true;
        } else if (skillInfo.rank != 0) {
            result.animId = skillInfo.rank;
            result.active = skillInfo.hasExtra;
            result.level = skillInfo.hitCount;
        }

        result.text = BuffTable.getInstance().getName(skillInfo.rank);
        return result;
    }

    /**
     * Damage type is 0 only when the source's brc and ctx.phase are both 0, else 1. Each type sums
     * the ranking term, the base stat at that index scaled by its ratio, and the Tally value and
     * level at that index before calling calcDamage. Example: ranking 100 with ctx.base 20 gives
     * 120, stat 50 with ratio 10 adds 55, and a slot value of 5 brings the base to 180.
     */
    private static Descriptor applyAttack(BattleStage sourceU, BattleStage targetT, SkillInfo sk, Descriptor descriptor, Tally ctx) {
        int temp = 0;
        PlayerStats sourcePS = sourceU.getBattleUnit();
        PlayerStats targetPS = targetT.getBattleUnit();
        byte dmg = descriptor.kind;
        int dmgType = sourcePS.brc == 0 && ctx.phase == 0 ? 0 : 1;
        int mod;
        if (dmgType == 0) {
            mod = calcDamage(
                    sourcePS, targetPS,
                    (
                            sourcePS.ranking * (ctx.base + 100) / 100
                            + sourcePS.getBaseStatByIndex(0) * (sourcePS.getRatioByIndex(0) + 100) / 100
                            + ctx.getValue(0)
                            + ctx.getLevel(0)
                    ), (byte)0, dmg);
            // Pierce damage from ctx.values[1] is added on top, for type 0 only.
            Descriptor pen = buildDirectDamage(sourcePS, targetPS, ctx);
            if (pen != null) {
                mod += pen.count;
                descriptor.mode = 3;
            }
        } else {
            mod = calcDamage(
                    sourcePS, targetPS,
                    (
                            (sourcePS.brc == 1 || ctx.base != 0 ? sourcePS.ranking * (ctx.base + 100) / 100 : temp)
                            + sourcePS.getBaseStatByIndex(1) * (sourcePS.getRatioByIndex(1) + 100) / 100
                            + ctx.getValue(1)
                            + ctx.getLevel(1)
                    ), (byte)1, dmg);
            descriptor.mode = 1;
        }

        // A successful rollHit flags the descriptor, cancels the target's action and scales damage
        // by agility plus ctx.bonus percent.
        if (sk.soundType == 1) {
            if (rollHit(sourcePS, ctx)) {
                descriptor.enabled = true;
                targetT.cancel();
                mod = scaleByPercent(mod, (short)(sourcePS.agility + ctx.bonus));
            }
        }

        descriptor.count = mod;
        // mode ends up as the damage type, replacing any value set above.
        descriptor.mode = (byte)dmgType;
        // A GameScreen target whose getDir is 4 takes no damage and yields null, so no change is
        // recorded and no follow-up runs.
        if (targetT instanceof GameScreen) {
            if (((GameScreen)targetT).getDir() == 4) {
                descriptor = null;
                return descriptor;
            }

            targetPS.reduceCurrentHp(descriptor.count);
        } else {
            targetPS.reduceCurrentHp(descriptor.count);
        }

        // Only type 0 reflects damage back, and the source is checked for defeat after
        // applyCounterDamage may have lowered its HP.
        if (dmgType == 0) {
            applyCounterDamage(sourcePS, targetPS, mod);
            sourceU.checkDefeat();
        }

        // Each follow-up rolls independently: a 526 effect, a 259 effect, an HP gain and an MP
        // gain on the source.
        applyStatusOverTime(sourcePS, targetPS, ctx);
        applyDebuffDamage(sourcePS, targetPS, ctx);
        applyBonusGain(sourcePS, ctx);
        applyManaRegen(sourcePS, ctx);
        return descriptor;
    }

    /**
     * For effectType 1 the hit first needs rollCounter to succeed, else the kind is 0; after that,
     * pickAttackKind chooses between 1, 2 and 3.
     */
    private static Descriptor computeHit(PlayerStats attacker, PlayerStats target, SkillInfo skillInfo, Tally params) {
        Descriptor result = new Descriptor();
        if (skillInfo.effectType == 1 && !rollCounter(attacker, target)) {
            result.kind = 0;
        } else {
            result.kind = pickAttackKind(attacker, target, skillInfo);
        }

        return result;
    }

    /**
     * Builds a SkillInfo with id 999 and all four type flags set to 1, so plain attacks go through
     * rollCounter, both evasion checks and rollHit. Phase follows the attacker's brc, so only a
     * brc of 0 deals type 0 damage.
     */
    public static void attack(BattleStage source, BattleStage target) {
        if (!(target instanceof GameScreen) || ((GameScreen)target).getDir() != 4) {
            target.setTarget(source);
            SkillInfo skillInfo = new SkillInfo();
            skillInfo.id = 999;
            skillInfo.effectType = 1;
            skillInfo.impactType = 1;
            skillInfo.motionType = 1;
            skillInfo.soundType = 1;
            Tally params = new Tally();

            if (source.getBattleUnit().brc == 0) {
                params.phase = 0;
            } else {
                params.phase = 1;
            }

            Descriptor descriptor = computeHit(source.getBattleUnit(), target.getBattleUnit(), skillInfo, params);
            // kinds 0 and 2 deal no damage
            if(descriptor.kind != 0 && descriptor.kind != 2) {
                descriptor = applyAttack(source, target, skillInfo, descriptor, params);
                if(descriptor != null) {
                    target.getBattleUnit().addChange(descriptor);
                }
            } else {
                target.getBattleUnit().addChange(descriptor);
            }
        }
    }

    /**
     * Dispatches on skill.data3.category; other categories apply nothing. A target left in its
     * special state is then marked ended.
     */
    public static void applySkill(BattleStage source, BattleStage target, Skill skill, boolean canApplyFX) {
        if (!(target instanceof GameScreen) || ((GameScreen)target).getDir() != 4) {
            switch(skill.data3.category) {
                case 1:
                    skillAttack(source, target, skill.data3);
                    break;
                case 2:
                    attackAll(source, target, skill.data3);
                    break;
                case 3:
                    attackWithHashtable(source, target, skill.data3);
                    break;
            }

            if (target.getBattleUnit().isInSpecialState()) {
                target.setEnded(true);
            }
        }
    }

    /**
     * recharge, element and slots fill the Tally that the later damage step reads. A kind 0 or 2
     * result is recorded and ends the skill before any effect applies.
     */
    private static void skillAttack(BattleStage source, BattleStage target, SkillInfo skillInfo) {
        PlayerStats sourcePS = source.getBattleUnit();
        PlayerStats targetPS = target.getBattleUnit();
        target.setTarget(source);
        Tally ctx = new Tally();
        if (skillInfo.recharge != 0) {
            ctx.base = skillInfo.recharge;
        }

        ctx.phase = skillInfo.element;
        ctx.values = skillInfo.slots;
        Descriptor dmgInfo = computeHit(sourcePS, targetPS, skillInfo, ctx);
        if (dmgInfo.kind == 0 || dmgInfo.kind == 2) {
            targetPS.addChange(dmgInfo);
            return;
        }

        // Every entry except type 7 that passes meetsCondition is applied. Entries with cooldown 2
        // also need a second roll at or under getDamage. Type 3 entries land on the source itself.
        // Hashtable order is not fixed, so entries apply in no set order.
        Hashtable skillHash = skillInfo.getLevelTable();
        if (skillHash != null) {
            ctx.applyEffects(sourcePS, targetPS, skillHash);
            Enumeration ent = skillHash.keys();

            while(ent.hasMoreElements()) {
                Short skillIdObj = (Short)ent.nextElement();
                SkillStats skillStat = (SkillStats)skillHash.get(skillIdObj);
                if (skillStat.getType() != 7 && meetsCondition(sourcePS, targetPS, skillStat)) {
                    if (skillStat.getCooldown() == 2) {
                        int chanceInt = skillStat.getDamage();
                        int rollInt = UiHelper.randomBelow(10000);
                        if (rollInt > chanceInt) {
                            continue;
                        }
                    }
                    
                    PlayerStats targetTemp;
                    if (skillStat.getType() == 3) {
                        targetTemp = sourcePS;
                    } else {
                        targetTemp = targetPS;
                    }

                    Animation animTemp = buildEffect(sourcePS, targetTemp, skillInfo, skillStat, ctx);
                    mergeEffect(sourcePS, targetTemp, animTemp, ctx, true);
                    // Effects lasting at least one turn are stored or refreshed on the unit, along
                    // with a passive marker keyed by animId.
                    if (animTemp.amount > 0) {
                        Animation stored = targetTemp.findActiveEffect(animTemp.kind);
                        if (stored != null) {
                            stored.amount = animTemp.amount;
                            stored.value = animTemp.value;
                        } else {
                            targetTemp.addActiveEffect(animTemp);
                        }

                        Animation stuffTemp = buildStatusEffect(skillInfo, skillStat, animTemp.amount);
                        stored = targetTemp.findPassiveEffect(stuffTemp.animId);
                        if (stored != null) {
                            stored.amount = stuffTemp.amount;
                        } else {
                            targetTemp.addPassiveEffect(stuffTemp);
                        }
                    }
                }
            }
        }

        // Damage comes after all effects and uses the same ctx.
        dmgInfo = applyAttack(source, target, skillInfo, dmgInfo, ctx);
        if (dmgInfo != null) {
            targetPS.addChange(dmgInfo);
        }

    }

    /**
     * Reflects part of positive damage onto the attacker, reduced by the attacker's own charisma
     * and dexterity. reflectRate 2000 and damage 500 give 100, and dexterity 1000 cuts that to 90.
     * A result truncated to 0 records nothing.
     */
    private static void applyCounterDamage(PlayerStats attacker, PlayerStats defender, int damage) {
        if (damage > 0) {
            short reflect = attacker.reflectRate;
            short cha = attacker.charisma;
            if (reflect > 0) {
                int cd = reflect * damage / 10000 * (10000 - cha) / 10000 * (10000 - attacker.dexterity) / 10000;
                if (cd > 0) {
                    attacker.reduceCurrentHp(cd);
                    Descriptor descriptor = new Descriptor();
                    descriptor.count = cd;
                    descriptor.mode = 1;
                    descriptor.kind = 1;
                    attacker.addChange(descriptor);
                }
            }
        }
    }


    /**
     * Refreshes the amount and value of an active effect of the same kind, keeping its priority;
     * only a new kind goes through applyEffect.
     */
    private static void mergeEffect(PlayerStats ownerU, PlayerStats ownerT, Animation animation, Tally ctx, boolean flag) {
        Animation old = ownerT.findActiveEffect(animation.kind);
        if (old != null) {
            old.amount = animation.amount;
            old.value = animation.value;
        } else {
            ownerT.applyEffect(ownerU, animation, flag, ctx);
        }
    }

    /**
     * The chance is the attacker's spEffect.first plus tally.pairA.first. The summed seconds are
     * split over 5 turns, so 300 + 200 gives 100 per turn. An existing 526 effect is refreshed and
     * its priority reset to 8.
     */
    private static void applyStatusOverTime(PlayerStats attacker, PlayerStats defender, Tally tally) {
        if (UiHelper.randomBelow(10000) < attacker.spEffect.first + tally.pairA.first) {
            int flow = (attacker.spEffect.second + tally.pairA.second) / 5;
            Animation effect = new Animation();
            effect.kind = 526;
            effect.text = "\u6d41\u8840";
            effect.value = flow;
            effect.amount = 5;
            effect.active = true;
            effect.persistent = true;
            effect.animId = 8;
            Animation old = defender.findActiveEffect(effect.kind);
            if (old != null) {
                old.value = effect.value;
                old.amount = effect.amount;
                old.priority = 8;
            } else {
                defender.addActiveEffect(effect);
            }

            // Any passive marker with animId 8 is removed before the new effect object is added.
            // The passive list therefore gets this object even when the active list kept the old
            // one.
            if (defender.findPassiveEffect(effect.animId) != null) {
                defender.removePassiveEffect(effect.animId);
            }

            defender.addPassiveEffect(effect);
        }
    }

    /**
     * Reads only the first key and value pair of the item's effects: getValues()[0][0] / 1000 is
     * the turn count and [0][1] is the amount. 4097 and 4098 are flat HP and MP, 4099 and 4100 are
     * percentages of maxHp and maxMp, and 4101 sets kind 3 for both by percentage. 5 and 6 become
     * the descriptor modes for HP and MP.
     */
    public static void useItem(PlayerStats target, ItemInfo2 item) {
        ValueTable effects = item.effects;
        int[] effectParas = effects.getValues()[0];
        short effectType = effects.getKeys()[0];
        short effectTurn = (short)(effectParas[0] / 1000);
        int effectValue = effectParas[1];
        int kind = -1;
        switch(effectType) {
            case 4097:
                if (effectTurn == 0) {
                    target.increaseCurrentHp(effectValue);
                    kind = 5;
                } else {
                    kind = 5;
                }
                break;
            case 4098:
                if (effectTurn == 0) {
                    target.increaseCurrentMp(effectValue);
                    kind = 6;
                } else {
                    kind = 6;
                }
                break;
            case 4099:
                // maxHp 500 with value 20 gives 100.
                effectValue = target.maxHp * effectValue / 100;
                if (effectTurn == 0) {
                    target.increaseCurrentHp(effectValue);
                    kind = 5;
                } else {
                    kind = 5;
                }
                break;
            case 4100:
                effectValue = target.maxMp * effectValue / 100;
                if (effectTurn == 0) {
                    target.increaseCurrentMp(effectValue);
                    kind = 6;
                } else {
                    kind = 6;
                }
                break;
            case 4101:
                kind = 3;
        }

        Animation animation;
        // With 0 turns the gain is applied at once and recorded with a negative count; 4101 does
        // this for both HP and MP.
        if (effectTurn == 0) {
            if (kind != 3) {
                Descriptor descriptor = new Descriptor();
                descriptor.kind = 1;
                descriptor.mode = (byte)kind;
                descriptor.count = -effectValue;
                target.addChange(descriptor);
            } else {
                Descriptor descriptor = new Descriptor();
                descriptor.kind = 1;
                descriptor.mode = 5;
                descriptor.count = -target.maxHp * effectValue / 100;
                target.increaseCurrentHp(-descriptor.count);
                target.addChange(descriptor);
                descriptor = new Descriptor();
                descriptor.kind = 1;
                descriptor.mode = 6;
                descriptor.count = -target.maxMp * effectValue / 100;
                target.increaseCurrentMp(-descriptor.count);
                target.addChange(descriptor);
            }
        } else if (kind != 3) {
            animation = new Animation();
            animation.kind = effectType;
            animation.amount = effectTurn;
            animation.value = -effectValue / effectTurn;
            target.addActiveEffect(animation);
        } else {
            animation = new Animation();
            animation.kind = 4097;
            animation.amount = effectTurn;
            animation.value = -(target.maxHp * effectValue / 100) / effectTurn;
            target.addActiveEffect(animation);
            animation = new Animation();
            animation.kind = 4098;
            animation.amount = effectTurn;
            animation.value = -(target.maxMp * effectValue / 100) / effectTurn;
            target.addActiveEffect(animation);
        }
    }

    /**
     * Hits when the roll is at or below physicalAttack plus tally.damage.
     */
    public static boolean rollHit(PlayerStats stats, Tally tally) {
        return UiHelper.randomBelow(10000) <= stats.physicalAttack + tally.damage;
    }

    /**
     * Always fails for a brc of -1; otherwise succeeds when the roll is at or below fireResist.
     */
    private static boolean rollCounter(PlayerStats attacker, PlayerStats defender) {
        return attacker.brc != -1 && UiHelper.randomBelow(10000) <= attacker.fireResist;
    }

    /**
     * A first roll below getCost is needed, else the result is false. Rank 2 or 4 tests the target
     * and rank 3 tests the source; any other rank passes without a test.
     */
    public static boolean meetsCondition(PlayerStats ownerU, PlayerStats ownerT, SkillStats skillStats) {
        if (UiHelper.randomBelow(10000) < skillStats.getCost()) {
            PlayerStats checkingPS = null;
            switch(skillStats.getRank()) {
                case 2:
                case 4:
                    checkingPS = ownerT;
                    break;
                case 3:
                    checkingPS = ownerU;
                    break;
            }

            if (checkingPS == null) {
                return true;
            }

            int playerValue = -1;
            int skillValue = -1;
            // 1281 and 1283 compare hp and mp as a percentage, other values test for an active effect
            switch(skillStats.getRange()) {
                case 1281:
                    playerValue = checkingPS.currentHp * 100 / checkingPS.maxHp;
                    skillValue = skillStats.getDuration();
                    break;
                case 1283:
                    playerValue = checkingPS.currentMp * 100 / checkingPS.maxMp;
                    skillValue = skillStats.getDuration();
                    break;
                default:
                    // playerValue becomes 1 when the unit has an active effect whose kind equals
                    // getRange, else it stays -1. So flags 3 with a duration of 1 means the effect
                    // is present.
                    if (checkingPS.findActiveEffect(skillStats.getRange()) != null) {
                        playerValue = 1;
                    }
                    
                    skillValue = skillStats.getDuration();
            }

            // Flags 1 to 6 compare playerValue with the duration as >, <, ==, >=, <= and !=; any
            // other flag fails. HP 30 of 100 against 50 with flags 2 passes.
            switch(skillStats.getFlags()) {
                case 1:
                    if (playerValue > skillValue) {
                        return true;
                    }

                    return false;
                case 2:
                    if (playerValue < skillValue) {
                        return true;
                    }

                    return false;
                case 3:
                    if (playerValue == skillValue) {
                        return true;
                    }

                    return false;
                case 4:
                    if (playerValue >= skillValue) {
                        return true;
                    }

                    return false;
                case 5:
                    if (playerValue <= skillValue) {
                        return true;
                    }

                    return false;
                case 6:
                    if (playerValue != skillValue) {
                        return true;
                    }

                    return false;
                default:
                    return false;
            }
        }

        return false;
    }

    /**
     * Applies a skill's level-table entries to one unit without dealing damage. targetModes 1 and
     * 3 pick the source, 4 picks the target, and any other mode picks the target after pointing it
     * at the source. Conditions are still checked against the original target, and type 7 entries
     * are not skipped here.
     */
    private static void attackAll(BattleStage sourceU, BattleStage targetT, SkillInfo sk) {
        PlayerStats sourcePS = sourceU.getBattleUnit();
        PlayerStats targetPS = targetT.getBattleUnit();
        Tally ctx = new Tally();
        if (sk.recharge != 0) {
            ctx.base = sk.recharge;
        }

        ctx.phase = sk.element;
        ctx.values = sk.slots;
        PlayerStats affected = null;
        switch(sk.targetMode) {
            case 1:
            case 3:
                affected = sourcePS;
                break;
            case 4:
                affected = targetPS;
                break;
            default:
                targetT.setTarget(sourceU);
                affected = targetPS;
        }

        int duration = sk.getLevelValue((short) 5377) / 1000;
        if (sk.castTime != 0) {
            duration = sk.castTime / 1000;
        }

        Animation effect;
        Enumeration ent = sk.getLevelTable().keys();

        while(ent.hasMoreElements()) {
            Short skillIdObj = (Short)ent.nextElement();
            SkillStats skillStat = (SkillStats)sk.getLevelTable().get(skillIdObj);
            if (meetsCondition(sourcePS, targetPS, skillStat)) {
                if (skillStat.getCooldown() == 2) {
                    int chanceInt = skillStat.getDamage();
                    int rollInt = UiHelper.randomBelow(10000);
                    if (rollInt > chanceInt) {
                        continue;
                    }
                }

                // The 5377 entry only sets the duration above, so it is not applied as an effect.
                if (skillStat.getPower() != 5377) {
                    effect = buildEffect(sourcePS, affected, sk, skillStat, ctx);
                    mergeEffect(sourcePS, affected, effect, ctx, true);
                    if (effect.amount > 0) {
                        Animation stored = affected.findActiveEffect(effect.kind);
                        if (stored != null) {
                            stored.amount = effect.amount;
                            stored.value = effect.value;
                        } else {
                            affected.addActiveEffect(effect);
                        }
                    }
                }
            }
        }

        // One passive marker for the whole skill follows, built from its rank because no entry is
        // passed.
        effect = buildStatusEffect(sk, null, (short)duration);
        Animation stuff = affected.findPassiveEffect(effect.animId);
        if (stuff != null) {
            stuff.amount = effect.amount;
        } else {
            affected.addPassiveEffect(effect);
        }
    }

    /**
     * Heals the source by the summed hpEffect and pairB seconds when the roll is under their
     * summed firsts.
     */
    private static void applyBonusGain(PlayerStats stats, Tally tally) {
        if (UiHelper.randomBelow(10000) < stats.hpEffect.first + tally.pairB.first) {
            stats.increaseCurrentHp(stats.hpEffect.second + tally.pairB.second);
        }
    }

    /**
     * The base is Tally slot 2 plus the attacker's vitality. Type 2 leaves the defence factor at
     * 0, so only armor and dexterity scale it. calcDamage never returns under 1, so attackValue
     * decides the gate: 400 with no armor or dexterity gives 100 a turn over 4 turns.
     */
    private static void applyDebuffDamage(PlayerStats attacker, PlayerStats defender, Tally tally) {
        int attackValue = tally.getValue(2) + tally.getLevel(2) + attacker.getVitalityBase();
        int dmg = calcDamage(attacker, defender, attackValue, (byte)2, (byte)1);
        if (attackValue > 0 && dmg > 0) {
            int poison = dmg / 4;
            Animation effect = new Animation();
            effect.kind = 259;
            effect.text = "\u4e2d\u6bd2";
            effect.value = poison;
            effect.amount = 4;
            effect.active = true;
            effect.persistent = true;
            effect.animId = 9;
            Animation old = defender.findActiveEffect(effect.kind);
            if (old != null) {
                old.amount = effect.amount;
                old.value = effect.value;
                old.priority = 8;
            } else {
                defender.addActiveEffect(effect);
            }

            if (defender.findPassiveEffect(effect.animId) != null) {
                defender.removePassiveEffect(effect.animId);
            }

            defender.addPassiveEffect(effect);
        }

    }

    /**
     * Works like skillAttack's effect loop, but without recharge or slots, without damage, and
     * with effects sent to the unit chosen by targetMode. A failed cooldown-2 roll ends the whole
     * method, so later entries are skipped.
     */
    private static void attackWithHashtable(BattleStage sourceU, BattleStage targetT, SkillInfo sk) {
        PlayerStats sourcePS = sourceU.getBattleUnit();
        PlayerStats targetPS = targetT.getBattleUnit();
        PlayerStats affected = null;
        switch(sk.targetMode) {
            case 1:
            case 3:
                affected = sourcePS;
                break;
            case 4:
                affected = targetPS;
                break;
            default:
                targetT.setTarget(sourceU);
                affected = targetPS;
        }

        Tally ctx = new Tally();
        ctx.phase = sk.element;
        Hashtable skillHash = sk.getLevelTable();
        if (skillHash != null) {
            ctx.applyEffects(sourcePS, affected, skillHash);
            Enumeration ent = skillHash.keys();

            while(ent.hasMoreElements()) {
                Short skillIdObj = (Short)ent.nextElement();
                SkillStats skillStat = (SkillStats)skillHash.get(skillIdObj);
                if (skillStat.getType() != 7 && meetsCondition(sourcePS, targetPS, skillStat)) {
                    if (skillStat.getCooldown() == 2) {
                        int chanceInt = skillStat.getDamage();
                        int rollInt = UiHelper.randomBelow(10000);
                        if (rollInt > chanceInt) {
                            return;
                        }
                    }

                    Animation effect = buildEffect(sourcePS, affected, sk, skillStat, ctx);
                    mergeEffect(sourcePS, affected, effect, ctx, true);
                    if (effect.amount > 0) {
                        Animation stored = affected.findActiveEffect(effect.kind);
                        if (stored != null) {
                            stored.amount = effect.amount;
                            stored.value = effect.value;
                        } else {
                            affected.addActiveEffect(effect);
                        }

                        Animation stuffTemp = buildStatusEffect(sk, skillStat, effect.amount);
                        stored = affected.findPassiveEffect(stuffTemp.animId);
                        if (stored != null) {
                            stored.amount = stuffTemp.amount;
                        } else {
                            affected.addPassiveEffect(stuffTemp);
                        }
                    }
                }
            }
        }

    }

    /**
     * Works like applyBonusGain for MP, using mpEffect and pairC, and returns the amount gained or
     * 0.
     */
    private static int applyManaRegen(PlayerStats stats, Tally tally) {
        if (UiHelper.randomBelow(10000) < stats.mpEffect.first + tally.pairC.first) {
            int manaGain = stats.mpEffect.second + tally.pairC.second;
            stats.increaseCurrentMp(manaGain);
            return manaGain;
        }

        return 0;
    }

    /**
     * Returns null when ctx.values[1] is not positive. Otherwise it returns a kind 1 descriptor
     * whose count is type 1 damage on ctx.values[1] plus the attacker's evasion.
     */
    private static Descriptor buildDirectDamage(PlayerStats ownerU, PlayerStats ownerT, Tally ctx) {
        Descriptor result = null;
        int piercePercent = ctx.values[1];
        if (piercePercent > 0) {
            result = new Descriptor();
            result.count = calcDamage(ownerU, ownerT, piercePercent + ownerU.evasion, (byte)1, (byte)1);
            result.mode = 1;
            result.kind = 1;
        }

        return result;
    }
}
