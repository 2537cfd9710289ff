/*
 * Closes the nearby-player screen when an arrow event hits its close button, and reports that
 * event as consumed; any other event is passed on unhandled.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseButtonListener implements ArrowListener {

  final NearbyPlayerScreen screen;

  CloseButtonListener(NearbyPlayerScreen screen) {
    this.screen = screen;
  }

  @Override
  public boolean onArrowEvent(Arrow arrowCommand, int commandId) {
    if (this.screen.closeButton.canActivate(arrowCommand)) {
      this.screen.hide();
      return true;
    }
    return false;
  }
}
