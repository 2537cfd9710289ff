/*
 * Keeps an ordered stack of screens, with the last element on top, and composes them into a fixed
 * 640×384 off-screen image. Each shown screen is drawn from bottom to top, then the info overlay,
 * player overlay and scrolling ticker. render clears the screen area with color 0 and draws that
 * image at the ScreenMetrics offset. dispatch gives one arrow from ArrowPool to the top screen.
 * The static drawEnabled flag, toggled by the login flow, stops new composition while the last
 * frame stays in the buffer.
 */
package com.app.screen;

import com.app.game.chat.ScrollTicker;
import com.app.camp.ui.InfoOverlay;
import com.app.camp.ui.PlayerOverlay;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.main.MainCanvas;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowPool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenManager {
	/**
	 * When false, render still draws the buffer, but nothing new is drawn into it, so the previous
	 * frame stays on screen.
	 */
	public static boolean drawEnabled = true;

	private static ScreenManager instance;

	private Image buffer;
	private Vector screens;

	private ScreenManager() {
		// All screens draw at this fixed size; render places the result at the ScreenMetrics
		// offset.
		this.buffer = Image.createImage(640, 384);
		this.buffer.getGraphics().setFont(ScreenMetrics.font);
		this.screens = new Vector();
	}

	public static synchronized ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/**
	 * Later screens in the vector cover earlier ones, and the overlays and ticker are drawn last,
	 * so they end up above every screen.
	 */
	private void renderScreens() {
		if (drawEnabled) {
			Graphics g = this.buffer.getGraphics();
			g.setFont(ScreenMetrics.font);
			for (int i = 0; i < this.screens.size(); i++) {
				Displayable2 screen = (Displayable2) this.screens.elementAt(i);
				if (screen.isShown()) {
					screen.draw(g);
				}
			}
			if (InfoOverlay.getInstance().isShown()) {
				InfoOverlay.getInstance().drawOverlay(g);
			}
			if (PlayerOverlay.getInstance().isShown()) {
				PlayerOverlay.getInstance().drawAnimation(g);
			}
			ScrollTicker.getInstance().draw(g);
		}
	}

	/**
	 * A screen that is already present is moved to the top instead of being added twice, so push
	 * and addToBottom keep each screen in the stack at most once.
	 */
	public void push(Displayable2 screen) {
		if (this.screens.contains(screen)) {
			this.screens.removeElement(screen);
		}
		this.screens.addElement(screen);
	}

	/**
	 * Composes first, then fills the whole screen area with color 0, then draws the buffer, so the
	 * area outside the buffer stays filled.
	 */
	public void render(Graphics g) {
		renderScreens();
		UiHelper.fillColorRect(g, 0, 0, ScreenMetrics.screenWidth,
				ScreenMetrics.screenHeight, 0);
		g.drawImageScale(this.buffer, ScreenMetrics.offsetX,
				ScreenMetrics.offsetY, Graphics.LEFT | Graphics.TOP);
	}

	public void refresh() {
		MainCanvas.getInstance().repaint();
	}

	/**
	 * Compares by identity and walks backwards, so removing an element does not shift the indices
	 * still to be visited.
	 */
	public void remove(Displayable2 screen) {
		for (int i = this.screens.size() - 1; i >= 0; i--) {
			if (screen == this.screens.elementAt(i)) {
				this.screens.removeElementAt(i);
			}
		}
	}

	/**
	 * Picks an arrow in order: primary, then any inactive one, then secondary. Only if all three
	 * are null and the top screen is an overlay does it acquire one for that screen. The chosen
	 * arrow goes to the top screen's onCommand, is marked selected, and the pool is reset. Nothing
	 * happens when the stack is empty.
	 */
	public void dispatch() {
		synchronized (this.screens) {
			if (this.screens.size() > 0) {
				Arrow arrow = ArrowPool.getInstance().getPrimary();
				if (arrow == null) {
					arrow = ArrowPool.getInstance().findInactive();
				}
				if (arrow == null) {
					arrow = ArrowPool.getInstance().getSecondary();
				}
				Displayable2 screen = (Displayable2) this.screens
						.elementAt(this.screens.size() - 1);
				if (arrow == null && screen.isOverlay()) {
					arrow = ArrowPool.getInstance().acquire(screen);
				}
				if (arrow != null) {
					screen.onCommand(arrow);
					arrow.setSelected(true);
					ArrowPool.getInstance().reset();
				}
			}
		}
	}

	/**
	 * Like push, but inserts at index 0, so the screen is drawn first and gets dispatched arrows
	 * only when it is the only screen left.
	 */
	public void addToBottom(Displayable2 screen) {
		if (this.screens.contains(screen)) {
			this.screens.removeElement(screen);
		}
		this.screens.insertElementAt(screen, 0);
	}

	/**
	 * Also removes every Android view from the canvas, not only the stacked screens.
	 */
	public void clear() {
		MainCanvas.getInstance().removeViewAll();
		this.screens.removeAllElements();
	}

	/**
	 * Returns null when the stack is empty; below returns the second from the top and is null with
	 * fewer than two screens.
	 */
	public Displayable2 top() {
		return this.screens.size() > 0 ? (Displayable2) this.screens
				.elementAt(this.screens.size() - 1) : null;
	}

	public Displayable2 below() {
		return this.screens.size() > 1 ? (Displayable2) this.screens
				.elementAt(this.screens.size() - 2) : null;
	}
}
