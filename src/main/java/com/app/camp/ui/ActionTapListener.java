/*
 * Handles a tap on the guide controller's hotspot. When the hotspot accepts the tap, it marks the
 * current step done, hides the guide, replays a press and release at the hotspot's centre on the
 * guided target, and then queues a save through SaveQueue. A tap outside the hotspot returns
 * false, so it is not consumed.
 */
package com.app.camp.ui;

import com.app.cache.SaveQueue;
import com.app.render.ScreenMetrics;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ActionTapListener implements ArrowListener {
    final GuideController owner;

    ActionTapListener(GuideController controller) {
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
            // The same Arrow object is sent twice, first as idle and then as walking, so both
            // events carry identical scaled coordinates.
            step2.setIdle();
            owner.target.onCommand(step2);
            step2.setWalking();
            owner.target.onCommand(step2);
            SaveQueue.getInstance().save((byte) 2, (short) 3, 210);
            return true;
        } else {
            return false;
        }
    }
}
