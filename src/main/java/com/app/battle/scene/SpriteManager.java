/*
 * Holds the battle scene's sprite collections in one shared instance: map-placed units, actors,
 * skill events and static blocks, plus a display container that is built on first use. loadFromMap
 * turns the map layer's tile entries into units and registers each distinct shape id. spawn later
 * adds units for shapes that are missing or not active. buildLists rebuilds the render list from
 * the hero, the pet, hero-layer units and every collection, and drops sprites whose isActive is
 * true along the way. render draws that list and does nothing until buildLists has run. reset
 * discards the instance, so the next getInstance starts with empty lists.
 */
package com.app.battle.scene;

import com.app.font.ObjectList;
import com.app.font.TreeNode;
import com.app.camp.ui.MapView;
import com.app.f.map.MapLayer;
import com.app.f.map.SceneInfo;
import com.app.f.map.UnitLayer;
import com.app.game.map.render.RenderItem;
import com.app.f.sprite.Avatar;
import com.app.f.sprite.Sprite;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;
import com.app.player.stats.Npc;
import com.app.battle.skill.Skill;
import com.app.game.ui.GameScreen;
import com.app.game.ui.UnitData;
import com.app.main.task.PlayTimer;
import com.app.main.task.WorldManager;
import com.app.net.MainHandler;
import com.app.ui.Box;
import com.app.d.battle.Component;
import com.app.d.battle.ItemContainer;

import javax.microedition.lcdui.Graphics;

public class SpriteManager {
   /**
    * Shared instance, created by the first getInstance call and cleared by reset.
    */
   private static SpriteManager instance;
   /**
    * Shape records looked up by id. The list is null until loadFromMap runs, and getShape uses
    * that null to tell the two phases apart.
    */
   private ObjectList shapes;
   /**
    * Head of the render list that buildLists rebuilds; render walks it through each item's right
    * link.
    */
   private TreeNode renderer;
   /**
    * Created by the first getDisplayList call; until then updateDisplay ignores additions and
    * removals.
    */
   private ItemContainer displayList;
   private ObjectList entities = new ObjectList();
   private ObjectList actors = new ObjectList();
   private ObjectList events = new ObjectList();
   private ObjectList statics = new ObjectList();

   private SpriteManager() {
   }

   public static synchronized SpriteManager getInstance() {
      if(instance == null) {
         instance = new SpriteManager();
      }

      return instance;
   }

   /**
    * The array is filled from the front, so the first null slot ends the search and returns null.
    * Otherwise it returns the first shape whose counter equals id.
    */
   private UnitData findShape(UnitData[] shapeArray, int id) {
      UnitData result = null;

      for(int i = 0; i < shapeArray.length; ++i) {
         UnitData shape = shapeArray[i];
         if(shape == null) {
            return null;
         }

         if(shape.counter == id) {
            result = shape;
            break;
         }
      }

      return result;
   }

   /**
    * Removes every sprite whose isActive is true. Each remaining sprite has its visibility
    * refreshed against the camera, and each one in view gets a render item of the given kind,
    * keyed by its y, that records i, its current position in the list.
    */
   private void updateList(ObjectList list, byte kind) {
      int cameraX = MapView.getInstance().getCameraX();
      int cameraY = MapView.getInstance().getCameraY();
      short next = 0;

      RenderItem item;
      for(short i = 0; i < list.size(); ) {
         Sprite sprite = (Sprite)list.get(i);
         if(sprite.isActive()) {
            list.remove(sprite);
            // Stepping back one makes the loop read slot i again, which now holds the element that
            // followed the removed one; for example, a removal at 2 sets next to 1, so i becomes 2
            // again.
            next = (short)(i - 1);
         } else {
            sprite.updateInView(cameraX, cameraY);
            if(sprite.isInView()) {
               item = RenderItem.create(kind, i, sprite);
               item.setKey(sprite.getY());
               this.renderer.addPlain(item);
            }

            next = i;
         }

         i = (short)(next + 1);
      }

   }

