/*
 * Drives the single player character on the battle stage: it reads the hero's role data from a
 * packet, tracks facing and action state, and draws the hero with its floating text, damage marks
 * and pick hint. create builds or reuses the singleton, and moveTo must run before key handling or
 * pathing, because it is where the GridStepper that every step and movement controller uses is
 * first created. Key input, quest callbacks, teleports and auto-battle all switch the hero's
 * behaviour by swapping battleMenu between AutoBattleController and RouteMover instances. The
 * methods coordinate through shared state: the inherited bit flags, pendingPos, pickTarget and
 * currentTarget.
 */
package com.app.player.stats;

import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.font.BitmapFont;
import com.app.render.ScreenMetrics;
import com.app.ui.Box;
import com.app.ui.Listener;
import com.app.d.battle.MainMenu;
import com.app.d.battle.BattleControls;
import com.app.d.battle.Joystick;
import com.app.f.sprite.MonsterSprite;
import com.app.battle.scene.BattleStage;
import com.app.battle.scene.BattleEntity;
import com.app.battle.scene.SpriteManager;
import com.app.game.stats.Combat;
import com.app.ai.movement.AutoBattleController;
import com.app.ai.movement.RouteMover;
import com.app.ai.movement.GridStepper;
import com.app.pet.PetScene;
import com.app.battle.skill.Skill;
import com.app.battle.skill.GuardSkill;
import com.app.battle.skill.SkillData;
import com.app.battle.skill.SkillInfo;
import com.app.battle.skill.SkillTable;
import com.app.battle.skill.SkillDescTable;
import com.app.battle.skill.BuffTable;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.SceneScreen;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.MapView;
import com.app.camp.ui.GameContext;
import com.app.camp.ui.ProgressScreen;
import com.app.camp.ui.QuestScreen;
import com.app.bag.ui.BagScreen;
import com.app.ui.dialog.TextDialog;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.settings.GameConfig;
import com.app.net.Packet;
import com.app.net.ItemPacketHandler;
import com.app.net.GameStateHandler;
import com.app.net.MainHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.main.task.ReviveCountdown;
import com.app.log.Logger;
import com.app.cache.PickCache;
import com.app.cache.SaveQueue;
import com.app.avatar.Avatar;
import com.app.avatar.AvatarPartsBuilder;
import com.app.avatar.Sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero extends BattleStage implements Listener, ArrowListener {
    /**
     * Lazily created by getInstance, and set back to null only by reset.
     */
    private static Hero instance;
    /**
     * Stays null until moveTo first creates it. onKeyPressed, playAction and the movement
     * controllers all use it.
     */
    GridStepper actionHandler;
    public GuardSkill pathFinder;
    public Skill[] slots;
    public SkillInfo[] shortcuts;
    public SkillData[][] itemTable;
    public Image shadowImage;
    public BattleEntity pickTarget;
    public String[] potionNames;
    public byte hpThreshold;
    public byte mpThreshold;
    public Avatar heroStats;
    Sprite overlay;
    public RoleInfo info;
    public PlayerStats role;
    private com.app.f.sprite.Avatar currentTarget;
    private TextDialog dialog;
    private Box bounds;
    /**
     * Allocated with six entries; nothing in the methods shown reads or writes it.
     */
    private short[] timers;
    /**
     * Index 0 holds a map value that onArrowEvent compares with the current map's reward field.
     * Indexes 1 and 2 hold the x and y target that startAutoPath walks to. resetY replaces the
     * array with zeros.
     */
    private short[] pendingPos;
    /**
     * Result code from onQuestDone, sent along with pendingPos[0] when the quest prompt is
     * confirmed off the reward map.
     */
    private int resultCode;
    /**
     * Text for the quest confirmation dialog. showDialog consumes it and then clears it.
     */
    private String questPrompt;
    private String questMessage;
    /**
     * Per-potion cooldown values: index 0 is the HP potion and index 1 is the MP potion. Each
     * value is the item's value divided by 1000.
     */
    public byte[] potionCooldowns;
    /**
     * Times at which the HP potion (index 0) and MP potion (index 1) were last used, in epoch
     * milliseconds.
     */
    public long[] potionUseTimes;
    public long startTime;
    public String hint;
    public boolean paused;
    public boolean active2;
    public int pendingCount;
    public boolean paused2;
    public boolean skillsReady;
    public String text;

    /**
     * Private so that instances come only from getInstance. It allocates the fixed-size buffers
     * and loads the shadow image, which getDefendFrames and drawShadow rely on. It also
     * initializes the skill, skill-description and buff tables once for the whole session.
     */
    private Hero() {
        this.bounds = new Box();
        this.timers = new short[6];
        this.pendingPos = new short[3];
        this.potionCooldowns = new byte[2];
        this.potionUseTimes = new long[2];
        this.startTime = System.currentTimeMillis();
        this.hint = null;
        this.paused = false;
        this.active2 = true;
        this.inView = true;
        loadShadowImage();
        onFinish();
        SkillTable.init();
        SkillDescTable.init();
        BuffTable.init();
    }

    /**
     * Synchronized so that concurrent first calls cannot each build a separate hero.
     */
    public static synchronized Hero getInstance() {
        if (instance == null) {
            instance = new Hero();
        }
        return instance;
    }

    public static boolean hasNoInstance() {
        return instance == null;
    }

    /**
     * Returns the first entity in list order whose isFinished is true, and null when there is none
     * or the list is empty. As a side effect it stores the match in pickTarget and flags it with
     * executeWith(true). updatePickTarget later undoes that flag with executeWith(false).
     */
    private BattleEntity findActiveTarget(ObjectList list) {
        BattleEntity target;
        for (int i = 0; i < list.size(); i++) {
            target = (BattleEntity) list.get(i);
            if (target.isFinished()) {
                this.pickTarget = target;
                this.pickTarget.executeWith(true);
                return target;
            }
        }
        target = null;
        return target;
    }

    /**
     * Fills the singleton from one packet. RoleInfo is read first and PlayerStats second, so the
     * packet order must match. If an instance already exists it is overwritten rather than
     * replaced, and the avatar parts are taken from the builder's current avatar.
     */
    public static Hero create(Packet packet) {
        Hero hero = getInstance();
        hero.heroStats = AvatarPartsBuilder.getInstance().getAvatar();
        hero.info = RoleInfo.read(packet);
        hero.role = PlayerStats.fromReader(packet);
        hero.role.loadRoleInfo(hero.info);
        hero.tag = (byte) 7;
        hero.startGame();
        return hero;
    }

    /**
     * Animates role.title rising above the head while role.tickCounter counts down one step per
     * call. Traced offsets: tick 8 gives 0, 7 gives 6, 6 gives 10, 5 gives 14, 4 gives 15, and 0
     * gives 19. So the text moves quickly at first and then slowly. When the counter falls below
     * zero, the title is cleared and nothing is drawn.
     */
    private void drawFloatingText(Graphics graphics, int x, int y) {
        if (this.role.title != null) {
            int flyOffset;
            if (this.role.tickCounter > 6) {
                flyOffset = (8 - this.role.tickCounter) * 6;
            } else if (this.role.tickCounter > 4) {
                flyOffset = ((7 - this.role.tickCounter) * 4) + 6;
            } else if (this.role.tickCounter < 0) {
                this.role.title = null;
                this.role.tickCounter = 0;
                return;
            } else {
                flyOffset = ((5 - this.role.tickCounter) * 1) + 14;
            }
            PlayerStats playerStats = this.role;
            playerStats.tickCounter--;
            // The text is centred horizontally on x, and vertically it sits above the sprite
            // height plus the animated offset.
            UiHelper.drawOutlinedText(graphics, this.role.title, false, x - (ScreenMetrics.font.stringWidth(this.role.title) / 2), (y - this.height) - flyOffset, 2404583, 0);
        }
    }

    public static void reset() {
        instance = null;
    }

    private void startGame() {
        // Avatar bounds must be bound before setKind, because setKind pushes the display state
        // into heroStats.
        bindStats();
        setKind((byte) 1);
    }

    private void loadShadowImage() {
        this.shadowImage = PickCache.getInstance().getImage("/image/main/shadow_m.png");
    }

    private void bindStats() {
        this.heroStats.applyBounds(this);
    }

    /**
     * Translates kind into the frame set the avatar draws. Kind 124 (which is also what -1
     * becomes) is shown as 0, and 123 is shown as 3. For example, setKind(124) displays state 0.
     */
    private byte getMappedState() {
        byte state = mapState(this.kind);
        if (state == (byte) 124) {
            state = (byte) 0;
        } else if (state == (byte) 123) {
            state = (byte) 3;
        }
        return state;
    }

    private void showDialog() {
        // The 666 passed here is the event that onArrowEvent handles to act on the player's
        // answer. The prompt and message are cleared afterwards, so the dialog shows only once per
        // quest completion.
        this.dialog = new TextDialog(this.questPrompt, 0, this, 666, false);
        this.dialog.show();
        GuideController.getInstance().runStep((byte) 7, this.dialog);
        this.questMessage = null;
        this.questPrompt = null;
    }

    /**
     * Called from render every frame while bit 29 is set. The overlay sprite is fetched once and
     * then cached. The stopAll call stays cheap after its first run because of its bit 27 guard.
     */
    private void drawOverlay(Graphics graphics, int x, int y) {
        if (hasBit((byte) 29)) {
            if (this.overlay == null) {
                this.overlay = Sprite.getDeath1Sprite();
            }
            if (this.overlay != null) {
                this.overlay.draw(graphics, x, y);
            }
            stopAll();
        }
    }

    /**
     * Keys 12 to 17 are the only keys still handled while auto mode (bit 20) is on.
     */
    private boolean isSpecialKey(int key) {
        boolean special;
        switch (key) {
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                special = true;
                break;
            default:
                special = false;
                break;
        }
        return special;
    }

    /**
     * Maps the two placeholder kinds 125 and 126 to frame states that depend on heroStats.type.
     * For type 1 they become 6 and 7, for type 0 they become 4 and 5, and for type 3 both become
     * 25. Any other type leaves them unchanged. The value -1 becomes 124.
     */
    private byte mapState(byte state) {
        if (state == (byte) -1) {
            state = (byte) 124;
        } else if (state == (byte) 125) {
            if (this.heroStats.type == 1) {
                state = (byte) 6;
            } else if (this.heroStats.type == 0) {
                state = (byte) 4;
            } else if (this.heroStats.type == 3) {
                state = (byte) 25;
            }
        } else if (state == (byte) 126) {
            if (this.heroStats.type == 1) {
                state = (byte) 7;
            } else if (this.heroStats.type == 0) {
                state = (byte) 5;
            } else if (this.heroStats.type == 3) {
                state = (byte) 25;
            }
        }
        return state;
    }

    public void resetY() {
        this.pendingPos = new short[3];
    }

    /**
     * Reuses a single Box instance, so callers must not keep the result across calls. The box is
     * 24 by 16 and sits just above the feet. Its left edge is 16 pixels left of x when mode is 1
     * and 8 pixels left otherwise.
     */
    public Box getBounds() {
        this.bounds.x = this.x - (this.mode == 1 ? 16 : 8);
        this.bounds.y = this.y - 16;
        this.bounds.width = 24;
        this.bounds.height = 16;
        return this.bounds;
    }

    /**
     * The hero release always runs. The rest runs only when bit 29 is set and bit 27 is not, and
     * because it then sets bit 27, it executes just once per occurrence. It drops the battle
     * event, stops auto path (bit 24) and auto mode (bit 20), clears effect lists, resets category
     * 2 skill cooldowns and reactivates the pet.
     */
    public void stopAll() {
        SpriteManager.getInstance().releaseHero();
        if (hasBit((byte) 29) && !hasBit((byte) 27)) {
            if (this.battleEvent != null) {
                this.battleEvent.isFinished();
                this.battleEvent = null;
            }
            setKind((byte) 124);
            MainHandler.getInstance().sendRefresh();
            setBit((byte) 27);
            if (hasBit((byte) 24)) {
                resetState();
            }
            if (hasBit((byte) 20)) {
                setAutoMode(false);
            }
            this.role.resetEffectLists();
            updateSkills();
            if (PetScene.getInstance() != null) {
                PetScene.getInstance().setActive(true);
            }
        }
    }

    public boolean isAutoMode() {
        return hasBit((byte) 20);
    }

    /**
     * Searches in a fixed priority order: statics first, then NPCs, then monsters. The previous
     * target is un-flagged first, so at most one entity carries the executeWith(true) mark. The
     * controls switch to state 2 only when a target is found.
     */
    public void updatePickTarget() {
        if (this.pickTarget != null) {
            this.pickTarget.executeWith(false);
        }
        this.pickTarget = null;
        this.pickTarget = findActiveTarget(SpriteManager.getInstance().getStatics());
        if (this.pickTarget == null) {
            this.pickTarget = findActiveTarget(MapView.getInstance().getEffects().getNpcs());
        }
        if (this.pickTarget == null) {
            this.pickTarget = findActiveTarget(MapView.getInstance().getEffects().getMonsters());
        }
        if (this.pickTarget == null || !this.pickTarget.isFinished()) {
            BattleControls.getInstance().clearState();
        } else {
            BattleControls.getInstance().setState((byte) 2);
        }
    }

    /**
     * Also refills the pet, but only when the pet's config state is 0.
     */
    public void restoreStats() {
        this.role.currentHp = this.role.maxHp;
        this.role.currentMp = this.role.maxMp;
        if (PetScene.getInstance() != null && PetScene.getInstance().config.state == 0) {
            PetScene.getInstance().stats.currentHp = PetScene.getInstance().stats.maxHp;
            PetScene.getInstance().stats.currentMp = PetScene.getInstance().stats.maxMp;
        }
    }

    /**
     * Updates hover on every avatar until it reaches the first selected one. Selecting an
     * interactive avatar fully restores HP and MP. Bit 17 ensures that GameContext receives the
     * player and the kind is reset only once per selection. If nothing is selected, the current
     * target is cleared.
     */
    public void findNextTask() {
        com.app.f.sprite.Avatar[] npcs = MapView.getInstance().getEffects().getAvatars();
        for (int i = 0; i < npcs.length; i++) {
            com.app.f.sprite.Avatar npc = npcs[i];
            npc.updateHover();
            if (npc.isSelected()) {
                if (npc.interactive) {
                    restoreStats();
                }
                this.currentTarget = npc;
                BattleControls.getInstance().setState((byte) 1);
                if (!hasBit((byte) 17)) {
                    GameContext.getInstance().setPlayer(this.currentTarget);
                    setBit((byte) 17);
                    setKind((byte) 0);
                }
                return;
            }
        }
        clearCurrentTarget();
    }

    public void initPathFinder() {
        this.pathFinder = GuardSkill.create(this);
    }

    /**
     * A pick starts only when neither bit 20 nor bit 24 is set and a pick target exists. Returns
     * whether the pick was started.
     */
    public boolean tryStartPick() {
        boolean started = false;
        if (!hasBit((byte) 20) && !hasBit((byte) 24) && this.pickTarget != null) {
            setKind((byte) 124);
            this.pickTarget.execute();
            started = true;
        }
        return started;
    }

    public void resetAll() {
        clearPickTarget();
        clearCurrentTarget();
        this.role.flushChanges();
        if (this.battleEvent != null) {
            this.battleEvent.setActive2(true);
            setBattleEvent(null);
        }
    }

    public void clearPickTarget() {
        this.pickTarget = null;
    }

    /**
     * Clears bit 17 even when there was no target, so the next selection in findNextTask registers
     * again. Controls are cleared only if they are still in the target state 1 that findNextTask
     * set.
     */
    public void clearCurrentTarget() {
        if (this.currentTarget != null) {
            this.currentTarget.setSelected(false);
            this.currentTarget = null;
            GameContext.getInstance().reset();
        }
        clearBit((byte) 17);
        if (BattleControls.getInstance().getState() == (byte) 1) {
            BattleControls.getInstance().clearState();
        }
    }

    public void stopCurrentAction() {
        if (this.battleMenu != null) {
            this.battleMenu.update();
        }
    }

    /**
     * Idle means none of bits 29, 27, 22, 26 or 23 is set. usePotions acts only in this state.
     */
    public boolean isIdle() {
        return (hasBit((byte) 29) || hasBit((byte) 27) || hasBit((byte) 22) || hasBit((byte) 26) || hasBit((byte) 23)) ? false : true;
    }

    /**
     * Percentages use integer division. For example, HP 30 of 200 gives 15, which drinks if
     * hpThreshold is 20. Bits 18 and 19 block a second HP or MP potion until they are cleared
     * elsewhere. A null potion name disables that check, and a missing item shows an out-of-potion
     * message instead.
     */
    public void usePotions() {
        if (isIdle()) {
            String potionName;
            ItemSlot slot;
            if (!hasBit((byte) 18) && (this.role.currentHp * 100) / this.role.maxHp < this.hpThreshold) {
                potionName = this.potionNames[0];
                if (potionName != null) {
                    slot = ItemList.getInstance().findItem(potionName, (byte) 1);
                    if (slot != null) {
                        Combat.useItem(this.role, slot.item);
                        setBit((byte) 18);
                        this.potionCooldowns[0] = (byte) (slot.item.value / 1000);
                        this.potionUseTimes[0] = System.currentTimeMillis();
                        ItemPacketHandler.getInstance().sendItemEquip(slot.item.itemId);
                    } else {
                        MainScene.getInstance().floatingMessage = "生命药剂已用完";
                    }
                }
            }
            if (!hasBit((byte) 19) && (this.role.currentMp * 100) / this.role.maxMp < this.mpThreshold) {
                potionName = this.potionNames[1];
                if (potionName != null) {
                    slot = ItemList.getInstance().findItem(potionName, (byte) 1);
                    if (slot != null) {
                        Combat.useItem(this.role, slot.item);
                        setBit((byte) 19);
                        this.potionCooldowns[1] = (byte) (slot.item.value / 1000);
                        this.potionUseTimes[1] = System.currentTimeMillis();
                        ItemPacketHandler.getInstance().sendItemEquip(slot.item.itemId);
                        // Returning here skips nothing, because the MP check is the last step. It
                        // only avoids the out-of-potion message below.
                        return;
                    }
                    MainScene.getInstance().floatingMessage = "法力药剂已用完";
                }
            }
        }
    }

    /**
     * Turns auto mode off first so that its controller is replaced. It then walks to pendingPos[1]
     * and pendingPos[2], passing 24 as the movement flag.
     */
    public void startAutoPath() {
        if (hasBit((byte) 20)) {
            GameStateHandler.getInstance().setCallback((Listener) null);
            GameStateHandler.getInstance().requestDetail((byte) 1);
            setAutoMode(false);
        }
        MainScene.centerNotice = "自动寻路中，可点击屏幕停止";
        this.battleMenu = null;
        this.battleMenu = new AutoBattleController(this, this.actionHandler);
        // Bit 24 is the flag that resetState, clearWalk and onKeyPressed later test and clear for
        // this walk.
        this.battleMenu.moveTo(this.pendingPos[1], this.pendingPos[2], (byte) 24);
    }

    public void cancelWalk() {
        if (hasBit((byte) 6)) {
            clearBit((byte) 6);
            this.battleMenu = null;
            setParentScene(null);
        }
    }

    public void clearWalk() {
        if (hasBit((byte) 5)) {
            clearBit((byte) 5);
            clearBit((byte) 24);
            this.battleMenu = null;
        }
    }

    /**
     * Cancels an auto path: it clears bit 24, removes the on-screen notice, and zeroes pendingPos
     * so that no stale destination remains.
     */
    public void resetState() {
        setLayer((byte) -1);
        setKind((byte) 124);
        clearBit((byte) 24);
        MainScene.getInstance();
        MainScene.centerNotice = null;
        resetY();
    }

    public void stopAutoIfActive() {
        if (hasBit((byte) 20)) {
            setAutoMode(false);
        }
        if (hasBit((byte) 24)) {
            resetState();
        }
    }

    @Override
    public void setMode(byte mode) {
        super.setMode(mode);
        this.heroStats.setFacing(mode);
    }

    /**
     * Derives the step tag from qingGong when it is between 0 and 3; otherwise tag is left as it
     * was. Indexes 0 and 2 give qingGong plus 6, and indexes 1 and 3 give qingGong plus 7. For
     * example, qingGong 2 with index 1 gives tag 9.
     */
    void setActionByIndex(int index) {
        if (this.role.qingGong >= 0 && this.role.qingGong <= 3) {
            switch (index) {
                case 0:
                case 2:
                    this.tag = (byte) (this.role.qingGong + 6);
                    return;
                case 1:
                case 3:
                    this.tag = (byte) (this.role.qingGong + 7);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void notify(int event, Object data) {
        // Event 99999 replays any stored quest prompt and message, for example after a screen that
        // hid them has closed.
        if (event == 99999) {
            if (this.questPrompt != null) {
                showDialog();
            }
            if (this.questMessage != null) {
                MainScene.getInstance().floatingMessage = this.questMessage;
            }
        }
        SceneScreen.getInstance().hide();
        byte eventType = (byte) event;
        // The high 16 bits select the event group and the low byte carries its result. For
        // example, an event of 549 shifted left by 16 with low byte 0 and a Byte payload turns
        // auto mode on. A non-zero low byte turns it off, and any other payload is shown as a text
        // dialog.
        switch ((short) (event >> 16)) {
            case (short) 549:
                if (eventType != (byte) 0) {
                    setAutoMode(false);
                } else if (data instanceof Byte) {
                    if (hasBit((byte) 24)) {
                        resetState();
                    }
                    setAutoMode(true);
                } else {
                    this.dialog = new TextDialog((String) data, -1, null, -1);
                    this.dialog.show();
                }
            default:
        }
    }

    /**
     * Unlike moveToTile, this keeps the current NPC target, so interaction can follow on arrival.
     * Any running battle event is marked finished before the new controller starts.
     */
    public void moveToTarget(Arrow arrow, com.app.f.sprite.Avatar npc) {
        MainScene.getInstance().setVisible(false);
        short px = npc.getX();
        short py = npc.getY();
        resetY();
        cancelWalk();
        if (this.battleEvent != null) {
            this.battleEvent.finished = true;
            clearBit((byte) 3);
        }
        this.battleMenu = null;
        this.battleMenu = new AutoBattleController(this, this.actionHandler);
        this.battleMenu.moveTo(px, py, (byte) 5);
    }

    /**
     * Converts the touch point from scaled screen coordinates to unscaled ones and then adds the
     * camera offset to get world coordinates. For example, an unscaled point of 50 with camera x
     * 300 targets world x 350.
     */
    public void moveToTile(Arrow arrow, boolean isNext) {
        MainScene.getInstance().setVisible(isNext);
        int mx = ScreenMetrics.unscaleX(arrow.getX());
        int my = ScreenMetrics.unscaleY(arrow.getY());
        mx += MapView.getInstance().getCameraX();
        my += MapView.getInstance().getCameraY();
        resetY();
        clearCurrentTarget();
        cancelWalk();
        if (this.battleEvent != null) {
            this.battleEvent.finished = true;
            clearBit((byte) 3);
        }
        this.battleMenu = null;
        this.battleMenu = new AutoBattleController(this, this.actionHandler);
        this.battleMenu.moveTo((short) mx, (short) my, (byte) 5);
    }

    public void showProgress(String npcName, int current, int total) {
        // Builds a message such as "Wolf(3/10)". It is shown at once only when bit 2 is clear and
        // the progress screen is closed; otherwise it is kept for the 99999 replay in notify.
        this.questMessage = new StringBuilder(String.valueOf(npcName)).append("(").append(current).append("/").append(total).append(")").toString();
        if (!getInstance().hasBit((byte) 2) && !ProgressScreen.getInstance().isShown()) {
            MainScene.getInstance().floatingMessage = this.questMessage;
        }
    }

    /**
     * Stores the result code and destination for onArrowEvent. Code 210 runs guide step 50 instead
     * of prompting. Nothing is shown while bit 2 is set.
     */
    public void onQuestDone(String questName, int code, short[] dest) {
        this.resultCode = code;
        this.pendingPos = dest;
        if (!getInstance().hasBit((byte) 2)) {
            if (code == 210) {
                GuideController.getInstance().runStep((byte) 50, MainScene.getInstance());
                return;
            }
            this.questPrompt = "[" + questName + "]" + "已完成" + "，是否开启自动寻路提交任务？";
            this.questMessage = new StringBuilder(String.valueOf(questName)).append("(完成)").toString();
            if (!ProgressScreen.getInstance().isShown()) {
                MainScene.getInstance().floatingMessage = this.questMessage;
                showDialog();
            }
        }
    }

    /**
     * Places the hero and creates the GridStepper on the first call only. Later calls keep the
     * same stepper. Sets bit 16 after placement.
     */
    public void moveTo(short x, short y, byte facing) {
        Logger.getInstance().info("初始化主角坐标...");
        this.x = x;
        this.y = y;
        this.mode = facing;
        if (this.actionHandler == null) {
            this.actionHandler = new GridStepper(this);
        }
        setBit((byte) 16);
    }

    @Override
    public void setPaused(boolean paused) {
        super.setPaused(paused);
        if (this.heroStats != null) {
            this.heroStats.setPaused(paused);
        }
        // A role whose stateValue is 1 is put back to kind 124 whenever pausing changes.
        if (this.role.stateValue == (byte) 1) {
            setKind((byte) 124);
        }
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int event) {
        // Handles the answer to the quest dialog. If the quest's map value equals the current
        // map's reward field, the hero walks there directly; otherwise a save of kind 2 is queued
        // with the map value and the result code. The method always returns false.
        if (event == 666) {
            this.dialog.hide();
            this.dialog = null;
            if (this.pendingPos[0] == MapView.getInstance().mapInfo.reward) {
                startAutoPath();
            } else {
                SaveQueue.getInstance().setListener(MainScene.getInstance());
                SaveQueue.getInstance().save((byte) 2, this.pendingPos[0], this.resultCode);
            }
        }
        return false;
    }

    @Override
    public BattleStage[] findTargets(SkillInfo skill) {
        PetScene pet = PetScene.getInstance();
        // Picks targets by skill layer: layer 2 takes every sprite from SpriteManager, 3 takes
        // only the hero, 4 takes the hero plus the pet if one exists, and 6 takes only the pet.
        // Any other layer, or layer 6 with no pet, gives an empty array.
        switch (skill.layer) {
            case 2:
                return SpriteManager.getInstance().toArray();
            case 3:
                return new BattleStage[]{this};
            case 4:
                if (pet == null) {
                    return new BattleStage[]{this};
                }
                return new BattleStage[]{this, pet};
            case 6:
                if (pet == null) {
                    return new BattleStage[0];
                }
                return new BattleStage[]{pet};
            default:
                return new BattleStage[0];
        }
    }

    /**
     * Resets cooldowns only for equipped skills whose category is 2. Empty slots are skipped.
     */
    public void updateSkills() {
        for (int i = 0; i < this.slots.length; i++) {
            Skill slot = this.slots[i];
            if (slot != null && slot.data3.category == (byte) 2) {
                slot.resetCooldown();
            }
        }
    }

    public byte getActionCode() {
        return (byte) (this.role.qingGong + 6);
    }

    public com.app.f.sprite.Avatar getCurrentTarget() {
        return this.currentTarget;
    }

    public byte getTargetType() {
        // Returns -1 when there is no target, which keeps the value distinct from a real tile
        // coordinate only if tiles are never -1.
        return this.currentTarget != null ? this.currentTarget.getTileX() : (byte) -1;
    }

    public byte getTargetSubtype() {
        return this.currentTarget != null ? this.currentTarget.getTileY() : (byte) -1;
    }

    /**
     * The branches are checked in order. While an auto path runs (bit 24 without bit 5), only key
     * 6 acts, cancelling it. In auto mode only keys 12 to 17 pass through. While a battle event
     * exists, any key ends it and flushes the role's changes instead of acting.
     */
    public void onKeyPressed(int key) {
        ReviveCountdown.getInstance().lockDigits();
        if (hasBit((byte) 24) && !hasBit((byte) 5)) {
            if (key == 6) {
                resetState();
            }
        } else {
            if (hasBit((byte) 20)) {
                if (!isSpecialKey(key)) {
                    return;
                }
            } else if (getBattleEvent() != null) {
                this.battleEvent.setActive2(true);
                this.role.flushChanges();
                return;
            }
            // Keys 1 and 3 set the facing before the step, so the step and pick search use the new
            // direction.
            switch (key) {
                case 1:
                    this.mode = 1;
                    break;
                case 3:
                    this.mode = 0;
                    break;
                default:
                    break;
            }
            switch (key) {
                case 0:
                case 1:
                case 2:
                case 3:
                    setActionByIndex(key);
                    // Steps in direction key with the tag from setActionByIndex, then refreshes
                    // both the pick target and the NPC selection for the new position.
                    setKind((byte) 3);
                    setLayer((byte) key);
                    this.actionHandler.onStep(this.tag);
                    updatePickTarget();
                    findNextTask();
                    break;
                case 5:
                case 21:
                    // The pick takes priority. Otherwise the key interacts with the selected NPC,
                    // or, when bit 30 is clear, it stops walking and resets the path finder.
                    if (!getInstance().tryStartPick()) {
                        if (this.currentTarget != null && this.currentTarget.isSelected()) {
                            GameContext.getInstance().setPlayer(this.currentTarget);
                            break;
                        }
                        if (!hasBit((byte) 30)) {
                            MainScene.getInstance().setVisible(false);
                            getInstance().cancelWalk();
                            getInstance().clearWalk();
                            this.pathFinder.reset();
                        }
                    }
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11: {
                    // Keys 6 to 11 map to skill slots 0 to 5; for example, key 8 uses slot 2. The
                    // slot must exist and its index must be below shortcuts.length, and skills do
                    // not fire while the joystick is dragging.
                    int skillIndex = key - 6;
                    if (skillIndex < this.shortcuts.length && this.slots[skillIndex] != null && !Joystick.getInstance().isDragging()) {
                        String reason = this.slots[skillIndex].getBlockReason();
                        if (reason != null) {
                            MainScene.getInstance().setFloatingMessage(reason, 0);
                            break;
                        }
                        MainScene.getInstance().setVisible(false);
                        getInstance().cancelWalk();
                        getInstance().clearWalk();
                        this.slots[skillIndex].reset();
                    }
                    break;
                }
                default:
                    if (isSpecialKey(key)) {
                        GameConfig.noop(key);
                    }
                    break;
            }
        }
    }

    /**
     * Converts world coordinates to screen coordinates by subtracting the camera. While bit 29 is
     * set only the overlay is drawn. Bit 3 hides the body but still lets damage, marks, text and
     * the pick hint draw.
     */
    public void render(Graphics g) {
        int sx = this.x - MapView.getInstance().getCameraX();
        int sy = this.y - MapView.getInstance().getCameraY();
        if (hasBit((byte) 29)) {
            drawOverlay(g, sx, sy);
            return;
        }
        if (!hasBit((byte) 3)) {
            this.heroStats.draw(g, sx, sy);
        }
        drawDamageNumber(this.role, g, sx, sy, 0);
        drawBlock(this.role, g, sx, sy, 0);
        drawHealNumber(this.role, g, sx, sy, 0);
        drawMarks(this.role, g, sx, sy);
        drawFloatingText(g, sx, sy);
        drawPickHint(g);
    }

    /**
     * Closes the quest, bag and scene screens and drops the target before pathing. Mode 1 only
     * sets bit 21 and leaves pendingPos for later, while any other mode starts walking to the
     * coordinates immediately.
     */
    public void onTeleport(short targetX, short targetY, byte mode) {
        if (QuestScreen.getInstance().isShown()) {
            QuestScreen.getInstance().hide();
        }
        GameContext.getInstance().reset();
        if (BagScreen.getInstance().isShown()) {
            BagScreen.getInstance().hide();
        }
        if (SceneScreen.getInstance().isShown()) {
            SceneScreen.getInstance().hide();
        }
        clearCurrentTarget();
        this.pendingPos[1] = targetX;
        this.pendingPos[2] = targetY;
        if (mode == (byte) 1) {
            setBit((byte) 21);
        } else {
            startAutoPath();
        }
    }

    /**
     * Linear scan over every row of itemTable, comparing skillId with the given id. Returns the
     * first match, or null when none is found.
     */
    public SkillData findItemById(int itemId) {
        for (int i = 0; i < this.itemTable.length; i++) {
            for (int j = 0; j < this.itemTable[i].length; j++) {
                if (this.itemTable[i][j].skillId == itemId) {
                    return this.itemTable[i][j];
                }
            }
        }
        return null;
    }

    /**
     * Ignores a null or bit-29 target, auto mode, and a RouteMover that is already following the
     * same target, so repeated calls do not restart the route. Clearing bit 5 stops the clearWalk
     * path from acting on this controller.
     */
    public void followTarget(BattleStage target) {
        if (target == null || target.hasBit((byte) 29) || getInstance().isAutoMode() || (this.battleMenu != null && (this.battleMenu instanceof RouteMover) && getParentScene() == target)) {
            return;
        }
        getInstance().clearBit((byte) 5);
        this.battleMenu = null;
        setParentScene(target);
        this.battleMenu = new RouteMover(this, this.actionHandler);
        this.battleMenu.onStart();
    }

    public void drawShadow(Graphics g) {
        // Drawn only when that option is non-zero. Anchor 36 is BOTTOM|LEFT, so half the image
        // width is subtracted to centre it, and half its height is added to sink it under the
        // feet.
        if (GameConfig.optionIndexes[2][5] != 0) {
            UiHelper.clipToScreen(g);
            g.drawImage(this.shadowImage, (this.x - MapView.getInstance().getCameraX()) - (this.shadowImage.getWidth() / 2), (this.y - MapView.getInstance().getCameraY()) + (this.shadowImage.getHeight() / 2), 36);
        }
    }

    /**
     * A monster target lifts the icon by one font height. The label is drawn 16 pixels above the
     * icon.
     */
    public void drawPickHint(Graphics g) {
        if (this.pickTarget != null && this.pickTarget.isFinished()) {
            Image img = PickCache.getInstance().getImage("/newui/pick.png");
            int wx = this.pickTarget.x - MapView.getInstance().getCameraX();
            int wy = this.pickTarget.y - MapView.getInstance().getCameraY();
            int offset = 0;
            if (this.pickTarget instanceof MonsterSprite) {
                offset = ScreenMetrics.fontHeight;
            }
            UiHelper.drawAnimatedImage(g, img, wx - (img.getWidth() / 2), ((wy - this.pickTarget.height) - img.getHeight()) - offset, 20, 1, 3);
            BitmapFont.drawAligned(g, "『点击拾取』", 16, wx, (((wy - this.pickTarget.height) - img.getHeight()) - offset) - 16, 1);
        }
    }

    /**
     * Stores the raw kind but sends the mapped display state to the avatar. Display states 4 to 7
     * carry the role's fatigue level; every other state uses 9.
     */
    @Override
    public void setKind(byte state) {
        byte lvl;
        this.kind = state;
        byte display = getMappedState();
        switch (display) {
            case (byte) 4:
            case (byte) 5:
            case (byte) 6:
            case (byte) 7:
                lvl = this.role.getFatigueLevel();
                break;
            default:
                lvl = 9;
                break;
        }
        this.heroStats.setState(display, this.mode, lvl);
    }

    @Override
    public void setLayer(byte vertex) {
        // Acts only on an actual change. Layers 1 and 3 also set the facing to 1 and 0
        // respectively, which matches the facing keys in onKeyPressed.
        if (getLayer() != vertex) {
            super.setLayer(vertex);
            if (1 == vertex) {
                setMode((byte) 1);
            }
            if (3 == vertex) {
                setMode((byte) 0);
            }
        }
    }

    /**
     * Turning auto mode on reuses an existing AutoBattleController through init and replaces any
     * other controller. It also clears bits 5 and 6 so that clearWalk and cancelWalk do not drop
     * it. Turning it off clears bits 20 and 30, the follow target and the battle event, then
     * returns the hero to kind 1.
     */
    public void setAutoMode(boolean flag) {
        MainMenu.getInstance().setGiftHighlight(flag);
        if (flag) {
            MainScene.getInstance().setVisible(false);
            setBit((byte) 20);
            clearBit((byte) 5);
            clearBit((byte) 6);
            if (this.battleMenu == null) {
                this.battleMenu = new AutoBattleController(this, this.actionHandler);
            } else if (this.battleMenu instanceof AutoBattleController) {
                ((AutoBattleController) this.battleMenu).init();
            } else {
                this.battleMenu = null;
                this.battleMenu = new AutoBattleController(this, this.actionHandler);
            }
            MainScene.centerNotice = "自动挂机中，再次按挂机键可停止";
            return;
        }
        clearBit((byte) 20);
        clearBit((byte) 30);
        setParentScene(null);
        if (this.battleEvent != null) {
            SpriteManager.getInstance().removeEvent(this.battleEvent);
            this.battleEvent = null;
        }
        setKind((byte) 1);
        MainScene.centerNotice = null;
        MainScene.getInstance().floatingMessage = "自动挂机已停止";
    }

    @Override
    public void playAction(byte skillId) {
        this.actionHandler.onStep(skillId);
    }

    @Override
    public byte getAttackType() {
        return this.heroStats.getFramePosition();
    }

    @Override
    public short[] getFrameData() {
        // Overwrites element 0 of the array returned by heroStats with the left bound for the
        // current facing.
        short[] bounds = this.heroStats.getLeftBounds();
        bounds[0] = this.heroStats.getLeftBound(this.mode);
        return bounds;
    }

    @Override
    public short[] getHitFrames() {
        // Same as getFrameData, but using the right bounds.
        short[] bounds = this.heroStats.getRightBounds();
        bounds[0] = this.heroStats.getRightBound(this.mode);
        return bounds;
    }

    @Override
    public short[] getDefendFrames() {
        // Uses a box as wide as the shadow image, centred on x, spanning from 10 above to 10 below
        // the feet. shadowImage must therefore be loaded, as the constructor does.
        return new short[]{(short) (-(this.shadowImage.getWidth() / 2)), (short) -10, (short) this.shadowImage.getWidth(), (short) 20};
    }

    @Override
    public void clearBits() {
        super.clearBits();
    }

    @Override
    public RoleInfo getSkillInfo() {
        return this.info;
    }

    @Override
    public PlayerStats getBattleUnit() {
        return this.role;
    }
}
