/*
 * Handles a tap on the guide controller's hotspot. It marks the current step done, hides the
 * guide, raises PropertyScreen2's popupPending flag, and then replays a press and release at the
 * hotspot centre on the guided target. A tap that misses returns false and changes no state.
 */
package com.app.camp.ui;

import com.app.render.ScreenMetrics;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class FlagTapListener implements ArrowListener {
    final GuideController owner;

    FlagTapListener(GuideController controller) {
        this.owner = controller;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int mask) {
        if (owner.hotspots.canActivate(arrow)) {
            // replay a press and release at the hotspot's centre on the guided target
            Arrow step2 = new Arrow(
                    ScreenMetrics.scaleX(owner.hotspots.getLeft() + owner.hotspots.getWidth2() / 2),
                    ScreenMetrics.scaleY(owner.hotspots.getTop() + owner.hotspots.getHeight2() / 2));
            owner.markStepCompleted(owner.currentStep);
            owner.hide();
            // The flag is set before the replay, so it is already true when the target handles the
            // two replayed events.
            PropertyScreen2.getInstance().popupPending = true;
            step2.setIdle();
            owner.target.onCommand(step2);
            step2.setWalking();
            owner.target.onCommand(step2);
            return true;
        } else {
            return false;
        }
    }
}
