// Replaces the MIDP bridge for this app: the MIDP record store exception of this name.
package javax.microedition.rms;

public class RecordStoreFullException extends RecordStoreException {

	public RecordStoreFullException(String message) {
		super(message);
	}
}
