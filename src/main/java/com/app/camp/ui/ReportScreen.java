/*
 * Shows a report dialog with the reported player's name, a type chooser, reason and contact text
 * fields, and a submit button. The constructor loads images, lays out the header and body panels,
 * and draws divider lines into the dialog's off-screen buffer. It then builds the type and submit
 * buttons and queues the two text fields for creation through runOnMain. A chosen type comes back
 * through onArrowEvent, ReportSubmitHandler checks the form, and notify handles the result code by
 * showing its message and closing.
 */
package com.app.camp.ui;

import com.app.ui.dialog.AbstractDialog;
import com.app.ui.dialog.ChoiceDialog;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.resource.ResourceLoader;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ReportScreen extends AbstractDialog implements Listener, Overlay, ArrowListener {
    /**
     * This public flag is set in show and cleared in hide.
     */
    public static boolean visible = false;
    public ShortBox panelOuter;
    public ShortBox panelBody;
    private RichText textPainter;
    private ItemContainer rootGroup;
    Image[][] images;
    /**
     * 0 means no type has been chosen. Otherwise it holds 1 to 4, one more than the index into
     * typeNames; ReportSubmitHandler relies on 0 meaning unchosen.
     */
    int selectedType;
    ChoiceDialog typeDialog;
    CustomEditText reasonField;
    CustomEditText contactField;
    /**
     * The type button shows this label until a choice is made.
     */
    String selectedTypeText = "请选择";
    /**
     * This design-space width is used by both text fields and scaled to device pixels when they
     * are created.
     */
    int fieldWidth = 250;
    String[] typeNames = new String[]{"外挂", "骚扰", "诈骗", "其它"};
    int reportedId;
    private String reportedName;

    public ReportScreen(int reportedId, String reportedName) {
        this.reportedId = reportedId;
        this.reportedName = reportedName;
        loadImages();
        buildControls();
    }

    private void drawLabels(Graphics g) {
        // Labels sit at offsets 10, 50, 90 and 160 from the body top. They line up with the type
        // button at 50 and with the text fields at 120 and 190.
        int y = this.panelBody.getY() + 10;
        g.drawString("举报对象：" + this.reportedName, this.panelBody.getX() + 10, y, 20);
        y += 40;
        g.drawString("举报类型：", this.panelBody.getX() + 10, y, 20);
        y += 40;
        g.drawString("举报原因：", this.panelBody.getX() + 10, y, 20);
        y += 70;
        g.drawString("您的联系方式（电话，QQ）：", this.panelBody.getX() + 10, y, 20);
    }

    private void loadImages() {
        String[][] res = new String[][]{new String[]{"queding"}, new String[]{"queding_1"}, new String[]{"kuang_1", "xialaijian"}};
        this.images = new Image[res.length][];
        for (int i = 0; i < res.length; i++) {
            this.images[i] = new Image[res[i].length];
            for (int j = 0; j < res[i].length; j++) {
                String folder = "/image/report/";
                if (i == 2) {
                    folder = "/image/consign/";
                }
                this.images[i][j] = ResourceLoader.getInstance().loadImage(new StringBuilder(String.valueOf(folder)).append(res[i][j]).append(".png").toString());
            }
        }
    }

    private void layoutPanels() {
        // The header text wraps to the inner width of 332 (350 minus 12 minus 6), and its line
        // count sets the header height.
        this.textPainter = RichText.create("/c请填写举报信息", (350 - 12) - 6);
        int bodyHeight = this.textPainter.getLineCount() * ScreenMetrics.fontHeight;
        // Dialog height is the header height plus 275 for the body plus 42 of margins. A one-line
        // header with font height 20 gives 337.
        int dialogHeight = (((bodyHeight + 275) + 8) + 4) + 30;
        // The dialog is centred on the 640x384 screen; a height of 337 puts its corner at (145,
        // 23).
        this.bounds = new ShortBox((640 - 350) / 2, (384 - dialogHeight) / 2, 350, dialogHeight);
        this.panelOuter = new ShortBox((this.bounds.getX() + 4) + 5, (this.bounds.getY() + 4) + 5, (350 - 12) - 6, bodyHeight);
        // The body starts 12 pixels below the header and is 275 tall. Label, field and button
        // offsets are all measured from its top.
        this.panelBody = new ShortBox(this.panelOuter.getX(), ((this.panelOuter.getY() + this.panelOuter.getHeight()) + 10) + 2, this.panelOuter.getWidth(), 275);
        // Dividers are drawn into the off-screen buffer, which draw blits at the bounds corner.
        // Their y values are therefore relative to the dialog top.
        Graphics offG = createBuffer();
        UiHelper.drawTiledRegion(offG, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 344, 3, ((this.panelOuter.getY() - this.bounds.getY()) - 5) - 2, 0);
        UiHelper.drawTiledRegion(offG, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 344, 3, ((this.panelBody.getY() - this.bounds.getY()) - 5) - 2, 0);
    }

    private void buildControls() {
        layoutPanels();
        ArrayList children = new ArrayList<>();
        ImageWidget typeButton = new ImageWidget();
        // The type button starts 30 pixels past the width of the type label text, so it follows
        // the label whatever the font size.
        typeButton.setBounds(this.panelBody.getX() + ScreenMetrics.font.stringWidth("举报类型：") + 30, this.panelBody.getY() + 50, 120, 28);
        typeButton.setIconId(0);
        typeButton.setClickListener(new ReportTypeClickHandler(this, typeButton));
        typeButton.setIconRenderer(new ReportTypePainter(this, typeButton));
        children.add(typeButton);
        // Both text fields are Android views created through runOnMain. They are added as views
        // rather than to the widget tree.
        runOnMain(new ReportReasonFieldInit(this));
        runOnMain(new ReportContactFieldInit(this));
        ImageWidget submitButton = new ImageWidget();
        submitButton.setImages(this.images[0][0], this.images[1][0], this.images[0][0]);
        // The submit button is centred across the 350 dialog width, measured from the body's left
        // edge, and placed 240 below the body top.
        submitButton.setPosition(this.panelBody.getX() + ((350 - this.images[0][0].getWidth()) / 2), this.panelBody.getY() + 240);
        submitButton.setIconId(1);
        submitButton.setClickListener(new ReportSubmitHandler(this, submitButton));
        children.add(submitButton);
        this.rootGroup = new ItemContainer(children);
        this.widgetList.add(this.rootGroup);
        addCloseButton();
        // widgets wraps widgetList as it stands after addCloseButton; draw paints this container.
        this.widgets = new ItemContainer(this.widgetList);
    }

    @Override
    public void hide() {
        visible = false;
        super.hide();
    }

    @Override
    public void notify(int what, Object data) {
        // Every notification first hides the SceneScreen instance, whatever the code.
        SceneScreen.getInstance().hide();
        byte command = (byte) what;
        // The command sits in the upper 16 bits of what. -4571 shows data as a message and closes
        // the dialog.
        switch ((short) (what >> 16)) {
            // Only this code shows a message and closes; every other code does nothing more.
            case -4571:
                UiHelper.openFormDialog((String) data);
                hide();
                return;
            default:
                return;
        }
    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
        this.textPainter.drawLines(g, this.panelOuter.getX(), this.panelOuter.getY(), 0, 1, ScreenMetrics.fontHeight, 16777215);
        this.widgets.paint(g);
        // Labels are drawn last, so they appear above the widgets.
        drawLabels(g);
    }

    // Choices from the report type dialog arrive as 100 + index
    @Override
    public boolean onArrowEvent(Arrow arrow, int params) {
        if (params >= 100) {
            if (params < 110) {
                // A choice arriving as 100 + k stores k + 1, keeping 0 free to mean unchosen. For
                // example, the third entry arrives as 102, giving type 3 and the text 诈骗.
                this.selectedType = params - 99;
                this.selectedTypeText = this.typeNames[params - 100];
                // typeDialog was created by ReportTypeClickHandler before any choice can arrive.
                this.typeDialog.hide();
            }
        }
        return false;
    }

    @Override
    public boolean drawOverlay(Graphics g, int index) {
        return false;
    }

    @Override
    public void show() {
        visible = true;
        super.show();
    }
}
