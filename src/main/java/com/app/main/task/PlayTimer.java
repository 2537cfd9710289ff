/*
 * Drives the per-frame clock. Each update counts down a millisecond timer, counts ticks, runs the
 * registered tasks, lowers a cooldown and settles the pause and owner flags. Tasks join through
 * register, which skips duplicates, and they leave when they report finished or through
 * unregister, reset or destroy. When the timer runs out it requests a heartbeat once, then stays
 * expired until clearTimer is called.
 */
package com.app.main.task;

import com.app.font.ObjectList;
import com.app.game.ui.GameScreen;
import com.app.main.GameLoopThread;
import com.app.net.GameStateHandler;
import com.app.pet.PetScene;

public class PlayTimer {
    private static PlayTimer instance;
    /**
     * Set by setPaused and cleared by update once a PetScene instance exists.
     */
    boolean paused;
    /**
     * Stays true until owner is ready; while it is true, setOwner ignores new owners.
     */
    boolean active;
    GameScreen owner;
    public int remainingMillis;
    public boolean expired;
    private int cooldown;
    public int tickCount = 0;
    public int tickOverflow = 0;
    public byte[] timeDigits = new byte[4];
    private ObjectList tasks = new ObjectList();

    private PlayTimer() {
    }

    public static PlayTimer getInstance() {
        if (instance == null) {
            instance = new PlayTimer();
        }
        return instance;
    }


    /**
     * Splits minutes and seconds into tens and units digits; for example, 12 and 5 give 1, 2, 0,
     * 5.
     */
    public void setTimeDigits(byte remainingFen, byte remainingMiao) {
        timeDigits[0] = (byte)(remainingFen / 10);
        timeDigits[1] = (byte)(remainingFen % 10);
        timeDigits[2] = (byte)(remainingMiao / 10);
        timeDigits[3] = (byte)(remainingMiao % 10);
    }

    public void setOwner(GameScreen owner) {
        if (!this.active) {
            this.active = true;
            this.owner = owner;
        }
    }

    public void register(GameTask task) {
        if (this.tasks.indexOf(task) == -1) {
            this.tasks.add(task);
        }
    }

    public void update() {
        tickTimer();
        tickCount++;
        // When the counter reaches Integer.MAX_VALUE it restarts at 0, and tickOverflow counts how
        // many times that happened.
        if (tickCount >= Integer.MAX_VALUE) {
            tickCount = 0;
            tickOverflow++;
        }

        GameTask task;
        for (int i = 0; i < this.tasks.size(); ++i) {
            task = (GameTask)this.tasks.get(i);
            // Only tasks whose enabled flag is false are updated here.
            if (!task.isEnabled()) {
                task.update();
                if (task.isFinished()) {
                    this.unregister(task);;
                    // The index steps back after the removal, so slot i is read again on the next
                    // pass.
                    --i;
                }
            }
        }

        if (this.cooldown > 0) {
            --this.cooldown;
        }

        if (this.paused && PetScene.hasInstance()) {
            this.paused = false;
        }

        if (this.active && this.owner.isReady()) {
            this.active = false;
        }

    }

    public void unregister(GameTask task) {
        this.tasks.remove(task);
    }

    public void reset() {
        this.tasks = new ObjectList();
        System.gc();
    }

    public int getTickCount() {
        return this.tickCount;
    }

    public int getCooldown() {
        return this.cooldown;
    }

    public void resetCooldown() {
        // After this, getCooldown returns 0 again once 100 update calls have passed.
        this.cooldown = 100;
    }

    public void destroy() {
        this.tasks.clear();
        instance = null;
    }

    public void setPaused() {
        if (!this.paused) {
            this.paused = true;
        }
    }

    public void tickTimer() {
        // A zero or negative remainder leaves the timer idle.
        if (!this.expired && remainingMillis > 0) {
        	// For example, 50 ms left with a 40 ms frame leaves 10; the next frame takes it to
        	// -30, sends the heartbeat request and sets expired.
        	remainingMillis = (int)(remainingMillis - GameLoopThread.frameTime);
            if (remainingMillis <= 0) {
                GameStateHandler.getInstance().requestHeartbeat();
                this.expired = true;
            }
        }

    }

    public void clearTimer() {
        remainingMillis = 0;
        this.expired = false;
    }
}
