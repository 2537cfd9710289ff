/*
 * Tab click listener: it switches the screen's displayType and requests that tab's page. Clicks
 * are swallowed on the type 6 screen and on tab 6.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RankTabListener implements ArrowListener {

    final RankScreen screen;
    private final ImageWidget item;

    RankTabListener(RankScreen rankform, ImageWidget imagewidget) {
        screen = rankform;
        item = imagewidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (item.canActivate(arrow)) {
            if (screen.type == 6) {
                return true;
            }
            if (i == 6) {
                return true;
            }
            // displayType changes before the reply arrives, so the header and summary switch on
            // the next draw.
            screen.displayType = i;
            switch (i) {
                case 0:
                    screen.openRankPage((byte) 0);
                    break;

                case 1:
                    screen.openRankPage((byte) 1);
                    break;

                case 2:
                    screen.openRankPage((byte) 2);
                    break;

                case 3:
                    screen.openRankPage((byte) 3);
                    break;

                case 4:
                    screen.openRankPage((byte) 4);
                    break;

                // Tab 5 requests page type 6, unlike tabs 0 to 4, whose request type equals the
                // tab index.
                case 5:
                    screen.openRankPage((byte) 6);
                    break;
            }
        }
        // Returns false when a request was sent or when the tab did not accept the arrow.
        return false;
    }
}
