/*
 * Draggable thumb widget: once selected, a stopped arrow event inside a padded track box moves its
 * left or top edge to the pointer, clamped to the track. The track is the ShortBox from
 * setClipArea, kept in unscaled units; pointer positions are unscaled before they are compared and
 * clamped. dragged reports whether the last handled event moved the thumb, and it is cleared at
 * the start of each event.
 */
package com.app.d.battle;

import com.app.render.ScreenMetrics;
import com.app.state.arrow.Arrow;
import com.app.ui.Box;
import com.app.ui.ShortBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SliderWidget extends ImageWidget
{
    private ShortBox clipArea;
    private boolean dragged;
    /**
     * 1 selects horizontal dragging; any other value drags vertically.
     */
    private byte dragAxis;
    
    private void updateDrag( final Arrow a )
    {
        // Example: with a track at x 10 and width 100, an unscaled pointer at 150 sets left to
        // 110, at 5 sets left to 10, and at 60 sets left to 60.
        if ( this.dragAxis == 1 )
        {
            final int hx = ScreenMetrics.unscaleX( a.getX() );
            if ( hx >= this.clipArea.getX() && hx <= this.clipArea.getX() + this.clipArea.getWidth() )
            {
                this.left = hx;
            }
            else if ( hx > this.clipArea.getX() + this.clipArea.getWidth() )
            {
                this.left = this.clipArea.getX() + this.clipArea.getWidth();
            }
            else if ( hx < this.clipArea.getX() )
            {
                this.left = this.clipArea.getX();
            }
        }
        else
        {
            final int hy = ScreenMetrics.unscaleY( a.getY() );
            if ( hy >= this.clipArea.getY() && hy <= this.clipArea.getY() + this.clipArea.getHeight() )
            {
                this.top = hy;
            }
            else if ( hy > this.clipArea.getY() + this.clipArea.getHeight() )
            {
                this.top = this.clipArea.getY() + this.clipArea.getHeight();
            }
            else if ( hy < this.clipArea.getY() )
            {
                this.top = this.clipArea.getY();
            }
        }
        // Set even when the position did not change, so any accepted drag event counts.
        this.dragged = true;
    }
    
    public void setAxis( final byte axis )
    {
        this.dragAxis = axis;
    }
    
    public void setClipArea( final ShortBox area )
    {
        this.clipArea = area;
    }
    
    public boolean isDragged()
    {
        return this.dragged;
    }
    
    public ShortBox getClipArea()
    {
        return this.clipArea;
    }
    
    @Override
    public boolean isInside( final Arrow event )
    {
        // The hit box is the track grown by 5 on every side. A track of (10, 20, 100, 8) tests (5,
        // 15, 110, 18) before scaling, so a thumb at either end stays reachable.
        return Box.contains( event.getX(), event.getY(), ScreenMetrics.scaleX( this.clipArea.getX() - 5 ), ScreenMetrics.scaleY( this.clipArea.getY() - 5 ), ScreenMetrics.scaleX( this.clipArea.getWidth() + 10 ), ScreenMetrics.scaleY( this.clipArea.getHeight() + 10 ) );
    }
    
    @Override
    public boolean paint( final Graphics g )
    {
        if ( super.paint( g ) )
        {
            return true;
        }
        Image img = null;
        if ( this.isInactive() )
        {
            img = this.pressedImage;
        }
        if ( this.isFocused() )
        {
            img = this.disabledImage;
        }
        if ( this.isSelected() )
        {
            img = this.normalImage;
        }
        if ( img != null )
        {
            // Unlike ImageWidget, no transform is applied here.
            g.drawImage( img, this.left, this.top, 20 );
        }
        return false;
    }
    
    @Override
    public boolean handleArrow( final Arrow a )
    {
        // Cleared first so that dragged is true only when this very event moved the thumb.
        this.dragged = false;
        if ( a.isStopped() )
        {
            if ( this.isInside( a ) && this.isSelected() )
            {
                this.updateDrag( a );
            }
        }
        else
        {
            // Events that are not stopped go to the base handling; stopped events outside the box
            // or on an unselected slider are dropped with false.
            return super.handleArrow( a );
        }
        return false;
    }
}
