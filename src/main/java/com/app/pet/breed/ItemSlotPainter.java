/*
 * Paints one cell of the PetListScreen pet grid, with index i selecting the pet. Every coordinate
 * is the cell's own position plus the grid's offsetX/offsetY, so cells move with the grid offset.
 * A cell past the end of the list shows a centered gray label. A filled cell shows the pet's
 * title, icon, level and a colored status. A focused cell also gets a highlight image.
 */
package com.app.pet.breed;

import com.app.cache.PickCache;
import com.app.pet.PetInfo;
import com.app.pet.PetScene;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ItemSlotPainter implements Overlay {
    final PetListScreen owner;
    private final ImageButton2 slot;

    ItemSlotPainter(PetListScreen screen, ImageButton2 button) {
        this.owner = screen;
        this.slot = button;
    }

    @Override
    public boolean drawOverlay(Graphics g, int i) {
        g.drawImage(this.owner.images[2][0], (this.slot.getLeft() + this.owner.petGrid.offsetX) + 0, (this.slot.getTop() + this.owner.petGrid.offsetY) + 0, 20);
        if (i <= this.owner.petList.size() - 1) {
            PetInfo pet = (PetInfo) this.owner.petList.get(i);
            g.drawImage(this.owner.images[0][4], (this.slot.getLeft() + this.owner.petGrid.offsetX) + 2, ((this.slot.getTop() + this.owner.petGrid.offsetY) + 3) + 30, 20);
            g.setColor(ItemStyles.colors[pet.kind]);
            // The title is centered horizontally in the cell and vertically in a 29-pixel header
            // band; with a 20-pixel font its top sits (29-20)/2 = 4 pixels down.
            g.drawString(pet.title, ((this.slot.getLeft() + this.owner.petGrid.offsetX) + ((this.slot.getWidth2() - ScreenMetrics.font.stringWidth(pet.title)) / 2)) + 0, ((this.slot.getTop() + this.owner.petGrid.offsetY) + ((29 - ScreenMetrics.fontHeight) / 2)) + 0, 20);
            // Until the pet's image is ready, a bag placeholder image is drawn instead.
            Image image = pet.image.isReady() ? pet.image.getImage() : PickCache.getInstance().getImage("/image/bag/itemnone.png");
            g.drawImage(image, ((this.slot.getLeft() + this.owner.petGrid.offsetX) + 6) + 2, (this.slot.getTop() + this.owner.petGrid.offsetY) + 35 + 3, 20);
            g.setFont(this.owner.font);
            g.setColor(16777215);
            String text = String.valueOf(pet.rarity) + "级";
            g.drawString(text, ((this.slot.getLeft() + this.owner.petGrid.offsetX) + 52) + 3, (this.slot.getTop() + this.owner.petGrid.offsetY) + 72 + 3, 36);
            // This places the status right after the level text. With a 20-pixel-wide level
            // string, xLength is 75: the level text spans x+55 to x+75, and the status starts at
            // x+78.
            int xLength = 50 + this.owner.font.stringWidth(text) + 1 + 4;
            String status = this.owner.statusLabels[0];
            int color = 65280;
            // Status precedence: scene state 1 with level 1 gives label 2 in red; otherwise level
            // 0 gives label 1 in gray; otherwise label 0 stays green.
            if (PetScene.getInstance() != null && PetScene.getInstance().config.state == 1 && pet.level == 1) {
                status = this.owner.statusLabels[2];
                color = 16711680;
            } else if (pet.level == 0) {
                status = this.owner.statusLabels[1];
                color = 9473676;
            }
            g.setColor(color);
            g.drawString(status, ((this.slot.getLeft() + this.owner.petGrid.offsetX) + xLength) + 3, (this.slot.getTop() + this.owner.petGrid.offsetY) + 72 + 3, 36);
            // Restores the default screen font so that later drawing is not left in the owner's
            // font.
            g.setFont(ScreenMetrics.font);
        } else {
            g.setColor(11184810);
            g.drawString(this.owner.labels[1], ((this.slot.getLeft() + this.owner.petGrid.offsetX) + ((this.slot.getWidth2() - ScreenMetrics.font.stringWidth(this.owner.labels[1])) / 2)) + 0, ((this.slot.getTop() + this.owner.petGrid.offsetY) + ((this.slot.getHeight2() - ScreenMetrics.fontHeight) / 2)) + 0 + 5, 20);
        }
        if (this.slot.isFocused()) {
            g.drawImage(this.owner.images[4][0], (this.slot.getLeft() + this.owner.petGrid.offsetX) + 4, (this.slot.getTop() + this.owner.petGrid.offsetY) + 26 + 3, 20);
            return true;
        }
        return true;
    }
}
