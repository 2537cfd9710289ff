/*
 * Dispatches clicks on the three PetMenu buttons by the buttonId passed with the event. Ids 0 and
 * 1 need a following pet: without one they show a text dialog, otherwise they hide the menu's
 * callback screen and open the pet detail or skill screen. Id 2 pauses audio, registers the menu
 * as ItemHandler2's callback and sends a refresh; the result arrives later in PetMenu.notify,
 * which resumes audio.
 */
package com.app.menu.panel;

import com.app.pet.PetScene;
import com.app.ui.dialog.TextDialog;
import com.app.pet.breed.PetDetailScreen;
import com.app.pet.breed.SkillScreen;
import com.app.net.ItemHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

/**
 * 宠物按钮点击监听器
 *
 * 分发三个宠物按钮：
 * - 0: 宠物详情 → 隐藏回调屏幕, 打开 PetDetailScreen
 * - 1: 技能总览 → 隐藏回调屏幕, 打开 SkillScreen
 * - 2: 管理 → pauseAudio, setCallback, sendRefresh
 */
class PetButtonListener implements ArrowListener {

    /** 宠物菜单引用 */
    final PetMenu menu;

    private final ImageWidget button;

    /**
     * 构造函数
     */
    PetButtonListener(PetMenu menu, ImageWidget button) {
        this.menu = menu;
        this.button = button;
    }

    /**
     * 处理点击事件
     *
     * @param arrow 箭头事件
     * @param buttonId 按钮ID: 0=宠物, 1=技能, 2=管理
     */
    @Override
    public boolean onArrowEvent(Arrow arrow, int buttonId) {
        if (this.button.canActivate(arrow)) {

            // Any other id does nothing but still returns true, because the button was activated.
            switch(buttonId) {
                case 0:
                    // 打开宠物详情
                    if (PetScene.getInstance() == null) {
                        (new TextDialog("你没有宠物跟随。", -1, null, -1)).show();
                        // With no pet, the callback screen stays visible and only the dialog is
                        // shown.
                        break;
                    }

                    this.menu.callbackScreen.hide();
                    (new PetDetailScreen()).show();
                    break;
                case 1:
                    // 打开技能
                    if (PetScene.getInstance() == null) {
                        (new TextDialog("你没有宠物跟随。", -1, null, -1)).show();
                        break;
                    }

                    // 显示技能界面
                    this.menu.callbackScreen.hide();
                    // SkillScreen is reused through getInstance, while a new PetDetailScreen is
                    // created on each click.
                    SkillScreen.getInstance().show();
                    break;
                case 2:
                    // 管理 — 注册回调并发送请求，结果由 PetMenu.notify 处理
                    BaseScreen.pauseAudio();
                    ItemHandler2.getInstance().setCallback(this.menu);
                    ItemHandler2.getInstance().sendRefresh();
                    break;
            }

            return true;
        } else {
            return false;
        }
    }
}
