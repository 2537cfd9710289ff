/*
 * Holds three mutable static integer settings and a debug flag that is off by default.
 */
package com.app.config;

public class GameConstants {
    public static int cpId = 22638;
    public static int gameId = 502386;
    public static int serverId = 1743;
    public static boolean debugMode = false;
}
