/*
 * Shows the PK art animation on a black screen, lays out both sides' units over it, then hands off
 * to a BattleScreen. Once buildPending is true, draw builds the layout a single time, then paints
 * front units as attackers and back units as defenders at precomputed positions on each frame.
 * When the animation reaches frame state 3, draw resets the field and messages once and registers
 * this scene as GameHandler callback. A later event 1 stores the BattleScreen, and draw switches
 * to it once the meter reports at least 99.
 */
package com.app.battle.result;

import com.app.avatar.Sprite;
import com.app.f.script.Fighter;
import com.app.f.script.FieldLayout;
import com.app.f.script.FieldManager;
import com.app.f.script.Hero;
import com.app.f.script.UnitSprite;
import com.app.main.task.EffectManager;
import com.app.net.GameHandler;
import com.app.net.GameMessageHandler;
import com.app.font.UiHelper;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;
import com.app.ui.ProgressBar;

import javax.microedition.lcdui.Graphics;

public class PkArtScene extends BaseScreen implements Listener {

	Fighter[] attackers, defenders;
	Sprite artAnimation;

	/**
	 * positions[0] holds attacker coordinates and positions[1] defender coordinates, each an x,y
	 * pair indexed like the matching Fighter array.
	 */
	private short[][][] positions;
	/**
	 * Height taken off the 384-pixel screen height in the layout math.
	 */
	private int barHeight = 40;
	boolean built;
	/**
	 * Keeps the reset in draw from running on more than one frame.
	 */
	boolean exited = false;
	public boolean buildPending;
	BattleScreen outcome;
	ProgressBar meter;

	public PkArtScene() {
		super();
		artAnimation = Sprite.loadSprite("/newbin/PKArt");
		artAnimation.setLooping(false);
		meter = new ProgressBar(257, 200, 126);
	}

	/**
	 * Spreads count units evenly across the 640-pixel width on one line: with count 3 the x values
	 * are 160, 320 and 480. Every y is (384 - 40) / 4 = 86 plus offsetY, so the defender offset of
	 * 212 gives 298.
	 */
	private short[][] layoutRow(int count, int offsetY) {
		short[][] layout = new short[count][2];
		for (int i = 0; i < layout.length; i++) {
			layout[i][0] = (short) ((i + 1) * 640 / (count + 1));
			layout[i][1] = (short) ((384 - barHeight) / 4);
		}

		for (int i = 0; i < layout.length; i++) {
			layout[i][1] = (short) (layout[i][1] + offsetY);
		}

		return layout;
	}

	/**
	 * Places up to eight units in two rows. The x values use up to three evenly spaced columns, or
	 * four when count exceeds six, and counts 4 and 5 then reset the x of the lower units. With
	 * centerY 172 and offsetY 28, count 3 gives y 100, 72 and 100, and count 7 gives 114 for the
	 * first four and 58 for the rest. Counts outside 1 to 8 keep y at 0. Mirroring flips y against
	 * the 384 height, so 86 becomes 298.
	 */
	private short[][] layoutGroup(int count, boolean mirror) {
		short[][] layout = new short[count][2];

		int groupCount = count > 3 ? 3 : count;

		for (int i = 0; i < layout.length; i++) {
			int column = i % 3;
			layout[i][0] = (short) ((column + 1) * 640 / (groupCount + 1));
		}

		groupCount = count > 6 ? 4 : groupCount;

		for (int i = 0; i < layout.length; i++) {
			int column = i % groupCount;
			layout[i][0] = (short) ((column + 1) * 640 / (groupCount + 1));
		}

		int centerY = (384 - barHeight) / 2;
		int offsetY = centerY / 2 / 3;

		if (count == 1) {
			layout[0][1] = (short) (centerY / 2);
		} else if (count == 2) {
			layout[1][1] = layout[0][1] = (short) (centerY / 2);
		} else if (count == 3) {
			layout[2][1] = layout[0][1] = (short) (centerY / 2 + offsetY / 2);
			layout[1][1] = (short) (centerY / 2 - offsetY / 2);
		} else if (count == 4) {
			layout[2][1] = layout[0][1] = (short) (centerY / 2 / 2 + offsetY / 2);
			layout[1][1] = (short) (centerY / 2 / 2 - offsetY / 2);

			layout[3][1] = (short) (centerY * 3 / 4);
			// With count 4 the single lower unit sits at x 320 and y 129, below units at y 57, 29
			// and 57.
			layout[3][0] = 320;
		} else if (count == 5) {
			layout[2][1] = layout[0][1] = (short) (centerY / 2 / 2 + offsetY / 2);
			layout[1][1] = (short) (centerY / 2 / 2 - offsetY / 2);

			layout[3][1] = layout[4][1] = (short) (centerY * 3 / 4);
			layout[3][0] = 213;
			layout[4][0] = 426;
		} else if (count == 6) {

			layout[2][1] = layout[0][1] = (short) (centerY / 2 / 2 + offsetY / 2);
			layout[1][1] = (short) (centerY / 2 / 2 - offsetY / 2);

			layout[3][1] = layout[5][1] = (short) (centerY * 3 / 4 + offsetY / 2);
			layout[4][1] = (short) (centerY * 3 / 4 - offsetY / 2);
		} else if (count == 7) {

			layout[3][1] = layout[2][1] = layout[1][1] = layout[0][1] = (short) (centerY / 2 + offsetY);
			layout[6][1] = layout[5][1] = layout[4][1] = (short) (centerY / 2 - offsetY);
		} else if (count == 8) {

			layout[3][1] = layout[2][1] = layout[1][1] = layout[0][1] = (short) (centerY / 2 + offsetY);
			layout[7][1] = layout[6][1] = layout[5][1] = layout[4][1] = (short) (centerY / 2 - offsetY);
		}

		if (mirror) {
			for (int i = 0; i < layout.length; i++) {
				layout[i][1] = (short) (384 - layout[i][1]);
			}
		}

		return layout;
	}

