package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.avatar.SpriteHandle;
import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.TextDialog;

/**
 * Role create's other controls: 确定 on the empty-name dialog and 随机昵称 each put a name in the
 * field; the field takes at most 8 characters and a width of 8 (a Chinese character counts 2);
 * the job, gender and hair buttons change the preview's body, weapon and hair.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoleCreateControlsTest {
	@Test
	public void randomNamesTheNameLimitAndThePreview() throws Exception {
		NewUser user = NewUser.start();
		user.reachRoleCreate();
		RoleCreateScreen create = (RoleCreateScreen) user.host.call(() -> ScreenManager.getInstance().top());
		assertTrue(user.host.runUntil(() -> user.host.textField() != null, 15000));
		EditText field = user.host.textField();

		user.tapCreate();
		assertTrue("empty name", user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue(user.waitFor(RoleCreateScreen.class, 15000));
		assertTrue("name on 确定", user.host.runUntil(() -> field.length() > 0, 15000));
		field.setText("");
		user.host.tap(412, 448); // 随机昵称
		assertTrue("random name", user.host.runUntil(() -> field.length() > 0, 15000));

		field.setText("");
		user.host.tap(413, 378);
		user.host.type("abcdefghij");
		assertEquals("abcdefgh", field.getText().toString());
		field.setText("");
		for (String c : new String[] { "一", "二", "三", "四", "五" }) {
			user.host.type(c);
		}
		assertEquals("一二三四", field.getText().toString());
		field.setText("");
		user.host.type("一二三四五"); // in one commit
		assertEquals("一二三四", field.getText().toString());

		user.host.tap(105, 203); // 战士
		user.host.tap(456, 280); // 女
		user.host.tap(716, 375); // the second hair style
		assertEquals("/newbin/female_hair_6", layer(user, create, 8));
		assertEquals("/newbin/female_body", layer(user, create, 2));
		assertEquals("/newbin/male_weapon_101", layer(user, create, 6));
		user.host.tap(370, 280); // 男
		user.host.tap(105, 148); // 法师
		assertEquals("/newbin/male_hair_4", layer(user, create, 8));
		assertEquals("/newbin/male_body", layer(user, create, 2));
		assertEquals("/newbin/male_weapon_701", layer(user, create, 6));
	}

	/** The file of the preview's layer with the given key (2 body, 6 weapon, 8 hair). */
	private static String layer(NewUser user, RoleCreateScreen create, int key) {
		return user.host.call(() -> ((SpriteHandle) create.preview.getLayers().findByKey((short) key)).getKeyB());
	}
}
