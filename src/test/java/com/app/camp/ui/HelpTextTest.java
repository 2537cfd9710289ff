package com.app.camp.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.ui.dialog.FramedDialog;
import com.app.ui.dialog.GatedActionDialog;

/** Job E11: the pet NPC's 查看帮助 asks for its help text (5/40) and shows it in a framed dialog. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HelpTextTest {
	@Test
	public void theNpcShowsItsHelp() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		user.host.tap(630, 290); // 宠物-驯兽师
		assertTrue("menu", user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(400, 368); // 查看帮助
		assertTrue("help", user.waitFor(FramedDialog.class, 15000));
		user.server.stop();
	}
}
