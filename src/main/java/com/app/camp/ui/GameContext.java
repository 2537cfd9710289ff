/*
 * Singleton controller for the menu opened when the player talks to an avatar, and for the replies
 * that follow. setPlayer either builds the menu at once or first asks QuestHandler for the
 * avatar's tasks; the reply arrives in notify and fills pendingItems before buildMenu runs. The
 * menu lists pending task entries first and then the avatar's function options. Dialog return
 * codes come back through onArrowEvent and onKey, which send requests to the network handlers with
 * this object or a screen as callback. Server replies come back to notify, which opens screens and
 * dialogs or updates player, pendingItems, currentTask and taskAccepted.
 */
package com.app.camp.ui;

import com.app.cache.SaveQueue;
import com.app.bag.ui.BagScreen2;
import com.app.bag.ui.BatchSelectScreen;
import com.app.craft.ui.CraftPage;
import com.app.craft.ui.CraftPanel;
import com.app.craft.ui.CraftPanel2;
import com.app.craft.ui.CraftScreen;
import com.app.craft.ui.CraftScreen2;
import com.app.craft.ui.EnhanceScreen;
import com.app.craft.ui.RefineScreen;
import com.app.f.data.NpcTable;
import com.app.f.geometry.Size;
import com.app.data.record.SettingsTable;
import com.app.f.item.Inventory;
import com.app.f.item.ItemCatalog;
import com.app.f.item.ShopItemList;
import com.app.f.quest.TaskDescriber;
import com.app.f.quest.TaskInfo;
import com.app.f.quest.TaskRecord;
import com.app.f.quest.TaskReward;
import com.app.f.sprite.Avatar;
import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.guild.ui.GuildCreateScreen;
import com.app.net.GameStateHandler;
import com.app.net.GuildHandler;
import com.app.net.ItemHandler2;
import com.app.net.PacketHandler;
import com.app.net.QuestHandler;
import com.app.net.ResultRouter;
import com.app.net.ServerMessageHandler2;
import com.app.net.TradeHandler;
import com.app.pet.PetScene;
import com.app.pet.breed.BreedScreen;
import com.app.player.stats.Hero;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.ExchangeDialog;
import com.app.ui.dialog.FramedDialog;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.MessageDialog2;
import com.app.ui.dialog.TaskAcceptDialog;
import com.app.ui.dialog.TextDialog;

public class GameContext implements Listener, ArrowListener, KeyListener {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static GameContext instance;
	/**
	 * Byte-wide, so setMode and addMode narrow their int argument: addMode(10) on a mode of 120
	 * gives 130, stored as -126.
	 */
	public byte mode;
	/**
	 * Menu built by buildMenu. Task entries take return codes 100 upward, then the function
	 * options follow; it is null after reset.
	 */
	public GatedActionDialog menuDialog;
	/**
	 * 显示申请任务信息
	 */
	public TaskAcceptDialog itemDialog;
	public DoubleListDialog teleportDialog; //传送对话框
	/**
	 * 存放在身的所有任务
	 */
	public ObjectList pendingItems;
	/**
	 * Task being offered or handed in. It is set by notify reply 1799 or by setTask, and
	 * openTaskDialog, showRewardDialog and the quest replies read it without a null check.
	 */
	public TaskRecord currentTask;
	public BaseScreen mapHelper;
	/**
	 * Reused for every showMessage call; its value argument comes back as the code in
	 * onArrowEvent.
	 */
	private TextDialog waitDialog; //显示提示信息
	/**
	 * Open only between openTaskDialog and the 10000 result, which closes it.
	 */
	private MessageDialog2 confirmDialog;
	/**
	 * Set when the player chooses the accept option in the task dialog; the next 1801 or 1811
	 * reply consumes it and clears it.
	 */
	private boolean taskAccepted;

	/**
	 * Avatar whose menu is open; its tile coordinates go into nearly every request.
	 */
	private Avatar player;

	/**
	 * Indexed by Size.height of each avatar option, so the order must match the cases of
	 * executeMenuAction; several labels repeat on purpose because their cases share a request.
	 */
	public String[] menuNames = {
			"购买物品", "出售物品", "个人仓库", "账号仓库", "公会仓库", "购买物品", "寄卖物品",
			"我的寄卖物品", "购买物品", "出售物品", "修理装备", "传送", "悬赏", "领赏", "装备制作",
			"装备强化", "装备附魔", "装备升级", "物品合成", "宝石精炼", "装备套装化", "领取礼物", "兑换奖品",
			"创建公会", "进入公会地图", "贡献物品", "解散公会", "选择阵营加入", "查看阵营帮助",
			"退出阵营", "复活宠物", "宠物繁殖", "领取宠物", "查看帮助", "参加单人决斗", "退出单人决斗",
			"查看排名", "参加队伍决斗", "退出队伍决斗", "查看排名", "报名参战英雄谷", "领取奖励",
			"查看排名", "发起战斗", "报名阵营战", "退出阵营战", "查看帮助", "返回"
	};

