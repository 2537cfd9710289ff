/*
 * Looks up resources by type and path, first in an in-flight session request, then in SaveQueue,
 * then optionally in the record store, and finally by asking SessionManager for a new request. It
 * also reads length-prefixed assets bundled under /assets and rebuilds images from .pngx assets by
 * wrapping them in fixed header and trailer bytes. It parses a startup config that sets socket,
 * download and version globals. All access goes through one shared instance.
 */
package com.app.resource;

import com.app.cache.SaveQueue;
import com.app.log.Logger;
import com.app.render.ResourceKeys;
import com.app.login.LoginManager;
import com.app.net.ItemCallback;
import com.app.net.SocketManager;
import com.app.session.SessionManager;
import com.app.storage.RecordStorage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceLoader
{
  private static ResourceLoader instance;
  private static final byte[] pngHeader = { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82 };
  private static final byte[] pngTrailer = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
  
  private ResourceLoader() {}
  
  private ResourceEntry loadResource(String path, byte type, byte flags, ItemCallback callback)
  {
    ResourceEntry entry = null;
    // A null or blank path yields null without any lookup.
    if ((path != null) && (path.trim().length() != 0))
    {
      String key = ResourceKeys.buildKey(type, path);
      // The first source that returns an entry wins, so an in-flight request or a queued entry
      // shadows any record-store copy.
      entry = SessionManager.getInstance().findRequest(key, callback);
      if (entry == null)
      {
        entry = (ResourceEntry)SaveQueue.getInstance().get(key);
        if (entry == null) {
          // flag 0x2 allows reading the resource from the record store
          if ((flags & 0x2) != 0)
          {
            byte[] stored = RecordStorage.getInstance().readRecord(key);
            if (stored != null) {
              // A record-store hit returns a new, already ready CachedResource named by the key,
              // and the callback is not called in this case.
              return CachedResource.create(stored, key, flags);
            }
          }
          entry = SessionManager.getInstance().createRequest(path, type, flags, callback);
        }
      }
    }
    return entry;
  }
  
  public static synchronized ResourceLoader getInstance()
  {
    if (instance == null) {
      instance = new ResourceLoader();
    }
    return instance;
  }
  
  public static InputStream openAsset(String assetPath)
  {
    return ResourceLoader.class.getResourceAsStream("/assets" + assetPath);
  }
  
  private static byte[] readAsset(String assetPath)
  {
    byte[] data = null;
    DataInputStream reader = null;
    try
    {
      // Each asset starts with an int length followed by exactly that many bytes; any exception is
      // logged and null is returned.
      reader = new DataInputStream(openAsset(assetPath));
      if (reader != null)
      {
        int length = reader.readInt();
        data = new byte[length];
        reader.readFully(data);
      }
    }
    catch (Exception e)
    {
      Logger.getInstance().error("readFile:" + assetPath + " " + e + "SourceManager.readFile");
    }
    finally
    {
      if (reader != null) {
        try
        {
          reader.close();
        }
        catch (Exception e) {}
      }
    }
    return data;
  }
  
  public ResourceEntry loadCached(String path, byte type, ItemCallback callback)
  {
    // Flag 8 alone means no record-store read here; the value is passed on to createRequest.
    return loadResource(path, type, (byte)8, callback);
  }
  
  public ImageResource loadLocalImage(String path)
  {
    ImageResource result = new ImageResource();
    result.setImage(loadImage(path));
    result.setLoaded(true);
    Logger.getInstance().info("读取本地图片：" + path);
    return result;
  }
  
  public ResourceEntry loadUncached(String path, byte type, ItemCallback callback)
  {
    // Flag 2 alone lets loadResource return a record-store copy before it makes a new request.
    return loadResource(path, type, (byte)2, callback);
  }
  
  public Image loadImage(String path)
  {
    Image image = null;
    if (path.endsWith("png"))
    {
      // A name ending in png loses its last four characters and is retried, so "/ui/bg.png" reads
      // "/assets/ui/bg.pngx".
      image = loadImage(path.substring(0, path.length() - 4));
    }
    else
    {
      // .pngx files hold PNG data without the fixed header and trailer bytes
      byte[] body = readAsset(path + ".pngx");
      if (body != null)
      {
        // The buffer holds the 16 header bytes, then the body, then the 12 trailer bytes, so a
        // 100-byte body gives 128 bytes.
        byte[] pngData = new byte[body.length + pngHeader.length + pngTrailer.length];
        System.arraycopy(pngHeader, 0, pngData, 0, pngHeader.length);
        System.arraycopy(body, 0, pngData, pngHeader.length, body.length);
        System.arraycopy(pngTrailer, 0, pngData, pngData.length - pngTrailer.length, pngTrailer.length);
        image = Image.createImage(pngData, 0, pngData.length);
      }
    }
    return image;
  }
  
  public void loadConfig()
  {
    byte[] buffer = new byte[200];
    DataInputStream reader = null;
    String text = null;
    try
    {
      InputStream input = openAsset("/newbin/pi.pngx");
      reader = new DataInputStream(input);
      // Reads at most 200 bytes in one call; unused slots stay zero, and the trim calls below
      // strip them because they sort below a space.
      reader.read(buffer);
      text = new String(buffer);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (reader != null) {
        try
        {
          reader.close();
        }
        catch (Exception e) {}
      }
    }
    // The text must contain three CRLF pairs; for "a\r\nb\r\nc\r\nd" the indexes are 1, 4 and 7,
    // giving the lines a, b, c and d.
    int first = text.indexOf("\r\n");
    int second = text.indexOf("\r\n", first + 2);
    int third = text.indexOf("\r\n", second + 2);
    
    String[] lines = new String[4];
    lines[0] = text.substring(0, first).trim();
    lines[1] = text.substring(first + 2, second).trim();
    lines[2] = text.substring(second + 2, third).trim();
    lines[3] = text.substring(third + 2).trim();
    
    // Appends the first two lines, joined by a colon, to the socket prefix; the third line becomes
    // the download URL suffix, and the fourth must parse as a short.
    SocketManager.socketPrefix = SocketManager.socketPrefix + lines[0] + ":" + lines[1];
    UpdateController.getInstance().downloadUrlSuffix = lines[2];
    LoginManager.versionCode = Short.parseShort(lines[3]);
  }
}
