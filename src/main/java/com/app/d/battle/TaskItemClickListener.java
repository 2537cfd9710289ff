/*
 * Click handler for one task row, bound to its step and condition. A step with autoStart 0, or one
 * with kind 0, selects the step in QuestScreen and sends the quest request for the step's group
 * and id, with audio paused. Any other step opens the owner's route dialog, labelled with the
 * step's target and its status name.
 */
package com.app.d.battle;

import com.app.camp.ui.QuestScreen;
import com.app.f.quest.TaskCondition;
import com.app.f.quest.TaskInfo;
import com.app.f.quest.TaskStep;
import com.app.net.QuestHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class TaskItemClickListener implements ArrowListener
{
    final TaskScreen owner;
    private final ImageButton2 button;
    private final TaskStep step;
    private final TaskCondition condition;
    
    TaskItemClickListener( final TaskScreen taskScreen, final ImageButton2 imageButton2, final TaskStep step, final TaskCondition condition )
    {
        this.owner = taskScreen;
        this.button = imageButton2;
        this.step = step;
        this.condition = condition;
    }
    
    @Override
    public boolean onArrowEvent( final Arrow event, final int direction )
    {
        if ( this.button.canActivate( event ) )
        {
            if ( this.step.autoStart == 0 )
            {
                QuestScreen.getInstance().setSelectedTask( this.step );
                BaseScreen.pauseAudio();
                // The callback is set before the request goes out, so QuestScreen is already
                // registered when any reply is handled.
                QuestHandler.getInstance().setCallback( QuestScreen.getInstance() );
                QuestHandler.getInstance().sendQuestId( this.step.group, this.step.stepId );
            }
            else if ( this.step.kind != 0 )
            {
                String progress = "";
                // kind indexes statusNames directly, so it must be within that array.
                progress += TaskInfo.statusNames[this.step.kind];
                final StringBuffer label = new StringBuffer();
                label.append( this.step.target ).append( "(" ).append( progress ).append( ")" );
                // order and stepId are kept by showRouteDialog and saved only if the dialog later
                // confirms.
                this.owner.showRouteDialog( this.step.order, this.step.stepId, label.toString() );
            }
            else
            {
                String progress2 = "";
                progress2 = progress2 + this.condition.codes[0] + "/" + this.condition.amounts[0];
                QuestScreen.getInstance().setSelectedTask( this.step );
                BaseScreen.pauseAudio();
                QuestHandler.getInstance().setCallback( QuestScreen.getInstance() );
                QuestHandler.getInstance().sendQuestId( this.step.group, this.step.stepId );
            }
            // Any activation is consumed, whichever branch ran.
            return true;
        }
        return false;
    }
}
