/*
 * Handles a tap within one charm-panel cell by indexing the limited item list with commandId. Ids
 * past the last item open the panel's charm dialog, while the others open a detail screen for that
 * slot in mode 2 with the panel as parent. Returns true only when the cell accepted the event.
 */
package com.app.camp.ui;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.f.item.LimitedItemList;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.ShopItemScreen;

class ShopItemClickListener implements ArrowListener {

  final CharmPanel screen;
  private final ItemCell hitArea;

  ShopItemClickListener(CharmPanel charmPanel, ItemCell itemCell) {
    this.screen = charmPanel;
    this.hitArea = itemCell;
  }

  @Override
  public boolean onArrowEvent(Arrow arrowCommand, int commandId) {
    if (this.hitArea.canActivate(arrowCommand)) {
      ItemSlot[] shopItems = ((LimitedItemList) LimitedItemList.getLimitedInstance()).getSlots();
      // With a size of 6, ids 0 to 5 show items and any id of 6 or more shows the charm dialog.
      if (commandId > LimitedItemList.getLimitedInstance().size - 1) {
        this.screen.showCharmDialog();
      } else {
        ItemSlot entry = shopItems[commandId];
        ShopItemScreen detailDialog = new ShopItemScreen(entry, (byte) 2);
        detailDialog.setParentScreen(this.screen);
        detailDialog.show();
      }
      return true;
    }
    return false;
  }
}
