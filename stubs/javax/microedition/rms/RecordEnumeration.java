// Replaces the MIDP bridge for this app: walks the record ids of a RecordStore.
package javax.microedition.rms;

public interface RecordEnumeration {

	boolean hasNextElement();

	int nextRecordId() throws InvalidRecordIDException;
}
