/*
 * Variant of UnitSprite decoded from a different record layout and drawn with a taller status
 * panel, which adds an MP bar and, outside battle mode 2, an energy bar. readHero fetches frames,
 * sprite data and model image from ChainedCache and builds the SpriteRenderer. The animator is
 * created only by UnitSprite.ensureReady, and paintUnit draws nothing until it exists. paintUnit
 * keeps UnitSprite's drawing order but calls this class's own drawUnitInfo.
 */
package com.app.f.script;

import com.app.cache.ChainedCache;
import com.app.cache.PickCache;
import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;
import com.app.font.BitmapFont;
import com.app.font.UiHelper;
import com.app.resource.ImageResource;
import com.app.net.Packet;
import com.app.render.ResourceKeys;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HeroSprite extends UnitSprite {
   public static Fighter readHero( Packet data ) {
      HeroSprite hero = new HeroSprite();
      // Unlike UnitSprite.readUnit, the code is a short, and all three resource ids are read
      // together before body type and level; the order must match the sender.
      hero.unitCode = data.readShort();
      hero.unitName = data.readString();
      short framesId = data.readShort();
      short imageId = data.readShort();
      short dataId = data.readShort();
      hero.bodyType = data.readByte();
      hero.level = data.readByte();
      hero.setMaxHp( data.readInt() );
      hero.setMaxMp( data.readInt() );
      hero.setHp( data.readInt() );
      hero.setMp( data.readInt() );
      hero.energy = data.readShort();
      hero.frames = ChainedCache.getInstance().getPicLegacy(
         String.valueOf( framesId ) + ResourceKeys.suffixes[ 0 ],
         (byte)20
      );
      SpriteData dataBin = ChainedCache.getInstance().getBinLegacy(
         String.valueOf( dataId ), (byte)2
      );
      ImageResource imageData = ChainedCache.getInstance().getPicLegacy(
         String.valueOf( imageId ) + ResourceKeys.suffixes[ 0 ],
         (byte)3
      );
      hero.model = new SpriteRenderer( dataBin, imageData );
      hero.loadResources();
      return hero;
   }

   private void drawUnitInfo( Graphics g, int x, int y ) {
      Image texture = PickCache.getInstance().getImage( "/image/round/Indicator.png" );
      Image fill = PickCache.getInstance().getImage( "/image/round/Fill.png" );
      // Rows 8-22 of the indicator texture form the frame. The left half is drawn unchanged and
      // anchored TOP|LEFT at x-20, then the same region is mirrored (transform 2) and anchored
      // TOP|RIGHT at x+20, making a 40 px frame centred on x.
      g.drawRegion( texture, 0, 8, 20, 15, 0, x - 20, y - height - 11, 20 );
      g.drawRegion( texture, 0, 8, 20, 15, 2, x + 20, y - height - 11, 24 );
      // getMaxHp must be non-zero. Bars scale to 36 px: hp 450 of 1000 gives 16 px and 45 percent.
      int hpLength = getHp() * 36 / getMaxHp();
      int percent = getHp() * 100 / getMaxHp();
      int hpRow;
      // Below 36 percent uses colour row 2, below 67 row 1, otherwise row 0; rows sit 5 px apart
      // in Fill.png, and the MP bar uses y 15.
      if (percent < 36) {
         hpRow = 2;
      } else if (percent < 67) {
         hpRow = 1;
      } else {
         hpRow = 0;
      }
      UiHelper.drawTiledRegion(
         g, fill, 0, hpRow * 5, fill.getWidth(), 3, hpLength, x - 20 + 2, y - height - 11 + 2, 0
      );
      // getMaxMp must be non-zero. The MP bar sits 4 px under the HP bar: a 3 px bar plus a 1 px
      // gap.
      int length = getMp() * 36 / getMaxMp();
      UiHelper.drawTiledRegion(
         g, fill, 0, 15, fill.getWidth(), 3, length, x - 20 + 2, (y - height - 11 + 2) + 3 + 1, 0
      );
      if (FieldManager.getInstance().battleMode != 2) {
         // Energy counts 10000 as full: 5000 gives an 18 px bar, drawn 6 px below the MP bar.
         int drawWidth = energy * 36 / 10000;
         UiHelper.fillColorRect(
            g,
            x - 20 + 2,
            (y - height - 11 + 2 + 3 + 1) + 6,
            drawWidth,
            2,
            0xFF0000
         );
      }
      BitmapFont font = BitmapFont.getFont( 14 );
      // The level is right-aligned to the frame's left edge by multiplying font.getWidth() by the
      // digit count.
      font.drawText(
         g,
         String.valueOf( level ),
         x - 20 - font.getWidth() * (String.valueOf( level ).length()),
         y - height - 6 - font.getHeight() / 2
      );
      // Frame images taller than 13 px are cropped to their top 13 rows. Anchor 36 is BOTTOM |
      // LEFT, so the image ends 12 px above the body top.
      if (frames.getImage().getHeight() > 13) {
         g.drawRegion(
            frames.getImage(),
            0,
            0,
            frames.getImage().getWidth(),
            13,
            0,
            this.x - frames.getImage().getWidth() / 2,
            this.y - height - 8 - 4,
            36
         );
      } else {
         g.drawImage(
            frames.getImage(),
            this.x - frames.getImage().getWidth() / 2,
            this.y - height - 8 - 4,
            36
         );
      }
      // Buff icons start 9 px below the MP bar row, under the energy bar.
      drawBuffIcons(
         g, x - 20, (y - height - 11 + 2 + 3 + 1) + 9
      );
   }

   @Override
   public void paintUnit( Graphics g ) {
      // Nothing is drawn and the animation does not advance until ensureReady has created the
      // animator.
      if (animator != null) {
         if (isHighlighted()) {
            drawShadow( g );
         }
         // When bit 29 is set, drawAura replaces the body animation and the status panel and body
         // shadow are skipped; hit numbers, miss mark, buffs and floating texts are still drawn.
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
         // Every paint runs the reset checks and then advances the animator by one step, so
         // animation speed follows the paint rate.
         if (hasBit( (byte)1 )) {
            resetAction();
         }
         resetIdleAction();
         animator.advance();
      }
   }
}
