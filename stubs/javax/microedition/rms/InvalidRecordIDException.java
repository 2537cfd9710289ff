// Replaces the MIDP bridge for this app: the MIDP record store exception of this name.
package javax.microedition.rms;

public class InvalidRecordIDException extends RecordStoreException {

	public InvalidRecordIDException(String message) {
		super(message);
	}
}
