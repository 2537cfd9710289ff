/*
 * Wraps an Image taken from a CachedResource. It is filled at once when load finds the resource
 * already ready, or later when the resource calls onItemReceived on this instance.
 */
package com.app.resource;

import com.app.net.ItemCallback;

import javax.microedition.lcdui.Image;

public class ImageResource
  extends ResourceEntry
  implements ItemCallback
{
  private byte flags;
  private boolean loaded;
  private Image image;
  
  public static ImageResource load(String path, byte type)
  {
    ImageResource result = new ImageResource();
    // Passes itself as the callback, so a download that finishes later can still fill it in.
    CachedResource cached = (CachedResource)ResourceLoader.getInstance().loadUncached(path, type, result);
    if ((cached != null) && (cached.isReady()))
    {
      result.flags = cached.getFlags();
      result.image = cached.toImage();
      result.loaded = true;
    }
    return result;
  }
  
  @Override
  public void onItemReceived(CachedResource resource)
  {
    // Null or not-ready resources are ignored; a ready one marks this loaded even if toImage
    // returned null.
    if ((resource != null) && (resource.isReady()))
    {
      this.flags = resource.getFlags();
      this.image = resource.toImage();
      this.loaded = true;
    }
  }
  
  public void setImage(Image newImage)
  {
    this.image = newImage;
  }
  
  public void setLoaded(boolean isLoaded)
  {
    this.loaded = isLoaded;
  }
  
  @Override
  public boolean isReady()
  {
    return this.loaded;
  }
  
  public Image getImage()
  {
    return this.image;
  }
}
