package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.rolecreate.RoleCreateView;
import com.app.rolecreate.RoleDetail;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.CharacterDeleteDialog;
import com.app.ui.dialog.TextDialog;

/**
 * Job 4: delete a second role. The first role enters the world; the system menu leads back to the
 * role list, where a second role is created and then deleted after the 20 s countdown.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeleteRoleTest {
	@Test
	public void theSecondRoleIsDeletedAfterTheCountdown() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		user.backToRoleList();

		user.host.tap(112, 165); // the empty second slot
		assertTrue(user.waitFor(RoleCreateScreen.class, 15000));
		user.createRole("阿强", 2, false);
		assertTrue("two roles", user.host.runUntil(() -> role(1) != null, 10000));
		assertEquals("阿强", role(1).intro);

		user.host.tap(413, 348); // 删除角色
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue(user.waitFor(CharacterDeleteDialog.class, 15000));
		assertTrue("deleted", user.host.runUntil(() -> role(0) != null && role(1) == null, 30000));
		assertEquals("阿明", role(0).intro);
		assertNull(role(1));
	}

	/** The role in the given slot of the role list on top, or null. */
	private static RoleDetail role(int slot) {
		Object top = ScreenManager.getInstance().top();
		if (!(top instanceof RoleSelectScreen)) {
			return null;
		}
		return ((RoleCreateView) ((RoleSelectScreen) top).roleSlider.getItemAt(slot)).getRoleInfo();
	}
}
