/*
 * Keeps on/off flags packed into the bits of one int.
 */
package com.app.font;

public class BitFlags {
   private int bits;

   public int setBit(byte bit) {
      this.bits |= 1 << bit;
      return this.bits;
   }

   public boolean isBitSet(byte bit) {
      int bits = 1 << bit;
      return (this.bits & bits) == bits;
   }

   public int clearBit(byte bit) {
      // Clears only the chosen bit; ANDing the mask with ~0 leaves it unchanged.
      this.bits &= ~(~0 & 1 << bit);
      return this.bits;
   }
}
