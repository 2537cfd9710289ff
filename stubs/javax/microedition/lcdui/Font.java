// Replaces the MIDP bridge for this app: a font given by its pixel size, measured with an android Paint.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class Font {

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final int ascent;
	private final int height;

	private Font(int face, int style, int size) {
		paint.setTypeface(Typeface.create(face == 32 ? Typeface.MONOSPACE : Typeface.DEFAULT, style & 3));
		paint.setUnderlineText((style & 4) != 0);
		paint.setTextSize(size);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		ascent = -fm.ascent;
		height = fm.descent - fm.ascent;
	}

	/**
	 * face and style take the MIDP values; size is the height of the text in pixels.
	 */
	public static Font createFont(int face, int style, int size) {
		return new Font(face, style, size);
	}

	public int getHeight() {
		return height;
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}
}
