/*
 * Injects a pay-type-1 recharge order (command 0x1205) once the hero is on the map. It then checks
 * that a confirm dialog appears and that the pay screen stays closed until 立即充值 is tapped.
 * Afterwards the map returns with drawing on and the spinner hidden.
 */
package com.app.f.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import com.app.camp.ui.MainScene;
import com.app.camp.ui.SceneScreen;
import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.net.Packet;
import com.app.net.PacketReader;
import com.app.net.RoomHandler;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.DoubleListDialog;

/**
 * A recharge order of pay type 1 (0x1205) asks first: the pay screen opens only after 立即充值,
 * and ends unpaid with the map usable.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PayConfirmTest {
	@Test
	public void payTypeOneAsksBeforeItPays() throws Exception {
		// The game's logger says when it opens the pay screen
		System.setProperty("gamelog", "true");
		NewUser user = NewUser.start();
		user.reachMainScene();
		// The order is built and queued inside host.call so it runs on the game's side, with
		// PayManager set as the room handler's callback first so that it receives the reply.
		user.host.call(() -> {
			RoomHandler.getInstance().setCallback(PayManager.getInstance());
			Packet order = new Packet();
			// The leading byte is pay type 1, and the fourth string, order-1, is the order id
			// checked after the dialog opens.
			order.writeByte((byte) 1);
			order.writeString("充值");
			order.writeString("Nothing is charged here.");
			order.writeString("确定要充值吗？");
			order.writeString("order-1");
			order.writeString("");
			order.writeString("");
			Packet reply = new Packet();
			reply.setCommand((short) 0x1205);
			reply.setData(order.getData());
			PacketReader.getInstance().enqueue(reply);
			return null;
		});
		assertTrue("confirm dialog", user.waitFor(DoubleListDialog.class, 10000));
		assertEquals("order-1", PayManager.getInstance().gameOrder);
		assertFalse("paid before confirming", payScreenOpened());

		user.host.tap(400, 292); // 立即充值
		assertTrue("pay screen", user.host.runUntil(PayConfirmTest::payScreenOpened, 15000));
		assertTrue("map", user.waitFor(MainScene.class, 15000));
		// Gives the game half a second after the map returns before checking drawing and the
		// spinner.
		user.host.run(500);
		assertTrue("drawing", ScreenManager.drawEnabled);
		assertFalse("spinner", SceneScreen.getInstance().isShown());
	}

	private static boolean payScreenOpened() {
		// Scans the log Robolectric captured under the tag DemoApp, which is written only because
		// the gamelog property was set above.
		return ShadowLog.getLogsForTag("DemoApp").stream().anyMatch(log -> log.msg.endsWith("打开支付界面"));
	}
}
