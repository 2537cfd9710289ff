/*
 * Per-frame task for hero timers and idle behaviour, run only while a Hero instance exists. Each
 * update first starts auto-pathing when two hero bits are both set, then drives a random idle
 * action and a rolling byte counter. It then counts the revive timer down once a second into the
 * revive dialog, counts pendingCount down once a second into four display digits, and finally
 * sends the joystick direction. The task never reports itself finished.
 */
package com.app.main.task;

import com.app.camp.ui.ReviveController;
import com.app.font.UiHelper;
import com.app.player.stats.Hero;
import com.app.d.battle.Joystick;
import com.app.ui.dialog.DoubleListDialog;

public class ReviveCountdown extends GameTask {
    private static ReviveCountdown instance;
    int counter;
    /**
     * A non-zero value turns the revive countdown on; it is cleared once reviveTimer goes
     * negative.
     */
    public long reviveDeadline;
    public long lastTick;
    private long lastDigitTick;
    private byte[] stateBytes = new byte[3];
    public byte[] digits = new byte[4];

    private ReviveCountdown() {
    }

    public static ReviveCountdown getInstance() {
        if (instance == null) {
            instance = new ReviveCountdown();
        }
        return instance;
    }

    private void tickRevive() {
        if (reviveDeadline != 0L) {
            long now = System.currentTimeMillis();
            int remaining = ReviveController.getInstance().reviveTimer;
            // For example, reviveTimer 2 shows 2, then 1, then 0, leaving the timer at -1; the
            // next call then clears the deadline.
            if (remaining < 0) {
                reviveDeadline = 0L;
            } else if (now - lastTick > 1000L) {
                lastTick = now;
                ReviveController.getInstance().reviveTimer--;
                // The message uses the value read before the decrement.
                String[] messages = {"/c" + remaining + "秒后复活"};
                DoubleListDialog reviveDialog = ReviveController.getInstance().reviveDialog;
                if (reviveDialog != null) {
                    reviveDialog.setIcons(messages);
                }
            }
        }
    }

    private void updateDigits() {
        int pending = Hero.getInstance().pendingCount;
        if (pending <= 0) {
            digits[0] = digits[1] = digits[2] = digits[3] = 0;
        } else {
            long now = System.currentTimeMillis();
            if (now - lastDigitTick >= 1000L) {
                lastDigitTick = now;
                Hero.getInstance().pendingCount--;
                // The digits come from the value before the decrement: pending 125 gives 2 min 5
                // s, so the digits read 0, 2, 0, 5 and pendingCount becomes 124.
                int minutes = pending / 60;
                int seconds = pending % 60;
                digits[0] = (byte) (minutes / 10);
                digits[1] = (byte) (minutes % 10);
                digits[2] = (byte) (seconds / 10);
                digits[3] = (byte) (seconds % 10);
                // When pending was 1, the digits would read 0, 0, 0, 1; zeroing the last digit
                // shows all zeros on the final step.
                if (Hero.getInstance().pendingCount == 0) {
                    digits[3] = 0;
                }
            }
        }
    }

    private void resetFlags() {
        Hero hero = Hero.getInstance();
        // Both bits must be set, and clearing them afterwards means this runs once each time they
        // are set.
        if (hero.hasBit((byte) 16) && hero.hasBit((byte) 21)) {
            hero.startAutoPath();
            hero.clearBit((byte) 16);
            hero.clearBit((byte) 21);
        }
    }

    private void updateState() {
        Hero hero = Hero.getInstance();
        if (hero.getKind() == 124) {
            if (hero.heroStats.getActionType() == 0) {
                ++counter;
                // After more than 100 calls there is a 50% chance to start action 1. Otherwise the
                // counter restarts at a random 0–99, shortening the next wait.
                if (counter > 100) {
                    if (UiHelper.randomBelow(100) < 50) {
                        hero.heroStats.setAction(1);
                        counter = 0;
                    } else {
                        counter = UiHelper.randomBelow(100);
                    }
                }
            } else if (hero.heroStats.getActionType() == 1 && hero.heroStats.getFramePosition() == 3) {
                hero.heroStats.setAction(0);
            }
        }
        // As a byte, stateBytes[0] wraps from 127 to -128; index 1 copies it.
        stateBytes[0]++;
        stateBytes[1] = stateBytes[0];
    }

    @Override
    public void update() {
        if (Hero.getInstance() != null) {
            resetFlags();
            updateState();
            tickRevive();
            updateDigits();
            Joystick.getInstance().sendDirection();
        }
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    
    public void lockDigits() {
        stateBytes[2] = 1;
    }

    
    public void unlockDigits() {
        stateBytes[2] = 0;
    }

    
    public byte[] getDigits() {
        // Returns the stateBytes array itself, not digits, so callers read index 2 as set by
        // lockDigits and unlockDigits.
        return stateBytes;
    }
}
