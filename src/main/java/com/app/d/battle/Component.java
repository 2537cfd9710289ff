/*
 * Contract for widgets in this package: a parent link, hit testing against an arrow event,
 * painting, focus and selection flags, event handling and attached data.
 */
package com.app.d.battle;

import com.app.state.arrow.Arrow;

import javax.microedition.lcdui.Graphics;

public interface Component
{
    void setParent(Component parent);
    
    boolean isInside(Arrow arrow);
    
    boolean paint(Graphics g);
    
    void setFocused(boolean focused);
    
    void setSelected(boolean selected);
    
    boolean handleArrow(Arrow arrow);
    
    boolean isSelected();
    
    boolean isFocused();
    
    Object getData();
}
