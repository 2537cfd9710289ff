/*
 * Frame player for a skill effect: setFrame picks an action row and rewinds, and advance moves one
 * tick per call, then wraps or holds on the last tick. The draw methods render the current action
 * and tick, either shifted by the map camera or at raw coordinates. Nothing draws or advances
 * until the renderer exists and reports ready.
 */
package com.app.battle.skill;

import com.app.avatar.Animator;
import com.app.avatar.SpriteRenderer;
import com.app.camp.ui.MapView;

import javax.microedition.lcdui.Graphics;

/**
 * 技能动画,只负责绘制
 */
public class SkillAnimation extends Animator {

	byte tick;

	boolean visible;

	public boolean loop;

	byte frame;

	/**
	 * 动画
	 */
	public SpriteRenderer animation;

	/**
	 * 跳到动画的某一序列帧
	 * 
	 * @param action
	 */
	public void setFrame(int action) {
		this.frame = (byte) action;
		tick = 0;
	}

	/**
	 * 根据当前游戏相机坐标在屏幕绘制
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param flip
	 */
	public void drawOnScreen(Graphics g, int x, int y, boolean flip) {
		if (animation == null) {
			return;
		}
		if (!animation.ensureReady()) {
			return;
		}
		animation.drawAction(g, frame, tick,
				x - MapView.getInstance().getCameraX(),
				y - MapView.getInstance().getCameraY(), flip);
	}

	/**
	 * 跳到指地方绘制(无任何参照)
	 */
	public void drawAt(Graphics g, int x, int y, boolean flip) {
		if (animation == null) {
			return;
		}
		if (!animation.ensureReady()) {
			return;
		}
		animation.drawAction(g, frame, tick, x, y, flip);
	}

	@Override
	public void advance() {
		if (animation == null || !animation.ensureReady()) {
			return;
		}
		tick++;
		// Example: an action of 4 ticks runs 0 to 3, then wraps to 0 when loop is set or stays at
		// 3.
		if (tick >= animation.getData().actions[frame].length) {
			if (loop) {
				tick = 0;
			} else {
				tick = (byte) (animation.getData().actions[frame].length - 1);
			}
		}
	}

	public boolean isLastFrame() {
		if (animation == null || !animation.ensureReady()) {
			return false;
		}
		return tick >= animation.getData().actions[frame].length - 1;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	public boolean isVisible() {
		return visible;
	}
}
