// Replaces the MIDP bridge for this app: record stores kept as files in the app's private storage.
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import com.app.main.MainActivity;

/**
 * A store is the directory files/&lt;application name&gt;/&lt;store name&gt;, holding one file per
 * record named by its id. Ids start at 1 and are never reused.
 */
public class RecordStore {

	private static String applicationName;
	private static final HashMap<String, RecordStore> stores = new HashMap<String, RecordStore>();

	private final File dir;
	private int nextId = 1;

	private RecordStore(File dir) {
		this.dir = dir;
		int[] ids = ids();
		if (ids.length > 0) {
			nextId = ids[ids.length - 1] + 1;
		}
	}

	public static void setApplicationName(String name) {
		applicationName = name;
	}

	public static synchronized RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
			throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
		RecordStore store = stores.get(recordStoreName);
		if (store == null) {
			// MainActivity.onResume reads the music setting before createMidlet names the application.
			String app = applicationName != null ? applicationName : MainActivity.getInstance().getPackageName();
			File dir = new File(new File(MainActivity.getInstance().getFilesDir(), app), recordStoreName);
			if (!dir.isDirectory()) {
				if (!createIfNecessary) {
					throw new RecordStoreNotFoundException(recordStoreName);
				}
				if (!dir.mkdirs()) {
					throw new RecordStoreException("cannot create " + dir);
				}
			}
			store = new RecordStore(dir);
			stores.put(recordStoreName, store);
		}
		return store;
	}

	private int[] ids() {
		String[] names = dir.list();
		int[] ids = new int[names.length];
		int n = 0;
		for (String name : names) {
			if (name.indexOf('.') < 0) {
				ids[n++] = Integer.parseInt(name);
			}
		}
		ids = Arrays.copyOf(ids, n);
		Arrays.sort(ids);
		return ids;
	}

	private File file(int recordId) throws InvalidRecordIDException {
		File f = new File(dir, String.valueOf(recordId));
		if (!f.isFile()) {
			throw new InvalidRecordIDException(String.valueOf(recordId));
		}
		return f;
	}

	/**
	 * Writes a temporary file and renames it, so a record is never left half written.
	 */
	private void write(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException {
		File tmp = new File(dir, recordId + ".tmp");
		try {
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(data, offset, numBytes);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
		if (!tmp.renameTo(new File(dir, String.valueOf(recordId)))) {
			throw new RecordStoreException("cannot write record " + recordId);
		}
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes)
			throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
		// Null data fails with a NullPointerException in write, whereas MIDP accepts null to store
		// an empty record; setRecord behaves the same way.
		write(nextId, data, offset, numBytes);
		return nextId++;
	}

	/**
	 * Returns null for a record that holds no data.
	 */
	public synchronized byte[] getRecord(int recordId)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		File f = file(recordId);
		byte[] data = new byte[(int) f.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
		return data.length == 0 ? null : data;
	}

	public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
		file(recordId);
		write(recordId, newData, offset, numBytes);
	}

	/**
	 * Enumerates the ids present now, in ascending order.
	 */
	public synchronized RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator,
			boolean keepUpdated) throws RecordStoreNotOpenException {
		// The filter, comparator and keepUpdated arguments are ignored and the ids are a snapshot
		// taken here, unlike MIDP, where the filter and comparator apply and keepUpdated follows
		// later changes.
		final int[] ids = ids();
		return new RecordEnumeration() {
			private int next;

			public boolean hasNextElement() {
				return next < ids.length;
			}

			public int nextRecordId() throws InvalidRecordIDException {
				if (next >= ids.length) {
					throw new InvalidRecordIDException("no more records");
				}
				return ids[next++];
			}
		};
	}
}
