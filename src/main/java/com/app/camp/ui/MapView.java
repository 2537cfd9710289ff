/*
 * Singleton screen that assembles a tile map from layers parsed out of byte arrays, marks blocked
 * cells in a MapData grid, and scrolls a 640x384 view over the map in 16-pixel tiles. Callers set
 * the layers, map data and map info, call startLayers once every slot is filled, and poll
 * startIfReady until every layer reports ready. That call sorts the layers into base, object,
 * overlay and hero roles, builds collision flags, centres the camera on the map origin and sets
 * ready, which draw checks before painting anything. Drags move cameraX and cameraY, and
 * applyCamera pushes them to the tile layers.
 */
package com.app.camp.ui;

import com.app.font.PathFinder;
import com.app.font.UiHelper;
import com.app.f.map.MapData;
import com.app.f.map.MapInfo;
import com.app.f.map.MapLayer;
import com.app.f.map.MapLayer2;
import com.app.f.map.TileLayer;
import com.app.f.map.UnitLayer;
import com.app.log.Logger;
import com.app.main.GameLoopThread;
import com.app.main.task.LoadingTask;
import com.app.main.task.PlayTimer;
import com.app.player.stats.Hero;
import com.app.screen.base.BaseScreen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class MapView extends BaseScreen {

   private static MapView instance;
   /**
    * Set only at the end of startIfReady, so draw paints nothing before the map is fully
    * assembled.
    */
   private boolean ready = false;

   public MapInfo mapInfo;
   private MapLayer2[] layers;
   private MapLayer2 baseLayer;
   private MapLayer2 objectLayer;
   private MapLayer2 overlayLayer;
   private UnitLayer heroLayer;
   private MapData mapData;
   /**
    * Pixel offset of the view's top-left corner in map space; it is negative when the map is
    * smaller than the view, which centres the map on screen.
    */
   private int cameraX;
   private int cameraY;
   /**
    * Last touch position in map pixels; dragTo measures each drag delta from it.
    */
   private int lastTouchX;
   private int lastTouchY;
   /**
    * Sizes in tiles: the height is the largest height of any parsed layer, and the width comes
    * only from the type 1 layer.
    */
   private byte mapHeight;
   private byte mapWidth;
   private PathFinder minimap;

/**
 * Frames of drift left after a drag, and the last drag step; dragTo always leaves one of scrollDx
 * and scrollDy at zero.
 */
private int scrollTimer;
   private int scrollDx;
   private int scrollDy;
   private final int edgeMarginX = 40;
   private final int edgeMarginY = 16;
   /**
    * Drawn after the scene, using the negated camera as its offset.
    */
   private MapLayer effects = new MapLayer();

   private MapView() {}

   @Override
   public void draw(Graphics g) {
      if (!this.ready) {
         return;
      } else {
         this.drawScene(g);
         // Negating the camera turns map coordinates into screen coordinates.
         int drawX = -this.cameraX;
         int drawY = -this.cameraY;
         if (this.effects != null) {
            this.effects.draw(g, drawX, drawY);
         }

      }
   }

   public static MapView getInstance() {
      if (instance == null) {
         instance = new MapView();
      }

      return instance;
   }

   /**
    * Hides the current screen and drops the singleton, so the next getInstance builds a fresh map
    * view.
    */
   public static void release() {
      if (instance != null) {
         instance.hide();
      }

      instance = null;
   }

   /**
    * Kind 2 becomes the hero layer and kind 1 the base layer; the first layer of any other kind
    * becomes the object layer and each later one overwrites the overlay layer, so the last of them
    * wins.
    */
   private void bindLayers() {
      for(int index = 0; index < this.layers.length; ++index) {
         if (this.layers[index].getKind() == 2) {
            this.heroLayer = (UnitLayer)this.layers[index];
         } else if (this.layers[index].getKind() == 1) {
            this.baseLayer = this.layers[index];
         } else if (this.objectLayer == null) {
            this.objectLayer = this.layers[index];
         } else {
            this.overlayLayer = this.layers[index];
         }
      }

   }

   /**
    * Sizes the collision grid as mapHeight rows by mapWidth columns; addFlag takes the column
    * first and then the row.
    */
   private void buildTileMap() {
      byte[][] collision = new byte[this.mapHeight][this.mapWidth];
      this.mapData.setCollision(collision);

      // Pass 0 scans the object layer and pass 1 the overlay layer; a tile value of -1 means an
      // empty cell, and every other value marks flag 2.
      for(int pass = 0; pass < 2; ++pass) {
         MapLayer2 layer = pass == 0 ? this.objectLayer : this.overlayLayer;
         if (layer != null) {
            TileLayer tileLayer = (TileLayer)layer;

            for(int row = 0; row < tileLayer.getRows(); ++row) {
               for(int col = 0; col < tileLayer.getCols(); ++col) {
                  if (tileLayer.getTile(row, col) != -1) {
                     this.mapData.addFlag((byte)2, col, row);
                  }
               }
            }
         }
      }

      short pointCount = this.mapData.getPointCount();
      byte[] pointX = this.mapData.getPointX();
      byte[] pointY = this.mapData.getPointY();

      for(int index = 0; index < pointCount; ++index) {
         byte x = pointX[index];
         byte y = pointY[index];
         this.mapData.addFlag((byte)1, x, y);
      }

      // Each MapData point is turned into a flag 1 cell once and then cleared.
      this.mapData.clearPoints();
   }

   private void clampCameraX() {
      // Tiles are 16 pixels wide, so 50 tiles give 800 pixels and cameraX is clamped to the range
      // 0 to 160.
      int mapPixelWidth = this.mapWidth << 4;
      if (this.cameraX < 0) {
         this.cameraX = 0;
      } else if (this.cameraX + 640 > mapPixelWidth) {
         this.cameraX = mapPixelWidth - 640;
      }

   }

   private void clampCameraY() {
      int mapPixelHeight = this.mapHeight << 4;
      if (this.cameraY < 0) {
         this.cameraY = 0;
      } else if (this.cameraY + 384 > mapPixelHeight) {
         this.cameraY = mapPixelHeight - 384;
      }

   }

   /**
    * The base layer must already be bound; it scrolls with scrollScaled, while the object and
    * overlay layers use scrollTo.
    */
   private void applyCamera() {
      ((TileLayer)this.baseLayer).scrollScaled(this.cameraX, this.cameraY);
      if (this.objectLayer != null) {
         ((TileLayer)this.objectLayer).scrollTo(this.cameraX, this.cameraY);
      }

      if (this.overlayLayer != null) {
         ((TileLayer)this.overlayLayer).scrollTo(this.cameraX, this.cameraY);
      }

   }

   /**
    * Reads a type byte, a resource name unless the type is 2, a layer name, then height, width,
    * flags, animation frame and delay bytes, and leaves the rest of the stream to the layer's
    * readData.
    */
   public MapLayer2 parseLayer(byte[] data) {
      DataInputStream stream = null;
      MapLayer2 layer = null;

      try {
         stream = new DataInputStream(new ByteArrayInputStream(data));
         byte layerType = stream.readByte();
         String resourceName = null;
         if (layerType != 2) {
            resourceName = stream.readUTF();
         }

         String layerName = stream.readUTF();
         byte height = stream.readByte();
         byte width = stream.readByte();
         byte layerFlags = stream.readByte();
         byte animFrame = stream.readByte();
         byte animDelay = stream.readByte();
         // Grows mapHeight to the tallest layer seen so far.
         if (height > this.mapHeight) {
            this.mapHeight = height;
         }

         if (layerType == 1) {
            this.mapWidth = width;
            layer = new TileLayer(layerType, layerName, resourceName, height, width, layerFlags);
            layer.readData(stream);
         } else if (layerType == 0) {
            layer = new TileLayer(layerType, layerName, resourceName, height, width, layerFlags);
            layer.readData(stream);
         } else if (layerType == 2) {
            layer = new UnitLayer(layerName, resourceName);
            layer.readData(stream);
         }

         // an unknown layer type leaves layer null and ends in the catch below
         layer.setAnimFrame(animFrame);
         layer.setAnimDelay(animDelay);
      } catch (Exception e) {
         Logger.getInstance().error(e + this.getClass().getName());
         // On any failure this returns whatever layer was built; for example, data that ends
         // during readData gives a constructed layer with no animation settings.
         return layer;
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (Exception e) {
               Logger.getInstance().error(e + this.getClass().getName());
            }
         }

      }

      return layer;
   }

   /**
    * Also records (x, y) as the last touch, so the next drag measures its delta from this point.
    */
   public void centerCamera(int x, int y) {
      this.lastTouchX = x;
      this.lastTouchY = y;
      int mapPixelWidth = this.mapWidth << 4;
      if (mapPixelWidth <= 640) {
         // Unary minus binds before the shift: a 30-tile map is 480 pixels wide, so cameraX =
         // -(160) >> 1 = -80 and the map is drawn starting at screen x 80.
         this.cameraX = -(640 - mapPixelWidth) >> 1;
      } else {
         // For a wide map the point goes to the centre of the view; x = 100 gives -220, which is
         // clamped to 0.
         this.cameraX = x - 320;
         if (this.cameraX < 0) {
            this.cameraX = 0;
         } else if (this.cameraX + 640 > mapPixelWidth) {
            this.cameraX = mapPixelWidth - 640;
         }
      }

      int mapPixelHeight = this.mapHeight << 4;
      if (mapPixelHeight <= 384) {
         this.cameraY = -(384 - mapPixelHeight) >> 1;
      } else {
         this.cameraY = y - 192;
         if (this.cameraY < 0) {
            this.cameraY = 0;
         } else if (this.cameraY + 384 > mapPixelHeight) {
            this.cameraY = mapPixelHeight - 384;
         }
      }

      // Unlike applyCamera, this sets each layer's view position with setView and setViewScaled.
      if (this.baseLayer != null) {
         ((TileLayer)this.baseLayer).setViewScaled(this.cameraX, this.cameraY);
      }

      if (this.objectLayer != null) {
         ((TileLayer)this.objectLayer).setView(this.cameraX, this.cameraY);
      }

      if (this.overlayLayer != null) {
         ((TileLayer)this.overlayLayer).setView(this.cameraX, this.cameraY);
      }

   }

   public final void dragTo(int touchX, int touchY, byte direction) {
      boolean moved = false;
      int mapPixelWidth = this.mapWidth << 4;
      int mapPixelHeight = this.mapHeight << 4;
      // Touches outside the map's pixel bounds are ignored; on maps no wider than 640 pixels
      // lastTouchX never changes here.
      if (touchX >= 0 && touchX <= mapPixelWidth && touchY >= 0 && touchY <= mapPixelHeight) {
         if (mapPixelWidth > 640) {
            int deltaX = touchX - this.lastTouchX;
            if (deltaX != 0) {
               this.lastTouchX = touchX;
               int screenX = this.lastTouchX - this.cameraX;
               // The camera follows only when the touch is left of screen x 256 moving left or
               // right of 384 moving right. With cameraX 100, a move from 450 to 500 puts screenX
               // at 400, so the camera moves to 140.
               if (screenX < 256 && deltaX < 0 || screenX > 384 && deltaX > 0) {
                  this.cameraX += deltaX;
                  this.clampCameraX();
                  moved = true;
                  this.scrollDx = deltaX;
                  this.scrollDy = 0;
                  this.scrollTimer = 16;
               }
            }
         }

         if (mapPixelHeight > 384) {
            int deltaY = touchY - this.lastTouchY;
            if (deltaY != 0) {
               this.lastTouchY = touchY;
               boolean movedY = false;
               int screenY = this.lastTouchY - this.cameraY;
               // The vertical dead band runs from screen y 204 to 230; a vertical move sets
               // scrollDx to 0, so when both axes move the drift follows the vertical one.
               if (screenY < 204 && deltaY < 0 || screenY > 230 && deltaY > 0) {
                  this.cameraY += deltaY;
                  this.clampCameraY();
                  movedY = true;
                  this.scrollDx = 0;
                  this.scrollDy = deltaY;
                  this.scrollTimer = 16;
               }

               if (movedY) {
                  moved = true;
               }
            }
         }

         if (moved) {
            this.applyCamera();
         } else {
            // When neither axis moved, the touch drives the timed drift instead.
            this.edgeScroll(touchX, touchY, direction);
         }

      }
   }

   // keeps the camera drifting for a few frames after a drag while the touch stays in the scroll band
   private void edgeScroll(int touchX, int touchY, byte direction) {
      // Direction 1 while drifting right, or 0 while drifting left, reverses the drift and
      // restarts the 16-frame timer.
      if (direction == 1 && this.scrollDx > 0 || direction == 0 && this.scrollDx < 0) {
         this.scrollDx = -this.scrollDx;
         this.scrollTimer = 16;
      }

      // Each call uses up one frame and moves the camera 2 pixels, so one timer run can drift the
      // view by up to 32 pixels.
      if (this.scrollTimer > 0) {
         --this.scrollTimer;
         if (this.scrollDx != 0) {
            int screenX = touchX - this.cameraX;
            if (this.scrollDx < 0) {
               boolean belowMax = screenX < 384;
               // A leftward drift moves the camera only while the touch is between screen x 192
               // and 384.
               boolean aboveMin = screenX > 96 + 64 + 32;
               if (belowMax & aboveMin) {
                  this.cameraX -= 2;
                  this.clampCameraX();
                  this.applyCamera();
               }
            } else if (this.scrollDx > 0) {
               // A rightward drift moves the camera only while the touch is between screen x 256
               // and 448.
               boolean aboveMin = screenX > 128 + 64 + 64;
               boolean belowMax = screenX < 640 - 96 - 96;
               if (aboveMin & belowMax) {
                  this.cameraX += 2;
                  this.clampCameraX();
                  this.applyCamera();
               }
            }
         } else if (this.scrollDy != 0) {
            int screenY = touchY - this.cameraY;
            if (this.scrollDy < 0) {
               boolean belowMax = screenY < 230;
               // Vertical drift windows are 115 to 230 when moving up and 153 to 268 when moving
               // down.
               boolean aboveMin = screenY > 115;
               if (belowMax & aboveMin) {
                  this.cameraY -= 2;
                  this.clampCameraY();
                  this.applyCamera();
               }
            } else if (this.scrollDy > 0) {
               boolean aboveMin = screenY > 153;
               boolean belowMax = screenY < 268;
               if (aboveMin & belowMax) {
                  this.cameraY += 2;
                  this.clampCameraY();
                  this.applyCamera();
               }
            }
         }
      }

   }

   /**
    * The setters below must run before startIfReady, which reads all three values.
    */
   public void setMapData(MapData mapData) {
      this.mapData = mapData;
   }

   public void setMapInfo(MapInfo mapInfo) {
      this.mapInfo = mapInfo;
   }

   public void setLayers(MapLayer2[] layers) {
      this.layers = layers;
   }

   public void drawScene(Graphics g) {
      // Clears the full 640x384 view first, because tile layers may leave areas uncovered.
      UiHelper.clipToScreen(g);
      g.setColor(0);
      g.fillRect(0, 0, 640, 384);
      int drawX = -this.cameraX;
      int drawY = -this.cameraY;
      // Each tile layer draws from the view it got from setView or scroll calls; only the hero
      // layer takes the camera offset directly.
      if (this.baseLayer != null) {
         g.setColor(1118481);
         ((TileLayer)this.baseLayer).draw(g);
      }

      if (this.objectLayer != null) {
         g.setColor(2236962);
         ((TileLayer)this.objectLayer).draw(g);
      }

      if (this.overlayLayer != null) {
         g.setColor(3355443);
         ((TileLayer)this.overlayLayer).draw(g);
      }

      if (this.heroLayer != null) {
         this.heroLayer.draw(g, drawX, drawY);
      }

   }

   /**
    * Returns early while any layer is still loading, so callers call it again until it passes.
    */
   public void startIfReady() {
      for(int index = 0; index < this.layers.length; ++index) {
         if (!this.layers[index].isReady()) {
            return;
         }
      }

      // The layers are bound before buildTileMap and centerCamera because both use the object,
      // overlay and base roles.
      this.bindLayers();
      this.buildTileMap();
      this.centerCamera(this.mapInfo.originX, this.mapInfo.originY);
      this.ready = true;
      // Once the view is ready, the hero is placed at the map origin, a LoadingTask is registered
      // and the game loop thread's priority is set to 10.
      Hero.getInstance().moveTo(this.mapInfo.originX, this.mapInfo.originY, this.mapInfo.difficulty);
      PlayTimer.getInstance().register(new LoadingTask());
      GameLoopThread.getInstance().setPriority(10);
   }

   public MapLayer2[] getLayers() {
      return this.layers;
   }

   /**
    * Does nothing until every slot holds a parsed layer, then asks each layer to load its
    * resources.
    */
   public void startLayers() {
      for(int index = 0; index < this.layers.length; ++index) {
         if (this.layers[index] == null) {
            return;
         }
      }

      for(int index = 0; index < this.layers.length; ++index) {
         this.layers[index].loadResources();
      }

   }

   public MapLayer getEffects() {
      return this.effects;
   }

   public UnitLayer getHeroLayer() {
      return this.heroLayer;
   }

   public int getCameraX() {
      return this.cameraX;
   }

   public int getCameraY() {
      return this.cameraY;
   }

   public MapData getMapData() {
      return this.mapData;
   }

   public byte getMapWidth() {
      return this.mapWidth;
   }

   public byte getMapHeight() {
      return this.mapHeight;
   }

   /**
    * Created on first use from the map size at that moment and kept afterwards.
    */
   public PathFinder getMinimap() {
      if (this.minimap == null) {
         this.minimap = new PathFinder(this.mapWidth, this.mapHeight);
      }

      return this.minimap;
   }

}
