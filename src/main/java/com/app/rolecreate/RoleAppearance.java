/*
 * Decodes a role's appearance from a packet: a type byte, then eight slots, each holding a flag
 * byte and, when flagged, an icon path and a select path.
 */
package com.app.rolecreate;

import com.app.net.Packet;

public class RoleAppearance {

    public byte[] flags;
    public String[] iconPaths;
    public String[] selectPaths;

    public byte type;

    public void read(Packet packet) {
        this.type = packet.readByte();
        this.flags = new byte[8];
        this.iconPaths = new String[8];
        this.selectPaths = new String[8];
        for (int i = 0; i < 8; i++) {
            this.flags[i] = packet.readByte();
            // Only a flag of 1 reads two strings, both prefixed with /newbin/; any other flag
            // reads nothing more and leaves both paths null.
            if (this.flags[i] == 1) {
                this.iconPaths[i] = "/newbin/" + packet.readString();
                this.selectPaths[i] = "/newbin/" + packet.readString();
            }
        }
    }
}
