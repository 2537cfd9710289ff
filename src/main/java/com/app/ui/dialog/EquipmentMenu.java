/*
 * Keeps one lazily created DoubleListDialog offering seven labelled actions, all routed to a
 * single shared static MenuActionListener, with initial value 0. The constructor sets closable to
 * false after the superclass is built. hide clears the static instance, so the next getInstance
 * call builds a fresh menu.
 */
package com.app.ui.dialog;

import com.app.state.arrow.ArrowListener;

public class EquipmentMenu extends DoubleListDialog {

    private static EquipmentMenu instance = null;
    private static ArrowListener actionListener = new MenuActionListener();

    private EquipmentMenu() {
        super(new String[]{"/c\u88c5\u5907\u5f3a\u5316", "/c\u88c5\u5907\u5236\u4f5c", "/c\u88c5\u5907\u9644\u9b54", "/c\u88c5\u5907\u5347\u7ea7", "/c\u7269\u54c1\u5408\u6210", "/c\u5b9d\u77f3\u7cbe\u70bc", "/c\u88c5\u5907\u5957\u88c5\u5316"}, "/c\u5f3a\u5316", "\u8bf7\u9009\u62e9\u64cd\u4f5c\u9009\u9879", actionListener, 0);
        this.closable = false;
    }

    public static EquipmentMenu getInstance() {
        if (instance == null) {
            instance = new EquipmentMenu();
        }
        return instance;
    }

    @Override
    public void hide() {
        super.hide();
        instance = null;
    }
}
