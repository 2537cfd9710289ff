/*
 * Polls startup loading once per update until four readiness checks all pass: the data tables
 * exist, every entity is ready, the hero's skill slots are built and, on a first run, a pet scene
 * instance exists. Each check is retried only until it first succeeds, and its flag then stays
 * set. Once all four flags are set and hero bit 23 is clear, the task hides the splash logo,
 * listens to the splash screen and marks itself finished. The splash callback notify then applies
 * map, music and pet settings, runs AppInitializer and disables MainTask.
 */
package com.app.main.task;

import com.app.battle.scene.SpriteManager;
import com.app.battle.skill.BuffTable;
import com.app.battle.skill.Skill;
import com.app.battle.skill.SkillDescTable;
import com.app.battle.skill.SkillInfo;
import com.app.battle.skill.SkillTable;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.MapView;
import com.app.camp.ui.ReviveController;
import com.app.camp.ui.SplashScreen;
import com.app.f.map.CityData;
import com.app.font.MusicPlayer;
import com.app.font.ObjectList;
import com.app.game.ui.GameScreen;
import com.app.main.AppInitializer;
import com.app.net.GameMessageHandler;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;
import com.app.ui.Listener;

public class LoadingTask extends GameTask implements Listener {
    private boolean servicesReady;
    private boolean actorsReady;
    private boolean mapReady;
    /**
     * Field initializers run before the constructor body, so the constructor can already read this
     * value.
     */
    private boolean isFirstRun = Hero.getInstance().getSkillInfo().stage == 1;
    private boolean resourcesReady;

    public LoadingTask() {
        // Only a first run waits for the pet scene; every other run starts with that check passed.
        if (!isFirstRun) {
            this.resourcesReady = true;
        }
        // Building the task starts table loading and the sprite map load at once; update only
        // checks what they produced.
        initServices();
    }

    private void initServices() {
        initInputs();
        initPlatform();
    }

    private void initPlatform() {
        SpriteManager.getInstance().loadFromMap();
    }

    private void initInputs() {
        com.app.battle.skill.SkillTable.init();
        SkillDescTable.init();
        BuffTable.init();
        CityData.init();
    }

    private boolean checkResources() {
        boolean ready = true;
        if (SkillTable.getInstance() == null) {
            ready = false;
        }

        if (SkillDescTable.getInstance() == null) {
            ready = false;
        }

        if (BuffTable.getInstance() == null) {
            ready = false;
        }

        return ready;
    }

    private boolean checkActors() {
        ObjectList entities = SpriteManager.getInstance().getEntities();
        // A null entity list counts as ready.
        if (entities != null) {
            boolean allReady = true;
            for (int i = 0; i < entities.size(); ++i) {
                GameScreen entity = (GameScreen)entities.get(i);
                if (!entity.isReady()) {
                    // Each entity that is not ready is told to initialise, and the pass reports
                    // false, so a later update checks every entity again.
                    entity.initIfReady();
                    allReady = false;
                }
            }

            return allReady;
        } else {
            return true;
        }
    }

    private boolean checkMap() {
        boolean ready = false;
        // Non-null slots mean an earlier call already built them, so the check passes straight
        // away.
        if (Hero.getInstance().slots == null) {
            if (Hero.getInstance().skillsReady) {
                SkillInfo[] infos = Hero.getInstance().shortcuts;
                // There are six fixed slots, so shortcuts must not hold more than six entries; a
                // null shortcut leaves its slot null.
                Skill[] skills = new Skill[6];

                for (int i = 0; i < infos.length; ++i) {
                    if (infos[i] != null) {
                        skills[i] = Skill.create(infos[i], Hero.getInstance());
                    }
                }

                Hero.getInstance().slots = skills;
                Hero.getInstance().initPathFinder();
                MainScene.getInstance();
                ready = true;
            }
        } else {
            ready = true;
        }

        return ready;
    }

    private void finishLoading() {
        SplashScreen.getInstance().setListener(this);
        SplashScreen.getInstance().hideLogo();
        // Once finished is set, PlayTimer unregisters this task after the update that set it.
        this.finished = true;
    }

    private void applyStartupSettings() {
        GameMessageHandler.getInstance().sendAction((byte)0);
        MapView.getInstance().show();
        MainScene.getInstance().show();

        if (!Hero.getInstance().hasBit((byte) 24)) {
            Hero.getInstance().setKind((byte) 124);
        }

        if (PetScene.getInstance() != null) {
            PetScene.getInstance().refreshRefs();
            if (!PetScene.getInstance().hasBit((byte) 29)) {
                PetScene.getInstance().setActive(false);
            }
        }

        // Bit 15 overrides the deactivation above: the pet is switched back on and the revive
        // controller is refreshed.
        if (Hero.getInstance().hasBit((byte) 15)) {
            if (PetScene.getInstance() != null) {
                PetScene.getInstance().setActive(true);
            }
            ReviveController.getInstance().refresh();
        }

        String music = MapView.getInstance().mapInfo.footer;
        // A null or empty footer stops the music; otherwise a footer such as "a.mid" plays
        // "sound/music/a.mid".
        if (music != null && !music.equals("")) {
            MusicPlayer.getInstance().play("sound/music/" + music);
        } else {
            MusicPlayer.getInstance().stop();
        }

    }

    @Override
    public void update() {
        if (!this.servicesReady) {
            this.servicesReady = this.checkResources();
        }

        if (!this.actorsReady) {
            this.actorsReady = this.checkActors();
        }

        if (!this.mapReady) {
            this.mapReady = this.checkMap();
        }

        if (!this.resourcesReady) {
            // This is only reached on a first run, and it passes once a PetScene instance exists.
            this.resourcesReady = PetScene.hasInstance();
        }

        // Bit 23 holds back finishing even when all four flags are set.
        if (this.servicesReady && this.actorsReady && this.mapReady && this.resourcesReady && !Hero.getInstance().hasBit((byte) 23)) {
            this.finishLoading();
        }

    }

    @Override
    public void notify(int messageId, Object message) {
        // Runs when the splash screen reports back after hideLogo. Disabling MainTask also
        // disables WorldManager, which PlayTimer then runs, because PlayTimer only updates tasks
        // that are not enabled.
        this.applyStartupSettings();
        AppInitializer.getInstance().init();
        MainTask.getInstance().setEnabled(false);
    }
}
