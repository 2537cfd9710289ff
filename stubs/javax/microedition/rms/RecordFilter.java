// Replaces the MIDP bridge for this app: parameter type of RecordStore.enumerateRecords (always passed null).
package javax.microedition.rms;

public interface RecordFilter {
}
