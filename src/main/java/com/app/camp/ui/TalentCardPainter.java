/*
 * Paints one talent tree cell for TalentPanel in layers. The frame image follows the selection
 * state, then come connector lines to child talents and the large icon. A UiHelper overlay is
 * added when flags and level are both zero, and a point badge is drawn last.
 */
package com.app.camp.ui;

import com.app.battle.skill.SkillData;
import com.app.font.UiHelper;
import com.app.ui.Overlay;
import com.app.d.battle.ImageWidget;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a talent slot: frame, connectors, icon and point badge.
 * 绘制天赋格子：边框、连线、图标和点数。
 */
class TalentCardPainter implements Overlay {
	private final ImageWidget button;
	final TalentPanel owner;
    	TalentCardPainter(final TalentPanel talentPanel, final ImageWidget button) {
        super();
        this.owner = talentPanel;
        this.button = button;
    }
    
    @Override
    public boolean drawOverlay(final Graphics g, final int n) {
        // Row 4 of the panel images holds the unselected (0) and selected (1) frame; 0x14 is
        // TOP|LEFT anchoring.
        if (this.button.isSelected()) {
            g.drawImage(owner.images[4][1], this.button.getLeft(), this.button.getTop(), 0x14);
        }
        else {
            g.drawImage(owner.images[4][0], this.button.getLeft(), this.button.getTop(), 0x14);
        }
        final SkillData skill = owner.getSkillAt(n);
        // Connectors are painted after the frame and before the icon, so the icon covers whatever
        // they draw inside the cell.
        owner.drawConnectors(g, skill);
        g.drawImage(owner.getLargeIcon(n), this.button.getLeft() + 7, this.button.getTop() + 7, 0x14);
        if (skill.flags == 0 && skill.level == 0) {
            UiHelper.drawCachedText(g, this.button.getLeft() + 7, this.button.getTop() + 7, 38, 38, 0, 200);
        }
        // The badge sits near the bottom-right corner at left+34, top+38. flags is the count and
        // power the maximum, so the number turns white once flags reaches power, and nothing is
        // drawn while flags is below 1.
        owner.drawCountBadge(g, this.button.getLeft() + 38 - 4, this.button.getTop() + 42 - 4, skill.flags, skill.power);
        return false;
    }
}
