/*
 * Scrolls its children along one axis by keeping a negative offset, narrowing
 * firstIndex..lastIndex to the children near the viewport, and clipping painting to the area inset
 * by PADDING. setDirection must be called once the children are set, since it picks the axis and
 * computes scrollRange, which bounds the offset to -scrollRange..0; with a range of 0 or less
 * nothing scrolls. A press inside records the start point, stopped arrows drag the content by
 * their vertical movement, and a dying arrow starts a fling that paint advances one step per
 * frame. Children read offsetX and offsetY themselves when drawing.
 */
package com.app.d.battle;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.state.arrow.Arrow;
import com.app.ui.Box;

public class ScrollableItemContainer extends ItemContainer {

    public int offsetX;
    public int offsetY;
    /**
     * Static, so a change applies to every instance; it insets both the clip rectangle and the
     * visible-range tests.
     */
    public static int PADDING = 5;
    /**
     * Distance the content can move; set only by setDirection.
     */
    protected int scrollRange;
    /**
     * 0 for vertical, 1 for horizontal; only the matching pair of scroll methods acts.
     */
    protected byte direction;
    protected byte flingDirection;
    /**
     * Subtracted from flingRemaining on each fling step.
     */
    protected int friction = 50;
    protected int flingRemaining;
    protected boolean flinging = false;
    protected boolean dragging = false;
    protected long dragStartTime = 0L;
    protected int lastDragX;
    protected int lastDragY;
    /**
     * Signed sum of vertical drag deltas since the last walking arrow.
     */
    protected int dragDistance = 0;
    /**
     * Extra children counted past the first one crossing the far edge; 1 adds none.
     */
    private int visibleCount = 1;

    public ScrollableItemContainer() {
    }

    public ScrollableItemContainer(ArrayList list) {
        super(list);
    }

    private void handleDrag(Arrow arrow) {
        this.flinging = false;
        // Only vertical movement is used, so a horizontal container does not follow drags; moving
        // down scrolls with code 1 and raises offsetY.
        int delta = arrow.getY() - this.lastDragY;
        if (delta > 0) {
            this.scrollBy((byte) 1, delta);
        } else {
            this.scrollBy((byte) 0, -delta);
        }

        this.lastDragY = arrow.getY();
        // dragStartTime marks the first drag step after a press; getDragDuration measures from it.
        if (!this.dragging) {
            this.dragStartTime = System.currentTimeMillis();
        }

        this.dragging = true;
        this.dragDistance = delta + this.dragDistance;
    }

    private void scrollUp(int amount) {
        // Moves content up by lowering offsetY, clamped at -scrollRange; for example, offsetY -120
        // with range 130 and amount 20 stops at -130.
        if (this.scrollRange > 0 && this.direction == 0) {
            if (this.offsetY > -this.scrollRange) {
                this.offsetY -= amount;
                if (this.offsetY <= -this.scrollRange) {
                    this.offsetY = -this.scrollRange;
                }

                this.updateVisibleRangeY();
            }
        }
    }

    private void scrollDown(int amount) {
        if (this.scrollRange > 0 && this.direction == 0) {
            // Clamped at 0, the unscrolled position.
            if (this.offsetY < 0) {
                this.offsetY += amount;
                if (this.offsetY >= 0) {
                    this.offsetY = 0;
                }

                this.updateVisibleRangeY();
            }
        }
    }

    private void scrollLeft(int amount) {
        if (this.scrollRange > 0 && this.direction == 1) {
            if (this.offsetX > -this.scrollRange) {
                this.offsetX -= amount;
                if (this.offsetX <= -this.scrollRange) {
                    this.offsetX = -this.scrollRange;
                }

                this.updateVisibleRangeX();
            }
        }
    }

    private void scrollRight(int amount) {
        if (this.scrollRange > 0 && this.direction == 1) {
            if (this.offsetX < 0) {
                this.offsetX += amount;
                if (this.offsetX >= 0) {
                    this.offsetX = 0;
                }

                this.updateVisibleRangeX();
            }
        }
    }

