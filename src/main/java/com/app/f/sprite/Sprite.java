/*
 * Base touchable object for the map. x is the horizontal centre and y the bottom edge, size is in
 * unscaled pixels, and a BitFlags keeps bit 0 for pressed (isSelected) and bit 1 for focused.
 * handleArrow gives the click listener first claim on each touch, then decides whether the touch
 * is consumed, and always ends by updating pressed and focus through handleTouch. canClick is true
 * for a walking event over a sprite still marked pressed.
 */
package com.app.f.sprite;

import com.app.camp.ui.MapView;
import com.app.d.battle.Component;
import com.app.d.battle.ItemContainer;
import com.app.font.BitFlags;
import com.app.render.ScreenMetrics;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Box;

import javax.microedition.lcdui.Graphics;

public class Sprite implements Component {

	// 坐标
	public short x;

	// 坐标
	public short y;

	// 宽度
	public short width;

	// 高度
	public short height;

	// 在屏幕内
	protected boolean inView;
	
	// 活动
	protected boolean active;

	// 数据对象
	protected Object data;

    // 事件监听
	protected Component listener;
	
    // 触摸点击
	protected ArrowListener clickListener;
	
	// 状态值
	protected BitFlags flags = new BitFlags();
	
    // 更新视图
    public void updateInView(int viewX, int viewY) { 
    	this.inView = false;
        int diffX = this.x - viewX;
        int diffY = this.y - viewY;
        // e.g. viewX 0, x 100, width 32 gives 100 + 16 > 0 and 100 - 16 < 640; vertically y -
        // viewY must exceed -45 and y - viewY - height must stay below 429.
        if (diffX + (this.width / 2) > 0 && diffX - (this.width / 2) < 640 && diffY >  -45 && diffY - (this.height) < 429) {
        	this.inView = true;
        }
    }
    
    // 事件监听
    @Override
    public void setParent(Component listener) { this.listener = listener; }
    
    // 设置回调
    public void setClickListener(ArrowListener listener) { this.clickListener = listener; }
	
	// 设置位置
	public void setX(short x) { this.x = x; }
    
    @Override
    public boolean isInside(Arrow evt) {
        int drawX = this.x - MapView.getInstance().getCameraX();
        int drawY = this.y - MapView.getInstance().getCameraY();
        // The hit box spans from half a width left of centre and a full height above the bottom,
        // scaled with ScreenMetrics before comparing with the event coordinates.
        return Box.contains(evt.getX(), evt.getY(), 
        		ScreenMetrics.scaleX(drawX - (this.width / 2)), 
        		ScreenMetrics.scaleY(drawY - this.height), 
        		ScreenMetrics.scaleX(this.width), 
        		ScreenMetrics.scaleY(this.height));
    }

	// 渲染
	@Override
	public boolean paint(Graphics buffer) {
		return false;
	}
	
	// 设置位置
	public void setY(short y) { this.y = y; }
	
	// 设置状态
	@Override
	public void setSelected(boolean pressed) {
		// 按下状态
		if (pressed) {
			this.flags.setBit((byte) 0);
		} else {
			this.flags.clearBit((byte) 0);
		}
	}

	// 接受点击
	public boolean canClick(Arrow evt) {
		// handleTouch clears the pressed bit on a walking event, so this must be asked before
		// handleTouch runs, as handleArrow does through the click listener.
		return (isSelected() && evt.isWalking() && isInside(evt));
	}
	
	// 高度
	public short getHeight3() { return this.height; }
	
	// 设置状态
	@Override
	public void setFocused(boolean checked) {
		// 选中状态
		if (checked) {
			this.flags.setBit((byte) 1);
		} else {
			this.flags.clearBit((byte) 1);
		}
	}
	
    private void handleTouch(Arrow evt) {
        if (this.isInside(evt)) {
            if (evt.isIdle()) {
            	this.setSelected(true);
            } else if (evt.isWalking()) {
                if (this.isSelected()) {
                	// A non-null parent must be an ItemContainer; when it is locked a walking
                	// touch toggles focus instead of setting it.
                	if (this.listener != null && ((ItemContainer)this.listener).isLocked()) {
                		this.setFocused(!this.isFocused());
                	} else {
                		this.setFocused(true);
                	}
                }
            } else if (!evt.isStopped() && evt.isDying()) {
            }
        }
        // Pressed is cleared for every walking event, inside or not, after the focus step above
        // has read it.
        if (evt.isWalking()) {
        	this.setSelected(false);
        }
    }
    
    @Override
    public boolean handleArrow(Arrow evt) {
        boolean touchConsumed = true;
    	if (this.clickListener != null && this.clickListener.onArrowEvent(evt, 0)) {
    		this.handleTouch(evt);
    		return touchConsumed;
    	}
    	touchConsumed = false;
        if (this.isInside(evt)) {
            touchConsumed = true;
            if (!evt.isIdle()) {
                if (evt.isWalking()) {
                	// A walking event over the sprite is consumed only if the sprite was pressed
                	// beforehand.
                	touchConsumed = this.isSelected();
                } else if (evt.isStopped()) {
                } else {
                    evt.isDying();
                    // Any state other than idle, walking or stopped leaves the touch unconsumed.
                    touchConsumed = false;
                }
            }
        }
        this.handleTouch(evt);
        return touchConsumed;
    }
	
	// 位置
	public short getX() { return this.x; }
	
	// 活动
	public void setActive(boolean active) { this.active = active; }

	// 位置
	public short getY() { return this.y; }
	
	// 宽度
	public short getWidth3() { return this.width; }
	
	// 按下状态
    @Override
    public boolean isSelected() { return this.flags.isBitSet((byte) 0); }
    
    @Override
    public boolean isFocused() { return this.flags.isBitSet((byte) 1); }
	
	// 数据对象
	@Override
	public Object getData() { return this.data; }
	
	// 在屏幕内
    public boolean isInView() { return this.inView; }
	
	// 活动
	public boolean isActive() { return this.active; }
}
