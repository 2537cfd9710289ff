/*
 * Shows a gem refining screen with one target gem cell, four material cells and three buttons,
 * drawn over a background built once. The constructor must load images before building controls,
 * because loadImages computes the panel rectangle that every control is positioned from. Materials
 * placed through setMaterial are taken out of the shared item list, and clearMaterials puts them
 * back. Arrow commands go through the root container, and notify reacts to results whose upper 16
 * bits are 5193.
 */
package com.app.craft.ui;

import com.app.cache.PickCache;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.game.item.condition.UnlockCondition;
import com.app.player.stats.Hero;
import com.app.bag.ui.ItemGridPanel;
import com.app.menu.panel.CraftScreen;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 宝石精炼界面。
 */
public class RefineScreen extends BaseScreen implements Listener, Overlay, ArrowListener {
  /**
   * Set by setTargetGem and nulled by clearTarget; notify reads its item id, so it must be
   * non-null when a success result arrives.
   */
  public ItemSlot targetGem;
  public short gemCost;
  public int amount;

  public byte currentLevel;
  public byte nextLevel;
  public short currentExp;
  public short nextExp;

  private Image[][] images;
  private Image background;

  // 控件组
  private ItemContainer root;
  ItemContainer slotGroup;
  private ItemContainer buttonGroup;

  private ShortBox panelRect;


  private int margin = 2;

  /**
   * Cost texts shown by drawDetails; resetState puts both back to "0".
   */
  public String consumeSpirit = "0";
  public String consumeMagic = "0";

  private RichText tipText = RichText.create("宝石是100％成功的，被精炼的宝石会将材料吸收，获得经验、等级和属性的提升。材料不足时，请点击下面的按钮进入商城购买。", 200);

  /**
   * Parallel arrays indexed 0 to 3: a true flag means that slot's items were removed from the item
   * list and still need returning.
   */
  public ItemSlot[] materialSlots = new ItemSlot[4];
  boolean[] slotFilled = new boolean[4];

  public byte maxValue = 100;
  private CraftScreen menuPanel = new CraftScreen(this, 7);

  public RefineScreen() {
    loadImages();
    buildControls();
  }

  /**
   * Opens an item picker filtered by an UnlockCondition for this material index and the current
   * target gem, with this screen as its parent.
   */
  void openMaterialSelector(int index) {
    ItemGridPanel selector = new ItemGridPanel("请选择材料", new UnlockCondition(index, targetGem), false, (byte) 30);
    selector.setParentScreen(this);
    selector.show();
  }

  // 供同包的控件监听器打开材料选择
  static void selectMaterial(RefineScreen screen, int index) {
    screen.openMaterialSelector(index);
  }

  /**
   * Lines are placed downward from the panel top: 80 to the material label, then material cell
   * height plus 55 to the level line, then fontHeight + 5 per line. Each value's x is derived from
   * the widths of the labels before it.
   */
  private void drawDetails(Graphics g) {
    g.setColor(0xffffff);
    int drawX = panelRect.getX() + 5;
    int drawY = panelRect.getY();

    g.drawString("放入目标宝石", drawX, drawY, 20);

    int localY = 80;
    drawY = drawY + localY;
    g.drawString("放入材料", drawX, drawY, 20);

    localY = ItemSlot2.getHeight4() + 55;
    drawY = drawY + localY;
    g.drawString("等级：", drawX, drawY, 20);

    String gemLevelStr = currentLevel + "→" + nextLevel;
    g.drawString(gemLevelStr, drawX + ScreenMetrics.font.stringWidth("等级：") + 5, drawY, 20);

    // The experience label starts 40 past the full level text, so it moves right as the level
    // digits grow.
    g.drawString("经验：", drawX + ScreenMetrics.font.stringWidth("等级：" + currentLevel + "→" + nextLevel) + 40, drawY, 20);

    String gemExpStr = currentExp + "→" + nextExp;
    g.drawString(gemExpStr, drawX + ScreenMetrics.font.stringWidth("等级：" + currentLevel + "→" + nextLevel + "经验：") + 45, drawY, 20);

    localY = ScreenMetrics.fontHeight + 5;
    drawY = drawY + localY;
    g.drawString("消耗活力：", drawX, drawY, 20);

    g.drawString(consumeSpirit + " / " + Hero.getInstance().info.money, drawX + ScreenMetrics.font.stringWidth("消耗活力：") + 5, drawY, 20);

    localY = ScreenMetrics.fontHeight + 5;
    drawY = drawY + localY;
    g.drawString("消耗魔币：", drawX, drawY, 20);

    String consumeMagicStr = this.consumeMagic;
    g.drawString(consumeMagicStr, drawX + ScreenMetrics.font.stringWidth("消耗魔币：") + 5, drawY, 20);
    // The coin icon sits 10 pixels after the cost text, whatever that text's width is.
    g.drawImage(images[1][1], drawX + ScreenMetrics.font.stringWidth("消耗魔币：") + 5 + ScreenMetrics.font.stringWidth(consumeMagicStr) + 10, drawY, 20);

    g.setColor(0xFCFC8D);
    g.setFont(FontCache.getFont(20));
    g.drawString("友情提示", panelRect.getX() + 410, panelRect.getY() + 17, 20);
    g.setFont(FontCache.getFont(16));
    // The tip wraps inside the right-hand box drawn at panel x + 352; the font is reset afterwards
    // so later drawing uses the default font.
    tipText.drawLines(g, panelRect.getX() + 360, panelRect.getY() + 60, 0, tipText.getLineCount(), ScreenMetrics.fontHeight, 0xFCFC8D);

    g.setFont(ScreenMetrics.font);
  }

