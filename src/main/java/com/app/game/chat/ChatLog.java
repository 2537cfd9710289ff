/*
 * A shared chat store holding per-channel scrolling message lists, a short history of text and a
 * queue of ItemDef records. addBubble turns a Label into a PlayerContextMenu row inside one of six
 * ScrollableItemContainers sized around OwnerScreen.innerBounds. It then scrolls that container to
 * its newest row. reset discards the instance, so the next getInstance builds fresh, empty
 * containers.
 */
package com.app.game.chat;

import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.render.ScreenMetrics;
import com.app.camp.ui.OwnerScreen;
import com.app.ui.Label;
import com.app.ui.ShortBox;
import com.app.d.battle.Component;
import com.app.d.battle.PlayerContextMenu;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

public class ChatLog {
    private static ChatLog instance;
    public ObjectList recent;
    public ObjectList pending;
    private ScrollableItemContainer[] queues;
    public ObjectList history;
    public byte channel;
    public ObjectList records;
    public byte[] colors;
    public String[] labels;
    public String[] tags;

    private ChatLog() {
        this.recent = new ObjectList();
        this.pending = new ObjectList();
        // One container per channel index 0 to 5; getQueue and addBubble index this array
        // directly, so any other id throws.
        this.queues = new ScrollableItemContainer[6];
        this.history = new ObjectList();
        this.records = new ObjectList();
        ShortBox bounds = OwnerScreen.innerBounds;
        for (int i = 0; i < this.queues.length; i++) {
            this.queues[i] = new ScrollableItemContainer();
            // Each container extends PADDING beyond the inner bounds on every side.
            this.queues[i].setBounds(bounds.getX() - ScrollableItemContainer.PADDING, bounds.getY() - ScrollableItemContainer.PADDING, (ScrollableItemContainer.PADDING * 2) + bounds.getWidth(), (ScrollableItemContainer.PADDING * 2) + bounds.getHeight());
            this.queues[i].setItems(new ArrayList());
        }
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ChatLog getInstance() {
        ChatLog chatLog;
        synchronized (ChatLog.class) {
            if (instance == null) {
                instance = new ChatLog();
            }
            chatLog = instance;
        }
        return chatLog;
    }

    public static void reset() {
        instance = null;
    }

    public ScrollableItemContainer getQueue(byte channel) {
        return this.queues[channel];
    }

    public void addBubble(byte channel, Label message) {
        ScrollableItemContainer queue = this.queues[channel];
        ArrayList<Component> q = queue.getItems();
        if (q == null) {
            q = new ArrayList();
        }
        // Caps a channel at 30 rows by dropping the oldest row before appending.
        if (q.size() >= 30) {
            q.remove(0);
        }
        ShortBox innerBounds = OwnerScreen.innerBounds;
        RichText richText = RichText.create(message.iconPath, innerBounds.getWidth());
        // The y passed is the inner bottom edge minus one font height per wrapped line.
        PlayerContextMenu menu = new PlayerContextMenu(richText, innerBounds.getX(), (innerBounds.getY() + innerBounds.getHeight()) - (richText.getLineCount() * ScreenMetrics.fontHeight), innerBounds.getWidth(), message);
        q.add(q.size(), menu);
        int totalHeight = 0;
        for (Component component : q) {
            totalHeight += ((PlayerContextMenu) component).getHeight2();
        }
        // The offset goes negative when the rows are taller than the area, scrolling so the last
        // row sits at the bottom; a 200-high area with 260 of rows gives -60.
        queue.offsetY = innerBounds.getHeight() - totalHeight;
        this.queues[channel].setItems(q);
        boolean inView = false;
        int firstIdx = 0;
        int y = 0;
        for (int i = 0; i < q.size(); i++) {
            PlayerContextMenu item = (PlayerContextMenu) q.get(i);
            // Rows are re-stacked downward from the inner top, in list order.
            item.setTop(innerBounds.getY() + y);
            y += item.getHeight2();
            if (!inView) {
                // firstIdx marks the first row whose bottom lies below the inner top edge.
                if (item.getTop() + item.getHeight2() > innerBounds.getY()) {
                    inView = true;
                    firstIdx = i;
                }
            }
        }
        int lastIdx = q.size() - 1;
        this.queues[channel].setDirection((byte) 0);
        this.queues[channel].firstIndex = firstIdx;
        this.queues[channel].lastIndex = lastIdx;
    }

    /**
     * Newest text goes to index 0; once 5 entries exist, the last and oldest one is removed first.
     */
    public void addHistory(String text) {
        if (this.history.size() >= 5) {
            this.history.removeAt(this.history.size() - 1);
        }
        this.history.insert(0, text);
    }

    public ObjectList getHistory() {
        return this.history;
    }

    /**
     * Takes the first record in FIFO order, or returns null when none are queued.
     */
    public ItemDef pollRecord() {
        if (this.records.size() > 0) {
            ItemDef r = (ItemDef) this.records.get(0);
            this.records.removeAt(0);
            return r;
        }
        return null;
    }

    /**
     * Returns the level of the next record without removing it, or 2 when the queue is empty.
     */
    public byte getRecordLevel() {
        if (this.records.size() > 0) {
            return ((ItemDef) this.records.get(0)).level;
        }
        return (byte) 2;
    }
}
