/*
 * Decodes server groups from a packet: a group count, then for each group a title and an item
 * count, followed by that many items. Each item carries an id, a label and a state byte.
 */
package com.app.serverform;

import com.app.net.Packet;

public class ServerFormGroup
{
    public static ServerFormGroup read(Packet packet)
    {
        ServerFormGroup group = new ServerFormGroup();
        // Counts are single signed bytes, so there are at most 127 groups, and at most 127 items
        // per group.
        byte count = packet.readByte();
        group.titles = new String[count];
        group.items = new ServerFormItem[count][];

        for (int i = 0; i < count; i++) {
            group.titles[i] = packet.readString();
            byte itemCount = packet.readByte();
            group.items[i] = new ServerFormItem[itemCount];
            for (int j = 0; j < itemCount; j++) {
                group.items[i][j] = new ServerFormItem();
                // Item fields are read in the order id, label, state; setLabel wraps the label as
                // RichText.
                group.items[i][j].serverId = packet.readInt();
                group.items[i][j].setLabel(packet.readString());
                group.items[i][j].state = packet.readByte();
            }
        }
        return group;
    }

    public ServerFormItem[][] getItems()
    {
        return this.items;
    }

    private String[] titles;
    private ServerFormItem[][] items;
}
