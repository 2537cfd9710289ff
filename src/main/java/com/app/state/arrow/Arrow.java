/*
 * Touch event carrying a screen position, kind, speed, index and timestamp on top of the
 * ActionState state and selection bit. setParams stores kind and speed and marks the event active,
 * and that flag, not state 4, is what isDying reports.
 */
package com.app.state.arrow;

import android.graphics.Point;

import com.app.state.ActionState;

// 带坐标和时间的事件对象
public class Arrow extends ActionState {
    
    // 类型标识
    private byte kind;
    
    // 索引
    private int index;
    
    private int speed;
    
    // 时间戳
    private long time;
    
    // 坐标
    private Point position;

    // 活跃标志
    private boolean active = false;
    
    // 构造函数
    public Arrow(int x, int y) {
        this.position = new Point(x, y);
    }

    public void setParams(byte kind, int speed){
        this.kind = kind;
        this.speed = speed;
        this.active = true;
    }

    @Override
    public boolean isDying() {
        // False until setParams has been called, true from then on; setDying does not affect it.
        return this.active;
    }

    // 设置索引
    public void setIndex(int index) { this.index = index; }

    // 设置时间
    public void setTime(long time) {
        this.time = time;
    }
    
    public long getTime() { return this.time; }
    
    public int getX() { return this.position.x; }
    
    // 获取 y 坐标
    public int getY() { return this.position.y; }
    
    public int getSpeed() { return this.speed; }
    
    public byte getKind() { return this.kind; }
    
    public int getIndex() { return this.index; }
    
    @Override
    public String toString() {
        // Idle events print a down arrow with the position, every other state an up arrow.
        if (isIdle()) {
            return "↓ " + this.position.toString();
        } else {
            return "↑ " + this.position.toString();
        }
    }
}
