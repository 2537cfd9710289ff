package com.app.camp.ui;

import com.app.data.player.PlayerInfo;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

// Opens the action menu for a friend-list row; the labels and the menu's base id
// depend on the current tab and on whether the player is an ally.
class FriendMenuOpener implements ArrowListener {
    final FriendScreen owner;
    private final ImageButton2 row;

    FriendMenuOpener(FriendScreen owner, ImageButton2 row)
    {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int rowId)
    {
        boolean handled;
        // This returns true whenever the row accepts the arrow, even if no menu opens.
        if(this.row.canActivate(arrow)) {
            // Row ids are looked up in the data source modulo 1000
            PlayerInfo info = (PlayerInfo)owner.dataSource.get(rowId % 1000);
            if(owner.dataSource.size() > 0 && info != null) {
                // selectedIndex uses the same modulo-1000 index as the lookup, so later menu
                // actions find this player.
                owner.selectedIndex = rowId % 1000;
                if(owner.tabIndex == 0) {
                    String[] labels = {"查看", "私聊", "组队", "邀请", "设为盟友", "操作", "移除好友"};
                    if(!info.active) {
                        // The menu buttons get ids base+0 to base+6 in label order. Base 10000
                        // marks the add-ally menu and 60000 the cancel-ally one.
                        owner.menu = new PopupMenu(labels, owner, 10000);
                    }
                    else {
                        labels[4] = "取消盟友";
                        owner.menu = new PopupMenu(labels, owner, 60000);
                    }
                }
                else if(owner.tabIndex == 1) {
                    String[] labels = new String[]{"查看", "打探行踪", "操作"};
                    owner.menu = new PopupMenu(labels, owner, 70000);
                }
                else if(owner.tabIndex == 2) {
                    String[] labels = new String[]{"查看", "操作", "移除"};
                    owner.menu = new PopupMenu(labels, owner, 30000);
                }

                owner.menu.show();
            }

            handled = true;
        }
        else {
            handled = false;
        }

        return handled;
    }
}
