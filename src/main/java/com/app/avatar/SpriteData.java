/*
 * Holds the three tables that describe a sprite sheet's animation and fills them from binary
 * assets. load reads them at once from three files sharing a path prefix; loadAsync requests the
 * same files through ResourceLoader, takes whichever are ready immediately and receives the rest
 * through onItemReceived. Each file holds little-endian shorts whose third value is an entry
 * count, with entries from index 3. Once modules, actions and frames all exist, per-frame bounds
 * are computed and isLoaded turns true; computeBox and the getFrame methods turn frames into
 * boxes.
 */
package com.app.avatar;

import com.app.log.Logger;
import com.app.net.ItemCallback;
import com.app.resource.CachedResource;
import com.app.resource.ResourceLoader;
import com.app.ui.Box;
import com.app.ui.Listener;
import java.io.DataInputStream;

public class SpriteData implements ItemCallback {
    /**
     * One row of four per module: source x, source y, width and height in the image sheet.
     */
    public short[][] modules;
    /**
     * Per action, the indices into frames that it plays in order.
     */
    public short[][] actions;
    /**
     * Indexed by frame: the width and height spanned by each frame's parts, from computeBounds.
     */
    public short[][] actionBounds;
    /**
     * Per frame, its parts as four shorts: module index, whose sign is ignored, x offset, y offset
     * and flip code.
     */
    short[][][] frames;

    private Listener loader;
    private boolean loaded = false;

    /**
     * Only the module file decides a null result; the action and frame files are read afterwards.
     */
    public static SpriteData load(String path) {
        SpriteData data = new SpriteData();
        String modPath = path + "_mod.bin";

        data.modules = loadModules(modPath);
        if (data.modules == null) {
            data = null;
        } else {
            data.actions = loadActions(path + "_act.bin");
            data.frames = loadFrames(path + "_frame.bin");
            computeBounds(data);
            data.loaded = true;
        }
        return data;
    }

    /**
     * For each frame, width is the largest right edge (x offset plus module width) minus the
     * smallest x offset, and height likewise: parts at x 0 width 10 and x -4 width 6 give 10 -
     * (-4) = 14. Null frames keep 0, 0.
     */
    private static void computeBounds(SpriteData data) {
        int i = data.frames.length;
        data.actionBounds = new short[i][2];
        for (int w = 0; w < i; w++) {
            if (data.frames[w] == null) {
                continue;
            }
            int partCount = data.frames[w].length;
            short[] xs = new short[partCount];
            short[] ys = new short[partCount];
            short[] frameX = new short[partCount];
            short[] frameY = new short[partCount];
            int count = (short) xs.length;
            for (short u = 0; u < count; u++) {
                short[] part = data.frames[w][u];
                xs[u] = (short) (part[1] + data.modules[Math.abs(part[0])][2]);
                ys[u] = (short) (part[2] + data.modules[Math.abs(part[0])][3]);
                frameX[u] = part[1];
                frameY[u] = part[2];
            }
            sortShorts(xs);
            sortShorts(ys);
            sortShorts(frameX);
            sortShorts(frameY);
            if (xs.length > 0) {
                data.actionBounds[w][0] = (short) (xs[xs.length - 1] - frameX[0]);
                data.actionBounds[w][1] = (short) (ys[ys.length - 1] - frameY[0]);
            } else {
                data.actionBounds[w][0] = 0;
                data.actionBounds[w][1] = 0;
            }
        }
    }

    /**
     * Ascending bubble sort in place; computeBounds reads only the first and last elements
     * afterwards, so it serves to find the minimum and maximum.
     */
    private static void sortShorts(short[] arr) {
        int u;
        for (u = 0; u < arr.length; u++) {
            for (short w = (short) (arr.length - 2); w >= u; w--) {
                if (arr[w + 1] < arr[w]) {
                    short temp = arr[w + 1];
                    arr[w + 1] = arr[w];
                    arr[w] = temp;
                }
            }
        }
    }

