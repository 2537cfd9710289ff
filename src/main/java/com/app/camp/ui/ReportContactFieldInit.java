/*
 * Creates the single-line contact input for ReportScreen and adds it to the screen as a view.
 * ReportScreen queues this task through runOnMain. The field's width comes from fieldWidth, and it
 * sits 190 units below the panel body's top, 10 in from its left. Design coordinates are converted
 * to device pixels through ScreenMetrics.
 */
package com.app.camp.ui;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class ReportContactFieldInit implements Task {
    final ReportScreen screen;

    ReportContactFieldInit(ReportScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute() {
        this.screen.contactField = new CustomEditText();
        this.screen.contactField.setW(ScreenMetrics.scaleX(this.screen.fieldWidth));
        this.screen.contactField.setX(ScreenMetrics.scaleX(this.screen.panelBody.getX() + 10));
        this.screen.contactField.setY(ScreenMetrics.scaleY(this.screen.panelBody.getY() + 190));
        // The platform filter caps input at 40 characters, and the app's own LengthFilter also
        // checks each edit.
        this.screen.contactField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), new LengthFilter(this.screen.contactField)});
        this.screen.contactField.setSingleLine(true);
        this.screen.contactField.setHint("请输入您的联系方式");
        this.screen.addView(this.screen.contactField);
    }
}
