/*
 * Draws the one-line summary under the rank list, and RankScreen installs it as the renderer of
 * its tab strip. It reads the screen's displayType to choose a layout, and myStats or guildStats
 * for the values, so those fields must be set before painting. Tabs 0 to 4 share one layout of
 * name, rank and a tab-specific value. Tab 5 uses guildStats instead. Tab 6 reuses the text
 * RankScreen built in its constructor.
 */
package com.app.camp.ui;

import com.app.player.stats.Hero;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class RankInfoPainter implements Overlay {

    final RankScreen screen;

    RankInfoPainter(RankScreen rankform) {
        screen = rankform;
    }

    @Override
    public boolean drawOverlay(Graphics g, int i) {
        g.setColor(-7829368);
        // The line sits 40 px right of the list's left edge and below the list: with listArea at
        // (65, 55) and height 294, x is 105 and y is 294 - 55 + 127 = 366.
        int x = screen.listArea.getX() + 40;
        int y = screen.listArea.getHeight() - screen.listArea.getY() + 127;
        String s;
        if (screen.displayType == 0) {
            if (screen.myStats != null) {
                // Rank falls back to a fixed label when myStats is empty or its first entry is 0.
                // The value column then reads myStats[1], so the array is expected to hold at
                // least two entries.
                String rankText = screen.myStats.length > 0 && screen.myStats[0] != 0 ? String.valueOf(screen.myStats[0]) : "\u672A\u77E5";
                g.drawString("\u4F60\u7684\u540D\u5B57" + "\uFF1A" + Hero.getInstance().info.name, x, y, 20);
                s = "\u5F53\u524D\u6392\u884C" + "\uFF1A" + rankText;
                // The three texts are spaced by moving x 230 px for the rank and drawing the value
                // 150 px further on, giving x positions 105, 335 and 485 in the example above.
                x += 230;
                g.drawString(s, x, y, 20);
                g.drawString("\u7B49\u7EA7" + "\uFF1A" + screen.myStats[1], x + 150, y, 20);
            }
        } else if (screen.displayType == 1) {
            if (screen.myStats != null) {
                String rankText = screen.myStats.length > 0 && screen.myStats[0] != 0 ? String.valueOf(screen.myStats[0]) : "\u672A\u77E5";
                g.drawString("\u4F60\u7684\u540D\u5B57" + "\uFF1A" + Hero.getInstance().info.name, x, y, 20);
                s = "\u5F53\u524D\u6392\u884C" + "\uFF1A" + rankText;
                x += 230;
                g.drawString(s, x, y, 20);
                g.drawString("\u6218\u6597\u529B" + "\uFF1A" + screen.myStats[1], x + 150, y, 20);
            }
        } else if (screen.displayType == 2) {
            if (screen.myStats != null) {
                String rankText = screen.myStats.length > 0 && screen.myStats[0] != 0 ? String.valueOf(screen.myStats[0]) : "\u672A\u77E5";
                g.drawString("\u4F60\u7684\u540D\u5B57" + "\uFF1A" + Hero.getInstance().info.name, x, y, 20);
                s = "\u5F53\u524D\u6392\u884C" + "\uFF1A" + rankText;
                x += 230;
                g.drawString(s, x, y, 20);
                g.drawString("\u94F6\u5E01" + "\uFF1A" + screen.myStats[1], x + 150, y, 20);
            }
        } else if (screen.displayType == 3) {
            if (screen.myStats != null) {
                String rankText = screen.myStats.length > 0 && screen.myStats[0] != 0 ? String.valueOf(screen.myStats[0]) : "\u672A\u77E5";
                g.drawString("\u4F60\u7684\u540D\u5B57" + "\uFF1A" + Hero.getInstance().info.name, x, y, 20);
                s = "\u5F53\u524D\u6392\u884C" + "\uFF1A" + rankText;
                x += 230;
                g.drawString(s, x, y, 20);
                g.drawString("\u540C\u76DF\u51FB\u6740" + "\uFF1A" + screen.myStats[1], x + 150, y, 20);
            }
        } else if (screen.displayType == 4) {
            if (screen.myStats != null) {
                String rankText = screen.myStats.length > 0 && screen.myStats[0] != 0 ? String.valueOf(screen.myStats[0]) : "\u672A\u77E5";
                g.drawString("\u4F60\u7684\u540D\u5B57" + "\uFF1A" + Hero.getInstance().info.name, x, y, 20);
                s = "\u5F53\u524D\u6392\u884C" + "\uFF1A" + rankText;
                x += 230;
                g.drawString(s, x, y, 20);
                g.drawString("\u654C\u5BF9\u51FB\u6740" + "\uFF1A" + screen.myStats[1], x + 150, y, 20);
            }
        } else if (screen.displayType == 5) {
            // guildStats is read as rank at index 0, a name at index 1 and a third value at index
            // 2. An empty entry at index 1 draws a single fixed message instead of the three
            // texts.
            if (screen.guildStats != null) {
                if (!screen.guildStats[1].equals("")) {
                    g.drawString("\u4F60\u7684\u516C\u4F1A\uFF1A" + screen.guildStats[1], x, y, 20);
                    s = "\u5F53\u524D\u6392\u884C\uFF1A" + screen.guildStats[0];
                    x += 230;
                    g.drawString(s, x, y, 20);
                    g.drawString("\u4EBA\u6570\uFF1A" + screen.guildStats[2], x + 150, y, 20);
                } else {
                    g.drawString("\u4F60\u76EE\u524D\u8FD8\u6CA1\u6709\u516C\u4F1A", x, y, 20);
                }
            }
        } else if (screen.displayType == 6 && screen.myStats != null) {
            String rankText = screen.myStats.length > 0 && screen.myStats[0] != 0 ? String.valueOf(screen.myStats[0]) : "\u672A\u77E5";
            x -= 100;
            g.drawString(screen.infoText.toString(), x, y, 20);
        }
        // Returns false in every branch, whether or not anything was drawn.
        return false;
    }
}