	@Override
	public void notify(int eventId, Object obj) {
		// Only event 1 is handled: it stores the BattleScreen that draw switches to and sets the
		// meter's step to 5.
		if (eventId == 1) {
			outcome = (BattleScreen) obj;
			meter.setStep(5);
		}
	}

	@Override
	public void draw(Graphics graphics) {
		UiHelper.fillBlack(graphics);
		meter.paint(graphics);
		artAnimation.draw(graphics, 320, 192);
		artAnimation.advance();

		// buildLayout ignores repeat calls once built, so leaving buildPending set has no effect
		// after the first build.
		if (buildPending) {
			buildLayout();
		}

		if (built) {
			for (int i = 0; i < attackers.length; i++) {
				attackers[i].drawSprite(graphics, positions[0][i][0], positions[0][i][1]);
			}
			for (int i = 0; i < defenders.length; i++) {
				defenders[i].drawSprite(graphics, positions[1][i][0], positions[1][i][1]);
			}

			// With an outcome stored, the scene waits for the meter to reach 99 before hiding
			// itself and showing the battle screen.
			if (outcome != null) {
				if (meter.getProgress() >= 99) {
					hide();
					outcome.show();
				}
			} else {
				// Fires once, when the animation reaches frame state 3 before any outcome arrives.
				// It resets the field and message handlers, queues two death sprites as effects,
				// sends a heartbeat, sets stage to 1, and makes this scene the callback so the
				// next event 1 reaches notify.
				if (artAnimation.getFrameState() == 3 && !exited) {
					FieldManager.getInstance().invalidate();
					GameMessageHandler.resetAll();
					EffectManager.getInstance().addItem(Sprite.getDeath1Sprite());
					EffectManager.getInstance().addItem(Sprite.getDeath2Sprite());

					GameHandler.getInstance().sendHeartbeat();

					FieldManager.getInstance().stage = 1;
					GameHandler.getInstance().setCallback(this);

					exited = true;
				}
			}
		}

	}

	/**
	 * Builds positions and unit arrays once. Every front unit becomes an attacker. Among back
	 * units only Hero and UnitSprite instances become defenders, in their original order. If none
	 * of them is a Hero, including when there are no back units, defenders go on a single row
	 * through layoutRow; otherwise they go into a mirrored group through layoutGroup.
	 */
	public void buildLayout() {
		if (!built) {
			positions = new short[2][][];
			FieldLayout layout = FieldManager.getInstance().layout;

			Fighter[] units = layout.collectFrontUnits();

			int count = 0;
			for (int i = 0; i < units.length; i++) {
				count++;
			}

			positions[0] = layoutGroup(count, false);
			this.attackers = new Fighter[count];

			int index = 0;
			for (int i = 0; i < units.length; i++) {
				attackers[index] = units[i];
				index++;
			}

			units = layout.collectBackUnits();

			boolean isMonster = true;
			int defenderCount = 0;

			for (int i = 0; i < units.length; i++) {
				if (units[i] instanceof Hero) {
					isMonster = false;
					defenderCount++;
				} else if (units[i] instanceof UnitSprite) {
					defenderCount++;
				}
			}

			if (isMonster) {
				positions[1] = layoutRow(defenderCount, barHeight / 2 + 192);
			} else {
				positions[1] = layoutGroup(defenderCount, true);
			}

			this.defenders = new Fighter[defenderCount];
			index = 0;
			for (int i = 0; i < units.length; i++) {
				if (units[i] instanceof Hero) {
					defenders[index] = units[i];
					index++;
				} else if (units[i] instanceof UnitSprite) {
					defenders[index] = units[i];
					index++;
				}
			}

			built = true;
		}
	}

}
