/*
 * Holds one entry of a MenuGroups list, filled field by field by loadEntries.
 */
package com.app.player.stats;

import com.app.font.RichText;

public class MenuItem {
    public byte kind;
    public RichText label;
    public byte visible;
    public String key;
    public String value;
}
