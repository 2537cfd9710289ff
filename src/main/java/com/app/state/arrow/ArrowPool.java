/*
 * Singleton list of Arrow events plus three slots, primary, secondary and tertiary, that callers
 * fill and read. spawn adds an event stamped with the current time in the idle or walking state;
 * acquire hands out the first idle, selected event last stamped at least 200 ms ago and restamps
 * it, so one event is returned at most once per 200 ms. findInactive returns the first unselected
 * event, and reset empties the slots and drops one selected event.
 */
package com.app.state.arrow;

import com.app.font.ObjectList;
import com.app.screen.Displayable2;

/**
 * Arrow对象列表管理（单例）
 */
public class ArrowPool {
    
    private static ArrowPool instance;
    
    private Arrow primary;
    
    private Arrow secondary;
    
    private Arrow tertiary;
    
    // 箭头列表
    private ObjectList arrows = new ObjectList();

    // 单例
    private ArrowPool() {
    }

    // 单例
    public static synchronized ArrowPool getInstance() {
        if (instance == null) {
            instance = new ArrowPool();
        }
        return instance;
    }

    /**
     * 取出一个空闲、已选中且距上次使用至少200毫秒的Arrow，并更新其时间
     * 
     * @return Arrow对象，没有则返回null
     */
    public Arrow acquire(Displayable2 displayable) {
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < this.arrows.size(); i++) {
            Arrow arrow = (Arrow)this.arrows.get(i);
            // e.g. stamped at 1000 ms: at 1150 the gap of 150 is too short and the loop moves on;
            // at 1200 it qualifies.
            if (arrow.isIdle() && arrow.isReady() && currentTime - arrow.getTime() >= 200L) {
                arrow.setTime(currentTime);
                return arrow;
            }
        }
        return null;
    }

    public void spawn(int x, int y, boolean idle) {
        Arrow arrow = new Arrow(x, y);
        this.arrows.add(arrow);
        arrow.setTime(System.currentTimeMillis());
        // A spawned event is not selected, so acquire skips it until setSelected(true) is called
        // on it.
        if (idle) {
            arrow.setIdle();
        } else {
            arrow.setWalking();
        }
    }

    public void setPrimary(Arrow arrow) { this.primary = arrow; }

    public Arrow findInactive() {
        for (int i = 0; i < this.arrows.size(); i++) {
            Arrow arrow = (Arrow)this.arrows.get(i);
            if (!arrow.isReady()) {
                return arrow;
            }
        }
        return null;
    }

    // 设置箭头
    public void setSecondary(Arrow arrow) {
        this.secondary = arrow;
    }

    // 重置
    public void reset() {
        this.primary = null;
        this.secondary = null;
        this.tertiary = null;
        for (int i = 0; i < this.arrows.size(); i++) {
            Arrow arrow = (Arrow)this.arrows.get(i);
            if (arrow.isAvailable()) {
                this.arrows.remove(arrow);
                // Only the first selected event found is removed per call.
                break;
            }
        }
    }

    // 设置箭头
    public void setTertiary(Arrow arrow) {
        this.tertiary = arrow;
    }

    public Arrow getPrimary() { return this.primary; }
    
    public Arrow getSecondary() { return this.secondary; }
    
    public Arrow getTertiary() { return this.tertiary; }
}
