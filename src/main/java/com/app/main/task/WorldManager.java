/*
 * Per-tick upkeep of the hero, the pet and the on-screen entities, run through PlayTimer, with
 * which the single instance registers when it is created. update runs, in order: five-second HP
 * and MP regeneration, moving queued actors into SpriteManager once they are ready, clearing
 * expired potion cooldowns, expiring and ticking timed effects, reporting stale static units,
 * automatic potion use, and a garbage collection at most once a minute. Most of the state lives on
 * Hero, PetScene and SpriteManager; this class owns only the queue of loading actors and two flags
 * that gate effect processing.
 */
package com.app.main.task;

import com.app.battle.scene.BattleStage;
import com.app.battle.scene.SpriteManager;
import com.app.camp.ui.MapView;
import com.app.f.map.SceneInfo;
import com.app.font.ObjectList;
import com.app.game.stats.Animation;
import com.app.game.stats.Descriptor;
import com.app.game.ui.GameScreen;
import com.app.main.GameLoopThread;
import com.app.net.MainHandler;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;
import com.app.player.stats.PlayerStats;

public class WorldManager extends GameTask {
    private static WorldManager instance;
    /**
     * Holds actors queued by addActor that are still waiting to become ready.
     */
    private ObjectList actors = new ObjectList();
    /**
     * In updateEffects, playerEnabled gates the hero's effects and enemyEnabled gates the pet's;
     * neither flag affects other entities.
     */
    public boolean playerEnabled = true;
    public boolean enemyEnabled = true;

    private void resetSlotCooldown(int slot, byte mode, long currentTime) {
        Hero hero = Hero.getInstance();
        // Cooldowns are in seconds and use times in milliseconds: with cooldown 30 and a use at
        // time t, the slot clears once now passes t + 30000. A use time of 0 marks a slot with
        // nothing pending.
        if (hero.potionUseTimes[slot] != 0L && currentTime - hero.potionUseTimes[slot] > hero.potionCooldowns[slot] * 1000) {
            hero.potionCooldowns[slot] = 0;
            hero.potionUseTimes[slot] = 0L;
            hero.clearBit(mode);
        }
    }

    private void resetOtherSlotCooldown(int slot, byte mode, long currentTime) {
        // Applies the same rule to the pet's lastTicks and cooldowns, and does nothing when there
        // is no pet scene.
        if (PetScene.getInstance() != null) {
            PetScene pet = PetScene.getInstance();
            if (pet.lastTicks[slot] != 0L && currentTime - pet.lastTicks[slot] > pet.cooldowns[slot] * 1000) {
                pet.cooldowns[slot] = 0;
                pet.lastTicks[slot] = 0L;
                pet.clearBit(mode);
            }
        }
    }

    private void applyStatChange(BattleStage battle, Descriptor skill) {
        // Mode 6 changes MP and any other mode changes HP. A positive count is subtracted, and a
        // zero or negative count is added as -count, so a count of -20 adds 20.
        if (skill.mode == 6) {
            if (skill.count > 0) {
                battle.getBattleUnit().reduceCurrentMp(skill.count);
            } else {
                battle.getBattleUnit().increaseCurrentMp(-skill.count);
            }
        } else if (skill.count > 0) {
            battle.getBattleUnit().reduceCurrentHp(skill.count);
        } else {
            battle.getBattleUnit().increaseCurrentHp(-skill.count);
        }
    }

    // Applies a periodic stat change for each elapsed interval; returns true once the effect has run out.
    private boolean tickEffect(Animation animation, BattleStage battle, long currentTime) {
        byte targetMode = -1;
        // Only these kinds produce a stat change; any other kind leaves targetMode at -1 and the
        // method returns false. Kinds 4098 and 4100 map to mode 6, so they change MP, while the
        // rest change HP.
        switch (animation.kind) {
            case 259:
                targetMode = 2;
                break;
            case 526:
                targetMode = 4;
                break;
            case 4097:
            case 4099:
                targetMode = 5;
                break;
            case 4098:
            case 4100:
                targetMode = 6;
        }

        if (targetMode != -1) {
            Descriptor skill = new Descriptor();
            skill.mode = targetMode;
            // scale counts the whole seconds already handled. With scale 1 and amount 3, changes
            // apply after 1 s, 2 s and 3 s. After 4 s, scale becomes 5, exceeds 4, and the method
            // returns true without applying a change.
            if (currentTime - animation.startTime > animation.scale * 1000) {
            	animation.scale++;
                if (animation.scale > animation.amount+1) {
                    return true;
                }

                skill.kind = 1;
                skill.count = animation.value;
                skill.enabled = animation.enabled;
                applyStatChange(battle, skill);
                // Defeat is checked right after the change, before the change is queued on the
                // unit.
                battle.checkDefeat();
                battle.getBattleUnit().addPendingChange(skill);
            }
        }

        return false;
    }

