/*
 * Click handler for the task screen's team panel: when the auto-route hit box is activated and the
 * team has at least one member, it opens the team screen.
 */
package com.app.d.battle;

import com.app.camp.ui.TeamScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.team.TeamManager;

class AutoRouteClickListener implements ArrowListener
{
    final TaskScreen owner;
    
    AutoRouteClickListener( final TaskScreen taskScreen )
    {
        this.owner = taskScreen;
    }
    
    @Override
    public boolean onArrowEvent( final Arrow a, final int priority )
    {
        // Returning true consumes the event; with an empty team the click falls through unhandled.
        if ( this.owner.autoRouteButton.canActivate( a ) && TeamManager.getInstance().getMemberCount() >= 1 )
        {
            TeamScreen.getInstance().show();
            return true;
        }
        return false;
    }
}
