/*
 * Singleton that drives the in-game top-up. initPay pauses audio and asks RoomHandler for payment
 * info, with this object as the callback; notify handles reply group 4613, either showing a
 * confirm dialog or paying at once. startPayment pauses audio, stops redrawing and queues a
 * PayRequest on the main thread. That request reads the order, server id, extra data and channel
 * code stored here by the setters, so those must be set before payment starts.
 */
package com.app.f.payment;

import com.app.log.Logger;
import com.app.net.RoomHandler;
import com.app.screen.ScreenManager;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.dialog.DoubleListDialog;

// 支付管理
public class PayManager implements Listener, ArrowListener
{
	
    private static PayManager instance;
    
    // 付款提示框
    private DoubleListDialog payDialog;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    String gameOrder;

    int serverId;
    
    String extraData;
    
    String channelCode;

    private void startPayment() {
        Logger.getInstance().info("打开支付界面");
        BaseScreen.pauseAudio();
        ScreenManager.getInstance();
        // 停止画面刷新
        ScreenManager.drawEnabled = false;
        BaseScreen.runOnMain(new PayRequest(this));
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    @Override
    public void notify(int id, Object param) {
        BaseScreen.resumeAudio();
        // The group id is the high 16 bits: 4613 << 16 = 302317568, so ids from 302317568 to
        // 302383103 reach case 4613.
        switch ((short)(id >> 16)) {
            case 4613:
                String[] info = (String[])param;
                // This local value only picks the branch; it does not update the channelCode field
                // sent with the payment.
                String channelCode = info[3];
                String serverName = info[0];
                String humanName = info[2];
                // "1" 时先弹出充值提示框
                if (channelCode.equals("1")) {
                	String[] arrayOfString = new String[1];
                	arrayOfString[0] = "/c立即充值";
                	// Option id 100 here is the value onArrowEvent waits for before it starts
                	// payment.
                	payDialog = new DoubleListDialog(arrayOfString, "/c" + serverName, humanName, this, 100);
                	payDialog.updateViews(false);
                	payDialog.show();
                } else {
                    startPayment();
                }
                break;
        }
    }

    public void setGameOrder(String order) {
        this.gameOrder = order;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int option)
    {
		if (option == 100 ) {
			startPayment();
			payDialog.hide();
			payDialog = null;
		}
		return false;
	}
    
    /**
     * 请求支付信息
     */
    public void initPay(){
        BaseScreen.pauseAudio();
        RoomHandler.getInstance().setCallback(this);
        RoomHandler.getInstance().sendRequest();
    }

    public void setExtraData(String data) {
        this.extraData = data;
    }

    public void setChannelCode(String code) {
        this.channelCode = code;
    }
}
