/*
 * Keeps one shared list of Animator objects and advances each of them on every update. The
 * instance is created lazily and is registered with PlayTimer at that moment, and PlayTimer then
 * drives update. Adding an animator that is already listed raises its counter instead of adding a
 * copy. Removal lowers the counter and drops the animator only when the counter reaches zero.
 */
package com.app.main.task;

import com.app.avatar.Animator;
import com.app.font.ObjectList;

public class EffectManager extends GameTask {
    private static EffectManager instance;
    private ObjectList items = new ObjectList();

    public static EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
            PlayTimer.getInstance().register(instance);
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.disposeAll();;
            instance = null;
        }
    }

    private void disposeAll() {
        Animator animator;
        for (int i = 0; i < items.size(); ++i) {
            animator = (Animator)items.get(i);
            animator.resetCounter();;
        }
        items.clear();
    }

    @Override
    public void update() {
        Animator animator;
        for (int i = 0; i < this.items.size(); ++i) {
            animator = (Animator)this.items.get(i);
            animator.advance();;
        }
    }

    public void addItem(Animator item) {
        if (this.items.indexOf(item) == -1) {
            this.items.add(item);
        } else {
            item.countUp();
        }
    }

    public void removeItem(Animator item) {
        item.countDown();;
        // An animator stays listed and keeps advancing while its counter is above zero after this
        // decrement.
        if (item.getCounter() == 0) {
            this.items.remove(item);
        }
    }
}
