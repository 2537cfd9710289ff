/*
 * Holds child components, makes itself their parent, and routes each arrow to them according to
 * the arrow's state. The inclusive range firstIndex..lastIndex limits which children receive
 * arrows and get painted; every method that changes the list resets lastIndex to the end, and an
 * empty list leaves it at -1 so the loops skip. Focus and selection live on the children's own
 * bits and are found by scanning, and a lock bit lets several children stay focused at once.
 * wasChanged reports whether the last handleArrow moved focus to another child.
 */
package com.app.d.battle;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

import com.app.state.arrow.Arrow;

public class ItemContainer extends BaseItem {

    /**
     * Reset at the start of each handleArrow and set only when dispatchNavigation sees a different
     * child handle the arrow.
     */
    private boolean changed = false;
    protected ArrayList items;
    public int lastIndex;
    public int firstIndex;

    public ItemContainer() {
        items = new ArrayList();
        firstIndex = 0;
        lastIndex = items.size() - 1;
    }

    public ItemContainer(ArrayList list) {
        this.setItems(list);
        // Focuses the first child when none is focused yet.
        this.selectFirstIfNone();
    }

    private void selectFirstIfNone() {
        if (this.items != null && this.items.size() > 0) {
            if (this.getFocusedItem() == null) {
                ((Component) this.items.get(0)).setFocused(true);
            }
        }
    }

