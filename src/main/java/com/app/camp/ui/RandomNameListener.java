/*
 * Generates a random role name when the screen's random name button is activated.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RandomNameListener implements ArrowListener {
    RandomNameListener(RoleCreateScreen ctx) {
        this.ctx = ctx;
    }
    
    @Override
    public boolean onArrowEvent(Arrow dir, int action) {
        // The button is read through ctx.randomButton because buildMenu creates this listener
        // before it passes the button in.
        if (ctx.randomButton.canActivate(dir)) {
            ctx.randomizeName();
            return true;
        }
        return false;
    }
    
    final RoleCreateScreen ctx;
}
