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
        // When callbackScreen is null, an activated tab is not consumed and opens nothing.
        if(item.canActivate(arrow) && owner.callbackScreen != null) {
            // Hides the menu before opening the chosen screen, for every index.
            owner.callbackScreen.hide();
            switch(index) {
                case 0:{
                    PropertyScreen2 s1 = PropertyScreen2.getInstance();
                    s1.show();
                    break;
                }
                case 1:{
                    BagScreen s2 = BagScreen.getInstance();
                    s2.show();
                    break;
                }
                case 2:{
                    TalentPanel s3 = TalentPanel.getInstance();
                    s3.show();
                    break;
                }
                case 3:{
                    // Indices 3 and 4 both open RecordListForm, with 1 and 0 respectively. Data is
                    // reloaded after the form is shown.
                    RecordListForm s4 = new RecordListForm((byte) 1);
                    s4.show();
                    s4.reloadData();
                    break;
                }
                case 4:{
                    RecordListForm s5 = new RecordListForm((byte) 0);
                    s5.show();
                    s5.reloadData();
                    break;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
