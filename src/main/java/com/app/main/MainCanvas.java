/*
 * Shared game canvas, created through MainThreadRunner. paint hands drawing to ScreenManager.
 * Touch input becomes Arrow objects in ArrowPool: presses and releases spawn arrows, drags and
 * second points replace stored ones, and fast flings add a dying arrow that carries a direction
 * and a speed.
 */
package com.app.main;

import android.view.MotionEvent;

import com.app.font.MainThreadRunner;
import com.app.screen.ScreenManager;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowPool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas
{

	static MainCanvas instance;

	/**
	 * When no canvas exists, it hands a CanvasCreator to runOnMainThread and returns whatever
	 * instance holds after that call.
	 */
	public static synchronized MainCanvas getInstance()
	{
		if (instance == null)
		{
			CanvasCreator app = new CanvasCreator();
			MainThreadRunner.getInstance().runOnMainThread(app);
		}
		return instance;
	}

	MainCanvas()
	{
	}

	@Override
	protected void paint(Graphics graphics)
	{
		ScreenManager app = ScreenManager.getInstance();
		app.render(graphics);
	}

	public void handleFling(MotionEvent motion1, MotionEvent motion2, float velocityX,
			float velocityY)
	{
		// 方向：0 上，1 下，2 左，3 右
		byte direction;
		// Ties go to the horizontal axis. Example: velocityX=-1200, velocityY=300 gives direction 2 and speed
		// 1200.5, cast to 1200.
		if (Math.abs(velocityX) >= Math.abs(velocityY))
		{
			if (velocityX <= 0)
			{
				direction = 2;
			} else
			{
				direction = 3;
			}
		} else if (velocityY <= 0)
		{
			velocityX = velocityY;
			direction = 0;
		} else
		{
			velocityX = velocityY;
			direction = 1;
		}
		// Example: velocityY=-3000 with velocityX=100 gives direction 0 and speed 3000.5, which is
		// clamped to 2500. A speed under 500 after rounding produces no arrow.
		velocityX = Math.abs(velocityX) + 0.5f;

		// 大于 2500.0F 的值强制设置为 2500.0F，小于 500.0F 的值丢弃
		if (velocityX >= 2500.0F)
		{
			velocityX = 2500.0F;
		}

		if (velocityX >= 500F)
		{
			// The position is rounded from the second event, the point where the fling ended.
			Arrow a = new Arrow((int) (motion2.getX() + 0.5f),
					(int) (motion2.getY() + 0.5f));
			a.setDying();
			a.setParams(direction, (int) velocityX);
			ArrowPool.getInstance().setPrimary(a);
		}
	}

	@Override
	protected void pointerPressed(int x, int y)
	{
		ArrowPool.getInstance().spawn(x, y, true);
	}

	@Override
	public void pointerReleased(int x, int y)
	{
		ArrowPool.getInstance().spawn(x, y, false);
	}

	@Override
	protected void pointerDragged(Arrow a)
	{
		ArrowPool.getInstance().setSecondary(a);
	}

	@Override
	protected void secondPoint(int x, int y, boolean flag)
	{
		// Index 1 and the current time mark this arrow; flag selects the idle state, and otherwise
		// it is walking.
		Arrow a = new Arrow(x, y);
		a.setIndex(1);
		a.setTime(System.currentTimeMillis());
		if (flag)
		{
			a.setIdle();
		} else
		{
			a.setWalking();
		}
		ArrowPool.getInstance().setTertiary(a);
	}
}
