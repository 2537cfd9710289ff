/*
 * Handles an arrow event on one image button: when the button accepts the arrow, it makes the
 * enhance screen the game context's map helper, pauses audio and requests the inventory item list.
 */
package com.app.craft.ui;

import com.app.camp.ui.GameContext;
import com.app.net.InventoryHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class OpenRefineListener implements ArrowListener {
  final EnhanceScreen screen;
  private final ImageWidget button;

  OpenRefineListener(EnhanceScreen screenView, ImageWidget widget) {
    this.screen = screenView;
    this.button = widget;
  }

  @Override
  public boolean onArrowEvent(Arrow arrow, int id) {
    if (button.canActivate(arrow)) {
      GameContext.getInstance().mapHelper = screen;
      BaseScreen.pauseAudio();
      InventoryHandler.getInstance().requestItemList();
    }
    // Returns false even after acting, so the event is never reported as consumed.
    return false;
  }
}
