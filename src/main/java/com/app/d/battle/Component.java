package com.app.d.battle;

import com.app.state.arrow.Arrow;

import javax.microedition.lcdui.Graphics;

/**
 * Contract for widgets held in item containers: parent link, hit testing, painting and event
 * handling against an Arrow.
 */
public interface Component
{
    void setParent(Component p0);
    
    boolean isInside(Arrow p0);
    
    boolean paint(Graphics p0);
    
    void setFocused(boolean p0);
    
    void setSelected(boolean p0);
    
    boolean handleArrow(Arrow p0);
    
    boolean isSelected();
    
    boolean isFocused();
    
    Object getData();
}
