/*
 * Copies the name of the row selected in the nearby-player screen's current list to the clipboard
 * when the task runs.
 */
package com.app.camp.ui;

import com.app.input.Clipboard;
import com.app.screen.base.Task;

class NameCopyCallback implements Task {

  final NearbyPlayerScreen screen;

  NameCopyCallback(NearbyPlayerScreen screen) {
    this.screen = screen;
  }

  @Override
  public void execute() {
    Clipboard.copyText(this.screen.playerList[this.screen.selectedIndex].name);
  }
}
