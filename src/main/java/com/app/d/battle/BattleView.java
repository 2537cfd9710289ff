/*
 * Shows a full-screen menu of the hero's skill icons over a dimmed screen, with six skill buttons
 * and a back button built from the control images. Arrows that are neither stopped nor dying go to
 * the button group; slots 0 to 5 send a battle command carrying the SkillData's skill id, and
 * notify then resumes audio and hides the view. Hiding always runs guide step 18 on TalentPanel.
 */
package com.app.d.battle;

import com.app.battle.skill.SkillData;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.TalentPanel;
import com.app.font.UiHelper;
import com.app.main.task.PlayTimer;
import com.app.cache.PickCache;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleView extends BaseScreen implements Listener {
	ImageWidget[] buttons;
	Image[][] images;
	private ItemContainer buttonGroup;
	/**
	 * Its skillId goes out with every battle command this view sends.
	 */
	SkillData battleData;

	public BattleView(SkillData battleData) {
		this.battleData = battleData;

		this.loadImages();
		this.createButtons();
	}

	private void drawButtons(Graphics graphics) {
		Image[] skillIcons = MainScene.getInstance().getSkillIcons();

		for (int i = 0; i < skillIcons.length; ++i) {
			if (skillIcons[i] != null) {
				graphics.drawImage(skillIcons[i], this.buttons[i].left + this.buttons[i].width / 2 - skillIcons[i].getWidth() / 2, this.buttons[i].top + this.buttons[i].getHeight2() / 2 - skillIcons[i].getHeight() / 2, 20);
			}
		}

	}

	/**
	 * Draws a glow frame over the button for each index of the icon array, null entries included:
	 * tick count mod 7 gives frames 0, 1, 2, 1, 0 for ticks 1 to 5 and nothing for 0 and 6, so the
	 * glow pulses up and down.
	 */
	private void drawAnimatedIcons(Graphics g) {
		Image[] skillIcons = MainScene.getInstance().getSkillIcons();

		for (int i = 0; i < skillIcons.length; ++i) {
			// 根据时间动画选择图片
			int frameIndex = -1;
			int tick = PlayTimer.getInstance().getTickCount() % 7;
			if (tick == 1 || tick == 5) {
				frameIndex = 0;
			} else if (tick == 2 || tick == 4) {
				frameIndex = 1;
			} else if (tick == 3) {
				frameIndex = 2;
			}

			if (frameIndex != -1) {
				g.drawImage(this.images[2][frameIndex], this.buttons[i].left, this.buttons[i].top, 20);
			}
		}
	}

	private void loadImages() {
		// Row 2 holds the three glow frames and row 3 the back icon drawn by BackButtonRenderer.
		String[][] resourceIds = new String[][]{{"skillBtnUp", "skillBtnDown"}, {"okUp", "okDown"}, {"liang_1", "liang_2", "liang_3"}, {"fanhui"}};
		this.images = new Image[resourceIds.length][];

		for (int i = 0; i < resourceIds.length; ++i) {
			this.images[i] = new Image[resourceIds[i].length];

			for (int j = 0; j < resourceIds[i].length; ++j) {
				this.images[i][j] = PickCache.getInstance().getImage("/image/control/" + resourceIds[i][j] + ".png");
			}
		}

	}

	private void createButtons() {
		this.buttons = new ImageWidget[7];
		this.buttons[6] = new ImageWidget();
		this.buttons[6].setImages(this.images[1][0], this.images[1][1], this.images[1][0]);
		this.buttons[6].setPosition(640 - this.buttons[6].getWidth2(), 384 - this.buttons[6].getHeight2());

		for (int i = 0; i < this.buttons.length - 1; ++i) {
			this.buttons[i] = new ImageWidget();
			this.buttons[i].setImages(this.images[0][0], this.images[0][1], this.images[0][0]);
		}

		// The bottom row starts three button widths plus a 40 pixel gap left of the back button's
		// left edge.
		int startX = 640 - this.buttons[6].getWidth2() - 40 - this.buttons[0].getWidth2() * 3;

		for (int i = 0; i < 2; ++i) {
			this.buttons[i].setPosition(640 - this.buttons[6].getWidth2() / 2 - this.buttons[0].getWidth2() / 2 + 10, 384 - this.buttons[6].getHeight2() - (2 - i) * (this.buttons[0].getHeight2() + 10));
		}

		this.buttons[2].setPosition(520, 269);

		for (int i = 3; i < 6; ++i) {
			this.buttons[i].setPosition(startX + (5 - i) * (this.buttons[0].getWidth2() + 10), 384 - this.buttons[0].getHeight2());
		}

		this.buttons[6].setIconRenderer(new BackButtonRenderer(this));
		ArrayList buttons = new ArrayList<>();

		for (int i = 0; i < this.buttons.length; ++i) {
			buttons.add(this.buttons[i]);
		}

		this.buttonGroup = new ItemContainer(buttons);

		for (int i = 0; i < 7; ++i) {
			ImageWidget button = this.buttons[i];
			// Slots 0 to 5 send commands and slot 6 hides the view.
			button.setClickListener(new BackButtonListener(this, button, i));
		}
	}

	@Override
	public void hide() {
		super.hide();
		GuideController.getInstance().runStep((byte) 18, TalentPanel.getInstance());
	}

	@Override
	public void notify(int code, Object data) {
		resumeAudio();
		this.hide();
	}

	@Override
	public void onCommand(ActionState arrow) {
		if (!arrow.isStopped() && !arrow.isDying()) {
			// The ActionState is cast to Arrow, so only Arrow instances may reach here.
			this.buttonGroup.handleArrow((Arrow) arrow);
		}
	}

	@Override
	public void draw(Graphics graphics) {
		// The order sets the layering: dim bar over the whole 640 by 384 screen, then icons, then
		// buttons, then glow frames on top.
		UiHelper.clipToScreen(graphics);
		UiHelper.drawBarWithColor(graphics, 0, 0, 640, 384, 192);
		this.drawButtons(graphics);
		this.buttonGroup.paint(graphics);
		this.drawAnimatedIcons(graphics);
	}
}
