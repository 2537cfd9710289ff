/*
 * Caches pick images, both as keyed ImageResources and as plain Images under their raw path.
 * Creating the instance loads "/newui/pick.png" through getImage, and because getInstance is
 * synchronized this preload runs once, on the first call.
 */
package com.app.cache;

import com.app.render.ResourceKeys;
import com.app.resource.ImageResource;
import com.app.resource.ResourceLoader;

import javax.microedition.lcdui.Image;

public class PickCache extends ResourceCache {
    private static PickCache instance = null;

    private PickCache() {
        preload();
    }

    public static synchronized PickCache getInstance() {
        if (instance == null)
            instance = new PickCache();
        return instance;
    }

    private void preload() {
        getImage("/newui/pick.png");
    }

    public ImageResource getPick(String path, byte fileType) {
        String key = ResourceKeys.buildKey(fileType, path);
        Object result = get(key);
        if (result == null) {
            result = ImageResource.load(path, fileType);
            put(key, result);
        }
        return (ImageResource) result;
    }

    public Image getImage(String key) {
        // A null or blank key returns null, and a failed load is not stored, so it is tried again
        // later.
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
     * Wraps the Image loaded from the raw key in a new ImageResource marked as loaded, so it can
     * be used wherever a loaded ImageResource is expected.
     */
    public ImageResource getOrCreatePic(String key) {
        Object result = get(key);
        if (result == null) {
            Image img = ResourceLoader.getInstance().loadImage(key);
            result = new ImageResource();
            ((ImageResource) result).setImage(img);
            ((ImageResource) result).setLoaded(true);
            put(key, result);
        }
        return (ImageResource) result;
    }
}