   /**
    * Works like updateList but over a fixed array: nothing is removed, and each element is
    * view-checked and added when in view.
    */
   private void updateArray(Sprite[] sprites, byte kind) {
      int cameraX = MapView.getInstance().getCameraX();
      int cameraY = MapView.getInstance().getCameraY();

      for(short i = 0; i < sprites.length; ++i) {
         // buildLists passes kind 7 only for the NPC avatar array, so each avatar's animation
         // advances before its visibility is tested.
         if(7 == kind) {
            ((Avatar)sprites[i]).updateAnim();
         }

         Sprite sprite = sprites[i];
         sprite.updateInView(cameraX, cameraY);
         if(sprite.isInView()) {
            RenderItem item = RenderItem.create(kind, i, sprite);
            item.setKey(sprite.getY());
            this.renderer.addPlain(item);
         }
      }

   }

   /**
    * Each box is {offsetX, offsetY, width, height} relative to its owner's position; for example,
    * first = {-8, -16, 16, 16} at (100, 50) tests a 16 by 16 rectangle whose corner is at (92,
    * 34).
    */
   public static boolean collides(short[] first, short[] second, int firstX, int firstY, int secondX, int secondY) {
      firstX += first[0];
      secondX += second[0];
      firstY += first[1];
      secondY += second[1];
      return Box.intersects(firstX, firstY, first[2], first[3], secondX, secondY, second[2], second[3]);
   }

   public static void reset() {
      instance = null;
   }

   /**
    * Drops units whose isActive is true from entities and from the display list. reportState runs
    * first unless the unit's direction is 4. Decrementing i re-examines the slot that the next
    * unit shifted into.
    */
   private void removeDead() {
      for(int i = 0; i < this.entities.size(); ++i) {
         GameScreen unit = (GameScreen)this.entities.get(i);
         if(unit.isActive()) {
            if(unit.getDir() != 4) {
               unit.reportState();
            }

            this.entities.remove(unit);
            this.updateDisplay(unit, false);
            --i;
         }
      }

   }

   /**
    * Before loadFromMap, shapes is null and this returns a placeholder with active set, which makes
    * spawn do nothing. Afterwards an unknown id returns null.
    */
   public UnitData getShape(int id) {
      UnitData shape;
      if(this.shapes != null) {
         for(int i = 0; i < this.shapes.size(); ++i) {
            shape = (UnitData)this.shapes.get(i);
            if(shape.counter == id) {
               return shape;
            }
         }

         shape = null;
      } else {
         shape = new UnitData();
         shape.active = true;
      }

      return shape;
   }

   public void setActors(ObjectList actors) {
      this.actors = actors;
   }

   /**
    * Until getDisplayList has created the container, changes are ignored; that first build then
    * reads the current lists directly.
    */
   public void updateDisplay(Component component, boolean add) {
      if(this.displayList != null) {
         if(add) {
            this.displayList.addItem(component);
         } else {
            this.displayList.removeItem(component);
         }
      }

   }

   public void addEvent(Skill skill) {
      this.events.add(skill);
   }

   public void addBlock(SceneInfo block) {
      this.statics.add(block);
      this.updateDisplay(block, true);
   }

   // draws the depth-sorted render list once per layer
   public final void render(Graphics g) {
      if(this.renderer != null) {
         // Each of the three passes visits every item and passes it the layer number 0, 1 or 2.
         for(int layer = 0; layer < 3; ++layer) {
            for(RenderItem item = (RenderItem)this.renderer.getFirst(); item != null; item = (RenderItem)item.getRight()) {
               item.draw(g, layer);
            }
         }

      }
   }

   /**
    * Adds a unit only when the id has no shape or its shape is not active. Before loadFromMap,
    * getShape returns an active placeholder, so the call has no effect. An unknown id gets a new
    * shape appended to shapes, and its id is passed to MainHandler.sendIntValue.
    */
   public void spawn(short x, short y, int id, short skin, boolean shared) {
      GameScreen unit = new GameScreen();
      UnitData shape = this.getShape(id);
      if(null == shape || !shape.active) {
         if(shape == null) {
            shape = new UnitData();
            shape.counter = id;
            this.shapes.add(shape);
            MainHandler.getInstance().sendIntValue(id);
         }

         unit.data2 = shape;
         unit.x = x;
         unit.y = y;
         // This flag is stored on the shape that every unit of this id shares, so the latest spawn
         // sets it for all of them.
         unit.data2.computedPosition = shared;
         if(!shared) {
            // Non-shared units take the map layer's existing tile index for their position.
            unit.index = MapView.getInstance().getEffects().findTileIndex(x, y);
            unit.setSkin(skin);
         } else {
            // Shared units append id, skin, x and y as a new entry in the layer's parallel tables,
            // take the layer's total count as their index and become the PlayTimer owner.
            MapView.getInstance().getEffects().ensureTables().add(new Integer(id));
            MapView.getInstance().getEffects().tileTable.add(new Short(skin));
            MapView.getInstance().getEffects().flagTable.add(new Short(x));
            MapView.getInstance().getEffects().heightTable.add(new Short(y));
            unit.index = MapView.getInstance().getEffects().getTotalCount();
            PlayTimer.getInstance().setOwner(unit);
         }

         WorldManager.getInstance().addActor(unit);
      }
   }

