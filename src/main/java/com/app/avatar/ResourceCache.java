/*
 * Holds one shared string-keyed `Hashtable` that stores sprite data and images together.
 * `getEntry` and `getImage` return null for a null name, and otherwise cast the stored value to
 * their own type. A value stored under a name must therefore be read with the matching getter.
 */
package com.app.avatar;

import com.app.resource.ImageResource;
import java.util.Hashtable;

public class ResourceCache
{
    private static ResourceCache instance;
    private Hashtable entries = new Hashtable();

    private ResourceCache()
    {
    }

    public static synchronized ResourceCache getInstance()
    {
        if (instance == null)
            instance = new ResourceCache();
        return instance;
    }

    SpriteData getEntry(String key)
    {
        SpriteData data = key == null || key.trim() == "" ? null : (SpriteData)this.entries.get(key);

        return data;
    }

    void putEntry(String key, Object value)
    {
        this.entries.put(key, value);
    }

    ImageResource getImage(String name)
    {
        ImageResource image = name == null || name.trim() == "" ? null : (ImageResource)this.entries.get(name);

        return image;
    }
}
