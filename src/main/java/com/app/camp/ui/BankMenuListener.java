/*
 * Handles a remote function button. Below the required VIP level it shows the dialog's refusal
 * text; otherwise it opens a three-entry storage popup menu.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class BankMenuListener implements ArrowListener {
	final VipDialog owner;
	private final ImageWidget button;

	BankMenuListener(VipDialog owner, ImageWidget button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int n) {
		if (button.canActivate(arrow)) {
			if (button.canActivate(arrow)) {
				if (owner.vipLevel < owner.needLevels[n]) {
					owner.showMessage(owner.noPrivilegeMsg);
				} else {
					String[] items = { "个人仓库", "账号仓库", "公会仓库" };
					// The menu is stored on the dialog before it is shown. VipDialog.onArrowEvent
					// hides bankMenu when it handles a pick, so a null field there would fail.
					owner.bankMenu = new PopupMenu(items, owner, 0);
					owner.bankMenu.show();
				}
			}
			return true;
		} else {
			return false;
		}
	}
}
