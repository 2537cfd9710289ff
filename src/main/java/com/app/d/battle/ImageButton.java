/*
 * Image widget whose hit area is a separate box kept in unscaled coordinates, which can be larger
 * than the drawn image.
 */
package com.app.d.battle;

import com.app.render.ScreenMetrics;
import com.app.state.arrow.Arrow;
import com.app.ui.Box;

public class ImageButton extends ImageWidget
{
    public int x;
    public int y;
    public int w;
    public int h;

    public void setBounds2( final int left, final int top, final int width, final int height )
    {
        this.x = left;
        this.y = top;
        this.w = width;
        this.h = height;
    }

    @Override
    public boolean isInside( final Arrow a )
    {
        // Each of x, y, w and h is scaled to screen units on every test, so a box set once stays
        // correct under ScreenMetrics scaling.
        return Box.contains( a.getX(), a.getY(), ScreenMetrics.scaleX( this.x ), ScreenMetrics.scaleY( this.y ), ScreenMetrics.scaleX( this.w ), ScreenMetrics.scaleY( this.h ) );
    }
}
