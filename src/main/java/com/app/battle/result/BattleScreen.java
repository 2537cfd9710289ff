/*
 * Collects one battle turn of choices for the player and an optional partner, then sends them to
 * the server. getInstance builds the screen when none exists, loading images and creating buttons
 * and action panels. Each round, resetBattle rebuilds the target menus and item dialogs from the
 * static BattleLoader that open stores. The phase field drives both draw and onCommand: 0 the
 * player picks from the button ring, 1 the player picks a target, 2 the partner picks, 3 the
 * partner picks a target, and 4 waits after submitTurn. The own and partner result, target id and
 * action fields are sent together, and notify then takes the reply and tears the screen down.
 */
package com.app.battle.result;

import com.app.cache.PickCache;
import com.app.camp.ui.GuideController;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.battle.skill.SkillData;
import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;
import com.app.game.chat.BubbleList;
import com.app.f.script.BattleLoader;
import com.app.f.script.FieldManager;
import com.app.f.script.Fighter;
import com.app.f.script.Skill;
import com.app.font.BitmapFont;
import com.app.render.ScreenMetrics;
import com.app.font.UiHelper;
import com.app.resource.ResourceLoader;
import com.app.net.GameHandler;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;
import com.app.screen.ScreenManager;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;
import com.app.ui.dialog.DetailDialog;
import com.app.ui.dialog.ItemUseDialog;
import com.app.ui.dialog.SkillFormDialog;
import com.app.ui.dialog.SkillPanel;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen extends BaseScreen implements Listener, ItemFilter {

   /**
    * Cleared by leaveBattle, so the next getInstance call constructs a new screen and reruns init.
    */
   private static BattleScreen instance;
   /**
    * Static so that open can store it before resetBattle and show read its stage, turn orders and
    * per-side counts.
    */
   public static BattleLoader battle;
   private static byte[] flagBytes = new byte[2];

   static {
      flagBytes[1] = 1;
   }

   private static final String[][] menuLabels = new String[][]{{"聊天", "技能", "攻击"}, {"跳过", "道具", "逃跑"}};
   FieldManager gameState = FieldManager.getInstance();
   /**
    * Filled by loadImages. Rows 0 and 1 hold paired button images by column, row 2 holds the
    * background and row 3 holds marker images.
    */
   Image[][] images;
   BitmapFont[] fonts;
   /**
    * Holds the five button widgets in creation order; buttonFor maps turn-order bits onto
    * positions in this list.
    */
   private ArrayList skillButtons;
   /**
    * Container over skillButtons that is painted and given arrows in phases 0 and 2.
    */
   ItemContainer skillMenu;
   /**
    * Each unit container below carries its matching button container as data, so index i in one
    * lines up with index i in the other (see buildTargetMenus).
    */
   ItemContainer attackMenu;
   ItemContainer itemMenu;
   ItemContainer attackTargets;
   ItemContainer attackFocus;
   ItemContainer enemyMenu;
   ItemContainer enemyItemMenu;
   ItemContainer enemyTargets;
   ItemContainer enemyFocus;
   ItemContainer allSkills;
   ItemContainer usableSkills;
   /**
    * The unit container a target is being picked from, or null. Its getData() is the button
    * container that onCommand and draw use in phases 1 and 3.
    */
   ItemContainer currentMenu;
   Fighter[] playerUnits;
   Fighter[] enemyUnits;
   SkillPanel ownActionList;
   SkillPanel partnerActionList;
   SkillPanel activeActionList;
   ItemUseDialog ownItemList;
   ItemUseDialog partnerItemList;
   ItemUseDialog activeItemList;
   SkillFormDialog effectPlayer;
   DetailDialog extraEffect;
   ImageWidget endButton;
   ItemContainer overlay;
   /**
    * Values 0 to 4 select what draw paints and where onCommand routes arrows; 4 means the turn has
    * been sent.
    */
   byte phase;
   /**
    * A value of 1 or 2 tells ActionButtonListener whether to reopen the action list or the item
    * list; endRound forces 1.
    */
   byte ownResult;
   byte partnerResult;
   /**
    * Holds the chosen skill id or item id for the send; endRound uses 999.
    */
   short ownTargetId;
   short partnerTargetId;
   /**
    * A target unit's hpPercent value, or -1 when resolveTarget found none.
    */
   byte ownAction;
   byte partnerAction;
   /**
    * Frames left before secondsLeft drops. Counting from 14 down to -1 gives 15 drawn frames per
    * displayed second.
    */
   int tickFrames = 14;
   int secondsLeft = 30;
   /**
    * Latch so that endRound runs once per round; resetBattle clears it.
    */
   boolean timeUp;
   private String playerTurnLabel = "玩家出招";
   /**
    * Frames to wait after beginResolve before the partner label and button ring are painted again.
    */
   private byte labelTicks = 0;
   private String waitingLabel = "等待对方出招";
   byte readyFlag = 0;

   public BattleScreen() {
      this.init();
   }

   // Returns the index of the only possible target, or -1 when the player still has to pick one.
   private byte resolveTarget(SkillData skill) {
      byte target = -1;
      this.currentMenu = null;
      Fighter[] candidates;
      // A null skill or skill id 999 targets the selectable enemy menu.
      if(skill == null) {
         this.currentMenu = this.enemyItemMenu;
         candidates = this.enemyUnits;
      } else if(skill.skillId == 999) {
         this.currentMenu = this.enemyItemMenu;
         candidates = this.enemyUnits;
      } else {
         candidates = null;
         // comboCount picks the candidate set. Cases 3 and 6 leave currentMenu null, so only the
         // one-unit array decides. Case 6 without a pet yields no target and -1.
         switch(skill.comboCount) {
         case 1:
            this.currentMenu = this.allSkills;
            candidates = this.gameState.layout.units;
            break;
         case 2:
            if(skill.sortOrder == 1) {
               this.currentMenu = this.enemyItemMenu;
               candidates = this.enemyUnits;
            }
            break;
         case 3:
            candidates = new Fighter[]{this.gameState.layout.mainUnit};
            break;
         case 4:
            if(skill.sortOrder == 1) {
               this.currentMenu = this.itemMenu;
               candidates = this.playerUnits;
            }
            break;
         case 6:
            if(this.gameState.layout.hero != null) {
               candidates = new Fighter[]{this.gameState.layout.hero};
            }
         }
      }

      // A one-item menu is also selected here so that its marker shows. Example: a comboCount 2,
      // sortOrder 1 skill against three selectable enemies skips both single-target branches, so
      // updateMenuState sets subStage 2 and -1 is returned.
      if(this.currentMenu != null && this.currentMenu.getItemCount() == 1) {
         this.currentMenu.setSelectedIndex(0);
         target = ((Fighter)this.currentMenu.getFocusedItem()).hpPercent;
      } else if(candidates != null && candidates.length == 1) {
         target = candidates[0].hpPercent;
      } else {
         this.updateMenuState();
      }

      return target;
   }

   /**
    * Maps turn-order bit index 0 to 3 onto skill button positions 2, 4, 0 and 1. Position 3 is
    * never returned, and any other index gives null.
    */
   private ImageWidget buttonFor(int index) {
      ImageWidget button = null;
      if(index == 0) {
         button = (ImageWidget)this.skillButtons.get(2);
      } else if(1 == index) {
         button = (ImageWidget)this.skillButtons.get(4);
      } else if(2 == index) {
         button = (ImageWidget)this.skillButtons.get(0);
      } else if(3 == index) {
         button = (ImageWidget)this.skillButtons.get(1);
      }

      return button;
   }

   /**
    * battle is assigned before resetBattle because resetBattle reads it through updateSkillButtons
    * and refreshItemLists. The returned object is the same one getInstance gave.
    */
   public static BattleScreen open(BattleLoader loader) {
      battle = loader;
      BattleScreen screen = getInstance();
      screen.resetBattle();
      return instance;
   }

   /**
    * Records a picked target for whichever side is choosing. In phase 1 it stores the player's
    * target and the partner turn starts; otherwise it stores the partner's and the turn is sent.
    * currentMenu must be set, since its selection is cleared first.
    */
   void applyAction(byte target) {
      this.currentMenu.deselectAll();
      if(this.phase == 1) {
         this.ownAction = target;
         this.beginResolve();
      } else {
         this.partnerAction = target;
         this.submitTurn();
      }

   }

   /**
    * Only stages 1 and 2 change flags. In row 0 and the role's selected row, stage 1 enables all
    * but rangeType 2 with comboCount 3 or 4, and stage 2 disables all. Other rows are enabled. The pet
    * table has one row, so it always takes the restricted branch.
    */
   private void setUnitsSelectable(int stage, boolean forPet) {
      // Any stage at or below 2 enters, including 0, which takes the same all-disabled path as 2
      // in the restricted rows. Above 2 the flags keep their last values.
      if(stage <= 2) {
         SkillData[][] table;
         if(!forPet) {
            table = Hero.getInstance().itemTable;
         } else {
            table = new SkillData[][]{PetScene.getInstance().props};
         }

         for(int row = 0; row < table.length; ++row) {
            // Example: with zhuXing 3, rows 0 and 3 are restricted and rows 1 and 2 are fully
            // enabled.
            if(row != 0 && row != Hero.getInstance().role.zhuXing) {
               for(int col = 0; col < table[row].length; ++col) {
                  table[row][col].enabled = true;
               }
            } else {
               for(int col = 0; col < table[row].length; ++col) {
                  if(stage != 1) {
                     table[row][col].enabled = false;
                  } else if(table[row][col].rangeType == 2 && (table[row][col].comboCount == 3 || table[row][col].comboCount == 4)) {
                     table[row][col].enabled = false;
                  } else {
                     table[row][col].enabled = true;
                  }
               }
            }
         }
      }

   }

   /**
    * Gives each entry its own ItemUseListener bound to this screen, the button and the dialog.
    * Entries must be ImageButton2 or the cast throws.
    */
   private void bindItemListeners(ItemUseDialog dialog) {
      ArrayList items = dialog.getItems();

      for(int i = 0; i < items.size(); ++i) {
         ImageButton2 button = (ImageButton2)items.get(i);
         button.setClickListener(new ItemUseListener(this, button, dialog));
      }

   }

   /**
    * Wires an action panel the same way, using SkillUseListener.
    */
   private void bindActionListeners(SkillPanel panel) {
      ArrayList items = panel.getItems();

      for(int i = 0; i < items.size(); ++i) {
         ImageButton2 button = (ImageButton2)items.get(i);
         button.setClickListener(new SkillUseListener(this, button, panel));
      }

   }

   /**
    * Builds one side's pair of target menus: all units whose isActive() is false, and the subset
    * that also lack bit 29, each mirrored by a list of marker buttons. The marker image comes from
    * column 6 of row 0 for the player side or row 1 for the enemy side.
    */
   private void buildTargetMenus(Fighter[] units, boolean playerSide) {
      Image marker = this.images[0][6];
      if(!playerSide) {
         marker = this.images[1][6];
      }

      // One transform, chosen from the first unit's hp state, is applied to every marker on this
      // side.
      byte transform = 0;
      if(units[0].getHpState() == 0) {
         transform = 2;
      }

      ArrayList alive = new ArrayList();
      ArrayList selectable = new ArrayList();
      ArrayList aliveButtons = new ArrayList();
      ArrayList selectableButtons = new ArrayList();

      for(int i = 0; i < units.length; ++i) {
         Fighter unit = units[i];
         ImageButton button = new ImageButton();
         button.setImagesRegion(marker, marker, marker, transform);
         // The marker sits 53 px left of the unit when hpState is 1; otherwise its right edge is
         // 53 px right of the unit. Example: a 30 px wide marker gets offset 53 - 30 = 23.
         int offsetX = -53;
         if(unit.getHpState() != 1) {
            offsetX = 53 - button.getWidth2();
         }

         button.setPosition(offsetX + unit.getX(), -45 + unit.getY());
         // The touch area reaches 10 px beyond each side of the drawn marker and 20 px beyond its
         // top and bottom.
         button.setBounds2(button.getLeft() - 10, button.getTop() - 20, button.getWidth2() + 20, button.getHeight2() + 40);
         // Units failing this test get no listeners and no entry, so they cannot be targeted.
         if(!unit.isActive()) {
            alive.add(unit);
            aliveButtons.add(button);
            if(!unit.hasBit((byte)29)) {
               selectable.add(unit);
               selectableButtons.add(button);
            }

            unit.setClickListener(new ReturnListener(this, unit));
            button.setClickListener(new ExitListener(this, button, unit));
         }
      }

      // endButton closes both button lists, so it sits one entry past the last unit and never
      // lines up with a unit.
      aliveButtons.add(this.endButton);
      selectableButtons.add(this.endButton);
      // Replacing these fields each round drops the previous round's containers.
      if(playerSide) {
         this.attackTargets = new ItemContainer(aliveButtons);
         this.attackFocus = new ItemContainer(selectableButtons);
         this.attackMenu = new ItemContainer(alive);
         this.attackMenu.setData(this.attackTargets);
         this.itemMenu = new ItemContainer(selectable);
         this.itemMenu.setData(this.attackFocus);
      } else {
         this.enemyTargets = new ItemContainer(aliveButtons);
         this.enemyFocus = new ItemContainer(selectableButtons);
         this.enemyMenu = new ItemContainer(alive);
         this.enemyMenu.setData(this.enemyTargets);
         this.enemyItemMenu = new ItemContainer(selectable);
         this.enemyItemMenu.setData(this.enemyFocus);
      }

   }

   /**
    * Item subtype 604 targets the selectable enemy menu. Any other subtype targets the selectable
    * player menu with the main unit preselected. Returns how many targets that menu holds.
    */
   private int chooseTurnMenu(ItemSlot slot) {
      int count;
      if(slot.item.subType != 604) {
         this.currentMenu = this.itemMenu;
         this.itemMenu.selectItem(this.gameState.layout.mainUnit);
         count = this.currentMenu.getItemCount();
      } else {
         this.currentMenu = this.enemyItemMenu;
         count = this.currentMenu.getItemCount();
      }

      return count;
   }

   /**
    * Starts the player's target step for a chosen skill. The main unit is reselected in itemMenu
    * after resolveTarget, whatever menu was picked.
    */
   void executeAction(SkillData skill) {
      if(skill != null) {
         short skillId = skill.skillId;
      }

      this.phase = 1;
      this.ownAction = this.resolveTarget(skill);
      this.itemMenu.selectItem(this.gameState.layout.mainUnit);
      if(this.ownAction != -1) {
         this.beginResolve();
      } else if(this.currentMenu != null) {
         this.currentMenu.setFocused(true);
         GuideController.getInstance().runStep((byte)47, this);
      } else {
         this.beginResolve();
      }

   }

   /**
    * Clears the screen stack first so that the battle screen is shown on its own.
    */
   public static void enter(BattleLoader loader) {
      ScreenManager.getInstance().clear();
      open(loader).show();
   }

   /**
    * Draws the seconds left centred on x 320. The clock advances by frame count, so it only runs
    * while draw is called.
    */
   private void drawCountdown(Graphics graphics) {
      String text = String.valueOf(this.secondsLeft);
      if(this.secondsLeft < 0) {
         text = String.valueOf(0);
      }

      // The text is centred using its length times the font's glyph width; two digits of width 12
      // start at 320 - 12 = 308.
      this.fonts[0].drawText(graphics, text, 320 - text.length() * this.fonts[0].getWidth() / 2, 12);
      --this.tickFrames;
      if(this.tickFrames < 0) {
         this.tickFrames = 14;
         --this.secondsLeft;
      }

      // Example: starting from 30, the display goes from 30 to 0. On the frame secondsLeft reaches
      // -1, endRound fires once, and a negative value is shown as 0.
      if(!this.timeUp && this.secondsLeft <= -1) {
         this.endRound();
         this.timeUp = true;
      }

   }

   /**
    * Partner counterpart of executeAction. It sets phase 3 and preselects the hero in itemMenu; a
    * found or absent target sends the turn straight away. No guide step runs here.
    */
   void executePartnerAction(SkillData skill) {
      if(skill != null) {
         short skillId = skill.skillId;
      }

      this.phase = 3;
      this.partnerAction = this.resolveTarget(skill);
      this.itemMenu.selectItem(this.gameState.layout.hero);
      if(this.partnerAction != -1) {
         this.submitTurn();
      } else if(this.currentMenu != null) {
         this.currentMenu.setFocused(true);
      } else {
         this.submitTurn();
      }

   }

   /**
    * Handles the player using an item. With 0 or 1 targets the turn moves to the partner at once;
    * with more, the menu is focused.
    */
   private void handleTurnResult(ItemSlot slot) {
      this.phase = 1;
      int count = this.chooseTurnMenu(slot);
      if(count <= 1) {
         // With no candidates, ownAction keeps whatever value it already held.
         if(count == 1) {
            this.ownAction = ((Fighter)this.currentMenu.getItemAt(0)).hpPercent;
            this.currentMenu.deselectAll();
         }

         this.beginResolve();
      } else {
         this.currentMenu.setFocused(true);
      }

      // Runs on every path, so subStage ends up matching currentMenu even after beginResolve set
      // it to 0.
      this.updateMenuState();
   }

   /**
    * The background is centred on x 320 and drawn before the countdown, round and power texts that
    * sit on it; anchor 20 is MIDP TOP|LEFT.
    */
   private void drawScene(Graphics graphics) {
      UiHelper.clipToScreen(graphics);
      graphics.drawImage(this.images[2][0], 320 - this.images[2][0].getWidth() / 2, -4, 20);
      this.drawCountdown(graphics);
      this.drawBattleRound(graphics);
      this.drawStatus(graphics);
   }

   /**
    * Creates the screen lazily; init runs only on this creation.
    */
   public static BattleScreen getInstance() {
      if(instance == null) {
         instance = new BattleScreen();
      }

      return instance;
   }

   /**
    * A partner item always targets the hero itself, so the slot is not consulted and the turn is
    * sent.
    */
   private void selectPartnerAuto(ItemSlot slot) {
      this.phase = 3;
      this.partnerAction = this.gameState.layout.hero.hpPercent;
      this.submitTurn();
   }

   /**
    * Shows battle.stage over a fixed 99, centred at x 320.
    */
   private void drawBattleRound(Graphics graphics) {
      String text = String.valueOf(battle.stage) + "/99";
      UiHelper.drawOutlinedTextFull(graphics, text, false, 320 - ScreenMetrics.font.stringWidth(text) / 2, 56, 16774052, 0, 20);
   }

   /**
    * The two power values flank the centre with a 64 px gap: the first ends at 320 - 64 = 256 and
    * the second starts at 384.
    */
   private void drawStatus(Graphics graphics) {
      String ownPower = "战斗力:" + FieldManager.getInstance().layout.gridSize[0];
      String otherPower = "战斗力:" + FieldManager.getInstance().layout.gridSize[1];
      UiHelper.drawOutlinedTextFull(graphics, ownPower, false, 320 - ScreenMetrics.font.stringWidth(ownPower) - 64, 8, 10705397, 0, 20);
      UiHelper.drawOutlinedTextFull(graphics, otherPower, false, 384, 8, 10705397, 0, 20);
   }

   /**
    * Names are loaded from /image/round/control/ with .png appended. The null slot in row 3 leaves
    * images[3][3] null, and only fonts[0] is filled.
    */
   private void loadImages() {
      String[][] names = new String[4][];
      names[0] = new String[]{"jineng", "taopao", "gongji", "tiaoguo", "daoju", "fanhui", "jiantou_1"};
      names[1] = new String[]{"jineng_1", "taopao_1", "gongji_1", "tiaoguo_1", "daoju_1", "fanhui_1", "jiantou_2"};
      names[2] = new String[]{"jishikuang", "di"};
      String[] selectedNames = new String[5];
      selectedNames[0] = "jineng_2";
      selectedNames[1] = "taopao_2";
      selectedNames[2] = "gongji_2";
      selectedNames[4] = "daoju_2";
      names[3] = selectedNames;

      this.images = new Image[names.length][];

      for(int row = 0; row < names.length; ++row) {
         this.images[row] = new Image[names[row].length];

         for(int col = 0; col < names[row].length; ++col) {
            if(names[row][col] != null) {
               this.images[row][col] = ResourceLoader.getInstance().loadImage("/image/round/control/" + names[row][col] + ".png");
            }
         }
      }

      this.fonts = new BitmapFont[2];
      this.fonts[0] = BitmapFont.getFont(25);
   }

   /**
    * Lays out five buttons symmetric about x 320. Button 0 is centred at y 114. Buttons 1 and 2
    * sit at y 156 with outer edges 112 px either side (208 and 432), and buttons 3 and 4 sit at y
    * 219 with edges 74 px either side (246 and 394).
    */
   private void createSkillButtons() {
      Image[] buttonImages = new Image[]{PickCache.getInstance().getImage("/image/control/skillBtnUp.png"), PickCache.getInstance().getImage("/image/control/skillBtnDown.png")};
      this.skillButtons = new ArrayList();

      for(int index = 0; index < 5; ++index) {
         ImageWidget button = new ImageWidget();
         this.skillButtons.add(button);
         // Only button 0 uses the loaded images and the selection marker painter. The rest share
         // the cached skill button images and a ButtonPainter given their index.
         if(index == 0) {
            button.setImages(this.images[0][0], this.images[1][0], this.images[0][0]);
         } else {
            button.setImages(buttonImages[0], buttonImages[1], buttonImages[0]);
         }

         if(index == 0) {
            button.setPosition(320 - button.getWidth2() / 2, 114);
         }

         if(index == 1) {
            button.setPosition(208, 156);
         }

         if(index == 2) {
            button.setPosition(432 - button.getWidth2(), 156);
         }

         if(index == 3) {
            button.setPosition(246, 219);
         }

         if(index == 4) {
            button.setPosition(394 - button.getWidth2(), 219);
         }

         if(index == 0) {
            button.setIconRenderer(new MarkerPainter(this, button));
         }

         if(index != 0) {
            button.setIconRenderer(new ButtonPainter(this, button, index));
         }

         if(index == 0) {
            button.setClickListener(new ModeOneListener(this, button));
         }

         if(1 == index) {
            button.setClickListener(new ModeTwoListener(this, button));
         }

         if(2 == index) {
            button.setClickListener(new ResetListener(this, button));
         }

         if(3 == index) {
            button.setClickListener(new ModeThreeListener(this, button));
         }

         if(4 == index) {
            button.setClickListener(new ModeFourListener(this, button));
         }
      }

      this.skillMenu = new ItemContainer(this.skillButtons);
      this.skillMenu.setIconRenderer(new BackgroundPainter(this));
   }

   /**
    * A 50 px square at (315, 331) holds a chat icon. As the overlay, it gets every arrow and is
    * painted last in every phase.
    */
   private void createTouchLayer() {
      ImageButton chatButton = new ImageButton();
      chatButton.setBounds2(315, 331, 50, 50);
      chatButton.setClickListener(new HelpListener(this, chatButton));
      chatButton.setIconRenderer(new ChatIconPainter2(this, chatButton));
      ArrayList items = new ArrayList();
      items.add(chatButton);
      this.overlay = new ItemContainer(items);
   }

   /**
    * Must run before resetBattle, since buildTargetMenus appends endButton to every target button
    * list.
    */
   private void createEndButton() {
      this.endButton = new ImageWidget();
      this.endButton.setImages(this.images[0][5], this.images[1][5], this.images[0][5]);
      this.endButton.setPosition(320 - this.endButton.getWidth2() / 2, 195);
      this.endButton.setClickListener(new ActionButtonListener(this));
   }

   /**
    * The partner panel exists only when the layout has a hero; otherwise partnerActionList stays
    * null.
    */
   private void createEffects() {
      this.ownActionList = new SkillPanel(false);
      this.bindActionListeners(this.ownActionList);
      if(this.gameState.layout.hero != null) {
         this.partnerActionList = new SkillPanel(true);
         this.bindActionListeners(this.partnerActionList);
      }

   }

   /**
    * Images load first because the button builders read them, and the unit arrays are fetched
    * before resetUnits tags their sides.
    */
   private void init() {
      FieldManager manager = FieldManager.getInstance();
      this.secondsLeft = manager.turnCount;
      this.loadImages();
      this.playerUnits = this.gameState.layout.selectTeamUnits();
      this.enemyUnits = this.gameState.layout.selectOpponentUnits();
      this.createEndButton();
      this.createSkillButtons();
      this.createTouchLayer();
      this.resetUnits();
      this.createEffects();
      this.partnerResult = 0;
      this.ownResult = 0;
   }

   /**
    * Must follow both buildTargetMenus calls, which create the focus containers read below.
    * allSkills covers every unit whose isActive() is false. Its data joins the enemy button list
    * and then the player button list, each already ending with endButton.
    */
   private void buildMenus() {
      this.buildTargetMenus(this.playerUnits, true);
      this.buildTargetMenus(this.enemyUnits, false);
      ArrayList alive = new ArrayList();
      ArrayList selectable = new ArrayList();

      for(int i = 0; i < this.gameState.layout.units.length; ++i) {
         if(!this.gameState.layout.units[i].isActive()) {
            alive.add(this.gameState.layout.units[i]);
            if(!this.gameState.layout.units[i].hasBit((byte)29)) {
               selectable.add(this.gameState.layout.units[i]);
            }
         }
      }

      this.allSkills = new ItemContainer(alive);
      // usableSkills keeps only units without bit 29.
      this.usableSkills = new ItemContainer(selectable);
      ArrayList focusItems = new ArrayList();
      focusItems.addAll(this.enemyFocus.getItems());
      focusItems.addAll(this.attackFocus.getItems());
      ItemContainer focusMenu = new ItemContainer(focusItems);
      this.allSkills.setData(focusMenu);
   }

   // Disables the buttons whose bit is set in this turn's order flags.
   private void updateSkillButtons() {
      // Phase 2 reads the partner's flags at index 1; every other phase reads the player's flags
      // at index 0.
      int turn = this.phase == 0?0:(2 == this.phase?1:0);
      byte orders = battle.turnOrders[turn];
      int i = 0;

      while(true) {
         if(i >= 4) {
            return;
         }

         // Bits 7 down to 4 map through buttonFor: bit 7 to button 2, bit 6 to button 4, bit 5 to
         // button 0 and bit 4 to button 1.
         if(UiHelper.isBitSetByte(orders, (byte)(7 - i))) {
            this.buttonFor(i).setDisabled(true);
         } else {
            this.buttonFor(i).setDisabled(false);
         }

         ++i;
      }
   }

   /**
    * Called every round, so fresh dialogs replace the previous ones; the partner dialog needs a
    * hero.
    */
   private void createItemLists() {
      this.ownItemList = new ItemUseDialog("道具", this, false);
      this.bindItemListeners(this.ownItemList);
      if(this.gameState.layout.hero != null) {
         this.partnerItemList = new ItemUseDialog("道具", this, true);
         this.bindItemListeners(this.partnerItemList);
      }

   }

   /**
    * Index 0 of each BattleLoader array belongs to the player and index 1 to the partner. Each
    * side's action table is then re-enabled for the current stage.
    */
   private void refreshItemLists() {
      if(this.ownActionList != null) {
         this.ownActionList.applyLevels(battle.primaryIds[0], battle.primaryCounts[0]);
         this.setUnitsSelectable(battle.stage, false);
      }

      if(this.partnerActionList != null) {
         this.partnerActionList.applyLevels(battle.primaryIds[1], battle.primaryCounts[1]);
         this.setUnitsSelectable(battle.stage, true);
      }

      if(this.ownItemList != null) {
         this.ownItemList.setCounts(battle.secondaryIds[0], battle.secondaryCounts[0]);
      }

      if(this.partnerItemList != null) {
         this.partnerItemList.setCounts(battle.secondaryIds[1], battle.secondaryCounts[1]);
      }

   }

   /**
    * Tags units with side 0 for the player team and side 1 for the opponents.
    */
   private void resetUnits() {
      for(int i = 0; i < this.playerUnits.length; ++i) {
         this.playerUnits[i].side = 0;
      }

      for(int i = 0; i < this.enemyUnits.length; ++i) {
         this.enemyUnits[i].side = 1;
      }

   }

   /**
    * Sends all six selections in one call and registers this screen to receive the reply through
    * notify. Phase 4 stops draw from resubmitting each frame and leaves onCommand routing only the
    * overlay.
    */
   final void submitTurn() {
      FieldManager.getInstance().subStage = 0;
      this.phase = 4;
      GameHandler.getInstance().sendBetAction(this.ownResult, this.ownTargetId, this.ownAction, this.partnerResult, this.partnerTargetId, this.partnerAction);
      GameHandler.getInstance().setCallback(this);
   }

   // Time ran out: skip with a default action against the first selectable enemy.
   private void endRound() {
      this.ownResult = 1;
      this.ownTargetId = 999;
      if(this.gameState.layout.hero != null) {
         this.partnerResult = 1;
         this.partnerTargetId = 999;
      }

      int target;
      // If every enemy has bit 29, the loop picks none and both actions keep their earlier values.
      for(int i = 0; i < this.enemyUnits.length; ++i) {
         if(!this.enemyUnits[i].hasBit((byte)29)) {
            target = this.enemyUnits[i].hpPercent;
            this.ownAction = (byte)target;
            if(this.gameState.layout.hero != null) {
               this.partnerAction = (byte)target;
            }
            break;
         }
      }

      // Any open action, item, effect or detail dialog is closed before sending.
      if(this.activeActionList != null && this.activeActionList.isShown()) {
         this.activeActionList.hide();
      }

      if(this.activeItemList != null && this.activeItemList.isShown()) {
         this.activeItemList.hide();
      }

      if(this.effectPlayer != null && this.effectPlayer.isShown()) {
         this.effectPlayer.hide();
      }

      if(this.extraEffect != null && this.extraEffect.isShown()) {
         this.extraEffect.hide();
      }

      this.submitTurn();
   }

   /**
    * Moves to the partner's turn and reloads button states from the partner's flags.
    */
   final void beginResolve() {
      FieldManager.getInstance().subStage = 0;
      this.phase = 2;
      this.updateSkillButtons();
      // With a hero lacking bit 29, the label switches and labelTicks 5 hides both the label and
      // the buttons for five drawn frames. Otherwise the turn is sent with no partner choice.
      if(this.gameState.layout.hero != null && !this.gameState.layout.hero.hasBit((byte)29)) {
         this.labelTicks = 5;
         this.playerTurnLabel = "宠物出招";
         this.attackMenu.selectItem(this.gameState.layout.hero);
         GuideController.getInstance().runStep((byte)44, this);
      } else {
         this.submitTurn();
      }

   }

   /**
    * Publishes which target set is open through FieldManager.subStage: 0 none, 1 player menus, 2
    * enemy menus, 3 all units. Any other container, such as usableSkills, leaves it unchanged.
    */
   private void updateMenuState() {
      if(this.currentMenu == null) {
         FieldManager.getInstance().subStage = 0;
      } else if(this.currentMenu == this.allSkills) {
         FieldManager.getInstance().subStage = 3;
      } else if(this.currentMenu != this.attackMenu && this.currentMenu != this.itemMenu) {
         if(this.currentMenu == this.enemyMenu || this.currentMenu == this.enemyItemMenu) {
            FieldManager.getInstance().subStage = 2;
         }
      } else {
         FieldManager.getInstance().subStage = 1;
      }

   }

   /**
    * Returns 0 when the skill can be used and a code otherwise. Code 1 means flags is not positive
    * or enabled is true, and 2 means a positive bonus. For the player, 3 means short of MP, 4 a
    * stage mismatch and 5 not enabled by FieldManager; for the pet, 6 means short of MP. Example:
    * flags 1, enabled false, bonus 0 and player MP 10 against cost 15 give 3.
    */
   public byte checkActionUsable(SkillData skill, boolean forPet) {
      byte result = 0;
      if(skill.flags > 0 && !skill.enabled) {
         if(skill.bonus > 0) {
            result = 2;
         } else if(!forPet) {
            if(FieldManager.getInstance().layout.mainUnit.getMp() < skill.mpCost) {
               result = 3;
            } else if(!FieldManager.getInstance().matchesStage(skill)) {
               result = 4;
            } else if(!FieldManager.getInstance().isEnabled(skill)) {
               result = 5;
            }
         } else if(FieldManager.getInstance().layout.hero.getMp() < skill.mpCost) {
            result = 6;
         }
      } else {
         result = 1;
      }

      return result;
   }

   @Override
   public void hide() {
      super.hide();
   }

   /**
    * The server reply carries a Skill. The arena starts before leaveBattle hides this screen and
    * drops the instance, and the event code is not read.
    */
   @Override
   public void notify(int event, Object data) {
      Skill result = (Skill)data;
      ArenaScene.startArena(result);
      this.leaveBattle();
   }

   /**
    * In target phases the button container gets the arrow first, and the unit container only if it
    * was not handled. Phase 4 routes nothing but the overlay, which sees every arrow.
    */
   @Override
   public void onCommand(ActionState action) {
      Arrow arrow = (Arrow)action;
      switch(this.phase) {
      case 0:
         this.skillMenu.handleArrow(arrow);
         break;
      case 1:
      case 3:
         if(!((ItemContainer)this.currentMenu.getData()).handleArrow(arrow)) {
            this.currentMenu.handleArrow(arrow);
         }
         break;
      case 2:
         this.skillMenu.handleArrow(arrow);
      }

      this.overlay.handleArrow(arrow);
   }

   /**
    * The item id becomes the side's target id. The item dialog is hidden after the phase has
    * already moved on.
    */
   public void handleActionResult(ItemSlot slot, boolean forPet) {
      if(!forPet) {
         this.ownTargetId = slot.item.itemId;
         this.handleTurnResult(slot);
      } else {
         this.partnerTargetId = slot.item.itemId;
         this.selectPartnerAuto(slot);
      }

      this.activeItemList.hide();
   }

   /**
    * Paint order is background, field, scene, bubbles, units, turn label, phase menu and then
    * overlay, so the overlay is always on top.
    */
   @Override
   public void draw(Graphics graphics) {
      UiHelper.fillBlack(graphics);
      FieldManager.getInstance().paintBuffer(graphics);
      this.drawScene(graphics);
      BubbleList.getInstance().drawHighlighted(graphics);
      // A main unit with bit 29 cannot choose, so the turn is sent as it stands; phase 4 keeps
      // this from repeating.
      if(this.phase != 4 && FieldManager.getInstance().layout.mainUnit.hasBit((byte)29)) {
         this.submitTurn();
      }

      FieldManager.getInstance().layout.drawUnits(graphics);
      if(this.gameState.layout.hero != null && this.labelTicks <= 0 && this.phase != 4) {
         UiHelper.drawOutlinedText(graphics, this.playerTurnLabel, false, (640 - ScreenMetrics.font.stringWidth(this.playerTurnLabel)) / 2, 80, 16776960, 11534379);
      } else if(this.labelTicks > 0) {
         --this.labelTicks;
      }

      switch(this.phase) {
      case 0:
         this.skillMenu.paint(graphics);
         break;
      case 1:
      case 3:
         ((ItemContainer)this.currentMenu.getData()).paint(graphics);
         break;
      case 2:
         if(this.labelTicks <= 0) {
            this.skillMenu.paint(graphics);
         }
         break;
      case 4:
         UiHelper.drawOutlinedText(graphics, this.waitingLabel, false, (640 - ScreenMetrics.font.stringWidth(this.waitingLabel)) / 2, 80, 16776960, 11534379);
      }

      this.overlay.paint(graphics);
   }

   /**
    * Admits only items whose type is 600.
    */
   @Override
   public boolean accept(ItemSlot slot) {
      return slot.item.type == 600;
   }

   /**
    * The skill id is stored as the side's target id before the target step starts.
    */
   public void onActionSelected(SkillData skill, boolean forPet) {
      if(!forPet) {
         this.ownTargetId = skill.skillId;
         this.executeAction(skill);
      } else {
         this.partnerTargetId = skill.skillId;
         this.executePartnerAction(skill);
      }

      this.activeActionList.hide();
   }

   /**
    * On stage 1 the guide runs step 42 on this screen.
    */
   @Override
   public void show() {
      super.show();
      if(battle.stage == 1) {
         GuideController guide = GuideController.getInstance();
         BattleScreen screen = instance;
         guide.runStep((byte)42, screen);
      }

   }

   /**
    * Performs the per-round reset: the clock restarts from FieldManager.turnCount and every unit
    * gets bit 2 set. buildMenus needs endButton, and updateSkillButtons needs phase 0 and battle.
    * createItemLists must precede refreshItemLists and setLevel, which use the new dialogs.
    */
   public void resetBattle() {
      this.tickFrames = 14;
      FieldManager manager = FieldManager.getInstance();
      this.secondsLeft = manager.turnCount;
      this.timeUp = false;
      this.phase = 0;
      Fighter[] units = manager.layout.units;

      for(int i = 0; i < units.length; ++i) {
         units[i].setBit((byte)2);
      }

      this.resetUnits();
      this.buildMenus();
      this.updateSkillButtons();
      this.createItemLists();
      this.refreshItemLists();
      this.ownItemList.setLevel((byte)1);
      if(this.gameState.layout.hero != null) {
         this.partnerItemList.setLevel((byte)1);
      }

      // Both sides start on the player's lists; ActionButtonListener swaps to the partner panel
      // later.
      this.activeActionList = this.ownActionList;
      this.activeItemList = this.ownItemList;
      FieldManager.getInstance().layout.clearMarks();
      this.attackMenu.selectItem(this.gameState.layout.mainUnit);
   }

   /**
    * Releases the panels and dialogs, then nulls instance so that the next battle builds a new
    * screen. The static battle reference is left in place.
    */
   public void leaveBattle() {
      this.ownActionList.reset();
      if(this.partnerActionList != null) {
         this.partnerActionList.reset();
      }

      this.ownItemList.release();
      if(this.partnerItemList != null) {
         this.partnerItemList.release();
      }

      this.hide();
      instance = null;
   }

   /**
    * Returns the rectangle of the first unit in currentMenu, with the unit's position as its
    * bottom centre. Example: x 200, y 300, width 40 and height 60 give {180, 240, 40, 60}.
    * currentMenu must be set and non-empty.
    */
   public int[] getSelectedRect() {
      Fighter target = (Fighter)this.currentMenu.getItemAt(0);
      return new int[]{target.getX() - target.width / 2, target.getY() - target.height, target.width, target.height};
   }
}
