package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.rolecreate.RoleCreateView;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.CharacterDeleteDialog;
import com.app.ui.dialog.TextDialog;

/**
 * The role list's rules: an empty slot opens role create, so five slots hold at most five roles
 * and then no slot leads there; the delete dialog sends nothing for 20 s, and closing it before
 * then keeps the role.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoleListTest {
	private static final int[] SLOT_Y = { 102, 165, 228, 290, 352 };

	@Test
	public void fiveSlotsAndTheDeleteCountdown() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		user.backToRoleList();

		String[] names = { "阿明", "乙", "丙", "丁", "戊" };
		for (int i = 1; i < 5; i++) {
			user.host.tap(112, SLOT_Y[i]); // the first empty slot
			assertTrue(user.waitFor(RoleCreateScreen.class, 15000));
			user.createRole(names[i], 0, false);
			int made = i + 1;
			assertTrue(made + " roles", user.host.runUntil(() -> roles() == made, 10000));
		}
		assertEquals(5, (int) user.host.call(() -> RoleSelectScreen.getInstance().roleSlider.getItemCount()));
		user.host.tap(112, SLOT_Y[0]); // a filled slot only takes the focus
		user.host.run(1000);
		assertTrue(user.host.call(() -> ScreenManager.getInstance().top() instanceof RoleSelectScreen));

		user.host.tap(413, 348); // 删除角色
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue(user.waitFor(CharacterDeleteDialog.class, 15000));
		long opened = System.currentTimeMillis();
		user.host.run(10000);
		assertTrue(user.host.call(() -> ScreenManager.getInstance().top() instanceof CharacterDeleteDialog));
		user.host.tap(600, 90); // 关
		assertTrue(user.waitFor(RoleSelectScreen.class, 15000));
		user.host.run(opened + 22000 - System.currentTimeMillis());
		assertEquals(5, (int) user.host.call(RoleListTest::roles));
		assertEquals(names[0], user.host.call(() -> role(0)));
	}

	/** How many slots of the role list hold a role. */
	private static int roles() {
		int n = 0;
		for (int i = 0; i < 5; i++) {
			n += role(i) == null ? 0 : 1;
		}
		return n;
	}

	private static String role(int slot) {
		RoleCreateView view = (RoleCreateView) RoleSelectScreen.getInstance().roleSlider.getItemAt(slot);
		return view.getRoleInfo() == null ? null : view.getRoleInfo().intro;
	}
}
