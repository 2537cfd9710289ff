/*
 * Handler for the first tab button of the task screen: while the screen is not expanded,
 * activating it rebuilds the screen in task-list mode.
 */
package com.app.d.battle;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CollapsedClickListener implements ArrowListener
{
    final TaskScreen owner;
    
    CollapsedClickListener( final TaskScreen taskScreen )
    {
        this.owner = taskScreen;
    }
    
    @Override
    public boolean onArrowEvent( final Arrow a, final int code )
    {
        if ( !this.owner.expanded && this.owner.buttons[0].canActivate( a ) )
        {
            // false puts the scrollable task list, not the team panel, among the screen's items.
            this.owner.rebuildList( false );
            return true;
        }
        return false;
    }
}
