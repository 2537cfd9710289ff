/*
 * Plain holder for two short values, with no behaviour.
 */
package com.app.player.stats;

public class ShortPair {
    public short first;
    public short second;
}