  private void loadImages() {
    // The row index picks the folder: row 0 from property, row 1 from bag_form, rows 2, 3 and 5
    // from craft, and row 4 from neerby.
    String[][] names = new String[][]{
        {"bg_1", "bg_2", "bg_3", "bg_4"},
        {"bg_1", "mobi"},
        {"chakanxiangqing", "querenjinglian", "shangchenggouwu"},
        {"chakanxiangqing_1", "querenjinglian_1", "shangchenggouwu_1"},
        {"kuang_1", "kuang_2"},
        {"tishikuang", "imageLine", "imageCorner"},
    };

    images = new Image[names.length][];

    for (int i = 0; i < names.length; i++) {
      images[i] = new Image[names[i].length];
      for (int j = 0; j < names[i].length; j++) {
        String path = "/image/neerby/";

        if (i == 1) {
          path = "/image/bag_form/";
        } else if (i == 0) {
          path = "/image/property/";
        } else if (i == 2 || i == 3 || i == 5) {
          path = "/image/craft/";
        }

        images[i][j] = PickCache.getInstance().getImage(path + names[i][j] + ".png");
      }
    }

    // Backdrop and tip box are composed once into a 640x384 offscreen image, so draw only has to
    // copy it each frame.
    background = Image.createImage(640, 384);
    Graphics g = background.getGraphics();
    g.drawImage(images[0][3], 0, 0, 20);
    g.drawImage(images[0][2], 0, images[0][3].getHeight(), 20);
    g.drawImage(images[0][2], 640, images[0][3].getHeight(), 24);
    g.drawImage(images[1][0], (640 - images[1][0].getWidth() * 2) / 2, images[0][3].getHeight(), 20);
    UiHelper.drawImageRegion(g, images[1][0], (640 - images[1][0].getWidth() * 2) / 2 + images[1][0].getWidth(), images[0][3].getHeight(), 20, 2);

    // Width is one frame plus two margins, centered on x 320 and then shifted right by one margin;
    // for a 60x40 frame with margin 2 this gives x 290, width 64 and height 294.
    panelRect = new ShortBox(320 - (margin * 2 + images[4][0].getWidth()) / 2 + margin, 59, margin * 2 + images[4][0].getWidth(), margin * 7 + images[4][0].getHeight() * 7);

    UiHelper.fillColorRect(g, panelRect.getX() + 352, panelRect.getY() + 10, 200, 246, 0);
    UiHelper.drawTiledRegion(g, images[5][1], 0, 0, images[5][1].getWidth(), images[5][1].getHeight(), 200, panelRect.getX() + 352, panelRect.getY() + 45, 0);
    UiHelper.drawRoundFrame(g, panelRect.getX() + 352, panelRect.getY() + 10, 200, 246, images[5][2]);
  }

