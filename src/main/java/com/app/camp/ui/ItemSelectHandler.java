package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.net.GameStateHandler;
import com.app.player.stats.MenuItem;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

/**
 * Click handler for list entries. A selectable entry (kind >= 0 and visible > 0)
 * sends a request with the owning form as callback.
 */
class ItemSelectHandler implements ArrowListener {

    final RecordListForm owner;
    private final ImageButton2 listButton;
    private final MenuItem dataItem;

    ItemSelectHandler(RecordListForm owner, ImageButton2 listButton,
                      MenuItem dataItem) {
        this.owner = owner;
        this.listButton = listButton;
        this.dataItem    = dataItem;
    }

    /**
     * Sends the request for selectable entries when the button is hit.
     *
     * @return true if this button was hit
     */
    @Override
    public boolean onArrowEvent(Arrow dir, int state) {
        // A miss returns false without changing the request state.
        if (!this.listButton.canActivate(dir)) {
            return false;
        }
        // A non-selectable entry still takes the hit (returns true) but sends nothing.
        if (this.dataItem.kind >= 0 && this.dataItem.visible > 0) {
            RecordListForm.pauseAudio();
            // The callback is set before the request, so the owning form receives this item's
            // result.
            GameStateHandler.getInstance().setCallback(this.owner);
            GameStateHandler.getInstance().requestSetting(this.owner.mode,
                    this.dataItem.kind);
        }
        return true;
    }
}
