/*
 * Runs the player's pet as a single shared stage that follows the hero, fights, draws itself and
 * uses potions. The static open, setSources and setItems calls each create the instance if needed
 * and feed it config, skills or item slots. Each one sets a bit in flags2. hasInstance then calls
 * initialize, which finishes setup once the config is present, the sprite and balloon resources
 * are ready and skills have arrived. After setup, update drives the ChaseMover, draw renders the
 * pet and checks death or sleep, and autoUse spends items. release drops the instance and clears
 * the composite cache.
 */
package com.app.pet;

import com.app.avatar.MonsterAnimation;
import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;
import com.app.cache.CompositeCache;
import com.app.cache.PickCache;
import com.app.font.BitmapFont;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.ResourceKeys;
import com.app.battle.scene.BattleStage;
import com.app.battle.scene.SpriteManager;
import com.app.game.stats.Combat;
import com.app.ai.movement.ChaseMover;
import com.app.ai.movement.GridStepper;
import com.app.player.stats.Hero;
import com.app.player.stats.PlayerStats;
import com.app.player.stats.RoleInfo;
import com.app.battle.skill.GuardSkill;
import com.app.battle.skill.Skill;
import com.app.battle.skill.SkillData;
import com.app.battle.skill.SkillInfo;
import com.app.camp.ui.MapView;
import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;
import com.app.settings.GameConfig;
import com.app.game.chat.ScrollTicker;
import com.app.main.task.WorldManager;
import com.app.net.ItemHandler2;
import com.app.net.Packet;
import com.app.resource.ImageResource;
import com.app.resource.ResourceLoader;
import com.app.ui.Box;
import com.app.ui.Listener;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetScene extends BattleStage implements Listener {

   public SkillData[] props;
   public ItemSlot[] items;
   public SkillInfo[] sources;
   public Skill[] pets;
   public PetConfig config;
   public PlayerStats stats;
   /**
    * One entry per item slot: the cooldown in seconds that autoUse sets after using slot 0 or slot
    * 1.
    */
   public byte[] cooldowns;
   /**
    * The time in milliseconds at which each slot's item was last used by autoUse.
    */
   public long[] lastTicks;
   public long startTime;
   public SpriteRenderer map;
   public MonsterAnimation animator;
   public ImageResource balloon;
   /**
    * Taken from the mirrored frame-1 box in initBounds and copied into width and height during
    * initialize.
    */
   public short bodyWidth;
   public short bodyHeight;
   /**
    * Setup bits: 0 config read, 1 items set, 2 skills received, 3 skills still to be built inside
    * initialize.
    */
   int flags2;
   /**
    * images[0] holds two images and images[1] holds three, which are indexed by config.skin in
    * getDefendFrames and drawCursor.
    */
   Image[][] images;
   GuardSkill fallbackPet;
   /**
    * Layout {x, y, width, height}; x starts at 0 and the width reaches the right edge of sprite
    * frame 2.
    */
   private short[] boundsB;
   /**
    * Layout {x, y, width, height}, taken from frame 1 joined with its mirror; the vertical band is
    * always -10 with height 20.
    */
   private short[] boundsA;
   GridStepper controller;
   /**
    * Becomes true only at the end of a successful initialize; update, autoUse and paintOverlay do
    * nothing until then.
    */
   boolean loaded;
   private static PetScene instance;


   final byte POSE_FIRST = 0;
   final byte POSE_SECOND = 1;
   final byte POSE_THIRD = 2;
   final byte POSE_FOURTH = 3;

   private PetScene() {
      this.cooldowns = new byte[2];
      this.lastTicks = new long[2];
      this.startTime = System.currentTimeMillis();
      this.boundsB = new short[4];
      this.boundsA = new short[4];
   }

   public static PetScene getInstance() {
      return instance;
   }

   public static void release() {
      if(instance != null) {
         // Resets the hero's skill stage before dropping the instance, so no pet remains attached
         // to the hero afterwards.
         Hero.getInstance().getSkillInfo().stage = 0;
         instance.setActive(true);
         instance = null;
         CompositeCache.getInstance().clear();
      }
   }

   /**
    * Besides reporting whether a pet exists, this moves setup forward, since each call retries
    * initialize until it succeeds.
    */
   public static boolean hasInstance() {
      return instance == null?false:instance.initialize();
   }

   // Finishes the setup once the resources and skill data have arrived.
   private boolean initialize() {
      // Once loaded is set, later calls return true at once without rebuilding anything.
      boolean ready = false;
      if(this.loaded) {
         ready = true;
      } else if(this.config != null && this.isReady()) {
         // The body size must be known before width and height are copied from it below.
         this.initBounds();
         // Setup waits until applySources has run, because flag 2 is set only there.
         if(this.hasFlag((byte)2)) {
            this.onFinish();
            this.loadImages();
            this.refreshRefs();
            this.animator = new MonsterAnimation(this.map);
            this.controller = new GridStepper(this);
            this.battleMenu = new ChaseMover(this, this.controller);
            this.width = this.bodyWidth;
            this.height = this.bodyHeight;
            // State 1 is the value onPetDied stores. A pet that arrives already in that state
            // starts with bit 29 set and active true, just as it would after dying.
            if(this.config.state == 1) {
               this.setBit((byte)29);
               this.setActive(true);
            }

            // Flag 3 means skills arrived before pets existed, so they are built here.
            // createFallback is only called on this path.
            if(this.hasFlag((byte)3)) {
               this.pets = new Skill[this.sources.length];

               for(int i = 0; i < this.sources.length; ++i) {
                  this.pets[i] = Skill.create(this.sources[i], this);
               }

               this.createFallback();
            }

            this.loaded = true;
            ready = this.loaded;
         }
      }

      return ready;
   }

   /**
    * Frame 1 is mirrored about x = 0. For example, x 5 with width 10 mirrors to x -15 with width
    * 10, and Box.union joins the two into one body box that faces either way.
    */
   private void initBounds() {
      SpriteData data = this.map.getData();
      Box frame = data.getFrameSprite(1);
      Box mirrored = new Box(-(frame.x + frame.width), frame.y, frame.width, frame.height);
      Box body = Box.union(frame, mirrored);
      this.boundsA[0] = (short)body.x;
      this.boundsA[1] = -10;
      this.boundsA[2] = (short)body.width;
      this.boundsA[3] = 20;
      this.bodyHeight = (short)body.height;
      this.bodyWidth = (short)body.width;
      frame = data.getFrameSprite(2);
      this.boundsB[0] = 0;
      this.boundsB[1] = -10;
      this.boundsB[2] = (short)(frame.x + frame.width);
      this.boundsB[3] = 20;
   }

   /**
    * Each image is loaded once through PickCache, keyed by its path, and later scenes reuse the
    * cached copy.
    */
   private void loadImages() {
      String[][] names = new String[][]{{"xuecao_m", "xuetiao_m"}, {"shadow_b", "shadow_m", "shadow_s"}};
      this.images = new Image[names.length][];

      for(int group = 0; group < names.length; ++group) {
         this.images[group] = new Image[names[group].length];

         for(int index = 0; index < names[group].length; ++index) {
            String path = "" + "/image/main/" + names[group][index] + ".png";
            Object cached = PickCache.getInstance().get(path);
            if(cached == null) {
               this.images[group][index] = ResourceLoader.getInstance().loadImage(path);
               PickCache.getInstance().put(path, this.images[group][index]);
            } else {
               this.images[group][index] = (Image)cached;
            }
         }
      }

   }

   /**
    * Saves pending stat changes, marks the config state as 1, closes any sprite dialog, posts a
    * ticker message and asks the server to re-sort items.
    */
   public void onPetDied() {
      this.setActive(true);
      this.stats.flushChanges();
      this.config.state = 1;
      SpriteManager.getInstance().releaseDialog();
      ScrollTicker.getInstance().add("\u5ba0\u7269\u5df2\u6b7b\u4ea1\u3002");
      ItemHandler2.getInstance().sendSort();
   }

   /**
    * Called from draw while bit 29 is set; it acts only once the stage is inactive and the
    * animator's frame state is 3.
    */
   private void checkDeath() {
      if(!this.isActive() && this.getAttackType() == 3) {
         this.onPetDied();
      }

   }

   public void resetAnimator() {
      this.animator.advance();
   }

   /**
    * Unlike reset alone, this also clears bit 29, so draw and autoUse treat the pet as in play
    * again.
    */
   public void sleep() {
      this.clearBit((byte)29);
      this.reset();
   }

   /**
    * Restores full hp and mp, detaches from any parent stage and target, then snaps back to the
    * hero's position.
    */
   public void reset() {
      this.config.state = 0;
      this.stats.currentHp = this.stats.maxHp;
      this.stats.currentMp = this.stats.maxMp;
      this.setParentScene((BattleStage)null);
      this.setActive(false);
      this.clearTarget();
      this.refreshRefs();
   }

   /**
    * Applies only when kind is 3 and the animation frame state is 3. It restores the mover's saved
    * state and clears bit 28, so draw stops calling this.
    */
   private void handleSleep() {
      if(this.kind == 3 && this.getAttackType() == 3) {
         if(this.battleMenu != null) {
            this.battleMenu.restoreSavedState();
         }

         this.clearBit((byte)28);
      }

   }

   // Uses the stored items when hp or mp drop below the configured limits.
   public void autoUse() {
      // Does nothing while hero bit 23 is set, before setup finishes, or while bit 29 is set.
      if(!Hero.getInstance().hasBit((byte)23) && this.loaded && !this.hasBit((byte)29)) {
         // Bit 18 blocks reuse of slot 0. For example, with hp 30 of 100 and a limit of 40, 30 <
         // 40 uses the item. An item value of 5000 gives a cooldown of 5 seconds.
         if(!this.hasBit((byte)18) && this.stats.currentHp * 100 / this.stats.maxHp < this.config.hungerLimit && this.items != null && this.items[0] != null) {
            ItemSlot slot = this.items[0];
            if(slot != null) {
               Combat.useItem(this.stats, slot.item);
               this.setBit((byte)18);
               this.cooldowns[0] = (byte)(slot.item.value / 1000);
               this.lastTicks[0] = System.currentTimeMillis();
               ItemHandler2.getInstance().sendSelectItem((short)0);
            }
         }

         // Same steps as the hp check, but it compares the mp percent with funLimit and uses slot
         // 1 and bit 19.
         if(!this.hasBit((byte)19) && this.stats.currentMp * 100 / this.stats.maxMp < this.config.funLimit && this.items != null && this.items[1] != null) {
            ItemSlot slot = this.items[1];
            if(slot != null) {
               Combat.useItem(this.stats, slot.item);
               this.setBit((byte)19);
               this.cooldowns[1] = (byte)(slot.item.value / 1000);
               this.lastTicks[1] = System.currentTimeMillis();
               ItemHandler2.getInstance().sendSelectItem((short)1);
            }
         }

      }
   }

   public void createFallback() {
      this.fallbackPet = GuardSkill.create(this);
   }

   // Picks a random ready skill; the extra slot and unusable skills fall back to the guard skill.
   public Skill pickPet() {
      // The random value is divided by 50 to get a slot. With three skills the bound is 200, so
      // the quotient runs from 0 to 3, and 3 means the guard skill. A slot that is empty, still
      // cooling down or unusable also falls back to the guard skill.
      if(this.pets != null && this.pets.length >= 0) {
         int index = UiHelper.randomBelow((this.pets.length + 1) * 50) / 50;
         if(index == this.pets.length) {
            return this.fallbackPet;
         } else if(this.pets[index] != null && this.pets[index].getRemainingSeconds() <= 0 && this.pets[index].canUse()) {
            return this.pets[index];
         } else {
            return this.fallbackPet;
         }
      } else {
         return this.fallbackPet;
      }
   }

   public void refreshController() {
      if(this.battleMenu != null) {
         ((ChaseMover)this.battleMenu).refreshConfig();
      }

   }

   /**
    * Returns a copy, so getFrameData can overwrite index 0 without changing the stored bounds.
    */
   public short[] getBoundsB() {
      short[] copy = new short[this.boundsB.length];

      for(int i = 0; i < copy.length; ++i) {
         copy[i] = this.boundsB[i];
      }

      return copy;
   }

   public short[] getBoundsA() {
      short[] copy = new short[this.boundsA.length];

      for(int i = 0; i < copy.length; ++i) {
         copy[i] = this.boundsA[i];
      }

      return copy;
   }

   public ObjectList filterItems(ItemFilter filter) {
      ObjectList list = new ObjectList();

      for(int i = 0; i < this.items.length; ++i) {
         ItemSlot slot = this.items[i];
         if(slot != null && filter.accept(slot)) {
            list.add(slot.copyWithCount((int)slot.item.unitSize));
         }
      }

      return list;
   }

   /**
    * Side 0 gives the stored left edge; any other side gives the mirrored edge. For boundsB {0,
    * -10, 12, 20}, side 1 gives -12, so the box covers -12 to 0.
    */
   public short getBoundB(int side) {
      return side == 0?this.boundsB[0]:(short)(-this.boundsB[0] - this.boundsB[2]);
   }

   private void setFlag(byte bit) {
      this.flags2 = UiHelper.setBitInt(this.flags2, bit);
   }

   private boolean hasFlag(byte bit) {
      return UiHelper.isBitSetInt(this.flags2, bit);
   }

   /**
    * Before setup finishes, battleMenu may still be null, which is why loaded is checked first.
    */
   public void update() {
      if(this.loaded) {
         this.battleMenu.update();
      }

   }

   @Override
   public void setMode(byte mode) {
      // The animator is also flipped, so the drawn pose follows the new facing.
      super.setMode(mode);
      this.animator.setActionFlip(this.kind, mode);
   }

   @Override
   public void notify(int event, Object data) {}

   /**
    * Copies the hero's position and facing so the pet appears on top of the hero, then lets the
    * mover reread its config.
    */
   public void refreshRefs() {
      this.x = Hero.getInstance().x;
      this.y = Hero.getInstance().y;
      this.mode = Hero.getInstance().getMode();
      if(this.battleMenu != null) {
         ((ChaseMover)this.battleMenu).refreshConfig();
      }

   }

   /**
    * Both the balloon image and the sprite renderer must exist and report ready; initialize waits
    * on this.
    */
   public boolean isReady() {
      return this.balloon != null && this.balloon.isReady() && this.map != null && this.map.ensureReady();
   }

   public boolean isLoaded() {
      return this.loaded;
   }

   @Override
   protected void drawHpBar(Graphics graphics, int x, int y, Image[][] bars, PlayerStats unit, byte level) {
      Image indicator = PickCache.getInstance().getImage("/image/round/Indicator.png");
      Image fill = PickCache.getInstance().getImage("/image/round/Fill.png");
      graphics.drawRegion(indicator, 0, 8, 20, 11, 0, x - 20, y - this.height - 11, 20);
      graphics.drawRegion(indicator, 0, 8, 20, 11, 2, x + 20, y - this.height - 11, 24);
      int barWidth = unit.currentHp * 36 / unit.maxHp;
      int percent = unit.currentHp * 100 / unit.maxHp;
      UiHelper.drawTiledRegion(graphics, fill, 0, (percent < 36?2:(percent < 67?1:0)) * 5, fill.getWidth(), 3, barWidth, x - 20 + 2, y - this.height - 11 + 2, 0);
      barWidth = unit.currentMp * 36 / unit.maxMp;
      percent = unit.currentMp * 100 / unit.maxMp;
      UiHelper.drawTiledRegion(graphics, fill, 0, 15, fill.getWidth(), 3, barWidth, x - 20 + 2, y - this.height - 11 + 2 + 3 + 1, 0);
      BitmapFont font = BitmapFont.getFont(14);
      String text = String.valueOf(level);
      font.drawText(graphics, text, x - 20 - font.getWidth() * String.valueOf(level).length(), y - this.height - 6 - font.getHeight() / 2);
      this.drawStatusIcons(graphics, x - 20, y - this.height, unit);
   }

   public void draw(Graphics graphics) {
      if(this.animator != null) {
         // A pet is skipped only while bit 29 is set and it is active at the same time.
         if(!this.hasBit((byte)29) || !this.isActive()) {
            int screenX = this.x - MapView.getInstance().getCameraX();
            int screenY = this.y - MapView.getInstance().getCameraY();
            if(!this.hasBit((byte)3)) {
               this.animator.draw(graphics, screenX, screenY);
            }

            // Bit 0 plays an attached effect sprite at mid-body until it finishes, then clears
            // itself.
            if(this.hasBit((byte)0)) {
               if(this.sprite != null && !this.sprite.isFinished()) {
                  this.sprite.draw(graphics, screenX, screenY - this.bodyHeight / 2);
                  this.sprite.advance();
               } else {
                  this.sprite = null;
                  this.clearBit((byte)0);
               }
            }

            // The balloon is drawn only when this option is on, stacked above the bar image and
            // the body height.
            if(GameConfig.optionIndexes[0][2] != 0) {
               graphics.drawImage(this.balloon.getImage(), screenX - this.balloon.getImage().getWidth() / 2, screenY - this.height - this.images[0][0].getHeight() - this.balloon.getImage().getHeight() - 4, 20);
            }

            // The value passed as the level is config.faction.
            this.drawHpBar(graphics, screenX, screenY, this.images, this.stats, this.config.faction);
            this.drawDamageNumber(this.stats, graphics, screenX, screenY, 0);
            this.drawBlock(this.stats, graphics, screenX, screenY, 0);
            this.drawHealNumber(this.stats, graphics, screenX, screenY, 0);
            // Death and sleep checks run after drawing, so the last frame is shown before the
            // state changes.
            if(this.hasBit((byte)29)) {
               this.checkDeath();
            } else if(this.hasBit((byte)28)) {
               this.handleSleep();
            }
         }

      }
   }

   public void paintOverlay(Graphics graphics) {
      if(GameConfig.optionIndexes[2][5] != 0 && this.loaded) {
         super.drawCursor(graphics, this.images, this.config.skin);
      }

   }

   @Override
   public void setActive(boolean active) {
      super.setActive(active);
   }

   // Maps the special action codes onto the pet's own actions.
   @Override
   public void setKind(byte action) {
      if(action != 125 && action != 126) {
         if(action == 123) {
            action = 1;
         } else if(action == 124) {
            action = 0;
         }
      } else {
         action = 2;
      }

      super.setKind(action);
      this.animator.setAction(action);
   }

   @Override
   public void setLayer(byte layer) {
      // Nothing changes when the layer is unchanged. Layer 1 forces mode 1 and layer 3 forces mode
      // 0.
      if(this.getLayer() != layer) {
         super.setLayer(layer);
         if(1 == layer) {
            this.setMode((byte)1);
         }

         if(3 == layer) {
            this.setMode((byte)0);
         }
      }

   }

   @Override
   public void playAction(byte step) {
      this.controller.onStep(step);
   }

   /**
    * The animator's current frame state serves as the attack type; 3 triggers checkDeath and
    * handleSleep.
    */
   @Override
   public byte getAttackType() {
      return this.animator.getFrameState();
   }

   /**
    * Works the same way as getBoundB, using the body box: side 0 gives the left edge, and other
    * sides give minus x minus width.
    */
   public short getBoundA(int side) {
      return side == 0?this.boundsA[0]:(short)(-this.boundsA[0] - this.boundsA[2]);
   }

   @Override
   public short[] getFrameData() {
      // Index 0 is replaced with the edge for the current facing, so the box flips with mode.
      short[] bounds = this.getBoundsB();
      bounds[0] = this.getBoundB(this.mode);
      return bounds;
   }

   @Override
   public short[] getHitFrames() {
      short[] bounds = this.getBoundsA();
      bounds[0] = this.getBoundA(this.mode);
      return bounds;
   }

   @Override
   public short[] getDefendFrames() {
      // The box is centred on the width of the image for the pet's skin, with the same vertical
      // band of -10 and height 20.
      return new short[]{(short)(-this.images[1][this.config.skin].getWidth() / 2), -10, (short)this.images[1][this.config.skin].getWidth(), 20};
   }

   public void setItemDurability(short index, byte durability) {
      if(this.items != null && this.items[index] != null) {
         // A durability of zero or less empties the slot; otherwise both the slot count and the
         // item's unitSize take the new value.
         if(durability <= 0) {
            this.items[index] = null;
         } else {
            this.items[index].count = durability;
            this.items[index].item.unitSize = durability;
         }
      }

   }

   @Override
   public void setPaused(boolean paused) {
      super.setPaused(paused);
      if(this.animator != null) {
         this.animator.setPaused(paused);
      }

   }

   /**
    * Any of open, setSources or setItems may run first; whichever runs first creates the instance.
    */
   public static void open(Packet packet) {
      if(instance == null) {
         instance = new PetScene();
      }

      instance.applyConfig(packet);
   }

   public static void setSources(SkillInfo[] infos) {
      if(instance == null) {
         instance = new PetScene();
      }

      instance.applySources(infos);
   }

   public static void setItems(ItemSlot[] slots) {
      if(instance == null) {
         instance = new PetScene();
      }

      instance.applyItems(slots);
   }

   private void applyConfig(Packet packet) {
      // Enemy updates stay off while the packet is parsed and the pet's state changes.
      WorldManager.getInstance().enemyEnabled = false;
      this.config = PetConfig.read(packet);
      // Resources are fetched only before setup finishes. config.height, width and top serve as
      // composite keys for the balloon, sprite data and sprite image.
      if(!this.loaded) {
         this.balloon = CompositeCache.getInstance().getPicComposite(this.config.height + ResourceKeys.suffixes[0], (byte)20);
         SpriteData data = CompositeCache.getInstance().getBinComposite(this.config.width + "", (byte)2);
         ImageResource image = CompositeCache.getInstance().getPicComposite(this.config.top + ResourceKeys.suffixes[0], (byte)3);
         this.map = new SpriteRenderer(data, image);
      }

      // The stats must be read after the config, because they come next in the same packet.
      this.stats = PlayerStats.fromReader(packet);
      this.stats.loadRoleInfo(this.config);
      this.setFlag((byte)0);
      WorldManager.getInstance().enemyEnabled = true;
   }

   private void applySources(SkillInfo[] infos) {
      // pets is still null until initialize builds it, so skills that arrive early only set flag
      // 3. Later calls rebuild pets right away.
      boolean deferred = this.pets == null;
      this.sources = infos;
      Skill skill;
      if(deferred) {
         this.setFlag((byte)3);
      } else {
         this.pets = new Skill[infos.length];

         for(int i = 0; i < infos.length; ++i) {
            skill = Skill.create(infos[i], this);
            this.pets[i] = skill;
         }
      }

      this.setFlag((byte)2);
   }

   private void applyItems(ItemSlot[] slots) {
      if(this.items == null) {
         ;
      }

      // The array is stored as given, so later durability changes affect these same slots.
      this.items = slots;
      this.setFlag((byte)1);
   }

   @Override
   public BattleStage[] findTargets(SkillInfo info) {
      Hero hero = Hero.getInstance();

      BattleStage[] targets;
      // targetMode 2 targets all sprites, 3 this pet, 4 this pet plus the hero, and 6 the hero
      // alone. 0, 1, 5 and any other value give no targets.
      switch(info.targetMode) {
      case 0:
      case 1:
      case 5:
      default:
         targets = new BattleStage[0];
         break;
      case 2:
         targets = SpriteManager.getInstance().toArray();
         break;
      case 3:
         targets = new BattleStage[]{this};
         break;
      case 4:
         targets = hero == null?new BattleStage[]{this}:new BattleStage[]{this, hero};
         break;
      case 6:
         targets = hero == null?new BattleStage[0]:new BattleStage[]{hero};
      }

      return targets;
   }

   /**
    * The slot is removed only once unitSize reaches zero or below; count is lowered by the same
    * amount.
    */
   public void reduceItem(int index, int amount) {
      if(this.items != null && this.items[index] != null) {
         ItemSlot slot = this.items[index];
         slot.count -= amount;
         slot.item.unitSize -= amount;
         if(slot.item.unitSize <= 0) {
            this.items[index] = null;
         }
      }

   }

   @Override
   public RoleInfo getSkillInfo() {
      return null;
   }

   @Override
   public PlayerStats getBattleUnit() {
      return this.stats;
   }
}