    public static WorldManager getInstance() {
        if (instance == null) {
            instance = new WorldManager();
            PlayTimer.getInstance().register(instance);
        }
        return instance;
    }

    public static void releaseInstance() {
        // A later getInstance call builds a fresh instance and registers it.
        instance = null;
    }

    private void removeDeadActors() {
        int i = 0;

        // Only actors that become ready during this call move to SpriteManager's entity list and
        // leave the queue; actors still loading wait for the next tick.
        for (GameScreen actor; i < actors.size(); ++i) {
            actor = (GameScreen)actors.get(i);
            if (!actor.isReady()) {
                actor.initIfReady();
                if (actor.isReady()) {
                    SpriteManager.getInstance().getEntities().add(actor);
                    SpriteManager.getInstance().updateDisplay(actor, true);
                    actors.removeAt(i);
                    // The index steps back after the removal, so slot i is read again.
                    --i;
                }
            }
        }
    }

    private void collectGarbage() {
        // Shares GameLoopThread.startTime: 60001 ms after it, the collection runs and the
        // one-minute window starts again.
        if (System.currentTimeMillis() - GameLoopThread.startTime > 60000L) {
            System.gc();
            GameLoopThread.startTime = System.currentTimeMillis();
        }
    }

    private void releaseStaleUnits() {
        // Units are only checked while the hero is idle.
        if (Hero.getInstance().isIdle()) {
            ObjectList staticList = SpriteManager.getInstance().getStatics();
            long now = System.currentTimeMillis();

            for (int t = 0; t < staticList.size(); ++t) {
                SceneInfo unit = (SceneInfo)staticList.get(t);
                // A unit counts as stale once it is older than mapInfo.seed milliseconds; null
                // entries are skipped.
                if (unit != null && now - unit.spawnTime > MapView.getInstance().mapInfo.seed) {
                    // Coordinates are sent shifted right by 4 and cast to byte; for example, x 100
                    // becomes 6.
                    MainHandler.getInstance().sendUpgrade((byte)(unit.x >> 4), (byte)(unit.y >> 4));
                    unit.setActive(true);
                    Hero.getInstance().clearPickTarget();
                }
            }
        }
    }

    private void updateCooldowns() {
        long now = System.currentTimeMillis();
        // For both hero and pet, slot 0 pairs with bit 18 and slot 1 with bit 19, and one
        // timestamp serves all four checks.
        resetSlotCooldown(0, (byte) 18, now);
        resetSlotCooldown(1, (byte) 19, now);
        resetOtherSlotCooldown(0, (byte) 18, now);
        resetOtherSlotCooldown(1, (byte) 19, now);
    }

