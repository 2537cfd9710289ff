package com.app.camp.ui;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

/**
 * Builds amountInput, a single-line text field of 40 characters (LengthFilter stops there within
 * the 50) on the second row (60 px plus one font height lower).
 */
class BountyTitleFieldInit implements Task {
    final BountyPostScreen owner;

    BountyTitleFieldInit(BountyPostScreen screen) {
        this.owner = screen;
    }

    @Override
    public void execute() {
        owner.amountInput = new CustomEditText();
        owner.amountInput.setW(ScreenMetrics.scaleX(342));
        owner.amountInput.setX(ScreenMetrics.scaleX(owner.area.getX()
                + ScreenMetrics.font.stringWidth("你要悬赏谁：") + 20));
        // Rows step down 50 px plus one font height each, so the fields line up under one label
        // column.
        owner.amountInput.setY(ScreenMetrics.scaleY(owner.area.getY() + 60
                + ScreenMetrics.fontHeight));
        owner.amountInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50), new LengthFilter(owner.amountInput)});
        owner.amountInput.setSingleLine(true);
        owner.amountInput.setText("");
        owner.addView(owner.amountInput);
    }
}