   public void removeEvent(Skill skill) {
      this.events.remove(skill);
   }

   public ObjectList getEntities() {
      return this.entities;
   }

   public Avatar[] getNpcs() {
      return MapView.getInstance().getEffects().getAvatars();
   }

   public ObjectList getStatics() {
      return this.statics;
   }

   /**
    * Builds one unit for each map entry whose flag is not 1, converting tile coordinates to pixels
    * with a shift of 4; for example, top tile 3 and bottom tile 5 give x 48 and y 80. Units with
    * the same id share one shape.
    */
   public void loadFromMap() {
      int first = 0;
      MapLayer layer = MapView.getInstance().getEffects();
      int[] ids = layer.getTileIds();
      byte[] flags = layer.flags;
      UnitData[] found = new UnitData[ids.length];
      int count = 0;

      int i;
      for(i = 0; i < ids.length; ++i) {
         if(flags[i] != 1) {
            UnitData shape = this.findShape(found, ids[i]);
            if(shape == null) {
               shape = new UnitData();
               shape.counter = ids[i];
               found[count++] = shape;
            }

            GameScreen unit = new GameScreen();
            unit.data2 = shape;
            unit.x = (short)(layer.getTopTiles()[i] << 4);
            unit.y = (short)(layer.getBottomTiles()[i] << 4);
            // The index is the entry's position in the layer tables; the byte cast wraps for
            // entries past 127.
            unit.index = (byte)i;
            this.entities.add(unit);
         }
      }

      // Replacing shapes ends the placeholder phase of getShape, so later spawns register unknown
      // ids. Distinct shapes are kept in first-seen order, and each id is sent once.
      this.shapes = new ObjectList();

      for(i = first; i < count; ++i) {
         this.shapes.add(found[i]);
         MainHandler.getInstance().sendIntValue(found[i].counter);
      }

   }

   /**
    * Drops finished skills and skills whose owner is null or has flag bit 29 set; every other
    * skill gets update followed by tickEffect. Each removal decrements i so the skill that moves
    * into the same index is not skipped.
    */
   public void updateEvents() {
      for(int i = 0; i < this.events.size(); ++i) {
         Skill skill = (Skill)this.events.get(i);
         if(skill.isFinished()) {
            this.events.removeAt(i);
            --i;
         } else {
            BattleStage owner = skill.getOwner();
            if(owner != null && !owner.hasBit((byte)29)) {
               skill.update();
               skill.tickEffect();
            } else {
               this.events.removeAt(i);
               --i;
            }
         }
      }

   }

