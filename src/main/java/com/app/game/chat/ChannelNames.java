/*
 * A static table of chat channel ids, with a fixed display name for each id.
 */
package com.app.game.chat;

public class ChannelNames {
    /**
     * Every channel id from 1 to 5.
     */
    public static final byte[] fullChannels = new byte[]{(byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5};
    /**
     * The same ids without channel 3.
     */
    public static final byte[] limitedChannels = new byte[]{(byte) 1, (byte) 2, (byte) 4, (byte) 5};

    /**
     * Returns the fixed name for ids 0 to 5, and null for any other id because name keeps its
     * initial value.
     */
    public static String getChannelName(byte channelId) {
        String name = null;
        switch (channelId) {
            case (byte) 0:
                name = "\u516c\u544a\u9891\u9053";
                break;
            case (byte) 1:
                name = "\u4e16\u754c\u9891\u9053";
                break;
            case (byte) 2:
                name = "\u9635\u8425\u9891\u9053";
                break;
            case (byte) 3:
                name = "\u5bc6\u8bed\u9891\u9053";
                break;
            case (byte) 4:
                name = "\u961f\u4f0d\u9891\u9053";
                break;
            case (byte) 5:
                name = "\u516c\u4f1a\u9891\u9053";
                break;
        }
        return name;
    }
}
