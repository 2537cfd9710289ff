/*
 * Dispatches the four guild page buttons once a button accepts the arrow state: type 0 opens a
 * GuildTextDialog, types 1 and 2 build a confirmation TextDialog and store it on the owner so
 * GuildInfoScreen.onArrowEvent can hide it when action -2 or -1 returns, and type 3 switches
 * OwnerScreen to tab 5.
 */
package com.app.guild.ui;

import com.app.data.record.SettingsTable;
import com.app.camp.ui.OwnerScreen;
import com.app.ui.dialog.GuildTextDialog;
import com.app.ui.dialog.TextDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class GuildMenuListener implements ArrowListener {
    final GuildInfoScreen owner;
    private final ImageWidget button;

    GuildMenuListener(GuildInfoScreen container, ImageWidget widget) {
        this.owner = container;
        this.button = widget;
    }

    @Override
    public boolean onArrowEvent(Arrow state, int type) {
        if (this.button.canActivate(state)) {
            switch (type) {
                case 0:
                    new GuildTextDialog((byte) 0, this.owner).show();
                    break;
                case 1:                                                                                                    //进驻领地
                    // Stored on the owner before showing, since the -2 answer hides it through
                    // that field.
                    this.owner.joinDialog = new TextDialog("确认进入公会领地?", 0, this.owner, -2);
                    this.owner.joinDialog.show();
                    break;
                case 2:                                                                                                    //退出公会
                    // Action -1 leads GuildInfoScreen to hide this dialog and call sendEmptyD.
                    this.owner.quitDialog = new TextDialog("确认退出[" + SettingsTable.getInstance().title + "]公会?", 0, this.owner, -1);
                    this.owner.quitDialog.show();
                    break;
                case 3:
                    OwnerScreen.getInstance().selectTab((byte) 5);
                    break;
            }
        }
        return false;
    }
}
