/*
 * Opens a text dialog asking to confirm the new permissions when PermissionScreen's confirm button
 * accepts the event, passing code -2, the value PermissionScreen.onArrowEvent checks before
 * sending the settings.
 */
package com.app.guild.ui;

import com.app.ui.dialog.TextDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

// 内部类：确定按钮点击事件响应类
class ConfirmAction implements ArrowListener {

	final PermissionScreen screen;

	ConfirmAction(PermissionScreen permissionScreen) {
		screen = permissionScreen;
	}

	@Override
	public boolean onArrowEvent(Arrow a, int eventType) {
		if (screen.menu.canActivate(a)) {

			screen.confirmDialog = new TextDialog("确认为该职务设置新权限吗?",
					0, screen, -2);
			screen.confirmDialog.show();
		}
		return false;
	}
}
