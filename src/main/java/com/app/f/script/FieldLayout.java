/*
 * Holds the battlefield as a 4 by 4 grid of indices into units, where -1 marks an empty cell,
 * columns 0-1 form one side and columns 2-3 the other. readLayout builds everything: it clears the
 * grid, decodes each unit and places its index, then layoutUnits assigns screen coordinates from
 * slotX and slotY, and linkHero finds the hero sprite paired with mainUnit. Other methods query
 * the grid (counts, side lists, lookup by slot id) or paint units. They rely on readLayout having
 * filled units, which is null in a freshly constructed layout.
 */
package com.app.f.script;

import com.app.game.map.render.RenderItem;
import com.app.font.TreeNode;
import com.app.net.Packet;

import javax.microedition.lcdui.Graphics;

public class FieldLayout {
   public int[] gridSize = new int[ 2 ];
   /**
    * Four rows; the constructor gives each row four columns.
    */
   public byte[][] slots = new byte[ 4 ][];
   /**
    * slotX rows are chosen by occupied column count minus one: with one column a side uses one x
    * (148 or 492), with two columns each grid column has its own x.
    */
   short[][] slotX = new short[][]{
      { 148, 492 }, { 74, 164, 476, 566 }
   };
   int topOffset;
   int bottomOffset;
   int indicatorOffset;
   /**
    * slotY rows are chosen by occupied row count minus one. Each grid row has two values, the
    * first for outer columns 0 and 3 and the second, ten pixels lower, for inner columns 1 and 2.
    */
   short[][] slotY;
   public Fighter[] units;
   private TreeNode drawQueue;
   public Hero mainUnit;
   public HeroSprite hero;

   public FieldLayout() {
      slots[ 0 ] = new byte[ 4 ];
      slots[ 1 ] = new byte[ 4 ];
      slots[ 2 ] = new byte[ 4 ];
      slots[ 3 ] = new byte[ 4 ];
      topOffset = 51;
      // 384 - 51 gives 333; 384 matches the height of the scene buffer in FieldManager.
      bottomOffset = 384 - topOffset;
      indicatorOffset = 30;
      slotY = new short[][]{
         { 230, 240 },
         { 210, 220, 304, 314 },
         { 180, 190, 256, 266, 332, 342 },
         { 180, 190, 239, 249, 298, 308, 357, 367 }
      };
   }

   public Fighter[] collectFrontUnits() {
      return collectUnitsInColumns( 0 );
   }

   public Fighter[] collectBackUnits() {
      return collectUnitsInColumns( 2 );
   }

   /**
    * mainUnit must be set here. Side 0 puts opponents in columns 2-3, and any other side puts them
    * in columns 0-1.
    */
   public Fighter[] selectOpponentUnits() {
      return mainUnit.side == 0
         ? collectBackUnits()
         : collectFrontUnits();
   }

   /**
    * Mirror of selectOpponentUnits: a side 1 team is in columns 2-3, and any other side's team is
    * in columns 0-1.
    */
   public Fighter[] selectTeamUnits() {
      return mainUnit.side == 1
         ? collectBackUnits()
         : collectFrontUnits();
   }

   /**
    * Sizing the array from the two column counts keeps it exactly full. The fill walks rows first,
    * so within a row the lower column comes first: units at (0,1), (1,0) and (1,1) are returned in
    * that order.
    */
   private Fighter[] collectUnitsInColumns( int startColumn ) {
      Fighter[] list = new Fighter[ countOccupied( startColumn, true )
         + countOccupied( startColumn + 1, true ) ];
      int index = 0;
      for (int row = 0; row < slots.length; row++) {
         for (int col = startColumn; col < startColumn + 2; col++) {
            if (slots[ row ][ col ] != -1) {
               list[ index ] = units[ slots[ row ][ col ] ];
               index++;
            }
         }
      }
      return list;
   }

   public void clearMarks() {
      for (int i = 0; i < units.length; i++) {
         units[ i ].attacking = false;
      }
   }

   public void deselectAll() {
      for (int i = 0; i < units.length; i++) {
         units[ i ].setHighlighted( false );
      }
   }

   /**
    * hpPercent holds the unit's slot id, set in readLayout. Example: a main unit in slot 2
    * searches for id 6. The search stops at the first id match, but the unit is taken only when
    * its facing is 3, the kind readLayout decodes as HeroSprite. mainUnit must be set.
    */
   private void linkHero() {
      // the hero sprite sits four slot ids after the main unit
      byte id = (byte)(mainUnit.hpPercent + 4);
      for (int i = 0; i < units.length; i++) {
         if (units[ i ].hpPercent == id) {
            if (units[ i ].getFacing() == 3) {
               hero = (HeroSprite)units[ i ];
            }
            break;
         }
      }
   }

