/*
 * Dialog for automatic medicine use, with two rows: a life threshold and a mana threshold, each
 * with a slot for the chosen item. The slots are copied from PetScene's items at construction, and
 * again when the handler's 3879 response arrives in notify. useMedicine sends an item move whose
 * flag depends on which row has focus, and it pauses audio until notify resumes it. Closing
 * through hide parses both text inputs into PetScene's config and sends the status before the
 * dialog goes away.
 */
package com.app.pet.breed;

import com.app.d.battle.ItemContainer;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.input.CustomEditText;
import com.app.net.ItemHandler2;
import com.app.pet.PetScene;
import com.app.render.ScreenMetrics;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.AbstractDialog;

import javax.microedition.lcdui.Graphics;

public class MedicineSettingsScreen extends AbstractDialog implements Listener {
    CustomEditText lifeInput;
    CustomEditText powerInput;
    private int height = 220;
    private final int width = 324;
    private final String[] labels = {"自动使用药剂", "生命低于：", "%", "使用药剂：", "法力低于：", "当生命或法力低于所设百分比时，自动使用药剂"};
    /**
     * Copies of the scene's first two items, one per row; a null entry leaves that row empty.
     */
    ItemSlot[] medicineSlots = new ItemSlot[2];
    private RichText hintText;
    private ShortBox titleRect;
    ShortBox listRect;
    private ShortBox hintRect;

    public MedicineSettingsScreen() {
        this.closable = false;
        this.hintText = RichText.create(this.labels[5], this.width - 18);
        // The height fits the title, two slot rows, spacing and the wrapped hint. With fontHeight
        // 20, slot height 40 and two hint lines, it is 20+80+2+8+25+40 = 175.
        this.height = ScreenMetrics.fontHeight + (ItemSlot2.getHeight4() * 2) + 2 + 8 + 25 + (this.hintText.getLineCount() * ScreenMetrics.fontHeight);
        // The dialog is centered on a 640x384 screen: x = (640-324)/2 = 158, and with height 175
        // the top is (384-175)/2 = 104.
        this.bounds = new ShortBox(158, (384 - this.height) / 2, 324, this.height);
        this.titleRect = new ShortBox(this.bounds.getX(), this.bounds.getY() + 4 + 5, this.bounds.getWidth(), ScreenMetrics.fontHeight);
        this.listRect = new ShortBox(this.bounds.getX() + 4 + 5, this.titleRect.getY() + this.titleRect.getHeight() + 10 + 2, this.bounds.getWidth() - 18, ItemSlot2.getHeight4() * 2);
        this.hintRect = new ShortBox(this.bounds.getX() + 4 + 5, this.listRect.getY() + this.listRect.getHeight() + 5, this.bounds.getWidth() - 18, this.hintText.getLineCount() * ScreenMetrics.fontHeight);
        // The divider is drawn once, at construction, at a y relative to the dialog top that lies
        // 7 pixels above the list.
        UiHelper.drawTiledRegion(createBuffer(), this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 318, 3, (this.listRect.getY() - this.bounds.getY()) - 5 - 2, 0);
        loadMedicineSlots();
        initControls();
    }

    private void initControls() {
        this.resultListener = new NoOpItemFilter(this);
        ItemSlot2 groupLabel = new ItemSlot2();
        // Both rows sit at the right end of listRect: the first 10 pixels below its top, the
        // second one slot height lower.
        groupLabel.setPosition((this.listRect.getX() + this.listRect.getWidth()) - ItemSlot2.getWidth4() - 5, this.listRect.getY() + 10);
        groupLabel.setClickListener(new MedicineSelectListener(this, groupLabel));
        groupLabel.setIconRenderer(new MedicineRowPainter(this, groupLabel));
        ItemSlot2 group2 = new ItemSlot2();
        group2.setPosition((this.listRect.getX() + this.listRect.getWidth()) - ItemSlot2.getWidth4() - 5, this.listRect.getY() + ItemSlot2.getHeight4() + 10);
        group2.setClickListener(new MedicineChooser(this, group2));
        group2.setIconRenderer(new SkillPanelDrawer(this, group2));
        this.widgetList.add(groupLabel);
        this.widgetList.add(group2);
        addCloseButton();
        this.widgets = new ItemContainer(this.widgetList);
    }

