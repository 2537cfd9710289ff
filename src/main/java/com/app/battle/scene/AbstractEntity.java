/*
 * Base for flagged scene sprites that adds a byte kind and a layer; the layer stays -1 until
 * setLayer assigns one.
 */
package com.app.battle.scene;

import com.app.f.sprite.FlaggedSprite;

public abstract class AbstractEntity extends FlaggedSprite {
   protected byte tag;
   protected byte kind;
   protected byte layer = -1;

   public byte getKind() {
      return this.kind;
   }

   public byte getLayer() {
      return this.layer;
   }

   public void setKind(byte kind) {
      this.kind = kind;
   }

   public void setLayer(byte layer) {
      this.layer = layer;
   }
}
