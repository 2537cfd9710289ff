/*
 * Parallel tables for levels 0 to 5, where colors[i] goes with colorNames[i] and qualityNames[i].
 * Colors are 0xRRGGBB, e.g. 16777215 is 0xFFFFFF, white.
 */
package com.app.render;

public class ItemStyles {

	public static final int[] colors = new int[] { 16777215, 16579725, 1622538,
			1027583, 9777405, 16759554 };
	public static final String[] colorNames = new String[] { "白色", "金色", "绿色",
			"蓝色", "紫色", "橙色" };
	public static final String[] qualityNames = new String[] { "普通", "稀有", "优秀",
			"精良", "史诗", "传说" };
}
