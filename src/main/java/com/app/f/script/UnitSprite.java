/*
 * Fighter whose body is a MonsterAnimation over a SpriteRenderer. readUnit decodes the unit record
 * and requests the frame image, sprite data and model image from ChainedCache. ensureReady polls
 * those resources and, once all are ready, creates the animator and measures height and width;
 * until then drawSprite and paintUnit draw nothing. paintUnit composes each frame (body or aura,
 * status panel, overlays, shadow) and advances the animation, while setKind and setMode keep the
 * animator's action and flip in step with Fighter's state.
 */
package com.app.f.script;

import com.app.cache.ChainedCache;
import com.app.cache.PickCache;
import com.app.avatar.MonsterAnimation;
import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;
import com.app.font.BitmapFont;
import com.app.font.UiHelper;
import com.app.log.Logger;
import com.app.resource.ImageResource;
import com.app.net.Packet;
import com.app.render.ResourceKeys;
import com.app.ui.Box;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UnitSprite extends Fighter {
   public int unitCode;
   public String unitName;
   public ImageResource frames;
   public SpriteRenderer model;
   MonsterAnimation animator;
   public byte tier;
   public byte bodyType;
   /**
    * Latches true after the first successful ensureReady, so later calls skip the resource checks
    * and the measurement.
    */
   boolean initialized;
   byte bodyHeight = 96;

   public static Fighter readUnit( Packet data ) {
      UnitSprite unit = new UnitSprite();
      // Here the code and frames id are ints, and level, tier and body type come before the model
      // and data ids, unlike HeroSprite.readHero.
      unit.unitCode = data.readInt();
      unit.unitName = data.readString();
      int framesId = data.readInt();
      unit.frames = ChainedCache.getInstance().getPicLegacy(
         String.valueOf( framesId ) + ResourceKeys.suffixes[ 0 ],
         (byte)12
      );
      unit.level = data.readByte();
      unit.tier = data.readByte();
      unit.bodyType = data.readByte();
      short modelId = data.readShort();
      short dataId = data.readShort();
      unit.setMaxHp( data.readInt() );
      unit.setMaxMp( data.readInt() );
      unit.setHp( data.readInt() );
      unit.setMp( data.readInt() );
      unit.energy = data.readShort();
      SpriteData dataBin = ChainedCache.getInstance().getBinLegacy(
         String.valueOf( dataId ), (byte)2
      );
      ImageResource imageData = ChainedCache.getInstance().getPicLegacy(
         String.valueOf( modelId ) + ResourceKeys.suffixes[ 0 ],
         (byte)3
      );
      unit.model = new SpriteRenderer( dataBin, imageData );
      unit.loadResources();
      return unit;
   }

   /**
    * Returns false while any resource is null or not yet ready; calling it on each draw is how
    * loading is awaited.
    */
   public boolean ensureReady() {
      if (initialized) {
         return true;
      } else {
         if (frames == null) {
            return false;
         } else if (!frames.isReady()) {
            return false;
         } else if (model == null) {
            return false;
         } else if (!model.ensureReady()) {
            return false;
         } else {
            animator = new MonsterAnimation( model );
            // The animator starts on the action and flip already held in kind and mode, including
            // any mode set before it existed.
            animator.setActionFlip( kind, mode );
            // bounds of frame 1 joined with their horizontal mirror
            Box frameSprite = model.getData().getFrameSprite( 1 );
            Box mirror = new Box(
               -(frameSprite.x + frameSprite.width),
               frameSprite.y,
               frameSprite.width,
               frameSprite.height
            );
            // The mirror's x is the negated right edge: a frame at x -10 with width 30 gives a
            // mirror at x -20 with the same width. height and width are then taken from the union
            // of the two boxes.
            Box output = Box.union( frameSprite, mirror );
            height = (short)output.height;
            width = (short)output.width;
            initialized = true;
            return initialized;
         }
      }
   }

   @Override
   public void drawSprite( Graphics g, int x, int y ) {
      // The frame image is drawn TOP|LEFT, centred on x and ending half a body height above y;
      // model frame 1 is drawn at y + height / 2.
      if (ensureReady()) {
         g.drawImage(
            frames.getImage(),
            x - frames.getImage().getWidth() / 2,
            y - height / 2 - frames.getImage().getHeight(),
            20
         );
         model.drawFrame( g, 1, 0, x, y + height / 2, true );
      }
   }

   @Override
   public void paintUnit( Graphics g ) {
      if (animator != null) {
         if (isHighlighted()) {
            drawShadow( g );
         }
         boolean auraMode = hasBit( (byte)29 );
         if (auraMode) {
            drawAura( g );
         } else {
            animator.draw( g, x, y );
         }
         if (!auraMode) {
            drawUnitInfo( g, x, y );
         }
         drawHitNumbers( g, x, y );
         drawMissMark( g, x, y );
         drawActiveBuff( g, x, y );
         drawFloatTexts( g, x, y );
         if (!auraMode) {
            drawBodyShadow( g, x, y );
         }
         if (hasBit( (byte)1 )) {
            resetAction();
         }
         resetIdleAction();
         animator.advance();
      }
   }

   /**
    * bodyType must be a valid index into shadows. Anchor 36 is BOTTOM | LEFT, so the shadow's
    * bottom edge sits half its height below y.
    */
   protected void drawBodyShadow( Graphics g, int x, int y ) {
      Image image = shadows[ bodyType ];
      g.drawImage(
         image,
         x - image.getWidth() / 2,
         image.getHeight() / 2 + y,
         36
      );
   }

   private void drawUnitInfo( Graphics g, int x, int y ) {
      Image texture = PickCache.getInstance().getImage( "/image/round/Indicator.png" );
      Image fill = PickCache.getInstance().getImage( "/image/round/Fill.png" );
      // Same mirrored frame as HeroSprite but from rows 0-7, 8 px tall, holding a 4 px HP bar and
      // no MP or energy bar.
      g.drawRegion( texture, 0, 0, 20, 8, 0, x - 20, y - height - 8, 20 );
      g.drawRegion( texture, 0, 0, 20, 8, 2, x + 20, y - height - 8, 24 );
      // getMaxHp must be non-zero. Example: hp 300 of 400 gives a 27 px bar at 75 percent, so
      // colour row 0.
      int length = getHp() * 36 / getMaxHp();
      int percent = getHp() * 100 / getMaxHp();
      int rowIndex;
      if (percent < 36) {
         rowIndex = 2;
      } else if (percent < 67) {
         rowIndex = 1;
      } else {
         rowIndex = 0;
      }
      UiHelper.drawTiledRegion(
         g, fill, 0, rowIndex * 5, fill.getWidth(), 4, length, x - 20 + 2, y - height - 8 + 2, 0
      );
      BitmapFont font = BitmapFont.getFont( 14 );
      font.drawText(
         g,
         String.valueOf( level ),
         x - 20 - font.getWidth() * (String.valueOf( level ).length()),
         y - height - 4 - font.getHeight() / 2
      );
      // The frame image is drawn whole with anchor TOP|LEFT, ending 1 px above the panel.
      g.drawImage(
         frames.getImage(),
         this.x - frames.getImage().getWidth() / 2,
         this.y - height - 8 - frames.getImage().getHeight() - 1,
         20
      );
      // The offsets sum to y - height - 1, placing buff icons just below the panel.
      drawBuffIcons(
         g, x - 20, y - height - 11 + 2 + 3 + 1 + 4
      );
   }

   /**
    * Runs on every paint: once a kind 3 animation reports action 3, the kind drops back to 0.
    */
   protected void resetIdleAction() {
      if (getKind() == 3 && getAction() == 3) {
         setKind( (byte)0 );
      }
   }

   /**
    * Codes are remapped before storing: 125 and 126 become 2, 123 becomes 1, and 124 and 2 become
    * 0, so passing 2 directly stores 0. Any exception, including a null animator before
    * ensureReady, is logged after super.setKind has already stored the kind.
    */
   @Override
   public void setKind( byte act ) {
      if (act == 125 || act == 126) {
         act = 2;
      } else if (act == 123) {
         act = 1;
      } else if (act == 124) {
         act = 0;
      } else if (act == 2) {
         act = 0;
      }
      try {
         super.setKind( act );
         animator.setActionFlip( act, mode );
      } catch (Exception ex) {
         Logger.getInstance().error( "setActType()方法错误,animation=" + animator );
      }
   }

   /**
    * Before ensureReady only Fighter's mode changes; ensureReady later applies it when it creates
    * the animator.
    */
   @Override
   public void setMode( byte mode ) {
      super.setMode( mode );
      if (animator != null) {
         animator.setActionFlip( kind, mode );
      }
   }

   /**
    * Reads the animator's frame state, so the animator must already exist.
    */
   @Override
   public byte getAction() {
      return animator.getFrameState();
   }
}
