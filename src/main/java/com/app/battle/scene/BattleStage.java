/*
 * Base for units on the battle map. It stores pause and end flags, the unit its mover chases
 * (parentScene), a locked target, and drawing helpers that subclasses call with their PlayerStats.
 * Defeat is a flag bit: checkDefeat sets bit 29 when HP falls below 1, while cancel sets bit 28
 * and saves the mover's state. The damage and heal helpers draw the head of a queue, counting its
 * size down on each call and removing the entry once the size is negative, so each call advances
 * that animation by one step.
 */
package com.app.battle.scene;

import com.app.cache.PickCache;
import com.app.ai.movement.MoverBase;
import com.app.avatar.Sprite;
import com.app.battle.skill.Skill;
import com.app.battle.skill.SkillInfo;
import com.app.camp.ui.MapView;
import com.app.font.BitmapFont;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.game.stats.Animation;
import com.app.game.stats.Descriptor;
import com.app.player.stats.PlayerStats;
import com.app.player.stats.RoleInfo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BattleStage extends AbstractEntity {
	/**
	 * Shared by all units and filled once in the static block: index 0 normal, 1 highlight, 2 the
	 * font used for labels.
	 */
	protected static BitmapFont[] damageFonts = new BitmapFont[3];
	static {
		BitmapFont normalFont = BitmapFont.getFont(8);
		BitmapFont highlightFont = BitmapFont.getFont(9);
		BitmapFont missFont = BitmapFont.getFont(10);
		damageFonts[0] = normalFont;
		damageFonts[1] = highlightFont;
		damageFonts[2] = missFont;
	}

	/**
	 * Mover that drives this unit; cancel saves its state when it is set.
	 */
	protected MoverBase battleMenu;
	protected Skill battleEvent;
	protected boolean paused;
	protected boolean ended;
	protected Sprite sprite;
	protected Descriptor blockEffect;
	/**
	 * What the unit's mover is currently chasing; controllers set and clear it.
	 */
	private BattleStage parentScene;
	/**
	 * Locked target, which controllers read together with bit 0.
	 */
	private BattleStage targetUnit;

	public abstract BattleStage[] findTargets(SkillInfo skillInfo);

	public abstract void playAction(byte action);

	public abstract byte getAttackType();

	public abstract short[] getFrameData();

	public abstract short[] getHitFrames();

	public abstract short[] getDefendFrames();

	public abstract RoleInfo getSkillInfo();

	public abstract PlayerStats getBattleUnit();

	public BattleStage getParentScene() {
		return parentScene;
	}

	protected void onFinish() {

	}

	public void cancel(){
		// Bit 28 makes PlayerBattleController.update skip the unit.
		setBit((byte)28);
		if (battleMenu!=null) {
			battleMenu.saveState();
		}
	}

	public void checkDefeat() {
		// HP of 0 or below sets bit 29, which the controllers treat as defeated; nothing here
		// clears it.
		if(getBattleUnit().currentHp < 1) {
			setBit((byte)29);
		}

	}

	public boolean isPaused() {
		return this.paused;
	}

	public boolean isEnded() {
		return this.ended;
	}

	public void setParentScene(BattleStage parentUnit) {
		this.parentScene = parentUnit;
	}

	public Skill getBattleEvent() {
		return battleEvent;
	}

	public void setBattleEvent(Skill battleEvent) {
		this.battleEvent = battleEvent;
	}

	public void loadSprite() {
		sprite = Sprite.loadSprite("/newbin/jizhong");
	}

	protected void drawMarks(PlayerStats playerStats, Graphics g, int offsetX, int offsetY) {
		ObjectList animations = playerStats.passiveEffects;
		// Only the first effect that has a sprite is drawn
		for(int i = 0; i < animations.size(); ++i) {
			Animation animation = (Animation)animations.get(i);
			if(animation.sprite == null) {
				continue;
			}

			// frameCount 1 draws a full height above the given point, 2 draws at the point, and
			// any other value draws half the height above it.
			switch(animation.frameCount) {
				case 1:
					offsetY -= height;
					break;
				case 2:
					break;
				default:
					offsetY -= height / 2;
			}

			boolean phased = false;
			// Any non-zero getMode draws the effect phased.
			if(getMode() != 0) {
				phased = true;
			}

			animation.draw(g, offsetX, offsetY, phased);
			break;
		}


	}

	protected void drawDamageNumber(PlayerStats playerStats, Graphics g, int posX, int posY, int color) {
		// Only the head of the changes queue is shown; later entries wait until it is removed.
		if (playerStats.getChanges().size()==0) {
			return;
		}

		Descriptor descriptor = (Descriptor)playerStats.getChanges().get(0);
		if(descriptor == null) {
			return;
		}

		// The number rises quickly at first, then slows down as its counter runs out
		int offsetY = 0;
		// Example for one descriptor starting at size 8: the offsets for sizes 8 down to 0 are 0,
		// 6, 10, 14, 15, 16, 17, 18, 19. At -1 the entry is removed without drawing.
		if(descriptor.size > 6) {
			offsetY = (8 - descriptor.size) * 6;
		} else if(descriptor.size > 4) {
			offsetY = (7 - descriptor.size) * 4 + 6;
		} else {
			if(descriptor.size < 0) {
				// Removing a kind 3 entry starts the label that drawBlock counts down.
				if(descriptor.kind == 3) {
					this.blockEffect = new Descriptor();
				}

				playerStats.getChanges().removeAt(0);
				return;
			}

			offsetY = (5 - descriptor.size) * 1 + 14;
		}

		// Counted down before drawing, so each call moves the number one step.
		--descriptor.size;
		UiHelper.clipToScreen(g);
		String damageText = String.valueOf(Math.abs(descriptor.count));
		BitmapFont fontOption = damageFonts[1];
		// Kinds 1 and 3 show the value with a sign: a count of 25 reads -25 and a count of -25
		// reads +25. They are drawn in descriptor.mode's colour instead of the colour passed in.
		if(descriptor.kind == 1 || descriptor.kind == 3) {
			fontOption = descriptor.enabled ? damageFonts[1] : damageFonts[0];
			color = descriptor.mode;
			if(descriptor.count >= 0) {
				damageText = "-" + damageText;
			} else {
				damageText = "+" + damageText;
			}
		} else {
			// Every other kind uses the third font; kinds 0 and 2 replace the number with fixed
			// labels.
			fontOption = damageFonts[2];
			if(descriptor.kind == 0) {
				damageText = "未命中";
			}

			if(descriptor.kind == 2) {
				damageText = "躲闪";
			}
		}

		// Centred on posX by fixed-width arithmetic: with a glyph width of 6, -25 starts 9 pixels
		// left. It sits 23 pixels plus the rise above the unit's top.
		fontOption.drawTextRow(g, damageText, posX - fontOption.getWidth() * damageText.length() / 2, posY - height - 23 - offsetY, color);
	}

	protected void drawStatusIcons(Graphics g, int index, int posY, PlayerStats playerStats) {
		ObjectList animations = playerStats.passiveEffects;

		for(int i = 0; i < animations.size(); ++i) {
			Animation animation = (Animation)animations.get(i);
			// Icons run left to right, one background width apart, each icon inset by one pixel;
			// anchor 20 is TOP|LEFT.
			Image iconImage = UiHelper.getBuffImage(animation.delay);
			String backgroundImagePath = animation.active ? "/image/main/f_r.png" : "/image/main/f_g.png";
			Image backgroundImage = PickCache.getInstance().getImage(backgroundImagePath);
			g.drawImage(backgroundImage, backgroundImage.getWidth() * i + index, posY, 20);
			g.drawImage(iconImage, backgroundImage.getWidth() * i + (index + 1), posY + 1, 20);
		}

	}

	protected void drawHpBar(Graphics g, int posX, int posY, Image[][] hpBarImages, PlayerStats playerStats, byte color) {
		UiHelper.drawFrameWithEdges(
			g, posX - 20, posY - height - hpBarImages[0][0].getHeight(), 40, 0, hpBarImages[0][0], true
		);

		// The fill is scaled to 36 pixels inside the 40-pixel frame, and maxHp must be nonzero.
		// Example: 50 of 80 HP gives width 22 and 62 percent, so colour row 1.
		int hpBarWidth = playerStats.currentHp * 36 / playerStats.maxHp;
		int hpPercent = playerStats.currentHp * 100 / playerStats.maxHp;
		int barColorIndex = 0;
		// Below 36 percent uses row 2, below 67 uses row 1, otherwise row 0. Rows sit 5 pixels
		// apart in the strip, and 4 are drawn.
		if(hpPercent < 36) {
			barColorIndex = 2;
		} else if(hpPercent < 67) {
			barColorIndex = 1;
		}

		UiHelper.drawTiledRegion(
			g,
			hpBarImages[0][1],
			0,
			barColorIndex * 5,
			hpBarImages[0][1].getWidth(),
			4,
			hpBarWidth,
			posX - 20 + 2,
			posY - height - hpBarImages[0][0].getHeight() + 2,
			0
		);
		BitmapFont font = BitmapFont.getFont(14);
		// The byte passed as color is drawn as a number to the left of the frame, right-aligned
		// against it.
		int playerLevel = color;
		font.drawText(
			g,
			String.valueOf(playerLevel),
			posX - 20 - font.getWidth() * String.valueOf(playerLevel).length(),
			posY - height - hpBarImages[0][0].getHeight() / 2 - font.getHeight() / 2
		);
		drawStatusIcons(g, posX - 20, posY - height, playerStats);
	}

	protected void drawCursor(Graphics g, Image[][] cursorImages, byte cursorType) {
		UiHelper.clipToScreen(g);
		// World position minus the camera gives screen coordinates.
		int posX = this.x - MapView.getInstance().getCameraX();
		int posY = this.y - MapView.getInstance().getCameraY();
		// Anchor 36 is BOTTOM|LEFT. Subtracting half the width centres the cursor on x, and its
		// bottom sits half its height below y.
		g.drawImage(
			cursorImages[1][cursorType],
			posX - cursorImages[1][cursorType].getWidth() / 2,
			posY + cursorImages[1][cursorType].getHeight() / 2,
			36
		);
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public void setTarget(BattleStage entity) {
		if(this.targetUnit != entity) {
			this.targetUnit = entity;
		}

	}

	public BattleStage getTarget() {
		return this.targetUnit;
	}

	public void clearTarget() {
		this.targetUnit = null;
	}

	protected void drawBlock(PlayerStats playerStats, Graphics g, int posX, int posY, int color) {
		// Nothing to draw until drawDamageNumber removes a kind 3 entry.
		if(this.blockEffect == null) {
			return;
		}

		// Cleared once the counter drops below zero; until then each call draws one frame and
		// counts down.
		if(this.blockEffect.size < 0) {
			this.blockEffect = null;
			return;
		}

		--this.blockEffect.size;
		UiHelper.clipToScreen(g);
		BitmapFont fontOption = damageFonts[2];
		// Fixed label in the third font, shifted 5 pixels left, with no rising offset.
		fontOption.drawTextRow(g, "格挡", posX - 5 - fontOption.getWidth() * "格挡".length() / 2, posY - height - 23 - 0, color);
	}

	/**
	 * Mirrors drawDamageNumber for the pending queue with the same rise per size. Only kind 1 gets
	 * a sign and a colour from descriptor.mode; other kinds show the bare number in the highlight
	 * font with colour 0. The text is shifted 5 pixels further left.
	 */
	protected void drawHealNumber(PlayerStats playerStats, Graphics g, int posX, int posY, int color) {
		byte textColor = 0;
		if(playerStats.getPendingChanges().size() == 0) {
			return;
		}

		Descriptor descriptor = (Descriptor)playerStats.getPendingChanges().get(0);
		if(descriptor == null) {
			return;
		}

		int offsetY = 0;
		if(descriptor.size > 6) {
			offsetY = (8 - descriptor.size) * 6;
		} else if(descriptor.size > 4) {
			offsetY = (7 - descriptor.size) * 4 + 6;
		} else {
			// No block label here; the entry is simply dropped.
			if(descriptor.size < 0) {
				playerStats.getPendingChanges().removeAt(0);
				return;
			}

			offsetY = (5 - descriptor.size) * 1 + 14;
		}

		--descriptor.size;
		UiHelper.clipToScreen(g);
		String damageText = String.valueOf(Math.abs(descriptor.count));
		BitmapFont fontOption = damageFonts[1];
		if(descriptor.kind == 1) {
			fontOption = descriptor.enabled ? damageFonts[1] : damageFonts[0];
			textColor = descriptor.mode;
			if(descriptor.count >= 0) {
				damageText = "-" + damageText;
			} else {
				damageText = "+" + damageText;
			}
		}

		fontOption.drawTextRow(g, damageText, posX - 5 - fontOption.getWidth() * damageText.length() / 2, posY - height - 23 - offsetY, textColor);
	}
}
