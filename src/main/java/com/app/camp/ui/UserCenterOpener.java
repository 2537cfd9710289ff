/*
 * Task that opens the SDK user center for the main activity with a new UserCenterCallback; the
 * SDK's null-callback exception is logged instead of propagated.
 */
package com.app.camp.ui;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;

import com.app.log.Logger;
import com.app.main.MainActivity;
import com.app.screen.base.Task;

class UserCenterOpener
    implements Task
{

    final UserCenterListener owner;

    UserCenterOpener(UserCenterListener usercenterlistener)
    {
        owner = usercenterlistener;
    }

    public void execute()
    {
        try
        {
            UCGameSDK.defaultSDK().enterUserCenter(MainActivity.getInstance(), new UserCenterCallback(this));
        }
        catch(UCCallbackListenerNullException e)
        {
            Logger.getInstance().error(e);
        }
    }
}
