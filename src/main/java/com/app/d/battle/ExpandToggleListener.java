/*
 * Header click handler that flips the owner's expanded flag and rebuilds the screen, always back
 * in task-list mode.
 */
package com.app.d.battle;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ExpandToggleListener implements ArrowListener
{
    final TaskScreen owner;
    
    ExpandToggleListener( final TaskScreen taskScreen )
    {
        this.owner = taskScreen;
    }
    
    @Override
    public boolean onArrowEvent( final Arrow a, final int state )
    {
        // Expanding needs at least one task row; collapsing back is allowed even when the list has
        // become empty.
        if ( this.owner.headerButton.canActivate( a ) && ( this.owner.expanded || this.owner.taskList.items.size() >= 1 ) )
        {
            this.owner.expanded = !this.owner.expanded;
            this.owner.rebuildList( false );
            return true;
        }
        return false;
    }
}
