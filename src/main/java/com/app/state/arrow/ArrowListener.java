/*
 * Callback receiving an Arrow and an index; returning true claims the event.
 */
package com.app.state.arrow;

public abstract interface ArrowListener {
    public abstract boolean onArrowEvent(Arrow arrow, int index);
}
