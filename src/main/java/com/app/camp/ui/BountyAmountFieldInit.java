/*
 * Creates the bounty screen's descInput, a single-line numeric field that BountyButtonHandler
 * parses as the bounty amount, and adds it to the screen on the form's third row.
 */
package com.app.camp.ui;

import android.text.InputFilter;
import android.text.InputType;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class BountyAmountFieldInit implements Task {
    final BountyPostScreen owner;

    BountyAmountFieldInit(BountyPostScreen screen) {
        this.owner = screen;
    }

    @Override
    public void execute() {
        owner.descInput = new CustomEditText();
        owner.descInput.setW(ScreenMetrics.scaleX(125));
        // X is the area's left edge plus the drawn width of the prompt label and a 20-unit gap,
        // the same column as the other two bounty fields.
        owner.descInput.setX(ScreenMetrics.scaleX(owner.area.getX()
                + ScreenMetrics.font.stringWidth("你要悬赏谁：") + 20));
        // Third row: with fontHeight 20 this is area.getY() + 150 before scaling.
        owner.descInput.setY(ScreenMetrics.scaleY(owner.area.getY() + 110
                + ScreenMetrics.fontHeight * 2));
        owner.descInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(40), new LengthFilter(owner.descInput)});
        owner.descInput.setSingleLine(true);
        // Numeric input keeps entries to digits, but up to 40 of them fit, so the value can still
        // overflow int when parsed.
        owner.descInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        owner.descInput.setText("");
        owner.addView(owner.descInput);
    }
}
