/*
 * Lazily created singleton that requests the map descriptor resource and turns it into MapMeta
 * entries. The constructor asks the loader for the resource with itself as callback, and loaded
 * becomes true either at once or later in onItemReceived. parse reads the descriptor bytes
 * directly, so it needs the data to be present and runs only once successfully before the
 * reference is dropped.
 */
package com.app.f.map;

import com.app.net.ItemCallback;
import com.app.resource.CachedResource;
import com.app.resource.ResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CityData implements ItemCallback {
	private static CityData instance = null;

	CachedResource descriptorResource;
	public MapMeta[] entries;

	private boolean loaded;

	private CityData() {
		this.descriptorResource = (CachedResource) ResourceLoader.getInstance().loadUncached("map.desc", (byte) 14, this);
		this.loaded = this.descriptorResource.isReady();
	}

	public static synchronized void init() {
		if (instance == null) {
			instance = new CityData();
		}
	}

	public static CityData getInstance() {
		if (instance == null) {
			instance = new CityData();
		}
		return instance;
	}

	@Override
	public void onItemReceived(CachedResource resource) {
		if (resource.isReady()) {
			this.descriptorResource = resource;
			this.loaded = true;
		}
	}

	public void parse() {
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(this.descriptorResource.getData()));
		try {
			short count = stream.readShort();
			this.entries = new MapMeta[count];
			// Entries whose type byte is not 0 stay null in the array, so callers must expect
			// gaps.
			for (int i = 0; i < count; i++) {
				byte type = stream.readByte();
				if (type == 0) {
					this.entries[i] = new MapMeta(stream);
				}
			}
			// the raw descriptor is only released after a complete parse
			this.descriptorResource = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (Exception ignored) {
			}
		}
	}
}
