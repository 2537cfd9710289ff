/*
 * A map unit on the battle stage, built from a UnitData. initIfReady does nothing until
 * data2.tryLoad succeeds; then, once only, it creates the stats, animation, step controller,
 * battle controller, size and skill list, and sets started, which gates updateScene, paintOverlay
 * and isReady. Position and skin values come from the MapView effects arrays at slot index, and
 * data2.computedPosition picks between the per-slot tile arrays and the packed values. Each draw
 * call renders the animation, a glow pass when focused, a one-shot sprite, the icon, the HP bar
 * and number overlays, and advances the countdown or finish check selected by state bits. data2
 * and index must be set before initIfReady, and the overrides that touch animator need it to have
 * run.
 */
package com.app.game.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.app.avatar.MonsterAnimation;
import com.app.cache.PickCache;
import com.app.font.UiHelper;
import com.app.camp.ui.MapView;
import com.app.settings.GameConfig;
import com.app.battle.scene.BattleStage;
import com.app.battle.scene.SpriteManager;
import com.app.ai.movement.GridStepper;
import com.app.ai.movement.PlayerBattleController;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;
import com.app.player.stats.PlayerStats;
import com.app.player.stats.RoleInfo;
import com.app.battle.skill.GuardSkill;
import com.app.battle.skill.Skill;
import com.app.battle.skill.SkillInfo;
import com.app.resource.ResourceLoader;
import com.app.net.MainHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BattleStage {

    public UnitData data2;
    public byte index;
    Skill[] units;
    MonsterStats hero;
    GuardSkill leader;
    MonsterAnimation animator;
    GridStepper controller;
    boolean started;
    Image[][] images;
    byte timer = 5;

    public GameScreen() {
        // Clicks inside this unit are routed through GameListener, which sends the hero toward it.
        setClickListener(new GameListener(this));
    }

    /**
     * timer starts at 5 and Java division truncates toward zero, so successive calls give timer 4,
     * 3, 2, 1, 0, -1 and phase 2, 1, 1, 0, 0, 0. Bit 3 is therefore set for two calls and then
     * cleared. At -1 the unit becomes active, and from then on phase is 0 or -1, so bit 3 stays
     * clear.
     */
    private void tickTimer() {
        timer--;
        int phase = timer / 2;
        if (timer < 0) {
            setActive(true);
        }
        if (phase % 2 == 1) {
            setBit((byte) 3);
        } else {
            clearBit((byte) 3);
        }
    }

    /**
     * Runs only when kind is 3 and the animation's frame state is 3. Clearing bit 28 lets cancel
     * act again, because cancel does nothing while that bit is set.
     */
    private void finishIfDone() {
        if (kind == 3 && getAttackType() == 3) {
            if (battleMenu != null) {
                battleMenu.restoreSavedState();
            }
            clearBit((byte) 28);
        }
    }

    /**
     * setSkin writes heights[index], so only the non-computed branch reads back what setSkin
     * stored.
     */
    private short getSkin() {
        return data2.computedPosition ? MapView.getInstance().getEffects().getTileValue(index) : MapView.getInstance().getEffects().heights[index];
    }

    /**
     * Returns without changes when the data is missing or not loaded. Part slots that are null
     * stay null in units, which is why pickTarget checks each slot before using it.
     */
    private void initUnits() {
        if (data2 == null || !data2.tryLoad()) {
            return;
        }
        leader = GuardSkill.create(this);
        units = new Skill[data2.parts.length];
        for (int i = 0; i < units.length; i++) {
            if (data2.parts[i] != null) {
                units[i] = Skill.create(data2.parts[i], this);
            }
        }
    }

    // 为Bitmap添加中心发光效果的函数
    public static Bitmap applyGlow(Bitmap src) {
// 创建目标位图
        int width = src.getWidth();
        int height = src.getHeight();
        // Returns a new ARGB_8888 bitmap and leaves src untouched, because the pixels are copied
        // into an array first. Each interior pixel within the radius is brightened by up to 150
        // per channel, falling off linearly with distance from the centre.
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
// 获取源位图的像素数组
        int[] srcPixels = new int[width * height];
        src.getPixels(srcPixels, 0, width, 0, 0, width, height);
// 中心位置
        int cx = width / 2;
        int cy = height / 2;
// 发光半径
        int radius = Math.min(cx, cy);
// 处理除边缘外的每个像素点
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
// 获取当前像素的颜色
                int index = y * width + x;
                int pixel = srcPixels[index];
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
// 计算像素点到中心点距离的平方
                int distance = (int) (Math.pow((cx - x), 2) + Math.pow((cy - y), 2));
// 如果距离小于半径，则增加像素颜色值
                if (distance < radius * radius) {
                    // For a 100x100 image, cx = cy = radius = 50. The centre pixel gets factor
                    // 150, and a pixel at (60, 50) has squared distance 100, sqrt 10, so its
                    // factor is 150 * (1 - 0.2) = 120. Pixels whose squared distance is 2500 or
                    // more are left unchanged.
                    int factor = (int) (150 * (1 - Math.sqrt(distance) / radius));
                    r += factor;
                    g += factor;
                    b += factor;
                }
// 确保颜色值不超出范围
                r = Math.min(255, Math.max(0, r));
                g = Math.min(255, Math.max(0, g));
                b = Math.min(255, Math.max(0, b));
// 写回像素颜色值
                srcPixels[index] = Color.argb(srcPixels[index] >> 24, r, g, b);
            }
        }
