package com.app.game.ui;

/**
 * Camp panel refreshed by the 0x0219 push (GameStateHandler.handleSync, no body). Nothing in this
 * tree shows a camp panel or keeps camp data apart from Hero.info, so refresh has nothing to redo.
 */
public class CampPanel {
    private static CampPanel instance;

    private CampPanel() {
    }

    public static CampPanel getInstance() {
        if (instance == null) {
            instance = new CampPanel();
        }
        return instance;
    }

    public void refresh() {
    }
}
