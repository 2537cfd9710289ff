/*
 * Base for menus that keep the screen passed at construction in callbackScreen, leaving subclasses
 * to define how a parent screen is stored and how a tab is selected.
 */
package com.app.menu.panel;

import com.app.d.battle.ItemContainer;
import com.app.screen.base.BaseScreen;

public abstract class BaseMenu extends ItemContainer {
    
    protected BaseScreen callbackScreen;

    public BaseMenu(BaseScreen callbackScreen) {
        super();
        this.callbackScreen = callbackScreen;
    }
    
    public abstract void setCallbackScreen(BaseScreen callbackScreen);
    
    public abstract void selectItem(int itemId);
    
}
