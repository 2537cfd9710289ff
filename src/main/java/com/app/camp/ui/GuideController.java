/*
 * Runs a numbered new-player tutorial of 53 steps (0–52), each matching the hint text at the same
 * index in stepTexts. A caller passes a step id and its screen to runStep. If that step's bit is
 * unset, a per-step helper sets focusRect to the area to highlight, points the single hotspots
 * button at it with one of six listeners, and calls showBubble to size and place a hint bubble
 * beside it. runStep then wraps the button in a fresh container, shows this screen and records
 * currentStep; draw blinks a frame around focusRect and paints the bubble. markStepCompleted sets
 * a bit and sends the whole array to the server, and loadProgress seeds the bits from saved ids
 * and bulk-skips finished sections.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.battle.result.BattleScreen;
import com.app.f.item.ItemList;
import com.app.f.sprite.Avatar;
import com.app.battle.scene.SpriteManager;
import com.app.player.stats.Hero;
import com.app.bag.ui.BagScreen;
import com.app.bag.ui.ItemGridPanel;
import com.app.ui.dialog.SkillPanel;
import com.app.ui.dialog.TextDialog;
import com.app.log.Logger;
import com.app.main.task.MainTask;
import com.app.main.task.PlayTimer;
import com.app.net.GameStateHandler;
import com.app.net.ItemHandler2;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.ShortBox;
import com.app.d.battle.BagPanel;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.Joystick;
import com.app.d.battle.MainMenu;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 新手引导控制器：按步骤高亮界面区域，并在其旁边显示气泡提示
 */
public class GuideController extends BaseScreen implements ArrowListener, KeyListener {
	/**
	 * Created lazily by getInstance and dropped by clearInstance; a new instance starts with every
	 * step bit clear.
	 */
	private static GuideController instance;
	/**
	 * When false, isStepDone reports every step as done; the constructor sets it true and nothing
	 * here changes it.
	 */
	private boolean flagsEnabled;
	/**
	 * Rebuilt by each runStep around the one hotspot button; onCommand and draw both use it, so a
	 * step must have run before either is called.
	 */
	private ItemContainer bubblePanel;		// 热点按钮容器
	/**
	 * Set at the end of runStep; refreshCurrentStep marks this id done. Step 1 with a non-guide
	 * target returns before this is updated.
	 */
	byte currentStep;						// 当前引导步骤
	/**
	 * The screen handed to runStep; steps 34, 43, 46, 47 and 49 cast it to a specific screen type,
	 * so the caller must pass that type for those steps.
	 */
	BaseScreen target;						// 当前目标界面
	/**
	 * Wrapped hint text built by showBubble and painted by drawBubble.
	 */
	private RichText bubbleText;			// 富文本内容

	/**
	 * Step n lives in word n / 32 at bit n % 32, so four words cover steps 0–127; e.g. step 40 is
	 * bit 8 of word 1. loadProgress replaces this array with the caller's own array object.
	 */
	private int[] stepFlags = new int[4];	// 步骤完成标志位，每位对应一个步骤

	// 热点按钮及其监听器
	ImageButton hotspots;
	/**
	 * All six listeners are built once in the constructor around this controller; each step picks
	 * one for the hotspot, and most pick normalListener.
	 */
	private ArrowListener pinListener;
	private ArrowListener arrowListener;
	private ArrowListener dialogListener;
	private ArrowListener closeListener;
	private ArrowListener normalListener;
	private ArrowListener giftListener;

	/**
	 * Loaded once through PickCache in the constructor; border and corner make the bubble frame in
	 * drawBubble.
	 */
	private Image dialogBorder;
	private Image dialogCorner;
	private Image selectImage;			// 选中框
	private Image arrowImage;			// 箭头
	private Image arrowFlipImage;		// 斜向箭头

	/**
	 * Derived in showBubble from focusRect and the wrapped text size.
	 */
	private ShortBox bubbleRect;		// 气泡矩形
	/**
	 * Area a step highlights and the anchor for bubble placement; the blinking frame in draw is
	 * drawn around it.
	 */
	private ShortBox focusRect;			// 聚焦矩形

	private TextDialog dialog;			// 文本对话框

