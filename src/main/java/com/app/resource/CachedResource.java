/*
 * Holds the raw bytes of one named resource, together with its flag byte and the callbacks waiting
 * for it. An instance is either built ready through create, or stays not ready until onDownloaded
 * reads its bytes from a Packet. After that read, the resource is offered to SaveQueue unless flag
 * 0x8 is set, and each listener registered so far is called once. toImage decodes the stored bytes
 * into an Image for callers such as ImageResource.
 */
package com.app.resource;

import com.app.cache.SaveQueue;
import com.app.log.Logger;
import com.app.net.ItemCallback;
import com.app.net.Packet;

import javax.microedition.lcdui.Image;

public class CachedResource extends ResourceEntry {
    private byte flags;
    private byte[] data = null;
    private boolean loaded = false;
    private String name;
    private ItemCallback[] listeners;

    public static CachedResource create(byte[] bytes, String resourceName, byte resourceFlags) {
        CachedResource resource = new CachedResource();
        resource.name = resourceName;
        resource.flags = resourceFlags;
        resource.data = bytes;
        resource.loaded = true;
        return resource;
    }

    /**
     * Expects the packet to carry an int length followed by that many bytes; these bytes replace
     * any earlier data.
     */
    private void readData(Packet packet) {
        int length = packet.readInt();
        this.data = packet.readBytes(length);
    }

    /**
     * Matches by reference, so two distinct callback objects both count as new even if they are
     * equal.
     */
    private boolean hasListener(ItemCallback callback) {
        boolean found = false;
        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.length; i++) {
                if (callback == this.listeners[i]) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    public void setFlags(byte newFlags) {
        this.flags = newFlags;
    }

    public void onDownloaded(Packet packet) {
        readData(packet);
        this.loaded = true;
        // flag 0x8 keeps the resource out of the save queue
        if ((this.flags & 0x8) == 0) {
            SaveQueue.getInstance().put(this.name, this);
        }
        Logger.getInstance().info("成功下载..." + this.name);
        if ((this.flags & 0x4) != 0) {
            Logger.getInstance().info("存入T卡...");
        }
        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.length; i++) {
                this.listeners[i].onItemReceived(this);
            }
        }
        // Listeners are dropped after being called, so a callback added afterwards is only called
        // on a later onDownloaded.
        this.listeners = null;
    }

    public void addListener(ItemCallback callback) {
        if (!hasListener(callback)) {
            if (this.listeners == null) {
                this.listeners = new ItemCallback[0];
            }
            ItemCallback[] oldListeners = this.listeners;
            // Grows the array by exactly one per new listener: with two listeners the copy has
            // length three, and the new one goes to index 2.
            this.listeners = new ItemCallback[this.listeners.length + 1];
            int i = 0;
            for (i = 0; i < oldListeners.length; i++) {
                this.listeners[i] = oldListeners[i];
            }
            this.listeners[(this.listeners.length - 1)] = callback;
        }
    }

    public void setName(String newName) {
        this.name = newName;
    }

    @Override
    public boolean isReady() {
        return this.loaded;
    }

    public byte getFlags() {
        return this.flags;
    }

    public String getName() {
        return this.name;
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * Returns null both when no bytes have arrived yet and when decoding fails; each case is
     * logged with the resource name.
     */
    public Image toImage() {
        if (isReady()) {
            try {
                return Image.createImage(this.data, 0, this.data.length);
            } catch (Exception e) {
                Logger.getInstance().error(getClass().getName() + e + "不能转换为图片:" + this.name + getClass().getName());
            }
        } else {
            Logger.getInstance().error(getClass().getName() + "不能转换为图片:" + this.name + getClass().getName());
        }
        return null;
    }
}
