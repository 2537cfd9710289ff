/*
 * Shows one item's description in a scrolling framed dialog, with a row and a side column of
 * action buttons chosen by `mode`, and runs the server requests those buttons lead to. Every
 * instance reuses one static set of image buttons, built once when the class loads.
 * `bindItemAction` attaches a click listener to each button that `createWidgets` puts on screen.
 * Confirmation, count and choice dialogs report back through `onArrowEvent` with a command id.
 * Each network request pauses audio and registers this object as callback. The reply reaches
 * `notify`, which resumes audio and splits the code into a message type and a result byte. The
 * setters for category, sub type, slot, location and temporary arguments must run before a command
 * that reads those fields arrives.
 */
package com.app.ui.dialog;

import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.net.GuildHandler;
import com.app.net.ItemPacketHandler;
import com.app.net.ItemPacketHandler2;
import com.app.net.InventoryHandler;
import com.app.net.ServerMessageHandler2;
import com.app.resource.ResourceLoader;
import com.app.f.quest.TaskRecord;
import com.app.f.item.ItemSlot;
import com.app.f.item.ShopItemList;
import com.app.f.item.SlotData;
import com.app.f.payment.PayManager;
import com.app.camp.ui.CharmPanel;
import com.app.camp.ui.GameContext;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.PopupMenu;
import com.app.camp.ui.PropertyScreen2;
import com.app.camp.ui.SceneScreen;
import com.app.camp.ui.ShopGridScreen;
import com.app.camp.ui.TradeScreen;
import com.app.pet.breed.MedicineSettingsScreen;
import com.app.bag.ui.BagScreen;
import com.app.bag.ui.DialogScreen;
import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.RefineScreen;
import com.app.player.stats.Hero;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

/**
 * Implements both callback interfaces, so the same object receives dialog commands in
 * `onArrowEvent` and server replies in `notify`.
 */