	private final int listOffset = 100; //菜单项返回码的起始数, 减去这个数得到菜单序号
	/**
	 * Base of the request codes given to the task reward dialog; onArrowEvent accepts actionOffset
	 * to actionOffset+100 and hands them to handleTaskStep.
	 */
	private final int actionOffset = 4000000;
	/**
	 * Request code used instead of actionOffset for type 1 tasks in showRewardDialog.
	 */
	private final int actionOffsetEnd = 4002000;

	private GameContext() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized GameContext getInstance() {
		if (instance == null)
			instance = new GameContext();
		return instance;
	}

	/**
	 * Picks the marker image for a task entry: type 0 always gives image 13. Type 1 gives 11 when
	 * option is 0 or 1, otherwise 12. Any other type gives 14 for option 0 or 1, otherwise 15.
	 */
	private String describeMode(byte type, byte option) {
		return type == 0 ? RichText.imageTag((byte) 13)
				: type == 1 ? option != 0 && option != 1 ? RichText.imageTag((byte) 12)
				: RichText.imageTag((byte) 11)
				: option != 0 && option != 1 ? RichText.imageTag((byte) 15)
				: RichText.imageTag((byte) 14);
	}

	/**
	 * Opens a BagScreen for the given action and sends op 20 with it as callback. For action 2 the
	 * bag is neither shown nor is the menu hidden here, so it only appears once the reply handling
	 * shows it.
	 */
	private void submitAction(byte action) {
		BagScreen bag = new BagScreen(action);
		bag.bindScene(menuDialog);
		if (action != 2) {
			bag.show();
			menuDialog.setShown(false);
		}
		BaseScreen.pauseAudio();
		ServerMessageHandler2.getInstance().setCallback(bag);
		ServerMessageHandler2.getInstance().sendOp20(
				player.getTileX(),
				player.getTileY(),
				action);
	}

	/**
	 * Builds the reward dialog for currentTask. Its result code -200 routes back to
	 * handleTaskStep, which leaves it unhandled, and its request codes start at requestCode.
	 */
	private void openItemDialog(
			TaskInfo info,
			int[] ids,
			int requestCode,
			String title,
			String text,
			boolean direct,
			boolean optional) {
		// The header is read from currentTask rather than from info, so both must refer to the
		// same task.
		String headerText =
				currentTask.info.rewards != null && currentTask.info.rewards.length > 0 ? title
						: null;
		String details = info.rewardDetails();
		// Non-direct dialogs append the task text after a "/m" marker, following the reward
		// details.
		String subtitle = direct ? details : new StringBuilder(String.valueOf(info.rewardDetails())).append("/m").append(text).toString();
		itemDialog = new TaskAcceptDialog(
				ids,
				new StringBuilder("/c" + info.name).toString(),
				subtitle,
				headerText,
				info.rewards,
				this,
				requestCode,
				null,
				null,
				currentTask,
				true);
		itemDialog.setResultCode(-200);
		itemDialog.setResultListener(this);
		itemDialog.show();
		// Guide steps: a non-direct dialog tries step 2 and falls back to 28 only when 2 does not
		// run; a direct one runs step 3.
		if (!direct) {
			if (!GuideController.getInstance().runStep((byte) 2, itemDialog))
				GuideController.getInstance().runStep((byte) 28, itemDialog);
		} else
			GuideController.getInstance().runStep((byte) 3, itemDialog);
	}

	/**
	 * Shows the new screen before hiding the menu, so the menu stays reachable as the screen's
	 * sub-screen or scene.
	 */
	private void finish(BaseScreen screen) {
		screen.show();
		menuDialog.setShown(false);
	}

	/**
	 * Type 0 tasks have no reward dialog and just bring the menu back. Type 1 uses option set {4}
	 * with request code actionOffsetEnd. A locked task offers options {0, 1}, and any other task
	 * offers {0}.
	 */
	private void showRewardDialog(String text) {
		boolean optionalDefault = false;
		if (currentTask.type == 0) {
			menuDialog.show();
		} else {
			// A single reward is labelled as an optional pick; more rewards are labelled as what
			// the player will get.
			String title = currentTask.info.rewardCount == 1 ? new StringBuilder("可选奖励物品").toString()
					: new StringBuilder("你将得到").toString();
			int requestCode = actionOffset;
			int[] ids;
			boolean optional;
			boolean direct;
			if (currentTask.type == 1) {
				ids = new int[] { 4 };
				optional = currentTask.info.rewardCount == 1 ? true : optionalDefault;
				requestCode = actionOffsetEnd;
				direct = true;
			} else if (currentTask.locked) {
				ids = new int[] { 0, 1 };
				direct = false;
				optional = false;
			} else {
				ids = new int[] { 0 };
				direct = false;
				optional = false;
			}
			openItemDialog(currentTask.info, ids, requestCode, title, text, direct, optional);
		}
	}

