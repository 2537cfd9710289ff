package com.app.config;

/**
 * Plain mutable statics; nothing here stops other classes changing them at runtime.
 */
public class GameConstants {
    public static int mapSeed = 22638;
    public static int sessionKey = 502386;
    public static int frameLimit = 1743;
    public static boolean debugMode = false;
}
