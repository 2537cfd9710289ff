/*
 * Decodes a character record from a Packet: readBase reads the fixed header fields in wire order,
 * and read continues on the same stream with an appearance-mode byte and a RoleAppearance.
 */
package com.app.player.stats;

import com.app.net.Packet;
import com.app.rolecreate.RoleAppearance;
import com.app.rolecreate.RoleBase;

public class Member extends RoleBase {
    public int id;
    public String name;
    public byte nameFlag;
    public byte state;
    public byte extra;
    /**
     * Not read from the stream here; Npc.read fills it from a byte that comes before the member
     * record.
     */
    public byte relation;
    public byte level;
    public byte grade;
    public byte appearanceMode;

    public static Member readBase(Packet p) {
    	Member m = new Member();
    	m.id = p.readInt();
    	m.name = p.readString();
    	m.nameFlag = p.readByte();
    	m.faction = p.readByte();
    	m.level = p.readByte();
    	m.grade = p.readByte();
    	m.state = p.readByte();
    	return m;
    }

    public static Member read(Packet p) {
    	Member m = readBase(p);
    	// The job arrives as faction; the avatar (Avatar.fromCharacter) picks its preset by rank.
    	m.rank = m.faction;
    	m.appearanceMode = p.readByte();
    	m.appearance = new RoleAppearance();
    	m.appearance.read(p);
    	return m;
    }
}
