/*
 * Overlay attached to an activity row's enter button in QuestScreen.buildLists. It draws nothing,
 * and it only reports whether the record's flags value differs from 1.
 */
package com.app.camp.ui;

import com.app.f.tables.SkillRecord;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class ActiveRenderer implements Overlay {

    private final SkillRecord item;

    final QuestScreen screen;

    ActiveRenderer(QuestScreen screen, SkillRecord record) {
        this.screen = screen;
        this.item = record;
    }

    @Override
    public boolean drawOverlay(Graphics buffer, int layer) {
        // Returns false only when flags is exactly 1. The Graphics and the layer are ignored.
        return this.item.flags != 1;
    }
}
