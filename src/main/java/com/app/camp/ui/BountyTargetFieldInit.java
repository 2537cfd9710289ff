/*
 * Creates nameInput, the bounty target field on the form's first row, limited to 10 characters,
 * and adds it to the screen.
 */
package com.app.camp.ui;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class BountyTargetFieldInit implements Task {
    final BountyPostScreen owner;

    BountyTargetFieldInit(BountyPostScreen screen) {
        this.owner = screen;
    }

    /**
     * Its y offset of 10 puts it above amountInput (60 plus one font height) and descInput (110
     * plus two font heights), and its x matches both of them.
     */
    @Override
    public void execute() {
        // 初始化悬赏目标标题输入框
        owner.nameInput = new CustomEditText();
        // 设置宽度
        owner.nameInput.setW(ScreenMetrics.scaleX(168));
        // 设置起始横坐标
        owner.nameInput.setX(ScreenMetrics.scaleX(owner.area.getX()
                + ScreenMetrics.font.stringWidth("你要悬赏谁：") + 20));
        // 设置起始纵坐标
        owner.nameInput.setY(ScreenMetrics.scaleY(owner.area.getY() + 10));
        // 设置最大输入长度
        owner.nameInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10), new LengthFilter(owner.nameInput)});
        // 设置单行模式
        owner.nameInput.setSingleLine(true);
        // 清空输入框内容
        owner.nameInput.setText("");
        // 添加到对话框中
        owner.addView(owner.nameInput);
    }

}
