/*
 * Starts and stops the game's periodic work. init registers ReviveCountdown, WorldManager and
 * MainTask with PlayTimer in that order, resumes PacketWriter queries and hands the avatar from
 * AvatarPartsBuilder to EffectManager. stop resets PlayTimer, pauses the writer when one exists
 * and releases EffectManager.
 */
package com.app.main;

import com.app.avatar.AvatarPartsBuilder;
import com.app.main.task.EffectManager;
import com.app.main.task.MainTask;
import com.app.main.task.PlayTimer;
import com.app.main.task.ReviveCountdown;
import com.app.main.task.WorldManager;
import com.app.net.PacketWriter;

public class AppInitializer {

	private static AppInitializer instance;

	/**
	 * Created on the first call and shared after that.
	 */
	public static AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	public void init() {
		PlayTimer.getInstance().register(ReviveCountdown.getInstance());
		PlayTimer.getInstance().register(WorldManager.getInstance());
		PlayTimer.getInstance().register(MainTask.getInstance());
		PacketWriter.getInstance().resumeQueries();
		EffectManager.getInstance().addItem(AvatarPartsBuilder.getInstance().getAvatar());
	}

	public void stop() {
		PlayTimer.getInstance().reset();
		if (PacketWriter.getInstance() != null) {
			PacketWriter.getInstance().setPaused(true);
		}
		EffectManager.release();
	}

}
