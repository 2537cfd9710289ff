package com.app.main;

import static org.junit.Assert.assertTrue;

import java.io.IOException;

import com.app.camp.ui.GuideController;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.RoleCreateScreen;
import com.app.camp.ui.RoleSelectScreen;
import com.app.camp.ui.ServerListScreen;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.MainMenu;
import com.app.ui.dialog.TextDialog;

import standin.server.GameServer;

/**
 * The steps a new user takes from the start, shared by the jobs' tests: it starts the server
 * stand-in in-process on the port pi.pngx names, then the app, and taps and types where the
 * screens show their buttons (800x480 screen coordinates).
 */
public class NewUser {
	public final GameServer server;
	public final GameHost host;

	private NewUser(GameServer server, GameHost host) {
		this.server = server;
		this.host = host;
	}

	public static NewUser start() throws IOException {
		GameServer server = new GameServer();
		server.start();
		return new NewUser(server, GameHost.start());
	}

	/** Runs the app until the given screen is on top; says whether it came. */
	public boolean waitFor(Class<?> screen, long millis) {
		return host.runUntil(() -> screen.isInstance(ScreenManager.getInstance().top()), millis);
	}

	/** Logo splash, then the UC sign-in, up to the server list. */
	public void signIn() {
		assertTrue("server list", waitFor(ServerListScreen.class, 30000));
	}

	/** Taps the stand-in's server row, then 登录. */
	public void pickServer() {
		host.tap(250, 140);
		host.tap(706, 443);
	}

	/** Runs the app until the main scene shows, on top or under the dialog it opens at entry. */
	public boolean enterWorld(long millis) {
		return host.runUntil(() -> ScreenManager.getInstance().top() instanceof MainScene
				|| ScreenManager.getInstance().below() instanceof MainScene, millis);
	}

	/** Signs in and picks the server: a new account lands on the role-create screen. */
	public void reachRoleCreate() {
		signIn();
		pickServer();
		assertTrue("role create", waitFor(RoleCreateScreen.class, 20000));
	}

	/**
	 * On the role-create screen: picks the job (0 圣骑士, 1 法师, 2 战士, 3 牧师) and the gender,
	 * types the name into the name field and taps 创建.
	 */
	public void createRole(String name, int job, boolean female) {
		assertTrue("name field", host.runUntil(() -> host.textField() != null, 15000));
		host.tap(105, 93 + 55 * job);
		host.tap(female ? 456 : 370, 280);
		host.tap(413, 378);
		host.type(name);
		tapCreate();
	}

	public void tapCreate() {
		host.tap(706, 443);
	}

	/** A new user creates a role, enters the world and closes the tutorial's welcome (关). */
	public void reachMainScene() {
		reachRoleCreate();
		createRole("阿明", 0, false);
		assertTrue("main scene", enterWorld(30000));
		assertTrue("welcome", waitFor(TextDialog.class, 10000));
		host.tap(570, 152);
		assertTrue("main scene on top", waitFor(MainScene.class, 15000));
	}

	/** Taps the portrait, then 系统 in the menu row it slides in: the system menu opens. */
	public void openSystemMenu() {
		host.tap(30, 30);
		host.run(500);
		host.tap(625, 30);
		assertTrue("system menu", waitFor(MainMenu.class, 15000));
	}

	/** From the main scene: 返回角色选择 in the system menu, then 确定: the role list shows. */
	public void backToRoleList() {
		openSystemMenu();
		host.tap(400, 238);
		assertTrue(waitFor(TextDialog.class, 15000));
		host.tap(400, 285);
		assertTrue("role list", waitFor(RoleSelectScreen.class, 10000));
	}

	/**
	 * Marks every step of the tutorial's guide done, as the server's 0x0258 does for a role that
	 * went through it: no guide lies over the screens a job opens.
	 */
	public void finishTutorial() {
		host.call(() -> {
			GuideController.getInstance().loadProgress(new int[] { -1, -1, -1, -1 });
			return null;
		});
	}

	/**
	 * Test code alone: the stand-in's roles have recharged this much, as if paid. For a user
	 * nothing is ever paid, and the total stays 0.
	 */
	public static void recharged(int total) throws Exception {
		java.lang.reflect.Field field = Class.forName("standin.server.Mall").getDeclaredField("recharged");
		field.setAccessible(true);
		field.setInt(null, total);
	}
}
