/*
 * Main-thread task that builds a UC SDK payment for PayManager: the custom info joins gameOrder,
 * LoginManager.versionCode, serverId, extraData and channelCode with "#", role id, name and level
 * come from Hero, and the SDK reports back through a new PayCallback.
 */
package com.app.f.payment;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import com.app.log.Logger;
import com.app.login.LoginManager;
import com.app.main.MainActivity;
import com.app.player.stats.Hero;
import com.app.screen.base.Task;

class PayRequest implements Task {

	final PayManager outer;

	PayRequest(PayManager mgr) {
		outer = mgr;
	}

	// 开始付款请求
	@Override
	public void execute() {
		PaymentInfo paymentInfo = new PaymentInfo();
		paymentInfo.setAllowContinuousPay(false);
		// 自定义信息，以 # 分隔
		StringBuffer sBuffer = new StringBuffer();
		// For example order "A1", version 3, server 2, extra "x" and channel "1" give
		// "A1#3#2#x#1"; a null String field is appended as "null".
		sBuffer.append(outer.gameOrder);
		sBuffer.append("#").append(LoginManager.versionCode);
		sBuffer.append("#").append(outer.serverId);
		sBuffer.append("#").append(outer.extraData);
		sBuffer.append("#").append(outer.channelCode);
		paymentInfo.setCustomInfo(sBuffer.toString());
		// 设置角色信息
		paymentInfo.setRoleId(String.valueOf(Hero.getInstance().info.id));
		paymentInfo.setRoleName(Hero.getInstance().info.name);
		paymentInfo.setGrade(String.valueOf(Hero.getInstance().info.level));
		paymentInfo.setAmount(0f);
		try {
			UCGameSDK.defaultSDK().pay(
					MainActivity.getInstance().getApplicationContext(),
					paymentInfo,
					new PayCallback(this));
		} catch (UCCallbackListenerNullException e) {
			Logger.getInstance().error(e);
		}
	}

}
