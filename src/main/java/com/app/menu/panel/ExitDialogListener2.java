/*
 * Closes the pet menu when its close button is activated. It first checks that the arrow event
 * falls on that button, then resets Inventory, hides the menu's callback screen, re-shows the
 * parent screen stored by PetMenu.setCallbackScreen and refreshes the renderers.
 */
package com.app.menu.panel;

import com.app.f.item.Inventory;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

/**
 * 退出按钮点击监听器
 *
 * 处理 ImageButton 点击：
 * - Inventory.reset()
 * - callbackScreen.hide()
 * - parent2.setShown(true)
 * - UiHelper.refreshRenderers()
 */
class ExitDialogListener2 implements ArrowListener {

    /** 宠物菜单引用 */
    final PetMenu menu;

    private final ImageButton dialog;

    /**
     * 构造函数
     */
    ExitDialogListener2(PetMenu menu, ImageButton dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    /**
     * 处理点击事件
     *
     * @param arrow 箭头事件
     * @param buttonId 按钮ID
     */
    @Override
    public boolean onArrowEvent(Arrow arrow, int buttonId) {
        // Returns false and does nothing when the arrow does not activate this button.
        if (this.dialog.canActivate(arrow)) {
            Inventory.reset();
            if (this.menu.callbackScreen != null) {
                this.menu.callbackScreen.hide();
                // 恢复父屏幕显示
                if (this.menu.parent2 != null) {
                    // parent2 is restored only when callbackScreen is non-null; a null callback
                    // screen skips both the hide and the restore.
                    this.menu.parent2.setShown(true);
                }
            }

            UiHelper.refreshRenderers();
            return true;
        } else {
            return false;
        }
    }
}
