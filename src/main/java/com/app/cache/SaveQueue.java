/*
 * Holds resources waiting to be written to RecordStorage and makes outgoing game requests wait
 * until those writes finish. save and saveRequest send at once when nothing is pending. Otherwise
 * they record the request, set state to 2 or 1 and call flushAll, which registers this object as
 * the splash screen's listener. On code 99999, notify then sends the held request chosen by state.
 * The listener set through setListener is used for one request and then cleared.
 */
package com.app.cache;

import com.app.log.Logger;
import com.app.ui.Listener;
import com.app.f.map.SpawnPoint;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.SplashScreen;
import com.app.main.TaskThread;
import com.app.resource.CachedResource;
import com.app.storage.RecordStorage;

import java.util.Enumeration;
import java.util.Hashtable;

public class SaveQueue implements Listener {
    private static SaveQueue instance = null;
    byte opCode;
    short opArg;
    int opParam;
    byte state;
    Listener listener;
    private SpawnPoint pendingRequest;
    /**
     * Maps a key to a CachedResource; flushAll puts unwritten entries back under the resource's
     * own name, not under the key first used.
     */
    public Hashtable pending = new Hashtable();

    protected SaveQueue() {
    }

    public static SaveQueue getInstance() {
        if (instance == null) {
            instance = new SaveQueue();
        }
        return instance;
    }

    public Object get(String key) {
        if ((key == null) || (key.trim() == "")) {
            return null;
        }
        return pending.containsKey(key) ? pending.get(key) : null;
    }

    public void save(byte opCode, short opArg) {
        // -1 is passed as opParam when the caller gives none.
        save(opCode, opArg, -1);
    }

    public void save(byte opCode, short opArg, int opParam) {
        // state tells notify which held request to send: 2 for an action, 1 for a skill request.
        this.state = 2;
        if (pending.size() == 0) {
            MainScene.sendAction(opCode, opArg, opParam, listener);
            listener = null;
        } else {
            this.opCode = opCode;
            this.opArg = opArg;
            this.opParam = opParam;
            flushAll();
        }
    }

    // Sends the request that was held back while pending entries were written.
    @Override
    public void notify(int what, Object obj) {
        // Any other code is ignored, so the held request goes out only on 99999.
        if (what != 99999) {
            return;
        }
        if (state == 1) {
            MainScene.sendSkill(pendingRequest, listener);
        } else if (state == 2) {
            MainScene.sendAction(opCode, opArg, opParam, listener);
        }
        listener = null;
        pendingRequest = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void saveRequest(SpawnPoint pendingRequest) {
        this.state = 1;
        if (pending.size() == 0) {
            MainScene.sendSkill(pendingRequest, this.listener);
            this.listener = null;
        } else {
            this.pendingRequest = pendingRequest;
            flushAll();
        }
    }

    public void put(String key, Object obj) {
        pending.put(key, obj);
    }

    public void flushOne() {
        // Hashtable enumeration order is unspecified, so any one pending entry may be the one
        // written; an empty table does nothing.
        Enumeration keys = pending.keys();
        if (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            byte[] data = ((CachedResource) pending.get(key)).getData();
            RecordStorage.getInstance().addRecord(key, data);
            pending.remove(key);
            Logger.getInstance().info("存入rms..." + key);
        }
    }

    public void flushAll() {
        CachedResource[] fileCaches;
        int i;
        SplashScreen.getInstance().setListener(this);
        SplashScreen.getInstance().setMessage("正在保存文件以节省流量...");
        SplashScreen.getInstance().show();
        synchronized (this.pending) {
            // TaskThread stays paused until every write returns or one of them throws.
            TaskThread.getInstance().setPaused(true);
            // Hashtable methods lock the table itself, so put calls wait while it is copied and
            // cleared here; the writes then run outside the lock, and entries added meanwhile go
            // into the emptied table.
            fileCaches = new CachedResource[this.pending.size()];
            int index = 0;
            Enumeration keys = pending.keys();
            while (keys.hasMoreElements()) {
                fileCaches[index] = (CachedResource) pending.get((String) keys.nextElement());
                index++;
            }
            pending.clear();
            i = 0;
        }

        try {
            while (i < fileCaches.length) {
                RecordStorage.getInstance().addRecord(fileCaches[i].getName(), fileCaches[i].getData());
                i++;
            }
        } finally {
            // Entries not written go back to the table unless a newer one was added meanwhile.
            synchronized (this.pending) {
                // i is the index of the first resource not written; after a throw at index 2 of 5,
                // entries 2 to 4 go back.
                for (int j = i; j < fileCaches.length; j++) {
                    if (!pending.containsKey(fileCaches[j].getName())) {
                        pending.put(fileCaches[j].getName(), fileCaches[j]);
                    }
                }
            }
            // Being in the finally block, these run after a failed write as well, so the splash is
            // hidden and TaskThread resumes.
            SplashScreen.getInstance().hideLogo();
            TaskThread.getInstance().setPaused(false);
        }
    }
}
