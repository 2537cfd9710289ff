package com.app.camp.ui;

import com.app.camp.model.list.item.RecordItem;
import com.app.input.event.ArrowEvent;
import com.app.input.event.ClickListener;
import com.app.net.RequestSender;
import com.app.ui.widget.Button;

/**
 * Click handler for list entries. A selectable entry (kind >= 0 and visible > 0)
 * sends a request with the owning form as callback.
 */
class ItemSelectHandler implements ClickListener {

    final RecordListForm owner;
    private final Button listButton;
    private final RecordItem dataItem;

    ItemSelectHandler(RecordListForm owner, Button listButton,
                      RecordItem dataItem) {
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
    public boolean onArrowEvent(ArrowEvent dir, int state) {
        // A miss returns false without changing the request state.
        if (!this.listButton.canActivate(dir)) {
            return false;
        }
        // A non-selectable entry still takes the hit (returns true) but sends nothing.
        if (this.dataItem.kind >= 0 && this.dataItem.visible > 0) {
            RecordListForm.pauseAudio();
            // The callback is set before the request, so the owning form receives this item's
            // result.
            RequestSender.getInstance().setCallback(this.owner);
            RequestSender.getInstance().requestItem(this.owner.detailDialog,
                    this.dataItem.kind);
        }
        return true;
    }
}
