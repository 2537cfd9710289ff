/*
 * Parses a grouped list from a Packet into one flat ObjectList, where each group adds a header
 * MenuItem holding only its title and is followed by its items. Each item is read as kind, key,
 * value and visible byte. The counts are signed bytes, so a count above 127 reads as negative and
 * the loop adds nothing.
 */
package com.app.player.stats;

import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.net.Packet;

public class MenuGroups {
    public ObjectList items;

    public void loadEntries(Packet packet) {
        items = new ObjectList();
        byte groupCount = packet.readByte();
        for (int i = 0; i < groupCount; ++i) {
            MenuItem group = new MenuItem();
            group.label = RichText.create(packet.readString(), 620);
            group.kind = -100; // Mark as group header
            items.add(group);

            byte itemCount = packet.readByte();
            for (int j = 0; j < itemCount; ++j) {
                MenuItem item = new MenuItem();
                item.kind = packet.readByte();
                item.key = packet.readString();
                item.value = packet.readString();

                // A negative kind shows the key alone; any other kind joins key and value with a
                // full-width colon.
                String title = item.kind >= 0 ? item.key + "：" + item.value : item.key;
                item.label = RichText.create(title, 620);

                item.visible = packet.readByte();
                items.add(item);
            }
        }
    }
}
