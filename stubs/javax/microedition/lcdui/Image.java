// Replaces the MIDP bridge for this app: an image backed by an android.graphics.Bitmap.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Image {

	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * A mutable image; it starts fully transparent so that it can be composited.
	 */
	public static Image createImage(int width, int height) {
		// This differs from MIDP, where a new mutable image starts filled with white.
		return new Image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
		if (b == null) {
			throw new IllegalArgumentException("cannot decode image");
		}
		return new Image(b);
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		int[] argb = rgb;
		if (!processAlpha) {
			argb = new int[width * height];
			for (int i = 0; i < argb.length; i++) {
				argb[i] = rgb[i] | 0xFF000000;
			}
		}
		return new Image(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
	}

	public static Image createImage(Bitmap bitmap) {
		return new Image(bitmap);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Graphics getGraphics() {
		return new Graphics(new android.graphics.Canvas(bitmap), getWidth(), getHeight());
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
