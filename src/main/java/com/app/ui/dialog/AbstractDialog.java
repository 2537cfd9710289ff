/*
 * Provides the shared base for popup dialogs. A subclass sets bounds, calls createBuffer to paint
 * the framed background once into an off-screen image, optionally adds a close button to
 * widgetList, and then wraps that list in the widgets container. Arrow input goes to widgets
 * first. An idle arrow that no widget handled, landing outside the scaled bounds, closes the
 * dialog through complete, but only while closable is true. complete reports resultCode to
 * resultListener, if one is set, and then hides.
 */
package com.app.ui.dialog;

import com.app.cache.PickCache;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ItemContainer;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Box;
import com.app.ui.ShortBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AbstractDialog extends BaseScreen {

    protected Image frameImage = PickCache.getInstance().getImage("/image/dialog/kuang_1.png");
    protected Image dividerImage = PickCache.getInstance().getImage("/image/dialog/line.png");
    protected ArrayList widgetList = new ArrayList();
    protected boolean closable = true;
    protected KeyListener resultListener;
    protected ItemContainer widgets;
    protected ShortBox bounds;
    protected Image buffer;
    protected int resultCode;

    @Override
    public void onCommand(ActionState action) {
        Arrow arrow = (Arrow) action;
        // handleArrow is first in the chain, so widgets see every event before the close checks
        // run; the dialog closes only when all four conditions hold.
        if (!this.widgets.handleArrow(arrow) && arrow.isIdle() && !this.isInside(arrow) && this.closable) {
            this.complete();
        }
    }

    public void setResultListener(KeyListener listener) {
        this.resultListener = listener;
    }

    public void updateViews(boolean closeable) {
        this.closable = closeable;
    }

    public boolean isInside(Arrow arrow) {
        // bounds is in layout coordinates, so each edge and size is passed through ScreenMetrics
        // scaling before it is compared with the arrow's position.
        return Box.contains(arrow.getX(), arrow.getY(), ScreenMetrics.scaleX(this.bounds.getX()), ScreenMetrics.scaleY(this.bounds.getY()), ScreenMetrics.scaleX(this.bounds.getWidth()), ScreenMetrics.scaleY(this.bounds.getHeight()));
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Needs bounds to be set already, because the image takes its size. The frame is drawn at 0,0,
     * so callers blit the buffer at the position of bounds.
     */
    protected Graphics createBuffer() {
        this.buffer = Image.createImage(this.bounds.getWidth(), this.bounds.getHeight());
        Graphics g = this.buffer.getGraphics();
        UiHelper.fillColorRect(g, 0, 0, this.bounds.getWidth(), this.bounds.getHeight(), 0);
        UiHelper.drawRoundFrame(g, 0, 0, this.bounds.getWidth(), this.bounds.getHeight(), this.frameImage);
        return g;
    }

    protected void addCloseButton() {
        ImageButton closeBtn = new ImageButton();
        Image closeImage = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image closeImagePressed = PickCache.getInstance().getImage("/image/dialog/X_2");
        closeBtn.setImages(closeImage, closeImagePressed, closeImage);
        // Puts the icon half its width left of the right edge and half its height above the top
        // edge, so it straddles the top-right corner of the frame.
        closeBtn.setPosition(this.bounds.getX() + this.bounds.getWidth() - closeImage.getWidth() / 2, this.bounds.getY() - closeImage.getHeight() / 2);
        // Grows the button's second bounds by 12 on each side, e.g. a 30x30 icon gets a 54x54
        // area.
        closeBtn.setBounds2(closeBtn.getLeft() - 12, closeBtn.getTop() - 12, closeBtn.getWidth2() + 24, closeBtn.getHeight2() + 24);
        closeBtn.setClickListener(new AbstractDialogCloseListener(this, closeBtn));
        this.widgetList.add(closeBtn);
    }

    /**
     * Notifies first, then hides; with no listener it only hides.
     */
    protected void complete() {
        if (this.resultListener != null) {
            this.resultListener.onKey(this.resultCode);
        }
        this.hide();
    }
}
