package com.app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.app.log.Logger;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays Android's part for the game under Robolectric: it creates MainActivity, keeps the main
 * looper idle while the game's own threads run, shows a frame about every 70 ms as a display
 * would, and passes user input and screenshots through.
 */
public class GameHost {
	public final MainActivity activity;
	private final ExecutorService checker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "host-check");
		t.setDaemon(true);
		return t;
	});

	private GameHost(MainActivity activity) {
		this.activity = activity;
	}

	public static GameHost start() {
		ShadowLog.stream = System.out;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		if (Boolean.getBoolean("gamelog")) {
			// The game's Logger is off in this build; -Dgamelog=true turns it on.
			try {
				Field enabled = Logger.class.getDeclaredField("enabled");
				enabled.setAccessible(true);
				enabled.setBoolean(Logger.getInstance(), true);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		GameHost host = new GameHost(Robolectric.buildActivity(MainActivity.class).setup().get());
		// Until the game's canvas exists, a game singleton first touched from this (main) thread
		// would wait for this thread to create it.
		host.runUntil(() -> MainCanvas.instance != null, 10000);
		return host;
	}

	/** Runs the app for the given time. */
	public void run(long millis) {
		runUntil(() -> false, millis);
	}

	/** Runs the app until the condition holds or the time is up; says whether it held. */
	public boolean runUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		long nextFrame = 0;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() >= nextFrame) {
				draw();
				nextFrame = System.currentTimeMillis() + 70;
			}
			if (call(() -> holds(condition))) {
				return true;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return call(condition::getAsBoolean);
	}

	/**
	 * The condition, read while the game's thread changes what it reads (its screen list's size
	 * and last element are two reads): an index that is gone by the second read is "not yet". The
	 * last reading in runUntil is made plainly.
	 */
	private static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

	/**
	 * Evaluates on another thread while the main looper keeps running: the game may hold a lock
	 * (its screen list) while it waits for the main thread, so reading its state here could wait
	 * for ever.
	 */
	public <T> T call(Callable<T> query) {
		Future<T> result = this.checker.submit(query);
		while (!result.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		try {
			return result.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	private Bitmap draw() {
		View root = this.activity.getWindow().getDecorView();
		int w = Math.max(1, root.getWidth());
		int h = Math.max(1, root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		// An Android dialog (the exit dialog) has a window of its own: it is shown centred on top.
		Dialog dialog = shownDialog();
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			canvas.translate((w - window.getWidth()) / 2f, (h - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		return bitmap;
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(100);
		touch(MotionEvent.ACTION_UP, x, y);
		run(100);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			run(20);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(100);
	}

	/** Presses at (x1, y1), slides to (x2, y2), keeps the finger there for the given time, then lifts it. */
	public void hold(int x1, int y1, int x2, int y2, long millis) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		run(100);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		run(millis);
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(100);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		Dialog dialog = shownDialog();
		if (dialog != null) {
			// A dialog's window is on top (drawn centred): it takes the touch.
			View root = this.activity.getWindow().getDecorView();
			View window = dialog.getWindow().getDecorView();
			event.offsetLocation(-(root.getWidth() - window.getWidth()) / 2f, -(root.getHeight() - window.getHeight()) / 2f);
			dialog.dispatchTouchEvent(event);
		} else {
			this.activity.dispatchTouchEvent(event);
		}
		event.recycle();
	}

	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Types into the focused text field as an input method does: commits the text, then ends composing. */
	public void type(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		View focus = find(this.activity.getWindow().getDecorView(), View::isFocused);
		if (focus instanceof EditText) {
			InputConnection input = focus.onCreateInputConnection(new EditorInfo());
			input.commitText(text, 1);
			input.finishComposingText();
		}
		run(100);
	}

	/** Empties the focused text field, as the input method's delete key does. */
	public void clear() {
		shadowOf(Looper.getMainLooper()).idle();
		View focus = find(this.activity.getWindow().getDecorView(), View::isFocused);
		if (focus instanceof EditText) {
			((EditText) focus).getText().clear();
		}
		run(100);
	}

	/** The text field the game shows over its canvas, or null. */
	public EditText textField() {
		return (EditText) find(this.activity.getWindow().getDecorView(), v -> v instanceof EditText);
	}

	/** Searches the view tree (Robolectric's window may lack focus, so getCurrentFocus can miss). */
	private static View find(View view, Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void back() {
		Dialog dialog = shownDialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else {
			this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		run(100);
	}

	/** Saves what the screen shows as target/NAME.png. */
	public File shot(String name) throws IOException {
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
