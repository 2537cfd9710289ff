/*
 * Cell listener for settings rows. It decodes a row and a column from the event value. Column 1
 * steps that row's selection down and column 3 steps it up, wrapping at either end of the row's
 * label list. Every other column only consumes the event.
 */
package com.app.camp.ui;

import com.app.settings.GameConfig;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class RowValueHandler implements ArrowListener {
	final SettingsForm owner;
	private final ImageButton2 item;

	RowValueHandler(SettingsForm owner, ImageButton2 item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int data) {
		if (!this.item.canActivate(arrow)) {
			return false;
		}
		// The value is decoded as tab*1000 + cell. For example, 1012 gives cell 12, which is row
		// 12/5 = 2 and column 12%5 = 2.
		this.owner.selectedRow = (data % 1000) / 5;
		byte curSel = this.owner.selections[this.owner.selectedRow];
		if (data % 1000 % 5 == 0) {
			// 列0：标签（无交互）
		} else if (data % 1000 % 5 == 1) {
			if (curSel > 0) {
				this.owner.selections[this.owner.selectedRow]--;
			} else {
				// Below 0 the selection wraps to the last label index of the row's category. With
				// 4 labels, 0 becomes 3.
				this.owner.selections[this.owner.selectedRow] = (byte) (GameConfig.settingLabels[this.owner.categories[this.owner.selectedRow]].length - 1);
			}
		} else if (data % 1000 % 5 == 2) {
			// 列2：值显示（无交互）
		} else if (data % 1000 % 5 == 3) {
			if (curSel < GameConfig.settingLabels[this.owner.categories[this.owner.selectedRow]].length - 1) {
				this.owner.selections[this.owner.selectedRow]++;
			} else {
				// Past the last label the selection wraps to 0, which keeps it a valid index into
				// settingLabels for the painter.
				this.owner.selections[this.owner.selectedRow] = 0;
			}
		} else if (data % 1000 % 5 == 4) {
			// 列4：无交互
		}
		return true;
	}

}
