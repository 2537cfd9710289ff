package com.app.camp.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.screen.ScreenManager;

/**
 * Job A7: 个人中心 on the server list opens the SDK's user centre, which here returns with no
 * effect; the server list stays on top and still connects to the server picked on it.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UserCenterTest {
	@Test
	public void theUserCentreReturnsAndTheServerListStaysUsable() throws Exception {
		NewUser user = NewUser.start();
		user.signIn();
		user.host.tap(400, 452); // 个人中心
		user.host.run(1000);
		assertTrue(user.host.call(() -> ScreenManager.getInstance().top() instanceof ServerListScreen));

		user.pickServer();
		assertTrue("role create", user.waitFor(RoleCreateScreen.class, 20000));
	}
}