	/**
	 * Indexed by step id; the colorText spans are stripped before the width is measured in
	 * showBubble.
	 */
	private final String[] stepTexts = new String[]{
			"点击‘浩’与他对话，‘！’表示你可以在他这里领取任务",						// 0
			"点击‘" + RichText.colorText(0xff, "！") + "’内容领取任务",				// 1
			"点击‘" + RichText.colorText(0xff, "接受并寻路") + "’按钮",				// 2
			"点击‘" + RichText.colorText(0xff, "提交任务") + "’按钮获取" + RichText.colorText(0xff, "奖励"),	// 3
			"你可以点击怪物进行攻击，或者点击“" + RichText.colorText(0xff, "挂机") + "”按钮，让角色自动杀怪",		// 4
			"任务奖励了你一件装备，点击" + RichText.colorText(0xff, "头像") + "打开" + RichText.colorText(0xff, "菜单"),		// 5
			"点击" + RichText.colorText(0xff, "背包") + "按钮，可以查看角色拥有的物品",								// 6
			"点击按钮自动寻路",																			// 7
			"点击“" + RichText.colorText(0xff, "对话") + "”按钮，接受新的任务！",						// 8
			"左边是" + RichText.colorText(0xff, "任务指引") + "，点击后可以查看当前任务进度",				// 9
			"恭喜你升级了，打开" + RichText.colorText(0xff, "技能") + "界面进行技能学习加点吧",				// 10
			"请点击技能查看详情",																			// 11
			"请点击‘" + RichText.colorText(0xff, "学习") + "’",												// 12
			"请点击‘" + RichText.colorText(0xff, "确定") + "’",												// 13
			"你可以点击‘" + RichText.colorText(0xff, "设置快捷") + "’来装备你的技能",						// 14
			"欢迎来到浩劫，点击“" + RichText.colorText(0xff00, "确定") + "”按钮开始新手教程，教程可以快速帮助您熟悉游戏内容", // 15
			"点击空的技能栏，将技能装备起来",																// 16
			"点击该装备可以" + RichText.colorText(0xff, "查看详情"),										// 17
			"点击关闭按钮返回到主界面",																		// 18
			"为自己" + RichText.colorText(0xff, "装备") + "这件头盔",										// 19
			"你有一个" + RichText.colorText(0xff, "宠物") + "可以携带，宠物在游戏中可以帮你一起战斗，点击宠物查看详情",	// 20
			"点击“" + RichText.colorText(0xff, "使用") + "”按钮后，宠物便会在游戏里一直陪伴着你",							// 21
			"你可以点击怪物进行攻击，或者点击“" + RichText.colorText(0xff, "挂机") + "”按钮，让角色自动杀怪",					// 22
			"点击关闭按钮返回到主界面",																					// 23
			"点击‘" + RichText.colorText(0xff, "？") + "’内容完成任务",													// 24
			"当前是人物" + RichText.colorText(0xff, "属性") + "和" + RichText.colorText(0xff, "装备") + "界面，点击装备栏来挑选你的装备",																// 25
			"点击“" + RichText.colorText(0xff, "对话") + "”按钮，接受新的挑战！",	// 26
			"点击选项领取新的任务：/m" + RichText.colorText(0xff0000, "战斗！！！"),	// 27
			"点击按钮进行下一步操作",	// 28
			"点击‘" + RichText.colorText(0xff, "任务寻路") + "’选项",	// 29
			"点击这里开打" + RichText.colorText(0xff, "人物面板"),	// 30
			"你获得了装备升级的材料，点击这里开始装备强化流程",	// 31
			"点击‘" + RichText.colorText(0xff, "强化") + "’选项",	// 32
			"点击物品栏挑选要强化的装备",	// 33
			"选中要强化的装备", // 34
			"点击‘" + RichText.colorText(0xff, "确定") + "’将装备放入强化栏",	// 35
			"点击按钮可以自动放入所需材料",	// 36
			"点击‘确认’进行强化",	// 37
			"点击关闭按钮返回到主界面",	// 38
			"点击“" + RichText.colorText(0xff, "对话") + "”按钮，接受新的任务！",	// 39
	        "可使用‘" + RichText.colorText(0xff, "自动吃药") + "’设置，补充人物的生命值，极大提高生存能力",//40
	        "点击‘" + RichText.colorText(0xff, "战斗") + "’！", //41
			"点击‘" + RichText.colorText(0xff, "技能") + "’按钮",	// 42
			"点击图标使用技能，" + RichText.colorText(0xff, "第一回合是准备回合，只能使用状态技能"),	// 43
			"现在是宠物出招，当没有更好的选择时你可以操作‘" + RichText.colorText(0xff, "跳过") + "’",	// 44
			"第二回合点击‘" + RichText.colorText(0xff, "技能") + "’",	// 45
			"使用技能可对敌人造成大量伤害", // 46
			"施放‘" + RichText.colorText(0xff, "单体技能") + "’需要选择一个目标",	// 47
			"第三回合点击‘" + RichText.colorText(0xff, "技能") + "’",	// 48
			"施放‘" + RichText.colorText(0xff, "群体伤害技能") + "’",	// 49
			"点击这里，你可以在世界地图中快速移动",	// 50
			"点击‘" + RichText.colorText(0xff, "卓尔营地") + "’地图",	// 51
			"点击这里立即传送" // 52
    };

	/**
	 * Pixel cap on bubble text width; longer text is wrapped by RichText.create to this width.
	 */
	private final int maxTextWidth = 205;
	/**
	 * Edge zones for auto placement against the 640×384 literals in showBubble: a box starting
	 * left of x 240 counts as left, one ending past 640 − 240 = 400 as right; ending above y 120
	 * is top, starting below 384 − 120 = 264 is bottom.
	 */
	private final int[] screenMargins = new int[]{240, 120};
	/**
	 * The default 6 matches the right-of-target default case in both showBubble and drawBubble.
	 */
	private byte bubbleSide = 6;

	/**
	 * Returns the shared controller, building it on first use; after clearInstance the next call
	 * builds a new one with cleared flags and reloaded images.
	 */
	public static GuideController getInstance() {
		if (instance == null) {
			instance = new GuideController();
		}
		return instance;
	}

	/**
	 * Loads the frame, highlight and arrow images and builds the six listeners, each given this
	 * controller.
	 */
	private GuideController() {
		flagsEnabled = true;
		selectImage = PickCache.getInstance().getImage("/image/login/select.png");
		dialogBorder = PickCache.getInstance().getImage("/image/dialog/c1.png");
		dialogCorner = PickCache.getInstance().getImage("/image/dialog/s1.png");
		arrowImage = PickCache.getInstance().getImage("/image/dialog/jt_1.png");
		arrowFlipImage = PickCache.getInstance().getImage("/image/dialog/jt_2.png");

		hotspots = new ImageButton();

		normalListener = new PlainTapListener(this);
		dialogListener = new StopTapListener(this);
		pinListener = new FlagTapListener(this);
		closeListener = new SoundTapListener(this);
		giftListener = new ActionTapListener(this);
		arrowListener = new CloseTapListener(this);
	}

