/*
 * Maps a menu index to the screen it opens. Each value from 0 to 6 creates a new craft,
 * enhancement or refine screen and calls show on it, and any other value opens nothing. The index
 * arrives as the second argument of onArrowEvent.
 */
package com.app.ui.dialog;

import com.app.craft.ui.CraftPage;
import com.app.craft.ui.CraftPanel;
import com.app.craft.ui.CraftPanel2;
import com.app.craft.ui.CraftScreen;
import com.app.craft.ui.CraftScreen2;
import com.app.craft.ui.EnhanceScreen;
import com.app.craft.ui.RefineScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class MenuActionListener implements ArrowListener {

    MenuActionListener() {
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int action) {
        boolean handled = false;
        // The arrow is not inspected, so only the index decides which screen opens, and every call
        // builds a fresh screen instance.
        switch (action) {
            case 0: {
                new EnhanceScreen().show();
                break;
            }
            case 1: {
                new CraftPage().show();
                break;
            }
            case 2: {
                new CraftScreen().show();
                break;
            }
            case 3: {
                new CraftPanel2().show();
                break;
            }
            case 4: {
                new CraftScreen2().show();
                break;
            }
            case 5: {
                new RefineScreen().show();
                break;
            }
            case 6: {
                new CraftPanel().show();
            }
        }
        return handled;
    }
}
