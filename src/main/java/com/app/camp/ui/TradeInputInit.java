/*
 * Task that creates the trade screen's single-line name field. Its width and x come from the
 * screen's inputWidth and grid area, and y is fixed at 344, all converted with
 * ScreenMetrics.scaleX/scaleY from layout units. Input is capped at 40 characters and also
 * filtered by a LengthFilter bound to the field, after which the field is added to the screen's
 * views. buildLayout hands it to runOnMain.
 */
package com.app.camp.ui;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class TradeInputInit implements Task {
    final TradeScreen screen;

    TradeInputInit(TradeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute() {
        this.screen.nameInput = new CustomEditText();
        this.screen.nameInput.setW(ScreenMetrics.scaleX(this.screen.inputWidth));
        // The field starts 20 units left of the grid area, and the first filter button begins at
        // gridArea.x + inputWidth, so the two line up without overlap.
        this.screen.nameInput.setX(ScreenMetrics.scaleX(this.screen.gridArea.getX() - 20));
        this.screen.nameInput.setY(ScreenMetrics.scaleY(344));
        this.screen.nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), new LengthFilter(this.screen.nameInput)});
        this.screen.nameInput.setSingleLine(true);
        this.screen.addView(this.screen.nameInput);
    }
}