    private void loadMedicineSlots() {
        if (PetScene.getInstance().items != null) {
            for (int i = 0; i < this.medicineSlots.length; i++) {
                // Assumes the scene's items array has at least two entries; a null entry leaves
                // the slot's earlier value in place.
                if (PetScene.getInstance().items[i] != null) {
                    this.medicineSlots[i] = PetScene.getInstance().items[i].copyWithCount(PetScene.getInstance().items[i].count);
                }
            }
        }
    }

    private void openConfirm() {
        runOnMain(new SkillInputInitializer(this));
    }

    @Override
    public void hide() {
        byte hungerLimit = 0;
        byte funLimit = 0;
        try {
            // An empty, non-numeric or out-of-byte-range entry such as "200" throws, which leaves
            // the limit at 0.
            hungerLimit = Byte.parseByte(this.lifeInput.getText().toString());
        } catch (Exception e) {
        }
        PetScene.getInstance().config.hungerLimit = hungerLimit;
        try {
            funLimit = Byte.parseByte(this.powerInput.getText().toString());
        } catch (Exception e2) {
        }
        PetScene.getInstance().config.funLimit = funLimit;
        ItemHandler2.getInstance().sendStatus();
        super.hide();
    }

    @Override
    public void notify(int event, Object data) {
        resumeAudio();
        // Only the upper 16 bits select the response; code 3879 reloads the slots from the scene.
        switch ((short) (event >> 16)) {
            case 3879:
                loadMedicineSlots();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCommand(ActionState c) {
        this.widgets.handleArrow((Arrow) c);
    }

    public void useMedicine(ItemSlot item, byte targetSlot) {
        boolean holdToUse;
        // Audio stays paused until the handler's reply reaches notify, which resumes it.
        // Registering this screen as the callback is what routes that reply here.
        pauseAudio();
        ItemHandler2.getInstance().setCallback(this);
        // The flag is 1 when the second widget in the container has focus, and 0 otherwise.
        if (((ItemSlot2) this.widgets.getItems().get(1)).isFocused()) {
            holdToUse = true;
        } else {
            holdToUse = false;
        }
        ItemHandler2.getInstance().sendMoveItem(item.item.itemId, (short) (holdToUse ? 1 : 0), targetSlot);
    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
        g.setColor(16777215);
        g.drawString(this.labels[0], this.titleRect.getX() + ((this.titleRect.getWidth() - ScreenMetrics.font.stringWidth(this.labels[0])) / 2), this.titleRect.getY() + 0, 20);
        g.setColor(16774052);
        // Row labels are anchored bottom-left. The life row sits at the vertical middle of
        // listRect and the mana row at its bottom; each row has the percent sign at +150 and the
        // medicine label at +170.
        g.drawString(this.labels[1], this.listRect.getX(), this.listRect.getY() + (this.listRect.getHeight() / 2), 36);
        g.drawString(this.labels[2], this.listRect.getX() + 150, this.listRect.getY() + (this.listRect.getHeight() / 2), 36);
        g.drawString(this.labels[3], this.listRect.getX() + 170, this.listRect.getY() + (this.listRect.getHeight() / 2), 36);
        g.drawString(this.labels[4], this.listRect.getX(), this.listRect.getY() + this.listRect.getHeight(), 36);
        g.drawString(this.labels[2], this.listRect.getX() + 150, this.listRect.getY() + this.listRect.getHeight(), 36);
        g.drawString(this.labels[3], this.listRect.getX() + 170, this.listRect.getY() + this.listRect.getHeight(), 36);
        this.hintText.drawLines(g, this.hintRect.getX(), this.hintRect.getY(), 0, this.hintText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
        this.widgets.paint(g);
    }

    @Override
    public void show() {
        // The input initializer is queued on the main thread before the dialog is shown.
        openConfirm();
        super.show();
    }
}
