/*
 * Creates the role name input field and adds it to the screen as a task queued through runOnMain.
 * The field is sized to seven wide characters, centred on the screen with a small scaled shift to
 * the right, and placed just below the input frame image that loadImages draws at titleRect.getY()
 * + 247. Input is limited to 8 characters and also passes through a width-based filter tied to the
 * field.
 */
package com.app.camp.ui;

import android.text.InputFilter;

import com.app.input.CharWidthFilter;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class NameInputSetup implements Task {
    NameInputSetup(RoleCreateScreen ctx) {
        this.ctx = ctx;
    }
    
    @Override
    public void execute() {
        // The width comes from seven wide characters, so the field fits a name of that visual
        // width.
        int width = CustomEditText.measureWidth("国国国国国国国");
        ctx.nameField = new CustomEditText();
        ctx.nameField.setW(width);
        ctx.nameField.setX(ScreenMetrics.screenWidth / 2 - width / 2 +
                       ScreenMetrics.scaleX(10));
        // The base y of 247 plus the frame image height puts the field under the frame drawn at
        // the same offset in loadImages, so both numbers must change together.
        ctx.nameField.setY(ScreenMetrics.scaleY(ctx.titleRect.getY() + 247 +
                                            ctx.uiImages[4][1].getHeight()));
        ctx.nameField.setFilters(new InputFilter[] {
                                 new InputFilter.LengthFilter(8), new CharWidthFilter(ctx.nameField) });
        ctx.nameField.setSingleLine(true);
        ctx.nameField.setText("");
        ctx.nameField.setHint("点击输入名字");
        ctx.addView(ctx.nameField);
    }
    
    final RoleCreateScreen ctx;
}
