/*
 * Handler for the second tab button, which rebuildList creates only when the team has members;
 * while not expanded, activating it switches the screen to the team panel.
 */
package com.app.d.battle;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ExpandClickListener implements ArrowListener
{
    final TaskScreen owner;
    
    ExpandClickListener( final TaskScreen taskScreen )
    {
        this.owner = taskScreen;
    }
    
    @Override
    public boolean onArrowEvent( final Arrow event, final int action )
    {
        if ( !this.owner.expanded && this.owner.buttons[1].canActivate( event ) )
        {
            this.owner.rebuildList( true );
            return true;
        }
        return false;
    }
}
