/*
 * Runs one frame of the world: it centres the map on the hero, then has SpriteManager process
 * events, rebuild its lists, refresh entities, update actors and close dialogs, in that order.
 * setEnabled passes the flag on to every entity's pause state, to the pet scene and to
 * WorldManager. The task never reports itself finished.
 */
package com.app.main.task;

import com.app.battle.scene.SpriteManager;
import com.app.camp.ui.MapView;
import com.app.font.ObjectList;
import com.app.game.ui.GameScreen;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;

public class MainTask extends GameTask {
    private static MainTask instance;

    public static MainTask getInstance() {
        if (instance == null) {
            instance = new MainTask();
        }
        return instance;
    }

    @Override
    public void update() {
        Hero hero = Hero.getInstance();
        SpriteManager spriteManager = SpriteManager.getInstance();
        MapView.getInstance().dragTo(hero.x, hero.y, hero.getMode());
        spriteManager.updateEvents();
        spriteManager.buildLists();
        spriteManager.refreshEntities();
        spriteManager.updateActors();
        spriteManager.closeDialog();
        // Auto mode, bit 24 or bit 6 each make SpriteManager reset the hero once this frame's
        // updates are done.
        if (hero.isAutoMode() || hero.hasBit((byte) 24) || hero.hasBit((byte) 6)) {
            spriteManager.resetHero();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ObjectList entities = SpriteManager.getInstance().getEntities();

        if (entities != null) {
            for (int i = 0; i < entities.size(); ++i) {
                ((GameScreen)entities.get(i)).setPaused(enabled);
            }
        }

        if (PetScene.getInstance() != null) {
            PetScene.getInstance().setPaused(enabled);
        }

        // If WorldManager does not exist yet, this call creates it and registers it with
        // PlayTimer.
        WorldManager.getInstance().setEnabled(enabled);
    }

    @Override
    public boolean isFinished() {
        return false;
    }
}
