/*
 * Framed dialog that shows a skill's text in a scrollable area with a row of action buttons chosen
 * by mode. Mode 0 picks among buttons 0 to 2 by the skill's state, 1 shows button 3, 2 shows
 * button 5 when the battle screen allows it, and 3 shows button 6. The buttons are static widgets
 * built once when the class loads, and each form rebinds them to itself when it is built. Server
 * replies arrive in notify, which either opens a new form or shows a TextDialog that onArrowEvent
 * later closes. GuideController steps run as forms open.
 */
package com.app.ui.dialog;

import com.app.font.UiHelper;
import com.app.battle.result.BattleScreen;
import com.app.player.stats.Hero;
import com.app.battle.skill.SkillData;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.TalentPanel;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;

import java.lang.reflect.Array;
import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class SkillFormDialog extends FramedDialog implements Listener, ArrowListener {
    /**
     * Row 0 holds the plain image and row 1 the "_1" image for each name.
     */
    private static Image[][] skillImages;
    /**
     * Shared by every form. bindSkillAction replaces their click listener, so the most recently
     * built form owns them.
     */
    private static ImageWidget[] skillButtons;
    /**
     * The position in this array is the icon id that bindSkillAction switches on. Entries 3 and 4
     * share the same image name.
     */
    private static String[] skillNames = new String[]{"xuexi", "shengji", "shezhikuaijie", "queding", "queding", "shiyong", "repetskill"};
    private ItemContainer buttonGroup;
    /**
     * Set by showMessage and cleared by onArrowEvent, which hides it.
     */
    private TextDialog messageBox;
    BaseScreen parent;
    /**
     * Read directly by the action classes to get the skill id and to build views.
     */
    SkillData skill;
    boolean fromGame;
    /**
     * Selects the button set in createWidgets. Values outside 0 to 3 add no buttons.
     */
    private byte mode;
    static {
        loadSkillButtons();
    }
    /**
     * frameHeight sets the outer rectangle's height, and frameWidth is used as the inner
     * rectangle's height.
     */
    protected int frameHeight = 319;
    protected int frameWidth = 252;

    /**
     * Leaves parent null, so it suits modes other than 2, whose showUseButton casts parent to
     * BattleScreen.
     */
    public SkillFormDialog(SkillData skill, byte mode) {
        this(skill, mode, null, false);
    }

    public SkillFormDialog(SkillData skill, byte mode, BaseScreen parent, boolean fromGame) {
        this.parent = parent;
        this.skill = skill;
        this.mode = mode;
        this.fromGame = fromGame;
        // Centered on a 640 by 384 layout. With frameHeight 319, y = (384 - 319) / 2 = 32.
        this.outerRect = new ShortBox((640 - this.width) / 2, (384 - this.frameHeight) / 2, this.width, this.frameHeight);
        this.innerRect = new ShortBox(this.outerRect.getX() + 15, this.outerRect.getY() + 15, this.innerWidth, this.frameWidth);
        // The description is wrapped one unit narrower than innerRect.
        String text = UiHelper.buildSkillDescription(skill, this.innerRect.getWidth() - 1);
        WrappedTextWidget widget = new WrappedTextWidget(text, this.innerRect);
        ArrayList items = new ArrayList<>();
        items.add(widget);
        this.contentGroup = new ScrollableItemContainer(items);
        this.contentGroup.setBounds(this.innerRect.getX() - ScrollableItemContainer.PADDING, this.innerRect.getY() - ScrollableItemContainer.PADDING, this.innerRect.getWidth() + (ScrollableItemContainer.PADDING * 2), this.innerRect.getHeight() + (ScrollableItemContainer.PADDING * 2));
        this.contentGroup.setDirection((byte) 0);
        // createWidgets adds the buttons for mode, so mode has to be assigned before this call.
        createWidgets();
        createBackground();
    }

    /**
     * Variant that shows the given text instead of the skill description. parent stays null and
     * fromGame stays false.
     */
    public SkillFormDialog(String text, SkillData skill, byte mode) {
        this.skill = skill;
        this.mode = mode;
        this.outerRect = new ShortBox((640 - this.width) / 2, (384 - this.frameHeight) / 2, this.width, this.frameHeight);
        this.innerRect = new ShortBox(this.outerRect.getX() + 15, this.outerRect.getY() + 15, this.innerWidth, this.frameWidth);
        WrappedTextWidget widget = new WrappedTextWidget(text, this.innerRect);
        ArrayList items = new ArrayList<>();
        items.add(widget);
        this.contentGroup = new ScrollableItemContainer(items);
        this.contentGroup.setBounds(this.innerRect.getX() - ScrollableItemContainer.PADDING, this.innerRect.getY() - ScrollableItemContainer.PADDING, this.innerRect.getWidth() + (ScrollableItemContainer.PADDING * 2), this.innerRect.getHeight() + (ScrollableItemContainer.PADDING * 2));
        this.contentGroup.setDirection((byte) 0);
        createWidgets();
        createBackground();
    }

    /**
     * Maps an icon id to a handler: 0 and 1 to LearnSkillAction, 2 to SkillInfoAction, 3 to
     * EquipSkillAction, 4 to CancelListener, 5 to ConfirmSkillListener and 6 to UseSkillListener.
     * Any other id sets a null listener.
     */
    private void bindSkillAction(ImageWidget button) {
        ArrowListener listener = null;
        switch (button.getIconId()) {
            case 0:
            case 1:
                listener = new LearnSkillAction(this, button);
                break;
            case 2:
                listener = new SkillInfoAction(this, button);
                break;
            case 3:
                listener = new EquipSkillAction(this, button);
                break;
            case 4:
                listener = new CancelListener(this, button);
                break;
            case 5:
                listener = new ConfirmSkillListener(this, button);
                break;
            case 6:
                listener = new UseSkillListener(this, button);
                break;
            default:
                break;
        }
        button.setClickListener(listener);
    }

    /**
     * Opens a new mode-1 form showing the server text, then runs guide step 13 against it.
     */
    private void openSkillForm(SkillData skill, String text) {
        SkillFormDialog form = new SkillFormDialog(text, skill, (byte) 1);
        form.show();
        GuideController.getInstance().runStep((byte) 13, form);
    }

    /**
     * Passes itself to the TextDialog and keeps the box in messageBox so that onArrowEvent can
     * hide it.
     */
    private void showMessage(String text, int type, int action) {
        this.messageBox = new TextDialog(text, type, this, action);
        this.messageBox.show();
    }

    /**
     * Spreads the buttons evenly along the bottom of outerRect, sizing all of them by the first
     * one, with equal gaps at both ends and between. An empty list is left untouched.
     */
    private void layoutButtons(ArrayList list) {
        if (list.size() >= 1) {
            int i;
            int buttonWidth = ((ImageWidget) list.get(0)).getWidth2();
            int buttonHeight = ((ImageWidget) list.get(0)).getHeight2();
            int spacing = (this.outerRect.getWidth() - (list.size() * buttonWidth)) / (list.size() + 1);
            // In a 300-wide frame with two 60-wide buttons, spacing = (300 - 120) / 3 = 60, giving
            // x offsets 60 and 180. y puts each button's bottom 4 units above the frame's bottom
            // edge.
            for (i = 0; i < list.size(); i++) {
                ((ImageWidget) list.get(i)).setPosition(this.outerRect.getX() + spacing + ((buttonWidth + spacing) * i), (this.outerRect.getY() + this.outerRect.getHeight()) - buttonHeight - 4);
            }
        }
    }

    /**
     * Builds one widget per name, with its icon id equal to its index.
     */
    private static void loadSkillButtons() {
        loadSkillImages();
        skillButtons = new ImageWidget[skillNames.length];
        for (int i = 0; i < skillButtons.length; i++) {
            skillButtons[i] = new ImageWidget();
            skillButtons[i].setImages(skillImages[0][i], skillImages[1][i], skillImages[0][i]);
            skillButtons[i].setIconId(i);
        }
    }

    private static void loadSkillImages() {
        // A 2 by n table allocated by reflection. Row 0 is loaded from name.png and row 1 from
        // name_1.png under /image/skill_form/.
        skillImages = (Image[][]) Array.newInstance(Image.class, new int[]{2, skillNames.length});
        for (int i = 0; i < skillNames.length; i++) {
            StringBuilder stringBuilder = new StringBuilder(String.valueOf("/image/skill_form/"));
            skillImages[0][i] = ResourceLoader.getInstance().loadImage(stringBuilder.append(skillNames[i]).append(".png").toString());
            stringBuilder = new StringBuilder(String.valueOf("/image/skill_form/"));
            skillImages[1][i] = ResourceLoader.getInstance().loadImage(stringBuilder.append(skillNames[i]).append("_1.png").toString());
        }
    }

    /**
     * Used for mode 3. It shows only button 6, which bindSkillAction gives a UseSkillListener.
     */
    private void showLearnButton() {
        ArrayList buttonList = new ArrayList();
        bindSkillAction(skillButtons[6]);
        buttonList.add(skillButtons[6]);
        layoutButtons(buttonList);
        this.buttonGroup = new ItemContainer(buttonList);
        this.widgetList.add(this.buttonGroup);
        this.widgets.setItems(this.widgetList);
    }

    /**
     * Used for mode 1. It shows only button 3, which is handled by EquipSkillAction.
     */
    private void showUpgradeButton() {
        ArrayList buttonList = new ArrayList();
        bindSkillAction(skillButtons[3]);
        buttonList.add(skillButtons[3]);
        layoutButtons(buttonList);
        this.buttonGroup = new ItemContainer(buttonList);
        this.widgetList.add(this.buttonGroup);
        this.widgets.setItems(this.widgetList);
    }

    /**
     * Used for mode 2, and requires parent to be a BattleScreen. Button 5 is added only when
     * checkActionUsable returns 0; otherwise an empty group is still appended.
     */
    private void showUseButton() {
        BattleScreen battle = (BattleScreen) this.parent;
        ArrayList buttonList = new ArrayList();
        if (battle.checkActionUsable(this.skill, this.fromGame) == 0) {
            bindSkillAction(skillButtons[5]);
            buttonList.add(skillButtons[5]);
        }
        layoutButtons(buttonList);
        this.buttonGroup = new ItemContainer(buttonList);
        this.widgetList.add(this.buttonGroup);
        this.widgets.setItems(this.widgetList);
    }

    private void showSkillButtons() {
        int i;
        // reject[i] hides skillButtons[i]
        boolean[] reject = new boolean[3];
        // With flags 0 only button 0 remains. Otherwise button 0 is hidden, button 2 is hidden
        // when rangeType is 0, and button 1 is hidden once flags equals power. For example, flags
        // 3, power 5 and rangeType 1 keep buttons 1 and 2.
        if (this.skill.flags == 0) {
            reject[1] = true;
            reject[2] = true;
        } else {
            reject[0] = true;
            if (this.skill.rangeType == 0) {
                reject[2] = true;
            }
            if (this.skill.flags == this.skill.power) {
                reject[1] = true;
            }
        }
        int n = TalentPanel.getInstance().getSelectedIconId();
        // Button 2 is also hidden unless the selected talent id is 0 or the hero's zhuXing.
        if (!(Hero.getInstance().role.zhuXing == n || n == 0)) {
            reject[2] = true;
        }
        ArrayList buttonList = new ArrayList();
        // Kept buttons stay in index order, so they are laid out left to right as 0, 1, 2.
        for (i = 0; i < reject.length; i++) {
            if (!reject[i]) {
                bindSkillAction(skillButtons[i]);
                buttonList.add(skillButtons[i]);
            }
        }
        layoutButtons(buttonList);
        this.buttonGroup = new ItemContainer(buttonList);
        // The group is appended after the base widgets, and setItems refreshes the container with
        // the longer list.
        this.widgetList.add(this.buttonGroup);
        this.widgets.setItems(this.widgetList);
    }

    @Override
    public void notify(int eventId, Object eventData) {
        // The cast happens before the switch, so eventData must be a String or null even for
        // ignored commands.
        String message = (String) eventData;
        resumeAudio();
        // A low byte of 0 takes the follow-up path, and any other value shows the reply text in a
        // message box.
        byte type = (byte) eventId;
        // upper 16 bits carry the command, the low byte the result
        switch ((short) (eventId >> 16)) {
            // Command 1031 arrives as eventId 1031 << 16 = 67567616 plus the result byte. On 0, a
            // fresh mode-0 form for the same skill opens with guide step 14, and this form is not
            // hidden.
            case 1031:
                if (type == (byte) 0) {
                    SkillFormDialog form = new SkillFormDialog(this.skill, (byte) 0);
                    form.show();
                    GuideController.getInstance().runStep((byte) 14, form);
                    return;
                }
                showMessage(message, -1, 0);
                return;
            // Command 1042: on 0, this form closes and a mode-1 form shows the reply text.
            case 1042:
                if (type == (byte) 0) {
                    hide();
                    openSkillForm(this.skill, message);
                    return;
                }
                showMessage(message, -1, 0);
                return;
            // Other commands are ignored, after audio has been resumed.
            default:
                return;
        }
    }

    @Override
    public boolean onArrowEvent(Arrow event, int keyState) {
        // Only keyState 0 is handled. It expects showMessage to have set messageBox.
        if (keyState != 0) {
            return false;
        }
        this.messageBox.hide();
        this.messageBox = null;
        return true;
    }

    @Override
    public void show() {
        super.show();
        // Runs guide step 12 after the base show, with this form as its target.
        GuideController.getInstance().runStep((byte) 12, this);
    }

    @Override
    protected void createWidgets() {
        // The base widgets come first, then the mode's button group is appended to them.
        super.createWidgets();
        if (this.mode == (byte) 0) {
            showSkillButtons();
        } else if (this.mode == (byte) 2) {
            showUseButton();
        } else if (this.mode == (byte) 1) {
            showUpgradeButton();
        } else if (this.mode == (byte) 3) {
            showLearnButton();
        }
    }
}
