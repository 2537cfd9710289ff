/*
 * A task that creates the dialog's code field and places it in screen coordinates scaled by
 * ScreenMetrics: 200 units wide, at the field area's left edge and vertical middle. Input is
 * limited to 40 characters and is also passed through the app's own LengthFilter.
 */
package com.app.ui.dialog;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class ExchangeFieldInitializer implements Task {
    final ExchangeDialog owner;

    ExchangeFieldInitializer(ExchangeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.codeField = new CustomEditText();
        this.owner.codeField.setW(ScreenMetrics.scaleX(200));
        this.owner.codeField.setX(ScreenMetrics.scaleX(this.owner.fieldRect.getX()));
        this.owner.codeField.setY(ScreenMetrics.scaleY(this.owner.fieldRect.getY() + this.owner.fieldRect.getHeight() / 2));
        this.owner.codeField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(40), new LengthFilter(this.owner.codeField)});
    }
}
