package com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.camp.ui.RoleCreateScreen;
import com.app.net.SocketManager;

/** Job 2: pick the server on the server list; the client logs in to the game server it names. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PickServerTest {
	@Test
	public void pickingTheServerLogsInToItsGameServer() throws Exception {
		NewUser user = NewUser.start();
		user.signIn();
		user.pickServer();
		assertTrue("role create", user.waitFor(RoleCreateScreen.class, 20000));
		assertEquals("socket://127.0.0.1:9527", SocketManager.fallbackUrl);
	}
}
