/*
 * Widget that draws one of three images depending on its state: selected wins over focused, which
 * wins over inactive, and with none of these set nothing is drawn. Its size comes from the first
 * non-null image given to setImages. An optional transform value, stored in regionWidth, switches
 * drawing from drawImage to drawRegion. paintAt draws the same choice shifted by an offset.
 */
package com.app.d.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageWidget extends BaseItem
{
    protected Image normalImage;
    protected Image pressedImage;
    protected Image disabledImage;
    // 999 means the image is drawn without a transform
    private int regionWidth;

    public ImageWidget()
    {
        this.regionWidth = 999;
    }

    public ImageWidget( final int x, final int y, final int w, final int h )
    {
        super( x, y, w, h );
        this.regionWidth = 999;
    }

    private void setSizeFrom( final Image src )
    {
        this.width = src.getWidth();
        this.height = src.getHeight();
    }

    public void paintAt( final Graphics g, final int ox, final int oy )
    {
        Image img = null;
        // Later checks overwrite earlier picks, so a widget that is both focused and selected
        // shows normalImage.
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
            // The full image is passed as the region, so only the transform argument changes the
            // result; 20 is the top-left anchor.
            if ( this.regionWidth != 999 )
            {
                g.drawRegion( img, 0, 0, img.getWidth(), img.getHeight(), this.regionWidth, this.left + ox, this.top + oy, 20 );
            }
            else
            {
                g.drawImage( img, this.left + ox, this.top + oy, 20 );
            }
        }
    }

    /**
     * Note the parameter order: pressed, normal, then the image shown when focused. The stored
     * size follows pressed, else normal, else the third image.
     */
    public void setImages( final Image pressed, final Image normal, final Image unpressed )
    {
        this.pressedImage = pressed;
        this.normalImage = normal;
        this.disabledImage = unpressed;

        if ( pressed != null )
        {
            this.setSizeFrom( pressed );
        }
        else if ( normal != null )
        {
            this.setSizeFrom( normal );
        }
        else
        {
            this.setSizeFrom( unpressed );
        }
    }

    /**
     * Works like setImages, then keeps maxWidth as the transform passed to drawRegion whenever it
     * is not 999.
     */
    public void setImagesRegion( final Image pressed, final Image normal, final Image unpressed, final int maxWidth )
    {
        this.setImages( pressed, normal, unpressed );
        this.regionWidth = maxWidth;
    }

    @Override
    public boolean paint( final Graphics g )
    {
        // When the base class reports true, the image is skipped and true is passed up.
        if ( super.paint( g ) )
        {
            return true;
        }
        this.paintImage( g );
        return false;
    }

    /**
     * Same selection as paintAt with no offset, for widgets drawn directly at their own position.
     */
    public void paintImage( final Graphics g )
    {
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
            if ( this.regionWidth != 999 )
            {
                g.drawRegion( img, 0, 0, img.getWidth(), img.getHeight(), this.regionWidth, this.left, this.top, 20 );
            }
            else
            {
                g.drawImage( img, this.left, this.top, 20 );
            }
        }
    }
}
