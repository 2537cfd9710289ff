/*
 * Decodes one team member from a packet and loads three portrait images. The image paths are built
 * from the member's sex, icon index and position. The hp, mp, exp and fatigue values are not read
 * from the packet and start at 100.
 */
package com.app.team;

import com.app.net.Packet;
import com.app.resource.ResourceLoader;

import javax.microedition.lcdui.Image;

public class TeamMember
{
    public byte job;
    public byte level;
    public int hpPercent;
    public int expPercent;
    public String name;
    public byte leaderFlag;
    public byte position;
    public byte iconIndex;
    public int id;
    public Image avatarImage;
    public String title;
    public byte sex;
    public byte status;
    public int mpPercent;
    public int fatigue;
    public Image loginImage;
    public Image faceImage;

    public static TeamMember read(Packet data)
    {
        TeamMember member = new TeamMember();
        member.id = data.readInt();
        member.name = data.readString();
        member.level = data.readByte();
        member.job = data.readByte();
        member.position = data.readByte();
        member.iconIndex = data.readByte();
        member.sex = data.readByte();
        member.status = data.readByte();
        // An empty title becomes an offline label.
        member.title = data.readString(); if (member.title.length() == 0)
            member.title = "离线";
        member.leaderFlag = data.readByte();
        member.hpPercent = 100;
        member.mpPercent = 100;
        member.expPercent = 100;
        member.fatigue = 100;

        // For example, sex 0, icon index 3 and position 2 give /image/login/m3.png,
        // /image/touxiang/m_3.png and /image/touxiang/tf2.png.
        StringBuffer loginBuffer = new StringBuffer("/image/login/");
        StringBuffer avatarBuffer = new StringBuffer("/image/touxiang/");
        StringBuffer faceBuffer = new StringBuffer("/image/touxiang/tf");

        // Sex 0 selects the m prefix; any other value selects f.
        if (member.sex == 0) {
            loginBuffer.append("m");
            avatarBuffer.append("m_");
        } else {
            loginBuffer.append("f");
            avatarBuffer.append("f_");
        }
        loginBuffer.append(String.valueOf(member.iconIndex));
        avatarBuffer.append(String.valueOf(member.iconIndex));
        faceBuffer.append(member.position).append(".png");
        loginBuffer.append(".png");
        avatarBuffer.append(".png");
        // The face image depends only on position, not on sex or icon index.
        member.faceImage = ResourceLoader.getInstance().loadImage(faceBuffer.toString());
        member.loginImage = ResourceLoader.getInstance().loadImage(loginBuffer.toString());
        member.avatarImage = ResourceLoader.getInstance().loadImage(avatarBuffer.toString());

        loginBuffer.setLength(0);
        loginBuffer.append("");
        return member;
    }
}
