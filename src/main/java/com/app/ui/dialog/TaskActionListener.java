/*
 * Acts on the task dialog's action buttons, choosing a branch by the index it receives once the
 * widget accepts the arrow. Branches 0 and 1 send a quest request through the owner, 2 queues a
 * save and closes the dialog, 3 asks for abandon confirmation, and 4 submits with a chosen reward
 * index.
 */
package com.app.ui.dialog;

import com.app.cache.SaveQueue;
import com.app.camp.ui.GameContext;
import com.app.f.sprite.Avatar;
import com.app.player.stats.Hero;
import com.app.net.QuestHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class TaskActionListener implements ArrowListener {
	final TaskAcceptDialog owner;
TaskActionListener(TaskAcceptDialog dialog, ImageWidget widget) {
		this.owner = dialog;
		this.widget = widget;
	}

	private final ImageWidget widget;

	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		if (!widget.canActivate(arrow)) {
			return false;
		}
		Avatar avatar = Hero.getInstance().getCurrentTarget();
		if (index == 0) {
			if (avatar != null) {
				owner.acceptTask(avatar);
			}
		} else if (index == 1) {
			if (avatar != null) {
				// Setting retryAccept before the request makes notify queue a save when the
				// acceptance reply arrives.
				owner.retryAccept = true;
				owner.acceptTask(avatar);
			}
		} else if (index == 2) {
			int taskId = owner.task.stepId;
			SaveQueue.getInstance().setListener(owner);
			SaveQueue.getInstance().save((byte) 2, owner.taskDetail.order, taskId);
			owner.hide();
		} else if (index == 3) {
			StringBuffer buf = new StringBuffer();
			buf.append("确定要放弃【").append(owner.task.target).append("】任务");
			// The confirmation answer returns to the owner's onArrowEvent.
			owner.confirmDialog = new TextDialog(buf.toString(), 0, owner, -1);
			owner.confirmDialog.show();
		} else if (index == 4) {
			// selectedIndex stays -1 unless the task grants exactly one reward; a single offered
			// reward is chosen automatically.
			byte selectedIndex = -1;

			if (owner.taskConfig.info.rewardCount == 1) {
				if (owner.rewardItems.length == 1) {
					selectedIndex = 0;
				} else {
					if (owner.getSelectedIndex() == -1 && owner.rewardItems.length > 1) {
						owner.showMessage("请选择一个奖励物品");
						// Returning true consumes the press without sending anything until a
						// reward is selected.
						return true;
					}
					selectedIndex = (byte) owner.getSelectedIndex();
				}
			}
			if (avatar != null) {
				BaseScreen.pauseAudio();
				// The reply goes to GameContext, not to this dialog's notify.
				QuestHandler.getInstance().setCallback(GameContext.getInstance());
				QuestHandler.getInstance().sendQuestFull(avatar.getTileX(), avatar.getTileY(), owner.taskConfig.info.id, selectedIndex);
			}
		}
		return false;
	}
}
