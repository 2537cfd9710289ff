/*
 * Moves GuildScreen one page back or forward when a paging button is tapped, with index 0 meaning
 * back and 1 meaning forward, and then reloads through refreshPage. At either end it shows a
 * notice instead.
 */
package com.app.guild.ui;

import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class PageButtonListener implements ArrowListener {
    final GuildScreen screen;
    private final ImageWidget button;

    PageButtonListener(GuildScreen screen, ImageWidget button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int index) {
        if(this.button.canActivate(arrow)) {
            if(index == 0) {
                // Pages start at 1, so going back is refused on page 1.
                if(this.screen.currentPage > 1) {
                    --this.screen.currentPage;
                    if(this.screen.currentPage < 1) {
                        this.screen.currentPage = 1;
                    }

                    this.screen.refreshPage();
                }
                else {
                    UiHelper.openFormDialog("当前页已经是第一页");
                }
            }
            else if(index == 1) {
                // Example: 15 members give 3 pages, so forward works from pages 1 and 2 while page
                // 3 shows the last-page notice; with 0 members there are 0 pages and forward is
                // refused.
                if(this.screen.currentPage < this.screen.getPageCount()) {
                    ++this.screen.currentPage;
                    if(this.screen.currentPage > this.screen.getPageCount()) {
                        this.screen.currentPage = ((short)this.screen.getPageCount());
                    }

                    this.screen.refreshPage();
                }
                else {
                    UiHelper.openFormDialog("当前页已经是最后一页");
                }
            }
        }

        return false;
    }
}