	/**
	 * Value is the code onArrowEvent receives: 0 asks to disband the guild, 1 just closes, 2
	 * leaves the camp, and 20000 to 20002 confirm a choice.
	 */
	private void showMessage(String text, int code, int value) {
		waitDialog = new TextDialog(text, code, this, value);
		waitDialog.show();
	}

	/**
	 * Slot is the teleport list row, taken from return codes 61000+. The row indexes
	 * player.coords, and the id found there is queued as a type 0 save with this object as
	 * listener. It always returns false.
	 */
	private boolean useItemSlot(int code, int slot) {
		if (code == 5 || code == 21) {
			short itemId = player.coords[slot];
			SaveQueue.getInstance().setListener(this);

			SaveQueue.getInstance().save((byte) 0, itemId);
		}
		return false;
	}

	/**
	 * Opens BagScreen2 in the given mode with the menu as its sub-screen, then swaps it in through
	 * finish.
	 */
	private void submitOperation(byte op) {
		BagScreen2 screen = new BagScreen2(op);
		screen.setSubScreen(menuDialog);
		finish(screen);
	}

	/**
	 * Value is the menu return code starting at 100. With 2 pending tasks and 3 options, code 101
	 * is task 1, and code 103 gives index 3, minus 2, so option 1 of player.extra.
	 */
	private void dispatchSlotClick(int code, int value) { //处理菜单项点击: 先是任务条目, 其后是功能选项
		if (code == 5 || code == 21) {
			int index = value - 100; //找到所触发的菜单选项的序号
			if (pendingItems != null && pendingItems.size() > 0) {
				if (index < pendingItems.size()) {
					enterMapByIndex(index);
					return;
				}
				index -= pendingItems.size();
			}
			executeMenuAction(index);
		}
	}

	/**
	 * Choice is value minus 20000, so 0 to 2 given onArrowEvent's range. Without a player the
	 * request carries -1 as both coordinates.
	 */
	private boolean confirmChoice(int code, int value) {
		if (code == 21 || code == 5) {
			int choice = value - 20000;
			BaseScreen.pauseAudio();
			waitDialog.hide();
			ServerMessageHandler2.getInstance().setCallback(this);
			if (player != null) {
				ServerMessageHandler2.getInstance().sendOp18(
						player.getTileX(),
						player.getTileY(),
						(byte) choice);
			} else {
				ServerMessageHandler2.getInstance().sendOp18((byte) -1, (byte) -1, (byte) choice);
			}
		}
		return true;
	}

	/**
	 * Drops the confirm dialog before reshowing the menu, so a later 10000 code does not find an
	 * old dialog.
	 */
	private void closeDialogs() {
		confirmDialog.hide();
		confirmDialog = null;
		if (menuDialog != null)
			menuDialog.show();
	}

	/**
	 * Same as useItemSlot but reads the teleport dialog's current selection and queues a type 1
	 * save with an extra 0.
	 */
	private boolean useSelectedItem(int code) {
		if (code == 5 || code == 21) {
			short itemId = player.coords[teleportDialog.getSelectedIndex()];
			SaveQueue.getInstance().setListener(this);

			SaveQueue.getInstance().save((byte) 1, itemId, 0);
		}
		return false;
	}

	/**
	 * -200 (the reward dialog's own result code) is left unhandled. Code 22 is claimed without
	 * action. Offset 0 accepts the task by setting taskAccepted before enterMap, and offset 1
	 * calls enterMap without it.
	 */
	private boolean handleTaskStep(int code, int value) {
		boolean handled = true;
		if (code != 21 && code != 5) {
			if (code != 22)
				handled = false;
		} else if (value == -200) {
			handled = false;
		} else {
			switch (value - actionOffset) {
				case 0:
					taskAccepted = true;
					enterMap();
					break;
				case 1:
					enterMap();
			}
		}
		return handled;
	}

