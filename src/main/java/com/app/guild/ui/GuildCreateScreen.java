/*
 * Modal dialog for founding a guild. The constructor loads the confirm button images, lays out the
 * title and notice areas, queues creation of the name field on the main thread and builds the
 * widget container. CreateConfirmListener sends the request and the reply comes back through
 * notify, which clears the field and hides the dialog on a zero result code and shows the reply
 * text either way.
 */
package com.app.guild.ui;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.ui.dialog.AbstractDialog;
import com.app.resource.ResourceLoader;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuildCreateScreen extends AbstractDialog implements Listener, ArrowListener {
    private ShortBox nameArea;
    /**
     * Package-visible because NameInputInit positions the name field from it.
     */
    ShortBox noticeArea;
    private RichText titleText;
    private ItemContainer menuGroup;
    private Image[][] images;
    /**
     * Created by NameInputInit on the main thread, so it stays null until that task has run;
     * CreateConfirmListener and NameClearTask both read it.
     */
    CustomEditText nameInput;
    private RichText tipText = RichText.create("[公会创建条件]：/m1、人物达到15级/m2、需要10万魔币/m3、需要物品 <COL=0x9530fd|公会召集令>/m4、需要加入阵营。", 540);

    public GuildCreateScreen() {
        this.closable = false;
        loadImages();
        initComponents();
    }

    private void loadImages() {
        String[][] ss = new String[][]{{"queding"}, {"queding_1"}};
        this.images = new Image[ss.length][];
        for (int i = 0; i < ss.length; i++) {
            this.images[i] = new Image[ss[i].length];
            for (int j = 0; j < ss[i].length; j++) {
                this.images[i][j] = ResourceLoader.getInstance().loadImage(new StringBuilder(String.valueOf("/image/guild/")).append(ss[i][j]).append(".png").toString());
            }
        }
    }

    private void layoutPanels() {
        this.titleText = RichText.create("/c创建公会", 298);
        int titleLines = this.titleText.getLineCount() * ScreenMetrics.fontHeight;
        // Height is the title lines plus 250 for the notice area plus 42 of padding; with one 20
        // px title line it is 312, giving a top of (384 - 312) / 2 = 36, so the 316 px box
        // starting at x 162 sits centred on a 640 by 384 screen.
        int totalHeight = titleLines + 250 + 8 + 4 + 30;
        this.bounds = new ShortBox(162, (384 - totalHeight) / 2, 316, totalHeight);
        this.nameArea = new ShortBox(this.bounds.getX() + 4 + 5, this.bounds.getY() + 4 + 5, 298, titleLines);
        // Starts 12 px below the title area; in the example above the title area begins at 45, so
        // the notice area begins at 45 + 20 + 12 = 77.
        this.noticeArea = new ShortBox(this.bounds.getX() + 4 + 5, this.nameArea.getY() + this.nameArea.getHeight() + 10 + 2, 298, 250);
        Graphics gc = createBuffer();
        // Divider offsets are relative to bounds, not the screen: here 45 - 36 - 7 = 2 px below
        // the box top.
        UiHelper.drawTiledRegion(gc, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 310, 3, this.nameArea.getY() - this.bounds.getY() - 5 - 2, 0);
        UiHelper.drawTiledRegion(gc, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 310, 3, this.noticeArea.getY() - this.bounds.getY() - 5 - 2, 0);
    }

    private void initComponents() {
        // Must run first, since NameInputInit and the confirm button position both read
        // noticeArea.
        layoutPanels();
        runOnMain(new NameInputInit(this));
        ArrayList<Object> menuList = new ArrayList<>();
        ImageWidget confirmBtn = new ImageWidget();
        confirmBtn.setImages(this.images[0][0], this.images[1][0], this.images[0][0]);
        // Centred horizontally on the screen, 220 px into the 250 px notice area.
        confirmBtn.setPosition((640 - this.images[0][0].getWidth()) / 2, this.noticeArea.getY() + 220);
        confirmBtn.setIconId(0);
        confirmBtn.setClickListener(new CreateConfirmListener(this, confirmBtn));
        menuList.add(confirmBtn);
        this.menuGroup = new ItemContainer(menuList);
        this.widgetList.add(this.menuGroup);
        addCloseButton();
        this.widgets = new ItemContainer(this.widgetList);
    }

    @Override
    public void notify(int state, Object info) {
        BaseScreen.resumeAudio();
        // The upper 16 bits carry the message id and the low byte the result code.
        switch ((short) (state >> 16)) {
            case 4865:                	// guild creation result
                byte type = (byte) state;
                if (type == 0) {
                    // Edits to the name field are queued on the main thread, as its creation was.
                    runOnMain(new NameClearTask(this));
                    hide();
                }
                UiHelper.openFormDialog((String) info);
                break;
        }
    }

    @Override
    public void draw(Graphics gc) {
        gc.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
        this.titleText.drawLines(gc, this.nameArea.getX(), this.nameArea.getY(), 0, 1, ScreenMetrics.fontHeight, 16777215);
        this.widgets.paint(gc);
        gc.drawString("为你的公会起名", this.noticeArea.getX() + 10, this.noticeArea.getY() + 10, 20);
        this.tipText.drawLines(gc, this.noticeArea.getX() + 10, this.noticeArea.getY() + 60, 0, this.tipText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
    }

    @Override
    public boolean onArrowEvent(Arrow state, int type) {
        return false;
    }
}
