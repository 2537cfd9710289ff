/*
 * A dropped item bag on the map: read sets its pixel position and item list from a packet, drawAt
 * and drawShadow render it relative to the map camera, and execute opens the drop dialog with its
 * items. A click reaches execute through SceneListener, while isFinished reports whether the
 * hero's box overlaps the bag's.
 */
package com.app.f.map;

import com.app.avatar.Sprite;
import com.app.cache.PickCache;
import com.app.f.item.ItemSlot;
import com.app.settings.GameConfig;
import com.app.battle.scene.BattleEntity;
import com.app.player.stats.Hero;
import com.app.camp.ui.MapView;
import com.app.ui.dialog.DropItemDialog;
import com.app.main.task.EffectManager;
import com.app.net.Packet;
import com.app.ui.Box;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SceneInfo extends BattleEntity {
	public long spawnTime;
	public boolean visible = false;
	private Sprite animator;

	public SceneInfo() {
		this.animator = Sprite.getMoneybagSprite();
		EffectManager.getInstance().addItem(this.animator);
		this.priority = 2;
		this.width = 24;
		this.height = 28;
		setClickListener(new SceneListener(this));
	}

	@Override
	public void execute() {
		DropItemDialog.getInstance().setInfo(this);
		DropItemDialog.getInstance().setItems(effects);
		DropItemDialog.getInstance().show();
	}

	public void read(Packet stream) {
		// Positions arrive as 16-pixel cell indices; cell 3 becomes pixel 48.
		this.x = ((short) (stream.readByte() << 4));
		this.y = ((short) (stream.readByte() << 4));
		byte count = stream.readByte();
		this.effects = new ItemSlot[count];
		for (int i = 0; i < count; i++) {
			this.effects[i] = ItemSlot.read(stream);
		}
		// Records when the bag's data was read.
		this.spawnTime = System.currentTimeMillis();
	}

	@Override
	public void executeWith(boolean visible) {
		this.visible = visible;
	}

	public void drawAt(Graphics g) {
		int renderX = x - MapView.getInstance().getCameraX();
		int renderY = y - MapView.getInstance().getCameraY();
		this.animator.draw(g, renderX, renderY);
	}

	@Override
	public boolean isFinished() {
		// The hero box is 50 by 18 centred on the hero and the bag box 40 by 16 centred on the
		// bag; the result is true when they overlap.
		return Box.intersects(Hero.getInstance().x - 25, Hero.getInstance().y - 9, 50, 18, this.x - 20, this.y - 8, 40, 16);
	}

	public void drawShadow(Graphics g) {


		// The shadow is drawn only when this configuration option is nonzero.
		if (GameConfig.optionIndexes[2][5] != 0) {
			int x = this.x - MapView.getInstance().getCameraX();
			int y = this.y - MapView.getInstance().getCameraY();
			Image shadow = PickCache.getInstance().getImage("/image/main/shadow_s.png");
			// The shadow is anchored by its bottom-left corner, 20 pixels left of and 10 pixels
			// below the bag position.
			g.drawImage(shadow, x - 20, y + 8 + 2, Graphics.BOTTOM | Graphics.LEFT);
		}
	
	}
}
