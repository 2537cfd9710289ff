/*
 * Holds image and sprite resources in its own table and, on a miss, borrows a matching entry from
 * BasicCache before loading anything itself. A borrowed entry is returned without being stored
 * here, so each later miss checks BasicCache again; only objects this class loads enter its table.
 * CompositeCache reaches it through the legacy methods, which forward unchanged.
 */
package com.app.cache;

import com.app.avatar.SpriteData;
import com.app.render.ResourceKeys;
import com.app.resource.ImageResource;

public class FallbackCache extends ResourceCache {
    private static FallbackCache instance = null;

    private FallbackCache() {
    }

    public static synchronized FallbackCache getInstance() {
        if (instance == null)
            instance = new FallbackCache();
        return instance;
    }

    public ImageResource getPicResource(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object result = get(key);
        if (result == null) {
            // Reuse an entry already held by the basic cache before loading.
            result = BasicCache.getInstance().get(key);
            if (result == null) {
                result = ImageResource.load(path, fileType);
                put(key, result);
            }
        }
        return (ImageResource) result;
    }

    /**
     * Never returns null: a miss in both tables produces a new SpriteData that has had loadAsync
     * started and is stored here.
     */
    public SpriteData getBinResource(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object result = get(key);
        if (result == null) {
            result = BasicCache.getInstance().get(key);
            if (result == null) {
                result = new SpriteData();
                ((SpriteData) result).loadAsync(path, fileType);
                put(key, result);
            }
        }
        return (SpriteData) result;
    }

    public SpriteData getBinLegacy(String path, byte fileType) {
        return getBinResource(path, fileType);
    }

    public ImageResource getPicLegacy(String path, byte fileType) {
        return getPicResource(path, fileType);
    }
}
