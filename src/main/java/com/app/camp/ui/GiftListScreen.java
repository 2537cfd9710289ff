/*
 * Builds and runs the gift dialog from server replies. A 1333 reply fills giftData and giftNames
 * and only then calls buildLayout and show. A row click through GiftRowClickHandler stores
 * selectedIndex and sends the gift id. The 1335 reply opens claimDialog, whose button reports id
 * 10000 back to onArrowEvent, which sends the claim; the 1337 reply shows the outcome. The title
 * and divider lines are pre-rendered into the dialog buffer, so draw only blits it and adds the
 * list, scroll bar and hint.
 */
package com.app.camp.ui;

import com.app.player.stats.Hero;
import com.app.ui.dialog.AbstractDialog;
import com.app.ui.dialog.DoubleListDialog;
import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.net.ServerMessageHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

// Dialog listing claimable gifts. Handles server responses 1333 (gift list),
// 1335 (gift details, shown in a confirm dialog) and 1337 (claim result).
public class GiftListScreen extends AbstractDialog implements Listener, ArrowListener {
    /**
     * Box of the scrolling gift rows; draw uses it for the scroll bar.
     */
    private ShortBox giftArea;
    private RichText titleText;
    /**
     * Set by GiftRowClickHandler and read when the 1335 reply and the claim need the chosen gift.
     */
    int selectedIndex;
    /**
     * One RichText per gift, rebuilt on each 1333 reply; buildLayout makes one row per entry.
     */
    RichText[] giftNames;
    private ScrollableItemContainer giftList;
    /**
     * Each element is an Object[] whose [0] is parsed as the gift's integer id and whose [1] is
     * its displayed name.
     */
    ObjectList giftData = new ObjectList();
    private DoubleListDialog claimDialog;
    /**
     * Holds the title's box; the gift list and the first divider are placed relative to it.
     */
    private ShortBox listArea;

    private void buildLayout()
    {
        // Preconditions: giftNames must already be filled, since its length decides the list
        // height and row count.
        this.closable = false;
        this.titleText = RichText.create("/c礼物列表", 332);
        // Title height: line count times font height
        int titleHeight = this.titleText.getLineCount() * ScreenMetrics.fontHeight;
        int giftCount = this.giftNames.length;
        // heightGift is 200px when more than 5 gifts, else grows linearly with the row count
        int listHeight = giftCount <= 5 ? giftCount * 40 : 200;
        // The 72 px added on top of the title and list cover padding, dividers and the hint line.
        int dialogHeight = titleHeight + listHeight + 8 + 4 + 30 + 30;
        // Width 350 at x 145 centres the dialog on a 640 px screen (145 + 350 + 145 = 640); y
        // centres it on 384 px.
        this.bounds = new ShortBox(145, (384 - dialogHeight) / 2, 350, dialogHeight);
        // Title box
        this.listArea = new ShortBox(this.bounds.getX() + 4 + 5, this.bounds.getY() + 4 + 5, 332, titleHeight);
        // Gift list box below the title
        this.giftArea = new ShortBox(this.bounds.getX() + 4 + 5, this.listArea.getY() + this.listArea.getHeight() + 10 + 2, 332, listHeight);
        // Divider lines above the title and above the gift list
        Graphics g = this.createBuffer();
        // Dividers are painted into the dialog buffer, each placed 2 px above its box relative to
        // the buffer's origin.
        UiHelper.drawTiledRegion(g, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 344, 3, this.listArea.getY() - (this.bounds.getY() + 5) - 2, 0);
        UiHelper.drawTiledRegion(g, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 344, 3, this.giftArea.getY() - (this.bounds.getY() + 5) - 2, 0);
        ArrayList<BaseItem> rows = new ArrayList<BaseItem>();
        int i;
        for(i = 0; i < this.giftNames.length; ++i) {
            ImageButton2 row = new ImageButton2();
            row.setWidth(332);
            row.setHeight(40);
            row.setLeft(this.giftArea.getX());
            // Rows are stacked every 40 px from the top of the gift box.
            row.setTop(this.giftArea.getY() + (i * 40));
            // The icon id is the gift index, which GiftRowPainter and GiftRowClickHandler use to
            // index giftNames and giftData.
            row.setIconId(i);
            row.setIconRenderer(new GiftRowPainter(this, row));
            row.setClickListener(new GiftRowClickHandler(this, row));
            rows.add(row);
        }

        this.giftList = new ScrollableItemContainer(rows);
        // List bounds extend 5px beyond the gift box on each side
        this.giftList.setBounds(this.giftArea.getX() - 5, this.giftArea.getY() - 5, this.giftArea.getWidth() + 10, this.giftArea.getHeight() + 10);
        this.giftList.setDirection((byte)0);
        this.widgetList.add(this.giftList);
        this.addCloseButton();
        this.widgets = new ItemContainer(this.widgetList);
    }

