/*
 * Handles a tap on the guide controller's hotspot for this step. It first asks PacketWriter to
 * send a query if the writer is idle. Then it marks the step done, hides the guide, and replays a
 * press and release at the hotspot centre on the guided target. It returns false when the hotspot
 * rejects the tap.
 */
package com.app.camp.ui;

import com.app.render.ScreenMetrics;
import com.app.net.PacketWriter;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseTapListener implements ArrowListener {
    final GuideController owner;

    CloseTapListener(GuideController controller) {
        this.owner = controller;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int mask) {
        if (owner.hotspots.canActivate(arrow)) {
            // The query is requested before any guide state changes, so it goes out even if the
            // replay below fails.
            PacketWriter.getInstance().sendQueryIfIdle();
            // replay a press and release at the hotspot's centre on the guided target
            Arrow step2 = new Arrow(ScreenMetrics.scaleX(owner.hotspots.getLeft() + owner.hotspots.getWidth2() / 2),
                    ScreenMetrics.scaleY(owner.hotspots.getTop() + owner.hotspots.getHeight2() / 2));
            owner.markStepCompleted(owner.currentStep);
            owner.hide();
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
