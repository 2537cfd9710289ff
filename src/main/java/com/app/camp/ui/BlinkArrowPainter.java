/*
 * Overlay that draws an arrow image at the button's top-left corner. The image switches every ten
 * ticks of the play timer.
 */
package com.app.camp.ui;

import com.app.main.task.PlayTimer;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 闪烁箭头绘制器。按钮处于激活状态时，箭头固定显示第二张图片。
 */
class BlinkArrowPainter implements Overlay {

    private final ImageButton recordBar;
    final RecordListForm owner;

    BlinkArrowPainter(RecordListForm owner, ImageButton recordBar) {
        this.owner     = owner;
        this.recordBar = recordBar;
    }

    @Override
    public boolean drawOverlay(Graphics gfx, int pass) {
        Image arrowImg = this.owner.images[6][0];
        // With a 20-tick cycle, ticks 0–9 show images[7][0] and ticks 10–19 show images[6][0]. For
        // example, tick 23 gives 3, so images[7][0] is drawn.
        if (PlayTimer.getInstance().getTickCount() % 20 < 10 || this.recordBar.isSelected()) {
            arrowImg = this.owner.images[7][0];
        }
        // Anchor 20 is TOP|LEFT in MIDP Graphics, so the image's corner sits at the button's
        // corner.
        gfx.drawImage(arrowImg, this.recordBar.getLeft(), this.recordBar.getTop(), 20);
        return true;
    }
}
