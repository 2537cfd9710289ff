package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.screen.ScreenManager;
import com.app.storage.RecordStorage;
import com.app.ui.dialog.TextDialog;

/**
 * The account screens (a new process per method): A3 sign in with account and password, A4
 * register an account, A5 the service page. Nothing in this build hands the sign-in socket to
 * LoginScreen (the UC sign-in's LoginManager takes it), so each method gives LoginScreen the
 * socket's report itself; from there LoginScreen asks the server (-86/0) and its notify(0)
 * opens LoginScreen2.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AccountScreensTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** From the server list, where the UC sign-in leaves the socket open: LoginScreen2 opens. */
	private void openAccountSignIn() {
		user.host.call(() -> {
			LoginScreen.getInstance().notify(102411, Boolean.TRUE);
			return null;
		});
		assertTrue("account sign-in", user.waitFor(LoginScreen2.class, 15000));
	}

	/** Taps a field, types into it. */
	private void type(int y, String text) {
		user.host.tap(400, y);
		user.host.type(text);
	}

	/** The answer's dialog lies over the given screen; 关 closes it. */
	private void refusedOn(Class<?> screen) {
		assertTrue("refusal", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& screen.isInstance(ScreenManager.getInstance().below()), 15000));
		user.host.tap(570, 167); // 关
		assertTrue(user.waitFor(screen, 15000));
	}

	/**
	 * Job A3: an empty password and a wrong one are refused with LoginScreen2's texts; the known
	 * account opens the server list and is saved.
	 */
	@Test
	public void aKnownAccountSignsInAndIsSaved() throws Exception {
		user = NewUser.start();
		user.signIn();
		openAccountSignIn();
		type(224, "standin");
		user.host.tap(508, 240); // 登录
		refusedOn(LoginScreen2.class);
		type(261, "12345");
		user.host.tap(508, 240);
		refusedOn(LoginScreen2.class);
		type(261, "6");
		user.host.tap(508, 240);
		assertTrue("server list", user.waitFor(ServerListScreen.class, 15000));
		assertEquals("standin", RecordStorage.getInstance().getTag());
		assertEquals("123456", RecordStorage.getInstance().getLabel());
	}

	/**
	 * Job A4: a taken name is refused; 返回 leads back to LoginScreen2; a new name is registered
	 * and opens the server list, and the new account then signs in.
	 */
	@Test
	public void aNewAccountIsRegisteredAndSignsIn() throws Exception {
		user = NewUser.start();
		user.signIn();
		openAccountSignIn();
		user.host.tap(400, 315); // 注册账号
		assertTrue(user.waitFor(RegisterScreen.class, 15000));
		type(224, "standin");
		type(261, "abcdef");
		user.host.tap(717, 435); // 创建
		refusedOn(RegisterScreen.class);
		user.host.tap(82, 435); // 返回
		assertTrue(user.waitFor(LoginScreen2.class, 15000));
		user.host.tap(400, 315);
		assertTrue(user.waitFor(RegisterScreen.class, 15000));
		type(224, "2");
		user.host.tap(717, 435);
		assertTrue("registered", user.waitFor(ServerListScreen.class, 15000));

		openAccountSignIn();
		type(224, "standin2");
		type(261, "abcdef");
		user.host.tap(508, 240);
		assertTrue("signed in", user.waitFor(ServerListScreen.class, 15000));
	}

	/** Job A5: 访问官网 asks the platform to view the page the server names. */
	@Test
	public void theServiceButtonOpensThePage() throws Exception {
		user = NewUser.start();
		user.signIn();
		openAccountSignIn();
		user.host.tap(400, 385); // 访问官网
		assertTrue("page asked for", user.host.runUntil(() -> shadowOf(user.host.activity).peekNextStartedActivity() != null, 15000));
		Intent intent = shadowOf(user.host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/standin-service", intent.getDataString());
	}
}