	/**
	 * 步骤11：引导点击技能查看详情（同时标记步骤10完成）
	 */
	private boolean showPlayerPortraitHint() {
		// Showing step 11 records step 10 as done and sends the flags before highlighting.
		markStepCompleted((byte) 10);
		focusRect = new ShortBox(85, 104, 54, 54);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 11);
		return true;
	}

	/**
	 * 步骤10：升级后引导打开技能界面
	 */
	private void showBagHint() {
		MainMenu.getInstance().showSubPanel(true);
		focusRect = new ShortBox(0, 181, 68, 68);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		// Forces side 7 (below-right) instead of auto placement.
		showBubble((byte) 10, (byte) 7);
	}

	/**
	 * 步骤40：自动吃药设置提示
	 */
	private void showSkillHint() {
		// Step 40 shows PropertyScreen2 itself before highlighting part of it.
		PropertyScreen2.getInstance().show();
		focusRect = new ShortBox(219, 73, 88, 37);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 40);
	}

	/**
	 * 步骤39：点击对话按钮接受新任务（需步骤31已完成）
	 */
	private boolean showTalkHint() {
		// Steps 32–39 each return false while step 31 is unset, so runStep shows nothing and
		// returns false.
		if (!isStepDone((byte) 31)) {
			return false;
		}
		focusRect = new ShortBox(556, 300, 84, 84);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubble((byte) 39, (byte) 2);
		// Step 39 also resets GameContext after its bubble is placed.
		GameContext.getInstance().reset();
		return true;
	}

	/**
	 * 步骤38：点击关闭按钮返回主界面（需步骤31已完成）
	 */
	private boolean showMenuHint() {
		if (!isStepDone((byte) 31)) {
			return false;
		}
		// A y of −2 starts the box just above the screen top; auto placement picks side 1
		// (below-left) for this box.
		focusRect = new ShortBox(597, -2, 45, 45);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 38);
		return true;
	}

	/**
	 * 步骤37：点击确认进行强化（需步骤31已完成）
	 */
	private boolean showShopHint() {
		if (!isStepDone((byte) 31)) {
			return false;
		}
		focusRect = new ShortBox(158, 332, 87, 36);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 37);
		return true;
	}

	/**
	 * 步骤36：自动放入强化材料（需步骤31已完成）
	 */
	private boolean showHeroHint() {
		if (!isStepDone((byte) 31)) {
			return false;
		}
		focusRect = new ShortBox(268, 332, 87, 36);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 36);
		return true;
	}

	/**
	 * 步骤35：将装备放入强化栏（需步骤31已完成）
	 */
	private boolean showTaskHint() {
		if (!isStepDone((byte) 31)) {
			return false;
		}
		focusRect = new ShortBox(274, 308, 86, 40);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 35);
		return true;
	}

	/**
	 * 步骤34：在物品栏中选中要强化的装备（需步骤31已完成）
	 */
	private boolean showMapRouteHint() {
		if (!isStepDone((byte) 31)) {
			return false;
		}
		// This step needs target to be an ItemGridPanel, or the cast throws ClassCastException.
		ItemGridPanel grid = (ItemGridPanel) target;
		int idx = grid.findItemIndex("clot2-1", 3);
		// A negative index means the item was not found; the step then fails and runStep returns
		// false.
		if (idx < 0) {
			return false;
		}
		// 24 cells per page: index 30 gives page 1, which is scrolled into view.
		int pageNum = idx / 24;
		grid.scrollToPage(pageNum);
		int[] pos = grid.cellPosition(idx);
		// The cell y is moved up by one page height (grid height minus twice the padding minus 1)
		// per page scrolled, so the box lands where the cell shows after scrollToPage.
		focusRect = new ShortBox(pos[0], pos[1] - (grid.gridBounds.getHeight() - ScrollableItemContainer.PADDING * 2 - 1) * pageNum, 50, 50);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 34);
		return true;
	}

	/**
	 * 步骤33：点击物品栏挑选装备（需步骤31已完成）
	 */
	private boolean showPetHint() {
		if (!isStepDone((byte) 31)) {
			return false;
		}
		focusRect = new ShortBox(51, 82, 50, 50);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 33);
		return true;
	}

	/**
	 * 步骤32：点击强化选项（需步骤31已完成）
	 */
	private boolean showForgeHint() {
		if (!isStepDone((byte) 31)) {
			return false;
		}
		focusRect = new ShortBox(224, 160, 181, 42);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 32);
		return true;
	}

	/**
	 * 步骤31：获得强化材料，开始装备强化流程
	 */
	private void showBagButtonHint() {
		MainMenu.getInstance().showSubPanel(true);
		focusRect = new ShortBox(179, 5, 57, 57);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 31);
	}

	/**
	 * 步骤30：打开人物面板
	 */
	private void showEquipButtonHint() {
		focusRect = new ShortBox(0, 57, 68, 68);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 30);
	}

	/**
	 * 步骤29：点击任务寻路选项
	 */
	private void showSkillBarHint() {
		focusRect = new ShortBox(224, 226, 181, 42);
		hotspots.setBoundsFromRect(focusRect);
		// Step 29 uses dialogListener, as steps 0, 2 and 7 do.
		hotspots.setClickListener(dialogListener);
		showBubble((byte) 29, (byte) 2);
	}

	/**
	 * 步骤26：点击对话按钮接受新的挑战；无当前目标时直接标记完成
	 */
	private boolean showNpcTalkHint() {
		// Without a current target, step 26 is marked done and sent at once, and runStep returns
		// false.
		if (Hero.getInstance().getCurrentTarget() == null) {
			markStepCompleted((byte) 26);
			return false;
		}
		focusRect = new ShortBox(556, 300, 84, 84);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubble((byte) 26, (byte) 2);
		return true;
	}

	/**
	 * 步骤25：人物属性与装备界面提示
	 */
	private void showCharacterTabHint() {
		focusRect = new ShortBox(319, 43, 50, 50);
		hotspots.setBoundsFromRect(focusRect);
		// Step 25 is the only one using pinListener.
		hotspots.setClickListener(pinListener);
		showBubbleAuto((byte) 25);
	}

	/**
	 * 步骤23：点击关闭按钮返回主界面
	 */
	private void showSettingsHint() {
		focusRect = new ShortBox(597, -2, 45, 45);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 23);
		// Sends query byte 1 after the bubble is placed; step 4 sends 0.
		ItemHandler2.getInstance().sendQueryByte((byte) 1);
	}

	/**
	 * 步骤22：使用步骤4的文字提示攻击怪物或挂机
	 */
	private void showMainTaskHint() {
		focusRect = new ShortBox(478, 10, 55, 48);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		// Reuses step 4's text; the box differs from step 4 only in starting at x 478 instead of
		// 488.
		showBubbleAuto((byte) 4);
		// Enables MainTask; hide disables it again.
		MainTask.getInstance().setEnabled(true);
	}

	/**
	 * 步骤21：点击使用按钮携带宠物
	 */
	private void showQuickSlotHint() {
		focusRect = new ShortBox(274, 308, 86, 40);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 21);
	}

	/**
	 * 步骤20：在背包中定位宠物并提示查看详情
	 */
	private boolean showTeleportHint() {
		boolean found = false;
		// A negative index means no "pt" entry, and the step fails.
		int itemIdx = ItemList.getInstance().indexOfName("pt");
		if (itemIdx >= 0) {
			// 40 cells per bag page, e.g. index 45 is page 1.
			int pageNum = itemIdx / 40;
			BagPanel bag = BagScreen.getInstance().getScroller();
			bag.scrollTo(pageNum);
			int[] pos = bag.getCellPosition(itemIdx);
			// Same page-offset correction as step 34, using the BagScreen layout height.
			focusRect = new ShortBox(pos[0], pos[1] - pageNum * (BagScreen.getLayout().getHeight() - ScrollableItemContainer.PADDING * 2 - 1), 50, 50);
			hotspots.setBoundsFromRect(focusRect);
			hotspots.setClickListener(normalListener);
			showBubbleAuto((byte) 20);
			found = true;
		}
		return found;
	}

	/**
	 * 步骤19：装备头盔
	 */
	private void showAutoPotionHint() {
		focusRect = new ShortBox(274, 308, 86, 40);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		// Forces side 5 (above-right).
		showBubble((byte) 19, (byte) 5);
	}

	/**
	 * 步骤18：点击关闭按钮返回主界面
	 */
	private void showWorldMapHint() {
		focusRect = new ShortBox(597, -2, 45, 45);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 18);
		// Hides the menu sub-panel after the bubble is placed.
		MainMenu.getInstance().showSubPanel(false);
	}

	/**
	 * 步骤17：点击装备查看详情
	 */
	private boolean showFightHint() {
		focusRect = new ShortBox(140, 96, 50, 50);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 17);
		return true;
	}

	/**
	 * 步骤9：任务指引提示
	 */
	private boolean showAutoFightHint() {
		focusRect = new ShortBox(-2, 91, 136, 30);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		// Hides the sub-panel before the bubble is placed; the box's x of −2 starts just off the
		// left edge.
		MainMenu.getInstance().showSubPanel(false);
		showBubbleAuto((byte) 9);
		return true;
	}

	/**
	 * 步骤8：点击对话按钮接受新任务；无当前目标时直接标记完成
	 */
	private boolean showNpcDialogHint() {
		if (Hero.getInstance().getCurrentTarget() == null) {
			markStepCompleted((byte) 8);
			return false;
		}
		focusRect = new ShortBox(556, 300, 84, 84);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubble((byte) 8, (byte) 2);
		return true;
	}

	/**
	 * 步骤7：点击按钮自动寻路
	 */
	private boolean showStatusHint() {
		MainTask.getInstance().setEnabled(true);
		focusRect = new ShortBox(276, 210, 85, 37);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(dialogListener);
		showBubbleAuto((byte) 7);
		return true;
	}

	/**
	 * 将指定区间内的步骤全部标记为已完成
	 */
	private void skipGuideRange(byte start, byte end) {
		Logger.getInstance().info("跳过新手引导：" + start + "-" + end);
		// Inclusive range; bits are set locally without sending, so they go out with the next
		// markStepCompleted or loadProgress. The start >= 0 check ends the loop on negative ids.
		// E.g. (42, 49) sets bits 10–17 of word 1.
		for (; start <= end && start >= 0; start++) {
			int bit = 1 << (start % 32);
			int val = stepFlags[start / 32];
			stepFlags[start / 32] = val | bit;
		}
	}

	/**
	 * 步骤6：点击背包按钮查看物品
	 */
	private void showPetFeedHint() {
		focusRect = new ShortBox(156, 0, 112, 40);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 6);
	}

	/**
	 * 步骤4：攻击怪物或挂机
	 */
	private boolean showRecruitHint() {
		focusRect = new ShortBox(488, 10, 55, 48);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 4);
		MainTask.getInstance().setEnabled(true);
		ItemHandler2.getInstance().sendQueryByte((byte) 0);
		return true;
	}

	/**
	 * 步骤0：在场景中查找引导NPC并提示与其对话
	 */
	private boolean showNearbyNpcHint() {
		boolean found = false;
		// Scans every NPC; if several match, the last one wins because focusRect is overwritten
		// each time.
		Avatar[] npcs = SpriteManager.getInstance().getNpcs();
		Avatar targetNpc = null;
		for (int i = 0; i < npcs.length; i++) {
			if (npcs[i].title.equals("浩")
					|| npcs[i].title.equals("安德列")) {
				targetNpc = npcs[i];
				// Subtracts the camera x to turn world x into screen x and centres a 60-wide box;
				// the 100-high box runs from 90 above the NPC's y to 10 below it.
				focusRect = new ShortBox(targetNpc.x - MapView.getInstance().getCameraX() - 30, targetNpc.y - 90, 60, 100);
			}
		}
		// If no NPC matched, nothing is set and runStep returns false.
		if (targetNpc != null) {
			hotspots.setBoundsFromRect(focusRect);
			hotspots.setClickListener(dialogListener);
			showBubbleAuto((byte) 0);
			MainTask.getInstance().setEnabled(true);
			found = true;
		}
		return found;
	}

	/**
	 * 步骤27：点击选项领取新任务
	 */
	private void showEquipChoiceHint() {
		focusRect = new ShortBox(168, 178, 293, 42);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubble((byte) 27, (byte) 0);
	}

	/**
	 * 步骤24：点击‘？’内容完成任务
	 */
	private void showStrengthenHint() {
		focusRect = new ShortBox(224, 178, 181, 42);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubble((byte) 24, (byte) 2);
	}

	/**
	 * 步骤1：与引导NPC对话时点击‘！’领取任务
	 */
	private void showFirstTaskHint() {
		// Uses the hero's current target; only one of the two guide NPC titles gets a box.
		Avatar target = Hero.getInstance().getCurrentTarget();
		if (target.title.equals("浩")
				|| target.title.equals("安德列")) {
			focusRect = new ShortBox(224, 201, 181, 42);
			hotspots.setBoundsFromRect(focusRect);
			hotspots.setClickListener(normalListener);
			showBubble((byte) 1, (byte) 2);
		} else {
			// A null box makes runStep return true at once, without building the panel or showing
			// this screen.
			focusRect = null;
		}
	}

	/**
	 * 步骤28：点击按钮进行下一步
	 */
	private void showSkillLearnHint() {
		focusRect = new ShortBox(173, 301, 87, 39);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 28);
	}

	/**
	 * 步骤2：点击接受并寻路
	 */
	private void showGuideLeaveHint() {
		focusRect = new ShortBox(362, 271, 102, 41);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(dialogListener);
		showBubbleAuto((byte) 2);
	}

	/**
	 * 步骤3：点击提交任务领取奖励
	 */
	private void showSummonHint() {
		focusRect = new ShortBox(275, 285, 85, 40);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubble((byte) 3, (byte) 6);
	}

	/**
	 * 调试输出
	 */
	private void logFlagBits() {
		// Logs two constant bit patterns, independent of stepFlags.
		Logger.getInstance().info(Integer.toBinaryString(0x80000001));
		Logger.getInstance().info(Integer.toBinaryString(0xffffffff));
	}

	// ---- 标志位管理 ----

	/** 标记步骤完成并上报服务器 */
	void markStepCompleted(byte stepId) {
		// E.g. step 33: 33 / 32 = 1 and 33 % 32 = 1, so bit 1 (value 2) of word 1 is set. Marking
		// an already-set step changes no bit but still resends the array.
		int bit = 1 << (stepId % 32);
		int val = stepFlags[stepId / 32];
		stepFlags[stepId / 32] = val | bit;
		// Sends the whole array, including bits set earlier by skipGuideRange.
		GameStateHandler.getInstance().sendIds(stepFlags);
	}

	/** 构建气泡对象：计算位置与富文本 */
	private void showBubble(byte stepId, byte side) {
		// stepId must be 0–52, the range of stepTexts.
		String text = stepTexts[stepId];
		// 去除颜色标签后计算文本宽度
		String plainText = text.indexOf(RichText.colorTags[0]) >= 0
				? text.replaceAll(RichText.colorTags[0], "").replaceAll(RichText.colorTags[1], "").replaceAll(RichText.colorTags[2], "").replaceAll("0x0000ff", "")
				: text;
		// Measured on the tag-free text so the tag characters don't widen the bubble.
		int textWidth = ScreenMetrics.font.stringWidth(plainText);
		// E.g. a measured width of 300 is capped to 205, giving boxW 219 below.
		if (textWidth > maxTextWidth) {
			textWidth = maxTextWidth;
		}
		// 富文本自动换行
		bubbleText = RichText.create(text, textWidth);

		// 自动确定方位
		if (side == -1) {
			// A side of −1 asks for auto placement. E.g. box (597, −2, 45, 45): 597 is not below
			// 240; 597 + 45 = 642 > 400, so right; −2 + 45 = 43 < 120, so top; result side 1,
			// below-left.
			if (focusRect.getX() < screenMargins[0]) {
				// 目标靠左
				if (focusRect.getY() + focusRect.getHeight() < screenMargins[1]) {
					side = 7;
				} else if (focusRect.getY() > 384 - screenMargins[1]) {
					side = 5;
				} else {
					side = 6;
				}
			} else if (focusRect.getX() + focusRect.getWidth() > 640 - screenMargins[0]) {
				// 目标靠右
				if (focusRect.getY() + focusRect.getHeight() < screenMargins[1]) {
					side = 1;
				} else if (focusRect.getY() > 384 - screenMargins[1]) {
					side = 3;
				} else {
					side = 2;
				}
			} else {
				// 目标居中
				if (focusRect.getY() + focusRect.getHeight() < screenMargins[1]) {
					side = 0;
				} else if (focusRect.getY() > 384 - screenMargins[1]) {
					side = 4;
				} else {
					side = 6;
				}
			}
		}
		bubbleSide = side;

		// 14 px of padding, 7 on each side, matching the text inset used in drawBubble.
		int boxW = textWidth + 14;
		// Height is line count times font height plus the same 14 px padding.
		int boxH = bubbleText.getLineCount() * ScreenMetrics.fontHeight + 14;
		// Calculate bounding rect based on side
		switch (bubbleSide) {
			case 0: // below the target
				bubbleRect = new ShortBox(focusRect.getX() + (focusRect.getWidth() - boxW) / 2, focusRect.getY() + focusRect.getHeight() + 15, boxW, boxH);
				break;
			case 1: // below-left of the target
				bubbleRect = new ShortBox(focusRect.getX() - boxW - 15, focusRect.getY() + focusRect.getHeight() + 15, boxW, boxH);
				break;
			case 2: // left of the target
				bubbleRect = new ShortBox(focusRect.getX() - boxW - 15, focusRect.getY() + (focusRect.getHeight() - boxH) / 2, boxW, boxH);
				break;
			case 3: // above-left of the target
				bubbleRect = new ShortBox(focusRect.getX() - boxW - 15, focusRect.getY() - boxH - 15, boxW, boxH);
				break;
			case 4: // above the target
				bubbleRect = new ShortBox(focusRect.getX() + (focusRect.getWidth() - boxW) / 2, focusRect.getY() - boxH - 15, boxW, boxH);
				break;
			case 5: // above-right of the target
				bubbleRect = new ShortBox(focusRect.getX() + focusRect.getWidth() + 15, focusRect.getY() - boxH - 15, boxW, boxH);
				break;
			case 7: // below-right of the target
				bubbleRect = new ShortBox(focusRect.getX() + focusRect.getWidth() + 15, focusRect.getY() + focusRect.getHeight() + 15, boxW, boxH);
				break;
			default: // right of the target (6)
				bubbleRect = new ShortBox(focusRect.getX() + focusRect.getWidth() + 15, focusRect.getY() + (focusRect.getHeight() - boxH) / 2, boxW, boxH);
				break;
		}
	}

	/** 绘制气泡框、箭头与文字 */
	private void drawBubble(Graphics g) {
		// Draws the frame, then fills the inside inset 6 px with colour 0xffb711.
		UiHelper.drawPanelFrame(g, dialogBorder, dialogCorner, bubbleRect.getX(), bubbleRect.getY(), bubbleRect.getWidth(), bubbleRect.getHeight());
		UiHelper.fillColorRect(g, bubbleRect.getX() + 6, bubbleRect.getY() + 6, bubbleRect.getWidth() - 12, bubbleRect.getHeight() - 12, 0xffb711);
		// Draw arrow in correct direction
		switch (bubbleSide) {
			case 0:
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 6, bubbleRect.getX() + (bubbleRect.getWidth() - arrowImage.getHeight()) / 2, bubbleRect.getY() + 3, 36);
				break;
			case 1:
				g.drawRegion(arrowFlipImage, 0, 0, arrowFlipImage.getWidth(), arrowFlipImage.getHeight(), 6, bubbleRect.getX() + bubbleRect.getWidth() - 11, bubbleRect.getY() + 11, 36);
				break;
			case 2:
				g.drawImage(arrowImage, bubbleRect.getX() + bubbleRect.getWidth() - 3, bubbleRect.getY() + (bubbleRect.getHeight() - arrowImage.getHeight()) / 2, 20);
				break;
			case 3:
				g.drawImage(arrowFlipImage, bubbleRect.getX() + bubbleRect.getWidth() - 11, bubbleRect.getY() + bubbleRect.getHeight() - 11, 20);
				break;
			case 4:
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 5, bubbleRect.getX() + (bubbleRect.getWidth() - arrowImage.getHeight()) / 2, bubbleRect.getY() + bubbleRect.getHeight() - 3, 20);
				break;
			case 5:
				g.drawRegion(arrowFlipImage, 0, 0, arrowFlipImage.getWidth(), arrowFlipImage.getHeight(), 2, bubbleRect.getX() + 11, bubbleRect.getY() + bubbleRect.getHeight() - 11, 24);
				break;
			case 7:
				g.drawRegion(arrowFlipImage, 0, 0, arrowFlipImage.getWidth(), arrowFlipImage.getHeight(), 7, bubbleRect.getX() + 11, bubbleRect.getY() + 11, 40);
				break;
			default:
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, bubbleRect.getX() + 3, bubbleRect.getY() + (bubbleRect.getHeight() - arrowImage.getHeight()) / 2, 24);
				break;
		}
		// Draws every wrapped line, starting at the 7 px inset.
		bubbleText.drawLines(g, bubbleRect.getX() + 7, bubbleRect.getY() + 7, 0, bubbleText.getLineCount(), ScreenMetrics.fontHeight, 0);
	}

	/** 步骤5：高亮左上角头像区域，提示打开菜单 */
	private boolean showCloseHint(byte stepId) {
		focusRect = new ShortBox(0, 0, 159, 58);
		hotspots.setBoundsFromRect(focusRect);
		// Step 5 is the only one using closeListener.
		hotspots.setClickListener(closeListener);
		showBubbleAuto(stepId);
		return true;
	}

	/** 气泡自动定位：自动计算气泡位置 */
	private void showBubbleAuto(byte stepId) {
		// −1 triggers the auto placement branch in showBubble.
		showBubble(stepId, (byte) -1);
	}

	/** 步骤52：点击立即传送（需步骤50已完成） */
	private boolean showTrainingHint() {
		if (!isStepDone((byte) 50)) {
			return false;
		}
		focusRect = new ShortBox(253, 158, 127, 34);
		hotspots.setBoundsFromRect(focusRect);
		// Step 52 is the only one using giftListener.
		hotspots.setClickListener(giftListener);
		showBubbleAuto((byte) 52);
		return true;
	}

	/** 步骤51：选择地图（需步骤50已完成） */
	private boolean showMonsterHint() {
		if (!isStepDone((byte) 50)) {
			return false;
		}
		focusRect = new ShortBox(340, 196, 49, 35);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 51);
		return true;
	}

	/** 步骤50：世界地图快速移动提示 */
	private void showGiftHint() {
		// focusRect refers to the same object as MainScene.mapArea.
		focusRect = MainScene.mapArea;
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 50);
		MainTask.getInstance().setEnabled(true);
	}

	/** 步骤47：施放单体技能需选择目标 */
	private void showMapHint() {
		// target must be a BattleScreen; the returned array is read as x, y, width, height.
		int[] rect = ((BattleScreen) target).getSelectedRect();
		focusRect = new ShortBox(rect[0], rect[1], rect[2], rect[3]);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 47);
	}

	/** 步骤49：施放群体伤害技能，并跳过步骤42-49 */
	private boolean showBanHint() {
		int[] slot = ((SkillPanel) target).findSpecialSlot();
		// A null slot means nothing to highlight; the step fails.
		if (slot == null) {
			return false;
		}
		focusRect = new ShortBox(slot[0], slot[1], 50, 50);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 49);
		// Marks 42–49 locally without sending; they go out with the next send.
		skipGuideRange((byte) 42, (byte) 49);
		return true;
	}

	/** 步骤46：使用技能对敌人造成伤害 */
	private boolean showItemHint() {
		int[] slot = ((SkillPanel) target).findUseSlot();
		if (slot == null) {
			return false;
		}
		focusRect = new ShortBox(slot[0], slot[1], 50, 50);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 46);
		return true;
	}

	/** 步骤48：第三回合点击技能 */
	private void showFinalHint() {
		// Steps 42, 45 and 48 share this same 80×80 box at (280, 127).
		focusRect = new ShortBox(280, 127, 80, 80);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 48);
	}

	/** 步骤45：第二回合点击技能 */
	private void showBossHint() {
		focusRect = new ShortBox(280, 127, 80, 80);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 45);
	}

	/** 步骤44：宠物出招时可跳过 */
	private void showPlayerWaitHint() {
		focusRect = new ShortBox(239, 213, 65, 65);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 44);
	}

	/** 步骤43：点击图标使用技能 */
	private boolean showDropHint() {
		int[] slot = ((SkillPanel) target).findUpgradeSlot();
		if (slot == null) {
			return false;
		}
		focusRect = new ShortBox(slot[0], slot[1], 50, 50);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 43);
		return true;
	}

	/** 步骤42：点击技能按钮 */
	private void showFinishHint() {
		focusRect = new ShortBox(280, 127, 80, 80);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 42);
	}

	/** 步骤41：点击战斗 */
	private void showCoinHint() {
		focusRect = new ShortBox(224, 220, 181, 42);
		hotspots.setBoundsFromRect(focusRect);
		// Step 41 is the only one using arrowListener.
		hotspots.setClickListener(arrowListener);
		showBubbleAuto((byte) 41);
	}

	/** 步骤16：点击空的技能栏装备技能 */
	private void showRepairHint() {
		focusRect = new ShortBox(354, 328, 57, 57);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 16);
	}

	/** 步骤14：点击设置快捷 */
	private void showRecipeHint() {
		focusRect = new ShortBox(353, 308, 90, 40);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 14);
	}

	/** 步骤13：点击确定 */
	private boolean showWelcomeHint() {
		focusRect = new ShortBox(274, 306, 89, 40);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 13);
		return true;
	}

	/** 步骤12：点击学习 */
	private boolean showExitHint() {
		focusRect = new ShortBox(274, 306, 89, 40);
		hotspots.setBoundsFromRect(focusRect);
		hotspots.setClickListener(normalListener);
		showBubbleAuto((byte) 12);
		return true;
	}

	@Override
	public void hide() {
		super.hide();
		// Turns off MainTask, which steps 0, 4, 7, 22 and 50 switch on.
		MainTask.getInstance().setEnabled(false);
	}

	@Override
	public void onCommand(ActionState command) {
		// Commands are ignored while hidden; a shown command is cast to Arrow and passed to the
		// hotspot container.
		if (!isShown()) {
			return;
		}
		bubblePanel.handleArrow((Arrow) command);
	}

	@Override
	public void draw(Graphics g) {
		// Blinks the frame: drawn when the tick count mod 10 is 0–6, so on 7 of every 10 ticks.
		if (PlayTimer.getInstance().getTickCount() % 10 < 7) {
			UiHelper.drawRoundFrame(g, focusRect.getX(), focusRect.getY(), focusRect.getWidth(), focusRect.getHeight(), selectImage);
		}
		// The hotspot container is painted first, then the bubble over it.
		bubblePanel.paint(g);
		drawBubble(g);
	}

	public void loadProgress(int[] ids) {
		// Keeps the caller's array itself, so later marks and skips write into it.
		stepFlags = ids;
		logFlagBits();
		// Skip step range based on existing flags
		if (isStepDone((byte) 15) || isStepDone((byte) 0)) {
			skipGuideRange((byte) 0, (byte) 30);
		}
		if (isStepDone((byte) 31) || isStepDone((byte) 32)) {
			skipGuideRange((byte) 31, (byte) 37);
		}
		if (isStepDone((byte) 42)) {
			skipGuideRange((byte) 42, (byte) 49);
		}
		if (isStepDone((byte) 50)) {
			skipGuideRange((byte) 50, (byte) 52);
		}
		// ids is now the same array as stepFlags, so the skipped bits are sent too.
		GameStateHandler.getInstance().sendIds(ids);
	}

	/** 检查指定步骤是否已完成 */
	public boolean isStepDone(byte stepId) {
		// Starts true so a disabled flag check reports the step as done.
		boolean done = true;
		if (flagsEnabled) {
			// Logs the step and its flag word in binary on every call.
			Logger.getInstance().error(
					"step=" + stepId + ",flag=" + Integer.toBinaryString(stepFlags[(stepId / 32)]));

			int bit = 1 << (stepId % 32);
			if ((stepFlags[(stepId / 32)] & bit) != bit) {
				done = false;
			}
		}
		return done;
	}

	/** 执行指定引导步骤 */
	public boolean runStep(byte stepId, BaseScreen screen) {
		// A step already done returns false without touching any state.
		if (isStepDone(stepId)) {
			return false;
		}
		// Set before the switch so helpers that cast target see the new screen.
		target = screen;
		switch (stepId) {
			case 0:
				if (!showNearbyNpcHint()) return false;
				break;
			case 1:
				showFirstTaskHint();
				// Returns true here, leaving bubblePanel, currentStep and visibility as they were.
				if (focusRect == null) return true;
				break;
			case 2:
				showGuideLeaveHint();
				break;
			case 3:
				showSummonHint();
				break;
			case 4:
				if (!showRecruitHint()) return false;
				break;
			case 5: {
				showCloseHint(stepId);
				break;
			}
			case 6:
				showPetFeedHint();
				break;
			case 7:
				if (!showStatusHint()) return false;
				break;
			case 8:
				if (!showNpcDialogHint()) return false;
				break;
			case 9:
				if (!showAutoFightHint()) return false;
				break;
			case 10:
				showBagHint();
				break;
			case 11:
				if (!showPlayerPortraitHint()) return false;
				break;
			case 12:
				if (!showExitHint()) return false;
				break;
			case 13:
				if (!showWelcomeHint()) return false;
				break;
			case 14:
				showRecipeHint();
				break;
			case 15:
				// Step 15 shows a text dialog instead of a highlight; this controller listens to
				// it, and onKey or onArrowEvent moves on to step 0.
				dialog = new TextDialog(stepTexts[15], 0, this, 1);
				dialog.setListener(this);
				dialog.show();
				break;
			case 16:
				showRepairHint();
				break;
			case 17:
				if (!showFightHint()) return false;
				break;
			case 18:
				showWorldMapHint();
				break;
			case 19:
				showAutoPotionHint();
				break;
			case 20:
				if (!showTeleportHint()) return false;
				break;
			case 21:
				showQuickSlotHint();
				break;
			case 22:
				showMainTaskHint();
				break;
			case 23:
				showSettingsHint();
				break;
			case 24:
				showStrengthenHint();
				break;
			case 25:
				showCharacterTabHint();
				break;
			case 26:
				if (!showNpcTalkHint()) return false;
				break;
			case 27:
				showEquipChoiceHint();
				break;
			case 28:
				showSkillLearnHint();
				break;
			case 29:
				showSkillBarHint();
				break;
			case 30:
				showEquipButtonHint();
				break;
			case 31:
				showBagButtonHint();
				break;
			case 32:
				if (!showForgeHint()) return false;
				break;
			case 33:
				if (!showPetHint()) return false;
				break;
			case 34:
				if (!showMapRouteHint()) return false;
				break;
			case 35:
				if (!showTaskHint()) return false;
				break;
			case 36:
				if (!showHeroHint()) return false;
				break;
			case 37:
				if (!showShopHint()) return false;
				break;
			case 38:
				if (!showMenuHint()) return false;
				break;
			case 39:
				if (!showTalkHint()) return false;
				break;
			case 40:
				showSkillHint();
				break;
			case 41:
				showCoinHint();
				break;
			case 42:
				showFinishHint();
				break;
			case 43:
				if (!showDropHint()) return false;
				break;
			case 44:
				showPlayerWaitHint();
				break;
			case 45:
				showBossHint();
				break;
			case 46:
				if (!showItemHint()) return false;
				break;
			case 47:
				showMapHint();
				break;
			case 48:
				showFinalHint();
				break;
			case 49:
				if (!showBanHint()) return false;
				break;
			case 50:
				showGiftHint();
				break;
			case 51:
				if (!showMonsterHint()) return false;
				break;
			case 52:
				if (!showTrainingHint()) return false;
				break;
		}
		// Setup hotspot container
		ArrayList itemList = new ArrayList();
		itemList.add(hotspots);
		// Grows the tap area by 10 px on each side: a 45×45 box at (597, −2) becomes 65×65 at
		// (587, −12), while the drawn frame still follows focusRect.
		hotspots.setBounds2(hotspots.getLeft() - 10, hotspots.getTop() - 10, hotspots.getWidth2() + 20, hotspots.getHeight2() + 20);
		// A new container is built for every step, replacing the previous one.
		bubblePanel = new ItemContainer(itemList);
		// focusRect is cleared between steps only by step 1 with another NPC than the guide's. It is
		// otherwise null only before the first highlighted step, such as the step 15 dialog on a
		// fresh instance.
		if (focusRect != null) {
			show();
		}
		currentStep = stepId;
		return true;
	}

	@Override
	public boolean onKey(int keyCode) {
		// Key code 1 drops the dialog reference, starts step 0 on the main scene, then records
		// step 15.
		if (keyCode == 1) {
			dialog = null;
			runStep((byte) 0, MainScene.getInstance());
			// Step 15 is recorded and sent only after step 0 has been started.
			markStepCompleted((byte) 15);
		}
		return false;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int eventType) {
		// Event type 1 hides and drops the dialog, then continues exactly as onKey does.
		if (eventType == 1) {
			dialog.hide();
			dialog = null;
			runStep((byte) 0, MainScene.getInstance());
			markStepCompleted((byte) 15);
		}
		return false;
	}

	@Override
	public void show() {
		// Resets the joystick ball before the screen is shown.
		Joystick.getInstance().resetBall();
		super.show();
	}

	public void clearInstance() {
		instance = null;
	}

	public void refreshCurrentStep() {
		// Marks the step last recorded by runStep as done and sends the full flag array.
		markStepCompleted(currentStep);
	}
}
