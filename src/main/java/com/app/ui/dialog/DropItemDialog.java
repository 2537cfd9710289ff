/*
 * Shows a single shared dialog listing the items carried by a BattleEntity, with a pickup button
 * and a close button. The private constructor computes the fixed layout once, but the widgets are
 * rebuilt from info.effects on every show, so setInfo must come before show. The pickup button's
 * listener calls one of two request methods. Each sends the entity's coordinates through a network
 * handler and registers this dialog as the callback. notify then either closes the dialog and
 * clears the hero's pick target, or shows the server's message in a TextDialog.
 */
package com.app.ui.dialog;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.battle.scene.BattleEntity;
import com.app.player.stats.Hero;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.net.GameMessageHandler;
import com.app.net.MainHandler;
import com.app.resource.ResourceLoader;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DropItemDialog extends AbstractDialog implements Listener {
    /**
     * The fixed height and width are used both for the bounds and for sharing out the space
     * between the title, list and footer.
     */
    private final int contentHeight = 260;
    private final int contentWidth = 274;
    private String title = "掉落物品";
    BattleEntity info;
    private ItemContainer container;
    ScrollableItemContainer itemList;
    private Image[][] images;
    /**
     * Created lazily by getInstance and reused for every drop.
     */
    private static DropItemDialog instance;
    private ShortBox titleRect;
    private ShortBox listRect;
    private ShortBox footerRect;

    public static DropItemDialog getInstance() {
        if (instance == null) {
            instance = new DropItemDialog();
        }
        return instance;
    }

    private DropItemDialog() {
        closable = false;
        bounds = new ShortBox(183, 62, contentWidth, contentHeight);
        int titleH = ScreenMetrics.fontHeight;
        // The visible list is three item rows high; any further rows scroll.
        int listH = ItemSlot2.getHeight4() * 3;
        this.titleRect = new ShortBox(bounds.getX(), bounds.getY() + 4 + 5, bounds.getWidth(), titleH);
        this.listRect = new ShortBox(bounds.getX() + 4 + 5, titleRect.getY() + titleRect.getHeight() + 10 + 2, bounds.getWidth() - 18, listH);
        // The footer gets the height left over after the title, the list and 35 pixels of padding,
        // and the pickup button is centred inside it.
        this.footerRect = new ShortBox(bounds.getX(), listRect.getY() + listRect.getHeight() + 10, bounds.getWidth(), contentHeight - titleH - listH - 2 - 8 - 25);
        loadImages();
        UiHelper.drawTiledRegion(createBuffer(), dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), contentWidth - 6, 3, listRect.getY() - bounds.getY() - 5 - 2, 0);
    }

    private void loadImages() {
        // Each group holds one image; buildPanel passes group 0 as the button's first and third
        // image and group 1 as its second.
        String[][] paths = new String[][]{{"pickup"}, {"pickup_1"}};
        this.images = new Image[paths.length][];

        for (int i = 0; i < paths.length; ++i) {
            this.images[i] = new Image[paths[i].length];

            for (int j = 0; j < paths[i].length; ++j) {
                this.images[i][j] = ResourceLoader.getInstance().loadImage("/image/dialog/" + paths[i][j] + ".png");
            }
        }

    }

    private void buildPanel() {
        // A fresh widget list keeps widgets from an earlier show out of the rebuilt panel.
        this.widgetList = new ArrayList();

        int i;
        ItemCell item;
        ArrayList items = new ArrayList();

        // One ItemCell per effect; its icon id is the array index that ItemRowRenderer uses to
        // fetch the item.
        for (i = 0; i < this.info.effects.length; ++i) {
            item = new ItemCell();
            item.setIconId(i);
            item.setPosition(this.listRect.getX(), this.listRect.getY() + ItemSlot2.getHeight4() * i);
            item.setIconRenderer(new ItemRowRenderer(this, item));
            items.add(item);
        }

        this.itemList = new ScrollableItemContainer(items);
        this.itemList.setBounds(this.listRect.getX() - 5, this.listRect.getY() - 5, this.listRect.getWidth() + 10, this.listRect.getHeight() + 10);
        this.itemList.setDirection((byte) 0);
        this.widgetList.add(this.itemList);
        ImageWidget pickupBtn = new ImageWidget();
        pickupBtn.setImages(images[0][0], images[1][0], images[0][0]);
        // Centres the pickup image horizontally and vertically in the footer.
        i = this.footerRect.getX() + (this.footerRect.getWidth() - this.images[0][0].getWidth()) / 2;
        short y = this.footerRect.getY();
        pickupBtn.setPosition(i, y + (this.footerRect.getHeight() - this.images[0][0].getHeight()) / 2);
        pickupBtn.setClickListener(new PickupClickListener(this, pickupBtn));
        this.widgetList.add(pickupBtn);
        addCloseButton();
        this.container = new ItemContainer(this.widgetList);
    }

    final void requestPickup() {
        // Nothing is sent when there is no entity or it carries no items.
        if (this.info != null && this.info.effects != null && this.info.effects.length > 0) {
            pauseAudio();
            MainHandler.getInstance().setCallback(this);
            // Coordinates are shifted right by 4, i.e. divided by 16 and cut to a byte; e.g. x 100
            // becomes 6.
            MainHandler.getInstance().sendAction((byte) (this.info.x >> 4), (byte) (this.info.y >> 4));
        }
    }

    @Override
    public void notify(int what, Object obj) {
        this.resumeAudio();
        byte result = (byte) what;
        // what holds a message type in its high 16 bits and a result in its low byte. Only the two
        // listed types are acted on: result 0 closes the dialog, and any other result shows obj as
        // text.
        switch ((short) (what >> 16)) {
            case 22545:
            case 29445:
                if (result == 0) {
                    hide();
                    // The entity is reactivated before info is dropped, because afterwards no
                    // reference to it remains.
                    this.info.setActive(true);
                    this.info = null;
                    Hero.getInstance().clearPickTarget();
                    break;
                }
                new TextDialog((String) obj, -1, null, -1).show();
                break;
        }

    }

    @Override
    public void onCommand(ActionState command) {
        // Every command goes to the widget container and is cast to Arrow, so only Arrow commands
        // may reach this dialog.
        this.container.handleArrow((Arrow) command);
    }


    public void setInfo(BattleEntity info) {
        this.info = info;
    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
        g.setColor(16777215);
        g.drawString(this.title, this.titleRect.getX() + (this.titleRect.getWidth() - ScreenMetrics.font.stringWidth(this.title)) / 2, this.titleRect.getY(), 20);
        this.container.paint(g);
    }

    public void setItems(ItemSlot[] items) {
        // Writes into the current entity, so setInfo must have been called; the list changes only
        // when show rebuilds the panel.
        this.info.effects = items;
    }

    @Override
    public void show() {
        // The panel is built before the base show so that the widgets exist before drawing starts.
        this.buildPanel();
        super.show();
    }

    protected void requestPickupFromServer() {
        // Uses the same guard as requestPickup but sends an exchange request through
        // GameMessageHandler.
        if (info != null && info.effects != null && info.effects.length > 0) {
            pauseAudio();
            GameMessageHandler.getInstance().setListener(this);
            GameMessageHandler.getInstance().sendExchange((byte) (info.x >> 4), (byte) (info.y >> 4));
        }
    }
}
