/*
 * Handles taps on one image button of the bounty post screen, choosing by the state index it is
 * given: 0 pastes a copied name, 1 shows a notice, 2 validates the fields and sends the bounty
 * request. On submit the owner screen is made the ResultRouter callback before the request goes
 * out, so the reply reaches that screen.
 */
package com.app.camp.ui;

import com.app.player.stats.Hero;
import com.app.font.UiHelper;
import com.app.net.ResultRouter;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class BountyButtonHandler implements ArrowListener {
    final BountyPostScreen owner;
    private final ImageWidget button;

    BountyButtonHandler(BountyPostScreen screen, ImageWidget target) {
        this.owner = screen;
        this.button = target;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int state) {
        // Nothing happens unless this button accepts the event, and every path returns false, so
        // the event is never reported as consumed.
        if (button.canActivate(event)) {
            switch (state) {
                case 0:
                    // 填入已复制的名字
                    if (Hero.getInstance().text != null) {
                        // A non-null but empty copied name still passes this check and clears the
                        // target field when the task runs.
                        BountyPostScreen.runOnMain(new BountyPasteTask(this));
                    } else {
                        UiHelper.openFormDialog("你还没有复制名字");
                    }
                    break;
                case 1:
                    UiHelper.openFormDialog("此功能暂未开放");
                    break;
                case 2:
                    // Checks run target first, then amount, so only the first missing field is
                    // reported.
                    if (owner.nameInput.getText().length() == 0) {
                        UiHelper.openFormDialog("请输入悬赏目标");
                    } else if (owner.descInput.getText().length() == 0) {
                        UiHelper.openFormDialog("请输入悬赏金额");
                    } else {
                        int amount;
                        try {
                            // Digit-only input can still exceed int, e.g. 99999999999 throws here;
                            // it is reported like a missing amount, and break leaves the switch
                            // without sending.
                            amount = Integer.parseInt(owner.descInput.getText().toString());
                        } catch (NumberFormatException e) {
                            UiHelper.openFormDialog("请输入悬赏金额");
                            break;
                        }
                        BaseScreen.pauseAudio();
                        ResultRouter.getInstance().setCallback(owner);
                        // Sends the hero's target type and subtype, the target name, the parsed
                        // amount and the amountInput text as the last argument.
                        ResultRouter.getInstance().sendNamedRequest(
                                Hero.getInstance().getTargetType(),
                                Hero.getInstance().getTargetSubtype(), owner.nameInput.getText()
                                        .toString(), amount, owner.amountInput.getText().toString());
                    }
                    break;
            }
        }
        return false;
    }

}
