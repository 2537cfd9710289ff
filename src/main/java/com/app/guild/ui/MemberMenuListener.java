/*
 * Opens a popup menu when a member row is tapped. The player's own row gets a two-item menu based
 * at 1000, and any other row gets an action menu based at 2000; both report back to
 * GuildScreen.onArrowEvent.
 */
package com.app.guild.ui;

import com.app.data.record.EventRecord;
import com.app.data.record.SettingsTable;
import com.app.camp.ui.PopupMenu;
import com.app.player.stats.Hero;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class MemberMenuListener implements ArrowListener {
    final GuildScreen screen;
    private final ImageButton2 row;

    MemberMenuListener(GuildScreen screen, ImageButton2 row) {
        this.screen = screen;
        this.row = row;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int index) {
        boolean handled = false;

        if(this.row.canActivate(arrow)) {
            handled = true;
            // Stored so that GuildScreen knows which member the later menu code refers to.
            this.screen.selectedIndex = index;

            EventRecord memberRecord = null;

            if(this.screen.members != null) {
                if(this.screen.members.size() > 0) {
                    memberRecord = (EventRecord)this.screen.members.get(index);
                }
            }

            // The player's own row is found by comparing the member name with the hero's name.
            if(memberRecord.name.equals(Hero.getInstance().info.name)) {
                this.screen.memberMenu = new PopupMenu(new String[]{"查看权限", "退出公会"}, this.screen, 1000);
                this.screen.memberMenu.show();
            }
            else {
                String[] options;
                // When defaultValue is 0 the menu gains an extra option at position 4, which moves
                // the last option to 5; GuildScreen reads the same flag to decode the action
                // index.
                if(SettingsTable.getInstance().defaultValue == 0) {
                    options = new String[]{"聊天", "查看", "组队", "操作", "任免", "踢出"};

                }
                else {
                    options = new String[]{"聊天", "查看", "组队", "操作", "踢出"};
                }
                this.screen.actionMenu = new PopupMenu(options, this.screen, 2000);
                this.screen.actionMenu.show();
            }
        }

        return handled;
    }
}
