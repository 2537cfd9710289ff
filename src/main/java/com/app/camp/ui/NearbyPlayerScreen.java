/*
 * Shows nearby players in three tabs built from the spawn table's full, matching and other entry
 * lists. Each tab is a scrollable list of rows, with a close button above and a chain of popup
 * menus for acting on one player. Each tab's list is captured once at construction into
 * tabPlayers; every arrow event points playerList at the focused tab's list, and a row click sets
 * selectedIndex, which the menu handlers use to find the target player. Menu choices come back
 * through onArrowEvent as command ids in bands that match the base id given to each PopupMenu.
 * Most choices forward to network handlers or other panels, and server replies arrive through
 * notify keyed on the code's upper 16 bits.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.f.map.SpawnTable;
import com.app.font.UiHelper;
import com.app.log.Logger;
import com.app.net.GameHandler;
import com.app.net.GameStateHandler;
import com.app.net.TeamPacketHandler;
import com.app.player.stats.Hero;
import com.app.player.stats.Member;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.team.TeamManager;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.NumberInputDialog;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NearbyPlayerScreen extends BaseScreen implements Listener, ArrowListener {

  /**
   * Drawn once as a border onto the prerendered background.
   */
  private static final ShortBox panelBounds = new ShortBox(49, 12, 587, 336);
  PopupMenu playerMenu;
  PopupMenu friendMenu;
  PopupMenu tradeMenu;
  /**
   * The row index within the focused tab's list, set by PlayerRowClickListener from commandId %
   * 1000.
   */
  int selectedIndex;
  Image[][] images;
  private Image background;
  private ItemContainer mainPanel;
  private ItemContainer tabPanel;
  private ScrollableItemContainer[] listPanels;
  /**
   * Package-visible so CloseButtonListener can hit-test against it.
   */
  ImageButton closeButton;
  private ShortBox listBounds;
  private int gap = 2;
  PopupMenu tradeTypeMenu = null;
  /**
   * Created only for stake command 30001; the -1 branch of onArrowEvent reads its value, so that
   * branch needs a dialog to exist.
   */
  NumberInputDialog tradeDialog = null;
  /**
   * Reassigned from the lists saved at construction for the focused tab on every arrow event, so
   * menu handlers and NameCopyCallback index the same list the row came from.
   */
  Member[] playerList = null;
  /**
   * Indexed by the tab widget's icon id (0, 1, 2), the same index used for listPanels.
   */
  private Member[][] tabPlayers = new Member[3][];

  public NearbyPlayerScreen() {
    initImages();
    initLists();
  }

  /**
   * Centres five column titles over equal-width header strips. With a strip width of 100 and a
   * text width of 40, title i starts at listX + 100*i + 30. Below the list it writes three player
   * counts.
   */
  private void drawHeader(Graphics g) {
    String text = null;
    g.setColor(0xffff00);
    g.setFont(FontCache.getFont(18));
    // The titles sit 3 px below the point where the header strip would end at the background's top
    // band, and the strip itself is drawn 10 px below the title baseline origin.
    int y = this.images[0][3].getHeight() - this.images[5][0].getHeight() + 3;
    int i = 0;
    while (i < 5) {
      if (i == 0) {
        text = "角色名";
      } else if (i == 1) {
        text = "职业";
      } else if (i == 2) {
        text = "等级";
      } else if (i == 3) {
        text = "阵营";
      } else if (i == 4) {
        text = "状态";
      }
      g.drawString(text,
              this.listBounds.getX() +
                      (this.images[5][0].getWidth() * i) +
                      ((this.images[5][0].getWidth() - ScreenMetrics.font.stringWidth(text)) / 2),
              y, 20);
      g.drawImage(this.images[5][0], this.listBounds.getX() + (this.images[5][0].getWidth() * i), y + 10, 20);
      i++;
    }
    // Only the low 24 bits are used as the colour, which here gives 0x888888 grey.
    g.setColor(-7829368);
    int x = this.listBounds.getX() + 40;
    // For example, a list height of 200 and a top of 55 give y = 200 - 55 + 127 = 272.
    y = this.listBounds.getHeight() - this.listBounds.getY() + 127;
    // The counts are re-read from SpawnTable on every draw, so they can differ from the lists
    // captured in tabPlayers at construction.
    g.drawString("附近玩家数：" + SpawnTable.getInstance().getEntries().length, x, y, 20);
    g.drawString("友好：" + SpawnTable.getInstance().getMatchingEntries().length, x + 230, y, 20);
    g.drawString("敌对：" + SpawnTable.getInstance().getOtherEntries().length, x + 230 + 150, y, 20);
    g.setFont(ScreenMetrics.font);
  }

  /**
   * Group 1 loads from bag_form, group 0 loads from property, and every other group loads from the
   * neerby folder.
   */
  private void initImages() {
    String[][] filePaths = {{"bg_1", "bg_2", "bg_3", "bg_4"}, {
      "bg_1"
    }, {"suoyou", "youhao", "didui"}, {"suoyou_1", "youhao_1", "didui_1"}, {"kuang_1", "kuang_2"}, {
      "di.png"
    }};
    this.images = new Image[filePaths.length][];
    for (int i = 0; i < filePaths.length; i++) {
      this.images[i] = new Image[filePaths[i].length];
      for (int j = 0; j < filePaths[i].length; j++) {
        String path = "/image/neerby/";
        if (i == 1) {
          path = "/image/bag_form/";
        } else if (i == 0) {
          path = "/image/property/";
        }
        this.images[i][j] = PickCache.getInstance()
                .getImage(new StringBuilder(String.valueOf(path)).append(filePaths[i][j]).append(".png").toString());
      }
    }
    this.background = Image.createImage(640, 384);
    Graphics g = this.background.getGraphics();
    g.drawImage(this.images[0][3], 0, 0, 20);
    g.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
    g.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
    g.drawImage(this.images[1][0], 43, this.images[0][3].getHeight(), 20);
    UiHelper.drawImageRegion(g, this.images[1][0], this.images[1][0].getWidth() + 43, this.images[0][3].getHeight(), 20, 2);
    UiHelper.drawRectBorder(g, panelBounds);
    // One column wide and seven rows tall: height = 7*rowHeight + 7*2.
    this.listBounds = new ShortBox(65, 55, (this.gap * 2) + this.images[4][0].getWidth(),
            (this.gap * 7) + (this.images[4][0].getHeight() * 7));
  }

  private void initLists() {
    int i;
    byte direction = (byte) 0;
    ArrayList panels = new ArrayList();
    i = 0;
    // Three tab widgets stacked 50 px apart from y=55. Each one's icon id is its tab index, which
    // later picks listPanels and tabPlayers.
    while (i < 3) {
      ImageWidget tabWidget = new ImageWidget();
      tabWidget.setImages(this.images[3][i], this.images[2][i], this.images[2][i]);
      tabWidget.setPosition(0, (i * 50) + 55);
      tabWidget.setIconId(i);
      panels.add(tabWidget);
      i++;
    }
    this.tabPanel = new ItemContainer(panels);
    Image btnUp = PickCache.getInstance().getImage("/image/dialog/X_1");
    Image btnDown = PickCache.getInstance().getImage("/image/dialog/X_2");
    this.closeButton = new ImageButton();
    this.closeButton.setImages(btnUp, btnDown, btnUp);
    this.closeButton.setPosition(640 - btnUp.getWidth(), 0);
    // Grows the close button's hit area by 12 px on every side. A 30x30 image gets a 54x54 area
    // starting 12 px up and to the left.
    this.closeButton.setBounds2(this.closeButton.getLeft() - 12, this.closeButton.getTop() - 12,
            this.closeButton.getWidth2() + (12 * 2), this.closeButton.getHeight2() + (12 * 2));
    this.closeButton.setClickListener(new CloseButtonListener(this));
    this.listPanels = new ScrollableItemContainer[3];
    for (int g = 0; g < this.listPanels.length; g++) {
      ArrayList rows = new ArrayList();
      // Overwritten by the branch below. After the loop, playerList holds tab 2's list until the
      // first arrow event reassigns it.
      this.playerList = SpawnTable.getInstance().getEntries();
      if (g == 0) {
        this.playerList = SpawnTable.getInstance().getEntries();
      } else if (g == 1) {
        this.playerList = SpawnTable.getInstance().getMatchingEntries();
      } else if (g == 2) {
        this.playerList = SpawnTable.getInstance().getOtherEntries();
      }
      // The rows below are built from this same array, so a row's index j matches its position in
      // tabPlayers[g].
      this.tabPlayers[g] = this.playerList;
      for (int j = 0; j < this.playerList.length; j++) {
        Member player = this.playerList[j];
        ImageButton2 row = new ImageButton2();
        row.setImages(this.images[4][0], this.images[4][1], this.images[4][1]);
        row.setPosition(this.listBounds.getX(),
                this.listBounds.getY() + ((this.images[4][0].getHeight() + this.gap) * j));
        // Encodes tab and row together: tab 2, row 5 gives 2005, and PlayerRowClickListener keeps
        // only the row by taking % 1000. This assumes each tab has fewer than 1000 rows.
        row.setIconId((g * 1000) + j);
        row.setIconRenderer(new PlayerRowPainter(this, row, player));
        row.setClickListener(new PlayerRowClickListener(this, row));
        rows.add(row);
      }
      this.listPanels[g] = new ScrollableItemContainer(rows);
      this.listPanels[g].setBounds(this.listBounds.getX() - ScrollableItemContainer.PADDING,
              this.listBounds.getY() - ScrollableItemContainer.PADDING,
              this.listBounds.getWidth() + (ScrollableItemContainer.PADDING * 2),
              this.listBounds.getHeight() + (ScrollableItemContainer.PADDING * 2));
      this.listPanels[g].setDirection(direction);
    }
    initPanels();
  }

  /**
   * Rebuilds the main container with the close button, the tab strip and the focused tab's list.
   * It runs after every command, which is how switching tabs swaps the visible list.
   */
  private void initPanels() {
    ArrayList items = new ArrayList();
    items.add(this.closeButton);
    items.add(this.tabPanel);
    // This local is a tab index and hides the row-index field of the same name.
    int selectedIndex = ((ImageWidget) this.tabPanel.getFocusedItem()).getIconId();
    items.add(this.listPanels[selectedIndex]);
    this.mainPanel = new ItemContainer(items);
    this.mainPanel.setLocked(true);
  }

  @Override
  public void hide() {
    // Renderers are refreshed before the base hide runs.
    UiHelper.refreshRenderers();
    super.hide();
  }

  /**
   * Sends the request type and the target player id. Only types 1 and 2 show the "wait for a
   * reply" message.
   */
  public void sendTradeRequest(byte itemId, int offset) {
    GameHandler.getInstance().sendIntCommand(itemId, offset);
    if (itemId == (byte) 1 || itemId == (byte) 2) {
      showMessage("请求已发送，请等待对方回应。");
    }
  }

  @Override
  public void notify(int code, Object data) {
    String message = (String) data;
    resumeAudio();
    // status is the low byte of code, and the switch uses the upper 16 bits through an arithmetic
    // shift, so negative cases such as -4604 match codes with the sign bit set. For example, (519
    // << 16) | 0 gives case 519 with status 0.
    byte status = (byte) code;
    switch (code >> 16) {
      case -4604:
        if (status != (byte) 0) {
          showMessage(message);
          return;
        }
        return;
      case -4571:
      case 4881:
        showMessage(message);
        return;
      case 0:
        setShown(true);
        return;
      case 519:
        // Code 519 with data shows the message. Without data, the screen is marked not shown and
        // registered as the GameContext's mapHelper.
        if (data != null) {
          showMessage(message);
          return;
        }
        setShown(false);
        GameContext.getInstance().mapHelper = this;
        return;
      case 2305:
      case 2817:
        showMessage(message);
        return;
      case 3329:
        showMessage(message);
        return;
      case 4137:
        // Status 0 confirms that the sparring request was sent; any other status shows the
        // server's message.
        if (status == (byte) 0) {
          showMessage("切磋请求已发出,请等待");
          return;
        }
        showMessage(message);
        return;
      default:
        return;
    }
  }

  @Override
  public void onCommand(ActionState actionStateCommand) {
    // initPanels must run after the arrow is handled so that a newly focused tab's list replaces
    // the old one.
    this.mainPanel.handleArrow((Arrow) actionStateCommand);
    initPanels();
  }

  public void showMessage(String msg) {
    new TextDialog(msg, -1, this, 0).show();
  }

  @Override
  public void draw(Graphics g) {
    UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
    g.drawImage(this.background, 0, 0, 20);
    this.mainPanel.paint(g);
    drawHeader(g);
  }

  @Override
  public boolean onArrowEvent(Arrow arrowCommand, int commandId) {
    Member currentPlayer;
    // Re-points playerList each event so that selectedIndex and the menu handlers index the
    // focused tab's list.
    if (((ImageWidget) this.tabPanel.getFocusedItem()).getIconId() == 0) {
      this.playerList = this.tabPlayers[0];
    } else if (((ImageWidget) this.tabPanel.getFocusedItem()).getIconId() == 1) {
      this.playerList = this.tabPlayers[1];
    } else if (((ImageWidget) this.tabPanel.getFocusedItem()).getIconId() == 2) {
      this.playerList = this.tabPlayers[2];
    }
    // -1 is the callback id given to the stake NumberInputDialog. It opens the attribute panel
    // with the player id and the entered amount, then closes the dialog.
    if (commandId == -1) {
      UiHelper.openAttrPanel(this.playerList[this.selectedIndex].id, this.tradeDialog.getValue(), this);
      this.tradeDialog.hide();
    } else if (commandId == 0) {
      Logger.getInstance().info("按键响应！");
    } else if (commandId >= 1 && commandId <= 10) {
      Logger.getInstance().info("menu按键响应！" + commandId);
    } else if (commandId >= 10000 && commandId < 20000) {
      // Ids 10000 to 10005 map in order to the six entries that PlayerRowClickListener builds.
      switch (commandId) {
        case 10000:
          BaseScreen.pauseAudio();
          // The callback is registered before the request is sent so the reply reaches this
          // screen's notify.
          GameStateHandler.getInstance().setCallback(this);
          GameStateHandler.getInstance().requestValue((byte) 0, (byte) 0, this.playerList[this.selectedIndex].id);
          break;
        case 10001:
          OwnerScreen.getInstance().selectTabWithMessage((byte) 3, this.playerList[this.selectedIndex].name);
          break;
        case 10002:
          UiHelper.openGroupPanel(this.playerList[this.selectedIndex].id, this);
          break;
        case 10003:
          this.playerMenu.hide();
          BaseScreen.pauseAudio();
          TeamPacketHandler.getInstance().setListener(this);
          TeamPacketHandler.getInstance().sendTeamInt(this.playerList[this.selectedIndex].id);
          break;
        case 10004:
          this.playerMenu.hide();
          // The submenu uses base id 40000, handled in the last branch below.
          this.friendMenu = new PopupMenu(new String[]{"复制名字", "加为好友", "邀请公会", "拉黑", "举报"}, this, 40000);
          this.friendMenu.show();
          break;
        case 10005:
          this.playerMenu.hide();
          // A team leader gets four options that map directly to request types 1 to 4 in the 20000
          // band; other players get two.
          String[] items = TeamManager.getInstance().isSelfLeader()
                  ? new String[]{"单人切磋", "带队切磋", "单人杀戮", "带队杀戮"}
                  : new String[]{"切磋", "杀戮"};
          this.tradeMenu = new PopupMenu(items, this, 20000);
          this.tradeMenu.show();
          break;
        default:
          break;
      }
      // Runs after every player-menu id, including unmatched ones, so the menu always closes.
      this.playerMenu.hide();
    } else if (commandId >= 20000 && commandId < 30000) {
      int receiverId = this.playerList[this.selectedIndex].id;
      if (TeamManager.getInstance().isSelfLeader()) {
        this.tradeMenu.hide();
        if (commandId == 20000) {
          sendTradeRequest((byte) 1, receiverId);
        } else if (commandId == 20001) {
          sendTradeRequest((byte) 2, receiverId);
        } else if (commandId == 20002) {
          sendTradeRequest((byte) 3, receiverId);
        } else if (commandId == 20003) {
          sendTradeRequest((byte) 4, receiverId);
        }
      } else if (commandId == 20000) {
        this.tradeMenu.hide();
        this.tradeTypeMenu = new PopupMenu(new String[]{"普通切磋", "赌铜币切磋"}, this, 30000);
        this.tradeTypeMenu.show();
      } else if (commandId == 20001) {
        this.tradeMenu.hide();
        sendTradeRequest((byte) 3, receiverId);
      }
    } else if (commandId >= 30000 && commandId < 30020) {
      this.tradeTypeMenu.hide();
      currentPlayer = this.playerList[this.selectedIndex];
      int tradeOption = currentPlayer.id;
      // Acts only when the player is not a team leader. 30000 sends type 1 at once; 30001 asks for
      // an amount from 1 to Integer.MAX_VALUE and reports back with id -1.
      if (!TeamManager.getInstance().isSelfLeader()) {
        if (commandId == 30000) {
          sendTradeRequest((byte) 1, tradeOption);
        } else if (commandId == 30001) {
          this.tradeDialog = new NumberInputDialog(1, Integer.MAX_VALUE, 1, true, (byte) 1, this, -1);
          this.tradeDialog.show();
        }
      }
    } else if (commandId >= 40000 && commandId < 40100) {
      if (commandId == 40000) {
        // The name is stored on Hero first, then the clipboard copy runs as a task through
        // runOnMain.
        Hero.getInstance().text = this.playerList[this.selectedIndex].name;
        runOnMain(new NameCopyCallback(this));

        showMessage("复制名字成功");
      } else if (commandId == 40001) {
        UiHelper.openItemPanel((byte) 0, this.playerList[this.selectedIndex].id, this.playerList[this.selectedIndex].name,
                this);
      } else if(commandId == 40002){
        UiHelper.openShopPanel(this.playerList[this.selectedIndex].id,this);

      } else if (commandId == 40003) {
        UiHelper.openItemPanel((byte) 1, this.playerList[this.selectedIndex].id, this.playerList[this.selectedIndex].name,
                this);
      } else if (commandId == 40004) {
        currentPlayer = this.playerList[this.selectedIndex];
        new ReportScreen(currentPlayer.id, currentPlayer.name).show();
      }
    }
    // Returns false for every command, so these events are never reported as consumed.
    return false;
  }

  @Override
  public void show() {
    // Caches are reset before the base show runs.
    UiHelper.resetCaches();
    super.show();
  }
}
