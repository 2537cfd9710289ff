// Replaces the MIDP bridge for this app: the MIDP record store exception of this name.
package javax.microedition.rms;

public class RecordStoreNotOpenException extends RecordStoreException {

	public RecordStoreNotOpenException(String message) {
		super(message);
	}
}
