/*
 * When a row of the battle result table is activated, records which player it shows in
 * owner.roomId and owner.lobbyName, then opens a two-entry popup reporting in the 10000 range.
 */
package com.app.camp.ui;

import com.app.f.data.ItemTable;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class PlayerMenuListener implements ArrowListener {

    final BattleResultScreen owner;
    private final ImageButton2 row;

    PlayerMenuListener(BattleResultScreen screen, ImageButton2 button) {
        owner = screen;
        row = button;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int actionType) {
        if (row.canActivate(event)) {
            // The action type packs table and row: 2003 selects row 3 of team 2.
            int pid = actionType / 1000;
            ItemTable team = owner.teams[pid];
            int role = actionType % 1000;
            owner.roomId = team.ids[role];
            owner.lobbyName = team.names[role];
            owner.controller = new PopupMenu(new String[]{
                    "查看", "私聊"
            }, owner, 10000);
            owner.controller.show();
            return true;
        } else {
            return false;
        }
    }

}
