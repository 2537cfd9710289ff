/*
 * Shows a countdown warning before a character deletion request is sent. The constructor centres a
 * 320x239 frame on a 640x384 layout, creates a Countdown with 20, builds the message text and
 * close button, and paints the frame border once into backImage. Each draw paints the frame, the
 * button and the text, then checks the countdown. With under one second left, it hides the dialog,
 * pauses audio, points LoginHandler's callback at RoleSelectScreen and sends the delete for the
 * player's roleId. Otherwise it rebuilds the text so the shown seconds stay current.
 */
package com.app.ui.dialog;

import com.app.cache.PickCache;
import com.app.camp.ui.RoleSelectScreen;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.WrappedTextWidget;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.main.task.Countdown;
import com.app.net.LoginHandler;
import com.app.render.ScreenMetrics;
import com.app.rolecreate.RoleDetail;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.ShortBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CharacterDeleteDialog extends BaseScreen {

    protected ItemContainer widgets;
    protected ArrayList widgetList;
    protected Image backImage;
    ImageButton closeButton;
    private int margin = 15;
    private WrappedTextWidget messageText;
    protected int width = 320;
    protected int height = 239;
    protected int frameWidth = 281;
    protected int innerHeight;
    private RoleDetail player;
    private Countdown countdown;
    protected ShortBox outerRect;
    protected ShortBox innerRect;
    protected RichText nameText;

    public CharacterDeleteDialog(RoleDetail playerInfo) {
        // innerHeight is 239 - 2 * 15 = 209. The inner width is the fixed frameWidth of 281, not
        // the width minus the margins.
        this.innerHeight = this.height - this.margin * 2;
        this.player = playerInfo;
        this.countdown = new Countdown(20);
        // Centring uses integer division: x = (640 - 320) / 2 = 160, y = (384 - 239) / 2 = 72.
        this.outerRect = new ShortBox((640 - this.width) / 2, (384 - this.height) / 2, this.width, this.height);
        this.innerRect = new ShortBox(this.outerRect.getX() + this.margin, this.outerRect.getY() + this.margin, this.frameWidth, this.innerHeight);
        // The message wraps to the inner width of 281 and starts with the countdown's current
        // seconds.
        this.nameText = RichText.create(buildMessage(playerInfo, this.countdown.remainingSeconds()), this.innerRect.getWidth());
        // the message widget is never assigned, so this discarded list only receives null
        ArrayList children_widgets = new ArrayList();
        children_widgets.add(this.messageText);
        this.createWidgets();
        this.createBackground();
    }

    /**
     * Builds RichText markup, in which coloured parts go through RichText.colorText. The player's
     * rank picks both the name colour and the race label, classType is followed by a fixed suffix,
     * and remainingSeconds is shown in red (0xFF0000).
     */
    private static String buildMessage(RoleDetail player, int remainingSeconds) {
        StringBuffer message = new StringBuffer();
        message.append("/c");
        message.append(RichText.colorText(16711680, "\u3010\u8b66\u544a\u3011"));
        message.append("/m");
        message.append("\u4f60\u9009\u62e9\u4e86\u5220\u9664\u89d2\u8272\uff1a");
        message.append(RichText.colorText(UiHelper.getColorOfLevel(player.rank), player.intro)).append("/");
        message.append(RichText.colorText(65280, player.classType + "\u7ea7")).append("/");
        message.append(RichText.colorText(16777215, UiHelper.getRaceName(player.rank))).append("/m");
        message.append(RichText.colorText(16711680, "" + remainingSeconds));
        message.append("\u79d2\u540e\u7cfb\u7edf\u5c06\u6267\u884c\u5220\u9664\u89d2\u8272\u6307\u4ee4\uff0c").append("\u4f60\u5c06\u6c38\u4e45\u6027\u5931\u53bb\u8fd9\u4e2a\u89d2\u8272\u5e76\u65e0\u6cd5\u6062\u590d\uff0c").append("\u5728\u6b64\u4e4b\u524d\uff0c\u4f60\u53ef\u4ee5").append(RichText.colorText(15594310, "\u5173\u95ed\u7a97\u53e3\u6765\u53d6\u6d88\u5220\u9664\u3002"));
        return message.toString();
    }

    @Override
    public void onCommand(ActionState action) {
        // Only the close button lives in widgets, so taps anywhere else, inside or outside the
        // frame, do nothing here.
        this.widgets.handleArrow((Arrow) action);
    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(this.backImage, this.outerRect.getX(), this.outerRect.getY(), 20);
        this.closeButton.paint(g);
        // Draws every line of the current text from the inner rectangle's top-left corner, one
        // fontHeight apart, in white.
        this.nameText.drawLines(g, this.innerRect.getX(), this.innerRect.getY(), 0, this.nameText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
        // once the countdown runs out, the delete request is sent
        if (this.countdown.remainingSeconds() < 1) {
            // Clearing countdown also skips the text rebuild below for this frame.
            this.countdown = null;
            this.hide();
            BaseScreen.pauseAudio();
            // The callback is switched before the request goes out so that RoleSelectScreen
            // receives the reply.
            LoginHandler.getInstance().setCallback(RoleSelectScreen.getInstance());
            LoginHandler.getInstance().sendDelete(this.player.roleId);
        }
        if (this.countdown != null) {
            // Rebuilding the wrapped text on every frame keeps the displayed seconds in step with
            // the countdown.
            this.nameText = RichText.create(buildMessage(this.player, this.countdown.remainingSeconds()), this.innerRect.getWidth());
        }
    }

    protected void createBackground() {
        // The border is painted once into an image the size of the outer frame; draw only blits
        // it.
        this.backImage = Image.createImage(this.outerRect.getWidth(), this.outerRect.getHeight());
        UiHelper.drawFrameBorder(this.backImage.getGraphics(), 0, 0, this.outerRect.getWidth(), this.outerRect.getHeight());
    }

    protected void createWidgets() {
        this.widgetList = new ArrayList();
        this.closeButton = new ImageButton();
        Image normal_img = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image pressed_img = PickCache.getInstance().getImage("/image/dialog/X_2");
        this.closeButton.setImages(normal_img, pressed_img, normal_img);
        // Places the icon half its size left of the right edge and above the top edge, so it
        // straddles the frame's top-right corner.
        this.closeButton.setPosition(this.outerRect.getX() + this.outerRect.getWidth() - normal_img.getWidth() / 2, this.outerRect.getY() - normal_img.getHeight() / 2);
        // Grows the button's second bounds by 12 pixels on every side.
        this.closeButton.setBounds2(this.closeButton.getLeft() - 12, this.closeButton.getTop() - 12, this.closeButton.getWidth2() + 24, this.closeButton.getHeight2() + 24);
        this.closeButton.setClickListener(new CharacterDeleteCloseListener(this));
        this.widgetList.add(this.closeButton);
        this.widgets = new ItemContainer(this.widgetList);
    }
}
