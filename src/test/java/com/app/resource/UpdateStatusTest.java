package com.app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.camp.ui.RoleCreateScreen;
import com.app.camp.ui.ServerListScreen;
import com.app.camp.ui.SplashScreen;
import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.net.Packet;
import com.app.net.PacketReader;
import com.app.net.SocketManager;
import com.app.screen.ScreenManager;
import com.app.session.SessionManager;
import com.app.storage.RecordStorage;
import com.app.ui.dialog.TextDialog;

import cn.uc.gamesdk.UCGameSDK;

/**
 * The resource version check's answers (0xFF01, protocol.md §3.2) other than 0 ("go on"): status
 * 3 only tells the server is closed; 4 tells to wait and goes back to sign-in; 2 drops the
 * connection and asks for a new client, its 关 going back to sign-in; 1 downloads the listed
 * resources, stores them with the new version, then goes on.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UpdateStatusTest {
	@Test
	public void eachAnswerToTheVersionCheckTakesItsWay() throws Exception {
		NewUser user = NewUser.start();
		user.signIn();

		String sid = UCGameSDK.defaultSDK().getSid();
		answer(user, 3);
		assertTrue(user.waitFor(TextDialog.class, 10000));
		assertEquals(1, state(user));
		user.host.tap(50, 300); // any tap closes it
		assertTrue(user.waitFor(ServerListScreen.class, 15000));
		user.host.run(1000);
		assertEquals("no new sign-in", sid, UCGameSDK.defaultSDK().getSid());

		answer(user, 4);
		assertTrue(user.waitFor(TextDialog.class, 10000));
		user.host.tap(50, 300);
		assertTrue("signed in again", signedInAgain(user, sid));

		String sid2 = UCGameSDK.defaultSDK().getSid();
		answer(user, 2);
		assertTrue(user.waitFor(TextDialog.class, 10000));
		assertEquals("disconnected", 0, state(user));
		user.host.tap(50, 300); // it stays
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 152); // 关
		assertTrue("signed in again", signedInAgain(user, sid2));

		// Past the server pick (the game server's answer was 0: go on), a list of resources to update
		user.pickServer();
		assertTrue("roles", user.waitFor(RoleCreateScreen.class, 20000));
		Object roles = user.host.call(() -> ScreenManager.getInstance().top());
		// two ignored bytes, version 7, a list follows: one group of type 5 with two names
		Packet list = new Packet();
		list.writeByte((byte) 0);
		list.writeByte((byte) 0);
		list.writeShort((short) 7);
		list.writeByte((byte) 0);
		list.writeByte((byte) 1);
		list.writeByte((byte) 5);
		list.writeShort((short) 2);
		list.writeString("upd1.desc");
		list.writeString("upd2.desc");
		answer(user, 1, list.getData());
		assertTrue("updating", user.waitFor(SplashScreen.class, 10000));
		// saved, then on to the game server's role list
		assertTrue("roles again", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof RoleCreateScreen
				&& ScreenManager.getInstance().top() != roles, 20000));
		assertEquals(7, RecordStorage.version);
		assertNotNull(RecordStorage.getInstance().readRecord("5_upd1.desc"));
		assertNotNull(RecordStorage.getInstance().readRecord("5_upd2.desc"));
	}

	/** The server's 0xFF01 reply to the version check, as the reader queues it. */
	private static void answer(NewUser user, int status) {
		answer(user, status, null);
	}

	private static void answer(NewUser user, int status, byte[] body) {
		user.host.call(() -> {
			SessionManager.getInstance().registerRequest(UpdateController.getInstance());
			Packet reply = new Packet();
			reply.setCommand((short) 0xFF01);
			reply.setStatus((byte) status);
			reply.setData(body);
			PacketReader.getInstance().enqueue(reply);
			return null;
		});
	}

	private static int state(NewUser user) {
		return user.host.call(() -> SocketManager.getInstance().getState());
	}

	/** The tap that closed the dialog also reaches the login screen, which signs in once more. */
	private static boolean signedInAgain(NewUser user, String sid) {
		BooleanSupplier again = () -> !sid.equals(UCGameSDK.defaultSDK().getSid())
				&& ScreenManager.getInstance().top() instanceof ServerListScreen;
		boolean signedIn = user.host.runUntil(again, 15000);
		user.host.run(1000);
		return signedIn && user.host.runUntil(again, 15000);
	}
}