   /**
    * Bodies are painted in one pass, rows top to bottom and columns in the order 0, 3, 1, 2 within
    * a row, so inner columns draw over outer ones. A second pass puts every selection hand above
    * all bodies.
    */
   public void drawUnits( Graphics g ) {
      for (int row = 0; row < 4; row++) {
         if (slots[ row ][ 0 ] != -1) {
            units[ slots[ row ][ 0 ] ].paintUnit( g );
         }
         if (slots[ row ][ 3 ] != -1) {
            units[ slots[ row ][ 3 ] ].paintUnit( g );
         }
         if (slots[ row ][ 1 ] != -1) {
            units[ slots[ row ][ 1 ] ].paintUnit( g );
         }
         if (slots[ row ][ 2 ] != -1) {
            units[ slots[ row ][ 2 ] ].paintUnit( g );
         }
      }
      for (int row = 0; row < 4; row++) {
         if (slots[ row ][ 0 ] != -1) {
            units[ slots[ row ][ 0 ] ].drawSelectHand( g );
         }
         if (slots[ row ][ 3 ] != -1) {
            units[ slots[ row ][ 3 ] ].drawSelectHand( g );
         }
         if (slots[ row ][ 1 ] != -1) {
            units[ slots[ row ][ 1 ] ].drawSelectHand( g );
         }
         if (slots[ row ][ 2 ] != -1) {
            units[ slots[ row ][ 2 ] ].drawSelectHand( g );
         }
      }
   }

   public int countFrontRows() {
      return countOccupiedRows( 0 );
   }

   public int countFrontColumns() {
      return countOccupiedColumns( 0 );
   }

   public int countBackRows() {
      return countOccupiedRows( 2 );
   }

   public int countBackColumns() {
      return countOccupiedColumns( 2 );
   }

   /**
    * Counts rows that have at least one unit in the two columns; the break keeps a row with both
    * cells filled from counting twice. Example: units at (0,0), (0,1) and (2,1) give 2.
    */
   private int countOccupiedRows( int startCol ) {
      int count = 0;
      for (int row = 0; row < 4; row++) {
         for (int col = startCol; col < startCol + 2; col++) {
            if (slots[ row ][ col ] != -1) {
               count++;
               break;
            }
         }
      }
      return count;
   }

   /**
    * Counts which of the two columns hold any unit, giving 0 to 2; the break stops at the first
    * filled cell of a column.
    */
   private int countOccupiedColumns( int startCol ) {
      int count = 0;
      for (int col = startCol; col < startCol + 2; col++) {
         for (int row = 0; row < 4; row++) {
            if (slots[ row ][ col ] != -1) {
               count++;
               break;
            }
         }
      }
      return count;
   }

   /**
    * Example: with front units in columns 0 and 1, cols is 2 and a unit in column 1 gets x =
    * slotX[1][1] = 164. With column 1 alone occupied, cols is 1 and x = slotX[0][0] = 148. A
    * column 0 unit in row 1 with rows 2 gets y = slotY[1][2] = 304. The range position is set to
    * the same point.
    */
   private void layoutUnits() {
      int frontRows = countFrontRows();
      int frontCols = countFrontColumns();
      int backRows = countBackRows();
      int backCols = countBackColumns();
      for (int row = 0; row < 4; row++) {
         for (int col = 0; col < 4; col++) {
            if (slots[ row ][ col ] != -1) {
               Fighter unit = units[ slots[ row ][ col ] ];
               int rows;
               int cols;
               if (col < 2) {
                  rows = frontRows;
                  cols = frontCols;
               } else {
                  rows = backRows;
                  cols = backCols;
               }
               if (cols == 1) {
                  unit.x = unit.rangeX = slotX[ cols - 1 ][ col / 2 ];
               } else {
                  unit.x = unit.rangeX = slotX[ cols - 1 ][ col ];
               }
               if (col == 0 || col == 3) {
                  unit.y = unit.rangeY = slotY[ rows - 1 ][ row * 2 ];
               } else {
                  unit.y = unit.rangeY = slotY[ rows - 1 ][ row * 2 + 1 ];
               }
            }
         }
      }
   }

   /**
    * byColumn true counts filled cells down column index, and false counts across row index; index
    * must be 0..3.
    */
   public int countOccupied( int index, boolean byColumn ) {
      int count = 0;
      if (byColumn) {
         for (int row = 0; row < 4; row++) {
            if (slots[ row ][ index ] != -1) {
               count++;
            }
         }
      } else {
         for (int col = 0; col < 4; col++) {
            if (slots[ index ][ col ] != -1) {
               count++;
            }
         }
      }
      return count;
   }

