/*
 * Ties one image button to a bag panel: when that button accepts an arrow event, the panel scrolls
 * to the int that came with the event, and the event counts as handled.
 */
package com.app.d.battle;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ButtonListener implements ArrowListener
{
    final BagPanel owner;
    /**
     * Only this button's activation triggers the scroll; other buttons of the same panel need
     * their own listener.
     */
    private final ImageButton button;
    
    ButtonListener( final BagPanel panel, final ImageButton btn )
    {
        this.owner = panel;
        this.button = btn;
    }
    
    @Override
    public boolean onArrowEvent( final Arrow a, final int category )
    {
        if ( this.button.canActivate( a ) )
        {
            this.owner.scrollTo( category );
            return true;
        }
        return false;
    }
}
