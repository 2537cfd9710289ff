/*
 * A plain data holder describing an item; ChatLog queues these and reads the level of the head
 * record.
 */
package com.app.game.chat;

public class ItemDef {
    public byte bindType;
    public byte level;
    public byte qualityCode;
    public byte rarity;
    public byte slot;
    public byte stackLimit;
    public byte typeCode;
    public byte tradeFlag;
    public byte useFlag;
    public String description;
    public String name;
    public int price;
}
