/*
 * Plain data holder for one skill's fields, with no behaviour of its own.
 */
package com.app.f.tables;

public class SkillRecord {
	public short id;
	
	public String name;

	public String description;
	
	public byte level;
	
	public byte type;
	
	public byte flags;
	
	public short cost;
	
	public String icon;
}
