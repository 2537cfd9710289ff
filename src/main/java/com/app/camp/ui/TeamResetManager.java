/*
 * Tears the client down to a fresh login. leaveTeam clears the screen stack, can send one last
 * LoginHandler message, resets the listed modules and restarts the game. showConnectionLost
 * disconnects the socket and shows a dialog; dismissing it by key or arrow leads to the same
 * teardown, without sending anything. A single lazily created instance owns that dialog.
 */
package com.app.camp.ui;

import com.app.f.item.EquipSlots;
import com.app.f.item.LimitedItemList;
import com.app.game.chat.BubbleList;
import com.app.game.chat.ChatLog;
import com.app.game.chat.NoticeBar;
import com.app.game.chat.ScrollTicker;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;
import com.app.f.quest.TaskManager;
import com.app.data.record.SettingsTable;
import com.app.team.TeamManager;
import com.app.bag.ui.BagScreen;
import com.app.ui.dialog.TextDialog;
import com.app.login.LoginManager;
import com.app.main.task.PlayTimer;
import com.app.net.GameHandler;
import com.app.net.GameMessageHandler;
import com.app.net.LoginHandler;
import com.app.net.SocketManager;
import com.app.screen.ScreenManager;
import com.app.screen.base.KeyListener;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.log.Logger;
import com.app.d.battle.BattleControls;
import com.app.d.battle.MainMenu;

public class TeamResetManager implements ArrowListener, KeyListener {
	private static TeamResetManager instance;
	private TextDialog dialog;

	private TeamResetManager() {
	}

	public static TeamResetManager getInstance() {
		if (instance == null) {
			instance = new TeamResetManager();
		}
		return instance;
	}

	/**
	 * Clears screens and resets modules before restarting. When skipSend is false, the hero's
	 * coordinates are also sent, before the reset drops the hero.
	 */
	public void leaveTeam(boolean skipSend) {
		ScreenManager.getInstance().clear();
		if (!skipSend) {
			LoginHandler.getInstance().sendCreateRole((byte) 0,
					Hero.getInstance().x, Hero.getInstance().y,
					(byte) 1);
		}
		resetModules();
		LoginManager.getInstance().restartGame();
	}

	@Override
	public boolean onKey(int keyCode) {
		// Passing true skips the coordinate message; both dialog callbacks here restart without
		// sending.
		this.leaveTeam(true);
		return false;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int event) {
		// Closes and drops the connection-lost dialog before the teardown; returning false leaves
		// the event unconsumed.
		dialog.hide();
		dialog = null;
		leaveTeam(true);
		return false;
	}

	public void showConnectionLost() {
		SocketManager.getInstance().disconnect();
		ScreenManager.getInstance().clear();
		// Screens are cleared first so that the garbage-collection hint can reclaim them before
		// the dialog is built.
		System.gc();
		// The dialog gets this object both as a constructor argument, with result code 119, and as
		// its listener.
		dialog = new TextDialog("网络异常，与服务器断开连接，请重新登录。", 0, this, 119);
		dialog.setListener(this);
		dialog.show();
	}

	// Clears the cached state of all game modules before returning to login.
	public void resetModules() {
		// Checked before Hero.reset below, because it reads the hero that the reset clears;
		// GameHandler is reset only when a hero exists and has bit 2 set.
		if (!Hero.hasNoInstance() && Hero.getInstance().hasBit((byte) 2)) {
			GameHandler.getInstance().resetState();
		}
		// Any exception stops the remaining resets in this block and is only logged, so the
		// modules after it keep their old state.
		try {
			GameMessageHandler.resetAll();
			PlayTimer.getInstance().clearTimer();
			PetScene.release();
			Hero.reset();
			PropertyScreen2.clearInstance();
			TalentPanel.clearInstance();
			BagScreen.clearInstance();
			TeamManager.getInstance().reset();
			ChatLog.reset();
			TaskManager.release();
			QuestScreen.clearInstance();
			LimitedItemList.reset();
			MainScene.centerNotice = null;
			PlayTimer.getInstance().reset();
			EquipSlots.reset();
			BubbleList.getInstance().clear();
			NoticeBar.getInstance().clear();
			ScrollTicker.getInstance().clear();
			SettingsTable.reset();
			MainMenu.reset();
			BattleControls.reset();
			GuideController.getInstance().clearInstance();
			// Static flags of several screens are lowered directly rather than through their
			// instances.
			PropertyPanel.active = false;
			ReportScreen.visible = false;
			HistoryScreen.visible = false;
			RebateScreen.visible = false;
			FriendScreen.sceneActive = false;
		} catch (Exception e) {
			Logger.getInstance().error(e);
		}
	}
}
