/*
 * Builds a character sprite from a stack of keyed image layers, then steps and draws its
 * animation. `fromCharacter` or `fromParts` fills the layer chain, and `setLayerSpec` and
 * `setHairStyle` add or drop layers by key. Callers choose an action with `setAction`,
 * `setActionAndFacing` or `setState`, call `advance` once per tick, and call `draw`. `draw` paints
 * every layer at the current sub-frame, mirrored when facing is not 0. The bounds methods build
 * hit boxes from the layer with key 2 and whether a layer with key 6 exists.
 */
package com.app.avatar;

import com.app.render.StatTable;
import com.app.player.stats.Hero;
import com.app.rolecreate.RoleAppearance;
import com.app.rolecreate.RoleBase;
import com.app.ui.Box;
import javax.microedition.lcdui.Graphics;

public class Avatar extends Animator
{
	/**
	 * Chain of sprite layers, each tagged with a short key; `add` and `removeByKey` return the
	 * handle that is stored back here.
	 */
	private SpriteHandle layers;
	/**
	 * Selects the frame table; values 4 to 7 count as attack actions, which read `StatTable`
	 * instead of the layer data.
	 */
	private byte actionType;
	public byte type;
	byte frame;
	byte facing;
	/**
	 * Frame index handed to the layer draw calls; `advance` moves it forward only when the frame
	 * table allows.
	 */
	private byte subFrame;
	private short offsetX;
	private short offsetY;
	/**
	 * Each holds x, y, width and height for facing 0; the getters mirror them for the other
	 * facing.
	 */
	private short[] leftBounds = new short[4];
	private short[] rightBounds = new short[4];
	byte variant;

	private Avatar()
	{
	}

	/**
	 * Order matters: base layers come from gender and rank first, then appearance flags add or
	 * remove layers, then the hair layer is added last under key 8.
	 */
	public static Avatar fromCharacter(RoleBase character)
	{
		Avatar avatar = new Avatar();
		avatar.layers = AvatarPartsBuilder.buildFromSpec(character);
		avatar.setLayerSpec(character.appearance, character.gender);
		if (character.appearance == null) {
			avatar.type = 0;
		} else
			avatar.type = character.appearance.type;
		avatar.setHairStyle(character.gender, character.vip);
		return avatar;
	}

	public static Avatar fromParts(byte type, byte index) {
		Avatar avatar = new Avatar();
		avatar.layers = AvatarPartsBuilder.buildLayers(type, index);
		return avatar;
	}

	// Returns the frame data of the layer with key 2, or null if there is none
	private SpriteData findFrameData() {
		SpriteHandle layer = (SpriteHandle)this.layers.getFirst();
		SpriteData data;
		if (layer.getKey() == 2) {
			data = layer.getData();
		} else {
			while (layer.getRight() != null) {
				layer = (SpriteHandle)layer.getRight();
				if (layer.getKey() == 2)
					return layer.getData();
			}
			data = null;
		}
		return data;
	}
	public short getOffsetY() {
		return this.offsetY;
	}

	public void setFacing(byte newFacing) {
		this.facing = newFacing;
	}

	public void setHairStyle(byte type, byte index) {
		// A gender of 1 picks female hair and any other value picks male; the VIP value becomes
		// the file suffix.
		String str = type == 1 ? "/newbin/female_hair_" : "/newbin/male_hair_";
		String path = str + index;
		SpriteHandle hair = SpriteHandle.create(path, path);
		if (hair != null) {
			hair.setKey((short)8);
			this.layers = ((SpriteHandle)this.layers.add(hair));
		}
	}

	public void setAction(int action) {
		if (this.actionType != action)
			setActionAndFacing(action, this.facing);
	}

	public void setActionAndFacing(int action, byte newFacing) {
		if (this.actionType != action || this.facing != newFacing)
			setState(action, newFacing, this.variant);
	}

	public void setState(int action, byte newFacing, byte newVariant) {
		if ((this.actionType != action) || (this.facing != newFacing) || (this.variant != newVariant)) {
			// Any change restarts the animation: `frame` and `subFrame` both go to 0.
			this.actionType = (byte)action; this.facing = newFacing; this.subFrame = (this.frame = 0); this.variant = newVariant;
		}
	}

	public void applyBounds(Hero hero) {
		SpriteData frameData = findFrameData();
		Box frameBox = frameData.getFrameSprite(3);
		// Mirrors the box about x = 0, for example x = -10 with width 30 becomes x = -20, so
		// -10..20 maps to -20..10.
		Box mirroredBox = new Box(-(frameBox.x + frameBox.width), frameBox.y, frameBox.width, frameBox.height);
		Box unionBox = Box.union(frameBox, mirroredBox);
		this.rightBounds[0] = ((short)unionBox.x); this.rightBounds[1] = -10;
		this.rightBounds[2] = (short)unionBox.width; this.rightBounds[3] = 20;
		// The width set here is replaced at once by `updateWeaponOffset`, which uses 66 or 36.
		this.leftBounds[0] = 0; this.leftBounds[1] = -10;
		this.leftBounds[2] = 66; this.leftBounds[3] = 20;
		updateWeaponOffset();
		// The hero's height comes from box 0 of the key-2 frame data, and its width from the
		// right-bound width; both are cast to byte.
		hero.height = (byte)frameData.computeBox(0).height;
		hero.width = (byte)this.rightBounds[2];
	}

