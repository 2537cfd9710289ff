/*
 * Draws the task screen's header button. In expanded state it draws a count of task rows followed
 * by the header image; otherwise it draws only the image, and only when rows exist.
 */
package com.app.d.battle;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class HeaderPainter implements Overlay
{
    final TaskScreen owner;
    
    HeaderPainter( final TaskScreen taskScreen )
    {
        this.owner = taskScreen;
    }
    
    @Override
    public boolean drawOverlay( final Graphics g, final int clipSide )
    {
        g.setFont( this.owner.font );
        g.setColor( 16777215 );
        int w = 0;
        // The count label sits at the button's left edge, centred vertically: with a height of 20
        // and a font height of 16 it starts at top + 2. w then shifts the image past the label.
        if ( this.owner.expanded )
        {
            final String label = "任务(" + this.owner.taskList.getItems().size() + ")";
            g.drawString( label, this.owner.headerButton.left, this.owner.headerButton.top + ( this.owner.headerButton.height - this.owner.font.getHeight() ) / 2, 20 );
            w += this.owner.font.stringWidth( label );
        }
        if ( this.owner.expanded )
        {
            g.drawImage( this.owner.images[0][0], w + this.owner.headerButton.left, this.owner.headerButton.top, 20 );
        }
        else if ( this.owner.taskList.items.size() > 0 )
        {
            UiHelper.drawImageRegion( g, this.owner.images[0][0], w + this.owner.headerButton.left, this.owner.headerButton.top, 20, 2 );
        }
        // Restores the shared screen font so later widgets don't inherit the header font.
        g.setFont( ScreenMetrics.font );
        return true;
    }
}
