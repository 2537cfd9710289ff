/*
 * Opens the SDK user center when the user-center button on ServerListScreen is activated, by
 * passing a UserCenterOpener to ServerListScreen.runOnMain.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class UserCenterListener
    implements ArrowListener
{

    final ServerListScreen owner;
    private final ImageWidget button;

    UserCenterListener(ServerListScreen serverlistscreen, ImageWidget button1)
    {
        owner = serverlistscreen;
        button = button1;
    }

    public boolean onArrowEvent(Arrow arrow, int i)
    {
        // Returns true only when the button accepts the arrow, so other input passes on.
        if(button.canActivate(arrow))
        {
            ServerListScreen.runOnMain(new UserCenterOpener(this));
            return true;
        } else
        {
            return false;
        }
    }
}
