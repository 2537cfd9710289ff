/*
 * Checks how ScreenManager.dispatch hands ArrowPool's touches to the stack of screens: a spawned
 * press, a drag set as the secondary arrow and a fling set as the primary reach only the topmost
 * screen, and a screen pushed again takes over as top. A selected press kept in the pool is then
 * resent only to an overlay screen, once it is old enough.
 */
package com.app.screen;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.app.main.GameRunner;
import com.app.main.MainActivity;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowPool;

/** Touches reach the screens through ArrowPool, one a frame (ScreenManager.dispatch). */
@RunWith(GameRunner.class)
public class ScreenManagerTest {
	@Test
	public void onlyTheTopScreenGetsEachTouchOnce() {
		Robolectric.buildActivity(MainActivity.class).create();
		ScreenManager screens = ScreenManager.getInstance();
		ArrowPool pool = ArrowPool.getInstance();
		Screen under = new Screen(false);
		Screen top = new Screen(false);
		screens.push(under);
		screens.push(top);
		pool.spawn(10, 20, true); // as MainCanvas.pointerPressed
		screens.dispatch();
		Arrow drag = new Arrow(15, 25); // as the canvas's ACTION_MOVE
		drag.setStopped();
		pool.setSecondary(drag);
		screens.dispatch();
		pool.spawn(30, 40, false); // pointerReleased, together with a fling
		Arrow fling = new Arrow(30, 40);
		fling.setDying();
		pool.setPrimary(fling);
		// Five dispatch calls give four records, with the fling ahead of the release spawned
		// before it, so a call delivers at most one touch.
		screens.dispatch();
		screens.dispatch();
		screens.dispatch();
		assertEquals("press 10,20|drag 15,25|fling 30,40|release 30,40|", top.got.toString());
		assertEquals("", under.got.toString());
		// Pushing under again puts it on top, so the next press goes to it.
		screens.push(under);
		pool.spawn(1, 2, true);
		screens.dispatch();
		assertEquals("press 1,2|", under.got.toString());

		// A press already handed out and still in the pool goes again, 200 ms later, to an
		// overlay screen (the main scene) only.
		pool.spawn(50, 60, true);
		Arrow held = pool.findInactive();
		held.setSelected(true);
		held.setTime(held.getTime() - 200);
		screens.dispatch();
		Screen overlay = new Screen(true);
		screens.push(overlay);
		// At 150 ms old the held press is not resent; after 50 ms more, at 200 ms, the overlay
		// gets it, so the wait lies between the two.
		held.setTime(System.currentTimeMillis() - 150);
		screens.dispatch();
		assertEquals("", overlay.got.toString());
		held.setTime(held.getTime() - 50);
		screens.dispatch();
		assertEquals("press 50,60|", overlay.got.toString());
		assertEquals("press 1,2|", under.got.toString());
	}

	private static class Screen implements Displayable2 {
		final StringBuilder got = new StringBuilder();
		private final boolean overlay;

		Screen(boolean overlay) {
			this.overlay = overlay;
		}

		@Override
		public void onCommand(ActionState action) {
			Arrow a = (Arrow) action;
			// The checks run in this order, so an arrow that is none of idle, walking or stopped
			// is recorded as a fling.
			got.append(a.isIdle() ? "press" : a.isWalking() ? "release" : a.isStopped() ? "drag" : "fling")
					.append(' ').append(a.getX()).append(',').append(a.getY()).append('|');
		}

		@Override
		public boolean isOverlay() {
			return overlay;
		}

		@Override
		public boolean isShown() {
			return true;
		}

		@Override
		public void draw(Graphics g) {
		}
	}
}
