/*
 * Full-screen help viewer that shows one help page image with its title and pages through them.
 * loadImages builds the image table and a pre-rendered background, then picks a random first page.
 * initSubmenus adds a close button and previous/next buttons whose handlers either change
 * pageIndex or hide the screen. draw uses pageIndex to choose both the image from images[4] and
 * the text from titles, so those arrays must match by index.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.font.UiHelper;
import com.app.resource.ResourceLoader;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 帮助界面
 *
 */
public class HelpScreen extends BaseScreen {

	private Image bg;
	private ItemContainer group;
	
	/** 图片资源 0. 背景 1. 面板背景 2. 翻页按钮 3. 翻页按钮按下 4. 帮助页 **/
	Image[][] images;
	/**
	 * Index into images[4] and titles; loadImages replaces the initial 0 with a random page.
	 */
	byte pageIndex = 0;// 默认主界面
	/**
	 * One title per page image in images[4]; both have seven entries.
	 */
	private final String[] titles = { "主界面", "角色信息", "聊天", "阵营公会","装备与强化", "宠物", "商人与管理员" };
	private Font titleFont =  FontCache.getFont(20);

	public HelpScreen() {
		
		// Must run first: initSubmenus reads images[2] and images[3] for the page buttons.
		loadImages();
		initSubmenus();
	}

	private void loadImages() {
		String[][] imagePaths = {
				// 主资源
				{ "bg_1", "bg_2", "bg_3", "bg_4" },
				{ "bg_1" }, { "pre", "next" },{ "pre_1", "next_1" },
				{"0","1","2","3","4","5","6"}};
		images = new Image[imagePaths.length][];
		for (int i = 0; i < imagePaths.length; i++) {
			images[i] = new Image[imagePaths[i].length];
			for (int j = 0; j < imagePaths[i].length; j++) {
				String dir = "/image/help/";
				if(i ==1){
					dir = "/image/bag_form/";
				}else if(i ==0){
					dir = "/image/property/";
				}
				// Rows 3 and 4 (pressed buttons and help pages) load through ResourceLoader; the
				// other rows come from PickCache.
				if((i == 3) || (i ==4) ){
					images[i][j] = ResourceLoader.getInstance().loadImage(dir + imagePaths[i][j] + ".png");
				}else{
					images[i][j] = PickCache.getInstance().getImage(dir + imagePaths[i][j] + ".png");
				}
				
			}
		}

		bg = Image.createImage(640, 384);
		Graphics g = bg.getGraphics();
		g.drawImage(images[0][3], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[0][2], 0, images[0][3].getHeight(), Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(images[0][2], 640, images[0][3].getHeight(), Graphics.TOP
				| Graphics.RIGHT);

		g.drawImage(images[1][0], (640 - 2 * images[1][0].getWidth()) / 2,
				images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT);
		UiHelper.drawImageRegion(g, images[1][0],
				(640 - 2 * images[1][0].getWidth()) / 2 + images[1][0].getWidth(), images[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT, 2);
		Random rand = new Random();
		// nextInt(n) yields 0 to n − 1, so the first page is a valid index.
		pageIndex = (byte)rand.nextInt(images[4].length);
	}


	private void initSubmenus() {

		// 关闭按钮
		Image closeImage =  PickCache.getInstance().getImage("/image/dialog/X_1");
		Image closePressedImage =  PickCache.getInstance().getImage("/image/dialog/X_2");
		ImageButton closeButton = new ImageButton();
		closeButton.setImages(closeImage, closePressedImage, closeImage);
		closeButton.setPosition(640 - closeImage.getWidth(), 0);
		// Grows the button's bounds by 12 on every side. A 40×40 image at x 600 gets 588, −12, 64,
		// 64.
		closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
		closeButton.setClickListener(new HelpCloseHandler(this, closeButton));
	
		ImageWidget btPre = new ImageWidget();
		btPre.setImages(images[2][0], images[3][0], images[2][0]);
		btPre.setPosition(123, 10);
		btPre.setClickListener(new HelpPrevHandler(this, btPre));
		
		ImageWidget btNext = new ImageWidget();
		btNext.setImages(images[2][1], images[3][1], images[2][1]);
		// Right edge at x 517 mirrors the previous button's left edge at 123 (640 − 517 = 123).
		btNext.setPosition(517 - btNext.getWidth2(), 10);
		btNext.setClickListener(new HelpNextHandler(this, btNext));
		
		ArrayList submenus = new ArrayList();
		submenus.add(closeButton);
		submenus.add(btNext);
		submenus.add(btPre);
		

		group = new ItemContainer(submenus);

	}


	@Override
	public void onCommand(ActionState action) {
		// The cast assumes each ActionState given here is an Arrow.
		group.handleArrow((Arrow) action);

	}

	@Override
	public void draw(Graphics g) {
		UiHelper.fillColorRect(g, 0, 0, 640, 384, Graphics.LEFT | Graphics.TOP);
	
		g.drawImage(bg, 0, 0, Graphics.TOP | Graphics.LEFT);

		g.drawImage(images[4][pageIndex], 25, 44, Graphics.TOP | Graphics.LEFT);
		
		if(group != null){
			group.paint(g);
		}
		
		g.setColor(0xfff3a4);
		g.setFont(titleFont);
		// x centres the title across the 640-pixel width.
		g.drawString(titles[pageIndex], (640 - titleFont.stringWidth(titles[pageIndex]))/2, 10, Graphics.TOP | Graphics.LEFT);
		g.setFont(ScreenMetrics.font);
	}

	

}
