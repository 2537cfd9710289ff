/*
 * Serves sprite and image resources from its own table and fills misses from FallbackCache. Any
 * object the fallback returns is copied into this table, so both caches hold the same instance.
 * Only when the fallback yields null does this class load the resource itself, and image loads go
 * through createPic. Keys come from ResourceKeys.buildKey, as in FallbackCache, so one path and
 * type map to the same entry in both.
 */
package com.app.cache;

import com.app.avatar.SpriteData;
import com.app.render.ResourceKeys;
import com.app.resource.ImageResource;

public class CompositeCache extends ResourceCache {
    private static CompositeCache instance = null;

    private CompositeCache() {
    }

    public static synchronized CompositeCache getInstance() {
        if (instance == null)
            instance = new CompositeCache();
        return instance;
    }

    /**
     * Checks this table again before loading, then stores the loaded image under the same key
     * getPicComposite looks up.
     */
    private ImageResource createPic(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object result = get(key);
        if (result == null) {
            result = ImageResource.load(path, fileType);
            put(key, result);
        }
        return (ImageResource) result;
    }

    public SpriteData getBinComposite(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object result = this.get(key);
        if (result == null) {
            // On a miss here, FallbackCache may answer from its own table, from BasicCache, or by
            // starting a new load.
            result = FallbackCache.getInstance().getBinLegacy(path, fileType);
            if (result != null) {
                this.put(key, result);
            } else {
                result = new SpriteData();
                ((SpriteData) result).loadAsync(path, fileType);
                this.put(key, result);
            }
        }
        return (SpriteData) result;
    }

    public ImageResource getPicComposite(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object result = get(key);
        if (result == null) {
            result = FallbackCache.getInstance().getPicLegacy(path, fileType);
            if (result != null) {
                put(key, result);
            } else {
                result = createPic(path, fileType);
            }
        }
        return (ImageResource) result;
    }
}
