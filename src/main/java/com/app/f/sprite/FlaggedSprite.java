/*
 * Adds a byte mode, whose lowest bit toggleMode flips, and an int of flag bits that are set,
 * tested and cleared by index.
 */
package com.app.f.sprite;

public class FlaggedSprite extends Sprite {
   protected byte mode;
   protected int bits;

   public void setMode(byte mode) {
      this.mode = mode;
   }

   public void setBit(byte bit) {
      this.bits |= 1 << bit;
   }

   public boolean hasBit(byte bit) {
      int mask = 1 << bit;
      return (this.bits & mask) == mask;
   }

   // clears the bit and returns the remaining flags
   public int clearBit(byte bit) {
      int mask = 1 << bit;
      mask = mask & -1;
      // The mask now keeps every bit except the one being cleared.
      mask = -1 & ~mask;
      this.bits &= mask;
      return this.bits;
   }

   public byte getMode() {
      return this.mode;
   }

   public void toggleMode() {
      this.mode = (byte)(this.mode ^ 1);
   }

   public void clearBits() {
      this.bits = 0;
   }
}