    private void updateVisibleRangeY() {
        // Starts from the full list so that, if no child crosses an edge, the range stays whole.
        this.firstIndex = 0;
        this.lastIndex = this.items.size() - 1;

        for (int i = 0; i < this.items.size(); ++i) {
            BaseItem item = (BaseItem) this.items.get(i);
            int itemTop = item.top;
            // firstIndex is the first child whose shifted bottom lies below the top edge plus
            // PADDING, so a partly hidden child is still painted.
            if (item.height + itemTop + this.offsetY > this.top + PADDING) {
                this.firstIndex = i;
                break;
            }
        }

        for (int i = this.firstIndex; i < this.items.size(); ++i) {
            BaseItem item = (BaseItem) this.items.get(i);
            int itemTop = item.top;
            // lastIndex is the first child whose shifted bottom passes the bottom edge minus
            // PADDING, plus visibleCount - 1, clamped to the end. Example: top 0, height 100,
            // offsetY -50, child 4 at top 120 with height 30 gives 100 > 95, so with visibleCount
            // 1 lastIndex is 4.
            if (item.height + itemTop + this.offsetY > this.top + this.height - PADDING) {
                this.lastIndex = this.visibleCount + i - 1;
                if (this.lastIndex > this.items.size() - 1) {
                    this.lastIndex = this.items.size() - 1;
                }
                break;
            }
        }

    }

    /**
     * Same as updateVisibleRangeY along the x axis, using left, width and offsetX.
     */
    private void updateVisibleRangeX() {
        this.firstIndex = 0;
        this.lastIndex = this.items.size() - 1;

        for (int i = 0; i < this.items.size(); ++i) {
            BaseItem item = (BaseItem) this.items.get(i);
            int itemLeft = item.left;
            if (item.width + itemLeft + this.offsetX > this.left + PADDING) {
                this.firstIndex = i;
                break;
            }
        }

        for (int i = this.firstIndex; i < this.items.size(); ++i) {
            BaseItem item = (BaseItem) this.items.get(i);
            int itemLeft = item.left;
            if (item.width + itemLeft + this.offsetX > this.left + this.width - PADDING) {
                this.lastIndex = this.visibleCount + i - 1;
                if (this.lastIndex > this.items.size() - 1) {
                    this.lastIndex = this.items.size() - 1;
                }
                break;
            }
        }

    }

    private void continueFling() {
        // The step is (flingRemaining - friction / 2) / 60, rounded: with remaining 500 and
        // friction 50 it is 8, then 7 from 450, and it reaches 0 once remaining drops below
        // friction / 2 + 30.
        int step = (int) ((float) (this.flingRemaining - this.friction / 2) / 60.0F + 0.5F);
        this.flingRemaining -= this.friction;
        // The step computed before this drop still scrolls even when remaining reaches 0 here; a
        // zero step stops without scrolling.
        if (this.flingRemaining <= 0) {
            this.flinging = false;
        }
        if (step > 0) {
            this.scrollBy(this.flingDirection, step);
        } else {
            this.flinging = false;
        }
    }

    // 0 scrolls vertically, 1 horizontally.
    public void setDirection(byte direction) {
        // With no children nothing changes, not even the direction.
        if (this.items != null && this.items.size() > 0) {
            this.direction = direction;

            BaseItem first = (BaseItem) this.items.get(0);
            BaseItem last = (BaseItem) this.items.get(this.items.size() - 1);
            if (direction == 0) {
                // The range is the span from the first child's start to the last child's end minus
                // the inner viewport; tops 10 and 200, last height 30 and height 100 give 200 - 10
                // + 30 - 90 = 130.
                this.scrollRange = last.top - first.top + last.height - (this.height - PADDING * 2);
            } else {
                this.scrollRange = last.left - first.left + last.width - (this.width - PADDING * 2);
            }

            // Initial range: children whose start reaches the bottom or right edge minus PADDING
            // are cut off, and if the first child is already there lastIndex becomes -1.
            this.firstIndex = 0;
            this.lastIndex = this.items.size() - 1;

            for (int i = 0; i < this.items.size(); ++i) {
                BaseItem item = (BaseItem) this.items.get(i);
                if (direction == 0) {
                    if (item.top >= this.top + this.height - PADDING) {
                        this.lastIndex = i - 1;
                        break;
                    }
                } else if (item.left >= this.left + this.width - PADDING) {
                    this.lastIndex = i - 1;
                    break;
                }
            }

        }
    }

