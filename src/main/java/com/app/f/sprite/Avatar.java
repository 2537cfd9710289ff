/*
 * Represents a map character decoded from a packet and drawn either as a static image or as a
 * frame animation. Above it sit a bubble image and a state icon cut from bodyImage; below it are a
 * ground shadow and a selection ring. fromStream reads every field in a fixed order and requests
 * images from PickBinCache, and each drawing step is skipped until its resource reports ready.
 * updateInView and draw fill in the size and head offset once resources load. updateHover selects
 * the avatar while the hero's footprint overlaps its shadow, and clicks go through
 * SpriteClickListener to send the hero toward it.
 */
package com.app.f.sprite;

import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;
import com.app.cache.PickBinCache;
import com.app.cache.PickCache;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.ResourceKeys;
import com.app.camp.ui.MapView;
import com.app.settings.GameConfig;
import com.app.player.stats.Hero;
import com.app.main.task.PlayTimer;
import com.app.resource.ImageResource;
import com.app.net.Packet;
import com.app.ui.Box;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Avatar extends FlaggedSprite {
   /**
    * Percent chance that randomPhrase picks one of the first two phrases instead of defaultText.
    */
   private byte speechChance;
   private byte phraseCount;
   private String[] phrases;
   private short imageId;
   private short spriteId;
   private ImageResource sprite;
   private ImageResource bubble;
   private short animId;
   private SpriteRenderer animation;
   private byte shadowType;
   /**
    * Tick count within the current action; each frame lasts two ticks, as getFrame shows.
    */
   private short frameTick;
   /**
    * Index of the current action in the animation data; updateAnim cycles it.
    */
   private short animFrame;
   /**
    * Time of the last completed action cycle; the animation holds for 3 seconds after it.
    */
   private long lastSwitch;
   /**
    * Body height of an animated avatar, cached from the first frame's bounds; it lifts the state
    * icon above the body.
    */
   private short offsetY;
   private String defaultText;
   private boolean selected = false;
   public String title;
   public String description;
   public byte dir;
   public byte mapCol;
   public boolean interactive;
   /**
    * Chooses the icon cell in drawShadow; value 3, set by fromStream, draws no icon.
    */
   public byte state;
   public boolean visible;
   public int slot;
   public short[] coords;
   public String[] paths;
   Image shadowImage;
   Image bodyImage;
   public ObjectList extra;

   /**
    * The constructor is private, so avatars are created only by fromStream, which fills in every
    * other field.
    */
   private Avatar() {
      this.loadBody();
      this.setClickListener(new SpriteClickListener(this));
   }

   public static Avatar fromStream(Packet packet) {
      Avatar avatar = new Avatar();
      // positions arrive as tile indices of 16 pixels
      avatar.x = (short)((packet.readByte() << 4) + 8);
      // For example, tile bytes 5 and 2 give x 88 and y 48: the center of tile column 5 and the
      // bottom edge of tile row 2.
      avatar.y = (short)((packet.readByte() << 4) + 16);
      avatar.title = packet.readString();
      avatar.description = packet.readString();
      avatar.mapCol = packet.readByte();
      avatar.dir = packet.readByte();
      avatar.defaultText = packet.readString();
      avatar.speechChance = packet.readByte();
      avatar.phraseCount = packet.readByte();
      avatar.phrases = packet.readStrings(avatar.phraseCount);
      // With a count of zero or less, coords and paths stay null.
      byte pathCount = packet.readByte();
      if(pathCount > 0) {
         avatar.coords = new short[pathCount];
         avatar.paths = new String[pathCount];

         for(int i = 0; i < pathCount; ++i) {
            avatar.coords[i] = packet.readShort();
            avatar.paths[i] = "/c" + packet.readString();
         }
      }

      avatar.interactive = packet.readByte() == 1;
      avatar.imageId = packet.readShort();
      avatar.spriteId = packet.readShort();
      String spriteKey = avatar.spriteId + ResourceKeys.suffixes[0];
      avatar.bubble = PickBinCache.getInstance().getPicResource(avatar.imageId + ResourceKeys.suffixes[0], (byte)11);
      avatar.animId = packet.readShort();
      // A positive animId builds an animated renderer from binary data and the sprite sheet;
      // otherwise the same key loads one static image.
      if(avatar.animId > 0) {
         SpriteData data = PickBinCache.getInstance().getBinResource(avatar.animId + "", (byte)13);
         ImageResource image = PickBinCache.getInstance().getPicResource(spriteKey, (byte)4);
         avatar.animation = new SpriteRenderer(data, image);
      } else {
         avatar.sprite = PickBinCache.getInstance().getPicResource(spriteKey, (byte)4);
      }

      avatar.shadowType = packet.readByte();
      avatar.loadShadow();
      avatar.state = 3;
      avatar.frameTick = 0;
      avatar.animFrame = 0;

      return avatar;
   }

   /**
    * Draws one cell of bodyImage, treated as 2 columns by 3 rows and chosen by state: 0 is right
    * top, 1 is left top, 2 is left bottom and 4 is right middle. Anchor 20 is TOP|LEFT. The cell
    * sits above the bubble because offsetY and the bubble height are both subtracted from the top.
    */
   private void drawShadow(Graphics g) {
      if(this.state != 3) {
         int left = this.x - MapView.getInstance().getCameraX() - 8;
         int top = this.y - MapView.getInstance().getCameraY() - 22;
         if(this.state == 0) {
            g.drawRegion(this.bodyImage, this.bodyImage.getWidth() / 2, 0, this.bodyImage.getWidth() / 2, this.bodyImage.getHeight() / 3, 0, left, top - (int)this.offsetY - this.bubble.getImage().getHeight(), 20);
         } else if(this.state == 1) {
            g.drawRegion(this.bodyImage, 0, 0, this.bodyImage.getWidth() / 2, this.bodyImage.getHeight() / 3, 0, left, top - (int)this.offsetY - this.bubble.getImage().getHeight(), 20);
         } else if(this.state == 2) {
            g.drawRegion(this.bodyImage, 0, this.bodyImage.getHeight() - this.bodyImage.getHeight() / 3, this.bodyImage.getWidth() / 2, this.bodyImage.getHeight() / 3, 0, left, top - (int)this.offsetY - this.bubble.getImage().getHeight(), 20);
         } else if(this.state == 4) {
            g.drawRegion(this.bodyImage, this.bodyImage.getWidth() / 2, this.bodyImage.getHeight() / 3, this.bodyImage.getWidth() / 2, this.bodyImage.getHeight() / 3, 0, left, top - (int)this.offsetY - this.bubble.getImage().getHeight(), 20);
         }
      }

   }

   /**
    * For example, frameTick 5 gives frame 2.
    */
   private int getFrame() {
      return (int)this.frameTick / 2;
   }

   /**
    * Returns true when the tick wraps after twice the action's frame count; a 4-frame action wraps
    * at tick 8.
    */
   private boolean advanceFrame() {
      boolean finished = false;
      ++this.frameTick;
      if(this.frameTick >= this.animation.getData().actions[this.animFrame].length * 2) {
         this.frameTick = 0;
         finished = true;
      }

      return finished;
   }

   /**
    * Only shadow types 0, 1 and 2 map to an image path.
    */
   private void loadShadow() {
      String path = null;
      switch(this.shadowType) {
      case 0:
         path = "/image/main/shadow_z.png";
         break;
      case 1:
         path = "/image/main/shadow_m.png";
         break;
      case 2:
         path = "/image/main/shadow_b.png";
      }

      this.shadowImage = PickCache.getInstance().getImage(path);
   }

   private void loadBody() {
      this.bodyImage = PickCache.getInstance().getImage("/image/chat/task_1.png");
   }

   /**
    * Runs until both dimensions are non-zero. Animated avatars take width and height from the
    * bounds of the first frame of action 0 and also cache that height in offsetY.
    */
   private void updateSize() {
      if(this.width == 0 || this.height == 0) {
         if(this.animId > 0) {
            if(this.animation != null && this.animation.ensureReady()) {
               this.width = this.animation.getData().actionBounds[this.animation.getData().actions[0][0]][0];
               this.height = this.offsetY = this.animation.getData().actionBounds[this.animation.getData().actions[0][0]][1];
            }
         } else if(this.sprite != null && this.sprite.isReady()) {
            this.width = (short)this.sprite.getImage().getWidth();
            this.height = (short)this.sprite.getImage().getHeight();
         }
      }

   }

   /**
    * With two or more actions, frames do not advance until 3 seconds have passed since the last
    * switch, because advanceFrame is reached only then. When the cycle then ends, the time is
    * reset, and if a random value below 100 exceeds 50 the next action starts, wrapping to 0. A
    * single action advances on every call.
    */
   public void updateAnim() {
      if(this.animation != null && this.animation.ensureReady()) {
         if(this.animation.getData().actions.length >= 2) {
            if(System.currentTimeMillis() - this.lastSwitch >= 3000L && this.advanceFrame()) {
               this.lastSwitch = System.currentTimeMillis();
               if(UiHelper.randomBelow(100) > 50) {
                  ++this.animFrame;
                  if(this.animFrame >= this.animation.getData().actions.length) {
                     this.animFrame = 0;
                  }

                  this.frameTick = 0;
               }
            }
         } else {
            this.advanceFrame();
         }
      }

   }

   public void setSlot(int slot) {
      this.slot = slot;
   }

   @Override
   public void updateInView(int cameraX, int cameraY) {
      // The size is refreshed before the base check runs.
      this.updateSize();
      super.updateInView(cameraX, cameraY);
   }

   public void drawSelection(Graphics g, int screenX, int screenY) {
      if(this.selected) {
         Image image = PickCache.getInstance().getImage("/image/round/Selected1.png");
         // The ring sheet holds frames 51 pixels wide, and tick % 8 / 2 picks frame 0 to 3, each
         // shown for two ticks; for example, tick 13 gives 5 / 2 = 2, which is source x 102.
         // Anchor 36 is BOTTOM|LEFT.
         g.drawRegion(image, PlayTimer.getInstance().getTickCount() % 8 / 2 * 51, 0, 51, image.getHeight(), 0, screenX - 25, screenY + 8, 36);
      }

   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   /**
    * Draws the body with anchor 33 (BOTTOM|HCENTER) at the avatar's position, then raises screenY
    * by the body height so the bubble sits on top. Nothing is drawn until the body resource is
    * ready, and the state icon is drawn only together with the bubble.
    */
   public void draw(Graphics g) {
      int screenX = this.x - MapView.getInstance().getCameraX();
      int screenY = this.y - MapView.getInstance().getCameraY();
      int cachedOffset = this.offsetY;
      int bodyHeight;
      if(this.animId > 0) {
         if(this.animation == null || !this.animation.ensureReady()) {
            return;
         }

         // offsetY is filled here on the first draw if updateSize has not already done so.
         bodyHeight = this.offsetY == 0?(int)(this.offsetY = this.animation.getData().actionBounds[this.animation.getData().actions[0][0]][1]):cachedOffset;
         this.animation.draw(g, this.animFrame, this.getFrame(), screenX, screenY);
      } else {
         if(this.sprite == null || !this.sprite.isReady()) {
            return;
         }

         // The clip is reset to a 640 by 384 area before each image is drawn.
         g.setClip(0, 0, 640, 384);
         g.drawImage(this.sprite.getImage(), screenX, screenY, 33);
         bodyHeight = this.sprite.getImage().getHeight();
      }

      screenY -= bodyHeight;
      if(this.bubble != null && this.bubble.isReady()) {
         g.setClip(0, 0, 640, 384);
         Image bubbleImage = this.bubble.getImage();
         g.drawImage(bubbleImage, screenX, screenY + 4, 33);
         this.drawShadow(g);
      }

   }

   public boolean isSelected() {
      return this.selected;
   }

   public void drawWithShadow(Graphics g) {
      // Drawn only when configuration option [2][5] is non-zero.
      if(GameConfig.optionIndexes[2][5] != 0) {
         UiHelper.clipToScreen(g);
         int screenX = this.x - MapView.getInstance().getCameraX();
         int screenY = this.y - MapView.getInstance().getCameraY();
         // The bottom-left anchor, with x moved left by half the width and y moved down by half
         // the height, centers the shadow on the avatar's position.
         g.drawImage(this.shadowImage, screenX - this.shadowImage.getWidth() / 2, screenY + this.shadowImage.getHeight() / 2, 36);
         this.drawSelection(g, screenX, screenY);
      }
   }

   public void updateHover() {
      // The hero's footprint is a 50 by 18 box centered on the hero; the avatar's box is the size
      // of its shadow image, centered on its position.
      if(Box.intersects(Hero.getInstance().x - 25, Hero.getInstance().y - 9, 50, 18, this.x - this.shadowImage.getWidth() / 2, this.y - this.shadowImage.getHeight() / 2, this.shadowImage.getWidth(), this.shadowImage.getHeight())) {
         this.selected = true;
      } else {
         this.selected = false;
      }

   }

   /**
    * Inverse of the fromStream mapping; for example, x 88 gives (88 - 8) >> 4 = 5.
    */
   public byte getTileX() {
      return (byte)(this.x - 8 >> 4);
   }

   public byte getTileY() {
      return (byte)(this.y - 16 >> 4);
   }

   public String randomPhrase() {
      // When the first roll falls under speechChance, a second roll picks phrases[0] or
      // phrases[1], so a positive chance needs at least two phrases. Otherwise defaultText is
      // returned.
      return UiHelper.randomBelow(100) < this.speechChance?(UiHelper.randomBelow(100) < 50?this.phrases[0]:this.phrases[1]):this.defaultText;
   }
}
