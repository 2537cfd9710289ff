/*
 * On any key press, runs guide step 38 on the enhance screen and returns false, leaving the key
 * unconsumed.
 */
package com.app.craft.ui;

import com.app.camp.ui.GuideController;
import com.app.screen.base.KeyListener;

class RefineMenuListener implements KeyListener {
  final EnhanceScreen screen;

  RefineMenuListener(EnhanceScreen screenView) {
    this.screen = screenView;
  }

  @Override
  public boolean onKey(int pressedKey) {
    GuideController.getInstance().runStep((byte) 38, screen);
    return false;
  }
}
