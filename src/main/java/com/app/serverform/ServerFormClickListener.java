/*
 * Handles arrow events on one server list entry. When the entry accepts the arrow, it requests
 * that server's details, logs the request, pauses audio and records the server id for payment.
 */
package com.app.serverform;

import com.app.log.Logger;
import com.app.f.payment.PayManager;
import com.app.net.ServerMessageHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ServerFormClickListener
        implements ArrowListener
{
    ServerFormClickListener(ServerFormItem parent)
    {
        this.owner = parent;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int state) {
        // When the entry does not accept the arrow, nothing is sent and false is returned.
        if (this.owner.isEnabledFor(arrow)) {
            ServerMessageHandler.sendCode(this.owner.getServerId());
            Logger.getInstance().info("正在请求服务器服务器详情id=" + this.owner.getServerId());
            BaseScreen.pauseAudio();
            PayManager.getInstance().setServerId(this.owner.getServerId());
            return true;
        }
        return false;
    }

    final ServerFormItem owner;
}
