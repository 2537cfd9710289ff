/*
 * Handles a click on one activity row. When the row accepts the arrow event, it opens a
 * MessageDialog with the task name and description found at vkey in act_rewards, then reports the
 * event handled.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;
import com.app.ui.dialog.MessageDialog;

class ActivityRowClickHandler implements ArrowListener {
	final ActivityPanel owner;
	private final ImageButton2 row;

	ActivityRowClickHandler(ActivityPanel owner0, ImageButton2 row0) {
		owner = owner0;
		row = row0;
	}

	@Override
	public boolean onArrowEvent(Arrow action, int vkey) {
		if (row.canActivate(action)) {
			MessageDialog dialog = new MessageDialog(owner.act_rewards.names[vkey], owner.act_rewards.descriptions[vkey]);
			dialog.show();
			return true;
		}

		return false;
	}
}
