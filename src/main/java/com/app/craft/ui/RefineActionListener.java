/*
 * Drives one button on the enhance screen through three commands that read and change fields
 * shared with EnhanceScreen. Command 0 opens a detail view of the item in the focused slot.
 * Command 1 checks each requirement in turn, then either asks for confirmation or finishes the
 * enhancement. Command 2 fills the target and material positions from the item list and starts the
 * enhancement.
 */
package com.app.craft.ui;

import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.PlayerStats;
import com.app.game.item.condition.ModeTargetCondition;
import com.app.player.stats.Hero;
import com.app.camp.ui.GuideController;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

/**
 * 装备强化按钮监听器
 */
class RefineActionListener implements ArrowListener {
  final EnhanceScreen screen;
  private final ImageWidget button;

  RefineActionListener(EnhanceScreen enhanceScreen, ImageWidget button) {
    this.screen = enhanceScreen;
    this.button = button;
  }

  @Override
  public boolean onArrowEvent(Arrow arrow, int command) {
    if (button.canActivate(arrow)) {
      if (command == 0) {
        ItemSlot detailSlot = null;
        // The focused cell's icon id picks the slot: 10 is the enhanced equipment, 0 the target,
        // and any other id n reads equipSlots[n - 1], so id 3 reads equipSlots[2].
        int currentIndex = ((ItemCell) screen.slotGroup.getFocusedItem()).getIconId();

        if (currentIndex == 10) {
          detailSlot = screen.enhanceEquip;
        } else if (currentIndex == 0) {
          detailSlot = screen.targetEquip;
        } else {
          detailSlot = screen.equipSlots[currentIndex - 1];
        }

        if (detailSlot != null) {
          new ShopItemScreen(detailSlot, (byte) -1).show();
        }
      } else if (command == 1) {
        // Each failed check shows a dialog and returns true so the event counts as handled; only
        // the first unmet requirement is reported.
        if (screen.enhanceEquip == null) {
          UiHelper.openFormDialog("请放入装备");
          return true;
        }

        if (!screen.backupPlaced) {
          UiHelper.openFormDialog("材料不足,请放入需要的材料");
          return true;
        }

        if (screen.enhanceState.length > PlayerStats.getInstance().getStat((byte) 0)) {
          UiHelper.openFormDialog("魔币不足，请积累足够的魔币再进行强化。");
          return true;
        }

        if (screen.enhanceState.type > Hero.getInstance().info.money) {
          UiHelper.openFormDialog("活力不足");
          return true;
        }

        // A missing target stops here with no dialog.
        if (screen.targetEquip == null) {
          return true;
        }

        // When canEnhance() is true, a confirmation dialog holding the screen is stored on it and
        // shown, and finishEnhance waits; otherwise enhancing finishes at once.
        if (screen.canEnhance()) {
          screen.dialog = new TextDialog("你放入的物品中包含了已绑定的材料，这项操作会导致所得物品也是绑定的，确定继续？", 0, screen, -1);
          screen.dialog.show();
        } else {
          screen.finishEnhance();
        }
      } else if (command == 2) {
        if ((screen.enhanceEquip == null) || (screen.getTargetEquip() == null)) {
          return false;
        }
        // enhanceData[2] is the quantity per placement, so only stacks matching the target are
        // gathered and later measured against it.
        ObjectList list = ItemList.getInstance().collect(new ModeTargetCondition(0, screen.targetEquip, screen.enhanceData[2]));

        short count = ItemList.getInstance().countByName(screen.targetEquip.item.iconName);

        // With enough items, the first stack holding at least enhanceData[2] units becomes the new
        // target, and its quantity is taken off the remaining count.
        if (count >= screen.enhanceData[2]) {
          for (int i = 0; i < list.size(); i++) {
            if (((ItemSlot) list.get(i)).item.unitSize >= screen.enhanceData[2]) {
              ItemSlot slot = ((ItemSlot) list.get(i)).copyWithCount(screen.enhanceData[2]);
              screen.replaceTargetEquip(slot);
              count = (short) (count - screen.enhanceData[2]);
              break;
            }
          }
        }

        // timesMax is capped at enhanceData[1] - 1; for example, count 7 with enhanceData[2] = 2
        // gives 3, and enhanceData[1] = 3 caps it at 2.
        short timesMax = (short) (count / screen.enhanceData[2]);
        if (timesMax >= screen.enhanceData[1] - 1) {
          timesMax = (byte) (screen.enhanceData[1] - 1);
        }

        // Fills material positions 1 to timesMax, offering each one a copy from every stack large
        // enough.
        for (int i = 0; i < timesMax; i++) {
          for (int j = 0; j < list.size(); j++) {
            if (((ItemSlot) list.get(j)).item.unitSize >= screen.enhanceData[2]) {
              screen.placeMaterial(((ItemSlot) list.get(j)).copyWithCount(screen.enhanceData[2]), i + 1);
            }
          }
        }

        screen.startEnhance();
        GuideController.getInstance().runStep((byte) 37, screen);
        return true;
      }
    }
    return false;
  }
}
