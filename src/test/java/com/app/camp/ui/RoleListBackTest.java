package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.rolecreate.RoleCreateView;

import cn.uc.gamesdk.UCGameSDK;

/**
 * Job A12 and role create's 返回 with roles: from the role list an empty slot opens role create,
 * whose 返回 leads back to the list; the list's 返回 disconnects, signs in again and shows the
 * server list, from which the role is reached again.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoleListBackTest {
	@Test
	public void backFromRoleCreateToTheListAndFromTheListToSignIn() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		user.backToRoleList();

		user.host.tap(112, 165); // the empty second slot
		assertTrue(user.waitFor(RoleCreateScreen.class, 15000));
		user.host.tap(93, 442); // 返回
		assertTrue("role list", user.waitFor(RoleSelectScreen.class, 15000));

		String sid = UCGameSDK.defaultSDK().getSid();
		user.host.tap(93, 442); // 返回
		assertTrue("signed in again", user.waitFor(ServerListScreen.class, 20000));
		assertNotEquals(sid, UCGameSDK.defaultSDK().getSid());
		user.pickServer();
		assertTrue(user.waitFor(RoleSelectScreen.class, 20000));
		assertEquals("阿明", user.host.call(() -> ((RoleCreateView) RoleSelectScreen.getInstance().roleSlider
				.getItemAt(0)).getRoleInfo().intro));
	}
}
