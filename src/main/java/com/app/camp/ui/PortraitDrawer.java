/*
 * Draws the two slot buttons with ids 1000 and 1001: a frame at the button's top-left, the
 * portrait for the current gender and job centred in the button, and a selection mark when the
 * button is selected. Anchor 20 is TOP|LEFT, so every position given is a top-left corner.
 */
package com.app.camp.ui;

import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class PortraitDrawer implements Overlay {
    PortraitDrawer(RoleCreateScreen ctx) {
        this.ctx = ctx;
    }
    
    @Override
    public boolean drawOverlay(Graphics g, int id) {
        // id - 1000 maps the button id to its index in slotButtons, so only ids 1000 and 1001 are
        // valid here.
        g.drawImage(ctx.uiImages[5][1],
                         ctx.slotButtons[id - 1000].getLeft(),
                         ctx.slotButtons[id - 1000].getTop(), 20);
        // The portrait column is jobIndex*2 + id%2: for example, id 1001 with jobIndex 2 reads
        // column 5 of the row for the current gender. Centring subtracts the portrait size from
        // the button size and halves the rest.
        g.drawImage(ctx.portraitImages[ctx.genderIndex][ctx.jobIndex * 2 +
                                                           id % 2],
                         ctx.slotButtons[id - 1000].getLeft() +
                         (ctx.slotButtons[id - 1000].getWidth2() -
                          ctx.portraitImages[ctx.genderIndex][ctx.jobIndex *
                                                              2 +
                                                              id % 2].getWidth()) /
                         2,
                         ctx.slotButtons[id - 1000].getTop() +
                         (ctx.slotButtons[id - 1000].getHeight2() -
                          ctx.portraitImages[ctx.genderIndex][ctx.jobIndex *
                                                              2 +
                                                              id % 2].getHeight()) /
                         2, 20);
        // The selection mark is drawn last, 3 px inside the top-left corner, so it stays above the
        // portrait.
        if (ctx.slotButtons[id - 1000].isSelected())
            g.drawImage(ctx.uiImages[5][2],
                             ctx.slotButtons[id - 1000].getLeft() + 3,
                             ctx.slotButtons[id - 1000].getTop() + 3, 20);
        // Returns false after drawing, whether or not the button is selected.
        return false;
    }
    
    final RoleCreateScreen ctx;
}
