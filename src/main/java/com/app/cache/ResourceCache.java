/*
 * Base table for the cache singletons: each subclass keeps its own Hashtable of entries and builds
 * its get-or-load lookups on get and put.
 */
package com.app.cache;

import java.util.Hashtable;

public class ResourceCache {
    protected Hashtable entries = new Hashtable();

    protected ResourceCache() {
    }

    public Object get(String key) {
        if ((key == null) || (key.trim() == "")) {
            return null;
        }
        // A missing key yields null, which callers treat as the signal to load.
        return this.entries.containsKey(key) ? this.entries.get(key) : null;
    }

    public void clear() {
        this.entries.clear();
    }

    public void put(String key, Object value) {
        this.entries.put(key, value);
    }
}
