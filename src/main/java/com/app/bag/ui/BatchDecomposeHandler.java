/*
 * Click handler for the third bag side button. It opens a two-list dialog of three equipment
 * qualities with base result 2000 and BagScreen as listener. It stores the dialog on the screen so
 * BagScreen.onArrowEvent can hide it after decomposing is confirmed.
 */
package com.app.bag.ui;

import com.app.d.battle.ImageWidget;
import com.app.font.RichText;
import com.app.render.ItemStyles;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.DoubleListDialog;

class BatchDecomposeHandler implements ArrowListener {
    final BagScreen screen;
    private final ImageWidget button;

    BatchDecomposeHandler(BagScreen bagScreen, ImageWidget imageWidget) {
        this.screen = bagScreen;
        this.button = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        // Does nothing and returns false when the button does not accept this arrow.
        if (!this.button.canActivate(arrow)) {
            return false;
        }
        // The rows use colour indexes 1, 2 and 3 in order; BagScreen turns each pick back into
        // that index.
        this.screen.decomposeDialog = new DoubleListDialog(new String[]{"/c" + RichText.colorText(ItemStyles.colors[1], "金色装备"), "/c" + RichText.colorText(ItemStyles.colors[2], "绿色装备"), "/c" + RichText.colorText(ItemStyles.colors[3], "蓝色装备")}, "/c批量分解装备", "请选择要批量分解的装备成色", this.screen, 2000);
        this.screen.decomposeDialog.show();
        return true;
    }
}
