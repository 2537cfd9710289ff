/*
 * Singleton wait screen. After clipping to the screen, each draw paints the shared wait Sprite at
 * 320, 192 and advances it one step. Showing it also resets the Joystick ball.
 */
package com.app.camp.ui;

import com.app.avatar.Sprite;
import com.app.font.UiHelper;
import com.app.screen.base.BaseScreen;
import com.app.d.battle.Joystick;

import javax.microedition.lcdui.Graphics;

/**
 * 	等待复活特效
 *
 */

public class SceneScreen extends BaseScreen {
	
	private static SceneScreen instance;
	
	int animOffset = 106;// 特效播放点-y值
	Sprite effect;

	public SceneScreen() {
		effect = Sprite.getWaitSprite();
	}
	
	public static SceneScreen getInstance() {
		if (instance == null) {
			instance = new SceneScreen();
		}
		return instance;
	}

	@Override
	public void draw(Graphics g) {
		UiHelper.clipToScreen(g);
		if (effect != null) {
			effect.draw(g, 320, 192);
			effect.advance();
		}
	}
	
	@Override
	public void show() {
		super.show();
		Joystick.getInstance().resetBall();
	}

}