	public void setLayerSpec(RoleAppearance appearance, byte gender)
	{
		SpriteHandle head = (SpriteHandle)this.layers.getFirst();
		try {
			// Each flagged slot adds a layer under the key from `adjustIndex`, and each unflagged
			// slot removes that key.
			for (short i = 0; i < appearance.flags.length; i++)
				if (appearance.flags[i] == 1) {
					SpriteHandle part = SpriteHandle.create(appearance.selectPaths[i], appearance.iconPaths[i]);
					if (part != null) {
						part.setKey((short)AvatarPartsBuilder.adjustIndex(i));
						head = (SpriteHandle)head.add(part);
					}
				} else {
					head = (SpriteHandle)head.removeByKey((short)AvatarPartsBuilder.adjustIndex(i));
				}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		this.layers = head;
		updateWeaponOffset();
	}

	public void draw(Graphics g, int x, int y) {
		// Layers paint in chain order from the first, so later layers cover earlier ones.
		for (SpriteHandle layer = (SpriteHandle)this.layers.getFirst(); layer != null; layer = (SpriteHandle)layer.getRight())
			if (this.facing == 0)
				layer.draw(g, this.actionType, this.subFrame, x, y);
			else
				layer.drawLooped(g, this.actionType, this.subFrame, x, y, true);
		SpriteHandle first = (SpriteHandle)this.layers.getFirst();
	}

	public short getOffsetX() {
		return this.offsetX;
	}

	public short getLeftBound(int direction) {
		// Mirrors for the other facing; x = 0 with width 66 gives -66, covering -66..0.
		return direction == 0 ? this.leftBounds[0] : (short)(-this.leftBounds[0] - this.leftBounds[2]);
	}

	public short getRightBound(int direction) {
		return direction == 0 ? this.rightBounds[0] : (short)(-this.rightBounds[0] - this.rightBounds[2]);
	}

	@Override
	public void advance()
	{
		if (isPaused()) {
			return;
		}

		int j = getFrameTable().length;

		// Past the end of the table, the counters wrap, and the increment below then leaves
		// `frame` at 1.
		if (this.frame >= j)
		{
			this.frame = 0;
			this.subFrame = 0;
		}
		else if (getFrameNumber() >= this.subFrame + 1) {
			this.subFrame = (byte)(this.subFrame + 1); } 
		this.frame = (byte)(this.frame + 1);
	}

	short[] getFrameTable() {
		return isAttackAction() ? StatTable.table[this.variant] : this.layers.getData().actions[this.actionType];
	}

	boolean isAttackAction() {
		return (this.actionType == 4) || (this.actionType == 5) || (this.actionType == 6) || (this.actionType == 7);
	}

	short getFrameNumber() {
		// Attack actions look up the table. For example, with {0,0,1,1,2}, frame 3 gives 1, and
		// frame 5 (past the end) gives the last value plus one, which is 3. Other actions use
		// `frame` itself.
		return isAttackAction() ? frame < getFrameTable().length ? getFrameTable()[this.frame] : (short)(getFrameTable()[(getFrameTable().length - 1)] + 1) : (short)this.frame;
	}

	public void updateOffsets() {
		Box frameBox = findFrameData().getFrameSprite(3);
		Box mirroredBox = new Box(-(frameBox.x + frameBox.width), frameBox.y, frameBox.width, frameBox.height);
		Box unionBox = Box.union(frameBox, mirroredBox);
		// Stores the width and height of the union of the key-2 frame box and its mirror.
		this.offsetX = (short)unionBox.width;
		this.offsetY = (short)unionBox.height;
	}

	// Widens the left bounds when a layer with key 6 is present
	public void updateWeaponOffset() {
		// Key 6 is what `adjustIndex(4)` returns and what `buildLayers` gives base slot 6.
		SpriteHandle weapon = (SpriteHandle)this.layers.findByKey((short)6);
		if (weapon != null)
			this.leftBounds[2] = 66;
		else
			this.leftBounds[2] = 36;
	}

	// Position of the current frame relative to the end of the action
	public byte getFramePosition() {
		int i = 4;
		// Attack actions use a fixed length of 4 instead of the layer's action length.
		int j = this.layers.getData().actions[this.actionType].length;

		if (isAttackAction()) {
			j = 4;
		}
		short s = getFrameNumber();

		// For j = 6: frame number 4 gives 1, 5 gives 2, 6 gives 3, 2 gives 4, and any other value
		// gives 0.
		if (s == j - 2) {
			i = 1;
		}
		else if (s == j - 1) {
			i = 2;
		}
		else if (s == j) {
			i = 3;
		}
		else if (s == j - 4) {
			i = 4; 
		} else {
			i = 0;
		}
		return (byte)i;
	}

	public byte getActionType()
	{
		return this.actionType;
	}

	public short[] getLeftBounds() {
		// The bounds are returned as copies, so callers can't change the stored arrays.
		short[] copy = new short[this.leftBounds.length];
		for (int i = 0; i < copy.length; i++)
			copy[i] = this.leftBounds[i];
		return copy;
	}

	public short[] getRightBounds()
	{
		short[] copy = new short[this.rightBounds.length];
		for (int i = 0; i < copy.length; i++)
			copy[i] = this.rightBounds[i];
		return copy;
	}

	public SpriteHandle getLayers() {
		return this.layers;
	}
}
