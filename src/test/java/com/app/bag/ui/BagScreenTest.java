package com.app.bag.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.f.item.EquipSlots;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.quest.TaskManager;
import com.app.f.quest.TaskStep;
import com.app.game.chat.ChatLog;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.FramedDialog;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.MessageDialog2;
import com.app.ui.dialog.NumberInputDialog;
import com.app.ui.dialog.PurchaseDialog;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TaskAcceptDialog;
import com.app.ui.dialog.TextDialog;

/**
 * The bag's jobs that ask the server, for a role past the tutorial (a new process per method): D2
 * identify all, D3 decompose by colour, D4 the item popup's actions on the starting bag and D5 a
 * quest item's quest.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BagScreenTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** From the start to the main scene, then 背包 in the portrait's column. */
	private void openBag() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.finishTutorial();
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(25, 180); // 背包
		assertTrue("bag", user.waitFor(BagScreen.class, 15000));
	}

	/** The bag item of this catalogue entry, or null (read inside host.call or runUntil). */
	private static ItemSlot item(String key) {
		int k = ItemList.getInstance().indexOfName(key);
		return k < 0 ? null : ItemList.getInstance().getItem(k);
	}

	private static int count(String key) {
		return ItemList.getInstance().countByName(key);
	}

	/** Taps the item's cell (eight to a row, on the bag's first page): its popup opens. */
	private void tapItem(String key) {
		int k = user.host.call(() -> ItemList.getInstance().indexOfName(key));
		user.host.tap(100 + k % 8 * 133 / 2, 121 + k / 8 * 139 / 2);
		assertTrue(key + "'s popup", user.waitFor(ShopItemScreen.class, 15000));
	}

	/** Taps a button, then 确定 on the question it asks. */
	private void confirm(int x, int y) {
		user.host.tap(x, y);
		assertTrue("question", user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 285); // 确定
	}

	/** Waits for the answer's text and closes it. */
	private void answered() {
		assertTrue("answer", user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 300);
		assertTrue(user.waitFor(BagScreen.class, 15000));
	}

	/** Job D2: 鉴定 and 确定 identify the bag's two unidentified items (3/38). */
	@Test
	public void identifyAllIdentifiesTheBag() throws Exception {
		openBag();
		assertEquals(0, (int) user.host.call(() -> (int) item("armour2").item.state));
		confirm(760, 175); // 鉴定
		assertTrue("identified", user.host.runUntil(() -> item("armour2").item.state == 1 && item("blade2").item.state == 1, 15000));
		answered();
	}

	/** Job D3: 批量, 金色装备 and 确定 decompose the gold-coloured equipment into materials (20/4). */
	@Test
	public void decomposeTakesAColourAndGivesMaterials() throws Exception {
		openBag();
		user.host.tap(760, 232); // 批量
		assertTrue(user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(400, 243); // 金色装备
		user.host.tap(398, 285); // 确定
		assertTrue("decomposed", user.host.runUntil(() -> item("boots1") == null && item("blade2") == null
				&& count("cloth") == 2 && count("iron") == 7, 15000));
		answered();
	}

	/**
	 * Job D4 on things to use: 使用 drinks a potion (3/4) and reads a skill book (3/50), 打开 opens
	 * a chest (3/48) and 丢弃 throws a whole stack away (3/2).
	 */
	@Test
	public void thePopupUsesOpensAndDiscards() throws Exception {
		openBag();
		tapItem("hp1");
		user.host.tap(400, 410); // 使用
		answered();
		assertEquals(4, (int) user.host.call(() -> count("hp1")));
		tapItem("book1");
		user.host.tap(400, 410); // 使用
		answered();
		assertEquals(0, (int) user.host.call(() -> count("book1")));
		tapItem("box1");
		user.host.tap(400, 410); // 打开
		answered();
		assertEquals(0, (int) user.host.call(() -> count("box1")));
		assertEquals(7, (int) user.host.call(() -> count("hp1")));
		tapItem("mp1");
		confirm(650, 200); // 丢弃
		assertTrue("how many", user.waitFor(NumberInputDialog.class, 15000));
		user.host.tap(517, 362); // 确定: all five
		assertTrue("thrown away", user.host.runUntil(() -> item("mp1") == null, 15000));
	}

	/**
	 * Job D4 on equipment: 鉴定 identifies (3/38), 绑定 binds (20/70), 镶嵌 with a ruby fills a
	 * socket (20/6), 取下 takes the gems out (20/54), 分解 gives materials (20/4), 装备 wears it
	 * (3/6).
	 */
	@Test
	public void thePopupWorksOnEquipment() throws Exception {
		openBag();
		tapItem("armour2");
		user.host.tap(400, 410); // 鉴定
		assertTrue("identified", user.host.runUntil(() -> item("armour2").item.state == 1, 15000));
		user.host.tap(650, 40); // 关
		tapItem("helm2");
		confirm(650, 278); // 绑定
		answered();
		assertTrue(user.host.call(() -> item("helm2").item.isBound()));
		tapItem("helm2");
		user.host.tap(545, 410); // 镶嵌
		assertTrue("gems", user.waitFor(ItemGridPanel.class, 15000));
		user.host.tap(206, 151); // 红宝石
		assertTrue(user.waitFor(ShopItemScreen.class, 15000));
		confirm(400, 410); // 镶嵌
		answered();
		assertEquals(1, (int) user.host.call(() -> (int) item("helm2").item.stats.optionCount));
		assertEquals(4, (int) user.host.call(() -> count("ruby")));
		tapItem("sword2");
		confirm(570, 410); // 取下
		assertTrue("gem back", user.host.runUntil(() -> count("ruby") == 5 && item("sword2").item.stats.optionCount == 0, 15000));
		tapItem("boots1");
		confirm(495, 410); // 分解
		answered();
		assertEquals(2, (int) user.host.call(() -> count("cloth")));
		tapItem("helm2");
		user.host.tap(255, 410); // 装备: bound already, so no question
		assertTrue("worn", user.host.runUntil(() -> EquipSlots.getInstance().getSlots()[0] != null, 15000));
	}

	/** Job D4, 展示 and 比较: the item's link shows in the world chat (-18/18); the comparison opens. */
	@Test
	public void thePopupShowsInChatAndCompares() throws Exception {
		openBag();
		tapItem("sword2");
		user.host.tap(650, 125); // 展示
		assertTrue(user.waitFor(PurchaseDialog.class, 15000));
		user.host.tap(400, 333); // 确定
		answered();
		assertEquals(1, (int) user.host.call(() -> ChatLog.getInstance().getQueue((byte) 1).getItems().size()));
		tapItem("sword2");
		user.host.tap(650, 355); // 比较
		assertTrue("comparison", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof FramedDialog
				&& !(ScreenManager.getInstance().top() instanceof ShopItemScreen), 15000));
	}

	/**
	 * Job D5: with an NPC spoken to (the quest's dialog accepts for the hero's current target),
	 * 任务 on the 旧信件 offers its quest (7/16); 接受任务 (7/18) spends the letter, and the quest
	 * log holds 送信.
	 */
	@Test
	public void aQuestItemStartsItsQuest() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.finishTutorial();
		user.host.tap(210, 290); // 商店-杂货商
		assertTrue("menu", user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(597, 78); // 关
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(25, 180); // 背包
		assertTrue("bag", user.waitFor(BagScreen.class, 15000));
		tapItem("letter");
		user.host.tap(400, 410); // 任务
		assertTrue("the quest", user.waitFor(MessageDialog2.class, 15000));
		user.host.tap(400, 250); // the dialog goes on
		assertTrue(user.waitFor(TaskAcceptDialog.class, 15000));
		user.host.tap(400, 295); // 接受任务
		assertTrue("in the log", user.host.runUntil(() -> item("letter") == null
				&& ((TaskStep) TaskManager.getInstance().groups[0].steps.get(0)).target.equals("送信"), 15000));
	}
}
