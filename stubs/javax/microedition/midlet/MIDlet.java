// Replaces the MIDP bridge for this app: the MIDlet life cycle driven by the Android activity.
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class MIDlet {

	private Activity activity;
	private boolean destroyed;

	protected MIDlet() {
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void doStartApp() {
		startApp();
	}

	public void doPauseApp() {
		pauseApp();
	}

	/**
	 * Finishes the activity; later calls do nothing.
	 */
	public final synchronized void notifyDestroyed() {
		if (!destroyed) {
			destroyed = true;
			activity.finish();
		}
	}

	/**
	 * Opens the URL in the app that handles it; the MIDlet need not exit for that.
	 */
	public final boolean platformRequest(String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}
}
