/*
 * Paints one role slot in a scrolling list. When the base button paint does not finish the job, it
 * centres a line of text in the slot, shifted by the scroll offsets of its container. With role
 * info set, the text is the role's intro coloured by rank. Without it, the text is a fixed
 * create-new-role prompt in a default colour.
 */
package com.app.rolecreate;

import com.app.avatar.Avatar;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;

import javax.microedition.lcdui.Graphics;

public class RoleCreateView extends ImageButton2 {

    Avatar character;
    private RoleDetail roleInfo;

    /**
     * Passing null makes paint fall back to the default prompt and colour.
     */
    public void setIconRenderer(RoleDetail info)
    {
        this.roleInfo = info;
    }

    public void setCharacter(Avatar character) {
        this.character = character;
    }

    @Override
    public boolean paint(Graphics g)
    {
        // A true result from the base paint ends drawing here and is passed back to the caller.
        if (super.paint(g)) {
            return true;
        }
        String displayText = "创建新角色";
        int color = 5723991;
        if (this.roleInfo != null) {
            color = UiHelper.getColorOfLevel(this.roleInfo.rank);
            displayText = this.roleInfo.intro;
        }

        int offsetX = 0;
        int offsetY = 0;
        // Any parent is cast to ScrollableItemContainer, so paint expects to sit inside one; with
        // no parent the text is placed without scroll offsets.
        if (this.parent != null) {
            ScrollableItemContainer container = (ScrollableItemContainer)this.parent;
            offsetX = container.getOffsetX();
            offsetY = container.getOffsetY();
        }
        // The text is first drawn plainly in the current colour, then redrawn through
        // drawOutlinedText in the chosen colour at the same centred point; anchor 20 is TOP|LEFT.
        g.drawString(displayText, this.left + offsetX + this.width / 2 - ScreenMetrics.font.stringWidth(displayText) / 2, this.top + offsetY + this.height / 2 - ScreenMetrics.fontHeight / 2, 20);
        g.setColor(0);
        UiHelper.drawOutlinedText(g, displayText, false, offsetX + this.left + this.width / 2 - ScreenMetrics.font.stringWidth(displayText) / 2, offsetY + this.top + this.height / 2 - ScreenMetrics.fontHeight / 2, color, 0);
        return false;
    }

    public RoleDetail getRoleInfo() {
        return this.roleInfo;
    }

    public Avatar getCharacter() {
        return this.character;
    }
}
