/*
 * Draws the text of one task row as target(progress): progress is the status name for a nonzero
 * kind, otherwise the first condition code over the first amount. The colours depend on the row
 * button's state and on the owner's route dialog, and the text follows the scroll offset of the
 * owner's task list.
 */
package com.app.d.battle;

import com.app.f.quest.TaskCondition;
import com.app.f.quest.TaskInfo;
import com.app.f.quest.TaskStep;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class TaskLabelPainter implements Overlay
{
    final TaskScreen owner;
    private final TaskStep step;
    private final TaskCondition condition;
    private final ImageButton2 button;
    
    TaskLabelPainter( final TaskScreen taskScreen, final TaskStep step, final TaskCondition condition, final ImageButton2 imageButton2 )
    {
        this.owner = taskScreen;
        this.step = step;
        this.condition = condition;
        this.button = imageButton2;
    }
    
    @Override
    public boolean drawOverlay( final Graphics g, final int clipSide )
    {
        String progress = "";
        if ( this.step.kind != 0 )
        {
            progress += TaskInfo.statusNames[this.step.kind];
        }
        else
        {
            // Example: codes[0] of 3 and amounts[0] of 10 give the progress 3/10.
            progress = progress + this.condition.codes[0] + "/" + this.condition.amounts[0];
        }
        final StringBuffer label = new StringBuffer();
        label.append( this.step.target ).append( "(" ).append( progress ).append( ")" );
        g.setFont( this.owner.font );
        // Highlighted when the row is selected, or when it is focused while the route dialog is
        // shown, so the row that opened the dialog stays marked.
        if ( this.button.isSelected() || ( this.button.isFocused() && this.owner.routeDialog != null && this.owner.routeDialog.isShown() ) )
        {
            // 27 is the row height from rebuildList; a font height of 17 centres the text 5 pixels
            // down the row. The highlight uses yellow 0xFFFF00 with the outline colour 11534379.
            UiHelper.drawOutlinedText( g, label.toString(), true, this.button.getLeft() + this.owner.taskList.offsetX, this.button.getTop() + this.owner.taskList.offsetY + ( 27 - this.owner.font.getHeight() ) / 2, 16776960, 11534379 );
        }
        else
        {
            // Group 0 rows use green 0x00FF00 and all others 16774052, both with a black outline.
            final int col = ( this.step.group == 0 ) ? 65280 : 16774052;
            UiHelper.drawOutlinedText( g, label.toString(), true, this.button.getLeft() + this.owner.taskList.offsetX, this.button.getTop() + this.owner.taskList.offsetY + ( 27 - this.owner.font.getHeight() ) / 2, col, 0 );
        }
        g.setFont( ScreenMetrics.font );
        return true;
    }
}
