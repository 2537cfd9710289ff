/*
 * Task that creates the guild name field, places it beside the prompt in the notice area, limits
 * its input and adds it to the dialog; GuildCreateScreen queues it with runOnMain while
 * constructing.
 */
package com.app.guild.ui;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class NameInputInit implements Task {
    final GuildCreateScreen owner;

    NameInputInit(GuildCreateScreen container) {
        this.owner = container;
    }

    @Override
    public void execute() {
        this.owner.nameInput = new CustomEditText();
        this.owner.nameInput.setW(ScreenMetrics.scaleX(130));
        // Placed 15 px right of the measured prompt width, converted from layout coordinates by
        // ScreenMetrics.
        this.owner.nameInput.setX(ScreenMetrics.scaleX(this.owner.noticeArea.getX() + ScreenMetrics.font.stringWidth("为你的公会起名：") + 15));
        this.owner.nameInput.setY(ScreenMetrics.scaleY(this.owner.noticeArea.getY() + 10));
        // Android's LengthFilter caps input at 10 characters, with the custom LengthFilter applied
        // as well.
        this.owner.nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new LengthFilter(this.owner.nameInput)});
        this.owner.nameInput.setSingleLine(true);
        this.owner.nameInput.setHint("点击输入公会名");
        this.owner.nameInput.setSelection(0);
        this.owner.addView(this.owner.nameInput);
    }
}
