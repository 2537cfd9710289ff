/*
 * A rectangular touch target that keeps its bounds in logical units, a data object, an icon id
 * drawn through an Overlay, and selected, focused and disabled bits. Touch input arrives through
 * handleArrow, which first offers the arrow to the click listener and then always runs handleEvent
 * to update those bits. The listener is consulted first so that canActivate still sees the
 * selected bit that a walking arrow later clears. Hit tests scale the logical bounds with
 * ScreenMetrics before comparing them to arrow coordinates.
 */
package com.app.d.battle;

import javax.microedition.lcdui.Graphics;

import com.app.font.BitFlags;
import com.app.render.ScreenMetrics;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Box;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;

public class BaseItem implements Component {

    protected int top;
    protected Object data;
    protected int height;
    protected int left;
    protected int iconId;
    protected ArrowListener clickListener;
    protected Component parent;
    /**
     * Draws the icon for iconId; paint returns its result, and a true result tells
     * ItemContainer.paint that the overlay covered the drawing.
     */
    protected Overlay iconRenderer;
    // Bits: 0 = selected (held down), 1 = focused, 2 = disabled.
    protected BitFlags stateFlags;
    protected int width;

    public BaseItem() {
        this.stateFlags = new BitFlags();
    }

    public BaseItem(int left, int top, int width, int height) {
        this.stateFlags = new BitFlags();
        this.setBounds(left, top, width, height);
    }

    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }

    @Override
    public void setParent(Component parent) {
        this.parent = parent;
    }

    public void setIconRenderer(Overlay renderer) {
        this.iconRenderer = renderer;
    }

    public void setClickListener(ArrowListener listener) {
        clickListener = listener;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public boolean isInside(Arrow arrow) {
        // Bounds are stored unscaled, so each edge and size is mapped through ScreenMetrics here
        // before the arrow's coordinates are compared against them.
        return Box.contains(arrow.getX(), arrow.getY(), ScreenMetrics.scaleX(left), ScreenMetrics.scaleY(top), ScreenMetrics.scaleX(width), ScreenMetrics.scaleY(height));
    }

    @Override
    public boolean paint(Graphics g) {
        // False when no renderer is set or the renderer reports false, which lets
        // ItemContainer.paint go on to draw its children.
        return iconRenderer != null && iconRenderer.drawOverlay(g, iconId);
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getHeight2() {
        return height;
    }

    public boolean canActivate(Arrow arrow) {
        // True only for a walking arrow inside the bounds after an earlier idle arrow left this
        // item selected; ItemClickHandler uses it to recognise a completed tap.
        return isSelected() && arrow.isWalking() && isInside(arrow);
    }

    public void setBoundsFromRect(ShortBox rect) {
        setBounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            stateFlags.setBit((byte) 0);
        } else {
            stateFlags.clearBit((byte) 0);
        }
    }

    /**
     * Same test as canActivate, but it also refuses while bit 2 is set.
     */
    public boolean isEnabledFor(Arrow arrow) {
        return canActivate(arrow) && !isDisabled();
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean isSelected() {
        return stateFlags.isBitSet((byte) 0);
    }

    @Override
    public void setFocused(boolean focused) {
        if (focused) {
            stateFlags.setBit((byte) 1);
        } else {
            stateFlags.clearBit((byte) 1);
        }
    }

    @Override
    public boolean handleArrow(Arrow arrow) {
        // The result starts true and is cleared only in the branches below.
        boolean handled = true;

        // A listener that consumes the arrow makes the result true whatever the arrow's state;
        // handleEvent still runs so the selected and focused bits follow the arrow.
        if (clickListener != null && clickListener.onArrowEvent(arrow, iconId)) {
            handleEvent(arrow);
        } else {
            // Without a consuming listener the result is true for an idle or stopped arrow inside
            // the bounds, and for a walking one only when this item was already selected; an arrow
            // outside the bounds is always unhandled. handleEvent runs in every case.
            if (isInside(arrow)) {
                if (!arrow.isIdle()) {
                    if (arrow.isWalking()) {
                        if (!isSelected()) {
                            handled = false;
                        }
                    } else if (!arrow.isStopped()) {
                        arrow.isDying();
                        handled = false;
                    }
                }
            } else {
                handled = false;
            }

            handleEvent(arrow);
        }
        return handled;
    }

    protected void handleEvent(Arrow arrow) {
        // Inside the bounds, an idle arrow selects the item and a walking arrow on a selected item
        // focuses it.
        if (isInside(arrow)) {
            if (arrow.isIdle()) {
                setSelected(true);
            } else if (arrow.isWalking()) {
                if (isSelected()) {
                    // When the parent container is locked, the release toggles focus instead, so
                    // several items can stay focused; the parent must then be an ItemContainer or
                    // the cast fails.
                    if (parent != null && ((ItemContainer) parent).isLocked()) {
                        setFocused(!isFocused());
                    } else {
                        setFocused(true);
                    }
                }
            } else if (!arrow.isStopped()) {
                arrow.isDying();
            }
        }

        // A walking arrow clears the selected bit whether or not it is inside, so a press that
        // leaves the item and ends elsewhere never focuses it.
        if (arrow.isWalking()) {
            setSelected(false);
        }
    }

    public void setDisabled(boolean disabled) {
        if (disabled) {
            stateFlags.setBit((byte) 2);
        } else {
            stateFlags.clearBit((byte) 2);
        }
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    @Override
    public boolean isFocused() {
        return stateFlags.isBitSet((byte) 1);
    }

    @Override
    public Object getData() {
        return data;
    }

    /**
     * Reports only the selected bit; the focused and disabled bits play no part.
     */
    public boolean isInactive() {
        return !isSelected();
    }

    public Component getParent() {
        return parent;
    }

    public boolean isDisabled() {
        return stateFlags.isBitSet((byte) 2);
    }

    public int getIconId() {
        return iconId;
    }

    public int getLeft() {
        return left;
    }

    public int getWidth2() {
        return width;
    }

    public int getTop() {
        return top;
    }

}
