/*
 * Click listener for a QuestScreen entry. When the entry is activated and its record's flags equal
 * 1, it stores the record's cost as screen.lastId and saves it through SaveQueue, with the screen
 * as listener and audio paused.
 */
package com.app.camp.ui;

import com.app.cache.SaveQueue;
import com.app.d.battle.ImageButton2;
import com.app.f.tables.SkillRecord;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RankSelectHandler implements ArrowListener {

    final QuestScreen screen;
    private final ImageButton2 item;
    private final SkillRecord result;

    RankSelectHandler(QuestScreen offset, ImageButton2 imagebutton2,
            SkillRecord rankrecord) {
        this.screen = offset;
        item = imagebutton2;
        result = rankrecord;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        boolean flag = true;
        if (item.canActivate(arrow)) {
            if (result.flags == 1) {
                screen.lastId = result.cost;
                QuestScreen.pauseAudio();
                SaveQueue.getInstance().setListener(screen);
                SaveQueue.getInstance().save((byte) 0, screen.lastId);
            }
        } else {
            flag = false;
        }

        // Returns true for any activation, even when flags is not 1, and false when the item does
        // not accept the arrow.
        return flag;
    }
}
