/*
 * Presents a task in a dialog with its name, optional extra text, reward rows with optional select
 * buttons, up to five description lines, and action buttons. The constructor measures each band,
 * sets the bounds and rectangles, draws the divider, then hands off to initItems to build the
 * widgets. Button presses go to TaskActionListener, which reads and writes task, taskDetail,
 * taskConfig, rewardItems, retryAccept and confirmDialog. Quest server replies come back through
 * notify, and the abandon confirmation comes back through onArrowEvent.
 */
package com.app.ui.dialog;

import com.app.cache.PickCache;
import com.app.cache.SaveQueue;
import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.f.quest.TaskDescriber;
import com.app.f.quest.TaskRecord;
import com.app.f.quest.TaskReward;
import com.app.f.quest.TaskStep;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.SceneScreen;
import com.app.camp.ui.GameContext;
import com.app.f.sprite.Avatar;
import com.app.player.stats.Hero;
import com.app.net.QuestHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.TaskScreen;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TaskAcceptDialog extends AbstractDialog implements Listener, ArrowListener {
	TextDialog confirmDialog;
	/**
	 * Filled once by the static initializer, so every instance, including its constructor, can
	 * read it.
	 */
	static Image[][] dialogImages;
	TaskStep task;
	TaskDescriber taskDetail;
	TaskRecord taskConfig;
	private String taskName;
	/**
	 * Set by the second action button and cleared in notify after the follow-up save has been
	 * queued.
	 */
	boolean retryAccept;
	ItemSlot[] rewardItems;
	RichText[] rewardNameTexts;
	private RichText nameText;
	private RichText descText;
	private RichText extraText;
	private ShortBox nameRect;
	private ShortBox extraRect;
	private ShortBox descRect;
	private ShortBox buttonRect;
	private ItemContainer rewardItemList;
	private ItemContainer actionButtonList;
	private ItemContainer selectList;
	
	static {
		loadImages();
	}
	DoubleListDialog detailPanel = null;
	public TaskAcceptDialog(int[] index, String name, String description, String extra,
			ItemSlot[] rewardItems, ArrowListener parent, int type,
			TaskStep task, TaskDescriber describer, TaskRecord record,
			boolean itemSelectable) {
		confirmDialog = null;
		this.task = null;
		taskDetail = null;
		taskConfig = null;
		detailPanel = null;
		this.task = task;
		taskDetail = describer;
		taskConfig = record;
		this.rewardItems = rewardItems;
		int extraHeight = 0;
		taskName = name;
		nameText = RichText.create(name, 298);
		// Short-circuit evaluation means record.type is only read when itemSelectable is true.
		if (itemSelectable && record.type == 1) {
			StringBuffer buf = new StringBuffer(description);
			buf.append("/m").append(record.note);
			descText = RichText.create(buf.toString(), 298);
		} else {
			descText = RichText.create(description, 298);
		}
		if (extra != null && extra.trim().length() > 0) {
			extraText = RichText.create(extra, 298);
			extraHeight = extraText.getLineCount() * ScreenMetrics.fontHeight;
		}
		int nameHeight = nameText.getLineCount() * ScreenMetrics.fontHeight;
		int lineCount = descText.getLineCount();
		// At most five description lines get space, and draw applies the same cap.
		if (lineCount > 5) {
			lineCount = 5;
		}
		int descHeight = lineCount * ScreenMetrics.fontHeight;
		int buttonHeight = dialogImages[0][0].getHeight();
		// Worked example: a 20-pixel font, one name line, no extra text, seven description lines
		// capped to five, and button height B give 20 + 0 + 100 + B + 40. Each reward then adds
		// one slot height plus 5.
		int boxHeight = nameHeight + extraHeight + descHeight + buttonHeight + 8 + 2 + 20 + 10;
		if (rewardItems != null && rewardItems.length > 0) {
			boxHeight += (ItemSlot2.getHeight4() + 5) * rewardItems.length;
			rewardNameTexts = new RichText[rewardItems.length];
			for (int i = 0; i < rewardItems.length; i++) {
				// Every reward entry and its item must be non-null here.
				rewardNameTexts[i] = RichText.create(rewardItems[i].item.name, 298);
			}
		}
		// The box is 316 pixels wide at x = 162 and centred vertically in a 384-pixel-high area.
		bounds = new ShortBox(162, (384 - boxHeight) / 2, 316, boxHeight);
		nameRect = new ShortBox(bounds.getX() + 4 + 5, bounds.getY() + 4 + 5, 298, nameHeight);
		// The extra band starts 12 pixels under the name and may have zero height, which puts the
		// rewards directly below the name.
		extraRect = new ShortBox(bounds.getX() + 4 + 5, nameRect.getY() + nameRect.getHeight() + 10 + 2, 298, extraHeight);
		int descTop = extraRect.getY() + extraRect.getHeight() + 5;
		if (rewardItems != null && rewardItems.length > 0) {
			// Skips past the reward rows so the description starts below them; initItems places
			// those rows at the same offsets.
			descTop += (ItemSlot2.getHeight4() + 5) * rewardItems.length;
		}
		descRect = new ShortBox(bounds.getX() + 4 + 5, descTop, 298, descHeight);
		buttonRect = new ShortBox(bounds.getX() + 4 + 5, descRect.getY() + descRect.getHeight() + 5, 298, buttonHeight);
		Graphics g = createBuffer();
		// The divider is tiled 310 pixels wide, 5 pixels below the name band.
		UiHelper.drawTiledRegion(g, dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 310, 3, nameRect.getY() - bounds.getY() + nameRect.getHeight() + 5, 0);
		initItems(index, parent, type, itemSelectable);
	}
	
	private void bindButton(ImageWidget button) {
		// Each action button gets its own listener, which acts on this dialog.
		button.setClickListener(new TaskActionListener(this, button));
	}

	/**
	 * Registers this dialog as the quest callback so the reply reaches notify. A config slot of -1
	 * sends an abandon request with the avatar's tile and task id; any other slot sends a close
	 * request for that slot.
	 */
	void acceptTask(Avatar avatar) {
		BaseScreen.pauseAudio();
		QuestHandler.getInstance().setCallback(this);
		if (taskConfig.slot == -1) {
			QuestHandler.getInstance().sendQuestAbandon(avatar.getTileX(), avatar.getTileY(), taskConfig.info.id);
		} else {
			QuestHandler.getInstance().sendQuestClose(taskConfig.slot);
		}
	}
	
	private void initItems(int[] index, ArrowListener parent, int type, boolean itemSelectable) {
		ArrayList items = new ArrayList();
		ArrayList selectButtons = new ArrayList();
		ItemSlot2 itemSlot;
		int slotX;
		int slotY;
		ImageButton selectButton;
		if (rewardItems != null) {
			for (int i = 0; i < rewardItems.length; i++) {
				itemSlot = new ItemSlot2();
				itemSlot.setIconId(i);
				slotX = extraRect.getX();
				// Row i sits (slot height + 5) * i below the extra band, the same layout the
				// constructor reserved.
				slotY = extraRect.getY() + extraRect.getHeight() + 5 + (ItemSlot2.getHeight4() + 5) * i;
				itemSlot.setPosition(slotX, slotY);
				itemSlot.setIconRenderer(new RewardItemRenderer(this, itemSlot));
				itemSlot.setClickListener(new RewardItemClickListener(this, itemSlot));
				if (itemSelectable) {
					// Select buttons are built only for single-reward tasks of type 1 that offer
					// more than one reward. The selectable case uses taskConfig and draws the
					// buttons; the other case uses taskDetail and draws them empty.
					if (taskConfig.info.rewardCount == 1 && taskConfig.type == 1) {
						if (rewardItems.length > 1) {
							selectButton = new ImageButton();
							selectButton.setBounds2(bounds.getX() + bounds.getWidth() - 100, slotY, 70, 40);
							selectButton.setIconId(i);
							selectButton.setIconRenderer(new SelectButtonRenderer(this, selectButton));
							selectButtons.add(selectButton);
						}
					}
				} else if (taskDetail.info.rewardCount == 1 && taskDetail.kind == 1) {
					if (rewardItems.length > 1) {
						selectButton = new ImageButton();
						selectButton.setBounds2(bounds.getX() + bounds.getWidth() - 100, slotY, 70, 40);
						selectButton.setIconId(i);
						selectButton.setIconRenderer(new EmptyItemRenderer(this));
						selectButtons.add(selectButton);
					}
				}
				items.add(itemSlot);
			}
		}
		rewardItemList = new ItemContainer(items);
		rewardItemList.deselectAll();
		selectList = new ItemContainer(selectButtons);
		selectList.deselectAll();
		// Preselects the first reward whose item matches the hero's rank; if none matches, nothing
		// stays selected after deselectAll.
		for (int i = 0; i < rewardItems.length; i++) {
			if (rewardItems[i].item.hasJob(Hero.getInstance().info.rank)) {
				selectList.setSelectedIndex(i);
				break;
			}
		}
		ArrayList buttons = new ArrayList();
		ImageWidget tmpButton;
		for (int i = 0; i < index.length; i++) {
			tmpButton = new ImageWidget();
			// index[i] picks the image column for both the normal and pressed images and becomes
			// the button's icon id.
			tmpButton.setImages(dialogImages[0][index[i]], dialogImages[1][index[i]], dialogImages[0][index[i]]);
			if (index.length > 1) {
				// With several buttons the first is left-aligned and the rest are right-aligned,
				// each 5 pixels inside buttonRect; a single button is centred.
				if (i == 0) {
					tmpButton.setPosition(buttonRect.getX() + 5, buttonRect.getY() + 3);
				} else {
					tmpButton.setPosition(buttonRect.getX() + buttonRect.getWidth() - (dialogImages[0][index[i]]).getWidth() - 5, buttonRect.getY() + 3);
				}
			} else {
				tmpButton.setPosition(buttonRect.getX() + (buttonRect.getWidth() - (dialogImages[0][index[i]]).getWidth()) / 2, buttonRect.getY() + 3);
			}
			tmpButton.setIconId(index[i]);
			bindButton(tmpButton);
			buttons.add(tmpButton);
		}
		actionButtonList = new ItemContainer(buttons);
		// The order of the widgets container is rewards, action buttons, select buttons, then the
		// close button.
		widgetList.add(rewardItemList);
		widgetList.add(actionButtonList);
		widgetList.add(selectList);
		addCloseButton();
		widgets = new ItemContainer(widgetList);
	}
	
	private static void loadImages() {
		// Rows 0 and 1 hold five images each, the plain names and their "_1" counterparts; rows 2
		// and 3 hold one image each.
		String[][] imageName = { {"jieshourenwu", "xunlu", "zidongxunlu", "fangqirenwu", "tijiaorenwu" },
				{"jieshourenwu_1", "xunlu_1", "zidongxunlu_1", "fangqirenwu_1", "tijiaorenwu_1" }, {"gou" }, {"kuang" } };
		dialogImages = new Image[imageName.length][];
		for (int i = 0; i < imageName.length; i++) {
			dialogImages[i] = new Image[imageName[i].length];
			String path = "/image/dialog/";
			// Only row 2 is loaded from the server_form folder; the other rows come from the
			// dialog folder.
			if (i == 2) {
				path = "/image/server_form/";
			}
			for (int j = 0; j < imageName[i].length; j++) {
				dialogImages[i][j] = PickCache.getInstance().getImage(path + imageName[i][j] + ".png");
			}
		}
	}

	@Override
	public void notify(int code, Object params) {
		// The scene screen is hidden for every reply, before the reply is dispatched.
		SceneScreen.getInstance().hide();
		// The low byte is the result and the high 16 bits pick the reply type. For example, (1801
		// << 16) | 0 dispatches to case 1801 with result 0.
		byte result = (byte) code;
		switch (code >> 16) {
		case 22529:
			showMessage((String) params);
			break;
		case 22553:
			if (result == 0) {
				showMessage((String) params);
			} else {
				showMessage((String) params);
			}
			break;
		case 1801:
			// A failed 1801 reply with null params shows nothing and leaves the dialog open.
			if (result != 0) {
				if (params != null) {
					showMessage((String) params);
				}
				break;
			}
			TaskScreen ins = TaskScreen.getInstance();
			ins.rebuildList(false);
			TaskDescriber desc = (TaskDescriber) params;
			MainScene ms = MainScene.getInstance();
			StringBuffer buf = new StringBuffer();
			buf.append("接受任务[").append(desc.summary).append("]");
			ms.floatingMessage = buf.toString();
			// After a retry accept, a save is queued with this dialog as its listener, and the
			// flag is reset so later replies take the normal path.
			if (retryAccept == true) {
				SaveQueue.getInstance().setListener(this);
				SaveQueue.getInstance().save((byte) 2, desc.order, taskConfig.info.id);
				retryAccept = false;
			} else {
				Avatar avatar = Hero.getInstance().getCurrentTarget();
				if (avatar != null) {
					ObjectList itemList = GameContext.getInstance().pendingItems;
					boolean hasUnfinished = false;
					if (itemList != null && itemList.size() != 0) {
						// Entries whose itemId matches the current task id are removed, and i is
						// decremented so the element that shifts into slot i is still checked. Any
						// other entry with a flag outside 0, 1 and 2 marks work as unfinished.
						for (int i = 0; i < itemList.size(); i++) {
							TaskReward reward = (TaskReward) itemList.get(i);
							if (reward.itemId == GameContext.getInstance().currentTask.info.id) {
								itemList.removeAt(i);
								i--;
							} else if (reward.flag != 0 && reward.flag != 1
									&& reward.flag != 2) {
								hasUnfinished = true;
							}
						}
					} else {
						hasUnfinished = false;
					}
					// Unfinished entries rebuild the menu for the target; otherwise the context is
					// reset and guide step 9 runs on the main scene.
					if (hasUnfinished) {
						GameContext.getInstance().buildMenu(avatar);
					} else {
						GameContext.getInstance().reset();
						GuideController.getInstance().runStep((byte) 9, MainScene.getInstance());
					}
				}
			}
			// The id check below reads GameContext's current task, not this dialog's record.
			hide();
			// For task id 209, the hero gets bit 23 set, is teleported to (304, 304), and has
			// active2 cleared.
			if (GameContext.getInstance().currentTask.info.id == 209) {
				Hero.getInstance().setBit((byte) 23);
				Hero.getInstance().onTeleport((short) 304, (short) 304, (byte) 0);
				Hero.getInstance().active2 = false;
			}
			break;
		case 1813:
			String message;
			// Result 0 means the abandon succeeded, so the dialog closes and a fixed message is
			// shown; otherwise the server's message is shown and the dialog stays open.
			if (result == 0) {
				message = "任务已放弃";
				hide();
			} else {
				message = (String) params;
			}
			showMessage(message);
			break;
		}
	}

	@Override
	public void onCommand(ActionState state) {
		widgets.handleArrow((Arrow) state);
	}
	
	public void showMessage(String text) {
		TextDialog dialog = new TextDialog(text, -1, this, 0);
		dialog.show();
	}

	@Override
	public void draw(Graphics g) {
		g.drawImage(buffer, bounds.getX(), bounds.getY(), Graphics.LEFT | Graphics.TOP);
		// Every name line is drawn in the space the layout reserves for it.
		nameText.drawLines(g, nameRect.getX(), nameRect.getY(), 0, nameText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
		if (extraText != null) {
			extraText.drawLines(g, extraRect.getX(), extraRect.getY(), 0, extraText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
		}
		int lineCount = descText.getLineCount();
		if (lineCount > 5) {
			lineCount = 5;
		}
		descText.drawLines(g, descRect.getX(), descRect.getY(), 0, lineCount, ScreenMetrics.fontHeight, 16777215);
		widgets.paint(g);
	}

	// 确认对话框的回调
	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		// Index -1 is the value given to the confirmation dialog that TaskActionListener builds;
		// any other index does nothing.
		if (index == -1) {
			SceneScreen.getInstance().show();
			// 关闭确认对话框
			confirmDialog.hide();
			QuestHandler.getInstance().setCallback(this);
			// The reward request reuses this dialog as its callback, so the reply is handled in
			// notify.
			QuestHandler.getInstance().sendQuestReward(task.group, task.stepId);
		}
		return false;
	}

	/**
	 * Returns the icon id of the focused select button, which initItems set to that reward's row
	 * index, or -1 when no button has focus.
	 */
	public int getSelectedIndex() {
		BaseItem item = (BaseItem) selectList.getFocusedItem();
		if (item != null) {
			return item.getIconId();
		}
		return -1;
	}
}
