/*
 * Caches sprite data and images in one table by appending "bin_key" or "key_pic" to the caller's
 * key, so one base key can hold both kinds. getBin and getPic load on a miss and store only
 * non-null results, so a failed load is tried again on the next call. reset empties the table and
 * then refills it from the hero's avatar layers, so those layer entries are still present after a
 * reset.
 */
package com.app.cache;

import com.app.avatar.Avatar;
import com.app.avatar.SpriteData;
import com.app.avatar.SpriteHandle;
import com.app.avatar.SpriteRenderer;
import com.app.player.stats.Hero;
import com.app.resource.ImageResource;
import com.app.resource.ResourceLoader;

public class BinPicCache extends ResourceCache {
    private static BinPicCache instance = null;

    private BinPicCache() {
    }

    // Caches the data and images of every layer of the given avatar.
    private void loadEntries(Avatar avatar) {
        SpriteHandle layer;
        SpriteHandle layers = avatar.getLayers();
        if (layers != null) {
            layer = (SpriteHandle) layers.getFirst();
            // Walks the layer list from its first handle through getRight until that returns null.
            while (layer != null) {
                SpriteRenderer renderer = layer.getRenderer();
                // The suffixes match getBin and getPic, so a later lookup finds these entries; for
                // example, key A "sword" is stored as "swordbin_key", which getBin("sword") reads.
                String binKey = new StringBuilder(String.valueOf(layer.getKeyA())).append("bin_key").toString();
                String picKey = new StringBuilder(String.valueOf(layer.getKeyB())).append("key_pic").toString();
                put(binKey, renderer.getData());
                put(picKey, renderer.getImages());
                layer = (SpriteHandle) layer.getRight();
            }
        }
    }

    public static BinPicCache getInstance() {
        if (instance == null)
            instance = new BinPicCache();
        return instance;
    }

    public void init() {
        onInit();
    }

    public void onInit() {
    }

    public SpriteData getBin(String key) {
        // String.valueOf turns a null key into "null", so getBin(null) looks up "nullbin_key"
        // instead of failing.
        String real_key = new StringBuilder(String.valueOf(key)).append("bin_key").toString();
        Object result = get(real_key);
        if (result == null) {
            result = SpriteData.load(key);
            if (result != null) {
                put(real_key, result);
            }
        }
        return (SpriteData) result;
    }

    public ImageResource getPic(String key) {
        String real_key = new StringBuilder(String.valueOf(key)).append("key_pic").toString();
        ImageResource imgRes = (ImageResource) get(real_key);
        if (imgRes == null) {
            imgRes = ResourceLoader.getInstance().loadLocalImage(key);
            if (imgRes != null) {
                put(real_key, imgRes);
            }
        }
        return imgRes;
    }

    public void reset() {
        clear();
        loadEntries(Hero.getInstance().heroStats);
    }
}
