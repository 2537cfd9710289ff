/*
 * Checks the report form when submit is tapped. A type must be chosen, the reason must be
 * non-empty, and the contact must contain non-space text. Each failure shows a message and stops.
 * When all three are present, the reported id, type, contact and reason go to
 * UiHelper.openSkillPanel with the screen as listener.
 */
package com.app.camp.ui;

import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ReportSubmitHandler implements ArrowListener {
    final ReportScreen screen;
    private final ImageWidget button;

    ReportSubmitHandler(ReportScreen screen, ImageWidget button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int params) {
        if (this.button.canActivate(arrow)) {
            if (this.screen.selectedType == 0) {
                UiHelper.openFormDialog("请选择举报类型");
                return true;
            } else if (this.screen.reasonField.getText().toString().length() == 0) {
                UiHelper.openFormDialog("请填写举报原因");
                return true;
            } else if (this.screen.contactField.getText().toString().trim().length() == 0) {
                UiHelper.openFormDialog("请填写您的联系方式");
                return true;
            } else {
                UiHelper.openSkillPanel(this.screen.reportedId, (byte) this.screen.selectedType, this.screen.contactField.getText().toString(), this.screen.reasonField.getText().toString(), this.screen);
            }
        }
        // The handler returns true only when a validation message was shown. A submit or an
        // unaccepted tap returns false.
        return false;
    }
}
