/*
 * Overlay that draws nothing and only reports the owner's expanded flag, so the tab buttons' paint
 * result follows whether the screen is expanded.
 */
package com.app.d.battle;

import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class ExpandedCondition implements Overlay
{
    final TaskScreen owner;
    
    ExpandedCondition( final TaskScreen taskScreen )
    {
        this.owner = taskScreen;
    }
    
    @Override
    public boolean drawOverlay( final Graphics g, final int clipSide )
    {
        return this.owner.expanded;
    }
}
