/*
 * Resolves image and sprite requests by checking BasicCache, then FallbackCache, then its own
 * table, and loads only when all three miss. Whatever it loads is stored only in its own table, so
 * the other two caches never gain entries through it. It also caches plain Images under their raw
 * path, and its legacy methods forward to the keyed lookups. Because getInstance is synchronized,
 * concurrent first calls create a single instance.
 */
package com.app.cache;

import com.app.avatar.SpriteData;
import com.app.render.ResourceKeys;
import com.app.resource.ImageResource;
import com.app.resource.ResourceLoader;

import javax.microedition.lcdui.Image;

public class ChainedCache extends ResourceCache {
    private static ChainedCache instance = null;

    private ChainedCache() {
    }

    public static synchronized ChainedCache getInstance() {
        if (instance == null)
            instance = new ChainedCache();
        return instance;
    }

    // Looks in the basic cache, then the fallback cache, then this one before loading.
    public ImageResource getPicResource(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object result = BasicCache.getInstance().get(key);
        if (result == null) {
            result = FallbackCache.getInstance().get(key);
            if (result == null) {
                result = get(key);
                if (result == null) {
                    result = ImageResource.load(path, fileType);
                    // Hashtable rejects null values, so a failed load is returned as null without
                    // being stored and is tried again on the next call.
                    if (result != null) {
                        put(key, result);
                    }
                    return (ImageResource) result;
                }
            }
        }
        return (ImageResource) result;
    }

    public SpriteData getBinResource(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object result = BasicCache.getInstance().get(key);
        if (result == null) {
            result = FallbackCache.getInstance().get(key);
            if (result == null) {
                result = get(key);
                if (result == null) {
                    // The new object is stored before any outcome of loadAsync is known, so later
                    // calls for this key receive the same object.
                    result = new SpriteData();
                    ((SpriteData) result).loadAsync(path, fileType);
                    if (result != null) {
                        put(key, result);
                    }
                    return (SpriteData) result;
                }
            }
        }
        return (SpriteData) result;
    }

    public Image getImage(String key) {
        // A null, empty or all-whitespace key returns null before any lookup; for example "  "
        // trims to length 0.
        if ((key == null) || (key.trim().length() == 0)) {
            return null;
        }
        Object result = get(key);
        if (result == null) {
            result = ResourceLoader.getInstance().loadImage(key);
            if (result != null) {
                put(key, result);
            }
        }
        return (Image) result;
    }

    /**
     * An alias of getBinResource; both follow the same three-table lookup.
     */
    public SpriteData getBinLegacy(String path, byte fileType) {
        return getBinResource(path, fileType);
    }

    public ImageResource getPicLegacy(String path, byte fileType) {
        return getPicResource(path, fileType);
    }
}
