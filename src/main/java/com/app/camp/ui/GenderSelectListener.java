/*
 * Switches the preview character's gender when one of the two gender buttons is activated, and
 * rebuilds the preview only if the gender actually changed.
 */
package com.app.camp.ui;

import com.app.avatar.Avatar;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class GenderSelectListener implements ArrowListener {
    GenderSelectListener(RoleCreateScreen ctx, ImageWidget button) {
        this.ctx = ctx;
        this.button = button;
    }
    
    @Override
    public boolean onArrowEvent(Arrow dir, int action) {
        if (button.canActivate(dir)) {
            byte previous = ctx.genderIndex;
            // Only the parity of action matters: any even value selects gender 0 and any odd value
            // selects gender 1.
            if (action % 2 == 0) ctx.genderIndex = 0;
            else ctx.genderIndex = 1;
            if (previous != ctx.genderIndex) {
                ctx.preview =
                        Avatar.fromParts(ctx.genderIndex, (byte) (ctx.jobIndex + 1));
                // refreshPreview replaces preview with a fresh avatar that has no hair style set,
                // so the hair style must be applied after it; applying it before would be lost.
                ctx.refreshPreview();
                ctx.preview.setHairStyle(ctx.genderIndex,
                                         (byte) (ctx.jobIndex * 2 + ctx.slotIndex + 1));
                ctx.preview.setAction(3);
            }
            return true;
        }
        return false;
    }
    
    final RoleCreateScreen ctx;
    
    private final ImageWidget button;
}
