/*
 * Handles clicks on the items of one permission row. The left and right arrows step that
 * permission's value index with wraparound. Each step rebuilds the row's name and value labels
 * from the new index. The selected code value is then written into SettingsTable, which
 * PermissionScreen sends on confirm.
 */
package com.app.guild.ui;

import com.app.data.record.CodeTable;
import com.app.data.record.SettingsTable;
import com.app.font.RichText;
import com.app.render.ScreenMetrics;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

// 内部类：权限项箭头点击事件响应类
class OptionArrowAction implements ArrowListener {

	final PermissionScreen screen;
	private final ImageButton2 item;

	OptionArrowAction(PermissionScreen permissionScreen, ImageButton2 imageButton2) {
		screen = permissionScreen;
		item = imageButton2;
	}

	@Override
	public boolean onArrowEvent(Arrow a, int eventType) {
		if (item.canActivate(a)) {
			// Each row owns five consecutive items, so eventType / 5 is the row and eventType % 5
			// the slot; for example, 13 is row 2, slot 3, the right arrow.
			int p = eventType / 5; // 当前操作的权限的索引
			String[] d = screen.optionValues[p];
			// 向左箭头
			if (eventType % 5 == 1) {
				screen.optionIndexes[p]--;
				// Stepping left from 0 wraps to the last value; with three values, index 0 becomes
				// 2.
				if (screen.optionIndexes[p] < 0)
					screen.optionIndexes[p] = (byte) (d.length - 1);
				// 权限名称
				screen.optionLabels[p][0] = RichText.create(CodeTable
						.getInstance().names[p], ScreenMetrics.font
						.stringWidth(CodeTable.getInstance().names[p]) + 1);
				// 权限值
				screen.optionLabels[p][1] = RichText.create(d[screen.optionIndexes[p]],
							ScreenMetrics.font.stringWidth(d[screen.optionIndexes[p]]) + 1);

			}

			// 向右箭头
			else if (eventType % 5 == 3) {
				screen.optionIndexes[p]++;
				// Stepping right past the last value wraps back to 0.
				if (screen.optionIndexes[p] > d.length - 1)
					screen.optionIndexes[p] = 0;
				// 权限名称
				screen.optionLabels[p][0] = RichText.create(CodeTable
						.getInstance().names[p], ScreenMetrics.font
						.stringWidth(CodeTable.getInstance().names[p]) + 1);
				// 权限值
				screen.optionLabels[p][1] = RichText
							.create(d[screen.optionIndexes[p]],
									ScreenMetrics.font.stringWidth(d[screen.optionIndexes[p]]) + 1);
			}

			// Runs for any activated item of the row, not only the arrows, and stores the raw
			// value that the current index picks from CodeTable.
			SettingsTable.getInstance().values[p] = CodeTable.getInstance().values[p][screen.optionIndexes[p]];
		}
		return false;
	}
}
