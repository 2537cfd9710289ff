/*
 * Shows a centered in-game system menu of five stacked rows, each wired to its own listener: two
 * open the help and settings screens, three ask for confirmation. Confirmation prompts are
 * TextDialogs that report back to this menu through onArrowEvent with a negative id. That id
 * selects the action: returning to role selection, returning to login, or quitting, optionally
 * through a forum link. A tap that no row takes and that lands outside the menu closes it.
 */
package com.app.ui.dialog;

import com.app.camp.ui.SplashScreen;
import com.app.camp.ui.TeamResetManager;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.font.UiHelper;
import com.app.main.Main;
import com.app.main.task.MainTask;
import com.app.net.LoginHandler;
import com.app.net.PacketWriter;
import com.app.net.ServerMessageHandler;
import com.app.player.stats.Hero;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.ScreenManager;
import com.app.screen.base.KeyListener;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Box;
import com.app.ui.ShortBox;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MainMenu extends AbstractDialog implements ArrowListener, KeyListener {
   private final int width;
   final String[] labels;
   Font font;
   private ItemContainer buttons;
   private TextDialog subMenu;

   public MainMenu() {
      this.width = 316;
      this.labels = new String[]{"帮助", "系统设置", "返回角色选择", "返回登录界面", "退出游戏"};
      this.font = FontCache.getFont(20);
      this.closable = false;
      // Five labels give 43*5 + 18 = 233 units of height, so the menu sits at y = (384 - 233) / 2
      // = 75 in unscaled layout coordinates.
      int height = 43 * this.labels.length + 8 + 10;
      this.bounds = new ShortBox(162, (384 - height) / 2, 316, height);
      this.createBuffer();
      this.buildButtons();
   }

   private void buildButtons() {
      for(int i = 0; i < this.labels.length; ++i) {
         ImageWidget entry = new ImageWidget();
         // Rows start 9 units inside the menu and sit 43 apart. Width is 316 - 18 = 298 and height
         // is (233 - 18) / 5 = 43, so the rows tile the inner area exactly.
         entry.setPosition(this.bounds.getX() + 4 + 5, this.bounds.getY() + 4 + 5 + i * 43);
         entry.setWidth(this.bounds.getWidth() - 18);
         entry.setHeight((this.bounds.getHeight() - 18) / this.labels.length);
         // The icon id is the label index, which MenuItemPainter uses to choose the text.
         entry.setIconId(i);
         entry.setIconRenderer(new MenuItemPainter(this, entry));
         // Listener order must match label order: index 0 opens HelpScreen, 1 opens SettingsForm,
         // and 2 to 4 ask for confirmation with ids -300, -301 and -302.
         ArrowListener listener = null;
         if (i == 0) {
            listener = new OpenCraftListener(this, entry);
         } else if (i == 1) {
            listener = new OpenHandListener(this, entry);
         } else if (i == 2) {
            listener = new ConfirmReturnRoleListener(this, entry);
         } else if (i == 3) {
            listener = new ConfirmLogoutListener(this, entry);
         } else if (i == 4) {
            listener = new ConfirmQuitListener(this, entry);
         }

         entry.setClickListener((ArrowListener)listener);
         this.widgetList.add(entry);
      }

      this.addCloseButton();
      this.buttons = new ItemContainer(this.widgetList);
   }

   @Override
   public void onCommand(ActionState state) {
      Arrow arrow = (Arrow)state;
      // The menu closes only for an idle arrow that no widget consumed and that lies outside the
      // bounds, so a tap on a row never dismisses it.
      if (!this.buttons.handleArrow(arrow) && arrow.isIdle() && !this.isInside(arrow)) {
         this.hide();
      }

   }

   protected void showConfirm(String message, int id) {
      // The id travels with the TextDialog and comes back as the event argument of onArrowEvent.
      // Each call replaces the previous subMenu reference.
      this.subMenu = new TextDialog(message, 0, this, id);
      this.subMenu.setListener(this);
      this.subMenu.show();
   }

   @Override
   public void draw(Graphics g) {
      g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
      this.buttons.paint(g);
   }

   @Override
   public boolean onKey(int key) {
      // onKey returns false even after exiting, so no key is ever reported as consumed.
      if (key == -303) {
         Main.getInstance().exit();
      }

      return false;
   }

   @Override
   public boolean isInside(Arrow arrow) {
      // bounds are kept in layout units, so each edge is scaled through ScreenMetrics before being
      // compared with the arrow position.
      return Box.contains(arrow.getX(), arrow.getY(), ScreenMetrics.scaleX(this.bounds.getX()), ScreenMetrics.scaleY(this.bounds.getY()), ScreenMetrics.scaleX(this.bounds.getWidth()), ScreenMetrics.scaleY(this.bounds.getHeight()));
   }

   // confirmation results: -300 role list, -301 login screen, -302 quit, -303 open forum then quit
   @Override
   public boolean onArrowEvent(Arrow arrow, int event) {
      // subMenu must be non-null here, which holds only after showConfirm. Both dialogs are hidden
      // and the reference cleared before the id is dispatched.
      this.hide();
      this.subMenu.hide();
      this.subMenu = null;
      if (event == -300) {
         MainTask.getInstance().setEnabled(true);
         PacketWriter.getInstance().setActive(false);
         ScreenManager.getInstance().clear();
         SplashScreen.getInstance().hide();
         LoginHandler.getInstance().sendCreateRole((byte)1, Hero.getInstance().x, Hero.getInstance().y, (byte)1);
         TeamResetManager.getInstance().resetModules();
         LoginHandler.getInstance().requestRoleList();
      } else if (event == -301) {
         PacketWriter.getInstance().setActive(false);
         TeamResetManager.getInstance().leaveTeam(true);
      } else if (event == -302) {
         // A null or blank host exits at once. Otherwise a second confirmation tagged -303 is
         // shown, and its answer comes back into this same method.
         if (ServerMessageHandler.serverHost != null && ServerMessageHandler.serverHost.trim().length() > 0) {
            this.showConfirm("是否前往浩劫论坛查看最新动态?", -303);
         } else {
            Main.getInstance().exit();
         }
      } else if (event == -303) {
         UiHelper.openUrl(ServerMessageHandler.serverHost);
         Main.getInstance().exit();
      }

      return false;
   }
}
