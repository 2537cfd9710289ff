/*
 * Takes the user-center result from the SDK, casts the payload to String and hands it to onResult,
 * which ignores it.
 */
package com.app.camp.ui;

import cn.uc.gamesdk.UCCallbackListener;

class UserCenterCallback
    implements UCCallbackListener
{

    final UserCenterOpener owner;

    UserCenterCallback(UserCenterOpener usercenteropener)
    {
        owner = usercenteropener;
    }

    public void onResult  ( int code, String msg )
    {
    }

    public void callback(int code, Object o)
    {
        onResult(code, (String)o);
    }
}
