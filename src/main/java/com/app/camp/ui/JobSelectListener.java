/*
 * Switches the selected job when a job button is activated. When the job changes, it rebuilds the
 * preview with the matching hair style and restarts the scrolling description text for the new
 * job.
 */
package com.app.camp.ui;

import com.app.font.RichText;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class JobSelectListener implements ArrowListener {
    JobSelectListener(RoleCreateScreen ctx, ImageWidget button) {
        this.ctx = ctx;
        this.button = button;
    }
    
    @Override
    public boolean onArrowEvent(Arrow dir, int action) {
        if (button.canActivate(dir)) {
            byte previous = ctx.jobIndex;
            // The action value is used directly as the job index, so it also indexes names and the
            // portrait columns.
            ctx.jobIndex = (byte) action;
            if (previous != ctx.jobIndex) {
                ctx.refreshPreview();
                ctx.preview.setHairStyle(ctx.genderIndex,
                                         (byte) (ctx.jobIndex * 2 + ctx.slotIndex + 1));
                ctx.preview.setAction(3);
                // The text is rewrapped to the panel width minus 16, matching the 8 px left inset
                // used when drawing it.
                ctx.nameAnimation = RichText.create(ctx.names[ctx.jobIndex], ctx.panelRect.getWidth() - 16);
                // Restarting at the panel's vertical middle makes the new text scroll up from
                // there.
                ctx.scrollY = ctx.panelRect.getY() + ctx.panelRect.getHeight() / 2;
            }
            return true;
        }
        return false;
    }
    
    final RoleCreateScreen ctx;
    
    private final ImageWidget button;
}