    /**
     * Codes 0 and 1 act only on a vertical container, 2 and 3 only on a horizontal one; other
     * codes do nothing.
     */
    public void scrollBy(byte scrollDirection, int amount) {
        switch (scrollDirection) {
            case 0:
                this.scrollUp(amount);
                break;
            case 1:
                this.scrollDown(amount);
                break;
            case 2:
                this.scrollLeft(amount);
                break;
            case 3:
                this.scrollRight(amount);
            default:
                break;
        }

    }

    public void setFlinging(boolean flinging) {
        this.flinging = flinging;
    }

    @Override
    public boolean isInside(Arrow arrow) {
        return Box.contains(arrow.getX(), arrow.getY(), ScreenMetrics.scaleX(this.left), ScreenMetrics.scaleY(this.top), ScreenMetrics.scaleX(this.width), ScreenMetrics.scaleY(this.height));
    }

    @Override
    public boolean paint(Graphics g) {
        boolean painted = true;
        // Clips to the inner rectangle; children draw at their own positions plus the offsets they
        // read from this container.
        g.setClip(this.left + PADDING, this.top + PADDING, this.width - PADDING * 2, this.height - PADDING * 2);
        Component focused = this.getFocusedItem();

        int index = this.firstIndex;
        while (index <= this.lastIndex) {
            if (focused != this.items.get(index)) {
                ((Component) this.items.get(index)).paint(g);
            }
            ++index;
        }

        if (focused != null) {
            focused.paint(g);
        }

        // The fling advances one step per paint, so its pace follows the frame rate.
        if (this.flinging) {
            this.continueFling();
        }
        // Resets the clip so later drawing is not limited to this container.
        UiHelper.clipToScreen(g);
        return painted;
    }

    public void setVisibleCount(int count) {
        this.visibleCount = count;
    }

    public int getScrollRange() {
        return this.scrollRange;
    }

    @Override
    public boolean handleArrow(Arrow arrow) {
        boolean handled = false;
        // A dying arrow inside starts a fling and, like every drag arrow, is reported unhandled.
        if (arrow.isDying()) {
            if (this.isInside(arrow)) {
                this.startFling(arrow);
            }
        } else if (arrow.isStopped()) {
            // Dragging needs the selected bit, which dispatchToRange sets when an idle arrow lands
            // inside.
            if (this.isInside(arrow) && this.isSelected()) {
                this.handleDrag(arrow);
            }
        } else {
            if (this.isInside(arrow)) {
                // Recording the press point makes the first drag delta measure from it.
                this.lastDragX = arrow.getX();
                this.lastDragY = arrow.getY();
            }
            handled = super.handleArrow(arrow);
            // A walking arrow ends the drag and resets the accumulated distance.
            if (arrow.isWalking()) {
                this.dragging = false;
                this.dragDistance = 0;
            }
        }
        return handled;
    }

    public long getDragDuration() {
        return System.currentTimeMillis() - this.dragStartTime;
    }

    public void startFling(Arrow arrow) {
        // The arrow's kind is used directly as the scrollBy code 0 to 3, and its speed as the
        // starting flingRemaining.
        this.flingDirection = arrow.getKind();
        this.flingRemaining = arrow.getSpeed();
        this.flinging = true;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public void reload() {
        // Empties the list and reattaches it, which sets the range to 0..-1; setDirection then
        // returns early on the empty list, so direction, scrollRange and the offsets keep their
        // values.
        this.items.clear();
        this.setItems(this.items);
        this.setDirection(this.direction);
    }

}
