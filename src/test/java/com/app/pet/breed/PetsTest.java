package com.app.pet.breed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.bag.ui.ItemGridPanel;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.MapView;
import com.app.camp.ui.NearbyPlayerScreen;
import com.app.camp.ui.PopupMenu;
import com.app.f.item.ItemList;
import com.app.f.item.PlayerStats;
import com.app.game.ui.GameScreen;
import com.app.game.chat.ChatLog;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.pet.PetInfo;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;
import com.app.render.ScreenMetrics;
import com.app.screen.ScreenManager;
import com.app.team.TeamManager;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.NumberInputDialog;
import com.app.ui.dialog.PurchaseDialog;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;

/**
 * The pet jobs, each from a new player's main scene (a new process per method), where the role
 * has two pets, 火狐 and 雪狼: K1 the list, K2 the detail's battle mode, K3 the medicine settings,
 * K4 a skill learnt from a book, K5 breeding and K6 reviving and claiming at the tamer NPC, K7 the
 * pet beside the hero.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PetsTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	private PetListScreen list() {
		return (PetListScreen) ScreenManager.getInstance().top();
	}

	/** From the main scene: 宠物 with no pet out asks for the list (15/0), which opens on its reply. */
	private void openList() {
		user.host.tap(232, 40); // 宠物
		assertTrue("pet list", user.waitFor(PetListScreen.class, 15000));
	}

	/** A new player's main scene, the list, then 火狐's 召唤 (15/72). */
	private void summonFirstPet() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		openList();
		summon();
	}

	private void summon() {
		user.host.tap(165, 190); // 火狐
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 240); // 召唤
		assertTrue("summoned", user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 180); // 关: the list asks again
		assertTrue("following", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof PetListScreen
				&& ((PetInfo) list().petList.get(0)).level == 1 && PetScene.hasInstance(), 15000));
	}

	/** From a screen whose 关 leads to the main scene. */
	private void close() {
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
	}

	/**
	 * 宠物 with the pet out opens its detail, first under the tutorial's guide (which sets the pet
	 * 被动 and points at 关), then on its own.
	 */
	private void openDetail() {
		user.host.tap(232, 40); // 宠物
		assertTrue("detail under the guide", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof GuideController
				&& ScreenManager.getInstance().below() instanceof PetDetailScreen, 15000));
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		user.host.tap(232, 40); // 宠物
		assertTrue("detail", user.waitFor(PetDetailScreen.class, 15000));
	}

	/**
	 * Job K1: the list shows the two pets; 召唤 makes 火狐 follow (已召唤); its menu's 展示 puts
	 * it in the world chat (-18/18); 放生 asks first, 确定 releases it (15/16) and the list keeps
	 * 雪狼 alone.
	 */
	@Test
	public void theListSummonsShowsAndReleasesAPet() throws Exception {
		summonFirstPet();
		assertEquals(2, list().petList.size());
		user.host.tap(165, 190); // 火狐
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 241); // 展示
		assertTrue("show", user.waitFor(PurchaseDialog.class, 15000));
		user.host.tap(398, 333); // 确定
		assertTrue("shown", user.waitFor(TextDialog.class, 15000));
		assertEquals("a line in 世界", 1, ChatLog.getInstance().getQueue((byte) 1).getItems().size());
		user.host.tap(570, 180); // 关
		assertTrue(user.waitFor(PetListScreen.class, 15000));
		user.host.tap(165, 190); // 火狐
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 281); // 放生
		assertTrue("asks first", user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 297); // 确定
		assertTrue("released", user.host.runUntil(() -> PetScene.getInstance() == null, 15000));
		user.host.tap(570, 180); // 关
		assertTrue("list again", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof PetListScreen
				&& list().petList.size() == 1, 15000));
		assertEquals("雪狼", ((PetInfo) list().petList.get(0)).title);
		Field title = PetListScreen.class.getDeclaredField("title");
		title.setAccessible(true);
		assertTrue("the header counts one", ((String) user.host.call(() -> title.get(list()))).startsWith("你当前拥有的宠物(1/"));
	}

	/**
	 * Job K3: 自动吃药 takes a life limit and a potion from the bag for the life slot (15/38: the
	 * slot shows it, four of five); 关 sends the limits (15/50); reopened, it shows both.
	 */
	@Test
	public void theMedicineSettingsAreKept() throws Exception {
		summonFirstPet();
		close();
		openDetail();
		user.host.tap(333, 128); // 自动吃药
		assertTrue("settings", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof MedicineSettingsScreen
				&& ((MedicineSettingsScreen) ScreenManager.getInstance().top()).lifeInput != null, 15000));
		user.host.tap(357, 226); // 生命低于
		user.host.type("30");
		user.host.tap(560, 220); // the life slot
		assertTrue(user.waitFor(ItemGridPanel.class, 15000));
		user.host.tap(217, 158); // 小生命药水
		assertTrue(user.waitFor(GuideController.class, 15000));
		user.host.tap(398, 410); // 确定
		assertTrue(user.waitFor(NumberInputDialog.class, 15000));
		user.host.tap(532, 232); // 4
		user.host.tap(516, 362); // 确定
		assertTrue("in the slot", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof MedicineSettingsScreen
				&& ((MedicineSettingsScreen) ScreenManager.getInstance().top()).medicineSlots[0] != null, 15000));
		user.host.tap(603, 133); // 关
		assertTrue(user.waitFor(PetDetailScreen.class, 15000));
		assertEquals(1, ItemList.getInstance().countByName("hp1"));
		user.host.tap(333, 128); // 自动吃药
		assertTrue("settings again", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof MedicineSettingsScreen
				&& ((MedicineSettingsScreen) ScreenManager.getInstance().top()).lifeInput != null, 15000));
		MedicineSettingsScreen settings = (MedicineSettingsScreen) ScreenManager.getInstance().top();
		assertEquals("30", user.host.call(() -> String.valueOf(Integer.parseInt(settings.lifeInput.getText().toString()))));
		assertEquals(4, settings.medicineSlots[0].count);
	}

	/**
	 * Job K4: on the 技能 tab a free slot offers to learn; 确定 (15/98) takes the skill book from
	 * the bag and the pet's skills show the new one (重击, id 31) beside the first (撕咬).
	 */
	@Test
	public void aSkillBookTeachesThePet() throws Exception {
		summonFirstPet();
		assertEquals(1, ItemList.getInstance().countByName("book1"));
		user.host.tap(278, 27); // 技能
		assertTrue("skills", user.waitFor(SkillScreen.class, 15000));
		user.host.tap(375, 228); // 领悟
		assertTrue("asks first", user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 297); // 确定
		assertTrue("learnt", user.host.runUntil(() -> PetScene.getInstance().props.length == 2
				&& ScreenManager.getInstance().top() instanceof TextDialog, 15000));
		assertEquals(31, PetScene.getInstance().props[1].skillId);
		assertEquals(0, ItemList.getInstance().countByName("book1"));
	}

	/**
	 * Job K5: in a team with the second player (附近, his row, 组队), the tamer's 宠物繁殖 (15/84)
	 * shows the pet that follows and his, and the hero's 活力; the blessing slot takes 繁殖祝福 from
	 * the bag, and 确认繁殖, 确定 (15/86) breed: the magic coins and the blessing go, and the list
	 * (管理) shows the young.
	 */
	@Test
	public void theTamerBreedsTwoPets() throws Exception {
		summonFirstPet();
		close();
		// The team is made beside the tamer, away from the 野猪王, which engages a hero or pet it meets.
		user.host.tap(630, 290); // 宠物-驯兽师
		assertTrue("tamer's menu", user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(598, 77); // the menu's 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(25, 330); // 附近
		assertTrue("nearby players", user.waitFor(NearbyPlayerScreen.class, 15000));
		user.host.tap(150, 88); // his row
		user.host.tap(400, 261); // 组队
		assertTrue("in a team", user.host.runUntil(() -> TeamManager.getInstance().getMemberCount() == 2
				&& ScreenManager.getInstance().top() instanceof TextDialog, 15000));
		user.host.tap(570, 180); // 关
		user.host.tap(775, 25); // 关
		user.host.tap(30, 30); // the column closes
		user.host.tap(user.host.call(() -> ScreenMetrics.scaleX(41 * 16 + 8 - MapView.getInstance().getCameraX())),
				user.host.call(() -> ScreenMetrics.scaleY(23 * 16 + 8 - MapView.getInstance().getCameraY()))); // 宠物-驯兽师
		if (!user.waitFor(GatedActionDialog.class, 5000)) {
			user.host.tap(750, 440); // 对话
		}
		assertTrue("tamer's menu", user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(400, 268); // 宠物繁殖
		assertTrue("breeding", user.waitFor(BreedScreen.class, 15000));
		BreedScreen breeding = (BreedScreen) ScreenManager.getInstance().top();
		assertEquals("林风", breeding.partnerName);
		assertEquals("活力", 10, Hero.getInstance().info.money);
		user.host.tap(122, 240); // 可选祝福道具
		assertTrue(user.waitFor(ItemGridPanel.class, 15000));
		user.host.tap(217, 158); // 繁殖祝福
		assertTrue(user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof ShopItemScreen
				|| ScreenManager.getInstance().below() instanceof ShopItemScreen, 15000));
		user.host.tap(398, 410); // 打开 (where the tutorial's guide points)
		assertTrue("blessing set", user.host.runUntil(() -> ScreenManager.getInstance().top() == breeding
				&& breeding.breedPet != null, 15000));
		user.host.tap(360, 440); // 确认繁殖
		assertTrue("asks first", user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 285); // 确定
		assertTrue("bred", user.host.runUntil(() -> ItemList.getInstance().countByName("bless") == 4
				&& ScreenManager.getInstance().top() instanceof TextDialog, 15000));
		assertEquals("900", PlayerStats.getInstance().title);
		user.host.tap(570, 180); // 关
		assertTrue(user.waitFor(BreedScreen.class, 15000));
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(598, 77); // the menu's 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		openDetail();
		user.host.tap(400, 27); // 管理
		assertTrue("pet list", user.waitFor(PetListScreen.class, 15000));
		assertEquals("小火狐", ((PetInfo) list().petList.get(2)).title);
	}

	/**
	 * Job K6: when the pet that follows dies (15/18), the tamer's 复活宠物 (15/20 at his tile)
	 * revives it; his 领取宠物 (15/88) gives a third pet, which the list (管理) shows.
	 */
	@Test
	public void theTamerRevivesAndGivesAPet() throws Exception {
		summonFirstPet();
		close();
		user.host.call(() -> {
			PetScene.getInstance().onPetDied();
			return null;
		});
		user.host.tap(630, 290); // 宠物-驯兽师: the hero walks to him, his menu opens
		assertTrue("tamer's menu", user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(400, 218); // 复活宠物
		assertTrue("revived", user.host.runUntil(() -> PetScene.getInstance().config.state == 0
				&& ScreenManager.getInstance().top() instanceof TextDialog, 15000));
		user.host.tap(570, 180); // 关
		assertTrue(user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(400, 318); // 领取宠物
		assertTrue("claimed", user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 180); // 关
		assertTrue(user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(598, 77); // the menu's 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		openDetail();
		user.host.tap(400, 27); // 管理
		assertTrue("pet list", user.waitFor(PetListScreen.class, 15000));
		assertEquals(3, list().petList.size());
		assertEquals("灵兔", ((PetInfo) list().petList.get(2)).title);
	}

	/**
	 * Jobs K2 and K7: the pet walks after the hero to the monsters; the detail's 战斗模式 marks the
	 * mode set (*被动); set 主动 (15/64) there, it is marked and the pet goes for
	 * one of them; when it dies (15/18) 宠物 offers to revive it, and 确定 (15/20) brings it back.
	 */
	@Test
	public void thePetFollowsAndFights() throws Exception {
		summonFirstPet();
		close();
		user.host.tap(580, 240); // the ground left of the wolves
		assertTrue("by the wolves", user.host.runUntil(() -> Hero.getInstance().x >> 4 >= 38, 20000));
		openDetail();
		user.host.tap(333, 176); // 战斗模式
		assertTrue("modes", user.waitFor(DoubleListDialog.class, 15000));
		PetDetailScreen detail = (PetDetailScreen) ScreenManager.getInstance().below();
		assertTrue(detail.getModeLabels()[1].contains("*被动"));
		user.host.tap(400, 283); // 主动
		assertTrue("answer", user.waitFor(TextDialog.class, 15000));
		PetScene pet = PetScene.getInstance();
		assertEquals(0, pet.config.hunger);
		assertTrue(detail.getModeLabels()[0].contains("*主动"));
		user.host.tap(570, 180); // 关
		assertTrue(user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(597, 62); // 关
		assertTrue(user.waitFor(PetDetailScreen.class, 15000));
		close();
		assertTrue("goes for a monster beside the hero", user.host.runUntil(() -> pet.getParentScene() instanceof GameScreen
				&& Math.abs((pet.x >> 4) - (Hero.getInstance().x >> 4)) <= 6, 20000));
		user.host.call(() -> {
			pet.onPetDied();
			return null;
		});
		user.host.tap(232, 40); // 宠物
		assertTrue("asks to revive", user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 285); // 确定
		assertTrue("revived", user.host.runUntil(() -> pet.config.state == 0, 15000));
	}
}
