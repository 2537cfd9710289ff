/*
 * Overlay for the task list that shades the owner's current list area with a bar, passing 120 as
 * the bar's last argument, and then reports false.
 */
package com.app.d.battle;

import com.app.font.UiHelper;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class BackgroundPainter implements Overlay
{
    final TaskScreen owner;
    
    BackgroundPainter( final TaskScreen taskScreen )
    {
        this.owner = taskScreen;
    }
    
    @Override
    public boolean drawOverlay( final Graphics g, final int clipSide )
    {
        // The area is read at draw time, not cached, so the bar follows each new box that
        // rebuildList creates.
        UiHelper.drawBarWithColor( g, this.owner.listArea.getX(), this.owner.listArea.getY(), this.owner.listArea.getWidth(), this.owner.listArea.getHeight(), 120 );
        return false;
    }
}
