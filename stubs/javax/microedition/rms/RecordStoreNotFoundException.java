// Replaces the MIDP bridge for this app: the MIDP record store exception of this name.
package javax.microedition.rms;

public class RecordStoreNotFoundException extends RecordStoreException {

	public RecordStoreNotFoundException(String message) {
		super(message);
	}
}
