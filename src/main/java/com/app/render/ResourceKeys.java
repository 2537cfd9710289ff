/*
 * Builds and splits "type_filename" keys. For example, type 2 with "a_b.png" gives "2_a_b.png".
 * Both getters split at the first underscore, so underscores in the filename survive.
 */
package com.app.render;

public class ResourceKeys {

	public static String[] typePrefixes = new String[] { "mod", "act", "frame" };
	public static String[] suffixes = new String[] { ".png", ".bin", ".output",
			".desc", ".ani" };

	public static String buildKey(byte type, String filename) {
		return new StringBuffer().append(type).append("_").append(filename)
				.toString();
	}

	public static String getPayload(String key) {
		return key.substring(key.indexOf("_") + 1);
	}

	public static byte getPrefixByte(String key) {
		// For a key without "_", indexOf returns -1 and substring(0, -1) throws.
		return Byte.parseByte(key.substring(0, key.indexOf("_")));
	}
}
