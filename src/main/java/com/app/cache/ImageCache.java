/*
 * Caches plain Images loaded by ResourceLoader under their raw path key, loading on the first
 * request and returning the stored Image after that.
 */
package com.app.cache;

import com.app.resource.ResourceLoader;

import javax.microedition.lcdui.Image;

public class ImageCache extends ResourceCache {
    private static ImageCache instance = null;

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    public Image getImage(String key) {
        if ((key == null) || (key.trim().length() == 0)) {
            return null;
        }
        Object result = get(key);
        if (result == null) {
            result = ResourceLoader.getInstance().loadImage(key);
            // Only a non-null image is stored, since Hashtable rejects null values, so a failed
            // load is tried again on the next call.
            if (result != null) {
                put(key, result);
            }
        }
        return (Image) result;
    }
}
