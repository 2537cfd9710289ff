/*
 * Click handler that a GameScreen installs on itself. When an arrow event lands inside that screen
 * while it is inactive, the handler hides the main scene, resets the hero's Y, cancels the hero's
 * walk, makes the hero follow the screen and reports the event as handled.
 */
package com.app.game.ui;

import com.app.camp.ui.MainScene;
import com.app.player.stats.Hero;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class GameListener implements ArrowListener {

	final GameScreen owner;

	GameListener(GameScreen owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int value) {
		boolean handled = false;
		if (owner.isInside(arrow) && !owner.isActive()) {
			MainScene.getInstance().setVisible(false);
			Hero.getInstance().resetY();
			Hero.getInstance().cancelWalk();
			Hero.getInstance().followTarget(owner);
			handled = true;
		}

		return handled;
	}
}
