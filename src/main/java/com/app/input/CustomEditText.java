/*
 * Text field drawn as white text on translucent black with a three-line border, placed absolutely
 * through its own AbsoluteLayout params. The x, y, width and height accessors read and write that
 * params object. Clicks run ClickToggleListener, and finished composition runs the static
 * composingListener through ComposeWatcherConnection, so the two together switch
 * ScreenManager.drawEnabled off and on.
 */
package com.app.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.app.main.MainActivity;

public class CustomEditText extends EditText {

	/**
	 * Shared by every instance; it is read by the constructor and by measureWidth(String).
	 */
	public static int textSize = 14;
	private static View.OnClickListener clickListener = new ClickToggleListener();
	/**
	 * Static, so setOnFinishComposingListener on any instance replaces it for all of them.
	 */
	static ComposingFinishListener composingListener = new SoftKeyboardCloseListener();
	AbsoluteLayout.LayoutParams layoutParams;
	/**
	 * This is the view's own text paint, so the style changes made here also apply when
	 * super.onDraw draws the text.
	 */
	Paint paint = getPaint();

	public CustomEditText() {
		this(MainActivity.getInstance());
	}

	public CustomEditText(Context context) {
		super(context);
		// -1 is 0xFFFFFFFF, opaque white.
		this.paint.setColor(-1);
		this.paint.setStyle(Paint.Style.STROKE);
		setTextSize(textSize);
		setTextColor(Color.parseColor("#ffffff"));
		setPadding(3, 3, 3, 3);
		setBackgroundColor(Color.parseColor("#80000000"));
		// -2 is WRAP_CONTENT for both sizes, so getW and getH return -2 until setW and setH are
		// called.
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
		setLayoutParams(this.layoutParams);
		setOnClickListener(clickListener);
		setOnFinishComposingListener(composingListener);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	public static int measureWidth(String text) {
		// Converts textSize to pixels with integer division, e.g. 14 * 240 / 160 = 21.
		return measureWidth(text, (textSize * MainActivity.screenDensity) / 160);
	}

	public static int measureWidth(String text, int textSize) {
		// A new default Paint is used, not this view's paint, and the width is rounded up.
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return (int) Math.ceil(paint.measureText(text));
	}

	public int getFontH() {
		Paint.FontMetrics metrics = this.paint.getFontMetrics();
		// ascent is negative, so descent - ascent is the full line height; it is rounded up and 2
		// pixels are added.
		return ((int) Math.ceil(metrics.descent - metrics.ascent)) + 2;
	}

	public int getH() {
		return this.layoutParams.height;
	}

	public int getPosX() {
		return this.layoutParams.x;
	}

	public int getPosY() {
		return this.layoutParams.y;
	}

	public int getW() {
		return this.layoutParams.width;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return new ComposeWatcherConnection(this,
				super.onCreateInputConnection(outAttrs), false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setColor(Color.parseColor("#1f1a10"));
		// Three rectangles inset by 2, 1 and 0 pixels form the border before the text is drawn
		// over it.
		canvas.drawRect(2.0f, 2.0f, (float) (getWidth() - 3),
				(float) (getHeight() - 3), this.paint);
		this.paint.setColor(Color.parseColor("#3f321a"));
		canvas.drawRect(1.0f, 1.0f, (float) (getWidth() - 2),
				(float) (getHeight() - 2), this.paint);
		this.paint.setColor(Color.parseColor("#3f321a"));
		canvas.drawRect(0.0f, 0.0f, (float) (getWidth() - 1),
				(float) (getHeight() - 1), this.paint);
		// FILL is restored so the text that super.onDraw draws with this paint comes out solid,
		// not outlined.
		this.paint.setStyle(Paint.Style.FILL);
		super.onDraw(canvas);
	}

	public void setH(int h) {
		this.layoutParams.height = h;
	}

	public void setOnFinishComposingListener(ComposingFinishListener listener) {
		composingListener = listener;
	}

	public void setW(int w) {
		this.layoutParams.width = w;
	}

	/**
	 * These take int, so they overload View's float setX and setY. They only change the params
	 * object and request no layout.
	 */
	public void setX(int x) {
		this.layoutParams.x = x;
	}

	public void setY(int y) {
		this.layoutParams.y = y;
	}
}