	/**
	 * A slot of -1 sends the abandon request with the position and task id; otherwise only the
	 * slot is sent through sendQuestClose.
	 */
	private void enterMap() {
		SceneScreen.getInstance().show();
		QuestHandler.getInstance().setCallback(this);
		if (currentTask.slot == -1)
			QuestHandler.getInstance().sendQuestAbandon(
					player.getTileX(),
					player.getTileY(),
					currentTask.info.id);
		else
			QuestHandler.getInstance().sendQuestClose(currentTask.slot);
	}

	/**
	 * Asks the server about the pending task at this menu row; the reply (1799) sets currentTask
	 * and opens its dialog.
	 */
	private void enterMapByIndex(int index) {
		menuDialog.hide();
		BaseScreen.pauseAudio();
		QuestHandler.getInstance().setCallback(this);

		QuestHandler.getInstance().sendQuestIndex(
				player.getTileX(),
				player.getTileY(),
				((TaskReward) pendingItems.get(index)).itemId);
	}

	/**
	 * Index is the row among the avatar's options. Its Size.height chooses the action, and an
	 * index with no entry does nothing.
	 */
	private void executeMenuAction(int index) {
		Size size = (Size) player.extra.get(index);
		if (size != null) {
			switch (size.height) {
				case 0:
					BaseScreen.pauseAudio();
					ServerMessageHandler2.getInstance().setCallback(this);
					ServerMessageHandler2.getInstance().sendPair(
							player.getTileX(),
							player.getTileY());
					break;
				case 1:
					submitOperation((byte) 0);
					break;
				case 2:
					submitAction((byte) 0);
					break;
				case 3:
					submitAction((byte) 1);
					break;
				case 4:
					submitAction((byte) 2);
					break;
				case 5:
					// The trade screen's type list is cached; it is requested from the server only
					// while empty, with the screen itself as callback.
					if (TradeScreen.getInstance().typeList != null && TradeScreen.getInstance().typeList.size() > 0) {
						TradeScreen.getInstance().show();
					} else {
						BaseScreen.pauseAudio();
						GuildHandler.getInstance().setCallback(TradeScreen.getInstance());
						GuildHandler.getInstance().sendRequest();
					}
					break;
				case 6:
					new BatchSelectScreen().show();
					break;
				case 7:
					BaseScreen.pauseAudio();
					GuildHandler.getInstance().setCallback(this);
					GuildHandler.getInstance().sendToggle(player.getTileX(), player.getTileY());
					break;
				case 8:
					SceneScreen.getInstance().show();
					ServerMessageHandler2.getInstance().setCallback(this);
					ServerMessageHandler2.getInstance().sendToggleOff(
							player.getTileX(),
							player.getTileY());
					break;
				case 9:
					submitOperation((byte) 1);
					break;
				case 10:
					SceneScreen.getInstance().show();
					ServerMessageHandler2.getInstance().setCallback(this);
					ServerMessageHandler2.getInstance().sendFlagged(
							player.getTileX(),
							player.getTileY(),
							(byte) 2);
					break;
				case 11:
					// A 1 or 2 in mapCol adds image 17 or 18 before the title, matching the menu
					// header in buildMenu.
					String prefix = player.mapCol == 1
							? new StringBuilder(String.valueOf(RichText.imageTag((byte) 17))).append(" ").toString()
							: player.mapCol == 2
							? new StringBuilder(String.valueOf(RichText.imageTag((byte) 18))).append(" ").toString()
							: "";
					menuDialog.setShown(false);
					// List rows return 61000 plus the row, which useItemSlot takes; the result
					// code 60000 goes to onKey, which shows the menu again.
					teleportDialog = new DoubleListDialog(
							player.paths,
							new StringBuilder(String.valueOf(prefix))
									.append(player.description).append("-")
									.append(player.title).toString(),
							"请选择传送目的地:",
							this,
							61000);
					teleportDialog.setResultCode(60000);
					teleportDialog.setResultListener(this);
					teleportDialog.show();
					break;
				case 12:
					BountyScreen bounty = new BountyScreen();
					bounty.show();
					BaseScreen.pauseAudio();
					ResultRouter.getInstance().setCallback(bounty);
					ResultRouter.getInstance().sendShortValue(
							player.getTileX(),
							player.getTileY(),
							(short) 0,
							(byte) 7);
					break;
				case 13:
					BaseScreen.pauseAudio();
					ResultRouter.getInstance().setCallback(this);
					ResultRouter.getInstance().sendSetSlot(
							player.getTileX(),
							player.getTileY(),
							(byte) 1);
					break;
				case 14:
					new CraftPage().show();
					break;
				case 15:
					new EnhanceScreen().show();
					break;
				case 16:
					new CraftScreen().show();
					break;
				case 17:
					new CraftPanel2().show();
					break;
				case 18:
					new CraftScreen2().show();
					break;
				case 19:
					new RefineScreen().show();
					break;
				case 20:
					new CraftPanel().show();
					break;
				case 21:
					BaseScreen.pauseAudio();
					GiftListScreen giftList = new GiftListScreen();
					ServerMessageHandler2.getInstance().setCallback(giftList);
					ServerMessageHandler2.getInstance().sendOp52(player.getTileX(), player.getTileY());
					break;
				case 22:
					new ExchangeDialog(menuDialog).show();
					menuDialog.setShown(false);
					break;
				case 23:
					new GuildCreateScreen().show();
					break;
				case 24:
					BaseScreen.pauseAudio();
					PacketHandler.getInstance().setCallback(this);
					PacketHandler.getInstance().sendBytePairOp96(
							player.getTileX(),
							player.getTileY());
					break;
				case 25:
					UiHelper.openFormDialog("此功能暂未开放");
					break;
				case 26:
					// A guild title means the player can be asked to confirm, and value 0 then
					// sends the disband request in onArrowEvent.
					if (SettingsTable.getInstance().title != null) {
						showMessage(new StringBuilder("确认要解散[")
								.append(SettingsTable.getInstance().title)
								.append("]公会?").toString(), 0, 0);
					} else
						showMessage(new StringBuilder("您还没有公会或者不是会长").toString(), -1, 1);
					break;
				case 27:
					CampSelectScreen screen = CampSelectScreen.getInstance();
					// State 0 and 1 (case 28) open the same camp screen in join or help mode.
					screen.state = 0;
					// 发送开始阵营选择
					submitPurchase(screen);
					menuDialog.setShown(false);
					break;
				case 28:
					CampSelectScreen screen1 = CampSelectScreen.getInstance();
					screen1.state = 1;
					// 发送开始阵营选择
					submitPurchase(screen1);
					menuDialog.setShown(false);
					break;
				case 29:
					// Only countries 1 and 2 count as a joined camp; confirming returns value 2,
					// which sends the leave request.
					if (Hero.getInstance().info.country == 1 || Hero.getInstance().info.country == 2) {
						showMessage(new StringBuilder("确认要退出您的阵营？").toString(), 0, 2);
					}
					else {
						showMessage(new StringBuilder("您还未加入阵营").toString(), -1, 1);
					}
					break;
				case 30:
					if (PetScene.getInstance() != null) {
						// Revival is only requested when the pet config is in state 1; otherwise a
						// notice is shown.
						if (PetScene.getInstance().config.state == 1) {
							BaseScreen.pauseAudio();
							ItemHandler2.getInstance().setCallback(this);
							ItemHandler2.getInstance().sendUseItem(
									PetScene.getInstance().config.left,
									(byte) 1,
									player.getTileX(),
									player.getTileY());
						} else {
							showMessage(new StringBuilder("你的宠物未死亡").toString(), -1, 1);
						}
					} else {
						showMessage(new StringBuilder("你还没有宠物跟随").toString(), -1, 1);
					}
					break;
				case 31:
					BaseScreen.pauseAudio();
					ItemHandler2.getInstance().setCallback(this);
					ItemHandler2.getInstance().sendPair(player.getTileX(), player.getTileY());
					break;
				case 32:
					BaseScreen.pauseAudio();
					ItemHandler2.getInstance().setCallback(this);
					ItemHandler2.getInstance().sendSwap(player.getTileX(), player.getTileY());
					break;
				case 33:
					BaseScreen.pauseAudio();
					ServerMessageHandler2.getInstance().setCallback(this);
					ServerMessageHandler2.getInstance().sendToggle((byte) 12);
					break;
				case 34:
				// The solo and team entries send the same request, as do the three ranking entries
				// under 517.
				case 37:
					BaseScreen.pauseAudio();
					TradeHandler.getInstance().setCallback(this);
					TradeHandler.getInstance().sendTradeOffer(player.getTileX(), player.getTileY(), 0);
					break;

				case 35:
				case 38:
					BaseScreen.pauseAudio();
					TradeHandler.getInstance().setCallback(this);
					TradeHandler.getInstance().sendTradeOffer(player.getTileX(), player.getTileY(), 1);
					break;
				case 36:
				case 39:
				case 42:
					BaseScreen.pauseAudio();
					GameStateHandler.getInstance().setCallback(this);
					GameStateHandler.getInstance().requestState((byte) 13);
					break;
				case 40:
					BaseScreen.pauseAudio();
					TradeHandler.getInstance().setCallback(this);
					TradeHandler.getInstance().sendTradeAction(player.getTileX(), player.getTileY(), 0);
					break;
				case 41:
					BaseScreen.pauseAudio();
					TradeHandler.getInstance().setCallback(this);
					TradeHandler.getInstance().sendTradeAction(player.getTileX(), player.getTileY(), 1);
					break;
				case 43:
					BaseScreen.pauseAudio();
					ServerMessageHandler2.getInstance().setCallback(this);
					ServerMessageHandler2.getInstance().sendSetting(player.getTileX(), player.getTileY());
					break;
				case 44:
					BaseScreen.pauseAudio();
					TradeHandler.getInstance().setCallback(this);
					TradeHandler.getInstance().sendTradeConfirm(player.getTileX(), player.getTileY(), 0);
					break;
				case 45:
					BaseScreen.pauseAudio();
					TradeHandler.getInstance().setCallback(this);
					TradeHandler.getInstance().sendTradeConfirm(player.getTileX(), player.getTileY(), 1);
					break;
				case 46:
					BaseScreen.pauseAudio();
					ServerMessageHandler2.getInstance().setCallback(this);
					ServerMessageHandler2.getInstance().sendToggle((byte) 13);
					break;
				case 47:
					menuDialog.hide();
					break;
			}
		}
	}

