/*
 * Creates the single-line reason input for ReportScreen and adds it to the screen as a view.
 * ReportScreen queues this task through runOnMain. The field sits 120 units below the panel body's
 * top, under the reason label. Its width and position are scaled from design units to device
 * pixels through ScreenMetrics.
 */
package com.app.camp.ui;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class ReportReasonFieldInit implements Task {
    final ReportScreen screen;

    ReportReasonFieldInit(ReportScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute() {
        this.screen.reasonField = new CustomEditText();
        this.screen.reasonField.setW(ScreenMetrics.scaleX(this.screen.fieldWidth));
        this.screen.reasonField.setX(ScreenMetrics.scaleX(this.screen.panelBody.getX() + 10));
        this.screen.reasonField.setY(ScreenMetrics.scaleY(this.screen.panelBody.getY() + 120));
        // Input is limited to 40 characters by the platform filter and also passes through the
        // app's LengthFilter.
        this.screen.reasonField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), new LengthFilter(this.screen.reasonField)});
        this.screen.reasonField.setSingleLine(true);
        this.screen.reasonField.setHint("请输入举报原因");
        this.screen.addView(this.screen.reasonField);
    }
}
