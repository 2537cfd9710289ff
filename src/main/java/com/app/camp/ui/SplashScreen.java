/*
 * Singleton loading screen that draws a logo, a progress bar and an optional message and hint text
 * on black. Drawing holds the bar at 95 while logoVisible is set, and hideLogo releases that hold.
 * Once the bar reaches 99, the screen hides itself, resets its state and notifies the registered
 * listener once.
 */
package com.app.camp.ui;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;
import com.app.ui.ProgressBar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends BaseScreen implements Listener{
	
	private static SplashScreen instance;
	/**
	 * hide notifies this listener with code 99999 and then clears it, so each setListener call
	 * gets at most one callback.
	 */
	Listener listener=null;
	private Image logoImage = ResourceLoader.getInstance().loadImage("/image/login/logo.png");
	public boolean logoVisible=true;
	public com.app.ui.ProgressBar progressBar;
	private String message;
	private final int canvasHeight =384;
	private RichText hintText ;
	
	public static  SplashScreen getInstance()
	{
		if (instance==null)
		{
			instance= new SplashScreen();
		}
		return instance;
	}
	
	private SplashScreen()
	{
		// The bar sits at x 128 (one fifth of 640) and y 238 (384 × 31/50 with integer division).
		progressBar = new ProgressBar(640 * 1 / 5, canvasHeight * 31/ 50,canvasHeight);
	}
	
	@Override
	public void hide() {
		message=null;
		hintText = null ;
		super.hide();
		// Resetting the bar and setting logoVisible back to true lets the next show repeat the
		// hold at 95.
		progressBar.reset();
		logoVisible=true;
		if (listener!=null)
		{
			listener.notify(99999, null);
			listener=null;
		}
	}

	@Override
	public void notify(int kind, Object data) {
	}

	public void setListener(Listener listener)
	{
		this.listener= listener;
	}
	
	public void setMessage(String msg)
	{
		this.message=msg;
	}

	@Override
	public void draw(Graphics g) {
		UiHelper.fillBlack(g);
		// The logo's bottom sits 3 pixels above y 208 (384 × 13/24), the line where the message
		// text starts, and is shifted 8 pixels right of centre.
		g.drawImage(logoImage,(640 - logoImage.getWidth()) / 2+8, canvasHeight * 13/ 24 - logoImage.getHeight()-3, Graphics.TOP | Graphics.LEFT);
		progressBar.paint(g);
		if (progressBar.getProgress()>=95&&logoVisible==true)
		{
			progressBar.setPaused(true);
		}
		if (progressBar.getProgress()>=99)
		{
			// hide clears message and hintText, so the rest of this draw paints neither.
			hide();
		}
		if (message!=null)
		{
			g.setColor(0xffffff);
			g.drawString(message, (640 - ScreenMetrics.font.stringWidth(message))/2, canvasHeight * 13/ 24, Graphics.TOP | Graphics.LEFT);
	
		}
		if (hintText != null){
			// setHintText wraps hintText to 510 pixels, and it is drawn from (65, 260).
			hintText.drawLines(g, 65, 260, 0, hintText.getLineCount(),ScreenMetrics.fontHeight, 0xffffff);
		}
	}
	public void setHintText(String text){
		hintText = RichText.create(text,510);
	}
	@Override
	public void show() {
		if (SceneScreen.getInstance().isShown()){
			SceneScreen.getInstance().hide();
		}
		super.show();
	}

	public void hideLogo() {
		// Unpausing with a step of 5 lets the bar run past the 95 hold in draw and reach the 99
		// that triggers hide.
		progressBar.setStep(5);
		progressBar.setPaused(false);
		this.logoVisible=false;
	}

}
