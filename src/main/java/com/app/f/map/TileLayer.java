/*
 * Draws a tile-grid background layer from a 16-pixel tile atlas image. readData builds the atlas
 * coordinates, the grid of tile ids and the per-cell flags, the atlas image arrives through
 * loadResources or the loader callback, and setView or setViewScaled must prepare the view before
 * scroll and draw. When ScreenMetrics.enabled is set, tiles are prerendered into a wrap-around
 * buffer slightly larger than a 640 by 384 screen, and only newly exposed columns or rows are
 * redrawn; otherwise draw paints each visible tile every frame.
 */
package com.app.f.map;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.camp.ui.MapView;
import com.app.resource.CachedResource;
import com.app.resource.ResourceLoader;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileLayer extends MapLayer2 {
	private Image tileImage;
	private boolean ready;
	private short tileCount;
	private short[] xs;
	private short[] ys;
	/**
	 * Camera position after the whole-tile offsets from animFrame and animDelay are subtracted.
	 */
	private int lastX;
	private int lastY;
	private Image buffer;
	private Graphics bufferGraphics;
	private int bufferWidth;
	private int bufferHeight;
	private int bufX;
	private int bufY;
	/**
	 * Map pixel at the buffer's logical top-left, kept a multiple of the tile size.
	 */
	private int viewX;
	private int viewY;
	private byte rows;
	private byte cols;
	private short[][] tiles;
	private byte[][] flags;
	private byte scale;
	private int tileSize;

	public TileLayer(byte kind, String name, String path, byte rows, byte cols,
			byte scale) {
		super(name, path, kind);
		this.rows = rows;
		this.cols = cols;
		this.tiles = new short[this.rows][this.cols];
		this.flags = new byte[this.rows][this.cols];
		this.scale = scale;
		this.tileSize = 16;
	}

	private void drawTile(Graphics g, int x, int y, short tileId, byte transPixel) {
		// Negative ids mark empty cells; those and ids outside the atlas are skipped, leaving the
		// earlier pixels in place.
		if ((tileId < 0) || (tileId >= this.xs.length) || (tileId >= this.ys.length)) {
			return;
		}
		int srcY = this.ys[tileId];
		UiHelper.drawImageClipped(g, this.tileImage, x, y, 16, 16, this.xs[tileId], srcY, transPixel);
	}

	// The off-screen buffer wraps around: bufX/bufY is where its logical origin lies.
	private void drawScrollTile(Graphics g, int x, int y) {
		// Converts a buffer pixel to its distance from the wrapped origin, then to a map tile;
		// with width 672, bufX 32 and x 16 the distance is 656, giving column (656 + viewX) / 16.
		int newX = x < this.bufX ? this.bufferWidth + x - this.bufX : x
				- this.bufX;
		int newY = y < this.bufY ? this.bufferHeight + y - this.bufY : y
				- this.bufY;
		newX %= this.bufferWidth;
		newY %= this.bufferHeight;
		int tileCol = (newX + this.viewX) / this.tileSize;
		int tileRow = (newY + this.viewY) / this.tileSize;
		if ((tileRow < 0) || (tileRow >= this.rows))
			return;
		if ((tileCol < 0) || (tileCol >= this.cols))
			return;
		drawTile(g, x, y, this.tiles[tileRow][tileCol],
				this.flags[tileRow][tileCol]);
	}

	private void scroll(int newX, int newY) {
		// The layer is shifted by whole tiles before it is compared with the previous position.
		newX -= this.tileSize * this.animFrame;
		newY -= this.tileSize * this.animDelay;
		int deltaX = newX - this.lastX;
		int deltaY = newY - this.lastY;
		this.lastX = newX;
		this.lastY = newY;
		// Without the buffer only the position is recorded, and draw does the rest.
		if (!ScreenMetrics.enabled) {
			return;
		}
		int i;
		if (deltaX < 0) {
			// Moving left, once the buffer's left edge lies right of the camera, the origin moves
			// back one tile and that new left column is redrawn.
			if (this.viewX - this.lastX > 0) {
				this.viewX -= this.tileSize;
				this.bufX = (this.bufX + this.bufferWidth - this.tileSize);
				this.bufX %= this.bufferWidth;
				i = this.bufX % this.bufferWidth;
				for (int y = 0; y < this.bufferHeight; y += this.tileSize) {
					drawScrollTile(this.bufferGraphics, i, y);
				}
			}
		} else if (deltaX > 0) {
			// Moving right, once the buffer's right edge falls short of the 640-pixel screen
			// width, the origin advances one tile and the column that wrapped around is redrawn
			// with the next map column.
			if (this.bufferWidth + this.viewX - this.lastX < 640) {
				this.viewX += this.tileSize;
				this.bufX = (this.bufX + this.tileSize);
				this.bufX %= this.bufferWidth;
				i = (this.bufX - this.tileSize + this.bufferWidth);
				i %= this.bufferWidth;
				for (int y = 0; y < this.bufferHeight; y += this.tileSize) {
					drawScrollTile(this.bufferGraphics, i, y);
				}
			}
		}
		// a buffer shorter than the screen already holds the whole map height
		if ((deltaY == 0) || (this.bufferHeight < 384))
			return;
		if (deltaY < 0) {
			// The second test keeps viewY from going below zero.
			if ((this.viewY - this.lastY > 0) && (this.viewY >= this.tileSize)) {
				this.viewY -= this.tileSize;
				this.bufY = (this.bufY + this.bufferHeight - this.tileSize);
				this.bufY %= this.bufferHeight;
				i = this.bufY % this.bufferHeight;
				for (int x = 0; x < this.bufferWidth; x += this.tileSize) {
					drawScrollTile(this.bufferGraphics, x, i);
				}
			}
		} else if (deltaY > 0) {
			if (this.bufferHeight + this.viewY - this.lastY < 384) {
				this.viewY += this.tileSize;
				this.bufY = (this.bufY + this.tileSize);
				this.bufY %= this.bufferHeight;
				i = (this.bufY - this.tileSize + this.bufferHeight);
				i %= this.bufferHeight;
				for (int x = 0; x < this.bufferWidth; x += this.tileSize) {
					drawScrollTile(this.bufferGraphics, x, i);
				}
			}
		}
	}

	/**
	 * Resets the view to an absolute position and fills the whole buffer; lastX and lastY are set
	 * even without the buffer, so direct drawing still works.
	 */
	private void initBuffer(int x, int y) {
		this.lastX = (x - this.tileSize * this.animFrame);
		this.lastY = (y - this.tileSize * this.animDelay);
		if (!ScreenMetrics.enabled) {
			return;
		}
		this.viewX = (x < 0 ? 0 : x);
		this.viewY = (y < 0 ? 0 : y);
		// The origin is snapped down to a tile boundary: x 37 gives viewX 32 before the tile
		// offset.
		this.viewX -= this.viewX % this.tileSize;
		this.viewX -= this.animFrame * this.tileSize;
		this.viewY -= this.viewY % this.tileSize;
		this.viewY -= this.animDelay * this.tileSize;
		this.bufX = 0;
		this.bufY = 0;
		// Screen size plus two tiles, rounded to whole tiles: (32 + 640 + 8) / 16 * 16 = 672 wide
		// and (32 + 384 + 8) / 16 * 16 = 416 high.
		this.bufferWidth = ((this.tileSize * 2 + 640 + this.tileSize / 2) / this.tileSize * this.tileSize);
		this.bufferHeight = ((this.tileSize * 2 + 384 + this.tileSize / 2) / this.tileSize * this.tileSize);
		// A map smaller than the buffer is held whole, so the buffer shrinks to the map and its
		// origin is pinned to 0.
		if (this.bufferWidth > this.cols * this.tileSize) {
			this.bufferWidth = (this.cols * this.tileSize);
			this.viewX = 0;
		}
		if (this.bufferHeight >= this.rows * this.tileSize) {
			this.bufferHeight = (this.rows * this.tileSize);
			this.viewY = 0;
		}
		this.buffer = Image.createImage(this.bufferWidth, this.bufferHeight);
		this.bufferGraphics = this.buffer.getGraphics();
		for (int i = 0; i < this.bufferWidth; i += this.tileSize) {
			for (int j = 0; j < this.bufferHeight; j += this.tileSize) {
				drawScrollTile(this.bufferGraphics, i, j);
			}
		}
	}

	@Override
	public void loadResources() {
		CachedResource resource = (CachedResource) ResourceLoader.getInstance()
				.loadUncached(this.path, (byte) 1,
						this);
		// Handles an image that is available at once; otherwise onItemReceived does the same work
		// when the image arrives.
		if (resource.isReady()) {
			this.tileImage = resource.toImage();
			this.ready = true;
			MapView.getInstance().startIfReady();
		}
	}

	public void scrollScaled(int newX, int newY) {
		// Only x is scaled, by scale/16: with scale 8 a 100-pixel camera move shifts this layer 50
		// pixels.
		newX = newX * this.scale >> 4;
		scroll(newX, newY);
	}

	@Override
	public void onItemReceived(CachedResource resource) {
		this.tileImage = resource.toImage();
		this.ready = true;
		MapView.getInstance().startIfReady();
	}

	@Override
	public void readData(DataInputStream stream) throws IOException {
		this.tileCount = stream.readShort();
		this.xs = new short[this.tileCount];
		this.ys = new short[this.tileCount];
		byte tileCols = stream.readByte();
		for (short i = 0; i < this.tileCount; i++) {
			// Atlas cells are row-major: with 8 tiles per row, tile 10 sits at (32, 16).
			this.xs[i] = ((short) (i % tileCols * 16));
			this.ys[i] = ((short) (i / tileCols * 16));
		}
		for (int i = 0; i < this.rows; i++) {
			for (int j = 0; j < this.cols; j++) {
				byte tileBytes = stream.readByte();
				// Byte 0xFF marks an empty cell as -1; other bytes are read unsigned, so byte -2
				// becomes tile 254.
				if (tileBytes == -1) {
					this.tiles[i][j] = -1;
				} else {
					this.tiles[i][j] = ((short) (tileBytes & 0xFF));
				}
				this.flags[i][j] = stream.readByte();
			}
		}
	}

	public void draw(Graphics g) {
		int diffX = this.viewX - this.lastX;
		int diffY = this.viewY - this.lastY;
		if (!ScreenMetrics.enabled) {
			// lastX 37 gives start column 2, and tiles are drawn 5 pixels left of viewX so that
			// partly visible tiles line up with the camera.
			int tilePxX = this.lastX - this.lastX % 16;
			int tilePxY = this.lastY - this.lastY % 16;
			int startCol = tilePxX >> 4;
			int startRow = tilePxY >> 4;
			int offsetX = this.viewX - this.lastX % 16;
			int offsetY = this.viewY - this.lastY % 16;
			for (int col = startCol; col < this.cols; col++) {
				int drawX = (col - startCol) * 16 + offsetX;
				if (drawX >= 640) {
					return;
				}
				for (int row = startRow; row < this.rows; row++) {
					int drawY = (row - startRow) * 16 + offsetY;
					if (drawY >= 384) {
						break;
					}
					// A negative camera position gives negative start rows or columns, which are
					// skipped until the grid begins.
					if ((row < 0) || (col < 0)) {
						continue;
					}
					drawTile(g, drawX, drawY, this.tiles[row][col],
							this.flags[row][col]);
				}
			}
			return;
		}
		// The buffer's logical origin is placed where map pixel viewX falls on screen.
		drawBuffer(g, diffX, diffY);
	}

	// Draws the wrapped buffer as four quadrants so it appears contiguous.
	public void drawBuffer(Graphics g, int x, int y) {
		// With width 672 and bufX 32, the span from 32 to 672 is drawn at x and the 32-pixel span
		// from 0 follows at x + 640; the remaining calls do the same for the wrapped rows.
		UiHelper.drawImageClipped(g, this.buffer, x, y, this.bufferWidth - this.bufX,
				this.bufferHeight - this.bufY, this.bufX, this.bufY, 0);
		UiHelper.drawImageClipped(g, this.buffer, this.bufferWidth + x - this.bufX,
				this.bufferHeight + y - this.bufY, this.bufX, this.bufY, 0, 0,
				0);
		UiHelper.drawImageClipped(g, this.buffer, this.bufferWidth + x - this.bufX, y,
				this.bufX, this.bufferHeight - this.bufY, 0, this.bufY, 0);
		UiHelper.drawImageClipped(g, this.buffer, x, this.bufferHeight + y - this.bufY,
				this.bufferWidth - this.bufX, this.bufY, this.bufX, 0, 0);
	}

	public void scrollTo(int newX, int newY) {
		scroll(newX, newY);
	}

	@Override
	public boolean isReady() {
		return this.ready;
	}

	public void setViewScaled(int viewPxX, int viewPxY) {
		viewPxX = viewPxX * this.scale >> 4;
		initBuffer(viewPxX, viewPxY);
	}

	public void setView(int viewPxX, int viewPxY) {
		initBuffer(viewPxX, viewPxY);
	}

	public byte getRows() {
		return this.rows;
	}

	public byte getCols() {
		return this.cols;
	}

	public short getTile(int row, int col) {
		return this.tiles[row][col];
	}
}
