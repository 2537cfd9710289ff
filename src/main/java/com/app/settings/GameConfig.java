/*
 * Holds client settings as static state. load fills per-option choice indexes from a packet, then
 * reads a bonus list and a mode byte. flagOf and matchesFlag query the stored key settings. load
 * must run before either query, since they read optionIndexes.
 */
package com.app.settings;

import com.app.net.Packet;

public class GameConfig
{
    /**
     * Three label groups whose lengths (10, 6 and 8) size the matching optionIndexes rows in load.
     */
    public static final String[][] uiLabels = { { "玩家数量", "玩家名字", "宠物名字", "世界聊天", "谣言信息", "公会聊天", "阵营聊天", "队伍聊天", "个人聊天", "返利消息" }, { "7键", "8键", "9键", "*键", "0键", "#键" }, { "组队邀请", "交易邀请", "切磋邀请", "组队PK", "迷你地图", "显示阴影", "开启时间开关", "开启操作提示" } };
    public static byte defaultIndex = 1;
    public static byte[][] optionIndexes;
    public static final String[][] settingLabels = { { "0", "5", "10" }, { "隐藏", "显示" }, { "显示", "屏蔽", "隐藏" }, { "属性", "背包", "装备", "任务", "聊天", "地图" }, { "否", "是" }, { "手动处理", "自动接受", "自动拒绝" }, { "手动处理", "自动拒绝" } };
    public static byte bonusCount;
    public static int[] bonusValues;
    /**
     * Same shape as uiLabels, one byte per option; its values range from 0 to 6, matching the
     * seven rows of settingLabels.
     */
    public static final byte[][] levelTable = { { 0, 1, 1, 2, 2, 2, 2, 2, 2, 2 }, { 3, 3, 3, 3, 3, 3 }, { 5, 6, 6, 4, 4, 4, 4, 4 } };
    public static byte mode;

    public static void noop(int i)
    {
    }

    public static void load(Packet packet) {
        optionIndexes = new byte[3][];

        optionIndexes[0] = new byte[uiLabels[0].length];
        for (int i = 0; i < optionIndexes[0].length; i++) {
            optionIndexes[0][i] = packet.readByte();
        }
        // Rows are read in the order 0, 2, 1, so the packet carries the eight toggles before the
        // six key settings.
        optionIndexes[2] = new byte[uiLabels[2].length];
        for (int i = 0; i < optionIndexes[2].length; i++) {
            optionIndexes[2][i] = packet.readByte();
        }
        optionIndexes[1] = new byte[uiLabels[1].length];
        for (int i = 0; i < optionIndexes[1].length; i++) {
            optionIndexes[1][i] = packet.readByte();
        }
        // bonusCount ints follow, then a final mode byte.
        bonusCount = packet.readByte();
        bonusValues = new int[bonusCount];
        for (int i = 0; i < bonusCount; i++) {
            bonusValues[i] = packet.readInt();
        }
        mode = packet.readByte();
    }

    public static boolean matchesFlag(int index, byte flag)
    {
        // True only for indexes 12 to 17 whose stored key setting equals flag; for example, index
        // 16 compares against optionIndexes[1][3], and index 15 against [1][4].
        return ((index == 12) || (index == 13) || (index == 14) || (index == 16) || (index == 15) || (index == 17)) && (flagOf(index) == flag);
    }

    // Maps indexes 12 to 17 to the stored key settings; any other index gives -1.
    public static byte flagOf(int index)
    {
        return index == 12 ? optionIndexes[1][0] : index == 13 ? optionIndexes[1][1] : index == 14 ? optionIndexes[1][2] : index == 16 ? optionIndexes[1][3] : index == 15 ? optionIndexes[1][4] : index == 17 ? optionIndexes[1][5] : -1;
    }
}
