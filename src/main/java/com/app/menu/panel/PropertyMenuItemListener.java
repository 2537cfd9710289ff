/*
 * Opens one property screen for the chosen action, hiding the menu's callback screen first.
 * Actions 0 to 2 show singleton screens. Actions 3 and 4 each build a new RecordListForm with
 * argument 1 or 0 and load its data after showing it.
 */
package com.app.menu.panel;

import com.app.bag.ui.BagScreen;
import com.app.camp.ui.PropertyScreen2;
import com.app.camp.ui.RecordListForm;
import com.app.camp.ui.TalentPanel;
import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class PropertyMenuItemListener implements ArrowListener {
    
    final PropertyMenu owner;
    private final ImageWidget item;
    
    PropertyMenuItemListener(PropertyMenu owner, ImageWidget item) {
        super();
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public boolean onArrowEvent(Arrow arrow, int index) {
        // A null callbackScreen makes the press return false even when the widget accepts it, so
        // no screen opens.
        if(item.canActivate(arrow) && owner.callbackScreen != null) {
            owner.callbackScreen.hide();
            switch(index) {
                case 0:{
                    PropertyScreen2 propertyScreen = PropertyScreen2.getInstance();
                    propertyScreen.show();
                    break;
                }
                case 1:{
                    BagScreen bagScreen = BagScreen.getInstance();
                    bagScreen.show();
                    break;
                }
                case 2:{
                    TalentPanel talentPanel = TalentPanel.getInstance();
                    talentPanel.show();
                    break;
                }
                case 3:{
                    RecordListForm form = new RecordListForm((byte) 1);
                    form.show();
                    // reloadData runs after show, on a form created fresh for this press.
                    form.reloadData();
                    break;
                }
                case 4:{
                    RecordListForm form = new RecordListForm((byte) 0);
                    form.show();
                    form.reloadData();
                    break;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
