package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.rolecreate.RoleCreateView;
import com.app.rolecreate.RoleDetail;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.TextDialog;

/**
 * Job 3: with no roles yet the role-create screen opens; an empty name is refused by the screen's
 * own check, then a named role of the chosen job and gender is created and listed.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoleCreateTest {
	@Test
	public void emptyNameIsRefusedThenTheRoleIsCreatedAndListed() throws Exception {
		NewUser user = NewUser.start();
		user.reachRoleCreate();
		RoleCreateScreen create = (RoleCreateScreen) ScreenManager.getInstance().top();
		RoleSelectScreen list = RoleSelectScreen.getInstance();
		assertTrue(user.host.runUntil(() -> user.host.textField() != null, 15000));

		user.tapCreate();
		assertTrue("refusal", user.waitFor(TextDialog.class, 15000));
		assertSame(create, ScreenManager.getInstance().below());
		user.host.tap(570, 165);
		assertTrue(user.waitFor(RoleCreateScreen.class, 15000));

		user.createRole("阿明", 1, true);
		assertTrue("listed", user.host.runUntil(() -> list.roleSlider != null
				&& ((RoleCreateView) list.roleSlider.getItemAt(0)).getRoleInfo() != null, 10000));
		RoleDetail role = ((RoleCreateView) list.roleSlider.getItemAt(0)).getRoleInfo();
		assertEquals("阿明", role.intro);
		assertEquals(2, role.rank);
		assertEquals(1, role.gender);
	}
}