public class ShopItemScreen extends FramedDialog implements Listener,
		ArrowListener {

	/**
	 * Pair of values stored by `setTmpArgs`; index 1 is read as the refine material slot that an
	 * item is placed into, in `sendTradeData` and in reply 5201.
	 */
	int[] tmpArgs = new int[2];

	/**
	 * Sent with purchase requests in `sendPurchaseResult` and `sendPurchase`, so `setCategory` has
	 * to be called before those commands fire.
	 */
	protected byte category;

	/**
	 * Sent alongside `category`; `sendPurchase` narrows it to a byte.
	 */
	protected short subType;

	/**
	 * Index into `ShopItemList.getInstance().ids`, read when command 420 builds its guild request.
	 */
	protected int slot;

	/**
	 * Picks the button layout in `createWidgets` and the description style in `setupScreen`; modes
	 * 9 to 14 also feed the batch size computed by the two batch senders.
	 */
	protected byte mode;
	/**
	 * Sent by command 423; set through `setLocationId`.
	 */
	protected int locationId;

	protected ItemSlot target;

	/**
	 * The message box currently open, if any; `showMessage` replaces it, and most command branches
	 * hide it and clear it once it reports back.
	 */
	private TextDialog messageBox;

	/**
	 * Cast to different screen types depending on the command or reply (DialogScreen,
	 * ItemGridPanel, CharmPanel), so the caller must supply the kind the chosen path expects.
	 */
	protected BaseScreen parentScreen;

	short[] itemIds;
	boolean hidden;
	/**
	 * Shared by every count-entry flow; each confirming command reads its value, hides it and
	 * clears it. The exception is `sendTradeData` and reply 5201, which read it only if it is
	 * still set.
	 */
	NumberInputDialog countDialog;
	/**
	 * Read by command 422 for a count and a price before the guild update is sent.
	 */
	AmountDialog quantityPicker;
	/**
	 * Count carried from the count or confirm step to the request that sends it (406, 802, 407,
	 * 408).
	 */
	byte purchaseCount;
	/**
	 * 2 when command 800 was chosen and 3 for 801; sent by `sendPurchase`.
	 */
	byte payType;

	/**
	 * Used as the outer frame height in `setupScreen`, together with the inherited `width`.
	 */
	protected int width2 = 319;

	/**
	 * Height of the inner text area; mode -1 recomputes it from `width2` minus twice the margin.
	 */
	protected int height2 = 252;
	/**
	 * One button per image key. The array is static, so every dialog shares the same widgets and
	 * whichever dialog last ran `bindItemAction` owns their listeners.
	 */
	private static ImageWidget[] items;
	private ItemContainer mainButtons;

	/**
	 * The position of each key is the icon id of its button, and `bindItemAction` switches on that
	 * id. Reordering these keys changes which listener each button gets.
	 */
	private static String[] itemImageKeys = { "shiyong", "zhuangbei", "dakai",
			"jianding", "fenjie", "xiangqian", "renwu", "zhanshi", "diuqi",
			"bangdin", "quxia", "bijiao", "huanzhuang", "xiexia", "xiangqian",
			"chushou", "goumai", "goumai", "goumai", "takeOut", "cunru",
			"queding", "goumai", "lijijimai", "quxiaojimai", "queding",
			"xiexia", "zhuangbei", "queding", "queding", "queding", "queding",
			"queding", "queding", "queding", "queding", "queding", "queding",
			"queding", "queding", "queding", "queding", "dakaig", "dakaik",
			"shiyong", "lingqu", "lingqu" };

	/**
	 * Row 0 holds each key's plain image and row 1 the image with the `_1` suffix, indexed in
	 * parallel with `itemImageKeys`.
	 */
	private static Image[][] itemImages;

	/**
	 * Container for the side column; `mainButtons` holds the bottom row.
	 */
	private ItemContainer secondaryButtons;

	static {
		// Runs once at class load, so images are loaded a single time for all instances.
		initItems();
	}

	/**
	 * Needs `loadItemImages` to fill `itemImages` first. Each widget then gets the plain image in
	 * the first and third image positions, the suffixed image in the second, and its array index
	 * as icon id.
	 */
	private static void initItems() {
		loadItemImages();
		items = new ImageWidget[itemImageKeys.length];
		for (int i = 0; i < items.length; ++i) {
			items[i] = new ImageWidget();
			items[i].setImages(itemImages[0][i], itemImages[1][i], itemImages[0][i]);
			items[i].setIconId(i);
		}
	}

	/**
	 * Builds each path as `/image/item/<key>.png` and `/image/item/<key>_1.png`; keys that repeat
	 * simply load the same files again.
	 */
	private static void loadItemImages() {
		itemImages = new Image[2][itemImageKeys.length];

		for (int i = 0; i < itemImageKeys.length; ++i) {
			itemImages[0][i] = ResourceLoader.getInstance().loadImage(
					new StringBuilder(String.valueOf("/image/item/"))
							.append(itemImageKeys[i]).append(".png").toString());
			itemImages[1][i] = ResourceLoader.getInstance().loadImage(
					new StringBuilder(String.valueOf("/image/item/"))
							.append(itemImageKeys[i]).append("_1.png")
							.toString());
		}
	}

	/**
	 * Builds nothing; `setupScreen` has to be run before the dialog is shown, since layout and
	 * buttons depend on `target` and `mode`.
	 */
	public ShopItemScreen() {

	}

	public ShopItemScreen(ItemSlot target, byte mode) {
		setupScreen(target, mode);
	}

	/**
	 * Centres the outer frame in a 640 by 384 area, for example a height of 319 gives a top of
	 * (384 - 319) / 2 = 32. It then insets the text area 15 pixels and wraps the description in a
	 * scroll container padded on every side. Buttons are created only after the rectangles exist,
	 * because the layout helpers position them from `outerRect`.
	 */
	protected void setupScreen(ItemSlot target, byte mode) {
		this.target = target;
		this.mode = mode;

		outerRect = new ShortBox((640 - width) / 2, (384 - width2) / 2, width,
				width2);
		if (mode == -1) {
			height2 = width2 - margin * 2;
		}
		innerRect = new ShortBox(outerRect.getX() + 15, outerRect.getY() + 15,
				innerWidth, height2);

		Object text;
		// Mode 6 asks the item for its description with the first flag true and style byte 1;
		// every other mode uses false and 0.
		if (mode == 6) {
			text = target.item.describe(true, innerRect.getWidth() - 1, false, -1, null, (byte) 1);
		} else {
			text = target.item.describe(false, innerRect.getWidth() - 1, false, -1, null, (byte) 0);
		}
		WrappedTextWidget content = new WrappedTextWidget(text.toString(),
				innerRect);

		ArrayList components = new ArrayList();
		components.add(content);
		this.contentGroup = new ScrollableItemContainer(components);
		// The scroll area is grown by PADDING on each side so the text keeps the exact bounds of
		// `innerRect`.
		this.contentGroup.setBounds(innerRect.getX() - ScrollableItemContainer.PADDING,
				innerRect.getY() - ScrollableItemContainer.PADDING, innerRect.getWidth()
				+ ScrollableItemContainer.PADDING * 2, innerRect.getHeight()
				+ ScrollableItemContainer.PADDING * 2);
		this.contentGroup.setDirection((byte) 0);

		createWidgets();

		// Drawn after the buttons are built, so the background is created against the final widget
		// set.
		createBackground();
	}

	public void setParentScreen(BaseScreen parentScreen) {
		this.parentScreen = parentScreen;
	}

	public void updateViews(boolean hidden) {
		this.hidden = hidden;
	}

	public void setItemIds(short[] ids) {
		this.itemIds = ids;
	}

	/**
	 * Handles the command ids set on the dialogs this class opens. Multi-step flows chain through
	 * here: for example 300 asks for a count with id 103 when the stack holds more than one item,
	 * and 103 then sends that count. Always returns false.
	 */
	@Override
	public boolean onArrowEvent(Arrow arrow, int id) {
		// Branches that call `messageBox.hide()` expect the box that raised the command to still
		// be held in `messageBox`; only 423 checks for null first.
		if (id == 116) {
			messageBox.hide();
			messageBox = null;
		} else if (id == 300) {
			messageBox.hide();
			messageBox = null;

			hide();
			// With one item the count step is skipped and the single count is sent straight away.
			if (target.count > 1) {
				countDialog = new NumberInputDialog(target.count,
						target.count, 1, false, (byte) 0, this, 103);
				countDialog.show();
			} else {
				showItemActionDialog(target, (byte) target.count);
			}
		} else if (id == 301) {
			messageBox.hide();
			messageBox = null;

			hide();
			pauseAudio();
			// Both packet handlers get this object as callback before sending, so a reply from
			// either one reaches `notify`.
			ItemPacketHandler2.getInstance().setListener(this);
			ItemPacketHandler.getInstance().setCallback(this);
			ItemPacketHandler2.getInstance().sendByteShort((byte) 0, target.item.itemId);
		} else if (id == 302) {
			messageBox.hide();
			messageBox = null;

			hide();
			showItemDetail(target);
		} else if (id == 303) {
			messageBox.hide();
			messageBox = null;

			hide();
			pauseAudio();
			// Pairs the item currently held by the bag screen (first argument) with this dialog's
			// item (second argument) in one request.
			ItemSlot source = BagScreen.getInstance().getBagData();
			ItemPacketHandler2.getInstance().setListener(this);
			ItemPacketHandler2.getInstance().sendShortPair(
					source.item.itemId, target.item.itemId);
		} else if (id == 304) {
			messageBox.hide();
			messageBox = null;

			pauseAudio();
			ItemPacketHandler2.getInstance().setListener(this);
			ItemPacketHandler2.getInstance().sendShortRequest70(target.item.itemId);
			hide();
		} else if (id == 305) {
			messageBox.hide();
			messageBox = null;
			pauseAudio();
			ItemPacketHandler2.getInstance().setListener(this);
			ItemPacketHandler2.getInstance().sendShortOnly(target.item.itemId);
			hide();
		} else if (id == 103) {
			// The count chosen in the dialog opened by command 300 is narrowed to a byte for the
			// request.
			int quantity = this.countDialog.getValue();
			this.countDialog.hide();
			this.countDialog = null;
			showItemActionDialog(target, (byte) quantity);
		} else if (id == 403) {
			hide();
			messageBox.hide();
			messageBox = null;

			// Uses the item's own `count`, not the slot's `count` that command 300 uses, to decide
			// whether a count picker is needed; the picker confirms with 404.
			if (target.item.count > 1) {
				countDialog = new NumberInputDialog(target.item.count,
						target.item.count, 1, false, (byte) 0, this, 404);
				countDialog.show();
			} else {
				sendUseItem((byte) 1);
			}
		} else if (id == 404) {
			int usageCount = countDialog.getValue();
			countDialog.hide();
			countDialog = null;
			sendUseItem((byte) usageCount);
		} else if (id == 405) {
			// Confirming the count does not send anything yet; `confirmPurchase` opens a second
			// box whose id 406 performs the request.
			int amount = countDialog.getValue();
			countDialog.hide();
			countDialog = null;

			confirmPurchase((byte) amount);
		} else if (id == 406) {
			hide();
			messageBox.hide();
			messageBox = null;

			pauseAudio();
			ServerMessageHandler2.getInstance().setCallback(this);
			// Sends the count stored by `confirmPurchase`.
			ServerMessageHandler2.getInstance().sendShortParam(
					Hero.getInstance().getTargetType(),
					Hero.getInstance().getTargetSubtype(), target.item.itemId,
					purchaseCount);
		} else if (id == 427) {
			// Assumes `parentScreen` is an ItemGridPanel opened from a RefineScreen.
			RefineScreen screen = (RefineScreen) ((ItemGridPanel) parentScreen)
					.getParentScreen();
			sendTradeData(screen);
		} else if (id >= 800 && id <= 801) {
			// The pay-choice menu reports 800 or 801, so `payType` starts at 3 and becomes 2 only
			// for 800.
			payChoiceDialog.hide();
			/**
			 * 800:金票购买；801：金币购买
			 */
			payType = 3;
			if (id == 800) {
				payType = 2;
			}
			// Only a single item whose stack size is above 1 gets a count picker (id 802); in
			// every other case exactly one is bought.
			if (this.target.item.count == 1 && target.item.stackSize > 1) {
				openPurchaseCountDialog();
			} else {
				purchaseCount = 1;
				sendPurchase();
			}
		} else if (id == 802) {
			purchaseCount = (byte) countDialog.getValue();
			countDialog.hide();
			countDialog = null;
			sendPurchase();
		} else if (id == 407) {
			purchaseCount = (byte) countDialog.getValue();
			countDialog.hide();
			countDialog = null;
			// Option 0 is sent here after a count, while 408 sends option 1 after the confirm box
			// raised by reply 1347.
			sendPurchaseResult((byte) 0);
		} else if (id == 408) {
			messageBox.hide();
			messageBox = null;
			sendPurchaseResult((byte) 1);
		} else if (id == 409) {
			// Commands 409 to 412 share the same pattern: read the picked count as a byte, dispose
			// of the picker, then act.
			byte count = (byte) countDialog.getValue();
			countDialog.hide();
			countDialog = null;

			sendUseItemWithCount(count);
		} else if (id == 410) {
			byte count = (byte) countDialog.getValue();
			countDialog.hide();
			countDialog = null;

			sendBuyWithCount(count);
		} else if (id == 411) {
			byte count = (byte) countDialog.getValue();
			countDialog.hide();
			countDialog = null;

			hide();
			((DialogScreen) this.parentScreen).sellAndClose(target, count);
		} else if (id == 412) {
			byte count = (byte) countDialog.getValue();
			countDialog.hide();
			countDialog = null;
			hide();
			ItemGridPanel panel = (ItemGridPanel) parentScreen;
			// Reaches the medicine screen through the grid panel's parent and closes the panel
			// after the item is applied.
			MedicineSettingsScreen xm = (MedicineSettingsScreen) panel
					.getParentScreen();
			xm.useMedicine(target, count);
			panel.hide();
		} else if (id == 420) {
			// The box is hidden but still referenced, so a later null check on `messageBox` still
			// sees it.
			messageBox.hide();
			BaseScreen.pauseAudio();
			GuildHandler.getInstance().setCallback(this);
			// Needs `setSlot` to have chosen a valid index into the current shop list.
			GuildHandler.getInstance().sendValue(
					Hero.getInstance().getTargetType(),
					Hero.getInstance().getTargetSubtype(),
					(byte) 0, (byte) 0,
					ShopItemList.getInstance().ids[slot]);
		} else if (id == 421) {
			// Raised when the success box of reply 3589 is dismissed.
			TradeScreen.getInstance().sendBuyRequest();
		} else if (id == 422) {
			// Count and price both come from the amount picker, and the count is narrowed to a
			// byte for the request.
			int count = this.quantityPicker.getCount();
			int price = this.quantityPicker.getPrice();
			BaseScreen.pauseAudio();
			GuildHandler.getInstance().setCallback(this);
			GuildHandler.getInstance().sendShortUpdate(
					Hero.getInstance().getTargetType(),
					Hero.getInstance().getTargetSubtype(),
					target.item.itemId, (byte) count, price);
			this.quantityPicker.hide();
		} else if (id == 423) {
			if (messageBox != null) {
				messageBox.hide();
			}
			BaseScreen.pauseAudio();
			GuildHandler.getInstance().setCallback(this);
			GuildHandler.getInstance().sendIntUpdate(
					Hero.getInstance().getTargetType(),
					Hero.getInstance().getTargetSubtype(),
					this.locationId);
		} else if (id == 424) {
			// Reached when the box from reply 3601 is dismissed, whether the cancel succeeded or
			// not.
			SceneScreen.getInstance().show();
			GuildHandler.getInstance().setCallback(this);
			GuildHandler.getInstance().sendToggle(
					Hero.getInstance().getTargetType(),
					Hero.getInstance().getTargetSubtype());
		}else if(id==450){
			messageBox.hide();
			messageBox = null;
			// Raised by the recharge prompt that reply 3079 shows.
			PayManager.getInstance().initPay();
		}

		return false;
	}

	/**
	 * Builds the refine material list with the chosen item put in place of slot `tmpArgs[1]`. It
	 * compacts the non-null slots, counts how many occupied slots come before the chosen one, and
	 * drops that entry if the slot is taken. Example: slots [A, null, B, C] with `tmpArgs[1]` 2
	 * give list [A, B, C] and pos 1, so B is removed. The new item is then appended, giving [A, C,
	 * new].
	 */
	public void sendTradeData(RefineScreen screen) {
		ObjectList list = new ObjectList();
		ItemSlot[] materials = screen.materialSlots;
		for (int i = 0; i < materials.length; i++) {
			ItemSlot slot = materials[i];
			if (slot != null)
				list.add(slot);
		}
		int pos = 0;
		for (int i = 0; i < tmpArgs[1]; i++)
			if (materials[i] != null)
				pos++;
		if (screen.materialSlots[tmpArgs[1]] != null)
			list.removeAt(pos);
		// Uses the count still held by the picker when one is set and non-zero, otherwise one
		// item.
		if (countDialog != null && countDialog.getValue() != 0) {
			list.add(target.copyWithCount(countDialog.getValue()));
		} else {
			list.add(target.copyWithCount(1));
		}

		BaseScreen.pauseAudio();
		ItemPacketHandler2.getInstance().setListener(this);
		ItemPacketHandler2.getInstance().sendShortItemsAlt(screen.targetGem.item.itemId,
				list);
	}

	/**
	 * The high 16 bits of `resultCode` select the reply type and the low byte is the result, where
	 * 0 means success. Example: (775 << 16) | 0 takes the 775 success path. Because `result` is a
	 * signed byte, a low byte of 128 or more reads as negative, so branches that test `result > 0`
	 * show nothing for it.
	 */
	@Override
	public void notify(int resultCode, Object obj) {
		String message = null;
		if (obj instanceof String)
			message = (String) obj;
		// Balances the `pauseAudio` made before each request, whatever the reply type.
		resumeAudio();
		byte result = (byte) resultCode;
		switch ((short) (resultCode >> 16)) {
		// These replies report only failures; success changes nothing in this dialog.
		case 769:
		case 771:
		case 777:
			if (result != 0) {
				showMessage(message, -1, 116);
			}
			break;
		case 775: {
			if (result != 0) {
				showMessage(message, -1, 116);
				break;
			}
			if (parentScreen != null) {
				parentScreen.hide();
			}
			// On success the parent is closed before the guide step runs against the property
			// screen.
			GuideController.getInstance().runStep((byte) 6,
					PropertyScreen2.getInstance());
			break;
		}
		// Returns instead of breaking, so nothing after the switch would run for this type.
		case 789:
			switch (result) {
			case 0:
				((CharmPanel) parentScreen).reload();
				hide();
				return;
			default:
				showMessage(message, -1, 116);
				return;
			}
		case 793:
			if (result == 0) {
				ItemGridPanel panel = (ItemGridPanel) parentScreen;
				CharmPanel xm = (CharmPanel) panel.getParentScreen();
				xm.reload();
				break;
			}
			showMessage(message, -1, 116);
			break;
		case 807:
			// A null message (no text in the reply) is treated as success and rebuilds the whole
			// dialog for the same item and mode.
			if (message == null) {
				setupScreen(target, mode);
				break;
			}
			showMessage(message, -1, 116);
			break;
		case 817:
			// The box gets a separate listener instead of this object, so its dismissal does not
			// reach `onArrowEvent`.
			messageBox = new TextDialog(message, -1, null, 116);
			messageBox.setListener(new NoOpListener(this));
			messageBox.show();
			break;
		case 819:
			// Only a message containing this exact text gets the box with the pickup listener; any
			// other text is a plain notice.
			if (message.indexOf("新宠物") >= 0) {
				messageBox = new TextDialog(message, -1, null, 116);
				messageBox.setListener(new ItemPickupListener(this));
				messageBox.show();
				break;
			}
			showMessage(message, -1, 116);
			break;
		case 1283:
			if (result == 0) {
				showMessage("购买成功", -1, 116);
				break;
			}
			showMessage(message, -1, 116);
			break;
		case 1303: {
			String prompt;
			if (result == 0) {
				// Success compares the count of items actually taken out with the number of ids
				// requested, and chooses the full or the partial prompt from that.
				SlotData transfer = (SlotData) obj;
				prompt = transfer.itemCount == transfer.ids.length ? "取出物品成功。"
						: "部分物品无法取出,可能背包已满.";
			} else {
				prompt = (String) obj;
			}
			showMessage(prompt, -1, 116);
			break;
		}
		case 1305:
			if (result == 0) {
				SlotData transfer = (SlotData) obj;
				byte[] results = transfer.types;
				short[] ids = transfer.ids;
				// the message of the last entry is shown
				for (int i = 0; i < ids.length; i++) {
					switch (results[i]) {
					case 0:
						message = "物品已存入。";
						break;
					case 1:
						message = "物品不存在。";
						break;
					case 2:
						message = "仓库已满。";
						break;
					case 3:
						message = "物品中包含了不允许存入仓库的物品。";
						break;
					case 4:
						message = "已绑定的物品无法存入。";
						break;
					default:
						break;
					}
				}
			} else {
				message = (String) obj;
			}
			showMessage(message, -1, 116);
			break;
		case 1347: {
			Object[] args = (Object[]) obj;
			if (result == 0) {
				// The status arrives as text in `args[0]`. Status 0 is only shown; any other value
				// opens a confirm box whose id 408 sends option 1.
				byte status = Byte.parseByte((String) args[0]);
				String prompt = (String) args[1];
				if (status == 0) {
					showMessage(prompt, -1, 116);
					break;
				}
				showMessage(prompt, 0, 408);
				break;
			}
			showMessage("买入不成功", -1, 116);
			break;
		}
		case 1809:
			if (result == 0) {
				GameContext.getInstance().setTask((TaskRecord) obj);
				GameContext.getInstance().openTaskDialog();
				break;
			}
			showMessage(message, -1, 116);
			break;
		case 3079:
			// Only result 1 with a message containing 没有 turns into a recharge prompt (command
			// 450); any other outcome is a plain notice.
			if (result == 1 && message.indexOf("没有") >= 0) {
				showMessage(message + "是否现在进行充值？", 0, 450);
				break;
			}
			showMessage(message, -1, 116);
			break;
		case 3587: {
			String reply = (String) obj;
			if (result == 0) {
				// The message text is parsed as an integer fee and rendered through image tag type
				// 0, so a non-numeric success message would fail to parse.
				String prompt = "物品已寄卖，托管费为"
						+ RichText.prefixedImageTag(Integer.parseInt(message),
								(byte) 0) + "，物品被购买后，银币将自动存入您的个人仓库，请注意查收。";
				showMessage(prompt, -1, 116);
				hide();
				break;
			}
			showMessage(reply, -1, 116);
			break;
		}
		case 3589:
			if (result == 0) {
				Object[] args = (Object[]) obj;
				// The amount spent comes from `args[1]` and is rendered with image tag type 1. The
				// box confirms with 421, which starts the trade screen's buy request.
				int bind = Integer.parseInt(String.valueOf(args[1]));
				showMessage("购买成功,消耗"
						+ RichText.prefixedImageTag(bind, (byte) 1), 0, 421);
				hide();
				break;
			}
			if (result > 0) {
				showMessage((String) obj, -1, 116);
			}
			break;
		case 3593:
			if (result == 0) {
				if (messageBox != null)
					messageBox.hide();
				ShopItemList list = (ShopItemList) obj;
				ShopGridScreen.getInstance().model = list;
				ShopGridScreen.getInstance().show();
				break;
			}
			// A negative result shows nothing, and the shop grid is opened only on success.
			if (result > 0)
				showMessage("NPC位置不正确", -1, 116);
			break;
		case 3601: {
			String prompt;
			if (result == 0) {
				prompt = "取消寄卖成功,请查收背包";
				hide();
			} else {
				// Success hides this dialog; a negative result shows an empty prompt. Both boxes
				// use 424, so dismissing either one leads into the scene-toggle request.
				prompt = result > 0 ? (String) obj : "";
			}
			showMessage(prompt, 0, 424);
			break;
		}
		case 5125:
		case 5191:
			showMessage(message, -1, 116);
			break;
		case 5127:
			if (parentScreen != null) {
				parentScreen.hide();
			}
			showMessage(message, -1, 116);
			break;
		case 5201:
			if (result == 0) {
				RefineScreen screen = (RefineScreen) ((ItemGridPanel) parentScreen)
						.getParentScreen();
				// The reply array is laid out as gem cost, amount, current level, next level,
				// current exp and next exp, and each value is narrowed to a short or a byte.
				int[] info = (int[]) obj;
				screen.gemCost = (short) info[0];
				screen.amount = (short) info[1];
				screen.consumeSpirit = String.valueOf(screen.gemCost);
				screen.consumeMagic = String.valueOf(screen.amount);

				screen.currentLevel = (byte) info[2];
				screen.nextLevel = (byte) info[3];
				screen.currentExp = (short) info[4];
				screen.nextExp = (short) info[5];

				// Places the item into the material slot chosen by `tmpArgs[1]`, using the
				// picker's count when it is still set and non-zero, otherwise one.
				if (countDialog != null && countDialog.getValue() != 0) {
					screen.setMaterial(this.target.copyWithCount(this.countDialog
							.getValue()), this.tmpArgs[1]);
					break;
				}
				screen.setMaterial(this.target.copyWithCount(1),
						this.tmpArgs[1]);
				break;
			}
			UiHelper.openFormDialog((String) obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Dialogs made here report to this object, so dismissing them enters `onArrowEvent` with the
	 * given command id; the second argument is passed through unchanged.
	 */
	final void showMessage(String message, int size, int cammand) {
		messageBox = new TextDialog(message, size, this, cammand);
		messageBox.show();
	}

	/**
	 * Stores the count for command 406 and only adds a multiplier above one; for example name X
	 * with 3 gives 确认购买[X]*3？ and with 1 gives 确认购买[X]？.
	 */
	final void confirmPurchase(byte i) {
		StringBuffer sb = new StringBuffer();
		sb.append("确认购买[").append(target.item.name).append("]");
		if (i > 1) {
			sb.append("*").append(i);
		}
		sb.append("？");
		purchaseCount = i;
		messageBox = new TextDialog(sb.toString(), 0, this, 406);

		messageBox.show();
	}

	/**
	 * Type 400 items use the dedicated info request, and all others send the use request with byte
	 * 1 and the item's slot.
	 */
	public void showItemDetail(ItemSlot target) {
		pauseAudio();
		ItemPacketHandler.getInstance().setCallback(this);
		if (target.item.type == 400) {
			ItemPacketHandler.getInstance().sendItemInfoRequest(target.item.itemId);
		} else {
			ItemPacketHandler.getInstance().sendItemUseByte(
					(byte) 1,
					target.item.itemId, target.item.slot);
		}
	}

	/**
	 * Sends the chosen count with the item id; the reply reaches `notify` through the item packet
	 * handler.
	 */
	private void showItemActionDialog(ItemSlot target, byte count) {
		pauseAudio();
		ItemPacketHandler.getInstance().setCallback(this);
		ItemPacketHandler.getInstance().sendItemCountByte(
				target.item.itemId, count);
	}

	/**
	 * Sends a one-entry request: item count 1, the item id, and the chosen value as its byte.
	 */
	private void sendUseItem(byte index) {
		pauseAudio();
		ServerMessageHandler2.getInstance().setCallback(this);
        ServerMessageHandler2.getInstance().sendSlots(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(),
                (short) 1, new short[]{target.item.itemId}, new byte[]{index});
	}

	void sendUseItemWithCount(byte index) {
		hide();
		pauseAudio();

		ServerMessageHandler2.getInstance().setCallback(this);
		// Derives the batch kind from the mode pairs that create these buttons: modes 9 and 10
		// give 0, 11 and 12 give 1, 13 and 14 give 2.
		byte count = (byte) ((mode - 9) / 2);
		ServerMessageHandler2.getInstance().sendBatch(
				Hero.getInstance().getTargetType(),
				Hero.getInstance().getTargetSubtype(), (byte) count,
				new short[] { target.item.itemId }, new byte[] { index });
	}

	/**
	 * Uses the same mode-to-kind mapping as `sendUseItemWithCount` but adds an explicit entry
	 * count of 1.
	 */
	final void sendBuyWithCount(byte index) {
		hide();
		pauseAudio();

		ServerMessageHandler2.getInstance().setCallback(this);
		byte count = (byte) ((mode - 9) / 2);
		ServerMessageHandler2.getInstance().sendBatchWithSlots(
				Hero.getInstance().getTargetType(),
				Hero.getInstance().getTargetSubtype(),  (byte) count,(short) 1,
				new short[] { target.item.itemId }, new byte[] { index });
	}

	/**
	 * Sends the option together with `category`, `subType` and the stored `purchaseCount`, so all
	 * three must be set before this runs.
	 */
	final void sendPurchaseResult(byte option) {
		pauseAudio();
		hide();
		ServerMessageHandler2.getInstance().setCallback(this);
		ServerMessageHandler2.getInstance().sendExtended(
				option, Hero.getInstance().getTargetType(),
				Hero.getInstance().getTargetSubtype(),
				category, subType, purchaseCount);
	}

	/**
	 * The item's stack size goes into the picker, and its confirm returns 802, which sends the
	 * purchase with the picked count.
	 */
	final void openPurchaseCountDialog() {
		countDialog = new NumberInputDialog(1, target.item.stackSize,
				1, false, (byte) 0,  this, 802);
		countDialog.show();
	}

	private PopupMenu payChoiceDialog;

	/**
	 * `onArrowEvent` handles the two entries as 800 and 801, so the entry order fixes which pay
	 * type is sent.
	 */
	final void openPurchaseChoice() {
		payChoiceDialog = new PopupMenu(new String[] { "金票购买", "金币购买" },
				this, 800);
		payChoiceDialog.show();
	}

	final void sendPurchase() {
		/**
		 * 800:金票购买；801：金币购买
		 */
		pauseAudio();
		InventoryHandler.getInstance().setCallback(this);
		// `subType` is narrowed to a byte here, while `sendPurchaseResult` sends it as a short.
		InventoryHandler.getInstance().sendSlotSelection(category, (byte) subType,
				purchaseCount, payType);
		hide();
	}

	/**
	 * Chooses a listener from the button's icon id, which is its position in `itemImageKeys`. Ids
	 * 2, 43 and 44 share one listener type. An id with no case sets a null listener.
	 */
	private void bindItemAction(ImageWidget button) {
		Object action = null;
		switch (button.getIconId()) {
		case 1:
			action = new EquipItemListener(this, button);
			break;
		case 2:
		case 43:
		case 44:
			action = new SelectModeClickListener(this, button);
			break;
		case 0:
			action = new UseItemListener(this, button);
			break;
		case 3:
			action = new ResetClickListener(this, button);
			break;
		case 4:
			action = new DisassembleConfirmClickListener(this, button);
			break;
		case 5:
			action = new SelectInlayClickListener(this, button);
			break;
		case 6:
			action = new ExitFieldClickListener(this, button);
			break;
		case 8:
			action = new DiscardConfirmClickListener(this, button);
			break;
		case 7:
			action = new TradeClickListener(this, button);
			break;
		case 9:
			action = new BindConfirmListener(this, button);
			break;
		case 10:
			action = new RemoveGemConfirmListener(this, button);
			break;
		case 11:
			action = new OpenPanelListener(this, button);
			break;
		case 12:
			action = new ReturnListener(this, button);
			break;
		case 13:
			action = new DiscardItemListener(this, button);
			break;
		case 14:
			action = new EmbedGemListener(this, button);
			break;
		case 15:
			action = new SellConfirmListener(this, button);
			break;
		case 16:
			action = new StackOperationListener(this, button);
			break;
		case 17:
			action = new ActionDispatchListener(this, button);
			break;
		case 18:
			action = new ApplyListener(this, button);
			break;
		case 19:
			action = new DropListener(this, button);
			break;
		case 20:
			action = new StoreListener(this, button);
			break;
		case 21:
			action = new ConsignListener(this, button);
			break;
		case 22:
			action = new BuyConfirmListener(this, button);
			break;
		case 23:
			action = new BuyDialogListener(this, button);
			break;
		case 25:
			action = new AddToShopListener(this, button);
			break;
		case 24:
			action = new CancelConsignListener(this, button);
			break;
		case 26:
			action = new RemoveItemListener(this, button);
			break;
		case 27:
			action = new CloseScreenClickListener(this, button);
			break;
		case 28:
			action = new StartTaskClickListener(this, button);
			break;
		case 29:
			action = new SelectItemClickListener(this, button);
			break;
		case 30:
			action = new UseMaterialClickListener(this, button);
			break;
		case 31:
			action = new UseMaterialWithIndexClickListener(this, button);
			break;
		case 32:
			action = new TransferItemClickListener(this, button);
			break;
		case 33:
			action = new DiscardItemClickListener(this, button);
			break;
		case 34:
			action = new ApplyEffectClickListener(this, button);
			break;
		case 35:
			action = new ActivateItemClickListener(this, button);
			break;
		case 36:
			action = new ApplyPropertyClickListener(this, button);
			break;
		case 37:
			action = new UpgradeClickListener(this, button);
			break;
		case 38:
			action = new RefineClickListener(this, button);
			break;
		case 39:
			action = new CraftClickListener(this, button);
			break;
		case 40:
			action = new AddStackClickListener(this, button);
			break;
		case 41:
			action = new StackTransferClickListener(this, button);
			break;
		case 42:
			action = new FeedClickListener(this, button);
			break;
		case 45:
			action = new OpenFrameClickListener(this, button);
			break;
		case 46:
			action = new ExitRoomClickListener(this, button);
			break;
		}
		button.setClickListener((ArrowListener) action);
	}

	// spreads the buttons evenly along the bottom edge of the frame
	private void layoutItemsRow(ArrayList buttons) {
		// Divides the free width into equal gaps, one more than the button count. Example: frame
		// width 400, two buttons 80 wide: padding (400 - 160) / 3 = 80, so the buttons start 80
		// and 240 from the left edge. The row sits 4 pixels above the bottom edge, and the first
		// button's size is used for all.
		if (buttons.size() >= 1) {
			int widgetWidth = ((ImageWidget) buttons.get(0)).getWidth2();
			int widgetHeight = ((ImageWidget) buttons.get(0)).getHeight2();
			int padding = (outerRect.getWidth() - widgetWidth * buttons.size())
					/ (buttons.size() + 1);

			for (int i = 0; i < buttons.size(); ++i) {
				((ImageWidget) buttons.get(i)).setPosition(
						outerRect.getX() + padding + (widgetWidth + padding) * i,
						outerRect.getY() + outerRect.getHeight() - widgetHeight - 4);
			}
		}
	}

	// stacks the buttons vertically on the right edge of the frame
	private void layoutItemsColumn(ArrayList buttons) {
		for (int i = 0; i < buttons.size(); ++i) {
			ImageWidget btn = (ImageWidget) buttons.get(i);
			// The x position centres each button on the frame's right border, so half of the
			// button lies outside the frame.
			int offsetX = outerRect.getX() + outerRect.getWidth() - btn.getWidth2() / 2;
			// The column starts 51 pixels below the top of the frame and steps down 61 pixels per
			// button.
			int offsetY = outerRect.getY() + 51;
			btn.setPosition(offsetX, offsetY + i * (61));
		}
	}

	/**
	 * Builds the layout for mode 0. It starts with every candidate shown, hides some by item set,
	 * binding and type, and shows indices 10 to 13 only under specific conditions. Indices 7, 8, 9
	 * and 11 go to the side column and the rest to the bottom row. Example: a type 500 item in
	 * state 1 with a non-zero set id that is not bound ends with 0 in the row and 7, 8, 9 in the
	 * column.
	 */
	private void buildRowsByItemKind() {
		int index = 0;
		// a set flag hides the button with that index
		boolean[] skips = new boolean[14];

		if (target.item.setId == 0) {
			skips[0] = true;
		}
		if (target.item.isBound()) {
			skips[9] = true;
		}
		skips[10] = true;
		skips[11] = true;
		skips[12] = true;
		skips[13] = true;

		switch (target.item.type) {
		case 100:
		case 200:
		case 400:
			// For these types the side button 11 appears only when `UiHelper.canEquip` accepts the
			// slot.
			if (UiHelper.canEquip(target)) {
				skips[11] = false;
			}
			skips[0] = true;
			skips[2] = true;
			skips[6] = true;
			if (target.item.state == 1) {
				skips[3] = true;
				// Index 5 is hidden when the option count equals the option flag.
				if (target.item.stats.optionCount == target.item.stats.optionFlag) {
					skips[5] = true;
				}
			} else {
				skips[1] = true;
				skips[4] = true;
				skips[5] = true;
				skips[6] = true;
			}
			// Index 10 becomes visible only when the item has at least one option.
			if (target.item.stats.optionCount > 0) {
				skips[10] = false;
			}
			break;
		case 500:
			skips[1] = true;
			skips[2] = true;
			skips[4] = true;
			skips[5] = true;
			skips[6] = true;
			if (target.item.state == 1) {
				skips[3] = true;
			}
			break;
		case 600:
			skips[1] = true;
			skips[2] = true;
			skips[3] = true;
			skips[4] = true;
			skips[5] = true;
			skips[6] = true;
			break;
		case 800:
			switch (target.item.subType) {
			case 801:
				skips[1] = true;
				skips[3] = true;
				skips[4] = true;
				skips[5] = true;
				skips[6] = true;
				// Fragment kind 1 replaces button 2 with the pair of buttons shown for indices 12
				// and 13.
				if (target.item.fragmentKind == 1) {
					skips[2] = true;
					skips[12] = false;
					skips[13] = false;
				}
				break;
			case 802:
				skips[1] = true;
				skips[2] = true;
				skips[3] = true;
				skips[4] = true;
				skips[5] = true;
				// Index 6 stays hidden when the fragment count is zero.
				if (target.item.fragmentCount == 0)
					skips[6] = true;
				break;
			default:
				skips[1] = true;
				skips[2] = true;
				skips[3] = true;
				skips[4] = true;
				skips[5] = true;
				skips[6] = true;
				break;
			}
			break;
		default:
			skips[1] = true;
			skips[2] = true;
			skips[3] = true;
			skips[4] = true;
			skips[5] = true;
			skips[6] = true;
			break;
		}

		ArrayList leftButtons = new ArrayList();
		ArrayList rightButtons = new ArrayList();

		while (index < skips.length) {
			if (!skips[index]) {

				// slots 12 and 13 use the buttons at 43 and 44
				if (index == 12 || index == 13) {
					bindItemAction(items[index + 31]);
				} else {
					bindItemAction(items[index]);
				}

				// This placement list decides which buttons stand in the side column; adding an
				// index elsewhere sends it to the bottom row.
				if (index == 7 || index == 8 || index == 9 || index == 11) {
					leftButtons.add(items[index]);
				} else if (index == 12 || index == 13) {
					rightButtons.add(items[index + 31]);
				} else {
					rightButtons.add(items[index]);
				}
			}

			++index;
		}

		layoutItemsColumn(leftButtons);
		layoutItemsRow(rightButtons);

		// The column container is added before the row container, so the widget list keeps that
		// order.
		secondaryButtons = new ItemContainer(leftButtons);
		mainButtons = new ItemContainer(rightButtons);

		widgetList.add(secondaryButtons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	/**
	 * Button 1 is always in the row, and button 3 joins it only while the item state is 0; button
	 * 11 always stands in the column.
	 */
	private void buildRowPair1And3() {
		ArrayList rightButtons = new ArrayList();

		bindItemAction(items[1]);
		rightButtons.add(items[1]);

		if (target.item.state == 0) {
			bindItemAction(items[3]);
			rightButtons.add(items[3]);
		}

		layoutItemsRow(rightButtons);

		ArrayList leftButtons = new ArrayList();
		bindItemAction(items[11]);
		leftButtons.add(items[11]);
		layoutItemsColumn(leftButtons);

		secondaryButtons = new ItemContainer(leftButtons);
		widgetList.add(secondaryButtons);
		mainButtons = new ItemContainer(rightButtons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	/**
	 * Buttons 12 and 13 go in the row and button 7 in the column.
	 */
	private void buildRowPair12And13() {
		ArrayList leftButtons = new ArrayList();
		ArrayList rightButtons = new ArrayList();

		bindItemAction(items[12]);
		bindItemAction(items[13]);
		bindItemAction(items[7]);

		rightButtons.add(items[12]);
		rightButtons.add(items[13]);
		leftButtons.add(items[7]);

		layoutItemsColumn(leftButtons);
		layoutItemsRow(rightButtons);
		secondaryButtons = new ItemContainer(leftButtons);
		mainButtons = new ItemContainer(rightButtons);
		widgetList.add(secondaryButtons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	/**
	 * Button 26 goes in the row and button 7 in the column.
	 */
	private void buildRowPair26And7() {
		ArrayList leftButtons = new ArrayList();
		ArrayList rightButtons = new ArrayList();

		bindItemAction(items[26]);
		bindItemAction(items[7]);

		rightButtons.add(items[26]);
		leftButtons.add(items[7]);

		layoutItemsColumn(leftButtons);
		layoutItemsRow(rightButtons);
		secondaryButtons = new ItemContainer(leftButtons);
		mainButtons = new ItemContainer(rightButtons);
		widgetList.add(secondaryButtons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	/**
	 * The single-button builders below share one shape: bind the button, lay it out as a one-item
	 * row, wrap it in `mainButtons` and hand the widget list to `widgets`.
	 */
	private void buildRow14() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[14]);
		buttons.add(items[14]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	/**
	 * Adds the sell button only when the item is sellable and priced above zero; otherwise no
	 * buttons are added at all, not even the side button.
	 */
	private void buildRow15IfBagNotFull() {

		ArrayList buttons = new ArrayList();

		if (!target.item.unsellable && target.item.price > 0) {
			bindItemAction(items[15]);
			buttons.add(items[15]);
			layoutItemsRow(buttons);
			mainButtons = new ItemContainer(buttons);
			widgetList.add(mainButtons);
			
			// Rare items also get side button 11, placed in the column.
			if (target.isRare()) {
				ArrayList buttons2 = new ArrayList();
				bindItemAction(items[11]);
				buttons2.add(items[11]);
				layoutItemsColumn(buttons2);
				secondaryButtons = new ItemContainer(buttons2);
				widgetList.add(secondaryButtons);
			}

			widgets.setItems(widgetList);
		}
	}

	/**
	 * Same as the single-button builders, plus side button 11 when the item is rare.
	 */
	private void buildRow16WithOptional() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[16]);
		buttons.add(items[16]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		if (target.isRare()) {
			ArrayList buttons2 = new ArrayList();
			bindItemAction(items[11]);
			buttons2.add(items[11]);
			layoutItemsColumn(buttons2);
			secondaryButtons = new ItemContainer(buttons2);
			widgetList.add(secondaryButtons);
		}
		widgets.setItems(widgetList);
	}

	private void buildRow17() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[17]);
		buttons.add(items[17]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow18() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[18]);
		buttons.add(items[18]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	/**
	 * Serves modes 9, 11 and 13, whose batch kind is taken from `(mode - 9) / 2`.
	 */
	private void buildRow19WithOptional() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[19]);
		buttons.add(items[19]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		if (target.isRare()) {
			ArrayList buttons2 = new ArrayList();
			bindItemAction(items[11]);
			buttons2.add(items[11]);
			layoutItemsColumn(buttons2);
			secondaryButtons = new ItemContainer(buttons2);
			widgetList.add(secondaryButtons);
		}
		widgets.setItems(widgetList);
	}

	/**
	 * Serves modes 10, 12 and 14, the other half of each mode pair.
	 */
	private void buildRow20WithOptional() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[20]);
		buttons.add(items[20]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		if (target.isRare()) {
			ArrayList buttons2 = new ArrayList();
			bindItemAction(items[11]);
			buttons2.add(items[11]);
			layoutItemsColumn(buttons2);
			secondaryButtons = new ItemContainer(buttons2);
			widgetList.add(secondaryButtons);
		}
		widgets.setItems(widgetList);
	}

	private void buildRow21() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[21]);
		buttons.add(items[21]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow22WithOptional() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[22]);
		buttons.add(items[22]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		if (target.isRare()) {
			ArrayList buttons2 = new ArrayList();
			bindItemAction(items[11]);
			buttons2.add(items[11]);
			layoutItemsColumn(buttons2);
			secondaryButtons = new ItemContainer(buttons2);
			widgetList.add(secondaryButtons);
		}
		widgets.setItems(widgetList);
	}

	private void buildRow23() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[23]);
		buttons.add(items[23]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow24() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[24]);
		buttons.add(items[24]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow25() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[25]);
		buttons.add(items[25]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow28() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[28]);
		buttons.add(items[28]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow27() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[27]);
		buttons.add(items[27]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow29() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[29]);
		buttons.add(items[29]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow30() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[30]);
		buttons.add(items[30]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow31() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[31]);
		buttons.add(items[31]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow32() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[32]);
		buttons.add(items[32]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow33() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[33]);
		buttons.add(items[33]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow34() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[34]);
		buttons.add(items[34]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow35() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[35]);
		buttons.add(items[35]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow36() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[36]);
		buttons.add(items[36]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow37() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[37]);
		buttons.add(items[37]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow38() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[38]);
		buttons.add(items[38]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow39() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[39]);
		buttons.add(items[39]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow40() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[40]);
		buttons.add(items[40]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow41() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[41]);
		buttons.add(items[41]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}

	private void buildRow42() {
		ArrayList buttons = new ArrayList();
		bindItemAction(items[42]);
		buttons.add(items[42]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}
	
	/**
	 * Shows button 45 only while the item count is zero or below; otherwise the dialog has no
	 * action buttons.
	 */
	private void buildRow45IfEmpty(){
		if(target.item.count<=0){
			ArrayList buttons = new ArrayList();
			bindItemAction(items[45]);
			buttons.add(items[45]);
			layoutItemsRow(buttons);
			mainButtons = new ItemContainer(buttons);
			widgetList.add(mainButtons);
			widgets.setItems(widgetList);
		}
	}
	private void buildRow46(){
		ArrayList buttons = new ArrayList();
		bindItemAction(items[46]);
		buttons.add(items[46]);
		layoutItemsRow(buttons);
		mainButtons = new ItemContainer(buttons);
		widgetList.add(mainButtons);
		widgets.setItems(widgetList);
	}
	
	/**
	 * Mode -1 shows no bottom row; only rare items get side button 11.
	 */
	private void buildNpcRowIfChecked() {
		if (target.isRare()) {
			ArrayList buttons2 = new ArrayList();
			bindItemAction(items[11]);
			buttons2.add(items[11]);
			layoutItemsColumn(buttons2);
			secondaryButtons = new ItemContainer(buttons2);
			widgetList.add(secondaryButtons);
			widgets.setItems(widgetList);
		}
	}

	/**
	 * The byte argument is widened into the short field.
	 */
	public void setSubType(byte subType) {
		this.subType = subType;
	}

	/**
	 * Index 1 becomes the refine material slot used by `sendTradeData` and reply 5201.
	 */
	public void setTmpArgs(byte i, int j) {
		tmpArgs[0] = i;
		tmpArgs[1] = j;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public  void setLocationId(int locationId) {
		this.locationId = locationId;
	}

	/**
	 * Despite its parameter name, this sets `category`, not `mode`.
	 */
	public void setCategory(byte mode) {
		category = mode;
	}

	/**
	 * Runs guide step 19 first; step 21 runs only when step 19 returns false and the item's sub
	 * type is 810.
	 */
	@Override
	public  void show() {
		super.show();
		if (!GuideController.getInstance().runStep((byte) 19, this)) {
			if (this.target.item.subType == 810) {
				GuideController.getInstance().runStep((byte) 21,
						this);
			}
		}
	}

	/**
	 * Picks a layout builder from `mode` after the inherited widgets are created. Any mode without
	 * a branch keeps only those inherited widgets. Modes 20 and 21 map to the builders for buttons
	 * 27 and 28 in crossed order.
	 */
	@Override
	protected  void createWidgets() {
		super.createWidgets();

		if (mode == 0) {
			buildRowsByItemKind();
		} else if (mode == 1) {
			buildRowPair12And13();
		} else if (mode == 2) {
			buildRowPair26And7();
		} else if (mode == 3) {
			buildRowPair1And3();
		} else if (mode == 4) {
			buildRow14();
		} else if (mode == 5) {
			buildRow15IfBagNotFull();
		} else if (mode == 6) {
			buildRow16WithOptional();
		} else if (mode == 7) {
			buildRow17();
		} else if (mode == 8) {
			buildRow18();
		} else if (mode == 11 || mode == 9 || mode == 13) {
			buildRow19WithOptional();
		} else if (mode == 12 || mode == 10 || mode == 14) {
			buildRow20WithOptional();
		} else if (mode == 15) {
			buildRow21();
		} else if (mode == 16) {
			buildRow22WithOptional();
		} else if (mode == 17) {
			buildRow23();
		} else if (mode == 18) {
			buildRow24();
		} else if (mode == 19) {
			buildRow25();
		} else if (mode == 21) {
			buildRow28();
		} else if (mode == 20) {
			buildRow27();
		} else if (mode == 22) {
			buildRow29();
		} else if (mode == 23) {
			buildRow30();
		} else if (mode == 24) {
			buildRow31();
		} else if (mode == 25) {
			buildRow32();
		} else if (mode == 26) {
			buildRow33();
		} else if (mode == 27) {
			buildRow34();
		} else if (mode == 28) {
			buildRow35();
		} else if (mode == 29) {
			buildRow36();
		} else if (mode == 30) {
			buildRow37();
		} else if (mode == 31) {
			buildRow38();
		} else if (mode == 32) {
			buildRow39();
		} else if (mode == 33) {
			buildRow40();
		} else if (mode == 34) {
			buildRow41();
		} else if (mode == 35) {
			buildRow42();
		} else if (mode == -1) {
			buildNpcRowIfChecked();
		}else if (mode == 36) {
			buildRow45IfEmpty();
		}else if (mode == 37) {
			buildRow46();
		}
	}

}
