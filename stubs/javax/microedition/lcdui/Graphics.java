// Replaces the MIDP bridge for this app: MIDP drawing on an android.graphics.Canvas.
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	/**
	 * Matrix entries {u->x, v->x, u->y, v->y} of the transforms 0..7 in MIDP numbering.
	 */
	private static final int[][] TRANSFORMS = { { 1, 0, 0, 1 }, { 1, 0, 0, -1 }, { -1, 0, 0, 1 },
			{ -1, 0, 0, -1 }, { 0, 1, 1, 0 }, { 0, -1, 1, 0 }, { 0, 1, -1, 0 }, { 0, -1, -1, 0 } };
	private static final Paint SCALED = new Paint(Paint.FILTER_BITMAP_FLAG);
	private static final Font DEFAULT_FONT = Font.createFont(0, 0, 16);

	private final Canvas canvas;
	private final int width, height, base;
	private final Paint paint = new Paint();
	private final Paint text = new Paint();
	private Font font;
	private int clipX, clipY, clipWidth, clipHeight;

	Graphics(Canvas canvas, int width, int height) {
		this.canvas = canvas;
		this.width = clipWidth = width;
		this.height = clipHeight = height;
		base = canvas.save();
		setFont(DEFAULT_FONT);
		setColor(0);
	}

	private static int dx(int anchor, int w) {
		return (anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0;
	}

	private static int dy(int anchor, int h) {
		return (anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0;
	}

	/**
	 * Opaque colour: the top byte is ignored.
	 */
	public void setColor(int rgb) {
		setColorAlpha(0xFF000000 | rgb);
	}

	public void setColor(int r, int g, int b) {
		setColor((r << 16) | (g << 8) | b);
	}

	public void setColorAlpha(int argb) {
		paint.setColor(argb);
		text.setColor(argb);
	}

	/**
	 * A null font throws NullPointerException here, unlike MIDP, where null selects the default
	 * font.
	 */
	public void setFont(Font f) {
		font = f;
		int color = text.getColor();
		text.set(f.paint);
		text.setColor(color);
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Replaces the clip, cut to the target's bounds.
	 */
	public void setClip(int x, int y, int w, int h) {
		clipX = Math.max(x, 0);
		clipY = Math.max(y, 0);
		clipWidth = Math.max(Math.min(x + w, width) - clipX, 0);
		clipHeight = Math.max(Math.min(y + h, height) - clipY, 0);
		canvas.restoreToCount(base);
		canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1 + .5f, y1 + .5f, x2 + .5f, y2 + .5f, paint);
		canvas.drawPoint(x2 + .5f, y2 + .5f, paint);
	}

	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + .5f, y + .5f, x + w + .5f, y + h + .5f, paint);
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/**
	 * Angles in degrees, counter-clockwise from 3 o'clock.
	 */
	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, paint);
	}

	/**
	 * No anchor is checked: VCENTER centres the text here, unlike MIDP, which throws
	 * IllegalArgumentException for it.
	 */
	public void drawString(String s, int x, int y, int anchor) {
		float baseline = (anchor & BASELINE) != 0 ? y : y + font.ascent - dy(anchor, font.getHeight());
		canvas.drawText(s, x - dx(anchor, font.stringWidth(s)), baseline, text);
	}

	/**
	 * BASELINE and other invalid anchors are accepted here and act as the top, unlike MIDP, which
	 * throws IllegalArgumentException.
	 */
	public void drawImage(Image img, int x, int y, int anchor) {
		canvas.drawBitmap(img.bitmap, x - dx(anchor, img.getWidth()), y - dy(anchor, img.getHeight()), null);
	}

	public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int xDst, int yDst, int anchor) {
		// A transform outside 0..7 throws ArrayIndexOutOfBoundsException here, unlike MIDP's
		// IllegalArgumentException; a region reaching past the source is not checked either, where
		// MIDP throws IllegalArgumentException.
		int[] t = TRANSFORMS[transform];
		Matrix m = new Matrix();
		m.setValues(new float[] { t[0], t[1], (t[0] < 0 ? w : 0) + (t[1] < 0 ? h : 0), t[2], t[3],
				(t[2] < 0 ? w : 0) + (t[3] < 0 ? h : 0), 0, 0, 1 });
		int dw = transform < 4 ? w : h, dh = transform < 4 ? h : w;
		canvas.save();
		canvas.translate(xDst - dx(anchor, dw), yDst - dy(anchor, dh));
		canvas.concat(m);
		canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + w, ySrc + h), new Rect(0, 0, w, h), null);
		canvas.restore();
	}

	/**
	 * Draws the image scaled from the game's 640x384 layout to this target's size.
	 */
	public void drawImageScale(Image img, int x, int y, int anchor) {
		int w = img.getWidth() * width / 640, h = img.getHeight() * height / 384;
		x -= dx(anchor, w);
		y -= dy(anchor, h);
		canvas.drawBitmap(img.bitmap, null, new Rect(x, y, x + w, y + h), SCALED);
	}
}
