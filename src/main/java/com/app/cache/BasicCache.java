/*
 * Holds image and sprite resources keyed by ResourceKeys.buildKey of type and path, loading each
 * on its first request and returning the stored object afterwards. FallbackCache and ChainedCache
 * read this table before they load anything, so an entry held here is shared with them.
 */
package com.app.cache;

import com.app.avatar.SpriteData;
import com.app.render.ResourceKeys;
import com.app.resource.ImageResource;

public class BasicCache extends ResourceCache {
    private static BasicCache instance = null;

    private BasicCache() {
    }

    public static BasicCache getInstance() {
        if (instance == null)
            instance = new BasicCache();
        return instance;
    }

    public ImageResource getPicResource(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object cached = get(key);
        if (cached == null) {
            cached = ImageResource.load(path, fileType);
            put(key, cached);
        }
        return (ImageResource) cached;
    }

    public SpriteData getBinResource(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object cached = get(key);
        if (cached == null) {
            // The SpriteData is stored as soon as loadAsync is started, so a repeat request for
            // the same key returns that same object instead of starting another load.
            cached = new SpriteData();
            ((SpriteData) cached).loadAsync(path, fileType);
            put(key, cached);
        }
        return (SpriteData) cached;
    }
}
