/*
 * Dialog that collects an option code and a chat channel for an item, then sends them through
 * SocialHandler. The option arrows cycle through the four codes in options, and the channel arrows
 * cycle through ChatLog's labels. The four arrow handlers and the confirm handler are separate
 * classes that write optionIndex, channelIndex, channelText and textBlock directly, and draw
 * re-reads those fields every frame. On confirm, audio is paused and the reply comes back through
 * notify, which closes the dialog and shows the reply text.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.game.chat.ChannelNames;
import com.app.game.chat.ChatLog;
import com.app.resource.ResourceLoader;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.bag.Cursor;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PurchaseDialog extends AbstractDialog implements Listener {
    private Image[][] buttonImages;
    private int height = 255;
    private int width = 316;
    /**
     * left and top depend on width and height already being initialized, so declaration order
     * matters. With 316 by 255 they come to (640 - 316) / 2 = 162 and (384 - 255) / 2 = 64.
     */
    private int left = (640 - this.width) / 2;
    private int top = (384 - this.height) / 2;
    private ShortBox titleRect;
    private ShortBox hintRect;
    private ShortBox valueRect;
    /**
     * Left package-visible because the channel actions read its width to rewrap the text.
     */
    ShortBox listRect;
    private ShortBox buttonRect;
    private String[] titles = new String[]{"展示物品", "选择频道和用语："};
    /**
     * Option codes stepped through by the option arrows. Each code is turned into display text by
     * ChannelNames.getChannelName, and the selected one is sent on confirm.
     */
    byte[] options = new byte[]{(byte) 1, (byte) 2, (byte) 5, (byte) 4};
    int optionIndex = 0;
    /**
     * Index into both ChatLog labels and tags. It is sent as a byte on confirm.
     */
    int channelIndex = 0;
    /**
     * Inset on each side of the channel text band, so the wrap width is listRect width minus 80.
     */
    int padding = 40;
    private String optionText;
    String channelText;
    String suffix;
    /**
     * Wrapped form of channelText. It is rebuilt by the channel actions whenever channelText
     * changes.
     */
    RichText textBlock;
    byte kind;
    short itemId;

    public PurchaseDialog(byte kind, short itemId, String suffix) {
        this.closable = false;
        this.suffix = suffix;
        this.kind = kind;
        this.itemId = itemId;
        this.bounds = new ShortBox(this.left, this.top, this.width, this.height);
        // Rows are stacked top to bottom: title, hint, option value (40 high), channel list (three
        // font heights), then a 44-high button row. For example, titleRect y = 64 + 9 = 73, and
        // the hint row starts fontHeight + 12 below that.
        this.titleRect = new ShortBox(this.bounds.getX(), this.bounds.getY() + (4) + 5, this.bounds.getWidth(), ScreenMetrics.fontHeight);
        this.hintRect = new ShortBox((this.bounds.getX() + (5)) + 4, this.titleRect.getY() + (this.titleRect.getHeight() + (10)) + 2, this.bounds.getWidth() - 18, ScreenMetrics.fontHeight);
        this.valueRect = new ShortBox((this.titleRect.getX() + (5)) + 4, this.hintRect.getY() + (this.hintRect.getHeight() + (5)), this.bounds.getWidth() - 18, 40);
        this.listRect = new ShortBox((this.titleRect.getX() + (5)) + 4, this.valueRect.getY() + (this.valueRect.getHeight() + (5)), this.bounds.getWidth() - 18, ScreenMetrics.fontHeight * 3);
        this.buttonRect = new ShortBox(this.bounds.getX(), this.listRect.getY() + (this.listRect.getHeight() + (5)), this.bounds.getWidth(), 44);
        Cursor[] cursorArr = new Cursor[4];
        for (int i = 0; i < cursorArr.length; i++) {
            cursorArr[i] = new Cursor();
            cursorArr[i].setIndex((-100 - i));
        }
        loadImages();
        // The initial texts use option 0 and channel 0, so ChatLog needs at least one label and
        // one tag.
        this.optionText = ChannelNames.getChannelName(this.options[this.optionIndex]);
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(ChatLog.getInstance().labels[this.channelIndex]));
        stringBuilder.append(suffix).append(ChatLog.getInstance().tags[this.channelIndex]);
        this.channelText = stringBuilder.toString();
        this.textBlock = RichText.create(this.channelText, this.listRect.getWidth() - (this.padding * 2));
        // The divider is tiled into the buffer from createBuffer once here, and draw just blits
        // that buffer at left, top.
        Graphics lineG = createBuffer();
        UiHelper.drawTiledRegion(lineG, dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), this.width - 6, 3, ((this.hintRect.getY() - this.bounds.getY()) - 5) - 2, 0);
        // Runs last because it needs buttonImages from loadImages and the finished rectangles.
        buildButtons();
    }

    private void showMessage(String text, int action) {
        new TextDialog(text, -1, null, action).show();
    }

    /**
     * Loads a 2 by 2 image table from /image/dialog/. Row 0 holds the plain names and row 1 the
     * "_1" names; these are passed as the first and second images of each button. Column 0 is used
     * by the confirm widget and column 1 by all four arrows.
     */
    private void loadImages() {
        String[][] names = new String[2][];
        names[0] = new String[]{"queding", "jiantou"};
        names[1] = new String[]{"queding_1", "jiantou_1"};
        this.buttonImages = new Image[names.length][];
        for (int i = 0; i < names.length; i++) {
            this.buttonImages[i] = new Image[names[i].length];
            for (int j = 0; j < names[i].length; j++) {
                StringBuilder stringBuilder = new StringBuilder(String.valueOf("/image/dialog/"));
                this.buttonImages[i][j] = ResourceLoader.getInstance().loadImage(stringBuilder.append(names[i][j]).append(".png").toString());
            }
        }
    }

    /**
     * Creates five controls: option arrows at both ends of valueRect, channel arrows at both ends
     * of listRect, and a confirm widget centered in buttonRect. The left arrows use
     * setImagesRegion with 2, while the right arrows use setImages with the same images. Touch
     * areas from setBounds2 are wider than the images.
     */
    private void buildButtons() {
        ImageButton leftArrow = new ImageButton();
        leftArrow.setImagesRegion(this.buttonImages[0][1], this.buttonImages[1][1], this.buttonImages[0][1], 2);
        leftArrow.setPosition(this.valueRect.getX() + 75, this.valueRect.getY() + ((this.valueRect.getHeight() - this.buttonImages[0][1].getHeight()) / 2));
        // The touch area covers the first 110 units of valueRect.
        leftArrow.setBounds2(this.valueRect.getX(), this.valueRect.getY(), 110, this.valueRect.getHeight());
        leftArrow.setClickListener(new PreviousOptionAction(this, leftArrow));
        ImageButton rightArrow = new ImageButton();
        rightArrow.setImages(this.buttonImages[0][1], this.buttonImages[1][1], this.buttonImages[0][1]);
        rightArrow.setPosition(((this.valueRect.getX() + this.valueRect.getWidth()) - this.buttonImages[0][1].getWidth()) - 75, this.valueRect.getY() + ((this.valueRect.getHeight() - this.buttonImages[0][1].getHeight()) / 2));
        // The right touch area is the last 110 units: x = valueRect right edge - 110.
        rightArrow.setBounds2(this.valueRect.getX() + this.valueRect.getWidth() + (-110), this.valueRect.getY(), 110, this.valueRect.getHeight());
        rightArrow.setClickListener(new NextOptionAction(this, rightArrow));
        ImageButton nextArrow = new ImageButton();
        nextArrow.setImagesRegion(this.buttonImages[0][1], this.buttonImages[1][1], this.buttonImages[0][1], 2);
        nextArrow.setPosition(this.listRect.getX() + 15, this.listRect.getY() + ((this.listRect.getHeight() - this.buttonImages[0][1].getHeight()) / 2));
        nextArrow.setBounds2(this.listRect.getX(), this.listRect.getY(), 44, this.listRect.getHeight());
        // The button named nextArrow sits on the left and steps back, while prevArrow on the right
        // steps forward.
        nextArrow.setClickListener(new PreviousChannelAction(this, nextArrow));
        ImageButton prevArrow = new ImageButton();
        prevArrow.setImages(this.buttonImages[0][1], this.buttonImages[1][1], this.buttonImages[0][1]);
        prevArrow.setPosition(((this.listRect.getX() + this.listRect.getWidth()) - this.buttonImages[0][1].getWidth()) - 15, this.listRect.getY() + ((this.listRect.getHeight() - this.buttonImages[0][1].getHeight()) / 2));
        prevArrow.setBounds2(this.listRect.getX() + this.listRect.getWidth() + (-44), this.listRect.getY(), 44, this.listRect.getHeight());
        prevArrow.setClickListener(new NextChannelAction(this, prevArrow));
        ImageWidget widget = new ImageWidget();
        widget.setImages(this.buttonImages[0][0], this.buttonImages[1][0], this.buttonImages[0][0]);
        widget.setPosition(this.buttonRect.getX() + ((this.buttonRect.getWidth() - this.buttonImages[0][0].getWidth()) / 2), this.buttonRect.getY() + ((this.buttonRect.getHeight() - this.buttonImages[0][0].getHeight()) / 2));
        widget.setClickListener(new ConfirmPurchaseAction(this, widget));
        addCloseButton();
        this.widgetList.add(leftArrow);
        this.widgetList.add(rightArrow);
        this.widgetList.add(nextArrow);
        this.widgetList.add(prevArrow);
        this.widgetList.add(widget);
        // onCommand and draw both go through this container, so it must be built before the dialog
        // is shown.
        this.widgets = new ItemContainer(this.widgetList);
    }

    /**
     * Every callback code ends the dialog. message must be a String, which is shown in a TextDialog with
     * action -100.
     */
    @Override
    public void notify(int code, Object message) {
        // Undoes the pauseAudio done by ConfirmPurchaseAction before sending.
        resumeAudio();
        hide();
        showMessage((String) message, -100);
    }

    @Override
    public void onCommand(ActionState e) {
        // Every action state is cast to Arrow, so any other ActionState type reaching here fails
        // the cast.
        this.widgets.handleArrow((Arrow) e);
    }

    @Override
    public void draw(Graphics g) {
        // Paints back to front: the cached background buffer, the widgets, then the title, hint,
        // option and channel text. Anchor 20 is TOP|LEFT.
        g.drawImage(this.buffer, this.left, this.top, 20);
        this.widgets.paint(g);
        g.setColor(16777215);
        g.drawString(this.titles[0], (this.titleRect.getX() + ((this.titleRect.getWidth() - ScreenMetrics.font.stringWidth(this.titles[0])) / 2)), this.titleRect.getY(), 20);
        g.drawString(this.titles[1], this.hintRect.getX() + (20), this.hintRect.getY() + ((this.hintRect.getHeight() - ScreenMetrics.fontHeight) / 2), 20);
        // Refreshed every frame from optionIndex, because the option actions change only the
        // index.
        this.optionText = ChannelNames.getChannelName(this.options[this.optionIndex]);
        int optionWidth = ScreenMetrics.font.stringWidth(this.optionText);
        short x = this.valueRect.getX();
        short y = this.valueRect.getY();
        // The option name is centered in valueRect over a filled box the size of the text. With
        // valueRect width 316 - 18 = 298 and a 60-wide name, the x offset is (298 - 60) / 2 = 119.
        int x2 = ((this.valueRect.getWidth() - optionWidth) / 2) + x;
        int y2 = ((this.valueRect.getHeight() - ScreenMetrics.fontHeight) / 2) + y;
        int width = optionWidth;
        UiHelper.fillColorRect(g, x2, y2, width, ScreenMetrics.fontHeight, 3223857);
        g.setColor(16777215);
        g.drawString(this.optionText, this.valueRect.getX() + ((this.valueRect.getWidth() - optionWidth) / 2), this.valueRect.getY() + ((this.valueRect.getHeight() - ScreenMetrics.fontHeight) / 2), 20);
        // The channel band is as tall as the wrapped lines and centered vertically in listRect,
        // which is three font heights tall. With three lines drawY equals the list top, and more
        // lines start above it.
        int lineH = this.textBlock.getLineCount() * ScreenMetrics.fontHeight;
        int drawY = this.listRect.getY() + ((this.listRect.getHeight() - lineH) / 2);
        short x3 = this.listRect.getX();
        UiHelper.fillColorRect(g, x3 + (this.padding), drawY, this.listRect.getWidth() - (this.padding * 2), lineH, 3223857);
        this.textBlock.drawLines(g, this.listRect.getX() + (this.padding), drawY, 0, this.textBlock.getLineCount(), ScreenMetrics.fontHeight, 16777215);
    }
}
