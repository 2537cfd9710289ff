/*
 * Keeps its own table of image and sprite resources keyed by ResourceKeys.buildKey and loads each
 * on its first miss, with no lookup in any other cache. getInstance is synchronized, so a single
 * table is created.
 */
package com.app.cache;

import com.app.avatar.SpriteData;
import com.app.render.ResourceKeys;
import com.app.resource.ImageResource;

public class PickBinCache extends ResourceCache {
    private static PickBinCache instance = null;

    private PickBinCache() {
    }

    public static synchronized PickBinCache getInstance() {
        if (instance == null)
            instance = new PickBinCache();
        return instance;
    }

    public ImageResource getPicResource(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object result = get(key);
        if (result == null) {
            result = ImageResource.load(path, fileType);
            put(key, result);
        }
        return (ImageResource) result;
    }

    public SpriteData getBinResource(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object result = get(key);
        if (result == null) {
            // The SpriteData is stored as soon as loadAsync starts, so repeated requests share one
            // object.
            result = new SpriteData();
            ((SpriteData) result).loadAsync(path, fileType);
            put(key, result);
        }
        return (SpriteData) result;
    }
}
