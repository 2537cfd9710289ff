/*
 * Keeps named byte records in two MIDP record stores. "DATA" holds the payloads, and "INDEX" holds
 * one record per name with its UTF name and its DATA record id. On first use the constructor opens
 * or creates both stores and rebuilds the in-memory name map from INDEX. It then loads or seeds
 * the version record, and it needs the map in place before that read. Store errors are logged and
 * swallowed, so callers see null or no change rather than exceptions.
 */
package com.app.storage;

import com.app.log.Logger;
import com.app.net.ByteCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStorage {
	private static RecordStorage instance;
	/**
	 * Shared across instances; holds the default of 1 until loadVersion replaces it with the
	 * stored value or persists it.
	 */
	public static short version = 1;
	private String tag;
	private String label;
	// Maps a key to the id of its record in the data store
	private Hashtable keyIndex;
	private RecordStore indexStore;
	private final String dataStoreName;
	private RecordStore dataStore;

	private RecordStorage() {
		this.dataStoreName = "DATA";
		this.keyIndex = new Hashtable();
		// A failed open leaves the store null, so later calls on it throw or are caught and
		// logged.
		this.indexStore = openStore("INDEX", true);
		this.dataStore = openStore("DATA", true);
		loadIndex();
		loadVersion();
	}

	public static synchronized RecordStorage getInstance() {
		if (instance == null) {
			instance = new RecordStorage();
		}
		return instance;
	}

	private RecordStore openStore(String name, boolean createIfMissing) {
		try {
			return RecordStore.openRecordStore(name, createIfMissing);
		} catch (RecordStoreNotFoundException e) {
			Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
			return null;
		} catch (RecordStoreException e) {
			Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
			return null;
		}
	}

	/**
	 * Index records are only ever appended, never rewritten; updateRecord overwrites DATA in
	 * place, which keeps the stored id valid.
	 */
	private void appendIndexEntry(int value, String key) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		try {
			data.writeUTF(key);
			data.writeInt(value);
		} catch (IOException e) {
			Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
		}
		byte[] bytes = out.toByteArray();
		try {
			this.indexStore.addRecord(bytes, 0, bytes.length);
		} catch (RecordStoreNotOpenException e) {
			Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
		} catch (RecordStoreFullException e) {
			Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
		} catch (RecordStoreException e) {
			Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
		} finally {
			try {
				data.close();
			} catch (IOException e) {
				Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
			}
			try {
				out.close();
			} catch (IOException e) {
				Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
			}
		}
	}

	/**
	 * The id is stored as a string, matching how readRecord and updateRecord parse it; a name
	 * repeated in INDEX resolves to whichever record is enumerated last.
	 */
	private void parseIndexEntry(byte[] data) {
		ByteArrayInputStream in = null;
		DataInputStream dataBuff = null;
		try {
			in = new ByteArrayInputStream(data);
			dataBuff = new DataInputStream(in);
			String key = dataBuff.readUTF();
			this.keyIndex.put(key, String.valueOf(dataBuff.readInt()));
		} catch (Exception e) {
			Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
		} finally {
			try {
				dataBuff.close();
			} catch (IOException e) {
				Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
			}
			try {
				in.close();
			} catch (IOException e) {
				Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
			}
		}
	}

	/**
	 * With no filter or comparator, every INDEX record is visited in the store's own order; an
	 * unreadable record is logged and skipped so the rest still load.
	 */
	private void loadIndex() {
		try {
			RecordEnumeration enumeration = this.indexStore.enumerateRecords(null, null, false);
			while (enumeration.hasNextElement()) {
				try {
					try {
						parseIndexEntry(this.indexStore.getRecord(enumeration.nextRecordId()));
					} catch (RecordStoreException e) {
						Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
					}
				} catch (Exception e) {
					Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
				}
			}
		} catch (Exception e) {
			Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
		}
	}

	private void loadVersion() {
		// Read through the name map, so loadIndex must already have run.
		byte[] data = readRecord("G_AM_VERSION_111_");
		// Missing record: the current static default is written so it exists next time.
		if (data == null) {
			setVersion(version);
		} else {
			// Reads a short from offset 0 of the stored bytes.
			version = ByteCodec.readShort(0, data);
		}
	}

	/**
	 * Upsert: a known name overwrites its DATA record under the same id, and an unknown name is
	 * added along with a new index entry.
	 */
	public void updateRecord(String name, byte[] data) {
		if (this.keyIndex.containsKey(name)) {
			String recordId = (String) this.keyIndex.get(name);
			if (recordId != null) {
				int id = Integer.parseInt(recordId);
				try {
					this.dataStore.setRecord(id, data, 0, data.length);
				} catch (RecordStoreNotOpenException e) {
					Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
				} catch (InvalidRecordIDException e) {
					Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
				} catch (RecordStoreException e) {
					Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
				}
			}
		} else {
			addRecord(name, data);
		}
	}

	public void setVersion(short ver) {
		version = ver;
		updateRecord("G_AM_VERSION_111_", ByteCodec.shortToBytes(version));
	}

	/**
	 * Returns null both for an unknown name and for any store error, so callers cannot tell the
	 * two apart.
	 */
	public byte[] readRecord(String name) {
		String recordId = (String) this.keyIndex.get(name);
		if (recordId == null) {
			return null;
		}
		int id = Integer.parseInt(recordId);
		try {
			byte[] data = this.dataStore.getRecord(id);
			if (data != null) {
				Logger.getInstance().info("从RMS成功读取" + name);
			}
			return data;
		} catch (RecordStoreNotOpenException e) {
			Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
			return null;
		} catch (InvalidRecordIDException e) {
			Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
			return null;
		} catch (RecordStoreException e) {
			Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
			return null;
		}
	}

	public String getVersionString() {
		// For example, version 3 yields "V1.5.3".
		return "V1.5." + ((int) version);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * A name already indexed is ignored, so this never overwrites. The DATA record is added first,
	 * so if that fails nothing is indexed and the name can be retried.
	 */
	public void addRecord(String name, byte[] data) {
		if (!this.keyIndex.containsKey(name)) {
			try {
				try {
					int id = this.dataStore.addRecord(data, 0, data.length);
					appendIndexEntry(id, name);
					this.keyIndex.put(name, String.valueOf(id));
				} catch (RecordStoreNotOpenException e) {
					Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
				}
			} catch (RecordStoreFullException e) {
				Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
			} catch (RecordStoreException e) {
				Logger.getInstance().error(String.valueOf(getClass().getName()) + e);
			}
		}
	}

	public String getLabel() {
		return this.label;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return this.tag;
	}
}