   /**
    * Rebuilds the render list from scratch. The hero is the head item (kind 0), followed by the
    * pet (kind 9) when its isActive is false and hero-layer units whose visible flag is 1 (kind 1,
    * keyed by base y). The collections follow with kinds 8, 5, 6, 7, 3, 4 and 2, and updateList
    * also prunes those lists.
    */
   public void buildLists() {
      this.renderer = null;
      short count = 0;
      this.renderer = RenderItem.create((byte)0, (short)0, Hero.getInstance());
      this.renderer.setKey(Hero.getInstance().getY());
      PetScene pet = PetScene.getInstance();
      if(pet != null && !pet.isActive()) {
         // The pet's visibility is refreshed, but the pet is added to the list whatever the
         // result.
         pet.updateInView(MapView.getInstance().getCameraX(), MapView.getInstance().getCameraY());
         RenderItem petItem = RenderItem.create((byte)9, (short)0, pet);
         petItem.setKey(pet.getY());
         this.renderer.addPlain(petItem);
      }

      UnitLayer heroLayer = MapView.getInstance().getHeroLayer();
      if(heroLayer != null) {
         count = heroLayer.getUnitCount();

         for(short i = 0; i < count; ++i) {
            if(heroLayer.getVisibleFlags()[i] == 1) {
               RenderItem unitItem = RenderItem.create((byte)1, i, heroLayer);
               unitItem.setKey(heroLayer.getBaseY(i));
               this.renderer.addPlain(unitItem);
            }
         }
      }

      this.updateList(this.entities, (byte)8);
      this.updateList(this.events, (byte)5);
      this.updateList(this.actors, (byte)6);
      this.updateArray(this.getNpcs(), (byte)7);
      this.updateList(MapView.getInstance().getEffects().getNpcs(), (byte)3);
      this.updateList(MapView.getInstance().getEffects().getMonsters(), (byte)4);
      this.updateList(this.statics, (byte)2);
   }

   public ObjectList getActorList() {
      return this.actors;
   }

   public void refreshEntities() {
      if(this.entities != null) {
         // Each entity gets updateScene before tickAnimator.
         for(int i = 0; i < this.entities.size(); ++i) {
            ((GameScreen)this.entities.get(i)).updateScene();
            ((GameScreen)this.entities.get(i)).tickAnimator();
         }

      }
   }

   public void updateActors() {
      // Every actor is cast to Npc, so the list passed to setActors must hold only Npc objects.
      for(int i = 0; i < this.actors.size(); ++i) {
         ((Npc)this.actors.get(i)).checkArrival();
      }

   }

   public void releaseHero() {
      for(int i = 0; i < this.entities.size(); ++i) {
         GameScreen unit = (GameScreen)this.entities.get(i);
         // Units targeting or chasing the hero return to full HP and lose their target.
         if(unit != null && (unit.getTarget() == Hero.getInstance() || unit.getParentScene() == Hero.getInstance())) {
            unit.getBattleUnit().currentHp = unit.getBattleUnit().maxHp;
            unit.setParentScene((BattleStage)null);
            unit.clearTarget();
         }
      }

   }

   /**
    * Applies the same reset as releaseHero to units whose target or parent scene is the pet.
    */
   public void releaseDialog() {
      for(int i = 0; i < this.entities.size(); ++i) {
         GameScreen unit = (GameScreen)this.entities.get(i);
         if(unit != null && (unit.getTarget() == PetScene.getInstance() || unit.getParentScene() == PetScene.getInstance())) {
            unit.getBattleUnit().currentHp = unit.getBattleUnit().maxHp;
            unit.setParentScene((BattleStage)null);
            unit.clearTarget();
         }
      }

   }

   /**
    * Returns a new array, so later changes to the entities list do not show in it.
    */
   public GameScreen[] toArray() {
      GameScreen[] units = new GameScreen[this.entities.size()];

      for(int i = 0; i < this.entities.size(); ++i) {
         units[i] = (GameScreen)this.entities.get(i);
      }

      return units;
   }

   public void closeDialog() {
      PetScene pet = PetScene.getInstance();
      if(pet != null && pet.isLoaded()) {
         pet.update();
         pet.resetAnimator();
      }

   }

   public void resetHero() {
      Hero.getInstance().stopCurrentAction();
   }

   public void removeInvalid() {
      this.removeDead();
   }

   /**
    * The first call fills the container from entities, NPC avatars and statics, in that order.
    * Later calls return the same container, which updateDisplay keeps current through addBlock and
    * removeDead.
    */
   public ItemContainer getDisplayList() {
      if(this.displayList == null) {
         this.displayList = new ItemContainer();

         int i;
         for(i = 0; i < this.entities.size(); ++i) {
            this.displayList.addItem((Component)this.entities.get(i));
         }

         Avatar[] npcs = this.getNpcs();

         int j;
         for(j = 0; j < npcs.length; ++j) {
            this.displayList.addItem(npcs[j]);
         }

         for(j = 0; j < this.statics.size(); ++j) {
            this.displayList.addItem((Component)this.statics.get(j));
         }
      }

      return this.displayList;
   }
}
