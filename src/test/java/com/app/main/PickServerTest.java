package com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.camp.ui.RoleCreateScreen;
import com.app.camp.ui.ServerListScreen;
import com.app.net.SocketManager;
import com.app.screen.ScreenManager;

/**
 * Jobs A7 and 2: 个人中心 on the server list opens the SDK's user centre, which here returns with
 * no effect, the server list staying on top; pick the server on it, and the client logs in to the
 * game server it names.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PickServerTest {
	@Test
	public void pickingTheServerLogsInToItsGameServer() throws Exception {
		NewUser user = NewUser.start();
		user.signIn();
		user.host.tap(400, 452); // 个人中心
		user.host.run(1000);
		assertTrue(user.host.call(() -> ScreenManager.getInstance().top() instanceof ServerListScreen));

		user.pickServer();
		assertTrue("role create", user.waitFor(RoleCreateScreen.class, 20000));
		assertEquals("socket://127.0.0.1:9527", SocketManager.fallbackUrl);
	}
}
