/*
 * Opens the action menu for a tapped cell of the PetListScreen pet grid. The menu is chosen from
 * the pet's level field and the scene's state, and it is stored on the owner so that later menu
 * selections can reach it.
 */
package com.app.pet.breed;

import com.app.camp.ui.PopupMenu;
import com.app.pet.PetInfo;
import com.app.pet.PetScene;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class ItemSlotClickListener implements ArrowListener {
    final PetListScreen owner;
    private final ImageButton2 slot;

    ItemSlotClickListener(PetListScreen screen, ImageButton2 button) {
        this.owner = screen;
        this.slot = button;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (!this.slot.canActivate(arrow)) {
            return false;
        }
        // A tap on an empty cell past the end of the list is consumed without opening a menu.
        if (i > this.owner.petList.size() - 1) {
            return true;
        }
        PetInfo petItem = (PetInfo) this.owner.petList.get(i);
        if (petItem.level == 1) {
            // A level-1 pet gets the single-option menu (code 203) when there is no scene or the
            // scene's state is nonzero.
            if (PetScene.getInstance() == null || PetScene.getInstance().config.state != 0) {
                this.owner.popupMenu = new PopupMenu(new String[]{"复活"}, this.owner, 203);
            } else {
                this.owner.popupMenu = new PopupMenu(new String[]{"休息", "展示", "放生"}, this.owner, 200);
            }
        } else {
            // Any level other than 1, including 0, gets the one-option menu with code 204.
            this.owner.popupMenu = new PopupMenu(new String[]{"召唤"}, this.owner, 204);
        }
        this.owner.popupMenu.show();
        return true;
    }
}
