/*
 * Wraps one drawable scene object in a tree node and draws it in one of two passes. The kind byte
 * decides how target is cast and drawn; for kind 1, index picks a unit within a UnitLayer. Pass 0
 * draws shadows, overlays and monsters, and pass 1 draws most main bodies. An unknown kind, or a
 * phase other than 0 or 1, draws nothing.
 */
package com.app.game.map.render;

import com.app.font.TreeNode;
import com.app.f.map.SceneInfo;
import com.app.f.map.UnitLayer;
import com.app.f.sprite.Avatar;
import com.app.f.sprite.MonsterSprite;
import com.app.f.sprite.NpcSprite;
import com.app.pet.PetScene;
import com.app.game.ui.GameScreen;
import com.app.battle.skill.Skill;
import com.app.player.stats.Hero;
import com.app.player.stats.Npc;
import com.app.camp.ui.MapView;

import javax.microedition.lcdui.Graphics;

public class RenderItem extends TreeNode {
    public byte kind;
    public short index;
    private Object target;

    /**
     * target must match kind: 0 is unused, 1 UnitLayer, 2 SceneInfo, 3 NpcSprite, 4 MonsterSprite,
     * 5 Skill, 6 Npc, 7 Avatar, 8 GameScreen, 9 PetScene. Any other type makes draw throw
     * ClassCastException.
     */
    public static RenderItem create(byte kind, short index, Object target) {
        RenderItem item = new RenderItem();
        item.kind = kind;
        item.index = index;
        item.target = target;
        return item;
    }

    private void drawTarget(Graphics g, int cameraX, int cameraY) {
        UnitLayer layer = (UnitLayer) this.target;
        // The unit's base position is moved into screen space by subtracting the camera offset.
        layer.drawUnit(g, this.index, layer.getBaseX(this.index) - cameraX, layer.getBaseY(this.index) - cameraY);
    }

    // phase selects which of the two draw passes of the target is run
    public void draw(Graphics g, int phase) {
        // The camera position is fetched on every call but used only by kind 1.
        int cameraX = MapView.getInstance().getCameraX();
        int cameraY = MapView.getInstance().getCameraY();
        switch (this.kind) {
            case 0:
                // Kind 0 ignores target and draws the hero singleton, with its shadow in pass 0
                // and its body in pass 1.
                if (phase == 0) {
                    Hero.getInstance().drawShadow(g);
                }
                if (phase == 1) {
                    Hero.getInstance().render(g);
                    return;
                }
                return;
            case 1:
                // Layer units draw only in pass 1 and have no shadow pass.
                if (phase == 1) {
                    drawTarget(g, cameraX, cameraY);
                    return;
                }
                return;
            case 2:
                SceneInfo sceneInfo = (SceneInfo) this.target;
                // Kinds 2, 3, 6, 7, 8 and 9 test isInView before either pass, so an object out of
                // view draws nothing at all.
                if (sceneInfo.isInView()) {
                    if (phase == 0) {
                        sceneInfo.drawShadow(g);
                    }
                    if (phase == 1) {
                        sceneInfo.drawAt(g);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                NpcSprite npcSprite = (NpcSprite) this.target;
                if (npcSprite.isInView()) {
                    if (phase == 0) {
                        npcSprite.drawShadow(g);
                    }
                    if (phase == 1) {
                        npcSprite.drawSprite(g);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // Monsters draw once, in pass 0, and never in pass 1.
                if (phase == 0) {
                    MonsterSprite monsterSprite = (MonsterSprite) this.target;
                    if (monsterSprite.isInView()) {
                        monsterSprite.drawMonster(g);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                if (phase == 1) {
                    Skill skill = (Skill) this.target;
                    // A skill draws only in pass 1, and only while it is unfinished and in view.
                    if (!(skill.isFinished() || !skill.isInView())) {
                        skill.draw(g);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                Npc npc = (Npc) this.target;
                if (npc.isInView()) {
                    if (phase == 0) {
                        npc.drawShadow(g);
                    }
                    if (phase == 1) {
                        npc.render(g);
                        return;
                    }
                    return;
                }
                return;
            case 7:
                Avatar avatar = (Avatar) this.target;
                if (avatar.isInView()) {
                    if (phase == 0) {
                        // Avatars use drawWithShadow in pass 0 and plain draw in pass 1.
                        avatar.drawWithShadow(g);
                    }
                    if (phase == 1) {
                        avatar.draw(g);
                        return;
                    }
                    return;
                }
                return;
            case 8:
                GameScreen gameScreen = (GameScreen) this.target;
                if (gameScreen.isInView()) {
                    if (phase == 0) {
                        // Game screens and pet scenes paint their overlay in pass 0 and their body
                        // in pass 1.
                        gameScreen.paintOverlay(g);
                    }
                    if (phase == 1) {
                        gameScreen.draw(g);
                        return;
                    }
                    return;
                }
                return;
            case 9:
                PetScene petScene = (PetScene) this.target;
                if (petScene.isInView()) {
                    if (phase == 0) {
                        petScene.paintOverlay(g);
                    }
                    if (phase == 1) {
                        petScene.draw(g);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
