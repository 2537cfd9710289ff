/*
 * Handles the two filter buttons. Button 0 opens a type picker over the top-level nodes of
 * allItems, meaning nodes that are their own parent. Button 1 opens the quality picker over
 * colorNames. Each ChoiceDialog reports to TradeScreen.onArrowEvent as base 1000 or 2000 plus the
 * chosen index. The dialog is stored on the screen so that handler can hide it.
 */
package com.app.camp.ui;

import com.app.f.nodes.NodeTree;
import com.app.ui.dialog.ChoiceDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class TypeButtonListener implements ArrowListener {
    final TradeScreen screen;

    TypeButtonListener(TradeScreen screen, ImageWidget button) {
        this.screen = screen;
        this.button = button;
    }
    private final ImageWidget button;

    @Override
    public boolean onArrowEvent(Arrow arrow, int eventType) {
        boolean handled = false;
        if (this.button.canActivate(arrow)) {
            if (eventType == 0) {
                // The list is collected only while empty, so repeated opens reuse it until
                // initLabels replaces it on the next layout build.
                if (this.screen.typeList.size() == 0) {
                    for (int i = 0; i < this.screen.allItems.size(); i++) {
                        NodeTree node = (NodeTree) this.screen.allItems.get(i);
                        if (node.id == node.parentId) {
                            this.screen.typeList.add(node);
                        }
                    }
                }

                // Names are copied in typeList order, so a pick at index i maps back to
                // typeList[i].
                String[] names = new String[this.screen.typeList.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = "" + ((NodeTree) this.screen.typeList.get(i)).name;
                }

                // Base 1000 makes this dialog's picks arrive as 1000 plus the index.
                this.screen.typePicker = new ChoiceDialog(names, "\u8bf7\u9009\u62e9\u7c7b\u578b", this.screen, 1000);
                this.screen.typePicker.show();
            } else if (eventType == 1) {
                // Base 2000 routes quality picks to the 2000 branch, where index 0 clears the
                // filter.
                this.screen.colorPicker = new ChoiceDialog(this.screen.colorNames, "\u8bf7\u9009\u62e9\u6210\u8272", this.screen, 2000);
                this.screen.colorPicker.show();
            }

            handled = true;
        }

        return handled;
    }
}
