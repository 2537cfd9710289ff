/*
 * Handles a tap on the guide controller's hotspot. It marks the step done, hides the guide, and
 * replays a press and release at the hotspot centre on the guided target. Then it starts guide
 * step 30 on MainScene. A tap that misses returns false and changes nothing.
 */
package com.app.camp.ui;

import com.app.render.ScreenMetrics;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SoundTapListener implements ArrowListener {
    final GuideController owner;

    SoundTapListener(GuideController controller) {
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
            step2.setIdle();
            owner.target.onCommand(step2);
            step2.setWalking();
            owner.target.onCommand(step2);
            // The next step starts only after the replay, so MainScene receives it after the
            // target has handled the tap.
            owner.runStep((byte) 30, MainScene.getInstance());
            return true;
        } else {
            return false;
        }
    }
}
