/*
 * Moves the bounty list one page back or forward and requests that page, but only while the list
 * is on tab 0; on other tabs both buttons do nothing.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageWidget;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class PageButtonListener implements ArrowListener {
    final BountyScreen owner;
    private final ImageWidget tab;

    PageButtonListener(BountyScreen screen, ImageWidget button) {
        owner = screen;
        tab = button;
    }

    @Override
    public boolean onArrowEvent(Arrow source, int keyCode) {
        if (tab.canActivate(source)) {
            // keyCode 0 means the previous button and 1 the next, the same numbering as the icon
            // ids set in BountyScreen.buildPanels.
            if (keyCode == 0) {
                if (owner.tabType == 0) {
                    if (owner.pageNo > 1) {
                        owner.pageNo--;
                        if (owner.pageNo < 1) {
                            owner.pageNo = 1;
                        }
                        owner.requestPage();
                    } else {
                        UiHelper.openFormDialog("当前页已经是第一页");
                    }
                }
            } else if (keyCode == 1) {
                if (owner.tabType == 0) {
                    // With pageCount 3 and pageNo 3 this check fails, so the last-page notice is
                    // shown and no request is sent.
                    if (owner.pageNo < owner.pageCount()) {
                        owner.pageNo++;
                        if (owner.pageNo > owner.pageCount()) {
                            owner.pageNo = (short) owner.pageCount();
                        }
                        owner.requestPage();
                    } else {
                        UiHelper.openFormDialog("当前页已经是最后一页");
                    }
                }
            }
        }
        // Always reports the event as unhandled, even after a page change.
        return false;
    }
}
