/*
 * Plays a Skill's effect list as a timed arena sequence on one shared static screen, then hands
 * off to loot and result screens. startArena builds the instance, puts it at the bottom of
 * ScreenManager and registers it as the GameHandler callback. Each draw call then paints the
 * field, advances the effects through runSteps and paints sprites, title and menu. Once every
 * effect is flagged, checkFinish moves on through the loot dialog and result screen, while notify
 * lets network events switch to a BattleScreen, store a result or release the scene.
 */
package com.app.battle.result;

import com.app.f.script.AbilityData;
import com.app.f.script.Fighter;
import com.app.f.script.FieldManager;
import com.app.f.script.ScriptAction;
import com.app.f.script.Skill;
import com.app.battle.ai.Behavior;
import com.app.game.chat.BubbleList;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.LootDialog;
import com.app.net.GameHandler;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.screen.ScreenManager;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class ArenaScene extends BaseScreen implements Listener {

	Skill battleData;
	FieldManager engine;
	Behavior[] sprites;
	/**
	 * Index of the next effect to apply; it also indexes sprites, which has the same length as the
	 * effect list.
	 */
	int stepIndex;
	/**
	 * Counts draw calls since the last applied effect and is reset to 0 when it reaches 6.
	 */
	int frameTick;
	public String title = null;
	AbilityData result;
	/**
	 * Number of extra finish checks to let pass after every effect is flagged, before finished is
	 * set.
	 */
	byte retries = 3;
	/**
	 * Once true, checkFinish only handles the loot dialog and the result screen.
	 */
	boolean finished;
	private static ArenaScene instance;

	private ItemContainer menu;

	private ArenaScene(Skill sequence) {
		this.battleData = sequence;
		this.engine = FieldManager.getInstance();
		FieldManager.getInstance().layout.deselectAll();
		buildSprites();
		buildMenu();
	}

	/**
	 * Only type 0 is handled here: such an effect is flagged at once, and buildSprites creates no
	 * sprite for it.
	 */
	private void applyAction(ScriptAction ev) {
		engine.layout.findUnit(ev.kind);
		switch (ev.type) {
		case 0:
			ev.setFlag(true);
			break;
		}
	}

	/**
	 * Marks and subStage are cleared before construction because the constructor reads the shared
	 * layout.
	 */
	public static void startArena(Skill sequence) {
		FieldManager.getInstance().layout.clearMarks();
		FieldManager.getInstance().subStage = 0;
		instance = new ArenaScene(sequence);
		instance.setShown(true);
		ScreenManager.getInstance().addToBottom(instance);
		// Registering as callback routes later network events to notify.
		GameHandler.getInstance().setCallback(instance);

		GuideController.getInstance().hide();
		GuideController.getInstance().refreshCurrentStep();
	}

	/**
	 * Each non-null sprite is drawn, then updated and reset in the same frame, so what is drawn is
	 * the state from before this frame's update.
	 */
	private void drawSprites(Graphics graphics) {
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i] != null) {
				sprites[i].draw(graphics);
				sprites[i].update();
				sprites[i].reset();
			}
		}
	}

	private void drawTitle(Graphics graphics) {
		if (title != null) {
			// Centers the title on the 640-pixel width: a 200-pixel string starts at x 220, at y
			// 50.
			UiHelper.drawOutlinedTextFull(graphics, this.title, false, (640 - ScreenMetrics.font.stringWidth(title)) / 2, 50,
					0x24B0E7, 0, 20);
		}
	}

	public static ArenaScene getInstance() {
		return instance;
	}

	/**
	 * Applies one effect on every sixth call: from stepIndex 0 the first effect fires on the sixth
	 * frame and the second on the twelfth. Types 1 to 3 also start the sprite at the same index.
	 * After the last effect, every later frame calls checkFinish instead.
	 */
	private void runSteps(Graphics graphics) {
		ScriptAction[] effects = this.battleData.effects;
		if (stepIndex >= effects.length) {
			checkFinish();
		} else {
			this.frameTick++;
			if (this.frameTick == 6) {
				applyAction(battleData.effects[this.stepIndex]);
				switch (effects[this.stepIndex].type) {
				case 1:
				case 2:
				case 3:
					if (sprites[this.stepIndex] != null)
						sprites[this.stepIndex].begin();
					break;
				}
				this.frameTick = 0;
				this.stepIndex++;
			}
		}
		// Queued layout drawing runs on every frame, both while steps run and after.
		engine.layout.drawQueued(graphics);
	}

	/**
	 * Hides the current scene if there is one and clears the static reference, so getInstance
	 * returns null afterwards.
	 */
	public static void release() {
		if (instance != null) {
			instance.hide();
		}
		instance = null;
	}

	/**
	 * Makes one sprite slot per effect and leaves it null for type 0 effects or when
	 * Behavior.create returns null. Each created sprite is linked to the slot just before it,
	 * which may itself be null.
	 */
	private void buildSprites() {

		ScriptAction[] effects = battleData.effects;
		this.sprites = new Behavior[effects.length];
		for (int i = 0; i < effects.length; i++) {
			if (effects[i].type != 0) {
				Behavior behavior = Behavior.create(effects[i]);
				if (behavior != null) {
					this.sprites[i] = behavior;
					if (i > 0)
						behavior.setLinked(this.sprites[i - 1]);
				}
			}
		}
	}

	private void buildMenu() {
		byte[][] slots = FieldManager.getInstance().layout.slots;

		Fighter[][] allies = new Fighter[4][4];

		for (int i = 0; i < slots.length; i++) {
			for (int j = 0; j < slots[i].length; j++) {
				if (slots[i][j] != -1) {
					allies[i][j] = FieldManager.getInstance().layout.units[slots[i][j]];
				}
			}
		}

		// The menu holds only this chat button, at 315,331 and 50 by 50; tapping and icon drawing
		// go to ChatTapListener and ChatIconPainter.
		final ImageButton chatButton = new ImageButton();
		chatButton.setBounds2(315, 331, 50, 50);

		chatButton.setClickListener(new ChatTapListener(this, chatButton));
		chatButton.setIconRenderer(new ChatIconPainter(this, chatButton));

		ArrayList buttons = new ArrayList();

		buttons.add(chatButton);

		this.menu = new ItemContainer(buttons);
	}

	/**
	 * Works in phases across frames. Until finished, it waits for every effect to report isFlag
	 * and then uses up the three retries, one per call, before setting finished. After that, while
	 * LootDialog is not released, it clears the screen stack and shows this scene with the dialog.
	 * Once the dialog is released, it waits for notify to supply a result, then shows ResultScreen
	 * and releases this scene.
	 */
	private void checkFinish() {
		if (!this.finished) {
			boolean finished = true;
			for (int i = 0; i < battleData.effects.length; i++) {
				if (!battleData.effects[i].isFlag()) {
					finished = false;
					break;
				}
			}
			if (finished) {

				if (retries > 0) {
					retries--;
					return;
				}

				this.finished = true;

				// The battle is cleared and a heartbeat sent only when the battle phase is 0.
				if (BattleScreen.battle.phase == 0) {
					BattleScreen.battle = null;

					// The callback is set again before the heartbeat so events that arrive after
					// it go to notify.
					GameHandler.getInstance().setCallback(this);
					GameHandler.getInstance().sendHeartbeat();
				}
			}
		} else if (!LootDialog.isReleased()) {

			// Checked so the stack is cleared and the dialog shown only once, not on every frame.
			if (!LootDialog.getInstance().isShown()) {
				ScreenManager.getInstance().clear();
				instance.show();

				LootDialog.getInstance().show();
			}

		} else if (this.result != null) {

			ScreenManager.getInstance().clear();

			ResultScreen.show(result);

			ArenaScene.release();
		}

	}

	/**
	 * Event 1 switches to the supplied BattleScreen, running guide step 45 or 48 for battle stages
	 * 2 and 3, and releases this scene. Event 2 stores the result that checkFinish waits for.
	 * Event 0 only releases the scene.
	 */
	@Override
	public void notify(int eventId, Object obj) {
		if (eventId == 1) {
			BattleScreen screen = (BattleScreen) obj;

			screen.setShown(true);

			if (BattleScreen.battle.stage == 2) {
				GuideController.getInstance().runStep((byte) 45, BattleScreen.getInstance());
			} else if (BattleScreen.battle.stage == 3) {
				GuideController.getInstance().runStep((byte) 48, BattleScreen.getInstance());
			}

			ScreenManager.getInstance().addToBottom(screen);
			ArenaScene.release();
		} else if (eventId == 2) {
			this.result = (AbilityData) obj;
		} else if (eventId == 0) {
			ArenaScene.release();
		}
	}

	@Override
	public void onCommand(ActionState arrow) {
		// Arrow input goes only to the chat-button menu.
		menu.handleArrow((Arrow) arrow);
	}

	@Override
	public void draw(Graphics g) {
		// The field buffer is painted first so steps, bubbles, title and sprites draw over it, and
		// the menu comes last so it stays on top.
		FieldManager.getInstance().paintBuffer(g);
		runSteps(g);

		BubbleList.getInstance().drawHighlighted(g);

		g.setColor(0xFF0000);
		drawTitle(g);
		drawSprites(g);
		menu.paint(g);
	}
}
