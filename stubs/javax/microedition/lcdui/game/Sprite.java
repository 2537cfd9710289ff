// Replaces the MIDP bridge for this app: the drawRegion transform constants.
package javax.microedition.lcdui.game;

public class Sprite {

	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;
}