    /**
     * Called by setItems so that children of a replaced list no longer point at this container.
     */
    private void detachItems() {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                ((Component) this.items.get(i)).setParent(null);
            }
        }
    }

    private boolean dispatchToSelected(Arrow arrow) {
        // A stopped arrow goes only to the first child whose selected bit is set; with none
        // selected it is unhandled.
        Component selected = this.getSelectedItem();
        return selected != null ? selected.handleArrow(arrow) : false;
    }

    private boolean dispatchToRange(Arrow arrow) {
        // Offers an idle arrow to visible children in order until one handles it; an arrow inside
        // the container counts as handled even if no child took it, and any handled arrow selects
        // the container so a later walking arrow can focus it.
        boolean handled = false;

        int index = this.firstIndex;
        while (index <= this.lastIndex) {
            handled = ((Component) this.items.get(index)).handleArrow(arrow);
            if (handled) {
                break;
            }
            ++index;
        }
        if (this.isInside(arrow)) {
            handled = true;
        }

        if (handled) {
            this.setSelected(true);
        }

        return handled;
    }

    /**
     * The focused child is read before the children see the arrow, so a child that takes focus
     * during its handleArrow can be told apart from the old one.
     */
    private boolean dispatchNavigation(Arrow arrow) {
        Component focused = this.getFocusedItem();
        boolean handled = false;

        int index = this.firstIndex;
        while (index <= this.lastIndex) {
            handled = ((Component) this.items.get(index)).handleArrow(arrow);
            if (!handled) {
                ++index;
                continue;
            }
            // A different child handled the arrow: record the change and, unless locked, drop the
            // old focus so only one child stays focused.
            if (focused != null && focused != this.items.get(index)) {
                this.changed = true;
                if (!this.isLocked()) {
                    focused.setFocused(false);
                }
            }
            break;
        }
        // The container's own hit counts only if an earlier idle arrow selected it.
        if (this.isInside(arrow) && this.isSelected()) {
            handled = true;
        }

        // When the parent container is locked, focus is left as it is; otherwise the container
        // takes focus.
        if (handled && this.isSelected()) {
            if (this.parent != null && ((ItemContainer) this.parent).isLocked()) {
                this.setFocused(this.isFocused());
            } else {
                this.setFocused(true);
            }
        }

        // Always cleared, so the next walking arrow needs a new idle arrow first.
        this.setSelected(false);
        return handled;
    }

    public void setItems(ArrayList list) {
        this.detachItems();
        this.items = list;

        for (int i = 0; i < this.items.size(); ++i) {
            ((Component) this.items.get(i)).setParent(this);
        }

        // A new list is covered whole until a subclass narrows the range.
        this.firstIndex = 0;
        this.lastIndex = this.items.size() - 1;
    }

    @Override
    public boolean paint(Graphics g) {
        boolean painted = true;
        // Children are drawn only when the container's own overlay did not report success; the
        // result is true either way.
        if (!super.paint(g)) {
            Component focused = this.getFocusedItem();

            // The focused item is drawn last so it stays on top.
            for (int i = this.firstIndex; i <= this.lastIndex; ++i) {
                if (focused != this.items.get(i)) {
                    ((Component) this.items.get(i)).paint(g);
                }
            }

            if (focused != null) {
                focused.paint(g);
            }
        }
        return painted;
    }

    public void selectItem(Component item) {
        // The container takes focus even when item is not one of its children or is already
        // focused; in those cases nothing else changes.
        super.setFocused(true);
        Component focused = this.getFocusedItem();
        if (item != focused) {
            for (int i = 0; i < this.items.size(); ++i) {
                if (this.items.get(i) == item) {
                    // Matching is by identity; while locked the old focus is kept, so both stay
                    // focused.
                    if (!this.isLocked() && focused != null) {
                        focused.setFocused(false);
                    }
                    item.setFocused(true);
                }
            }
        }
    }

    public void setSelectedIndex(int index) {
        super.setFocused(true);
        // An out-of-range index still focuses the container but changes no child.
        if (index < this.items.size() && index >= 0) {
            if (!this.isLocked()) {
                Component focused = this.getFocusedItem();
                if (focused != null) {
                    focused.setFocused(false);
                }
            }

            ((Component) this.items.get(index)).setFocused(true);
        }
    }

    public void addItem(Component item) {
        this.items.add(item);
        item.setParent(this);
        this.lastIndex = this.items.size() - 1;
    }

    @Override
    public boolean handleArrow(Arrow arrow) {
        this.changed = false;
        // Idle arrows go to dispatchToRange, walking ones to dispatchNavigation, stopped ones to
        // dispatchToSelected, and any other state to dispatchNavigation as well.
        return arrow.isIdle() ? this.dispatchToRange(arrow) : (arrow.isWalking() ? this.dispatchNavigation(arrow) : (arrow.isStopped() ? this.dispatchToSelected(arrow) : this.dispatchNavigation(arrow)));
    }

    public Component getItemAt(int index) {
        // Null for an index at or past the end or for a missing list; the index must not be
        // negative, since ArrayList.get throws for it.
        return this.items != null && this.items.size() > index ? (Component) this.items.get(index) : null;
    }

    public void removeItem(Component item) {
        // ArrayList.remove(Object) matches by equals; the range is reset to the full list, so a
        // narrowed visible range is lost.
        this.items.remove(item);
        item.setParent(null);
        this.lastIndex = this.items.size() - 1;
    }

    // While bit 31 is set, focusing an item keeps the others focused and clicks toggle focus.
    public void setLocked(boolean locked) {
        if (locked) {
            this.stateFlags.setBit((byte) 31);
        } else {
            this.stateFlags.clearBit((byte) 31);
        }
    }

    public ArrayList getItems() {
        return this.items;
    }

    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public boolean isLocked() {
        return this.stateFlags.isBitSet((byte) 31);
    }

    public Component getFocusedItem() {
        Component found = null;

        // Returns the first focused child in list order; while locked, later children may also be
        // focused.
        for (int i = 0; i < this.items.size(); ++i) {
            if (((Component) this.items.get(i)).isFocused()) {
                found = (Component) this.items.get(i);
                break;
            }
        }

        return found;
    }

    public Component getSelectedItem() {
        Component found = null;

        for (int i = 0; i < this.items.size(); ++i) {
            if (((Component) this.items.get(i)).isSelected()) {
                found = (Component) this.items.get(i);
                break;
            }
        }

        return found;
    }

    public boolean wasChanged() {
        return this.changed;
    }

    public void deselectAll() {
        // Clears only the focus bit of each non-null child; selected bits are left as they are.
        for (Object item : items) {
            if (item != null) {
                ((Component) item).setFocused(false);
            }
        }
    }
}
