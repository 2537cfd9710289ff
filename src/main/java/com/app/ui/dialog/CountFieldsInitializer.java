/*
 * Task that builds the auto-potion dialog's two numeric input fields, one for the hero's HP
 * threshold and one for the MP threshold, and adds them as child views of the dialog. Both fields
 * are 60 wide and placed 95 units right of the list rectangle's left edge. Their positions are
 * converted through ScreenMetrics scaling, and each is prefilled with the hero's current threshold
 * value.
 */
package com.app.ui.dialog;

import android.text.InputFilter;
import com.app.input.CustomEditText;
import com.app.input.RangeFilter;
import com.app.render.ScreenMetrics;
import com.app.player.stats.Hero;
import com.app.screen.base.Task;

class CountFieldsInitializer implements Task {
    final AutoPotionDialog owner;

    CountFieldsInitializer(AutoPotionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.potionHpField = new CustomEditText();
        this.owner.potionHpField.setW(60);
        this.owner.potionHpField.setX(ScreenMetrics.scaleX(this.owner.listRect.getX() + 95));
        // The HP field is placed at the vertical middle of the list rectangle, raised by one font
        // height and dropped by 5. This puts it in the upper half of the rectangle.
        this.owner.potionHpField.setY(ScreenMetrics.scaleY(((this.owner.listRect.getY() + (this.owner.listRect.getHeight() / 2)) - this.owner.potionHpField.getFontH()) + 5));
        // Input is limited to 10 characters and also passes through a RangeFilter built with this
        // field, 99 and 0.
        this.owner.potionHpField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new RangeFilter(this.owner.potionHpField, 99, 0)});
        this.owner.potionHpField.setSingleLine(true);
        this.owner.potionHpField.setText(String.valueOf(Hero.getInstance().hpThreshold));
        this.owner.addView(this.owner.potionHpField);
        this.owner.potionMpField = new CustomEditText();
        this.owner.potionMpField.setW(60);
        this.owner.potionMpField.setX(ScreenMetrics.scaleX(this.owner.listRect.getX() + 95));
        // The MP field uses the list rectangle's bottom edge the same way. It borrows the HP
        // field's font height, so the HP field has to be created first.
        this.owner.potionMpField.setY(ScreenMetrics.scaleY(((this.owner.listRect.getY() + this.owner.listRect.getHeight()) - this.owner.potionHpField.getFontH()) + 5));
        this.owner.potionMpField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new RangeFilter(this.owner.potionMpField, 99, 0)});
        this.owner.potionMpField.setSingleLine(true);
        this.owner.potionMpField.setText(String.valueOf(Hero.getInstance().mpThreshold));
        this.owner.addView(this.owner.potionMpField);
    }
}
