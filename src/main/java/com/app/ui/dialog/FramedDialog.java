/*
 * Shows a scrollable block of wrapped text in a 400x289 frame centred on a 640x384 layout. The
 * text-taking constructors build the outer and inner rectangles and put a WrappedTextWidget inside
 * a vertical ScrollableItemContainer padded around the inner rectangle. They then create the close
 * button and paint the frame border once into backImage. draw blits that image and paints widgets.
 * Input goes to widgets first, and an idle arrow outside the scaled frame hides the dialog. hide
 * drops the background image and requests garbage collection.
 */
package com.app.ui.dialog;

import com.app.cache.PickCache;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;
import com.app.font.UiHelper;
import com.app.log.Logger;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Box;
import com.app.ui.ShortBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FramedDialog extends BaseScreen {

    protected ItemContainer widgets;
    protected ArrayList widgetList;
    protected Image backImage;
    protected int width = 400;
    protected int height = 289;
    protected int margin = 15;
    protected int innerWidth;
    protected int innerHeight;
    protected ShortBox outerRect;
    protected ShortBox innerRect;
    protected ScrollableItemContainer contentGroup;

    public FramedDialog() {
        // innerWidth = 400 - 2 * 15 = 370 and innerHeight defaults to 222. Nothing else is built
        // here, so the rectangles, widgets and background stay unset.
        this.innerWidth = this.width - this.margin * 2;
        this.innerHeight = 222;
    }

    public FramedDialog(String message) {
        this(message, false);
    }

    public FramedDialog(String title, boolean tallLayout) {
        this.innerWidth = this.width - this.margin * 2;
        this.innerHeight = 222;

        // Centring gives x = (640 - 400) / 2 = 120 and y = (384 - 289) / 2 = 47.
        this.outerRect = new ShortBox((640 - this.width) / 2, (384 - this.height) / 2, this.width, this.height);
        // tallLayout uses the full height minus both margins, 289 - 30 = 259, instead of 222.
        if (tallLayout) {
            this.innerHeight = this.height - this.margin * 2;
        }
        this.innerRect = new ShortBox(this.outerRect.getX() + this.margin, this.outerRect.getY() + this.margin, this.innerWidth, this.innerHeight);
        WrappedTextWidget textWidget = new WrappedTextWidget(title, this.innerRect);
        ArrayList children_contentGroup = new ArrayList();
        children_contentGroup.add(textWidget);
        this.contentGroup = new ScrollableItemContainer(children_contentGroup);
        // The container extends PADDING beyond the inner rectangle on every side, so the padded
        // scroll area surrounds the text's own rectangle.
        this.contentGroup.setBounds(this.innerRect.getX() - ScrollableItemContainer.PADDING, this.innerRect.getY() - ScrollableItemContainer.PADDING, this.innerRect.getWidth() + ScrollableItemContainer.PADDING * 2, this.innerRect.getHeight() + ScrollableItemContainer.PADDING * 2);
        this.contentGroup.setDirection((byte) 0);
        // createWidgets adds contentGroup to widgetList, so the group must already exist;
        // createBackground needs outerRect.
        this.createWidgets();
        this.createBackground();
    }

    @Override
    public void hide() {
        super.hide();
        // Dropping this reference and then calling System.gc() asks the VM to reclaim the
        // background image right away.
        this.backImage = null;
        System.gc();
    }

    @Override
    public void onCommand(ActionState state) {
        Arrow arrow = (Arrow) state;
        boolean inside = false;
        inside = this.widgets.handleArrow(arrow);
        // Unlike AbstractDialog there is no closable flag, so any idle arrow outside the frame
        // that no widget took closes this dialog.
        if (!inside && arrow.isIdle() && !this.isInside(arrow)) {
            this.hide();
        }
    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(this.backImage, this.outerRect.getX(), this.outerRect.getY(), 20);
        this.widgets.paint(g);
    }

    public boolean isInside(Arrow arrow) {
        // outerRect is in layout coordinates, so it is scaled before being compared with the arrow
        // position.
        return Box.contains(arrow.getX(), arrow.getY(), ScreenMetrics.scaleX(this.outerRect.getX()), ScreenMetrics.scaleY(this.outerRect.getY()), ScreenMetrics.scaleX(this.outerRect.getWidth()), ScreenMetrics.scaleY(this.outerRect.getHeight()));
    }

    protected void createWidgets() {
        this.widgetList = new ArrayList();
        ImageButton closeBtn = new ImageButton();
        Image closeImage = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image closeImagePressed = PickCache.getInstance().getImage("/image/dialog/X_2");
        closeBtn.setImages(closeImage, closeImagePressed, closeImage);
        closeBtn.setPosition(this.outerRect.getX() + this.outerRect.getWidth() - closeImage.getWidth() / 2, this.outerRect.getY() - closeImage.getHeight() / 2);
        closeBtn.setBounds2(closeBtn.getLeft() - 12, closeBtn.getTop() - 12, closeBtn.getWidth2() + 24, closeBtn.getHeight2() + 24);
        closeBtn.setClickListener(new FramedDialogCloseListener(this, closeBtn));
        this.widgetList.add(closeBtn);
        // The close button is added before the content group, so it comes first in the container's
        // list.
        this.widgetList.add(this.contentGroup);
        this.widgets = new ItemContainer(this.widgetList);
    }

    protected void createBackground() {
        Logger.getInstance().error("rect_frame.getW()=" + (int) this.outerRect.getWidth() + ",rect_frame.getH()=" + (int) this.outerRect.getHeight());
        // The background image matches the outer frame size and is drawn at outerRect's position
        // in draw.
        this.backImage = Image.createImage(this.outerRect.getWidth(), this.outerRect.getHeight());
        UiHelper.drawFrameBorder(this.backImage.getGraphics(), 0, 0, this.outerRect.getWidth(), this.outerRect.getHeight());
    }
}
