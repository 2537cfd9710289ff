/*
 * Singleton start screen that draws the login background, logo, version string and a blinking
 * status line. Code 102411 with true registers this screen with ServerMessageHandler and sends a
 * query. With false it sets loginState to 2, so draw blinks the network-failure text. Code 0 hides
 * the screen and shows LoginScreen2. Any command restarts the game through LoginManager.
 */
package com.app.camp.ui;

import com.app.cache.ImageCache;
import com.app.font.MusicPlayer;
import com.app.font.UiHelper;
import com.app.login.LoginManager;
import com.app.net.ServerMessageHandler;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.storage.RecordStorage;
import com.app.ui.Listener;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoginScreen extends BaseScreen implements Listener {

	final byte mode = 0;
	public byte loginState = 0;
	String[] messages = new String[] { "", "", "", "", "网络连接失败，请检查网络",
			"或尝试修改设置" };
	/**
	 * Draw counter cycling 0 to 9 that drives the blink in drawMessage.
	 */
	int tickCount;

	private Image bgImage;
	private Image logoImage;

	private static LoginScreen instance;

	private LoginScreen() {
		bgImage = ImageCache.getInstance().getImage("/image/newlogin/bg.png");
		logoImage = ImageCache.getInstance().getImage(
				"/image/newlogin/logo.png");
	}

	// 闪烁显示提示文字
	private void drawMessage(Graphics g, String msg) {
		// Text shows while tickCount is 0 to 4 and is hidden for 5 to 9, so it blinks over ten
		// draws. x centres it on 320.
		if (tickCount < 5) {
			g.drawString(msg, 320 - ScreenMetrics.font.stringWidth(msg) / 2, 307,
					Graphics.TOP | Graphics.LEFT);
		}
		tickCount++;
		tickCount %= 10;
	}
	
	public static LoginScreen getInstance() {
		if (instance == null) {
			instance = new LoginScreen();
		}
		return instance;
	}
	
	@Override
	public void hide() {
		super.hide();
		// Clearing instance makes the next getInstance build a new LoginScreen.
		instance = null;
	}

	@Override
	public void notify(int subCode, Object data) {
		switch (subCode) {
		case 0x00:
			resumeAudio();
			hide();

			LoginScreen2.getInstance().show();
			break;
		case 102411:
			if (((Boolean) data).booleanValue()) {
				ServerMessageHandler.getInstance().setListener(this);
				ServerMessageHandler.getInstance().sendQuery();
			} else {
				loginState = 0x02;
				resumeAudio();
			}
			break;
		}
	}

	@Override
	public void onCommand(ActionState action) {
		LoginManager.getInstance().restartGame();
	}

	@Override
	public void draw(Graphics g) {
		drawBackground(g);
		g.setColor(0xffffff);
		g.drawString(RecordStorage.getInstance().getVersionString(), 10, 10,
				Graphics.TOP | Graphics.LEFT);
		switch (loginState) {
		case 0X00:
			drawMessage(g, messages[0]);
			break;

		case 0X02:
			drawMessage(g, messages[4]);

		}
	}

	public void drawBackground(Graphics g) {
		UiHelper.fillColorRect(g, 0, 0, 640, 384, 0);
		UiHelper.drawLoginBackground(g);
		g.drawImage(logoImage, 320 - logoImage.getWidth() / 2, 0,
				Graphics.TOP | Graphics.LEFT);
	}

	@Override
	public void show() {
		super.show();
		MusicPlayer.getInstance().play("sound/music/war.mp3");
	}

}
