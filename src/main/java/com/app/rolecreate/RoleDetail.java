/*
 * Builds a RoleDetail by reading its fields from a packet in a fixed order. The nested appearance
 * block is read last.
 */
package com.app.rolecreate;

import com.app.net.Packet;

public class RoleDetail extends RoleBase
{
    public byte classType;
    public String intro;
    public String notice;
    public int roleId;
    public String title;

    public static RoleDetail read(Packet packet)
    {
        RoleDetail info = new RoleDetail();
        info.roleId = packet.readInt();
        info.faction = packet.readByte();
        info.rank = packet.readByte();
        // An empty title is replaced with a default no-title label.
        info.title = packet.readString(); if (info.title.equals(""))
            info.title = "无称号";
        info.vip = packet.readByte();
        info.gender = packet.readByte();
        info.classType = packet.readByte();
        info.intro = packet.readString();
        info.notice = packet.readString();
        // Appearance is read last, so it consumes the bytes that follow the notice string.
        info.appearance = new RoleAppearance();
        info.appearance.read(packet);

        return info;
    }
}
