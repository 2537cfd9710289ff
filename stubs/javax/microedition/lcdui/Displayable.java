// Replaces the MIDP bridge for this app: something that can be shown as the activity's content.
package javax.microedition.lcdui;

import android.view.View;

public abstract class Displayable {

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract View getView();
}
