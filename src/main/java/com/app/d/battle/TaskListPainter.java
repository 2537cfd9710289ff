/*
 * Overlay for the auto-route button that paints the owner's team-member portraits through
 * drawTasks and then reports false.
 */
package com.app.d.battle;

import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class TaskListPainter implements Overlay
{
    final TaskScreen owner;
    
    TaskListPainter( final TaskScreen taskScreen )
    {
        this.owner = taskScreen;
    }
    
    @Override
    public boolean drawOverlay( final Graphics g, final int clipSide )
    {
        this.owner.drawTasks( g );
        return false;
    }
}
