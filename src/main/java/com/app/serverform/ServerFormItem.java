/*
 * Draws one server entry in a scrolling list: a base icon that switches when the entry is focused
 * or selected, a status icon chosen by the state byte, a white label, and a check mark when
 * focused. Each new item binds a ServerFormClickListener to itself, so clicks request that server.
 * setIcons must be called before paint, which may read icon indexes 0 to 5.
 */
package com.app.serverform;

import com.app.cache.ImageCache;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;
import com.app.font.RichText;
import com.app.render.ScreenMetrics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ServerFormItem extends ImageButton2
{
    private Image[] icons;
    int serverId;
    byte state;
    private Image checkImage = ImageCache.getInstance().getImage("/image/server_form/gou.png");
    private RichText label;

    public ServerFormItem()
    {
        setClickListener(new ServerFormClickListener(this));
    }

    public void setLabel(String text)
    {
        this.label = RichText.create(text, 200);
    }

    public void setIcons(Image[] icons)
    {
        this.icons = icons;
    }

    @Override
    public boolean paint(Graphics g)
    {
        if (super.paint(g)) {
            return true;
        }
        int pixelX = this.left + 20;

        // The inactive branch keeps the default icons[0]; focus or selection switches to icons[1],
        // and selection is checked last.
        Image image = this.icons[0];
        if (isInactive()) {
            image = this.icons[0];
        }
        if (isFocused()) {
            image = this.icons[1];
        }
        if (isSelected()) {
            image = this.icons[1];
        }

        // The parent's offset fields are read directly, so paint requires the parent to be a
        // ScrollableItemContainer.
        ScrollableItemContainer container = (ScrollableItemContainer)getParent();
        int offsetX = container.offsetX;
        int offsetY = container.offsetY;

        g.drawImageScale(image, pixelX + offsetX, this.top + offsetY + this.height / 2 - image.getHeight() / 2, 20);

        // State -1 maps to icons[5], 0 to icons[2], 1 to icons[3] and 2 to icons[4]; any other
        // value keeps icons[2].
        Image stateIcon = this.icons[2];
        switch (this.state) {
            case -1:
                stateIcon = this.icons[5];
                break;
            case 0:
                stateIcon = this.icons[2];
                break;
            case 1:
                stateIcon = this.icons[3];
                break;
            case 2:
                stateIcon = this.icons[4];
        }

        // Both icons start at the same x, so the status icon is drawn over the base icon, each
        // centred vertically.
        g.drawImageScale(stateIcon, pixelX + offsetX, this.top + offsetY + this.height / 2 - stateIcon.getHeight() / 2, 20);

        // The label starts 15 pixels right of the status icon and 4 pixels below the vertical
        // centre, drawn in white (16777215).
        this.label.drawLinesWithHighlight(g, pixelX + offsetX + stateIcon.getWidth() + 15, this.top + offsetY + this.height / 2 - ScreenMetrics.fontHeight / 2 + 4, 0, 1, ScreenMetrics.fontHeight, 16777215, 0);

        if (isFocused()) {
            // The check mark sits 40 pixels left of the item's right edge.
            g.drawImage(this.checkImage, pixelX + offsetX + this.width - 40, this.top + offsetY + this.height / 2 - this.checkImage.getHeight() / 2, 20);
        }
        // Returns true after drawing.
        return true;
    }

    public int getServerId() {
        return this.serverId;
    }
}
