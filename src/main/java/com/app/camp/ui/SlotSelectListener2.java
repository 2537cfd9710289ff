/*
 * Handles a tap on one of the storage screen's three tab widgets. On activation, it records the
 * tapped id as the screen's selected index, pauses audio, makes the storage screen the
 * PacketHandler callback, and sends operation 98 with that id.
 */
package com.app.camp.ui;

import com.app.net.PacketHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class SlotSelectListener2 implements ArrowListener {
    private final ImageWidget slot;
    final StorageScreen outer;

    SlotSelectListener2(StorageScreen screen, ImageWidget widget) {
        this.outer = screen;
        this.slot = widget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int id) {
      if(this.slot.canActivate(arrow))
      {
          outer.selectedIndex=id;
          BaseScreen.pauseAudio();
          // The callback is registered before the request is sent.
          PacketHandler.getInstance().setCallback(this.outer);
          PacketHandler.getInstance().sendByteOp98((byte) id);
      }
        // Returns false even after handling the tap, so the event stays unconsumed.
        return false;
    }
}
