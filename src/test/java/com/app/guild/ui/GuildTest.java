package com.app.guild.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.camp.ui.MainScene;
import com.app.camp.ui.MapView;
import com.app.camp.ui.NearbyPlayerScreen;
import com.app.camp.ui.OwnerScreen;
import com.app.camp.ui.PopupMenu;
import com.app.data.record.EventRecord;
import com.app.data.record.SettingsTable;
import com.app.font.RichText;
import com.app.game.chat.ChatLog;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.GuildTextDialog;
import com.app.ui.dialog.ModeSwitchDialog;
import com.app.ui.dialog.RenameItemDialog;
import com.app.ui.dialog.TextDialog;

/**
 * The guild's jobs (a new process per method), from the guild NPC 公会使者 and the HUD's 公会:
 * J1 create, J2 information, J3 members, J4 titles and permissions, J5 the guild map and
 * disbanding, J6 invitations.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GuildTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	private void start() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
	}

	/** The text of the dialog on top. */
	private String shown() {
		assertTrue("dialog", user.waitFor(TextDialog.class, 15000));
		return user.host.call(() -> {
			Field layout = TextDialog.class.getDeclaredField("textLayout");
			layout.setAccessible(true);
			Field texts = RichText.class.getDeclaredField("texts");
			texts.setAccessible(true);
			return String.join("", (String[]) texts.get(layout.get(ScreenManager.getInstance().top())));
		});
	}

	/** Taps the dialog's 关 and waits for the screen under it. */
	private void close(int y, Class<?> under) {
		user.host.tap(570, y);
		assertTrue(user.waitFor(under, 15000));
	}

	/** Taps beside the popup menus that stay open after a pick, until none is left. */
	private void closeMenus(Class<?> under) {
		for (int k = 0; k < 3 && user.host.call(() -> ScreenManager.getInstance().top() instanceof PopupMenu); k++) {
			user.host.tap(600, 420);
			user.host.run(300);
		}
		assertTrue(user.waitFor(under, 15000));
	}

	/** Taps the guild NPC: its menu opens. */
	private void npc() {
		user.host.tap(390, 290);
		assertTrue("menu", user.waitFor(GatedActionDialog.class, 15000));
	}

	/** 创建公会 at the NPC, the name typed, 确定: the server's answer shows. */
	private String create(String name) {
		npc();
		return name(name);
	}

	/** 创建公会 in the NPC's menu, the name typed, 确定. */
	private String name(String name) {
		user.host.tap(395, 218); // 创建公会
		assertTrue(user.waitFor(GuildCreateScreen.class, 15000));
		user.host.tap(495, 122);
		user.host.type(name);
		user.host.tap(400, 393); // 确定
		return shown();
	}

	/** 公会 in the HUD's top row (the portrait's tap shows that row first). */
	private void openGuild(boolean rowShown) {
		if (!rowShown) {
			user.host.tap(30, 30);
			user.host.run(500);
		}
		user.host.tap(475, 30);
	}

	/** A new guild, then its information screen. */
	private GuildInfoScreen guild() throws Exception {
		start();
		assertEquals("公会[天下会]创建成功", create("天下会"));
		close(152, GatedActionDialog.class);
		user.host.tap(597, 78); // the menu's 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		openGuild(false);
		assertTrue("guild information", user.waitFor(GuildInfoScreen.class, 15000));
		return (GuildInfoScreen) user.host.call(() -> ScreenManager.getInstance().top());
	}

	/** In GuildTextDialog (发布公告 or the introduction's box): the text typed, 确定. */
	private void edit(String text) {
		assertTrue(user.waitFor(GuildTextDialog.class, 15000));
		user.host.tap(400, 200);
		user.host.type(text);
		user.host.tap(400, 322); // 确定
	}

	/**
	 * Job J1: without a guild, 公会 says so; at the NPC, 创建公会 refuses an empty name, then
	 * creates the guild: the client keeps its name.
	 */
	@Test
	public void createAGuildAtTheNpc() throws Exception {
		start();
		openGuild(false);
		assertTrue(shown().startsWith("你还没有加入公会"));
		close(152, MainScene.class);
		npc();
		user.host.tap(395, 218); // 创建公会
		assertTrue(user.waitFor(GuildCreateScreen.class, 15000));
		user.host.tap(400, 393); // 确定, no name
		assertEquals("公会名不能为空", shown());
		close(152, GuildCreateScreen.class);
		user.host.tap(495, 122);
		user.host.type("天下会");
		user.host.tap(400, 393);
		assertEquals("公会[天下会]创建成功", shown());
		assertEquals("天下会", user.host.call(() -> SettingsTable.getInstance().title));
	}

	/**
	 * Job J2: 公会 opens the guild's information; the notice (发布公告) and the introduction (its
	 * box) show as edited; 公会聊天 opens the chat; 退出公会, confirmed, leaves the guild.
	 */
	@Test
	public void editTheGuildInformationAndQuit() throws Exception {
		GuildInfoScreen info = guild();
		user.host.tap(475, 360); // 发布公告
		assertTrue(user.waitFor(GuildTextDialog.class, 15000));
		user.host.tap(400, 200);
		user.host.type("公".repeat(45)); // in one commit
		assertEquals(40, user.host.textField().length());
		user.host.clear();
		edit("今晚八点集合");
		assertEquals("公告已修改", shown());
		close(152, GuildInfoScreen.class);
		user.host.tap(222, 335); // the introduction's box
		edit("一个友好的公会");
		assertEquals("介绍已修改", shown());
		close(152, GuildInfoScreen.class);
		assertEquals("今晚八点集合", user.host.call(() -> info.guildInfo.label));
		assertEquals("一个友好的公会", user.host.call(() -> info.guildInfo.note));
		user.host.tap(663, 432); // 公会聊天
		assertTrue("chat", user.waitFor(OwnerScreen.class, 15000));
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(GuildInfoScreen.class, 15000));
		user.host.tap(475, 432); // 退出公会
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue(user.host.runUntil(() -> ScreenManager.getInstance().below() instanceof MainScene, 15000));
		assertEquals("你已退出[天下会]公会", shown());
		assertNull(user.host.call(() -> SettingsTable.getInstance().title));
	}

	/**
	 * Job J4: under 管理, 修改称号 renames a title; 设置权限 opens a title's permissions, one is
	 * changed and saved (确定, then 确定): reopened, they show what was saved.
	 */
	@Test
	public void renameATitleAndSetItsPermissions() throws Exception {
		guild();
		user.host.tap(400, 25); // 管理
		assertTrue(user.waitFor(GuildTitleScreen.class, 15000));
		user.host.tap(490, 175); // 修改称号 of 高级称号 (副会长)
		assertTrue(user.waitFor(RenameItemDialog.class, 15000));
		user.host.tap(445, 262);
		user.host.type("护法");
		user.host.tap(400, 322); // 确定
		assertEquals("称号已修改为护法", shown());
		assertEquals("护法", user.host.call(() -> SettingsTable.getInstance().names[1]));
		close(152, GuildTitleScreen.class);
		user.host.tap(653, 295); // 设置权限 of 低级称号 (堂主)
		assertTrue(user.waitFor(PermissionScreen.class, 15000));
		user.host.tap(613, 165); // 修改公告: 禁止 -> 允许
		user.host.tap(400, 363); // 确定
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 272); // 确定
		assertTrue(user.host.runUntil(() -> ScreenManager.getInstance().below() instanceof PermissionScreen, 15000));
		assertEquals("[堂主]的权限已保存", shown());
		close(152, PermissionScreen.class);
		user.host.tap(712, 88); // 关
		assertTrue(user.waitFor(GuildTitleScreen.class, 15000));
		user.host.tap(653, 295);
		assertTrue(user.waitFor(PermissionScreen.class, 15000));
		assertTrue(user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof PermissionScreen
				&& ((PermissionScreen) ScreenManager.getInstance().top()).optionIndexes != null, 15000));
		assertArrayEquals(new byte[] { 1, 1, 0, 0 }, user.host.call(() -> ((PermissionScreen) ScreenManager.getInstance().top()).optionIndexes));
	}

	/**
	 * Job J5: at the NPC, 解散公会, confirmed, ends the guild: 进入公会地图 then says there is none;
	 * a new guild (the name is free again) enters its map, the second map.
	 */
	@Test
	public void disbandAndEnterTheGuildMap() throws Exception {
		start();
		assertEquals("公会[天下会]创建成功", create("天下会"));
		close(152, GatedActionDialog.class);
		user.host.tap(395, 368); // 解散公会
		assertEquals("确认要解散[天下会]公会?", shown());
		user.host.tap(400, 285); // 确定
		assertTrue(user.host.runUntil(() -> ScreenManager.getInstance().below() instanceof GatedActionDialog, 15000));
		assertEquals("[天下会]公会已解散", shown());
		assertNull(user.host.call(() -> SettingsTable.getInstance().title));
		close(152, GatedActionDialog.class);
		user.host.tap(395, 268); // 进入公会地图
		assertEquals("你还没有加入公会", shown());
		close(152, GatedActionDialog.class);
		assertEquals("公会[天下会]创建成功", name("天下会"));
		close(152, GatedActionDialog.class);
		user.host.tap(395, 268); // 进入公会地图
		assertTrue("the guild's map", user.host.runUntil(() -> MapView.getInstance().mapInfo != null && MapView.getInstance().mapInfo.kind == 5, 20000));
	}

	/**
	 * The second player joins: 附近, his row, 操作, 邀请公会; the answer shows; the menu and the
	 * list are closed again.
	 */
	private void inviteTheSecondPlayer() {
		user.host.tap(30, 330); // 附近
		assertTrue(user.waitFor(NearbyPlayerScreen.class, 15000));
		user.host.tap(300, 90); // 林风
		user.host.tap(400, 300); // 操作
		user.host.tap(400, 241); // 邀请公会
		assertEquals("林风接受了邀请，加入了[天下会]公会", shown());
		close(167, PopupMenu.class);
		closeMenus(NearbyPlayerScreen.class);
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
	}

	/** 成员: the page of members, once it has the given number of rows. */
	private GuildScreen members(int count) {
		user.host.tap(278, 25); // 成员
		assertTrue(user.host.runUntil(() -> GuildScreen.getInstance().members != null
				&& GuildScreen.getInstance().members.size() == count, 15000));
		return user.host.call(() -> GuildScreen.getInstance());
	}

	/**
	 * Job J3: 成员 lists the hero and the second player; on his row, 任免, 职务 and 长老 give him
	 * that title (the list shows it when opened again); 踢出 removes him and the page comes again.
	 */
	@Test
	public void manageTheMembers() throws Exception {
		guild();
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		inviteTheSecondPlayer();
		openGuild(true);
		assertTrue(user.waitFor(GuildInfoScreen.class, 15000));
		members(2);
		user.host.tap(200, 157); // 林风
		user.host.tap(400, 301); // 任免
		user.host.tap(400, 221); // 职务
		user.host.tap(400, 201); // 长老
		assertEquals("已任命林风为长老", shown());
		close(152, PopupMenu.class);
		closeMenus(GuildScreen.class);
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		openGuild(true);
		assertTrue(user.waitFor(GuildInfoScreen.class, 15000));
		GuildScreen screen = members(2);
		assertEquals(2, (int) user.host.call(() -> (int) ((EventRecord) screen.members.get(1)).subKind));
		user.host.tap(200, 157); // 林风
		user.host.tap(400, 341); // 踢出
		assertEquals("踢人成功", shown());
		user.host.tap(570, 152); // 关: the page comes again
		assertTrue(user.host.runUntil(() -> screen.members.size() == 1, 15000));
	}

	/**
	 * Job J6: the second player's invitation (公会 whispered to him, then the HUD's 消息) accepted
	 * (接受): the hero is a member of his guild, which he leads (inviting him is in manageTheMembers).
	 */
	@Test
	public void answerTheSecondPlayersInvitation() throws Exception {
		start();
		user.host.tap(425, 445); // the chat button
		assertTrue(user.waitFor(OwnerScreen.class, 15000));
		user.host.tap(27, 242); // 私聊
		user.host.tap(160, 437);
		user.host.type("林风");
		user.host.tap(430, 437);
		user.host.type("公会");
		user.host.tap(715, 435); // 发送
		assertTrue("invitation", user.host.runUntil(() -> ChatLog.getInstance().records.size() == 1, 15000));
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		user.host.tap(637, 135); // 消息
		assertTrue(user.waitFor(ModeSwitchDialog.class, 15000));
		assertEquals("[林风]邀请您加入[林间小筑]公会", shown());
		user.host.tap(398, 270); // 接受
		assertTrue("joined", user.host.runUntil(() -> "林间小筑".equals(SettingsTable.getInstance().title), 15000));
		openGuild(false);
		assertTrue(user.waitFor(GuildInfoScreen.class, 15000));
		GuildScreen screen = members(2);
		assertEquals("林风", user.host.call(() -> ((EventRecord) screen.members.get(0)).name));
		assertEquals(0, (int) user.host.call(() -> (int) ((EventRecord) screen.members.get(0)).subKind));
	}
}
