/*
 * Opens the report type chooser when the type button accepts a tap with params 0. The dialog is
 * stored on the screen so that ReportScreen.onArrowEvent can hide it after a choice. The choices
 * use base 100.
 */
package com.app.camp.ui;

import com.app.ui.dialog.ChoiceDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ReportTypeClickHandler implements ArrowListener {
    final ReportScreen screen;
    private final ImageWidget button;

    ReportTypeClickHandler(ReportScreen screen, ImageWidget button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int params) {
        boolean cando = this.button.canActivate(arrow);
        if (cando && params == 0) {
            this.screen.typeDialog = new ChoiceDialog(this.screen.typeNames, "举报类型", this.screen, 100);
            this.screen.typeDialog.show();
        }
        return cando;
    }
}