    /**
     * The first two shorts are skipped; src[2] is the frame count, and each frame is a part count
     * followed by four shorts per part, so 1, 2 and then eight values give one frame of two parts.
     * On a read past the end the error is logged and the frames parsed so far are returned with
     * the rest null.
     */
    private static short[][][] parseFrames(byte[] bytes) {
        short[] src = bytesToShorts(bytes);
        short total = src[2];
        short idx = 3;
        short[][][] frames = new short[total][][];

        try {
            for (int i = 0; i < total; i++) {
                short qty = src[idx++];
                frames[i] = new short[qty][4];
                for (int j = 0; j < qty; j++) {
                    for (int k = 0; k < 4; k++) {
                        frames[i][j][k] = src[idx++];
                    }
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error("loadFrames:" + e.toString());
        }

        return frames;
    }

    /**
     * Runs after each piece arrives and returns until all three tables exist, so bounds and loaded
     * are set only when the last one lands; any later call recomputes them and notifies the
     * listener again.
     */
    private void finishLoad() {
        if (this.modules == null || this.actions == null || this.frames == null) {
            return;
        }
        computeBounds(this);
        loaded = true;
        if (this.loader != null) {
            this.loader.notify(0, null);
        }
    }

    /**
     * src[2] is the action count and each action is its length followed by that many frame
     * indices; on overrun the remaining actions stay null.
     */
    private static short[][] parseActions(byte[] bytes) {
        short[] src = bytesToShorts(bytes);
        short total = src[2];
        short idx = 3;
        short[][] actions = new short[total][];

        try {
            for (int i = 0; i < total; i++) {
                short count = src[idx++];
                actions[i] = new short[count];
                for (int j = 0; j < count; j++) {
                    actions[i][j] = src[idx++];
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error("loadAct:" + e.toString());
        }

        return actions;
    }

    /**
     * Same layout as parseFrames, read from an asset; null when the file could not be read at all,
     * and the log names the file.
     */
    private static short[][][] loadFrames(String filename) {
        short[] src = readShortBin(filename);
        if (src == null) {
            return null;
        }
        short total = src[2];
        short idx = 3;
        short[][][] frames = new short[total][][];

        try {
            for (int i = 0; i < total; i++) {
                short qty = src[idx++];
                frames[i] = new short[qty][4];
                for (int j = 0; j < qty; j++) {
                    for (int k = 0; k < 4; k++) {
                        frames[i][j][k] = src[idx++];
                    }
                }
            }
        } catch (Exception e) {
            String msg = "loadFrames:" + filename + "----" + e.toString();
            Logger.getInstance().error(msg);
        }

        return frames;
    }

    private static short[][] loadActions(String filename) {
        short[] src = readShortBin(filename);
        if (src == null) {
            return null;
        }
        short total = src[2];
        short idx = 3;
        short[][] actions = new short[total][];

        try {
            for (int i = 0; i < total; i++) {
                short count = src[idx++];
                actions[i] = new short[count];
                for (int j = 0; j < count; j++) {
                    actions[i][j] = src[idx++];
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error("loadActs:" + e);
        }

        return actions;
    }

    /**
     * Parses the module table delivered asynchronously: the count at src[2], then four shorts per
     * module.
     */
    private static short[][] parseModules(byte[] bytes) {
        short[] src = bytesToShorts(bytes);
        short count = src[2];
        short idx = 3;
        short[][] modules = new short[count][4];

        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 4; j++) {
                modules[i][j] = src[idx++];
            }
        }

        return modules;
    }

    // Converts little-endian byte pairs into shorts
    private static short[] bytesToShorts(byte[] bytes) {
        // Bytes 0x34, 0x12 give 0x1234; the output has half as many entries as the input has
        // bytes.
        short[] shorts = new short[bytes.length >> 1];
        for (int i = 0; i < bytes.length; i += 2) {
            int hi = (bytes[i + 1] & 0xFF) << 8;
            int lo = bytes[i] & 0xFF;
            shorts[i >> 1] = (short) (hi | lo);
        }
        return shorts;
    }

    /**
     * If the data ends early, the error is logged and the table is returned with its unread rows
     * left at 0.
     */
    private static short[][] loadModules(String filename) {
        short[] src = readShortBin(filename);
        if (src == null) {
            return null;
        }
        short count = 0;
        try {
            count = src[2];
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        short idx = 3;
        short[][] modules = new short[count][4];

        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 4; j++) {
                try {
                    modules[i][j] = src[idx++];
                } catch (Exception e2) {
                    Logger.getInstance().error("loadModules:" + e2);
                    return modules;
                }
            }
        }

        return modules;
    }

    // Reads a length-prefixed block of little-endian shorts from an asset
    private static short[] readShortBin(String filename) {
        short[] result = null;
        DataInputStream din = null;
        try {
            din = new DataInputStream(ResourceLoader.openAsset(filename));
            // readInt reads a big-endian byte count, while the body that follows is decoded as
            // little-endian pairs, as in bytesToShorts.
            int size = din.readInt();
            result = new short[size / 2];
            byte[] bytes = new byte[size];
            din.readFully(bytes);
            din.close();
            for (int i = 0; i < size; i += 2) {
                int hi = (bytes[i + 1] & 0xFF) << 8;
                int lo = bytes[i] & 0xFF;
                result[i >> 1] = (short) (hi | lo);
            }
        } catch (Exception e) {
            Logger.getInstance().error("loadShortBin:" + e);
            try {
                if (din != null) {
                    din.close();
                }
            } catch (Exception e2) {
            }
            return result;
        } finally {
            try {
                if (din != null) {
                    din.close();
                }
            } catch (Exception e3) {
            }
        }
        return result;
    }

    /**
     * Union of the boxes of every frame in the action; null for an index out of range or an action
     * with no frames.
     */
    public Box getFrameSprite(int actionIndex) {
        if (actionIndex < 0 || actionIndex >= this.actions.length) {
            return null;
        }
        Box union = null;
        for (int i = 0; i < this.actions[actionIndex].length; i++) {
            if (union == null) {
                union = getFrame(actionIndex, i);
            } else {
                union = Box.union(union, getFrame(actionIndex, i));
            }
        }
        return union;
    }

    public Box getFrame(int actionIndex, int frameIndex) {
        if (actionIndex < 0 || actionIndex >= this.actions.length) {
            return null;
        }
        if (frameIndex < 0 || frameIndex >= this.actions[actionIndex].length) {
            return null;
        }
        // frameIndex is a position within the action, mapped through the actions table to an index
        // into frames.
        return computeBox(this.actions[actionIndex][frameIndex]);
    }

    @Override
    public void onItemReceived(CachedResource res) {
        // Picks the table by the name's last seven characters; ame.bin matches the _frame.bin
        // file.
        String suffix = res.getName().substring(res.getName().length() - 7);
        try {
            if (suffix.equals("mod.bin")) {
                this.modules = parseModules(res.getData());
            } else if (suffix.equals("act.bin")) {
                this.actions = parseActions(res.getData());
            } else if (suffix.equals("ame.bin")) {
                this.frames = parseFrames(res.getData());
            }
        } catch (Exception e) {
            Logger.getInstance().error("suffix=" + suffix + ",sd.getKey=" + res.getName());
            e.printStackTrace();
        }
        finishLoad();
    }

    /**
     * Requests all three files with animation passed through unchanged; each ready one is parsed
     * here, and finishLoad completes only if all three were.
     */
    public void loadAsync(String modelName, byte animation) {
        try {
            CachedResource res = (CachedResource)
                ResourceLoader.getInstance().loadUncached(modelName + "_mod.bin", animation, this);
            if (res.isReady()) {
                this.modules = parseModules(res.getData());
            }
            res = (CachedResource)
                ResourceLoader.getInstance().loadUncached(modelName + "_act.bin", animation, this);
            if (res.isReady()) {
                this.actions = parseActions(res.getData());
            }
            res = (CachedResource)
                ResourceLoader.getInstance().loadUncached(modelName + "_frame.bin", animation, this);
            if (res.isReady()) {
                this.frames = parseFrames(res.getData());
            }
        } catch (Exception e) {
            Logger.getInstance().error("fileName=" + modelName + ",pathId=" + animation);
            e.printStackTrace();
        }
        finishLoad();
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Minimum and maximum start at 0, so the box always contains the origin: a single part at x 5
     * with width 10 gives x 0 and width 15.
     */
    public Box computeBox(int frameIndex) {
        short[][] part = this.frames[frameIndex];
        int m = part.length;
        int maxX = 0;
        short minX = 0;
        short minY = 0;
        int maxY = 0;
        for (int k = 0; k < m; k++) {
            int moduleIndex = Math.abs(part[k][0]);
            short x = part[k][1];
            short y = part[k][2];
            short w = this.modules[moduleIndex][2];
            short h = this.modules[moduleIndex][3];
            if (x < minX) {
                minX = x;
            }
            if (x + w > maxX) {
                maxX = x + w;
            }
            if (y < minY) {
                minY = y;
            }
            if (y + h > maxY) {
                maxY = y + h;
            }
        }
        return new Box(minX, minY, maxX - minX, maxY - minY);
    }
}
