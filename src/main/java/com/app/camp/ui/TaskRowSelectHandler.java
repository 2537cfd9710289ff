/*
 * Click listener for a QuestScreen activity row. It stores the record's description as
 * selectedName and sends the record id with a group index through ActivityHandler, with the screen
 * as callback.
 */
package com.app.camp.ui;

import com.app.f.tables.SkillRecord;
import com.app.net.ActivityHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class TaskRowSelectHandler implements ArrowListener {

    private final SkillRecord item;

    private final ImageButton2 row;

    final QuestScreen screen;

    TaskRowSelectHandler(QuestScreen screen, ImageButton2 item, SkillRecord record) {
        this.screen = screen;
        this.row = item;
        this.item = record;
    }

    @Override
    public boolean onArrowEvent(Arrow command, int id) {
        boolean pressed;
        if (this.row.canActivate(command)) {
            // Stored before sending, because notify case 5895 uses it as the message title.
            this.screen.selectedName = this.item.description;
            QuestScreen.pauseAudio();
            ActivityHandler.getInstance().setCallback(this.screen);
            // With ids of the form tab*1000 + row, (id - 1000) / 1000 gives the taskData group:
            // 2003 gives 1, the group shown on tab 2.
            ActivityHandler.getInstance().sendActionWithValue((byte) ((id - 1000) / 1000), this.item.id);
            pressed = true;
        } else {
            pressed = false;
        }
        return pressed;
    }
}
