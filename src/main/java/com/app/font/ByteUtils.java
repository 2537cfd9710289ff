/*
 * Joins a high and a low byte into one signed 16-bit short.
 */
package com.app.font;

public class ByteUtils {
    public static short bytesToShort(byte highByte, byte lowByte) {
        return (short)(highByte << 8 | lowByte & 255);
    }
}