	@Override
	public void notify(int code, Object data) {
		int other = 0;
		SceneScreen.getInstance().hide();
		byte op = (byte) code;
		switch ((short) (code >> 16)) {
			case 564:
				ObjectList list = (ObjectList) data;
				new RankScreen(list, (byte) 13).show();
				break;
			case 585:
				showMessage(((String[]) data)[1], -1, -60001);
				break;
			case 1281:
				if (op == 0)
					new ItemShopScreen((Inventory) data).show();
				break;
			case 1289:
				// Status 0 to 2 becomes a confirm dialog whose value 20000 plus op is sent back
				// through confirmChoice.
				if (op <= 2)
					showMessage((String) data, 0, op + 20000);
				else
					showMessage((String) data, -1, 1);
				break;
			case 1299:
				showMessage((String) data, -1, 1);
				break;
			case 1321:
				if (op == 0)
					new FramedDialog(((String[]) data)[1]).show();
				break;
			case 1345:
				if (op > 0)
					showMessage((String) data, -1, 1);
				else if (op == 0) {
					if (menuDialog != null)
						menuDialog.hide();
					new ShopScreen((ItemCatalog) data).show();
				}
				break;
			case 1349:
			case 5633:
			case 5635:
			case 5639:
			case 5641:
			case 5651:
			case 5653:
				showMessage((String) data, -1, 1);
				break;
			case 1797:
				if (op != 0) {
					showMessage((String) data, -1, 1);
				} else {
					// Task list for the avatar from the request in setPlayer; the menu is built
					// only once it arrives.
					pendingItems = (ObjectList) data;
					buildMenu(player);
				}
				break;
			case 1799:
				currentTask = (TaskRecord) data;
				openTaskDialog();
				break;
			case 1801:
				if (op != 0) {
					menuDialog.show();
					if (data != null)
						showMessage((String) data, -1, 1);
				} else {
					TaskDescriber desc = (TaskDescriber) data;
					MainScene.getInstance().floatingMessage = new StringBuilder("接受任务[")
							.append(desc.summary).append("]").toString();
					// An accepted task queues a type 2 save of its order and id. Otherwise the
					// handled task is removed from pendingItems, and the menu is rebuilt only if
					// an entry with a flag outside 0 to 2 remains, else everything is reset.
					if (taskAccepted) {
						SaveQueue.getInstance().setListener(this);

						SaveQueue.getInstance()
								.save((byte) 2, desc.order, currentTask.info.id);
						taskAccepted = false;
					} else {
						if (pendingItems != null && pendingItems.size() != 0)
							for (int i = 0; i < pendingItems.size(); i++) {
								TaskReward reward = (TaskReward) pendingItems.get(i);
								if (reward.itemId == currentTask.info.id) {
									pendingItems.removeAt(i);
									// Stepping back re-checks the entry that moved into slot i
									// after the removal.
									i--;
								} else if (reward.flag != 0 && reward.flag != 1
										&& reward.flag != 2) {
									other = 1;
								}
							}
						if (other != 0)
							buildMenu(player);
						else
							reset();
					}
				}
				// Cleared after every 1801 reply, so a new task must be set before the next
				// dialog.
				currentTask = null;
				break;
			case 1811:
				TaskDescriber desc = (TaskDescriber) data;
				if (op == 0) {
					if (taskAccepted) {
						SaveQueue.getInstance()
								.save((byte) 2, desc.order, currentTask.info.id);
						taskAccepted = false;
					} else
						showMessage(desc.head, -1, 1);
				} else {
					showMessage(desc.head, -1, 1);
				}
				currentTask = null;
				break;
			case 1815:
				// Status 6 counts as success here, together with 0 and negatives.
				if (op > 0 && op != 6) {
					showMessage((String) data, -1, 1);
				} else {
					itemDialog.hide();
					if (pendingItems != null && pendingItems.size() != 0)
						for (int i = 0; i < pendingItems.size(); i++) {
							TaskReward reward = (TaskReward) pendingItems.get(i);
							if (reward.itemId == currentTask.info.id) {
								pendingItems.removeAt(i);
								i--;
							} else if (reward.flag != 0 && reward.flag != 1
									&& reward.flag != 2) {
								other = 1;
							}
						}
					if (other != 0)
						buildMenu(player);
					else
						reset();
					// Reset does not clear currentTask, so its id is still readable to pick guide
					// step 5, 31 or 10 for tasks 206, 214 and 207.
					if (currentTask.info.id == 206) {
						if (GuideController.getInstance().runStep((byte) 5, MainScene.getInstance()))
							reset();
					} else if (currentTask.info.id == 214) {
						if (GuideController.getInstance().runStep((byte) 31, MainScene.getInstance()))
							reset();
					} else if (currentTask.info.id == 207)
						if (GuideController.getInstance().runStep((byte) 10,
								MainScene.getInstance()))
							reset();
				}
				break;
			case 3593:
				if (op == 0) {
					ShopItemList items = (ShopItemList) data;
					ShopGridScreen.getInstance().model = items;
					ShopGridScreen.getInstance().show();
				} else
					UiHelper.openFormDialog("NPC位置不正确");
				break;
			case 3861:
				showMessage((String) data, -1, 1);
				break;
			case 3925:
				if (op == 0) {
					menuDialog.setShown(false);
					new BreedScreen((Object[]) data).show();
				} else {
					showMessage((String) data, -1, 1);
				}
				break;
			case 3929:
				showMessage((String) data, -1, 1);
				break;
			case 4355:
				NpcTable table = (NpcTable) data;
				new BountyDetailScreen(table).show();
				break;
			case 4945:
				// Status 0 means the guild was disbanded, so the cached guild settings are reset
				// before the message.
				if (op == 0)
					SettingsTable.reset();
				showMessage((String) data, -1, 1);
				break;
			case 4961:
				if (op == 1)
					showMessage((String) data, -1, 1);
				break;
			case 22529:
				showMessage((String) data, 0, -60001);
				break;
			case 22553:
				if (op == 0)
					showMessage((String) data, 0, 60001);
				else
					showMessage((String) data, 0, -60001);
				break;
		}
	}

