package com.app.camp.ui;

import com.app.screen.base.BaseScreen;

import javax.microedition.lcdui.Graphics;

/**
 * Singleton overlay that ScreenManager paints above the stacked screens while it is shown; nothing
 * in this tree shows it or gives it content.
 */
public class InfoOverlay extends BaseScreen {
    private static InfoOverlay instance;

    private InfoOverlay() {
    }

    public static InfoOverlay getInstance() {
        if (instance == null) {
            instance = new InfoOverlay();
        }
        return instance;
    }

    @Override
    public void draw(Graphics graphics) {
    }

    public void drawOverlay(Graphics graphics) {
    }
}
