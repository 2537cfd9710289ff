/*
 * Opens a tip describing one VIP level when its bar button is activated. n is zero-based, so index
 * n describes VIP n+1. The header says whether that level is already held or what total recharge
 * it needs, followed by privilegeNames[n].
 */
package com.app.camp.ui;

import com.app.ui.dialog.RechargeDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class ItemTipListener implements ArrowListener {
	final VipDialog owner;
	private final ImageButton button;

	ItemTipListener(VipDialog owner, ImageButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int n) {
		if (button.canActivate(arrow)) {
			RechargeDialog tip;
			StringBuffer item = new StringBuffer();
			item.append("<COL=0xffbb02|【VIP");
			item.append(n + 1);
			item.append("特权】>");
			// For example, n = 2 describes VIP3: vipLevel 3 or higher gets the obtained note,
			// while vipLevel 2 gets levelThresholds[2].
			if (owner.vipLevel >= n + 1) {
				item.append("<COL=0x9530fd|(已获得)>/m");
			} else {
				item.append("<COL=0x18c20a|(充值");
				item.append(owner.levelThresholds[n]);
				item.append("元即可获得)>/m");
			}
			item.append(owner.privilegeNames[n]);
			tip = new RechargeDialog(item.toString());
			tip.show();
			return true;
		}
		return false;
	}
}
