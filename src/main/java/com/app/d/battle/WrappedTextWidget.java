/*
 * Text item that renders wrapped rich text inside a fixed area, clipped to that area and shifted
 * by the scroll offsets of its containing list. Its bounds take the area's position and width,
 * with a height equal to the line count times the screen font height. The second constructor first
 * wraps a plain string to the area width.
 */
package com.app.d.battle;

import com.app.font.RichText;
import com.app.render.ScreenMetrics;
import com.app.ui.ShortBox;

import javax.microedition.lcdui.Graphics;

public class WrappedTextWidget extends ImageButton2
{
    private RichText text;
    private ShortBox area;
    
    public WrappedTextWidget( final RichText text, final ShortBox box )
    {
        this.text = text;
        this.area = box;
        this.setBounds( this.area.getX(), this.area.getY(), this.area.getWidth(), text.getLineCount() * ScreenMetrics.fontHeight );
    }
    
    public WrappedTextWidget( final String content, final ShortBox area )
    {
        this.text = RichText.create( content, area.getWidth() );
        this.area = area;
        this.setBounds( this.area.getX(), this.area.getY(), this.area.getWidth(), this.text.getLineCount() * ScreenMetrics.fontHeight );
    }
    
    @Override
    public boolean paint( final Graphics g )
    {
        int offsetX = 0;
        int offsetY = 0;
        // An icon renderer that returns true replaces the text drawing entirely.
        if ( this.iconRenderer != null && this.iconRenderer.drawOverlay( g, this.iconId ) )
        {
            return true;
        }
        // text scrolls with the offset of the containing list
        if ( this.parent != null )
        {
            // When a parent is set, it must be a ScrollableItemContainer.
            offsetX = ( (ScrollableItemContainer) this.parent ).offsetX;
            offsetY = ( (ScrollableItemContainer) this.parent ).offsetY;
        }
        g.setFont( ScreenMetrics.font );
        // setClip replaces the clip rather than intersecting it, so the caller's clip is saved
        // here and restored afterwards for later widgets.
        final int cx = g.getClipX();
        final int cy = g.getClipY();
        final int cw = g.getClipWidth();
        final int ch = g.getClipHeight();
        // Example: a 60-high area clips to 61 rows, and 5 lines of 16 pixels at offsetY -20 show
        // the text from partway through its second line.
        g.setClip( this.area.getX(), this.area.getY(), this.area.getWidth(), this.area.getHeight() + 1 );
        // All lines are drawn in white 0xFFFFFF, and the clip hides the parts outside the area.
        this.text.drawLines( g, offsetX + this.area.getX(), this.area.getY() + offsetY, 0, this.text.getLineCount(), ScreenMetrics.fontHeight, 16777215 );
        g.setClip( cx, cy, cw, ch );
        return false;
    }
}
