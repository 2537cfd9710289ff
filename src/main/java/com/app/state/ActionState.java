/*
 * Holds a one-byte action state, 1 idle, 2 walking, 3 stopped, 4 dying, set and tested by paired
 * methods, plus a separate selection bit kept in BitFlags that isReady and isAvailable both
 * report.
 */
package com.app.state;

import com.app.font.BitFlags;

// 状态值及选中标志
public class ActionState {
    
    /**
     * Starts at 0, so every state check is false until a setter runs.
     */
    private byte state;
    
    private BitFlags helper = new BitFlags();

    /**
     * Bit index 1 of helper; only the selection flag uses it.
     */
    private final byte _ACTION_SELECT = 1;
    
    // 设置选中状态
    public void setSelected(boolean selected) {
        if (selected) {
            this.helper.setBit(_ACTION_SELECT);
        } else {
            this.helper.clearBit(_ACTION_SELECT);
        }
    }
    
    // 空闲状态
    public boolean isIdle() { return state == 1; }

    // 移动状态
    public boolean isWalking() { return state == 2; }
    
    // 静止检查
    public boolean isStopped() { return state == 3; }
    
    public boolean isDying() { return state == 4; }
    
    // 状态设置
    public void setIdle() { this.state = 1; }
    
    // 状态设置
    public void setWalking() { this.state = 2; }
    
    // 状态设置
    public void setStopped() { this.state = 3; }
    
    // 状态设置
    public void setDying() { this.state = 4; }
    
    public boolean isReady() {
        return this.helper.isBitSet(_ACTION_SELECT);
    }

    public boolean isAvailable() {
        return this.isReady();
    }
}