   /**
    * Every cell must start at -1, because a new byte array holds 0, which is a valid unit index.
    */
   private void clearSlots() {
      for (int row = 0; row < slots.length; row++) {
         for (int col = 0; col < slots[ row ].length; col++) {
            slots[ row ][ col ] = -1;
         }
      }
   }

   public static FieldLayout readLayout( Packet packet ) {
      FieldLayout layout = new FieldLayout();
      layout.clearSlots();
      layout.gridSize[ 0 ] = packet.readInt();
      layout.gridSize[ 1 ] = packet.readInt();
      byte count = packet.readByte();
      // Math.max keeps a negative count from failing the allocation; the loop then runs zero
      // times, since i < count is false at once.
      layout.units = new Fighter[ Math.max( count, 0 ) ];
      for (byte i = 0; i < count; i++) {
         byte slot = packet.readByte();
         // slot ids 0-3 go to column 0, 4-49 to column 1, 50-53 to column 3, the rest to column 2
         int row;
         int col;
         if (slot < 4) {
            row = slot;
            col = 0;
         } else if (slot < 50) {
            row = slot - 4;
            col = 1;
         } else if (slot < 54) {
            row = slot - 50;
            col = 3;
         } else {
            row = slot - 54;
            col = 2;
         }
         // A slot id whose derived row falls outside 0..3 (for example 10, giving row 6) leaves
         // that unit out of the grid. It is still decoded and stored in units.
         if (row >= 0 && row < layout.slots.length) {
            layout.slots[ row ][ col ] = i;
         }
         // kind picks the decoder and is later stored as the unit's facing.
         byte kind = packet.readByte();
         Fighter unit = null;
         switch (kind) {
            case 0:
               unit = Hero.readHero( packet );
               // The decoded hero becomes mainUnit only when its profile id equals the local
               // player's id.
               if (((Hero)unit).profile.id == com.app.player.stats.Hero
                  .getInstance().info.id) {
                  layout.mainUnit = (Hero)unit;
               }
               break;
            case 1:
               unit = UnitSprite.readUnit( packet );
               break;
            default:
               break;
            // Case 3 follows default but is still matched by value; as the last label it needs no
            // break.
            case 3:
               unit = HeroSprite.readHero( packet );
         }
         unit.setFacing( kind );
         // The slot id is stored in hpPercent, and findUnit, removeUnit, linkHero and
         // AbilityEffect all look units up by this value.
         unit.hpPercent = slot;
         unit.clearBits();
         // Slot ids below 50 (columns 0 and 1) set mode 0, and all others set mode 1.
         if (slot < 50) {
            unit.setMode( (byte)0 );
         } else {
            unit.setMode( (byte)1 );
         }
         layout.units[ i ] = unit;
      }
      // Coordinates need the finished grid, and linkHero needs mainUnit and every unit, so both
      // run after the loop.
      layout.layoutUnits();
      layout.linkHero();
      return layout;
   }

   /**
    * Linear search by slot id; returns the first match or null.
    */
   public Fighter findUnit( byte id ) {
      for (int i = 0; i < units.length; i++) {
         if (units[ i ].hpPercent == id) {
            return units[ i ];
         }
      }
      return null;
   }

   /**
    * Marks the matching unit with setActive(true) and clears its grid cell, so counts, side lists
    * and layout skip it. The unit stays in units.
    */
   public void removeUnit( byte id ) {
      int index = 0;
      for (int i = 0; i < units.length; i++) {
         if (units[ i ].hpPercent == id) {
            index = i;
            units[ i ].setActive( true );
            break;
         }
      }
      for (int row = 0; row < slots.length; row++) {
         for (int col = 0; col < slots[ row ].length; col++) {
            if (slots[ row ][ col ] == index) {
               slots[ row ][ col ] = -1;
               break;
            }
         }
      }
   }

   public void drawQueued( Graphics g ) {
      drawQueue = null;
      // living units are sorted by their y position before painting
      for (int i = 0; i < units.length; i++) {
         if (!units[ i ].isActive()) {
            // The unit's index rides in the item so the paint loop can map back to units; the y
            // key orders the queue.
            RenderItem m = RenderItem.create( (byte)-1, (short)i, units[ i ] );
            m.setKey( units[ i ].y );
            if (drawQueue == null) {
               drawQueue = m;
            } else {
               drawQueue.addPlain( m );
            }
         }
      }
      if (drawQueue != null) {
         for (RenderItem m = (RenderItem)drawQueue.getFirst(); m != null; m = (RenderItem)m
            .getRight()) {
            Fighter f = units[ m.index ];
            f.paintUnit( g );
         }
      }
   }
}
