/*
 * Shows a vertical, centred list of image buttons whose ids start at firstIndex, scrolling when
 * there are more labels than visible rows. Each row gets a PopupButtonPainter and a
 * PopupButtonClickHandler, which find the row again as id minus firstIndex. Input goes through
 * onCommand to the row list; an idle event the list does not take closes the menu. The images are
 * loaded once, statically, and are shared by all menus, including CompactPopupMenu.
 */
package com.app.camp.ui;

import com.app.font.UiHelper;
import com.app.main.task.PlayTimer;
import com.app.cache.PickCache;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.ShortBox;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Vertical popup menu of labelled image buttons; button ids start at firstIndex.
public class PopupMenu extends BaseScreen {
    /**
     * When set, this is told firstIndex as the menu closes on an unhandled idle event.
     */
    private KeyListener closeListener;
    /**
     * Group [0] is the button, [1] the pressed button and [2] the scroll arrow, each with a single
     * image.
     */
    protected static Image[][] menuImages;
    /**
     * Id of the first row; row i reports firstIndex + i.
     */
    protected int firstIndex;
    protected ScrollableItemContainer rowList;
    protected String[] labels;
    protected ImageButton2[] rows;
    protected ShortBox bounds;

    static {
        // Images load when the class initialises, before any constructor reads them.
        PopupMenu.loadImages();
    }

    public PopupMenu()
    {
        // Leaves labels, rows, bounds and rowList unset; a subclass using this must fill them
        // before show or draw.
        super();
    }

    public PopupMenu(String[] strings, ArrowListener listener, int firstIndex)
    {
        // Defaults to at most 8 visible rows.
        this(strings, listener, firstIndex, 8);
    }

    public PopupMenu(String[] labels, ArrowListener listener, int firstIndex, int maxRows)
    {
        if(maxRows > labels.length) {
            // With 3 labels the menu is 3 rows high; with 12 it stays 8 and the rest scroll.
            maxRows = labels.length;
        }

        this.labels = labels;
        this.firstIndex = firstIndex;

        // Menu width: button width plus padding on both sides
        int dividerImgW = menuImages[0][0].getWidth() + ScrollableItemContainer.PADDING * 2;
        // Menu height: visible rows plus padding on both sides
        int dividerImgH = menuImages[0][0].getHeight() * maxRows + ScrollableItemContainer.PADDING * 2;

        // The box is centred on a 640×384 screen.
        this.bounds = new ShortBox((640 - dividerImgW) / 2, (384 - dividerImgH) / 2, dividerImgW, dividerImgH);

        ArrayList<BaseItem> buttons = new ArrayList<BaseItem>();
        this.rows = new ImageButton2[this.labels.length];
        for(int i = 0; i < this.labels.length; ++i) {
            this.rows[i] = new ImageButton2();
            this.rows[i].setImages(menuImages[0][0], menuImages[1][0], menuImages[0][0]);
            // Rows are stacked one button height apart inside the padding.
            this.rows[i].setPosition(this.bounds.getX() + ScrollableItemContainer.PADDING, this.bounds.getY() + ScrollableItemContainer.PADDING + (menuImages[0][0].getHeight() * i));
            this.rows[i].setIconId(firstIndex + i);
            this.rows[i].setIconRenderer(new PopupButtonPainter(this));
            this.rows[i].setClickListener(new PopupButtonClickHandler(this, listener));
            buttons.add(this.rows[i]);
        }

        this.rowList = new ScrollableItemContainer(buttons);
        // The list gets the same bounds as the menu box, so rows beyond the visible height scroll.
        this.rowList.setLocked(false);
        this.rowList.setBoundsFromRect(this.bounds);
        this.rowList.setDirection((byte)0);
    }

    private static void loadImages()
    {
        // Image groups: button, pressed button and the scroll arrow.
        String[][] imagePaths = {{"menuBtn"}, {"menuBtn_1"}, {"jiantou2"}};
        menuImages = new Image[imagePaths.length][];
        for(int i = 0; i < imagePaths.length; ++i) {
            menuImages[i] = new Image[imagePaths[i].length];
            for(int j = 0; j < imagePaths[i].length; ++j) {
                menuImages[i][j] = PickCache.getInstance().getImage("/image/dialog/" + imagePaths[i][j] + ".png");
            }
        }
    }

    // Events go to the row list; an idle event it does not take closes the menu
    // and notifies closeListener.
    @Override
    public void onCommand(ActionState state)
    {
        // The state is cast to Arrow, so onCommand expects arrow events.
        if(!this.rowList.handleArrow(((Arrow)state))) {
            if(state.isIdle()) {
                if(this.closeListener != null) {
                    this.closeListener.onKey(this.firstIndex);
                }

                // The menu closes itself after notifying closeListener.
                this.hide();
            }
        }
    }

    @Override
    public void draw(Graphics g)
    {
        // Black fill, then a border in colour 3538884.
        UiHelper.fillColorRect(g, this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), 0);
        g.setColor(3538884);
        g.drawRect(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
        this.rowList.paint(g);
        // Blinking scroll arrows below and above the menu
        if(this.rowList.getScrollRange() > 0) {
            // The arrows shift by 3 px for 4 ticks out of every 8, so they bob.
            int bounce = PlayTimer.getInstance().getTickCount() % 8 < 4 ? 3 : 0;
            // The lower arrow shows while the list has not scrolled to the end of its range.
            if(-this.rowList.offsetY < this.rowList.getScrollRange()) {
                g.drawRegion(menuImages[2][0], 0, 0, menuImages[2][0].getWidth(), menuImages[2][0].getHeight(), 0, this.bounds.getX() + ((this.bounds.getWidth() - menuImages[2][0].getWidth()) / 2), this.bounds.getY() + this.bounds.getHeight() + bounce, 20);
            }

            if(this.rowList.offsetY != 0) {
                // Transform 3 is Sprite.TRANS_ROT180, which flips the same arrow image to point up
                // above the box.
                g.drawRegion(menuImages[2][0], 0, 0, menuImages[2][0].getWidth(), menuImages[2][0].getHeight(), 3, this.bounds.getX() + ((this.bounds.getWidth() - menuImages[2][0].getWidth()) / 2), (this.bounds.getY() - menuImages[2][0].getHeight()) - bounce, 20);
            }
        }
    }

    public int getScrollRange()
    {
        // Returns the focused row's zero-based position: icon id 10003 with firstIndex 10000 gives
        // 3.
        return ((BaseItem)this.rowList.getFocusedItem()).getIconId() - this.firstIndex;
    }
}
