/*
 * Click listener for a QuestScreen task row. It stores the row's task as selectedTask, pauses
 * audio and asks QuestHandler for that step, with the screen as callback.
 */
package com.app.camp.ui;

import com.app.f.quest.TaskStep;
import com.app.net.QuestHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class TaskRowClickHandler implements ArrowListener {

    private final ImageButton2 row;

    private final TaskStep task;

    final QuestScreen screen;

    TaskRowClickHandler(QuestScreen screen, ImageButton2 item, TaskStep task) {
        this.screen = screen;
        this.row = item;
        this.task = task;
    }

    @Override
    public boolean onArrowEvent(Arrow command, int id) {
        boolean pressed;
        if (this.row.canActivate(command)) {
            // The selection is stored before sending, because the reply handled in notify case
            // 1795 reads it.
            this.screen.selectedTask = this.task;
            BaseScreen.pauseAudio();
            QuestHandler.getInstance().setCallback(this.screen);
            // The step is identified by its group and stepId.
            QuestHandler.getInstance().sendQuestId(this.task.group, this.task.stepId);
            pressed = true;
        } else {
            pressed = false;
        }
        return pressed;
    }
}
