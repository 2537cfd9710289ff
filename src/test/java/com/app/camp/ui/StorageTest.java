package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.bag.ui.DepositScreen;
import com.app.f.item.ItemList;
import com.app.f.item.PlayerStats;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.NumberInputDialog;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;

/**
 * The bank NPC's storages (a new process per method): E6 putting items and silver in, E5 taking
 * them out, E7 the guild storage's records. Bag cells sit at x 100 + 66 * column, y 118 + 70 * row.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StorageTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** Opens the storage of the bank NPC's menu row at y, then its 存入 tab. */
	private void openDeposit(int y) throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(270, 290); // 仓库与寄卖-钱庄老板
		assertTrue("menu", user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(400, y);
		assertTrue("storage", user.waitFor(BagScreen.class, 15000));
		user.host.tap(278, 25); // 存入
		assertTrue("deposit", user.waitFor(DepositScreen.class, 15000));
	}

	/** 多选, the bag's 小生命药水 and 铁矿石, 批量存入; closes the answer. */
	private void depositTwo() throws Exception {
		user.host.tap(760, 117); // 多选
		user.host.tap(496, 118); // 小生命药水*5
		user.host.tap(100, 258); // 铁矿石*5
		user.host.tap(745, 175); // 批量存入
		assertTrue("stored", user.host.runUntil(() -> ItemList.getInstance().countByName("hp1") == 0
				&& ItemList.getInstance().countByName("iron") == 0, 15000));
		close();
	}

	/** 存入银币 or 提取银币, then the amount's digits (their x on the keypad's first row) and 确定. */
	private void silver(int... digits) {
		user.host.tap(745, 232);
		assertTrue("amount", user.waitFor(NumberInputDialog.class, 15000));
		for (int x : digits) {
			user.host.tap(x, 230);
		}
		user.host.tap(517, 362); // 确定
	}

	/** Closes the answer's dialog where no cell lies under its 关. */
	private void close() {
		assertTrue("answer", user.waitFor(TextDialog.class, 15000));
		user.host.tap(585, 160);
		user.host.run(500);
	}

	/** The hero's silver (read on the game's side, as in runUntil's conditions). */
	private static int silver() {
		return PlayerStats.getInstance().getStat((byte) 1);
	}

	/** E6: the account storage takes two stacks at once, 铁盔 from its popup (存入) and 200 silver. */
	@Test
	public void depositsLeaveTheBag() throws Exception {
		openDeposit(268); // 账号仓库
		depositTwo();
		user.host.tap(166, 118); // 铁盔
		assertTrue(user.host.runUntil(() -> ScreenManager.getInstance().below() instanceof ShopItemScreen, 15000));
		user.host.tap(400, 410); // 存入
		assertTrue("stored", user.host.runUntil(() -> ItemList.getInstance().countByName("helm2") == 0, 15000));
		close();
		silver(400, 265, 265); // 200
		assertTrue("silver stored", user.host.runUntil(() -> silver() == 4800, 15000));
	}

	/** E5: from the personal storage, 多选 and 批量取出 bring the first stack back; 提取银币 20. */
	@Test
	public void withdrawalsReturnToTheBag() throws Exception {
		openDeposit(218); // 个人仓库
		depositTwo();
		silver(400, 265, 265); // 200
		close();
		user.host.tap(157, 25); // 取出
		assertTrue("storage", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof BagScreen
				&& com.app.f.item.EquipmentList.getInstance().getItems() != null
				&& com.app.f.item.EquipmentList.getInstance().getItems().length == 2, 15000));
		user.host.tap(760, 117); // 多选
		user.host.tap(100, 118); // 铁矿石*5
		user.host.tap(745, 175); // 批量取出
		assertTrue("taken out", user.host.runUntil(() -> ItemList.getInstance().countByName("iron") == 5, 15000));
		close();
		silver(400, 265); // 20
		assertTrue("silver taken out", user.host.runUntil(() -> silver() == 4820, 15000));
	}

	/** E7: the guild storage's 记录 lists what went in; its 取出 row (19/98) lists what went out: nothing. */
	@Test
	public void theGuildStorageKeepsRecords() throws Exception {
		openDeposit(318); // 公会仓库
		depositTwo();
		user.host.tap(400, 25); // 记录
		assertTrue("records", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof StorageScreen
				&& ((StorageScreen) ScreenManager.getInstance().top()).itemCodes != null, 15000));
		String[] lines = user.host.call(() -> ((StorageScreen) ScreenManager.getInstance().top()).itemCodes);
		assertEquals(2, lines.length);
		assertEquals("阿明 存入 铁矿石*5", lines[0]);
		user.host.tap(28, 222); // 取出
		assertTrue("taken out", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof StorageScreen
				&& ((StorageScreen) ScreenManager.getInstance().top()).itemCodes.length == 0, 15000));
	}
}
