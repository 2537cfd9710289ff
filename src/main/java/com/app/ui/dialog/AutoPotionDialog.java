/*
 * Builds a non-closable panel where the player sets HP and MP percentage thresholds and picks a
 * potion for each of two slots, starting from the potion names saved on the hero. The constructor
 * sizes the panel from the wrapped tip text and draws a divider into the buffer. loadPotions then
 * fills potionSlots, and initPanels creates the two slot widgets, whose renderers and pickers read
 * that array while setPotion writes it. show posts a CountFieldsInitializer to the main thread
 * before displaying. hide parses both fields into the hero's thresholds and sends the profile.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.player.stats.Hero;
import com.app.net.GameStateHandler;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.ShortBox;
import com.app.d.battle.ItemContainer;

import javax.microedition.lcdui.Graphics;

public class AutoPotionDialog extends AbstractDialog {
	private int panelHeight = 220;
	private final int panelWidth = 324;
	
	private final String[] labels = { "自动使用药剂", "生命低于：", "%", "使用药剂：", "法力低于：", "当生命或法力低于所设百分比时，自动使用药剂" };
	/**
	 * Entry 0 belongs to the upper slot and entry 1 to the lower one. An entry stays null while no
	 * saved name matches a bag item, and its slot then shows no icon.
	 */
	ItemSlot[] potionSlots = new ItemSlot[2];
	CustomEditText potionHpField;
	CustomEditText potionMpField;
	private RichText tipText;
	private ShortBox titleRect;
	ShortBox listRect;
	private ShortBox iconRect;
	
	public AutoPotionDialog() {
		closable = false;
		tipText = RichText.create(labels[5], 306);
		int titleHeight = ScreenMetrics.fontHeight;
		int listHeight = ItemSlot2.getHeight4() * 2;
		int tipHeight = tipText.getLineCount() * ScreenMetrics.fontHeight;
		// Height is the title, list and tip bands plus 35 pixels of padding. For example, a
		// 20-pixel font, two tip lines and a slot height of 40 give 40 + 20 + 80 + 35 = 175, so
		// the panel starts at y = (384 - 175) / 2 = 104.
		panelHeight = tipHeight + titleHeight + listHeight + 2 + 8 + 25;
		bounds = new ShortBox(158, (384 - panelHeight) / 2, panelWidth, panelHeight);
		// y walks down the panel: the title sits 9 pixels below the top, the list 12 pixels under
		// the title, and the tip 5 pixels under the two slot rows.
		int y = 4 + 5;
		titleRect = new ShortBox(bounds.getX(), bounds.getY() + y, bounds.getWidth(), titleHeight);
		y = y + titleHeight + 10 + 2;
		// listRect and iconRect are inset 9 pixels from the left edge and are 18 pixels narrower
		// than the panel.
		listRect = new ShortBox(bounds.getX() + 4 + 5, bounds.getY() + y, bounds.getWidth() - 18, listHeight);
		y = y + ItemSlot2.getHeight4() * 2 + 5;
		iconRect = new ShortBox(bounds.getX() + 4 + 5, bounds.getY() + y, bounds.getWidth() - 18, tipHeight);
		Graphics g = createBuffer();
		// Tiles the divider 318 pixels wide into the buffer at listRect's offset minus 7, which is
		// titleHeight + 14 below the panel top, just above the list.
		UiHelper.drawTiledRegion(g, dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 318, 3, listRect.getY() - bounds.getY() - 5 - 2, 0);
		// potionSlots is filled here, before the slot widgets that read it are created.
		loadPotions();
		initPanels();
	}
	
	private void initPanels() {
		resultListener = new PotionPanelKeyFilter(this);
		ItemSlot2 slot = new ItemSlot2();
		// Both slots are right-aligned 5 pixels inside listRect, and the second sits one slot
		// height lower.
		int slotX = listRect.getX() + listRect.getWidth() - ItemSlot2.getWidth4() - 5;
		int slotY = listRect.getY() + 10;
		slot.setPosition(slotX, slotY);
		slot.setClickListener(new PotionSlotClickListener(this, slot));
		slot.setIconRenderer(new PotionSlotRenderer(this, slot));
		ItemSlot2 slot2 = new ItemSlot2();
		slotX = listRect.getX() + listRect.getWidth() - ItemSlot2.getWidth4() - 5;
		slotY = listRect.getY() + ItemSlot2.getHeight4() + 10;
		slot2.setPosition(slotX, slotY);
		slot2.setClickListener(new SecondPotionSlotClickListener(this, slot2));
		slot2.setIconRenderer(new OverlayPainter(this, slot2));
		widgetList.add(slot);
		widgetList.add(slot2);
		addCloseButton();
		widgets = new ItemContainer(widgetList);
	}

	private void loadPotions() {
		Hero hero = Hero.getInstance();
		String[] names = hero.potionNames;
		for (int i = 0; i < potionSlots.length; i++) {
			// Null and empty names are skipped. hero.potionNames must hold at least
			// potionSlots.length entries.
			if (names[i] != null && !names[i].equals("")) {
				ItemSlot slot = ItemList.getInstance().findItem(names[i], (byte) 1);
				if (slot != null) {
					// The copy's count is replaced with countByName for that name, so the slot
					// shows the bag-wide count rather than one stack's count.
					ItemSlot s = slot.copyWithCount(1);
					s.count = ItemList.getInstance().countByName(names[i]);
					potionSlots[i] = s;
				}
			}
		}
	}

	private void initListeners() {
		runOnMain(new CountFieldsInitializer(this));
	}

	@Override
	public void hide() {
		// A blank, non-numeric or out-of-range entry such as "200" makes parseByte throw, and the
		// threshold is left at 0.
		byte hpPercent = 0;
		try {
			hpPercent = Byte.parseByte(potionHpField.getText().toString());
		} catch (Exception e) {
		}
		Hero.getInstance().hpThreshold = hpPercent;
		byte mpPercent = 0;
		try {
			mpPercent = Byte.parseByte(potionMpField.getText().toString());
		} catch (Exception e) {
		}
		Hero.getInstance().mpThreshold = mpPercent;
		// The profile is sent only after both thresholds are written.
		GameStateHandler.getInstance().sendProfile();
		super.hide();
	}

	@Override
	public void onCommand(ActionState state) {
		widgets.handleArrow((Arrow) state);
	}

	public void setPotion(ItemSlot slot) {
		int index = 0;
		// Position 1 of widgets is where initPanels adds the lower slot. When that slot is
		// selected the pick goes to index 1; any other focus writes index 0.
		if(((ItemSlot2)widgets.getItems().get(1)).isSelected()) {
			index = 1;
		}
		potionSlots[index] = slot;
		// Stores the picked item's icon name, which loadPotions later passes to findItem.
		Hero.getInstance().potionNames[index] = slot.item.iconName;
	}

	@Override
	public void draw(Graphics g) {
		g.drawImage(buffer, bounds.getX(), bounds.getY(), Graphics.LEFT | Graphics.TOP);
		g.setColor(16777215);
		g.drawString(labels[0], titleRect.getX() + (titleRect.getWidth() - ScreenMetrics.font.stringWidth(labels[0])) / 2, titleRect.getY(), Graphics.LEFT | Graphics.TOP);
		g.setColor(16774052);
		// The HP row's baseline is the middle of listRect and the MP row's is the bottom; each row
		// puts the percent sign at x + 150 and the potion label at x + 170.
		g.drawString(labels[1], listRect.getX(), listRect.getY() + listRect.getHeight() / 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(labels[2], listRect.getX() + 150, listRect.getY() + listRect.getHeight() / 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(labels[3], listRect.getX() + 170, listRect.getY() + listRect.getHeight() / 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(labels[4], listRect.getX(), listRect.getY() + listRect.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(labels[2], listRect.getX() + 150, listRect.getY() + listRect.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(labels[3], listRect.getX() + 170, listRect.getY() + listRect.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		tipText.drawLines(g, iconRect.getX(), iconRect.getY(), 0, tipText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
		widgets.paint(g);
	}

	@Override
	public void show() {
		initListeners();
		super.show();
	}
}