	/**
	 * The same avatar with its menu already visible is ignored, so no second request is sent.
	 * State 3 builds the menu with no task entries; any other state first fetches tasks.
	 */
	public void setPlayer(Avatar player) {
		if (this.player == player && (menuDialog != null) && menuDialog.isShown()) {
			return;
		}
		this.player = player;
		pendingItems = null;
		if (player.state == 3) {
			buildMenu(player);
		} else {
			BaseScreen.pauseAudio();
			QuestHandler.getInstance().setCallback(this);
			QuestHandler.getInstance().sendQuestOp(player.getTileX(), player.getTileY());
		}
	}

	/**
	 * Camp titles are fetched only while empty, with the screen as callback; once loaded the
	 * screen is shown directly.
	 */
	public void submitPurchase(CampSelectScreen screen) {
		if (screen.campTitles == null || screen.campTitles.length == 0) {
			BaseScreen.pauseAudio();
			GameStateHandler.getInstance().setCallback(screen);
			GameStateHandler.getInstance().sendPair(player.getTileX(), player.getTileY());
		} else {
			screen.show();
		}
	}

	public void setTask(TaskRecord task) {
		currentTask = task;
	}

	@Override
	public boolean onKey(int code) {
		if (code == -100) {
			reset();
		} else if (code == 10000) {
			closeDialogs();
		} else if (code == 10001) {
			closeDialogs();
		} else if (code == 60000) {
			menuDialog.setShown(true);
		}
		return false;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int code) { //按对话框返回码分派
		boolean handled = false;
		if (code >= 100 && code <= 200) { //1. 普通菜单点击事件
			dispatchSlotClick(21, code);
		} else {
			if (code == 10000) {
				confirmDialog.hide();
				confirmDialog = null;
				showRewardDialog(currentTask.info.title);
				return true;
			} else if (code == 0) {
				waitDialog.hide();
				waitDialog = null;
				BaseScreen.pauseAudio();
				PacketHandler.getInstance().setCallback(this);
				PacketHandler.getInstance().sendBytePair(player.getTileX(), player.getTileY());
			} else if (code == 1) {
				waitDialog.hide();
				waitDialog = null;
			} else if (code == 2) {
				SceneScreen.getInstance().show();
				GameStateHandler.getInstance().setCallback(this);
				GameStateHandler.getInstance().sendToggle((byte) 1, Hero.getInstance().info.country);
			} else if (code >= 20000 && code <= 20002) {
				return confirmChoice(21, code);
			} else if (code >= actionOffset && code <= actionOffset + 100 || code == -200) {
				return handleTaskStep(21, code);
			}
		}
		if (code >= 61000 && code < 61100) {
			handled = useItemSlot(21, code - 61000);
		} else if (code == 60001) {
			handled = useSelectedItem(21);
		}
		return handled;
	}

