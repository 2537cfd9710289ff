/*
 * Handles the login button on ServerListScreen: it takes the focused server in the selected
 * group's list and asks the server for that server's details, or shows a dialog when none is
 * focused.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageWidget;
import com.app.f.payment.PayManager;
import com.app.log.Logger;
import com.app.net.ServerMessageHandler;
import com.app.serverform.ServerFormItem;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.TextDialog;

class ServerEnterListener implements ArrowListener
{
    final ServerListScreen owner;
    private final ImageWidget button;

    ServerEnterListener( ServerListScreen owner, ImageWidget button )
    {
        this.owner = owner;
        this.button = button;
    }

    public boolean onArrowEvent( Arrow action, int keyCode )
    {
        if ( this.button.canActivate( action ) )
        {
        	// getSelectedIndex picks the list from the focused group button.
        	ServerFormItem item = (ServerFormItem)owner.serverLists[owner.getSelectedIndex()].getFocusedItem();
            
            if(item ==null)
            {
            	 TextDialog dialog = new TextDialog( "请点击选择要进入的服务器", -1,
                         null, -1 );
                 dialog.show();
            }
            // 发送请求服务器详情
    		if (item != null) {
    			ServerMessageHandler.sendCode(item.getServerId());
    			Logger.getInstance().info("正在请求服务器服务器详情id=" + item.getServerId());
    			// Audio stays paused until ServerListScreen resumes it when the reply arrives; the
    			// pay manager receives the same server id.
    			BaseScreen.pauseAudio();

    			// 设置服务器id给充值管理
    			PayManager.getInstance().setServerId(item.getServerId());
    		}
            // The event is consumed even when no server was chosen.
            return true;
        }
        return false;
    }
}