    private void updateEffects() {
        long now = System.currentTimeMillis();
        if (playerEnabled) {
            ObjectList passive = Hero.getInstance().role.passiveEffects;
            for (int i = 0; i < passive.size(); ++i) {
                Animation anim = (Animation)passive.get(i);
                // Passive effects are removed by animId and active ones by kind, once they are
                // older than amount seconds.
                if (now - anim.startTime > anim.amount * 1000) {
                    Hero.getInstance().role.removePassiveEffect(anim.animId);
                    --i;
                }
            }

            ObjectList active = Hero.getInstance().role.activeEffects;
            for (int i = 0; i < active.size(); ++i) {
                Animation anim = (Animation)active.get(i);
                // Expiry is checked before ticking, so an effect removed on this call gets no tick
                // on it.
                if (now - anim.startTime > anim.amount * 1000) {
                    Hero.getInstance().role.removeActiveEffect(anim.kind);
                    --i;
                    continue;
                }

                if (tickEffect(anim, Hero.getInstance(), now)) {
                }
            }
        }

        // The pet is processed only when it exists and reports isLoaded.
        if (enemyEnabled && PetScene.getInstance() != null && PetScene.getInstance().isLoaded()) {
            ObjectList passive = PetScene.getInstance().stats.passiveEffects;
            for (int i = 0; i < passive.size(); ++i) {
                Animation anim = (Animation)passive.get(i);
                if (now - anim.startTime > anim.amount * 1000) {
                    PetScene.getInstance().stats.removePassiveEffect(anim.animId);
                    --i;
                }
            }

            ObjectList active = PetScene.getInstance().stats.activeEffects;
            for (int i = 0; i < active.size(); ++i) {
                Animation anim = (Animation)active.get(i);
                if (now - anim.startTime > anim.amount * 1000) {
                    PetScene.getInstance().stats.removeActiveEffect(anim.kind);
                    --i;
                    continue;
                }

                if (tickEffect(anim, PetScene.getInstance(), now)) {
                }
            }
        }

        ObjectList entities = SpriteManager.getInstance().getEntities();
        for (int e = 0; e < entities.size(); ++e) {
            GameScreen entity = (GameScreen)entities.get(e);
            // Entities that are out of view or not ready keep their effects unchanged until both
            // conditions hold.
            if (entity.isInView() && entity.isReady()) {
                ObjectList effects;
                Animation anim;
                effects = entity.getBattleUnit().activeEffects;
                for (int i = 0; i < effects.size(); ++i) {
                    anim = (Animation)effects.get(i);
                    if (now - anim.startTime > anim.amount * 1000) {
                        entity.getBattleUnit().removeActiveEffect(anim.kind);
                        // Once an active effect ends, setEnded(false) is called unless the unit is
                        // still in a special state.
                        if (!entity.getBattleUnit().isInSpecialState()) {
                            entity.setEnded(false);
                        }
                        --i;
                        continue;
                    }

                    if (tickEffect(anim, entity, now)) {
                    }
                }

                effects = entity.getBattleUnit().passiveEffects;
                for (int i = 0; i < effects.size(); ++i) {
                    anim = (Animation)effects.get(i);
                    // Here a passive effect already expires at exactly amount seconds.
                    if (now - anim.startTime >= anim.amount * 1000) {
                        entity.getBattleUnit().removePassiveEffect(anim.animId);
                        --i;
                    }
                }
            }
        }
    }

    @Override
    public void update() {
        updateTimers();
        removeDeadActors();
        updateCooldowns();
        updateEffects();
        releaseStaleUnits();
        // Potion use runs after this update has already cleared expired cooldowns.
        Hero.getInstance().usePotions();
        if (PetScene.getInstance() != null) {
            PetScene.getInstance().autoUse();
        }
        collectGarbage();
    }

    public void addActor(GameScreen actor) {
        // There is no duplicate check, so adding the same actor twice queues it twice.
        actors.add(actor);
    }
    public void updateTimers() {
        Hero hero = Hero.getInstance();
        PlayerStats stats = hero.getBattleUnit();
        long now = System.currentTimeMillis();
        // Every 5 s, zhuiJia_gongJi is added to HP and zhuiJia_baoJi to MP, and the window then
        // restarts from now.
        if (now - hero.startTime > 5000L) {
            stats.increaseCurrentHp(stats.zhuiJia_gongJi);;
            stats.increaseCurrentMp(stats.zhuiJia_baoJi);;
            hero.startTime = now;
        }

        // The pet keeps its own startTime, so its five-second window runs separately from the
        // hero's.
        PetScene pet = PetScene.getInstance();
        if (pet != null && pet.isLoaded()) {
            stats = pet.getBattleUnit();
            if (now - pet.startTime > 5000L) {
                stats.increaseCurrentHp(stats.zhuiJia_gongJi);;
                stats.increaseCurrentMp(stats.zhuiJia_baoJi);;
                pet.startTime = now;
            }
        }

    }
}