// 将像素数组设置到目标位图
        dest.setPixels(srcPixels, 0, width, 0, 0, width, height);
        return dest;
    }

    private void drawCursor(Graphics g, int x, int y) {
        if (isSelected()) {
            UiHelper.drawSelectedRound(g, x - 25, y - 8, true);
        }
    }

    @Override
    public void cancel() {
        // While bit 28 is set, the whole cancel is skipped; finishIfDone clears that bit.
        // Otherwise the pending battle event is marked finished and released before kind becomes
        // 3, and that step needs animator to exist.
        if (!hasBit((byte) 28)) {
            super.cancel();
            if (battleEvent != null) {
                battleEvent.finished = true;
                battleEvent = null;
            }
            setKind((byte) 3);
        }
    }

    /**
     * Row 0 holds two images and row 1 holds three. draw uses images[0][0]'s height to place the
     * icon, and getDefendFrames indexes row 1 by data2.frameH, so frameH must be 0 to 2. Each path
     * is looked up in PickCache first and stored there after loading, so later screens reuse the
     * same Image.
     */
    protected void loadImages() {
        String[][] imageNames = new String[][]{{"xuecao_m", "xuetiao_m"}, {"shadow_b", "shadow_m", "shadow_s"}};
        images = new Image[imageNames.length][];
        for (int i = 0; i < imageNames.length; i++) {
            images[i] = new Image[imageNames[i].length];
            for (int j = 0; j < imageNames[i].length; j++) {
                String path = "/image/main/" + imageNames[i][j] + ".png";
                Object obj = PickCache.getInstance().get(path);
                if (obj == null) {
                    images[i][j] = ResourceLoader.getInstance().loadImage(path);
                    PickCache.getInstance().put(path, images[i][j]);
                } else {
                    images[i][j] = (Image) obj;
                }
            }
        }
    }

    public void tickAnimator() {
        animator.advance();
    }

    /**
     * The target code is 0 for the hero, 1 for a pet and 2 for anything else or no target. The two
     * frame values are world x and y shifted right by 4, so x = 200 is sent as 12. hero must
     * exist, so initIfReady has to have run first.
     */
    public void reportState() {
        byte x = getOffsetX();
        byte y = getOffsetY();
        byte frame = (byte) (this.x >> 4);
        byte frameY = (byte) (this.y >> 4);
        int target = 2;
        if (getTarget() != null) {
            if (getTarget() instanceof Hero) {
                target = 0;
            } else if (getTarget() instanceof PetScene) {
                target = 1;
            }
        }
        short index = UiHelper.adjustShortValue(getSkin());
        MainHandler.getInstance().sendPlayerState(
                (byte) target, index, hero.maxHp, hero.currentHp, x, y, frame, frameY);
    }

    /**
     * A successful tryLoad has already run initBoxes, so boxW and boxH are valid here, and the
     * tryLoad call inside initUnits returns true at once. data2 is not null-checked here, unlike
     * in initUnits. started keeps this block from running twice.
     */
    public void initIfReady() {
        if (data2.tryLoad() && !started) {
            onFinish();
            loadImages();
            hero = new MonsterStats(data2);
            animator = new MonsterAnimation(data2.anim);
            controller = new GridStepper(this);
            battleMenu = new PlayerBattleController(this, controller);
            width = data2.boxW;
            height = data2.boxH;
            initUnits();
            started = true;
        }
    }

    public void updateScene() {
        if (started) {
            battleMenu.update();
        }
    }

    public boolean isReady() {
        return started;
    }

    public short getSkinHeight() {
        // Also resyncs the height field with the loaded box height as a side effect.
        height = data2.boxH;
        return data2.boxH;
    }

    /**
     * In computed mode the packed flag value is shifted right by 4, so 160 gives 10. Otherwise the
     * per-slot byte from the top tiles is used as is. getOffsetY follows the same rule with
     * heights and bottom tiles.
     */
    public byte getOffsetX() {
        return !data2.computedPosition ? MapView.getInstance().getEffects().getTopTiles()[index]
                : (byte) (MapView.getInstance().getEffects().getFlagValue(index) >> 4);
    }

    public byte getOffsetY() {
        return !data2.computedPosition ? MapView.getInstance().getEffects().getBottomTiles()[index]
                : (byte) (MapView.getInstance().getEffects().getHeightValue(index) >> 4);
    }

    public byte getDir() {
        return data2.type;
    }

    /**
     * The random draw divided by 50 picks a slot. A result equal to units.length selects leader;
     * with two units, a draw of 120 gives slot 2 and so leader. A skill slot is used only when it
     * is non-null and its remaining seconds are zero or less, and leader is the fallback in every
     * other case, including when units is null.
     */
    public Skill pickTarget() {
        if (units != null && units.length >= 0) {
            // 随机选一个技能，抽到末位则使用 leader
            int count = UiHelper.randomBelow((units.length + 1) * 50) / 50;
            if (count == units.length) {
                return leader;
            } else if (units[count] != null && units[count].getRemainingSeconds() <= 0) {
                return units[count];
            }
        }
        return leader;
    }

    /**
     * animator is dereferenced without a check, so this must not run before initIfReady.
     */
    @Override
    public void setMode(byte mode) {
        super.setMode(mode);
        animator.setActionFlip(kind, mode);
    }

    @Override
    public void setPaused(boolean flag) {
        // Unlike setMode, this tolerates being called before initIfReady, because animator may
        // still be null.
        super.setPaused(flag);
        if (animator != null) {
            animator.setPaused(flag);
        }
    }

    @Override
    public BattleStage[] findTargets(SkillInfo skillInfo) {
        PetScene pet = PetScene.getInstance();
        BattleStage[] targets;
        switch (skillInfo.layer) {
            case 2: {
                targets = pet == null ? new BattleStage[]{Hero.getInstance()}
                        : new BattleStage[]{Hero.getInstance(), pet};
            }
            break;
            case 3: {
                targets = new BattleStage[]{this};
            }
            break;
            case 4: {
                targets = SpriteManager.getInstance().toArray();
            }
            break;
            case 6: {
                targets = pet == null ? new BattleStage[0] : new BattleStage[]{pet};
            }
            break;
            default:
                targets = new BattleStage[0];
                break;
        }
        return targets;
    }

    public void draw(Graphics g) {
        // Nothing is drawn before initIfReady has created animator.
        if (animator == null) {
            return;
        }
        // While bit 3 is set the unit is not drawn, but the countdown keeps running when bit 29 is
        // set. Because tickTimer toggles bit 3, this produces the blink.
        if (hasBit((byte) 3)) {
            if (hasBit((byte) 29)) {
                tickTimer();
            }
            return;
        }
        // World coordinates minus the camera offset give screen coordinates; (x, y) is the unit's
        // bottom-centre anchor.
        int x = this.x - MapView.getInstance().getCameraX();
        int y = this.y - MapView.getInstance().getCameraY();
        drawCursor(g, x, y);
        if (isFocused()) {
            if (!hasBit((byte) 3)) {
                Image baseImage;
                { // draw animation
                    // The animation is rendered at bottom centre of an offscreen box-sized image
                    // so it can pass through applyGlow. Anchor 20 is TOP|LEFT, so offsetting by
                    // half the width and the full height puts it where the unfocused draw at (x,
                    // y) would.
                    baseImage = Image.createImage(data2.boxW, data2.boxH);
                    Graphics g2 = baseImage.getGraphics();
                    animator.draw(g2, data2.boxW / 2, data2.boxH);
                }
                Bitmap bitmap = applyGlow(baseImage.getBitmap());
                baseImage = Image.createImage(bitmap);
                UiHelper.clipToScreen(g);
                g.drawImage(baseImage, x - data2.boxW / 2, y - data2.boxH, 20);
            }
        } else {
            if (!hasBit((byte) 3)) {
                animator.draw(g, x, y);
            }
        }
        // Bit 0 drives a one-shot sprite drawn at half the skin height above the feet; once the
        // sprite is finished or missing, it is dropped and the bit is cleared.
        if (hasBit((byte) 0)) {
            if (sprite != null && !sprite.isFinished()) {
                sprite.draw(g, x, y - getSkinHeight() / 2);
                sprite.advance();
            } else {
                sprite = null;
                clearBit((byte) 0);
            }
        }
        // The icon is centred horizontally and placed above the box height, the HP bar image
        // height and its own height, plus 1 pixel.
        g.drawImage(data2.icon.getImage(), x - data2.icon.getImage().getWidth() / 2,
                y - (data2.boxH + images[0][0].getHeight() + data2.icon.getImage().getHeight()) - 1, 20);
        drawHpBar(g, x, y, images, hero, data2.frameW);
        drawDamageNumber(hero, g, x, y, 1);
        drawBlock(hero, g, x, y, 1);
        drawHealNumber(hero, g, x, y, 1);
        drawMarks(hero, g, x, y);
        // Only one of the two runs per frame, and the countdown takes precedence over the finish
        // check.
        if (hasBit((byte) 29)) {
            tickTimer();
        } else if (hasBit((byte) 28)) {
            finishIfDone();
        }
    }

    public void paintOverlay(Graphics g) {
        // Drawn only when option [2][5] in the game config is non-zero and the unit has finished
        // initialising.
        if (GameConfig.optionIndexes[2][5] != 0 && started) {
            super.drawCursor(g, images, data2.frameH);
        }
    }

    public void setSkin(short skf) {
        MapView.getInstance().getEffects().heights[index] = skf;
    }

    @Override
    public void setKind(byte param) {
        // 125 and 126 map to 2, 123 maps to 1 and 124 maps to 0, and all other values pass
        // through; setKind(126) therefore stores 2 and plays action 2. animator must already
        // exist.
        byte type = param;
        if (type == 125 || type == 126) {
            type = 2;
        } else if (type == 123) {
            type = 1;
        } else if (type == 124) {
            type = 0;
        }
        super.setKind(type);
        animator.setAction(type);
    }

    @Override
    public void setEnded(boolean flag) {
        // When ending while kind is 2, the unit drops back to kind 0. The whole step is skipped
        // before initIfReady.
        super.setEnded(flag);
        if (animator != null) {
            animator.setLocked(flag);
            if (flag && getKind() == 2) {
                setKind((byte) 0);
            }
        }
    }

    @Override
    public void setLayer(byte param) {
        // Returning early when the layer is unchanged keeps the mode from being reapplied. Layer 1
        // faces mode 1 and layer 3 faces mode 0, and both go through setMode, which needs
        // animator.
        if (getLayer() == param) {
            return;
        }
        super.setLayer(param);
        if (1 == param) {
            setMode((byte) 1);
        }
        if (3 == param) {
            setMode((byte) 0);
        }
    }

    @Override
    public void playAction(byte dir) {
        controller.onStep(dir);
    }

    @Override
    public byte getAttackType() {
        // finishIfDone compares this frame state with 3 to detect the end of the finishing
        // animation.
        return animator.getFrameState();
    }

    @Override
    public short[] getFrameData() {
        // The copy lets element 0 be replaced with the x for the current facing without altering
        // the box stored in UnitData.
        short[] box = data2.copyHitBox();
        box[0] = data2.getHitX(mode);
        return box;
    }

    @Override
    public short[] getHitFrames() {
        short[] box = data2.copySpriteBox();
        box[0] = data2.getSpriteX(mode);
        return box;
    }

    @Override
    public short[] getDefendFrames() {
        // The box is centred on the shadow image chosen by frameH. A 40-pixel-wide shadow gives
        // {-20, -10, 40, 20}.
        return new short[]{(short) (-images[1][data2.frameH].getWidth() / 2),
                (short) -10, (short) images[1][data2.frameH].getWidth(), (short) 20};
    }

    @Override
    public RoleInfo getSkillInfo() {
        return null;
    }

    @Override
    public PlayerStats getBattleUnit() {
        // Null until initIfReady has built the stats.
        return hero;
    }
}
