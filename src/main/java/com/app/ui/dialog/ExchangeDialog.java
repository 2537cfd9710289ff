/*
 * Shows a dialog where the player types a code and confirms it, with a hint text and a centred
 * button. The constructor sizes the dialog from the hint's line count and the button image height,
 * draws a divider and builds the button. The text field is created later by
 * ExchangeFieldInitializer through runOnMain, and show queues ExchangeFieldAction to display it.
 * ExchangeConfirmListener sends the code, and notify receives the reply and opens a TextDialog
 * whose ExchangeResultListener closes this dialog. hide also shows the calling screen again.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ExchangeDialog extends AbstractDialog implements Listener {
    private final int width = 300;
    private final RichText hintText = RichText.create("小提示：兑换码字母不区分大小写，不会包含小写字母o，但可能会包含数字0和大写字母O，请注意区分。/m如何获得激活码：请留意系统公告和论坛活动。", 282);
    private final String prizeLabel = "兑换奖品";
    private final String codeLabel = "\u8bf7\u8f93\u5165\u60a8\u7684\u5151\u6362\u7801\uff1a";
    private final int fieldWidth = 200;
    CustomEditText codeField;
    private Image[][] images;
    private TextDialog resultDialog;
    /**
     * The screen that hide shows again.
     */
    private BaseScreen callback;
    private ShortBox titleRect;
    ShortBox fieldRect;
    private ShortBox listRect;
    private ShortBox buttonRect;

    public ExchangeDialog(BaseScreen callback) {
        this.closable = false;
        this.callback = callback;
        this.loadImages();
        int titleH = ScreenMetrics.fontHeight;
        int hintH = this.hintText.getLineCount() * ScreenMetrics.fontHeight;
        int buttonH = this.images[0][0].getHeight();
        // Adds the title, 70 pixels for the field, the hint, the button and 40 pixels of padding;
        // e.g. fontHeight 20, 4 hint lines and a 40-pixel button give 20 + 70 + 80 + 40 + 40 =
        // 250, placed at y = 67.
        int totalH = titleH + 70 + hintH + buttonH + 8 + 2 + 30;
        this.bounds = new ShortBox(170, (384 - totalH) / 2, 300, totalH);
        this.titleRect = new ShortBox(this.bounds.getX(), this.bounds.getY() + 4 + 5, this.bounds.getWidth(), titleH);
        // The field area is 70 pixels high; the label is centred in its top half and the edit
        // field starts at its vertical middle.
        this.fieldRect = new ShortBox(this.bounds.getX() + 9, this.titleRect.getY() + this.titleRect.getHeight() + 10 + 2, this.bounds.getWidth() - 18, 70);
        this.listRect = new ShortBox(this.bounds.getX() + 9, this.fieldRect.getY() + this.fieldRect.getHeight() + 5, this.bounds.getWidth() - 18, hintH);
        this.buttonRect = new ShortBox(this.bounds.getX(), this.listRect.getY() + this.listRect.getHeight() + 5, this.bounds.getWidth(), buttonH);
        // The divider runs 5 pixels below the bottom of the title, measured from the dialog's top
        // edge.
        UiHelper.drawTiledRegion(this.createBuffer(), dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), this.width - 6, 3, this.titleRect.getY() - this.bounds.getY() + this.titleRect.getHeight() + 5, 0);
        this.buildControls();
    }

    private void attachFieldAction(final CustomEditText field) {
        // The field is passed as it stands when show runs, and the task displays it only if the
        // dialog is still shown when the task runs.
        runOnMain(new ExchangeFieldAction(this, field));
    }

    private void showResult(String message, int what) {
        // Each result replaces the previous result dialog, and closing it through the listener
        // also closes this dialog.
        this.resultDialog = new TextDialog(message, -1, null, what);
        this.resultDialog.setListener(new ExchangeResultListener(this));
        this.resultDialog.show();
    }

    private void loadImages() {
        String[][] paths = new String[][]{{"duihuan"}, {"duihuan_1"}};
        this.images = new Image[paths.length][];

        for (int i = 0; i < paths.length; ++i) {
            this.images[i] = new Image[paths[i].length];

            for (int j = 0; j < paths[i].length; ++j) {
                this.images[i][j] = ResourceLoader.getInstance().loadImage("/image/dialog/" + paths[i][j] + ".png");
            }
        }

    }

    private void buildControls() {
        ImageWidget button = new ImageWidget();
        button.setImages(this.images[0][0], this.images[1][0], this.images[0][0]);
        button.setPosition(this.buttonRect.getX() + (this.buttonRect.getWidth() - button.getWidth2()) / 2, this.buttonRect.getY());
        button.setClickListener(new ExchangeConfirmListener(this, button));
        this.addCloseButton();
        this.widgetList.add(button);
        this.widgets = new ItemContainer(this.widgetList);
        // Creating the field is deferred to a main-thread task, so codeField stays null until that
        // task runs.
        runOnMain(new ExchangeFieldInitializer(this));
    }

    @Override
    public void hide() {
        // The calling screen is shown before the base hide runs.
        this.callback.show();
        super.hide();
    }

    @Override
    public void notify(int result, Object data) {
        this.resumeAudio();
        // Only the low byte of result is passed on; e.g. 0x0102 becomes 2.
        this.showResult((String) data, (byte) result);
    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
        this.widgets.paint(g);
        g.setColor(16777215);
        g.drawString("兑换奖品", this.titleRect.getX() + (this.titleRect.getWidth() - ScreenMetrics.font.stringWidth("兑换奖品")) / 2, this.titleRect.getY(), 20);
        // The label is centred in the top half of the field area; e.g. height 70 and fontHeight 20
        // give a y offset of (35 - 20) / 2 = 7.
        g.drawString("\u8bf7\u8f93\u5165\u60a8\u7684\u5151\u6362\u7801\uff1a", this.fieldRect.getX(), this.fieldRect.getY() + (this.fieldRect.getHeight() / 2 - ScreenMetrics.fontHeight) / 2, 20);
        this.hintText.drawLines(g, this.listRect.getX(), this.listRect.getY(), 0, this.hintText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
    }

    @Override
    public void show() {
        super.show();
        this.attachFieldAction(this.codeField);
    }
}
