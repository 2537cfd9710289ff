/*
 * Shows the startup logos for 30 frames. Each draw fills a 640x384 white area, draws the logos and
 * counts one frame. The draw after the 30th hides the screen and asks LoginManager to restart the
 * game, so how long the logos stay depends on the draw rate.
 */
package com.app.camp.ui;

import com.app.font.UiHelper;
import com.app.login.LoginManager;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LogoSplashScreen extends BaseScreen {

	Image[] logos = new Image[2];
	private byte frameCount;

	public LogoSplashScreen() {
		loadLogos();
	}

	private void loadLogos() {
		ResourceLoader loader = ResourceLoader.getInstance();

		logos[0] = loader.loadImage("/image/login/logo_zf_ad.png");
		logos[1] = loader.loadImage("/image/login/logo_cop.png");
	}

	@Override
	public void draw(Graphics g) {
		UiHelper.fillColorRect(g, 0, 0, 640, 384, 0xffffff);
		// With both logos, logos[1] ends at y 172 and logos[0] starts at y 212, leaving a 40-pixel
		// gap. If logos[1] did not load, logos[0] is drawn alone, centred and raised 20 pixels.
		if (frameCount < 30) {
			if (logos[1] != null) {
				g.drawImage(logos[1], (640-logos[1].getWidth())/2, 172, Graphics.BOTTOM|Graphics.LEFT);
				g.drawImage(logos[0], (640-logos[0].getWidth())/2, 212, Graphics.TOP | Graphics.LEFT);
			}else{
				g.drawImage(logos[0], (640-logos[0].getWidth())/2, (384-logos[0].getHeight())/2-20, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			hide();
			LoginManager.getInstance().restartGame();
		}
		this.frameCount++;
	}
}
