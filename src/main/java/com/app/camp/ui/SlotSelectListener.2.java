package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SlotSelectListener implements ArrowListener {
    SlotSelectListener(RoleCreateScreen ctx) {
        this.ctx = ctx;
    }
    
    @Override
    public boolean onArrowEvent(Arrow dir, int action) {
        // action - 1000 both indexes slotButtons and becomes slotIndex; ids outside 1000 to 1001
        // throw. A change only reapplies the hair style and keeps the current avatar.
        if (ctx.slotButtons[action - 1000].canActivate(dir)) {
            byte previous = ctx.slotIndex;
            ctx.slotIndex = (byte) (action - 1000);
            if (previous != ctx.slotIndex) {
                ctx.preview.setHairStyle(ctx.genderIndex,
                                         (byte) (ctx.jobIndex * 2 + ctx.slotIndex + 1));
                ctx.preview.setAction(3);
            }
            return true;
        }
        return false;
    }
    
    final RoleCreateScreen ctx;
}