  /**
   * Rebuilds every group from scratch, so each call replaces the previous controls and their
   * focus.
   */
  private void buildControls() {
    // 创建物品分组
    ArrayList _slotList = new ArrayList();
    // 创建按钮分组
    ArrayList _btnList = new ArrayList();

    // 创建物品格子
    ItemCell gemCell = new ItemCell();
    // Icon id 10 marks the target cell, the same id that openTargetSelector passes to
    // UnlockCondition.
    gemCell.setIconId(10);
    gemCell.setPosition(panelRect.getX() + 10, panelRect.getY() + ScreenMetrics.fontHeight);
    gemCell.setIconRenderer(new GemSlotDrawer(this, gemCell));
    gemCell.setClickListener(new RefreshClickListener(this, gemCell));
    _slotList.add(gemCell);

    // 创建材料物品格子
    for (int j = 0; j < 4; ++j) {
      ItemCell materialCell = new ItemCell();
      materialCell.setIconId(j);
      // Material cells sit in one row, each one cell width plus 20 pixels right of the last.
      materialCell.setPosition(panelRect.getX() + 10 + (ItemSlot2.getWidth4() + 20) * j, panelRect.getY() + 80 + ScreenMetrics.fontHeight);
      materialCell.setIconRenderer(new MaterialSlotDrawer(this, materialCell));
      materialCell.setClickListener(new MaterialClickListener(this, materialCell));
      _slotList.add(materialCell);
    }

    // 创建按钮
    for (int j = 0; j < 2; ++j) {
      ImageWidget btn = new ImageWidget();
      btn.setIconId(j);
      btn.setImages(images[2][j], images[3][j], images[2][j]);
      if (j == 0) {
        btn.setPosition(panelRect.getX() + 30, panelRect.getY() + 275);
      } else if (j == 1) {
        btn.setPosition(panelRect.getX() + 180, panelRect.getY() + 275);
      }
      btn.setClickListener(new CraftClickHandler(this, btn));
      _btnList.add(btn);
    }

    ImageWidget btn2 = new ImageWidget();
    btn2.setIconId(0);
    btn2.setImages(images[2][2], images[3][2], images[2][2]);
    btn2.setPosition(panelRect.getX() + 400, panelRect.getY() + 275);
    btn2.setClickListener(new ScreenOpenHandler(this, btn2));
    _btnList.add(btn2);

    slotGroup = new ItemContainer(_slotList);
    slotGroup.setLocked(false);

    buttonGroup = new ItemContainer(_btnList);

    ArrayList _menuTmp = new ArrayList();
    _menuTmp.add(menuPanel);
    _menuTmp.add(slotGroup);
    _menuTmp.add(buttonGroup);
    root = new ItemContainer(_menuTmp);
    root.setLocked(true);
  }

  final void openTargetSelector() {
    ItemGridPanel selector = new ItemGridPanel("请选择精炼目标宝石", new UnlockCondition(10, targetGem), false, (byte) 29);
    selector.setParentScreen(this);
    selector.show();
  }

  /**
   * Materials must be returned before clearTarget, because resetState replaces both arrays and any
   * items still placed would then be lost.
   */
  @Override
  public void hide() {
    clearMaterials();
    clearTarget();
    super.hide();
    UiHelper.refreshRenderers();
  }

  /**
   * Audio resumes on every notification. For example, (5193 << 16) | 0 resets the state, zeros
   * levels and experience, reloads one copy of the target gem by item id, and then shows the
   * message; other low codes only show the message.
   */
  @Override
  public void notify(int p_event, Object notifyObject) {
    BaseScreen.resumeAudio();
    byte ev = (byte) p_event;
    switch ((short) (p_event >> 16)) {
      case 5193:
        if (ev == 0) {
          resetState();
          currentLevel = 0;
          nextLevel = 0;
          currentExp = 0;
          nextExp = 0;
          setTargetGem(ItemList.getInstance().findBySlot(targetGem.item.itemId).copyWithCount(1));
        }

        UiHelper.openFormDialog((String) notifyObject);
        break;
      default:
        break;
    }
  }

  @Override
  public void onCommand(ActionState message) {
    root.handleArrow((Arrow) message);
  }

  public void setTargetGem(ItemSlot slot) {
    targetGem = slot;
    buildControls();
  }

  /**
   * index must be 0 to 3. A filled slot first returns its old stack to the item list, and then the
   * new stack's count is removed.
   */
  public void setMaterial(ItemSlot slot, int index) {
    if (slotFilled[index]) {
      ItemList.getInstance().add(materialSlots[index]);
    }
    materialSlots[index] = slot;
    ItemList.getInstance().removeQuantity(slot.item.itemId, slot.count);
    slotFilled[index] = true;
  }

  @Override
  public void draw(Graphics g) {
    // Painted back to front: fill, cached background, controls, then text on top.
    UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
    g.drawImage(background, 0, 0, 20);
    root.paint(g);
    drawDetails(g);
  }

  /**
   * The screen itself never consumes arrows; its controls get them through onCommand.
   */
  @Override
  public boolean onArrowEvent(Arrow event, int command) {
    return false;
  }

  @Override
  public boolean drawOverlay(Graphics g, int depth) {
    return false;
  }

  @Override
  public void show() {
    super.show();
    UiHelper.resetCaches();
  }

  /**
   * Returns every placed stack and clears its flag, but leaves the array entries in place.
   */
  public void clearMaterials() {
    for (int i = 0; i < slotFilled.length; ++i) {
      if (slotFilled[i]) {
        ItemSlot slot = materialSlots[i];
        ItemList.getInstance().add(slot);
        slotFilled[i] = false;
      }
    }
  }

  public void clearTarget() {
    targetGem = null;
    resetState();
  }

  /**
   * Replaces the arrays without returning any items, so callers must run clearMaterials first when
   * materials are still placed.
   */
  public void resetState() {
    materialSlots = new ItemSlot[4];
    slotFilled = new boolean[4];
    consumeSpirit = "0";
    consumeMagic = "0";
  }
}
