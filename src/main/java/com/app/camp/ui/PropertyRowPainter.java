/*
 * Draws one ranking row over its button. It paints the frame, a selected overlay, the 1-based
 * rank, and the name coloured by its status flag. It then draws either one extra value or three
 * centred columns: attack, level and rank points. Every lookup uses i % 1000 on parallel arrays
 * owned by the screen, so each array needs at least as many entries as there are rows.
 */
package com.app.camp.ui;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

class PropertyRowPainter implements Overlay {
    final RankScreen screen;
    private final ImageButton2 button;

    PropertyRowPainter(RankScreen screen, ImageButton2 button) {
        this.screen = screen;
        this.button = button;
    }

    // i % 1000 is the row index, i / 1000 == 1 marks a highlighted row
    @Override
    public boolean drawOverlay(Graphics g, int i) {
        ScrollableItemContainer parent = (ScrollableItemContainer) button.getParent();
        int x = (button.getLeft() + parent.offsetX) + 30;
        g.drawImage(screen.images[4][0], button.getLeft() + parent.offsetX, button.getTop() + parent.offsetY, 20);
        if (button.isSelected()) {
            g.drawImage(screen.images[4][1], button.getLeft() + parent.offsetX, button.getTop() + parent.offsetY, 20);
        }
        g.setColor(-1);
        // The rank is shown 1-based, so row 0 prints 1.
        g.drawString(String.valueOf((i % 1000) + 1), x + 15, button.getTop() + parent.offsetY + 5, 20);
        g.setColor(UiHelper.getColorOfLevel(screen.statusFlags[i % 1000]));
        g.drawString(screen.names[i % 1000], x + 15 + 108, button.getTop() + parent.offsetY + 5, 20);
        // The highlight colour chosen here applies only to the values drawn below, not to the rank
        // or the name.
        if (i / 1000 == 1) {
            g.setColor(9777405);
        } else {
            g.setColor(-1);
        }
        if (screen.type != 6) {
            // The single value sits past the name column by the header image width plus 110.
            g.drawString(String.valueOf(screen.extraData[i % 1000]), x + 15 + 108 + screen.images[5][0].getWidth() + 110, button.getTop() + parent.offsetY + 5, 20);
        } else {
            String attack = String.valueOf(screen.attackValues[i % 1000]);
            // For type 6 the three values are centred on the fixed x positions 347, 453 and 540.
            // For example, a 30-pixel-wide string centred at 347 starts at 332.
            g.drawString(attack, 347 - (ScreenMetrics.font.stringWidth(attack) / 2), button.getTop() + parent.offsetY + 5, 20);
            String level = String.valueOf(screen.levelValues[i % 1000]);
            g.drawString(level, 453 - (ScreenMetrics.font.stringWidth(level) / 2), button.getTop() + parent.offsetY + 5, 20);
            // Rank points are narrowed to short before formatting, so values above 32767 wrap to
            // negative.
            String degree = UiHelper.formatPercent((short) screen.rankPoints[i % 1000]);
            g.drawString(degree, 540 - (ScreenMetrics.font.stringWidth(degree) / 2), button.getTop() + parent.offsetY + 5, 20);
        }
        return true;
    }
}
