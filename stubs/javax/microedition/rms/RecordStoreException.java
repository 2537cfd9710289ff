// Replaces the MIDP bridge for this app: the base of the MIDP record store exceptions.
package javax.microedition.rms;

public class RecordStoreException extends Exception {

	public RecordStoreException(String message) {
		super(message);
	}
}
