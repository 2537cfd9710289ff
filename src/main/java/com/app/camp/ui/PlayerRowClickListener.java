/*
 * Opens the six-entry player action menu, with base id 10000, when a tap lands on this row. Before
 * showing the menu it stores commandId % 1000 as the screen's selectedIndex, so 2005 becomes row
 * 5, and the menu handlers use that index to pick the player.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class PlayerRowClickListener implements ArrowListener {

  final NearbyPlayerScreen screen;
  private final ImageButton2 row;

  PlayerRowClickListener(NearbyPlayerScreen screen, ImageButton2 imageButton2) {
    this.screen = screen;
    this.row = imageButton2;
  }

  @Override
  public boolean onArrowEvent(Arrow arrowCommand, int commandId) {
    if (this.row.canActivate(arrowCommand)) {
      this.screen.selectedIndex = commandId % 1000;
      String[] menu = {"查看", "私聊", "交易", "组队", "操作", "战斗"};
      this.screen.playerMenu = new PopupMenu(menu, this.screen, 10000);
      this.screen.playerMenu.show();
      return true;
    }
    return false;
  }
}