    @Override
    public void notify(int opcode, Object data)
    {
        // Every reply first hides the SceneScreen overlay.
        SceneScreen.getInstance().hide();
        // The low byte of opcode is the status and the high 16 bits the message id: (1333 << 16) |
        // 0 is a successful gift list.
        byte status = (byte)opcode;
        switch(((short)(opcode >> 16))) {
            case 1333: {
                if(status == 0) {
                    this.giftData = ((ObjectList)data);
                    this.giftNames = new RichText[this.giftData.size()];
                    int i;
                    for(i = 0; i < this.giftData.size(); ++i) {
                        Object[] gift = (Object[])this.giftData.get(i);
                        this.giftNames[i] = RichText.create(String.valueOf(gift[1]), 635);
                    }

                    this.buildLayout();
                    this.show();
                }
                else if(status > 0) {
                    // A positive status carries a message string to show; a negative status on
                    // 1333 does nothing.
                    UiHelper.openFormDialog(((String)data));
                }

                break;
            }
            case 1335: {
                if(status == 0) {
                    // The confirm dialog is titled with the selected gift's name, shows the reply
                    // text as its body, and reports its button as id 10000 to this listener.
                    this.claimDialog = new DoubleListDialog(new String[]{"/c领取"}, String.valueOf(((Object[])this.giftData.get(this.selectedIndex))[1]), ((String)data), this, 10000);
                    this.claimDialog.show();
                }
                else {
                    // Any non-zero status on 1335 shows a generic error.
                    UiHelper.openFormDialog("发生意外的错误");
                }

                break;
            }
            case 1337: {
                if(status > 0) {
                    UiHelper.openFormDialog(((String)data));
                }
                else if(status == 0) {
                    Object[] result = (Object[])data;
                    // result[0] is the text shown and result[1] is parsed as its colour.
                    UiHelper.openFormDialog("成功领取" + RichText.colorText(Integer.parseInt(String.valueOf(result[1])), String.valueOf(result[0])));
                }

                break;
            }
        }
    }

    @Override
    public void draw(Graphics g)
    {
        g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
        this.titleText.drawLines(g, this.listArea.getX(), this.listArea.getY(), 0, 1, ScreenMetrics.fontHeight, 16777215);
        this.widgets.paint(g);
        short left = this.giftArea.getX();
        int right = this.giftArea.getWidth() + left;
        short top = this.giftArea.getY();
        short height = this.giftArea.getHeight();
        // The scroll bar treats the content as the visible height plus the list's scroll range,
        // positioned at -offsetY.
        int contentHeight = this.giftList.getScrollRange();
        UiHelper.drawArrowBar(g, right, top, height, this.giftArea.getHeight() + contentHeight, this.giftArea.getHeight(), -this.giftList.offsetY);
        // Centred helper text below the list
        String hint = "点击礼物名称即可领取";
        // -1 sets all colour bits, so the hint is white.
        g.setColor(-1);
        // The hint is centred on the 640 px screen, 10 px above the dialog's bottom edge.
        g.drawString(hint, (640 - ScreenMetrics.font.stringWidth(hint)) / 2, this.bounds.getY() + this.bounds.getHeight() - ScreenMetrics.fontHeight - 10, 20);
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int id)
    {
        // Only the claim button's id 10000 triggers the claim; other ids are ignored.
        if(id == 10000) {
            this.claimDialog.hide();
            BaseScreen.pauseAudio();
            ServerMessageHandler2.getInstance().setCallback(this);
            // The claim sends the hero's target type and subtype plus the selected gift's id from
            // giftData[selectedIndex][0].
            ServerMessageHandler2.getInstance().sendIntParam(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(), Integer.parseInt(String.valueOf(((Object[])this.giftData.get(this.selectedIndex))[0])));
        }

        // Always false, whether or not a claim was sent.
        return false;
    }
}
