// Replaces the MIDP bridge for this app: a full-screen drawing view plus native widgets in one AbsoluteLayout.
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.app.main.MainActivity;
import com.app.state.arrow.Arrow;

@SuppressWarnings("deprecation")
public abstract class Canvas extends Displayable {

	private final AbsoluteLayout layout;
	private final View view;
	private final Object frameLock = new Object();
	private Bitmap front, back;

	protected Canvas() {
		Context context = MainActivity.getInstance();
		layout = new AbsoluteLayout(context);
		view = new View(context) {
			@Override
			protected void onDraw(android.graphics.Canvas canvas) {
				synchronized (frameLock) {
					if (front != null) {
						canvas.drawBitmap(front, 0, 0, null);
					}
				}
			}

			@Override
			public boolean onTouchEvent(MotionEvent e) {
				int i = e.getActionIndex();
				int x = (int) e.getX(i), y = (int) e.getY(i);
				switch (e.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					pointerPressed(x, y);
					break;
				case MotionEvent.ACTION_UP:
					pointerReleased(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					Arrow a = new Arrow((int) e.getX(0), (int) e.getY(0));
					a.setStopped();
					pointerDragged(a);
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					secondPoint(x, y, true);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					secondPoint(x, y, false);
					break;
				}
				// The activity's gesture detector turns the same events into flings.
				MainActivity.getInstance().onTouchEvent(e);
				return true;
			}
		};
		layout.addView(view, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
	}

	protected abstract void paint(Graphics g);

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(Arrow a) {
	}

	protected void secondPoint(int x, int y, boolean pressed) {
	}

	/**
	 * Paints on the calling thread (the game loop) into a back buffer, then shows it: the UI
	 * thread only copies finished frames and never reads the game's state.
	 */
	public final void repaint() {
		int w = getWidth(), h = getHeight();
		if (back == null || back.getWidth() != w || back.getHeight() != h) {
			back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		paint(new Graphics(new android.graphics.Canvas(back), w, h));
		synchronized (frameLock) {
			Bitmap shown = front;
			front = back;
			back = shown;
		}
		view.postInvalidate();
	}

	/**
	 * The screen size, known before this view is laid out.
	 */
	@Override
	public int getWidth() {
		MainActivity a = MainActivity.getInstance();
		return a.getScreenWidth() != 0 ? a.getScreenWidth() : a.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getHeight() {
		MainActivity a = MainActivity.getInstance();
		return a.getScreenHeight() != 0 ? a.getScreenHeight() : a.getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public View getView() {
		return layout;
	}

	/** A screen shows its views again when the screen above it hides: a view already shown stays. */
	public void addView(View v) {
		if (v.getParent() == null) {
			layout.addView(v);
		}
	}

	public void removeView(View v) {
		layout.removeView(v);
	}

	/**
	 * Removes every added view, keeping the drawing view; callable from any thread.
	 */
	public void removeViewAll() {
		Runnable r = new Runnable() {
			public void run() {
				layout.removeViews(1, layout.getChildCount() - 1);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
