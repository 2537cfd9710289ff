/*
 * Draws a layer of placed map decorations, each either a static group of image parts or an
 * animated sprite. readData must run first: it reads image names, part rectangles, part groups,
 * animations and units in that order and builds the animation renderers at once. loadResources
 * then requests each image, and checkReady marks the layer ready once every image is present. draw
 * places visible units with a per-unit parallax and hands each one to drawUnit.
 */
package com.app.f.map;

import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;
import com.app.cache.PickBinCache;
import com.app.font.UiHelper;
import com.app.render.ResourceKeys;
import com.app.render.ScreenMetrics;
import com.app.camp.ui.MapView;
import com.app.resource.CachedResource;
import com.app.resource.ImageResource;
import com.app.resource.ResourceLoader;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UnitLayer extends MapLayer2 {
	private short unitCount;
	private byte[] kinds;
	private byte[] groups;
	private byte[] animActions;
	private short[] baseX;
	private short[] baseY;
	private byte[] parallax;
	private byte[] visibleFlags;
	private boolean ready;
	private byte imageCount;
	private String[] imageNames;
	private Image[] images;
	private short tileCount;
	private short[] srcXs;
	private short[] srcYs;
	private short[] tileWidths;
	private short[] tileHeights;
	private byte[] tileImages;
	private short groupCount;
	private byte[] groupSizes;
	private short[][] partTiles;
	private short[][] partDx;
	private short[][] partDy;
	private byte[][] partFlags;
	private byte animCount;
	private String[] animBaseNames;
	private String[] animPaths;
	private SpriteRenderer[] animators;
	/**
	 * animFrames holds one counter per animation, shared by all units that use it; unitFrames
	 * holds each unit's own counter, swapped in and out around nextFrame.
	 */
	private short[] animFrames;
	private short[] unitFrames;

	public UnitLayer(String name, String path) {
		super(name, path, (byte) 2);
	}

	// Each animation frame is shown for two ticks.
	private int nextFrame(int animIndex, int action) {
		// For an action of 3 frames, starting from counter 0: counters 1 to 5 give frames
		// 0,1,1,2,2, then counter 6 gives 3, resets to 0 and returns frame 0.
		this.animFrames[animIndex] = ((short) (this.animFrames[animIndex] + 1));
		int tickIndex = this.animFrames[animIndex] / 2;
		if (tickIndex >= this.animators[animIndex].getData().actions[action].length) {
			this.animFrames[animIndex] = 0;
		}
		return this.animFrames[animIndex] / 2;
	}

	private void checkReady() {
		// Readiness covers only the images; animations are checked at draw time instead.
		for (int i = 0; i < this.images.length; i++) {
			if (this.images[i] == null) {
				return;
			}
		}
		this.ready = true;
		// Notifies the map view on every call that finds all images present, including repeat
		// deliveries.
		MapView.getInstance().startIfReady();
	}

	public short getBaseX(int index) {
		return this.baseX[index];
	}

	@Override
	public void loadResources() {
		for (int i = 0; i < this.imageNames.length; i++) {
			// Images are requested by bare name plus suffix; onItemReceived matches them only
			// after building the loader key.
			CachedResource resource = (CachedResource) ResourceLoader.getInstance().loadUncached(this.imageNames[i] + ResourceKeys.suffixes[0], (byte) 1, this);

			if (resource.isReady()) {
				this.images[i] = resource.toImage();
				checkReady();
			}
		}
		// With no images the loop never reaches checkReady, so it is called here.
		if (this.imageNames.length == 0) {
			checkReady();
		}
	}

	@Override
	public void onItemReceived(CachedResource resource) {
		for (int i = 0; i < this.imageNames.length; i++) {
			String fileName = this.imageNames[i] + ResourceKeys.suffixes[0];
			fileName = ResourceKeys.buildKey((byte) 1, fileName);
			// Every slot whose key matches takes the image, so duplicate names are all filled by
			// one delivery.
			if (resource.getName().equals(fileName)) {
				this.images[i] = resource.toImage();
				checkReady();
			}
		}
	}

	@Override
	public void readData(DataInputStream stream) throws IOException {
		// Image slots start null, which checkReady relies on to detect missing images.
		this.imageCount = stream.readByte();
		this.imageNames = new String[this.imageCount];
		this.images = new Image[this.imageCount];
		for (int i = 0; i < this.imageCount; i++) {
			this.imageNames[i] = stream.readUTF();
		}
		this.tileCount = stream.readShort();
		this.tileImages = new byte[this.tileCount];
		this.srcXs = new short[this.tileCount];
		this.srcYs = new short[this.tileCount];
		this.tileWidths = new short[this.tileCount];
		this.tileHeights = new short[this.tileCount];
		for (int i = 0; i < this.tileCount; i++) {
			this.tileImages[i] = stream.readByte();
			this.srcXs[i] = stream.readShort();
			this.srcYs[i] = stream.readShort();
			this.tileWidths[i] = stream.readShort();
			this.tileHeights[i] = stream.readShort();
		}
		this.groupCount = stream.readShort();
		this.groupSizes = new byte[this.groupCount];
		this.partTiles = new short[this.groupCount][];
		this.partDx = new short[this.groupCount][];
		this.partDy = new short[this.groupCount][];
		this.partFlags = new byte[this.groupCount][];
		for (int i = 0; i < this.groupCount; i++) {
			this.groupSizes[i] = stream.readByte();
			this.partTiles[i] = new short[this.groupSizes[i]];
			this.partDx[i] = new short[this.groupSizes[i]];
			this.partDy[i] = new short[this.groupSizes[i]];
			this.partFlags[i] = new byte[this.groupSizes[i]];
			for (int j = 0; j < this.groupSizes[i]; j++) {
				this.partTiles[i][j] = stream.readShort();
				this.partDx[i][j] = stream.readShort();
				this.partDy[i][j] = stream.readShort();
				this.partFlags[i][j] = stream.readByte();
			}
		}
		this.animCount = stream.readByte();
		this.animBaseNames = new String[this.animCount];
		this.animPaths = new String[this.animCount];
		this.animators = new SpriteRenderer[this.animCount];
		this.animFrames = new short[this.animCount];
		for (int i = 0; i < this.animCount; i++) {
			this.animBaseNames[i] = stream.readUTF();
			// Only the image path gets the suffix; the sprite data name is used as read.
			this.animPaths[i] = stream.readUTF().concat(ResourceKeys.suffixes[0]);
			SpriteData data = PickBinCache.getInstance().getBinResource(this.animBaseNames[i], (byte) 8);
			ImageResource image = PickBinCache.getInstance().getPicResource(this.animPaths[i], (byte) 9);
			this.animators[i] = new SpriteRenderer(data, image);
		}
		this.unitCount = stream.readShort();
		this.kinds = new byte[this.unitCount];
		this.groups = new byte[this.unitCount];
		this.animActions = new byte[this.unitCount];
		this.baseX = new short[this.unitCount];
		this.baseY = new short[this.unitCount];
		this.parallax = new byte[this.unitCount];
		this.visibleFlags = new byte[this.unitCount];
		this.unitFrames = new short[this.unitCount];
		for (int i = 0; i < this.unitCount; i++) {
			this.kinds[i] = stream.readByte();
			this.groups[i] = stream.readByte();
			// Only animated units (kind 1) carry an action byte; other units keep action 0.
			if (this.kinds[i] == 1) {
				this.animActions[i] = stream.readByte();
			}
			this.baseX[i] = stream.readShort();
			this.baseY[i] = stream.readShort();
			this.parallax[i] = stream.readByte();
			this.visibleFlags[i] = stream.readByte();
		}
	}

	public void draw(Graphics g, int parallaxX, int animOffset) {
		int yOffset = animOffset + this.animDelay;
		for (int i = 0; i < this.unitCount; i++) {
			// Only units whose flag is 0 are drawn.
			if (this.visibleFlags[i] == 0) {
				// The camera offset is scaled per unit by parallax/16: parallax 8 and parallaxX
				// 100 add 50 to baseX, while y adds animOffset and animDelay unscaled.
				int x = (this.parallax[i] * parallaxX >> 4) + this.baseX[i];
				int y = this.baseY[i] + yOffset;
				drawUnit(g, i, x, y);
			}
		}
	}

	// Kind 0 is a static group of image parts, otherwise an animated sprite.
	public void drawUnit(Graphics g, int index, int x, int y) {
		byte groupIndex = this.groups[index];
		int px;
		int py;
		int tileIndex;

		if (this.kinds[index] == 0) {
			// Group, tile and image indices out of range are skipped rather than thrown on.
			if ((groupIndex < 0) || (groupIndex >= this.groupSizes.length)) {
				return;
			}
			byte partCount = this.groupSizes[groupIndex];
			for (byte i = 0; i < partCount; i = (byte) (i + 1)) {
				tileIndex = this.partTiles[groupIndex][i];
				if ((tileIndex < 0) || (tileIndex >= this.tileWidths.length)) {
					continue;
				}
				px = x + this.partDx[groupIndex][i];
				py = y + this.partDy[groupIndex][i];
				short width = this.tileWidths[tileIndex];
				short height = this.tileHeights[tileIndex];
				// Parts lying wholly outside the screen viewport are culled before drawing.
				if (ScreenMetrics.viewport.intersects(px, py, width, height)) {
					byte transPixel = this.partFlags[groupIndex][i];
					byte imageIndex = this.tileImages[tileIndex];
					if ((imageIndex < 0) || (imageIndex >= this.images.length)) {
						continue;
					}
					int srcX = this.srcXs[tileIndex];
					int srcY = this.srcYs[tileIndex];
					UiHelper.drawImageClipped(g, this.images[imageIndex], px,
							py, width, height, srcX, srcY, transPixel);
				}
			}
		} else {
			// For animated units the group byte selects an animator, not a part group.
			if ((groupIndex < 0) || (groupIndex >= this.animators.length)) {
				return;
			}
			// Nothing is drawn until ensureReady returns true.
			if (this.animators[groupIndex].ensureReady()) {
				byte action = this.animActions[index];
				if ((action < 0) || (action >= this.animators[groupIndex].getData().actions.length)) {
					return;
				}
				// Swapping the unit's counter in and out lets units that share an animator keep
				// separate phases.
				this.animFrames[groupIndex] = this.unitFrames[index];
				int tick = nextFrame(groupIndex, action);
				this.unitFrames[index] = this.animFrames[groupIndex];
				this.animators[groupIndex].draw(g, action, tick, x, y);
			}
		}
	}

	public short getBaseY(int index) {
		// Adds the same animDelay offset that draw applies to y, before animOffset.
		return (short) (this.baseY[index] + this.animDelay);
	}

	@Override
	public boolean isReady() {
		return this.ready;
	}

	public short getUnitCount() {
		return this.unitCount;
	}

	public byte[] getVisibleFlags() {
		return this.visibleFlags;
	}
}
