/*
 * Runs the resource update check. startUpdate sends the stored version, and a status Packet given
 * to notify chooses one of these steps: connect, download a resource list, prompt for a client
 * download, or show a notice. Downloaded resources report back through onItemReceived, and once
 * all have arrived they are written to the record store and the singleton is reset. Dialog keys
 * and arrow events either return to the login screen or open the download URL and exit.
 */
package com.app.resource;

import com.app.camp.ui.LoginScreen;
import com.app.camp.ui.ServerListScreen;
import com.app.camp.ui.SplashScreen;
import com.app.ui.dialog.TextDialog;
import com.app.font.ObjectList;
import com.app.render.ScreenMetrics;
import com.app.main.Main;
import com.app.net.ItemCallback;
import com.app.net.Packet;
import com.app.net.PacketWriter;
import com.app.net.ServerMessageHandler;
import com.app.net.SocketManager;
import com.app.session.SessionManager;
import com.app.storage.RecordStorage;
import com.app.screen.ScreenManager;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;

public class UpdateController
  implements Listener, ArrowListener, KeyListener, ItemCallback
{
  TextDialog dialog;
  ObjectList pendingResources;
  int loadedCount;
  private static UpdateController instance;
  public String downloadUrlSuffix;
  
  public static void reset()
  {
    instance = null;
  }
  
  private void handlePacket(Packet packet)
  {
    // The count restarts for every status packet, before any new resources are requested.
    this.loadedCount = 0;
    switch (packet.getStatus())
    {
    case 0: 
      ServerListScreen.getInstance().connect();
      break;
    case 1: 
      // Skips two bytes, then stores the server's short version in the record store before reading
      // the resource list.
      packet.readByte();
      packet.readByte();
      short serverVersion = packet.readShort();
      RecordStorage.getInstance().setVersion(serverVersion);
      // A zero byte means a resource list follows: a count byte, then for each group a type byte
      // and a short passed to readStrings; each name is requested with this instance as the
      // callback.
      if (packet.readByte() == 0)
      {
        byte count = packet.readByte();
        this.pendingResources = new ObjectList();
        for (int i = 0; i < count; i++)
        {
          byte resType = packet.readByte();
          short nameLen = packet.readShort();
          String[] names = packet.readStrings(nameLen);
          for (int j = 0; j < names.length; j++)
          {
            ResourceEntry res = ResourceLoader.getInstance().loadCached(names[j], resType, this);
            this.pendingResources.add(res);
          }
        }
        SplashScreen.getInstance().setListener(this);
        SplashScreen.getInstance().setMessage("正在更新资源，请稍候...");
        SplashScreen.getInstance().show();
      }
      break;
    case 2: 
      promptUpdate();
      break;
    case 3: 
      new TextDialog("服务器暂时无法进入，请稍后再试。", -1, null, -1).show();
      break;
    case 4: 
      this.dialog = new TextDialog("您的客户端版本已经是最新，请等待服务器更新后再进入游戏，请留意系统公告。", -1, null, 4);
      this.dialog.setListener(this);
      this.dialog.show();
    }
  }
  
  public static UpdateController getInstance()
  {
    if (instance == null) {
      instance = new UpdateController();
    }
    return instance;
  }
  
  private void promptUpdate()
  {
    PacketWriter.getInstance().setActive(false);
    SocketManager.getInstance().disconnect();
    this.dialog = new TextDialog("游戏内容已更新，需要重新下载方可进入游戏，是否自动下载更新？", 0, this, 2, false);
    this.dialog.setListener(this);
    this.dialog.show();
  }
  
  private void saveResources()
  {
    SplashScreen.getInstance().setMessage("正在保存文件以节约流量...");
    if (this.pendingResources != null) {
      for (int i = 0; i < this.pendingResources.size(); i++)
      {
        CachedResource res = (CachedResource)this.pendingResources.get(i);
        // Stores each pending entry's bytes in the record store under the entry's name.
        RecordStorage.getInstance().updateRecord(res.getName(), res.getData());
      }
    }
    SplashScreen.getInstance().hideLogo();
    // Dropping the singleton means the next getInstance starts with no pending list and a zero
    // count.
    reset();
  }
  
  public void startUpdate(int first, int second)
  {
    SessionManager.getInstance().registerRequest(this);
    // Sends the version currently held by the record store.
    SessionManager.getInstance().sendMessage(0, 0, (byte)1, (byte)5, RecordStorage.getInstance().version);
  }
  
  @Override
  public void notify(int type, Object data)
  {
    BaseScreen.resumeAudio();
    // Type 1 carries the status Packet; type 99999 goes straight to the server list connection.
    if (type == 1) {
      handlePacket((Packet)data);
    } else if (type == 99999) {
      ServerListScreen.getInstance().connect();
    }
  }
  
  @Override
  public void onItemReceived(CachedResource resource)
  {
    this.loadedCount += 1;
    // Saving runs when the count reaches the list size, so with three pending entries the third
    // callback triggers it.
    if (this.loadedCount >= this.pendingResources.size()) {
      saveResources();
    }
  }
  
  @Override
  public boolean onKey(int key)
  {
    // Either key abandons the update and returns to the login screen.
    if ((key == 4) || (key == 2))
    {
      exitUpdate();
      this.dialog.hide();
    }
    return false;
  }
  
  @Override
  public boolean onArrowEvent(Arrow arrow, int event)
  {
    if (event == 4)
    {
      exitUpdate();
      this.dialog.hide();
    }
    else if (event == 2)
    {
      this.dialog.hide();
      // The URL is ServerMessageHandler.serverTime, then "&jar=", then the suffix that loadConfig
      // took from its third line.
      String url = ServerMessageHandler.serverTime + "&jar=" + this.downloadUrlSuffix;
      try
      {
        Main.getInstance().platformRequest(url);
        // The app exits right after the URL is handed to the platform; a failure falls back to the
        // login screen instead.
        Main.getInstance().exit();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        exitUpdate();
      }
    }
    return false;
  }
  
  public void exitUpdate()
  {
    ScreenManager.getInstance().clear();
    LoginScreen.getInstance().show();
    // Sets the socket URL back to the prefix that loadConfig extended, before the login screen
    // runs its command.
    SocketManager.url = SocketManager.socketPrefix;
    LoginScreen.getInstance().onCommand((ActionState)null);
  }
  
  public String getVersionTag()
  {
    // Screen sizes are cast to ints, so a 240 by 320 screen gives "A_240_320".
    return "A_" + (int)ScreenMetrics.screenWidth + "_" + (int)ScreenMetrics.screenHeight;
  }
}