	/**
	 * Leaves currentTask and taskAccepted untouched; only the menu and task list are dropped.
	 */
	public void reset() {
		pendingItems = null;
		itemDialog = null;
		if (menuDialog != null) {
			menuDialog.hide();
			menuDialog = null;
		}
	}

	public void setMode(int newMode) {
		mode = (byte) newMode;
	}

	/**
	 * Row i below pendingCount is task entry i and row pendingCount+j is avatar option j.
	 * dispatchSlotClick relies on this order with the same base of 100.
	 */
	public void buildMenu(Avatar avatar) { //构建菜单: 先列出任务条目, 再列出avatar的功能选项
		int pendingCount = 0; //任务条目数
		int totalCount = 0; //菜单总数
		if (pendingItems != null && pendingItems.size() != 0) {
			pendingCount = pendingItems.size();
			totalCount += pendingCount;
		}

		// With no tasks and no options the array is empty and the menu has no rows.
		String[] labels = new String[avatar.extra != null && avatar.extra.size() != 0
				? totalCount + avatar.extra.size()
				: totalCount];
		if (pendingItems != null && pendingItems.size() != 0) {
			for (int i = 0; i < pendingItems.size(); i++) { //逐个构建任务条目的标题
				TaskReward reward = (TaskReward) pendingItems.get(i);
				labels[i] = "/c" + reward.itemName
						+ describeMode(reward.flag, reward.rarity);
			}
		}
		if (avatar.extra != null && avatar.extra.size() != 0) {
			for (int i = 0; i < avatar.extra.size(); i++) {
				Size size = (Size) avatar.extra.get(i);
				// size.height indexes menuNames and selects the case in executeMenuAction, so it must
				// be 0..47, and both places have to stay in step. 47 is the plain close entry.
				labels[i + pendingCount] = "/c" + menuNames[size.height];
			}
		}
		String prefix = avatar.mapCol == 1
				? new StringBuilder(String.valueOf(RichText.imageTag((byte) 17))).append(" ").toString()
				: avatar.mapCol == 2
				? new StringBuilder(String.valueOf(RichText.imageTag((byte) 18))).append(" ").toString()
				: "";
		menuDialog = new GatedActionDialog(
				labels,
				new StringBuilder(String.valueOf(prefix))
						.append(avatar.description).append("-").append(avatar.title).toString(),
				avatar.randomPhrase(),
				this,
				100,
				MainScene.getInstance());
		menuDialog.setResultCode(-100);
		menuDialog.setResultListener(this);
		menuDialog.show();
		// Guide steps 1, 24 and 27 are tried in turn until one runs.
		if (!GuideController.getInstance().runStep((byte) 1, menuDialog)
				&& !GuideController.getInstance().runStep((byte) 24, menuDialog))
			GuideController.getInstance().runStep((byte) 27, menuDialog);
		// Step 41 runs only for this avatar, when its first row contains the image text; indexOf
		// must be above 0 because every label starts with "/c".
		if (avatar.title.equals("卡罗") && labels.length > 0) {
			if (labels[0].indexOf("卡罗的试炼<IMG=13|a>") > 0) {
				GuideController.getInstance().runStep((byte) 41, menuDialog);
			}
		}
	}

	/**
	 * Type 0 and 1 tasks show their note and other types their description. Type 1 goes straight
	 * to the rewards; the others confirm first with code 10000, and onArrowEvent then opens the
	 * rewards.
	 */
	public void openTaskDialog() {
		String text = currentTask.type != 1 && currentTask.type != 0 ? currentTask.info.description : currentTask.note;
		if (currentTask.type == 1) {
			showRewardDialog(currentTask.info.title);
		} else {
			confirmDialog = new MessageDialog2(currentTask.info.name, text, this, 10000);
			confirmDialog.show();
		}
	}

	/**
	 * Compound assignment narrows to byte without a cast, wrapping the same way as setMode.
	 */
	public void addMode(int delta) {
		mode += delta;
	}
}
