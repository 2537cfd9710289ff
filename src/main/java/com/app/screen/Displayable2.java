/*
 * Contract for everything ScreenManager stacks, draws and passes arrow commands to; isOverlay lets
 * the top screen acquire an arrow when the pool offers none.
 */
package com.app.screen;

import com.app.state.ActionState;

import javax.microedition.lcdui.Graphics;

public interface Displayable2 {
	public abstract void onCommand(ActionState action);

	public abstract boolean isOverlay();

	public abstract boolean isShown();

	public abstract void draw(Graphics g);
}
